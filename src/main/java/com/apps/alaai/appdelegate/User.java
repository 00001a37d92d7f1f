package com.apps.alaai.appdelegate;

/**
 * The logged-in user as SessionHandler reads it from the session.
 */
public class User {

    private final String username;
    private final String first_name;

    User(String username, String first_name) {
        this.username = username;
        this.first_name = first_name;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        return first_name;
    }
}
