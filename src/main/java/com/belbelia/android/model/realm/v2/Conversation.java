/*
 * Realm record of one conversation, keyed by id, holding its subject, archive flag, most recent
 * message, and the promoter side's name and Person id.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A conversation between the user and a promoter's person. lastMessage is null until a message is
 * posted.
 */
public class Conversation extends RealmObject {
    /**
     * As the primary key, id is what copyToRealmOrUpdate matches to replace an existing
     * conversation rather than add a second one.
     */
    @PrimaryKey
    private int id;
    private String subject;
    private boolean archived;
    private Message lastMessage;
    private String promoterName;
    /**
     * The Person id of the promoter side.
     */
    private int promoterId;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isArchived() {
        return archived;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public String getPromoterName() {
        return promoterName;
    }

    public int getPromoterId() {
        return promoterId;
    }
}
