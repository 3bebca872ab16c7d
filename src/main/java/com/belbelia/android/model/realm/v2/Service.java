/*
 * Realm record of one buyer service, keyed by id; the getters return the title, HTML description
 * and icon file name exactly as stored, without parsing.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A practical service offered to the buyers. description is HTML; icon is a file name.
 */
public class Service extends RealmObject {
    @PrimaryKey
    private int id;
    private String title;
    private String description;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
