/*
 * Wraps a single int as a Realm object so that a RealmList can hold it, as Message.documents does.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;

/**
 * One int of a stored list, such as the document ids of a message.
 */
public class RealmInteger extends RealmObject {
    private int value;

    public int getValue() {
        return value;
    }
}
