/*
 * Realm record that links one Person to a project, named by the project's id, with a hide flag.
 * Unlike most records here it has setters, so the app can build one itself before storing it.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A referent person of a project, listed among the contacts.
 */
public class ProjectReferent extends RealmObject {
    @PrimaryKey
    private int id;
    /**
     * The project id.
     */
    private int project;
    private boolean hide;
    private Person user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Person getUser() {
        return user;
    }

    public void setUser(Person user) {
        this.user = user;
    }
}
