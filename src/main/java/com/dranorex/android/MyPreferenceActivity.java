package com.dranorex.android;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

/**
 * Settings from the drawer: the members list's filter in the prefs file ARGSSHOWUSERSSHOFONI, with
 * the keys and values MainActivity's filter sheet writes.
 */
public class MyPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("الإعدادات");
        getPreferenceManager().setSharedPreferencesName("ARGSSHOWUSERSSHOFONI");
        addPreferencesFromResource(R.xml.preferences);

        ListPreference user_args = (ListPreference) findPreference("user_args_dranorex");
        user_args.setEntries(new CharSequence[]{"ذكور فقط", "إناث فقط", "الجميع"});
        user_args.setEntryValues(new CharSequence[]{"m", "f", "b"});
    }
}
