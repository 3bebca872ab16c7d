/*
 * Realm record of a gallery picture, keyed by id, with its server path and a moderate flag that no
 * getter exposes.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A gallery picture of the project; the gallery shows the moderated ones.
 */
public class Picture extends RealmObject {
    @PrimaryKey
    private int id;
    private String fileWebPath;
    private boolean moderate;

    public String getFileWebPath() {
        return fileWebPath;
    }
}
