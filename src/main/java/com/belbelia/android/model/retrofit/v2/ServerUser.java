/*
 * Request body with the user's six contact fields nested under user. The outer constructor copies
 * address, address2, postCode, city, cellphone and email, in that order, into the inner User
 * without checking or trimming them.
 */
package com.belbelia.android.model.retrofit.v2;

/**
 * The user's editable contact details: {"user":{"address":..., "address2":..., "postCode":...,
 * "city":..., "cellphone":..., "email":...}}.
 */
public class ServerUser {
    private User user;

    /**
     * The six String parameters sit in a row, so swapping two still compiles but sends each value
     * under the wrong key.
     */
    public ServerUser(String address, String address2, String postCode, String city, String cellphone, String email) {
        user = new User(address, address2, postCode, city, cellphone, email);
    }

    private class User {
        private String address;
        private String address2;
        private String postCode;
        private String city;
        private String cellphone;
        private String email;

        public User(String address, String address2, String postCode, String city, String cellphone, String email) {
            this.address = address;
            this.address2 = address2;
            this.postCode = postCode;
            this.city = city;
            this.cellphone = cellphone;
            this.email = email;
        }
    }
}
