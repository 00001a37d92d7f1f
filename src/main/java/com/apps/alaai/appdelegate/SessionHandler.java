package com.apps.alaai.appdelegate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session: the logged-in user, kept in the app's SharedPreferences under PREF_NAME.
 */
public class SessionHandler {

    static final String PREF_NAME = "session";
    static final String KEY_USERNAME = "username";
    static final String KEY_FIRST_NAME = "first_name";

    private final SharedPreferences mPreferences;

    public SessionHandler(Context mContext) {
        mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The user of the session; its fields are null when nobody is logged in.
     */
    public User getUserDetails() {
        return new User(mPreferences.getString(KEY_USERNAME, null),
                mPreferences.getString(KEY_FIRST_NAME, null));
    }
}
