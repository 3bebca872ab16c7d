/*
 * Realm record of home page settings; it has no primary key, and Promoter links to it through
 * homePage.
 */
package com.belbelia.android.model.realm.v2;

import io.realm.RealmObject;

/**
 * A promoter's settings for the project home page.
 */
public class HomePage extends RealmObject {
    private boolean displayDeliveryTimer;
    /**
     * "DAYS" or "TRIMESTERS".
     */
    private String deliveryTimerType;

    public boolean isDisplayDeliveryTimer() {
        return displayDeliveryTimer;
    }

    public String getDeliveryTimerType() {
        return deliveryTimerType;
    }
}
