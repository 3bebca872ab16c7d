/*
 * Realm record of one timeline entry, keyed by id, with its category, title, description, plain
 * text, optional date and an ordered list of media Images.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * An entry of the project timeline. publicationCategory is 1 to 5; newsDate may be null.
 */
public class Publication extends RealmObject {
    @PrimaryKey
    private int id;
    private int publicationCategory;
    private String title;
    private String description;
    private String plainText;
    private Date newsDate;
    /**
     * A RealmList of links, so each Image is a separate Realm object and the list keeps its order.
     */
    private RealmList<Image> medias;

    public int getId() {
        return id;
    }

    public int getPublicationCategory() {
        return publicationCategory;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPlainText() {
        return plainText;
    }

    /**
     * Callers must handle a null date here.
     */
    public Date getNewsDate() {
        return newsDate;
    }

    public RealmList<Image> getMedias() {
        return medias;
    }
}
