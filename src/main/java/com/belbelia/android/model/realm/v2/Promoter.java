/*
 * Realm record of the promoter, keyed by id, with its name, flavor target and theme colour string,
 * plus links to its logo Image and HomePage settings.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The builder whose app this is: its name, theme colour, logo and home page settings.
 */
public class Promoter extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    /**
     * Kept as the generic app's flavor.
     */
    private String target;
    /**
     * The theme colour, in a form Color.parseColor reads.
     */
    private String color;
    private Image logo;
    private HomePage homePage;

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The colour is returned exactly as stored; parsing it into a colour int is left to the
     * caller.
     */
    public String getColor() {
        return color;
    }

    public Image getLogo() {
        return logo;
    }

    public HomePage getHomePage() {
        return homePage;
    }
}
