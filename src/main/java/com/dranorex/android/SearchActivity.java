/*
 * Lets the user pick an age range, country, gender and distance from five dropdowns, then opens
 * SearchResults with those choices as intent extras. onCreate binds the views, fills each dropdown
 * from a string-array resource and wires the search button to StartSearch. StartSearch reads the
 * five texts into shared fields, which validate then checks. It turns distance and gender labels
 * into short codes before starting the results screen. The options menu offers back navigation and
 * a reset that empties every dropdown and reloads its items.
 */
package com.dranorex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SearchActivity extends AppCompatActivity {

    /**
     * Scratch holders reused by SetData for each dropdown in turn, so afterwards they refer only
     * to the distance adapter and spinner.
     */
    ArrayAdapter<String> arrayAdapter;
    MaterialBetterSpinner materialDesignSpinner;

    /**
     * Filled by StartSearch from the dropdown texts and read by validate, so they are only current
     * right after a search tap.
     */
    String age_from = null;
    String age_to = null;
    String country = null;
    String gender = null;
    String kelometer = null;

    /**
     * Populated by ButterKnife.bind in onCreate; they are null until then.
     */
    @BindView(R.id.btn_search) Button _SearchButton;
    @BindView(R.id.spnr_agefrom) TextView _newspnragefrom;
    @BindView(R.id.spnr_ageto) TextView _newspnrageto;
    @BindView(R.id.spnr_country) TextView _newspnrcountry;
    @BindView(R.id.spnr_gender) TextView _newspnrgender;
    @BindView(R.id.spnr_kelometer) TextView _newspnrkelometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind and SetData, because both look views up
        // in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("بحث محدد");

        ButterKnife.bind(this);

        // The click listener below depends on bind having set _SearchButton, so this order must
        // stay.
        SetData();

         // Click on Button
        _SearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartSearch();
            }
        });
    }

    // Search 
    public void StartSearch() {

        // Chick select
        age_from = _newspnragefrom.getText().toString();
        age_to = _newspnrageto.getText().toString();
        country = _newspnrcountry.getText().toString();
        gender = _newspnrgender.getText().toString();
        kelometer = _newspnrkelometer.getText().toString();

        // Check Validate
        if (!validate()) {
            // validate reads the fields captured just above, so the capture must come first; on
            // failure it marks the empty dropdowns with errors and no search starts.
            return;
        }

        // If select
        if (kelometer.equals("1 كيلو متر")) {
            // Reduces each distance label to its number, e.g. the 50 km label becomes "50"; a
            // label matching none of these is passed on unchanged.
            kelometer = "1";
        } else if (kelometer.equals("3 كيلو متر")) {
            kelometer = "3";
        } else if (kelometer.equals("5 كيلو متر")) {
            kelometer = "5";
        } else if (kelometer.equals("10 كيلو متر")) {
            kelometer = "10";
        } else if (kelometer.equals("20 كيلو متر")) {
            kelometer = "20";
        } else if (kelometer.equals("50 كيلو متر")) {
            kelometer = "50";
        } else if (kelometer.equals("100 كيلو متر")) {
            kelometer = "100";
        } else if (kelometer.equals("200 كيلو متر")) {
            kelometer = "200";
        } else if (kelometer.equals("500 كيلو متر")) {
            kelometer = "500";
        } else if (kelometer.equals("1000 كيلو متر")) {
            kelometer = "1000";
        }

        // Maps the two gender labels to "m" and "f"; any other text is kept as is.
        if (gender.equals("ذكر")) {
            gender = "m";
        } else if (gender.equals("انثى")) {
            gender = "f";
        }

        // Chick select
        if (age_from.equals("")) {
            // Empty selections become null so the extra is sent as null rather than an empty
            // string.
            age_from = null;
        }

        if (age_to.equals("")) {
            age_to = null;
        }

        if (country.equals("")) {
            country = null;
        }

        if (gender.equals("")) {
            gender = null;
        }

        if (kelometer.equals("")) {
            kelometer = null;
        }

        // Search
        Intent I = new Intent(getApplicationContext(),SearchResults.class);
        // Extra keys must match what SearchResults reads; note the distance key is spelled
        // "search_kilometer" while the field is kelometer.
        I.putExtra("search_age_from",age_from);
        I.putExtra("search_age_to",age_to);
        I.putExtra("search_country",country);
        I.putExtra("search_gender",gender);
        I.putExtra("search_kilometer",kelometer);
        startActivity(I);
    }


    //  validate select
    public boolean validate() {
        // Starts true and flips to false on the first empty field, but every field is still
        // checked so all errors are shown at once.
        boolean valid = true;

        // Acts as a quick gate: when all five fields are filled, the error-clearing branches below
        // are skipped and any earlier error marks are left as they were.
        if (age_from.isEmpty() || age_to.isEmpty() || country.isEmpty() || gender.isEmpty() || kelometer.isEmpty() ) {
            if (age_from.isEmpty()) {
                _newspnragefrom.setError("اختر الجيل");
                valid = false;
            } else {
                // Clears an error left over from a previous failed attempt once that field has a
                // value.
                _newspnragefrom.setError(null);
            }

            if (age_to.isEmpty()) {
                _newspnrageto.setError("اختر الجيل");
                valid = false;
            } else {
                _newspnrageto.setError(null);
            }

            if (country.isEmpty()) {
                _newspnrcountry.setError("اختر البلد");
                valid = false;
            } else {
                _newspnrcountry.setError(null);
            }

            if (gender.isEmpty()) {
                _newspnrgender.setError("اختر الجنس");
                valid = false;
            } else {
                _newspnrgender.setError(null);
            }

            if (kelometer.isEmpty()) {
                _newspnrkelometer.setError("اختر البعد بالكيلو متر");
                valid = false;
            } else {
                _newspnrkelometer.setError(null);
            }
        }

        return valid;
    }


    // Data
    public void  SetData() {

        // Each array feeds one dropdown; the ages array is shared by both age dropdowns, each with
        // its own adapter.
        String[] ages = getResources().getStringArray(R.array.ages);
        final String[] countries = getResources().getStringArray(R.array.countries_name_chat);
        String[] Sex = getResources().getStringArray(R.array.sex);
        final String[] kilometers  = getResources().getStringArray(R.array.kelometers);

        //  agefrom
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ages);
        // These ids are the same views bound as TextView fields, which is how StartSearch reads
        // the chosen item as text.
        materialDesignSpinner = findViewById(R.id.spnr_agefrom);
        materialDesignSpinner.setAdapter(arrayAdapter);

        //ageto 
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ages);
        // A new adapter per dropdown keeps their lists independent even when they show the same
        // array.
        materialDesignSpinner = findViewById(R.id.spnr_ageto);
        materialDesignSpinner.setAdapter(arrayAdapter);

        // List Country
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countries);
        materialDesignSpinner = findViewById(R.id.spnr_country);
        materialDesignSpinner.setAdapter(arrayAdapter);

        // List Gender
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Sex);
        materialDesignSpinner = findViewById(R.id.spnr_gender);
        materialDesignSpinner.setAdapter(arrayAdapter);

        // List Kelometer
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, kilometers);
        materialDesignSpinner = findViewById(R.id.spnr_kelometer);
        materialDesignSpinner.setAdapter(arrayAdapter);
    }


    // alert refresh
    public void AlertRefresh(String text) {
        // Non-cancelable dialog, so back or an outside tap do nothing; only the single positive
        // button dismisses it.
        new AlertDialog.Builder(SearchActivity.this, R.style.AppCompatAlertDialogStyle).setTitle(R.string.app_name).setIcon(R.mipmap.ic_launcher).setMessage(text).setCancelable(false).setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.clean:
                // Reset empties all five dropdowns, then SetData attaches fresh adapters, and
                // clearing focus leaves no dropdown active.
                _newspnragefrom.setText(null);
                _newspnrageto.setText(null);
                _newspnrcountry.setText(null);
                _newspnrgender.setText(null);
                _newspnrkelometer.setText(null);
                SetData();

                getWindow().getDecorView().clearFocus();

                return true;
            default:
                // Unhandled items go to the base class, which returns false when nothing handles
                // them.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity
        // before anything is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
