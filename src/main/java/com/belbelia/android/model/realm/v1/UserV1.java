package com.belbelia.android.model.realm.v1;

/**
 * Legacy v1 API model, read only as part of the v1 responses.
 */
public class UserV1 {
}
