/*
 * Exercises the everyday main-screen flows for a member. It covers the newest card with its age,
 * country and distance, and the filter sheet and the settings page writing the same preferences.
 * It also covers likes and a failed like, reports that count once across restarts, sharing, and
 * the presence and location written on start. Tests start MainActivity through BrowseBase's
 * main(), act by clicking views, menu items or dialog rows, and read back preferences, Firestore
 * documents, toasts and dialogs.
 */
package com.dranorex.android;

import android.Manifest;
import android.app.Dialog;
import android.preference.PreferenceActivity;
import android.widget.RadioButton;

import com.dranorex.android.users.BlocksControl;
import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, liking, reporting, sharing, presence and location through the main screen (MainActivity and its first fragment, UsersFragment). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends BrowseBase {

    @Test
    public void browseShowsNewestCardWithDetailsThenTheNext() {
        prefs(FILTER).edit().putBoolean("user_geo_dranorex", true).apply();
        cacheLocation("25.1", "55.2");
        MainActivity main = main(LAILA);
        assertEquals("خالد", name(main));
        // The expected age is the current year minus the fixture's birth year 1988, so the check
        // holds in any year.
        assertEquals("العمر: " + (Calendar.getInstance().get(Calendar.YEAR) - 1988) + " سنة", text(main, R.id.ageTxt));
        assertEquals("الإمارات", text(main, R.id.locationNameTxt));
        // Near is on and the cached location is close, so the distance text is shown.
        assertEquals("يبعد عن موقعك حوالي 13.1638 كيلو متر أو أقل", text(main, R.id.GeoUser));
        click(main, R.id.nextBtn);
        assertEquals("سارة", name(main));
    }

    @Test
    public void filterSheetKeepsChoicesAndReloadsTheList() {
        MainActivity main = main(LAILA);
        shadowOf(main).clickMenuItem(R.id.filter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With no saved gender filter, the sheet opens with the men-and-women choice checked.
        assertTrue(((RadioButton) sheet.findViewById(R.id.radiomenwomen)).isChecked());
        sheet.findViewById(R.id.radiowomen).performClick();
        sheet.findViewById(R.id.radioonline_true).performClick();
        // Each radio tap writes its preference at once, before agree is pressed.
        assertEquals("f", prefs(FILTER).getString("user_args_dranorex", null));
        assertTrue(prefs(FILTER).getBoolean("user_online_dranorex", false));
        sheet.findViewById(R.id.txt_agree).performClick();
        AppHost.idle();
        assertFalse(sheet.isShowing());
        // After agree the list reloads and its first card follows the female filter.
        assertEquals("سارة", name(main));
    }

    @Test
    public void settingsWriteTheFilterTheSheetShows() {
        MainActivity main = main(LAILA);
        drawer(main, R.id.nav_settings);
        PreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class, started(MyPreferenceActivity.class)).setup().get();
        // The settings rows are tapped by index, positions 1 and 2, so reordering the preferences
        // changes what this test taps.
        settings.getListView().performItemClick(null, 1, 0);
        // The list dialog's first item writes m as the gender filter.
        alert().getListView().performItemClick(null, 0, 0); // "ذكور فقط"
        alert().dismiss(); // the platform posts this on the dialog's view, which Robolectric leaves unattached
        AppHost.idle();
        settings.getListView().performItemClick(null, 2, 0);
        assertEquals("m", prefs(FILTER).getString("user_args_dranorex", null));
        assertTrue(prefs(FILTER).getBoolean("user_geo_dranorex", false));
        shadowOf(main).clickMenuItem(R.id.filter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet opened afterwards reflects the values the settings page wrote.
        assertTrue(((RadioButton) sheet.findViewById(R.id.radiomen)).isChecked());
        assertTrue(((RadioButton) sheet.findViewById(R.id.radionear)).isChecked());
    }

    @Test
    public void likeAddsToFavouritesOnceAndTellsTheMember() {
        MainActivity main = main(LAILA);
        click(main, R.id.likeBtn);
        assertEquals("تم اضافة العضو للمفضلة !", toast());
        Map<String, Object> likes = likes(LAILA);
        assertEquals("like", likes.get(KHALID));
        // LAILA already has two fixture likes, so the new one makes three.
        assertEquals(3, likes.size());
        assertEquals("liked####ليلى####NOPHOTO", field("whoshowmyprofile", KHALID, LAILA));
        // A second like of the same card gives the already-added toast and leaves the map equal to
        // the earlier copy.
        click(main, R.id.likeBtn);
        assertEquals("تم اضافة هذا العضو للمفضلة مسبقا !", toast());
        assertEquals(likes, likes(LAILA));
    }

    @Test
    public void likeWhoseReadFailsIsRefusedAndKeepsTheEarlierLikes() {
        MainActivity main = main(LAILA);
        FirebaseFirestore.getInstance().disableNetwork();
        // Clicking with no idle while offline leaves the read of her likes to be answered only
        // after the idle below.
        main.findViewById(R.id.likeBtn).performClick(); // the read of her likes fails...
        FirebaseFirestore.getInstance().enableNetwork(); // ...and the network is back before its answer
        AppHost.idle();
        assertEquals("هناك مشكلة بالاضافة للمفضلة - لم تتم الاضافة !", toast());
        assertEquals(2, likes(LAILA).size());
    }

    @Test
    public void likeStaysWithTheCardTappedWhenNextFollowsAtOnce() {
        MainActivity main = main(LAILA);
        // performClick leaves the read of the likes pending. Next then moves the card, yet the
        // like must still land on KHALID.
        main.findViewById(R.id.likeBtn).performClick(); // Khalid
        click(main, R.id.nextBtn); // before the likes are read
        assertEquals("like", likes(LAILA).get(KHALID));
        assertEquals("liked####ليلى####NOPHOTO", field("whoshowmyprofile", KHALID, LAILA));
        assertEquals("سارة", name(main));
    }

    @Test
    public void reportCountsOnceEvenAfterARestart() {
        MainActivity main = main(LAILA);
        report(main);
        assertEquals("تم إرسال البلاغ بنجاح ، شكرا لك !", toast());
        // Reporting also records KHALID in BlocksControl under the key prefix.
        assertTrue(new BlocksControl().CheckIfIDIsBlocked(app, "key" + KHALID));
        assertEquals("1", field("users", KHALID, "reports"));
        assertEquals("1", field("users", LAILA, "reports_out"));
        click(main, R.id.nextBtn);
        report(main); // a second member in the same session
        // reports_out counts each member reported, so it reaches 2 after a second member.
        assertEquals("2", field("users", LAILA, "reports_out"));
        // A fresh MainActivity shows KHALID first again. Reporting him again shows the
        // already-reported dialog and leaves both counters unchanged.
        report(main(LAILA));
        assertEquals("قمت بالابلاغ عن هذا المستخدم مسبقا", shadowOf(alert()).getMessage().toString());
        assertEquals("1", field("users", KHALID, "reports"));
        assertEquals("2", field("users", LAILA, "reports_out"));
    }

    @Test
    public void shareOffersThePhotoWithACaptionOrSaysThereIsNone() throws Exception {
        // Only KHALID has a photo, so the next card has none to share.
        givePhoto(KHALID);
        MainActivity main = main(LAILA);
        assertShared(main, "خالد");
        click(main, R.id.nextBtn);
        assertNoShare(main);
    }

    @Test
    public void startMarksMemberOnlineAndWritesLastKnownLocation() {
        // Both location permissions are granted before the start, so the last known location is
        // read and written at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lastKnownLocation(31.77, 35.21);
        main(YOUSEF);
        Map<String, Object> me = AppHost.doc("users", YOUSEF);
        // logged_in must begin with today's date in yyyy/MM/dd form.
        assertTrue(me.get("logged_in").toString().startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        assertEquals(false, me.get("istalking"));
        // The location is stored in Firestore as doubles and in the local Users cache as strings.
        assertEquals(31.77, (Double) me.get("lat"), 0);
        assertEquals(35.21, (Double) me.get("lng"), 0);
        assertEquals("31.77", new Users(app).GetUserLatitude());
        assertEquals("35.21", new Users(app).GetUserLongitude());
    }
}
