/*
 * A user profile stored in Realm, with an integer primary key, contact and address strings, a
 * last-login date and a linked avatar Image. The public getters and setters never touch the fields
 * directly; each goes through the matching realmGet$/realmSet$ accessor from
 * UserRealmProxyInterface. On a plain instance made with new, those accessors read and write the
 * fields declared here. When Realm hands back a generated proxy subclass, that subclass overrides
 * the same accessors, so the public methods read and write the database instead.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class User extends RealmObject implements UserRealmProxyInterface {
    /**
     * Realm treats id as the primary key, so no two stored User objects can share the same id
     * value.
     */
    @PrimaryKey
    private int id;
    private String firstname;
    private String lastname;
    private String civility;
    private String cellphone;
    private String phone;
    private String email;
    private String function;
    private String address;
    private String address2;
    private String city;
    private String postCode;
    /**
     * Stored as a java.util.Date and may be null if the user has never logged in or the value was
     * never set.
     */
    private Date lastLogin;
    /**
     * A link to another Realm object rather than an embedded value, so the avatar is stored as its
     * own Image record.
     */
    private Image avatar;

    /**
     * The instanceof test is true only for a Realm-generated proxy subclass, which needs its
     * object context set before any accessor runs; a plain new User() skips the branch and behaves
     * as an ordinary Java object.
     */
    public User() {
        // Realm proxy instances need their internal state initialised
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every public setter delegates to realmSet$ so that on a managed proxy the write goes to the
     * database; assigning the field here would change only the Java copy and be lost.
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    public void setFirstname(String firstname) {
        realmSet$firstname(firstname);
    }

    public void setLastname(String lastname) {
        realmSet$lastname(lastname);
    }

    public void setCivility(String civility) {
        realmSet$civility(civility);
    }

    public void setCellphone(String cellphone) {
        realmSet$cellphone(cellphone);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setFunction(String function) {
        realmSet$function(function);
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public void setAddress2(String address2) {
        realmSet$address2(address2);
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public void setPostCode(String postCode) {
        realmSet$postCode(postCode);
    }

    public void setLastLogin(Date lastLogin) {
        realmSet$lastLogin(lastLogin);
    }

    public void setAvatar(Image avatar) {
        realmSet$avatar(avatar);
    }

    /**
     * Getters go through realmGet$ for the same reason as the setters: a managed proxy has to read
     * from the database, not from the unused Java field.
     */
    public int getId() {
        return realmGet$id();
    }

    public String getFirstname() {
        return realmGet$firstname();
    }

    public String getLastname() {
        return realmGet$lastname();
    }

    /**
     * Joins first and last name with one space, for example "Ana" and "Diaz" give "Ana Diaz"; Java
     * string concatenation turns a null part into the text "null", so a missing last name yields
     * "Ana null".
     */
    public String getName() {
        return realmGet$firstname() + " " + realmGet$lastname();
    }

    public String getCivility() {
        return realmGet$civility();
    }

    public String getCellphone() {
        return realmGet$cellphone();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getFunction() {
        return realmGet$function();
    }

    public String getAddress() {
        return realmGet$address();
    }

    public String getAddress2() {
        return realmGet$address2();
    }

    public String getCity() {
        return realmGet$city();
    }

    public String getPostCode() {
        return realmGet$postCode();
    }

    public Date getLastLogin() {
        return realmGet$lastLogin();
    }

    public Image getAvatar() {
        return realmGet$avatar();
    }

    /**
     * These base accessors just read and write the fields and take effect only on unmanaged
     * instances; a proxy subclass replaces them with database access.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$address2() {
        return address2;
    }

    @Override
    public Image realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$cellphone() {
        return cellphone;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$civility() {
        return civility;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstname() {
        return firstname;
    }

    @Override
    public String realmGet$function() {
        return function;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$lastLogin() {
        return lastLogin;
    }

    @Override
    public String realmGet$lastname() {
        return lastname;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$postCode() {
        return postCode;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$address2(String address2) {
        this.address2 = address2;
    }

    @Override
    public void realmSet$avatar(Image avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$cellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$civility(String civility) {
        this.civility = civility;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstname(String firstname) {
        this.firstname = firstname;
    }

    @Override
    public void realmSet$function(String function) {
        this.function = function;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    @Override
    public void realmSet$lastname(String lastname) {
        this.lastname = lastname;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$postCode(String postCode) {
        this.postCode = postCode;
    }
}
