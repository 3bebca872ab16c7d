/*
 * Realm record holding only a server file path, with no primary key; other records link to it.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;

/**
 * A media file on the server: avatars, logos, project imagery and publication medias.
 */
public class Image extends RealmObject {
    private String fileWebPath;

    public String getFileWebPath() {
        return fileWebPath;
    }
}
