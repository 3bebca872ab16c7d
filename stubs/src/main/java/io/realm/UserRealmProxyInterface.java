// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
// Realm's annotation processor generates this interface from the User model's fields.
package io.realm;

import com.belbelia.android.model.realm.v2.Image;

import java.util.Date;

/**
 * Field accessors of the User model, which Realm's generated proxy overrides.
 */
public interface UserRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int id);
    String realmGet$firstname();
    void realmSet$firstname(String firstname);
    String realmGet$lastname();
    void realmSet$lastname(String lastname);
    String realmGet$civility();
    void realmSet$civility(String civility);
    String realmGet$cellphone();
    void realmSet$cellphone(String cellphone);
    String realmGet$phone();
    void realmSet$phone(String phone);
    String realmGet$email();
    void realmSet$email(String email);
    String realmGet$function();
    void realmSet$function(String function);
    String realmGet$address();
    void realmSet$address(String address);
    String realmGet$address2();
    void realmSet$address2(String address2);
    String realmGet$city();
    void realmSet$city(String city);
    String realmGet$postCode();
    void realmSet$postCode(String postCode);
    Date realmGet$lastLogin();
    void realmSet$lastLogin(Date lastLogin);
    Image realmGet$avatar();
    void realmSet$avatar(Image avatar);
}
