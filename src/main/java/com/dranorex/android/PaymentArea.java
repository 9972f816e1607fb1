/*
 * Screen listing the member's coins and the paid offers. onCreate builds a list whose first entry
 * is an empty header map followed by one map per offer, hands it to LazyPayment, and routes taps
 * on offer rows to AskHowToPay. Choosing a method there builds a SendMail for the member's phone
 * and starts the mail for that offer.
 */
package com.dranorex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.dranorex.android.users.Users;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Coins and offers. Row 0 is the member's coins, the others are the offers (R.array.offers_name and
 * offers_about); tapping an offer asks how to pay and opens the e-mail SendMail writes. There is no
 * billing here: the admin changes coins and whoshowmyprofile once paid.
 */
public class PaymentArea extends AppCompatActivity {
    /**
     * Keys of an offer row's map.
     */
    static final String NAME = "name";
    static final String ABOUT = "about";
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();
    private LazyPayment adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_area);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("النقاط والعروض");

        // Row 0 is the coins header: LazyPayment reads the coins itself, the map stays empty.
        contactListMore.add(new HashMap<String, String>());
        // The two arrays are paired by index; the loop runs over offers_name, so offers_about
        // needs at least as many entries. With three names the list holds four rows, the header
        // first.
        String[] offers_name = getResources().getStringArray(R.array.offers_name);
        String[] offers_about = getResources().getStringArray(R.array.offers_about);
        for (int i = 0; i < offers_name.length; i++) {
            HashMap<String, String> offer = new HashMap<String, String>();
            offer.put(NAME, offers_name[i]);
            offer.put(ABOUT, offers_about[i]);
            contactListMore.add(offer);
        }

        recyclerView = findViewById(R.id.payment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LazyPayment(this, contactListMore);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new AdminArea.RecyclerTouchListener(this, recyclerView, new AdminArea.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is the coins header and opens nothing; row p holds offers_name[p -
                // 1].
                if (position > 0) {
                    AskHowToPay(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * PayPal is SendMail's typemessage 4, Western Union 5; the offer's name is the subject.
     */
    public void AskHowToPay(int position) {
        // Final so the dialog's listener can still use it after this method returns.
        final String offer_name = contactListMore.get(position).get(NAME);
        final CharSequence[] items = {"PayPal - باي بال", "Western Union - ويسترن يونيون"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("طريقة الدفع لـ " + offer_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The phone comes from the Users cache and may be null, which IsUserRegistered
                // reports to StartSend as not registered.
                SendMail sm = new SendMail(PaymentArea.this, new Users(PaymentArea.this).GetUserTelephone());
                // item is the index in items, so 0 picks the first method and any other value the
                // second.
                sm.StartSend(offer_name, item == 0 ? 4 : 5, IsUserRegistered());
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * A member counts as registered when the Users cache holds a phone number.
     */
    public Boolean IsUserRegistered() {
        return new Users(this).GetUserTelephone() != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the one that opened it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
