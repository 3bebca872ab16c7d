/*
 * Realm record of a file, keyed by id, with server paths for the file and its thumbnail, its MIME
 * type and its original name.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A file of the project or attached to a message. thumbWebPath is null for files without a
 * thumbnail.
 */
public class Document extends RealmObject {
    /**
     * Message.documents refers to these rows through this id.
     */
    @PrimaryKey
    private int id;
    private String fileWebPath;
    private String thumbWebPath;
    private String mimeType;
    private String originalName;

    public int getId() {
        return id;
    }

    public String getFileWebPath() {
        return fileWebPath;
    }

    public String getThumbWebPath() {
        return thumbWebPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalName() {
        return originalName;
    }
}
