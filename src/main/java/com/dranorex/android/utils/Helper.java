package com.dranorex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranorex.android.users.User;
import com.google.gson.Gson;

/**
 * Keeps the signed-in User on the device, as JSON in a preferences file of its own.
 */
public class Helper {

    /**
     * The phone of the member whose profile is open.
     */
    public static String CURRENT_CHAT_ID;

    private static final String PREFS_NAME = "HELPER";
    private static final String LOGGED_IN_USER = "logged_in_user";

    private SharedPreferences sharedPreferences;
    private Gson gson = new Gson();

    public Helper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setLoggedInUser(User user) {
        sharedPreferences.edit().putString(LOGGED_IN_USER, gson.toJson(user, User.class)).apply();
    }

    /**
     * Null until a user has been set.
     */
    public User getLoggedInUser() {
        return gson.fromJson(sharedPreferences.getString(LOGGED_IN_USER, null), User.class);
    }
}
