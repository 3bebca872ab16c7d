/*
 * Realm record of one message, keyed by id. It names its conversation and sender by plain ids and
 * holds its text, posting and reading dates, and the ids of attached documents.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A message of a conversation. readAt is null until the recipient reads it.
 */
public class Message extends RealmObject {
    @PrimaryKey
    private int id;
    /**
     * The conversation id.
     */
    private int conversation;
    /**
     * The user id of the author.
     */
    private int sender;
    private String content;
    private Date postedAt;
    private Date readAt;
    /**
     * The ids of the attached documents.
     */
    private RealmList<RealmInteger> documents;

    public int getId() {
        return id;
    }

    public int getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public Date getPostedAt() {
        return postedAt;
    }

    public Date getReadAt() {
        return readAt;
    }

    /**
     * On a managed object, Realm accepts this change only inside a write transaction; it is the
     * class's only setter.
     */
    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }

    public RealmList<RealmInteger> getDocuments() {
        return documents;
    }
}
