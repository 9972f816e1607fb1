/*
 * Fills a form with the cached name, about text, age choice, country and gender, and checks it on
 * save. Only after users/<me> accepts the update does it copy the same values into the cache and
 * close with RESULT_OK. Country and gender are stored as codes but shown as labels: on open,
 * GetCountryName and the m/f mapping turn cached codes into labels, and on save, GetCountryCode
 * and the label test turn them back. A failed write keeps the form open, enables the button again
 * and shows a dialog.
 */
package com.dranorex.android.users;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dranorex.android.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The signed-in member's own details, filled from the local cache (Users) and checked as sign-up
 * checks them. Saving writes users/<me> and the cache, then returns to ProfileArea.
 */
public class EditUserProfile extends AppCompatActivity {
    private static final String TAG = "EditUserProfile";

    EditText _nameText;
    EditText _aboutuser;
    MaterialBetterSpinner _spnrage;
    MaterialBetterSpinner _spnrcountry;
    MaterialBetterSpinner _spnrgender;
    Button _saveButton;

    /**
     * These hold the values read at save time, so the success listener caches exactly what was
     * sent.
     */
    String thename, theaboutuser, theage, thecountry, thegender;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    Users setdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("تعديل بياناتي");
        setdata = new Users(this);

        _nameText = findViewById(R.id.input_name);
        _aboutuser = findViewById(R.id.input_aboutu);
        _spnrage = findViewById(R.id.spnr_age);
        _spnrcountry = findViewById(R.id.spnr_country);
        _spnrgender = findViewById(R.id.spnr_gender);
        _saveButton = findViewById(R.id.btn_save);

        String[] ages = getResources().getStringArray(R.array.ages);
        String[] countries = getResources().getStringArray(R.array.countries_name_chat);
        String[] arraysex = getResources().getStringArray(R.array.sex);

        // Each dropdown lists the strings of its resource array; the values saved are these
        // strings, or codes derived from them.
        _spnrage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ages));
        _spnrcountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countries));
        _spnrgender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arraysex));

        // The form starts with what the cache holds
        _nameText.setText(setdata.GetUserName());
        _aboutuser.setText(setdata.GetUserAbout());
        // With no cached birthday the age dropdown stays empty, and validate will ask for a
        // choice.
        if (setdata.GetUserBirthday() != null) {
            // The false argument sets the text without filtering, so the dropdown list does not
            // pop open while the form fills.
            _spnrage.setText(setdata.GetUserBirthday(), false);
        }
        // A code with no match, or none cached, gives "", which leaves the country for the member
        // to choose.
        _spnrcountry.setText(GetCountryName(setdata.GetUserCountry()), false);
        // Only the codes m and f pick a label; any other cached value leaves gender empty.
        if ("m".equals(setdata.GetUserGender())) {
            _spnrgender.setText("ذكر", false);
        } else if ("f".equals(setdata.GetUserGender())) {
            _spnrgender.setText("انثى", false);
        }

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void save() {
        if (!validate()) {
            return;
        }
        // Disabled so a second tap can't send a second update while this one is pending; only the
        // failure path enables it again, since success closes the screen.
        _saveButton.setEnabled(false);

        thename = _nameText.getText().toString();
        theaboutuser = _aboutuser.getText().toString();
        theage = _spnrage.getText().toString();
        thecountry = GetCountryCode(_spnrcountry.getText().toString());
        // Any label but the male one is saved as f; validate has already ruled out an empty
        // choice.
        if (_spnrgender.getText().toString().equals("ذكر")) {
            thegender = "m";
        } else {
            thegender = "f";
        }

        // update changes only these five fields and fails if users/<me> doesn't exist yet.
        db.collection("users").document(setdata.GetUserTelephone())
                .update("nickname", thename,
                        "country_code", thecountry,
                        "birthday_year", theage,
                        "gender", thegender,
                        "about", theaboutuser)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                        // The cache is written only after the server accepted the values, so a
                        // failed save leaves both as they were.
                        setdata.AddUserName(thename);
                        setdata.AddUserCountry(thecountry);
                        setdata.AddUserBirthday(theage);
                        setdata.AddUserGender(thegender);
                        setdata.AddUserAbout(theaboutuser);
                        Toast.makeText(getBaseContext(), "تم حفظ بياناتك", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // cached details changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                        _saveButton.setEnabled(true);
                        AlertRefresh("لم يتم حفظ بياناتك، لديك مشكلة بالارتباط بالشبكة !");
                    }
                });
    }

    public boolean validate() {
        // Every field is checked even after one fails, so all errors show at once and fixed fields
        // lose their old error.
        boolean valid = true;

        String name = _nameText.getText().toString();
        String age = _spnrage.getText().toString();
        String country = _spnrcountry.getText().toString();
        String gender = _spnrgender.getText().toString();

        // A name of 3 characters passes; "ab" fails.
        if (name.isEmpty() || name.length() < 3) {
            _nameText.setError("اكتب على الاقل 3 احرف");
            valid = false;
        } else {
            _nameText.setError(null);
        }

        if (age.isEmpty()) {
            _spnrage.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrage.setError(null);
        }

        if (country.isEmpty()) {
            _spnrcountry.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrcountry.setError(null);
        }

        if (gender.isEmpty()) {
            _spnrgender.setError("قم بالاختيار");
            valid = false;
        } else {
            _spnrgender.setError(null);
        }

        return valid;
    }

    // Maps a country name to its two-letter code, "DFF" when not found (as SignupActivity does)
    private String GetCountryCode(String countryName) {
        String[] isoCountryCodes = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] mySpinner = getResources().getStringArray(R.array.countries_name_chat);
        // The two arrays are parallel: the name at index i belongs with the code at index i, so
        // the loop runs over the codes and reads the name at the same index.
        for (int i = 0; i < isoCountryCodes.length; i++) {
            if (mySpinner[i].equals(countryName)) {
                return isoCountryCodes[i];
            }
        }
        return "DFF";
    }

    // The other way: the cached two-letter code to the name the dropdown shows, "" when not found
    private String GetCountryName(String countryCode) {
        String[] isoCountryCodes = getResources().getStringArray(R.array.countries_list_two_chat);
        String[] mySpinner = getResources().getStringArray(R.array.countries_name_chat);
        for (int i = 0; i < isoCountryCodes.length; i++) {
            // A null code matches no entry, so an empty cache also gives "".
            if (isoCountryCodes[i].equals(countryCode)) {
                return mySpinner[i];
            }
        }
        return "";
    }

    public void AlertRefresh(String message) {
        // Not cancelable: it closes only through its OK button, whose null listener just dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(EditUserProfile.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("حسنا", null);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen without saving and without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
