/*
 * Builds a request body that sends an email address nested under a "user" key, with a temporary
 * flag alongside it.
 */
package com.belbelia.android.model.retrofit.v2;

public class ServerUserEmail {
    private User user;

    public ServerUserEmail(String email) {
        user = new User(email);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private class User {
        private String email;
        /**
         * An int flag rather than a boolean, so it goes out as the number 0 or 1 and not as true
         * or false.
         */
        private int temporary;

        public User(String email) {
            this.email = email;
            // Every new body starts with temporary set to 0; only setTemporary changes it.
            temporary = 0;
        }

        public String getEmail() {
            return email;
        }

        public int getTemporary() {
            return temporary;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setTemporary(int temporary) {
            this.temporary = temporary;
        }
    }
}
