/*
 * Realm record of another user, keyed by id, with name parts, function, avatar and a referent
 * flag.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Another user as the app shows them: a referent of the project or the promoter of a
 * conversation. The id is the user id that messages name as their sender.
 */
public class Person extends RealmObject {
    @PrimaryKey
    private int id;
    private String firstname;
    private String lastname;
    private String function;
    private Image avatar;
    private boolean referent;

    public int getId() {
        return id;
    }

    /**
     * Firstname and lastname joined with one space, as User.getName does.
     */
    public String getName() {
        // String concatenation turns a null part into the text null: a null firstname with
        // lastname B gives "null B".
        return firstname + " " + lastname;
    }

    public String getFunction() {
        return function;
    }

    public Image getAvatar() {
        return avatar;
    }

    public void setReferent(boolean referent) {
        this.referent = referent;
    }
}
