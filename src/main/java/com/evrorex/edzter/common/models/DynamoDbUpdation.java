/*
 * Holds a single String, following_keys, which stays null until setFollowing_keys is called.
 */
package com.evrorex.edzter.common.models;

public class DynamoDbUpdation {


    private String following_keys;

    public String getFollowing_keys() {
        return following_keys;
    }

    public void setFollowing_keys(String following_keys) {
        this.following_keys = following_keys;
    }
}
