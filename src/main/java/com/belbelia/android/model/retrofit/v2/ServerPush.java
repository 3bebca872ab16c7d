/*
 * The push id is wrapped in a nested Push object so the body nests it under push; only the
 * constructor sets it.
 */
package com.belbelia.android.model.retrofit.v2;

/**
 * Registers this install's push id for the user: {"push":{"pushId":"..."}}.
 */
public class ServerPush {
    private Push push;

    public ServerPush(String pushId) {
        push = new Push(pushId);
    }

    private class Push {
        private String pushId;

        public Push(String pushId) {
            this.pushId = pushId;
        }
    }
}
