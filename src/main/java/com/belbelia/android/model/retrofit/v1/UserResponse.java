/*
 * A Gson target for a user login or profile reply, carrying the UserV1 record, its sales, a user
 * key, a status and a message.
 */
package com.belbelia.android.model.retrofit.v1;

import com.google.gson.annotations.SerializedName;
import com.belbelia.android.model.realm.v1.Sale;
import com.belbelia.android.model.realm.v1.UserV1;

import java.util.List;

public class UserResponse {

    private List<Sale> sales;
    private UserV1 user;
    @SerializedName("user_key")
    private String userKey;
    /**
     * Defaults to "-1", which the Java field initializer applies when Gson builds the object
     * through the implicit no-arg constructor, so a reply without user_status keeps "-1" rather
     * than null.
     */
    @SerializedName("user_status")
    private String userStatus = "-1";
    private String message;

    public String getMessage() {
        return message;
    }

    public List<Sale> getSales() {
        return sales;
    }

    public UserV1 getUser() {
        return user;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSales(List<Sale> sales) {
        this.sales = sales;
    }

    public void setUser(UserV1 user) {
        this.user = user;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * These codes are ints while userStatus is a String, so a caller must parse the string before
     * comparing; the default "-1" matches none of them.
     */
    public static class Status {
        public static final int ACTIVE = 1;
        public static final int INACTIVE = 0;
        public static final int MISSING_EMAIL = 2;
    }
}
