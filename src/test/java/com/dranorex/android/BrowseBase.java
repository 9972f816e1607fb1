package com.dranorex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Browse* tests share: starting the main screen, pressing buttons, reading cards, dialogs and the share. */
abstract class BrowseBase {

    static final String LAILA = "+962722222222", SARA = "+966511111111", AHMAD = "+201003333333",
            KHALID = "+971504444444", MARYAM = "+212655555555", YOUSEF = "+970596666666";
    static final String FILTER = "ARGSSHOWUSERSSHOFONI";

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bootHost() throws Exception {
        AppHost.boot();
    }

    /** Signs in (null: a guest) and opens the main screen with the members list. */
    MainActivity main(String phone) {
        if (phone != null) AppHost.signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        return main;
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The location a member's device has cached. */
    void cacheLocation(String lat, String lng) {
        new Users(app).AddUserLatitude(lat);
        new Users(app).AddUserLongitude(lng);
    }

    /** The device's last known position (gps). */
    void lastKnownLocation(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppHost.idle();
    }

    /** The intent of the next activity started for class c (other starts, like the permission request, passed over). */
    Intent started(Class<?> c) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String name(Activity a) {
        return text(a, R.id.nameTxt);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void yes() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Report button -> bottom sheet reason -> confirmation "yes". */
    static void report(Activity a) {
        click(a, R.id.reportBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_porn_img).performClick();
        AppHost.idle();
        yes();
    }

    static String field(String collection, String id, String field) {
        Object value = AppHost.doc(collection, id).get(field);
        return value == null ? null : value.toString();
    }

    /** Gives a member a photo: a PNG file written here. */
    void givePhoto(String phone) throws Exception {
        File png = new File(app.getCacheDir(), "photo" + phone + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseFirestore.getInstance().collection("users").document(phone)
                .update(Collections.<String, Object>singletonMap("photo", Uri.fromFile(png).toString()));
        AppHost.idle();
    }

    /** Share pressed for a member with a photo: after Picasso delivers, the chooser offers a PNG and a caption with the name. */
    void assertShared(Activity a, String name) throws InterruptedException {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        click(a, R.id.shareBtn);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            System.gc(); // Picasso holds the Target weakly: the screen must keep it
            Thread.sleep(20); // Picasso decodes on its own thread, then delivers after ~200 ms of clock
            AppHost.idleFor(Duration.ofMillis(250));
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);
    }

    /** Share pressed for a member without a photo. */
    static void assertNoShare(Activity a) {
        click(a, R.id.shareBtn);
        assertEquals("لا يمكن مشاركة هذه العضو لانه بدون صورة !", toast());
    }

    static Map<String, Object> likes(String phone) {
        return AppHost.doc("likes", phone);
    }
}
