package com.belbelia.android.model.retrofit.v1;

/**
 * Answer to a push id registration; only its status code is read.
 */
public class PushResponse {
}
