/*
 * Realm record of a project, keyed by id, with its name, an imagery Image, and the first and last
 * dates of its span.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A home being built for the user, from its first to its last (delivery) date.
 */
public class Project extends RealmObject {
    /**
     * JobTest.signIn stores this id as the default project after copying the projects in.
     */
    @PrimaryKey
    private int id;
    private String name;
    private Image imagery;
    private Date firstDate;
    private Date lastDate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getImagery() {
        return imagery;
    }

    public Date getFirstDate() {
        return firstDate;
    }

    public Date getLastDate() {
        return lastDate;
    }
}
