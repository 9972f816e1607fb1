package com.dranorex.android.users;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The device's own record of the members it has reported, kept in a preferences file of its own.
 */
public class BlocksControl {

    private static final String PREFS_NAME = "BLOCKSCONTROL";

    public boolean CheckIfIDIsBlocked(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, null) != null;
    }

    public void addFavoriteItemNew(Context context, String key, List<String> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
