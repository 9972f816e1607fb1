/*
 * Robolectric tests of the admin's two drawer pages, the pending members and the reported members,
 * and of Control_User. Each test starts from the seeded store that AppHost.boot reloads. It opens
 * MainActivity for AppHost.ADMIN, picks a drawer page, taps a row for its bottom sheet and presses
 * sheet items and dialog buttons. It then reads documents back with AppHost.doc after idling the
 * main looper. Private helpers write single fields, make one read fail with a brief network drop,
 * and drive a pull to refresh. Assertions check the users, messages and likes documents and the
 * toasts and dialogs shown.
 */
package com.dranorex.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static com.dranorex.android.DrawerPagesTest.click;
import static com.dranorex.android.DrawerPagesTest.list;
import static com.dranorex.android.DrawerPagesTest.nav;
import static com.dranorex.android.DrawerPagesTest.press;
import static com.dranorex.android.DrawerPagesTest.rows;
import static com.dranorex.android.DrawerPagesTest.select;
import static com.dranorex.android.DrawerPagesTest.start;
import static com.dranorex.android.DrawerPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's drawer items, AdminArea, ReportsArea and Control_User. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Phone numbers used as document ids in the users, messages and likes collections, so they
     * must match ids in the seed.
     */
    static final String KHALED = "+971504444444", SARA = "+966511111111", MARYAM = "+212655555555";
    /**
     * Toast texts the failure paths must show, compared character for character.
     */
    static final String NOT_SENT = "لم يتم إرسال الرسالة للعضو، مشكلة بالشبكة !", NOT_ADDED = "لم يتم اضافة العضو للمفضلة، مشكلة بالشبكة !";
    /**
     * Compared with endsWith, so only this fixed tail of the approval message is pinned.
     */
    static final String APPROVED = "، يمكنك الان التمتع بالمحادثات بالفيديو او الصوت ."; // the approval message's end

    /**
     * Set by open(); manage and the page switches read it, so open must run first in each test.
     */
    MainActivity main;

    @Before
    public void boot() throws Exception {
        // A fresh store and service binding for each test, so one test's writes never reach the
        // next.
        AppHost.boot();
    }

    @Test
    public void pendingMembersListedAndApprovedWithAMessage() {
        set("users", SARA, "is_approved", "0");
        RecyclerView list = open(R.id.nav_adminarea);
        assertTrue(nav(main).getMenu().findItem(R.id.nav_reportsarea).isVisible());
        // the query takes the latest logins first; the code then walks them back to front
        assertEquals(Arrays.asList("سارة", "خالد"), rows(list, R.id.txtname));
        // Row 1 is KHALED, the second name in the order just asserted.
        Dialog sheet = sheet(list, 1);
        click(sheet, R.id.txt_approve);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Approval writes is_approved "1", creates the messages document with message1 as its only
        // key, and sets the member's counter to 1.
        assertEquals("1", user(KHALED).get("is_approved"));
        assertEquals(1, AppHost.doc("messages", KHALED).size());
        assertTrue(AppHost.doc("messages", KHALED).get("message1").toString().endsWith(APPROVED));
        assertEquals(1L, user(KHALED).get("messages"));
        // The approved member drops out of the pending list, leaving SARA's row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAPhotoNeedsAReasonAndItsMessageFollowsTheLastOne() {
        set("users", KHALED, "photo", "k.jpg");
        set("users", KHALED, "messages", 1);
        // One existing message, so the reason message must be stored as message2 and the counter
        // must go from 1 to 2.
        FirebaseFirestore.getInstance().collection("messages").document(KHALED).set(map("message1", "أهلا"));
        RecyclerView list = open(R.id.nav_adminarea);
        // Row 0 is KHALED, the only pending member in the seed here, since SARA is not set to
        // pending in this test.
        click(sheet(list, 0), R.id.txt_deletephoto);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // "don't delete"
        AppHost.idle();
        assertEquals("k.jpg", user(KHALED).get("photo"));
        click(sheet(list, 0), R.id.txt_deletephoto);
        // Item 2 is one of the reasons, so this time the photo is cleared and the reason message
        // is appended.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.idle();
        assertEquals("", user(KHALED).get("photo"));
        assertTrue(AppHost.doc("messages", KHALED).get("message2").toString().endsWith(" لانها تشمل صور أطفال"));
        assertEquals(2L, user(KHALED).get("messages"));
    }

    @Test
    public void favouritesAreKeptAsTheFavouritesScreenReadsThemAndAddedOnce() {
        set("users", SARA, "is_approved", "0");
        // A like already in the admin's likes document, which the sheet's favourite action must
        // keep.
        FirebaseFirestore.getInstance().collection("likes").document(AppHost.ADMIN).set(map(MARYAM, "like")); // a like from browsing
        RecyclerView list = open(R.id.nav_adminarea);
        // Rows 0, 1, 1 are SARA, KHALED, then KHALED again; the third tap is a duplicate and must
        // only show the toast.
        for (int row : new int[]{0, 1, 1}) click(sheet(list, row), R.id.txt_favorite);
        // All favourites sit in one likes document for the admin, keyed by phone, each with the
        // value "like".
        assertEquals(map(MARYAM, "like", SARA, "like", KHALED, "like"), AppHost.doc("likes", AppHost.ADMIN));
        assertEquals("تم اضافة هذا العضو للمفضلة مسبقا !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlUserEditsDetailsOnlyWhenTheFormIsValid() {
        // Opens Control_User for row 0 of the pending page, KHALED.
        Control_User control = manage(R.id.nav_adminarea);
        assertEquals("خالد مرحبا بك", ((TextView) control.findViewById(R.id.textNameUser)).getText().toString());
        EditText name = control.findViewById(R.id.input_newname);
        TextView age = control.findViewById(R.id.spnr_age);
        // A two-letter name is refused with an error on the field.
        name.setText("خا");
        control.findViewById(R.id.btn_newName).performClick();
        assertNotNull(name.getError());
        name.setText("خالد سعيد");
        // With a valid name, an empty year is refused next.
        age.setText("");
        control.findViewById(R.id.btn_newName).performClick();
        assertNotNull(age.getError());
        // After both refusals, nothing was written: the nickname is unchanged and no message
        // document exists.
        AppHost.idle();
        assertEquals("خالد", user(KHALED).get("nickname"));
        assertNull(AppHost.doc("messages", KHALED));

        // With a valid name, year and about text, a single save writes all five fields and sends
        // one message.
        age.setText("1991");
        ((TextView) control.findViewById(R.id.input_aboutu)).setText("نبذة جديدة");
        control.findViewById(R.id.btn_newName).performClick();
        AppHost.idle();
        Map<String, Object> khaled = user(KHALED);
        assertEquals(Arrays.asList("خالد سعيد", "1991", "AE", "m", "نبذة جديدة"), Arrays.asList(khaled.get("nickname"),
                khaled.get("birthday_year"), khaled.get("country_code"), khaled.get("gender"), khaled.get("about")));
        assertNotNull(AppHost.doc("messages", KHALED).get("message1"));
        assertEquals("تم التحديث وارسال رسالة للعضو !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void controlUserGetsTheMembersOneSignalId() {
        // The extra carries the member's onesignal_id from the seed document.
        assertEquals("player-971504444444", manage(R.id.nav_adminarea).getIntent().getStringExtra("getonesignaluser"));
    }

    @Test
    public void aFailedReadOfTheMessagesSendsNothingOverThem() {
        set("users", SARA, "is_approved", "0");
        FirebaseFirestore.getInstance().collection("messages").document(KHALED).set(map("message1", "أهلا"));
        RecyclerView list = open(R.id.nav_adminarea);
        // Row 1 is KHALED; his seeded message1 plus the reason message make two entries.
        click(sheet(list, 1), R.id.txt_deletephoto); // Khaled's, read and written whole
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.idle();
        assertEquals(2, AppHost.doc("messages", KHALED).size());
        click(sheet(list, 0), R.id.txt_deletephoto); // then Sara's, while her messages can't be read
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The drop comes after the reason is picked but before the looper runs, so the read of
        // SARA's messages queued by the pick fails.
        drop();
        AppHost.idle();
        assertEquals("", user(SARA).get("photo"));
        // The photo is still cleared, but no message document is created over the unread one.
        assertNull(AppHost.doc("messages", SARA));
        assertTrue(ShadowToast.showedToast(NOT_SENT));

        FirebaseFirestore.getInstance().collection("messages").document(SARA).set(map("message1", "أهلا"));
        // Row 0 of the pending page is SARA in this test.
        Control_User control = manage(R.id.nav_adminarea); // Sara's
        ((TextView) control.findViewById(R.id.input_special_message)).setText("مرحبا سارة");
        // The network drops before sending, so the read fails and the seeded message1 must stay
        // untouched.
        drop();
        shadowOf(control).clickMenuItem(R.id.user_message);
        AppHost.idle();
        assertEquals(map("message1", "أهلا"), AppHost.doc("messages", SARA));
        assertEquals(NOT_SENT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlUserBlocks() {
        set("users", KHALED, "photo", "k.jpg");
        Control_User control = manage(R.id.nav_adminarea);
        shadowOf(control).clickMenuItem(R.id.user_block);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Blocking sets reports to 50 and clears the photo; 50 lies outside the range the reports
        // page lists.
        assertEquals(Arrays.asList(50L, ""), Arrays.asList(user(KHALED).get("reports"), user(KHALED).get("photo")));
        assertTrue(control.isFinishing());
    }

    @Test
    public void controlUserSendsATypedMessageButNotAnEmptyOne() {
        set("users", KHALED, "messages", 4);
        Control_User control = manage(R.id.nav_adminarea);
        // With the message field empty, sending only shows a toast and writes no document.
        shadowOf(control).clickMenuItem(R.id.user_message);
        AppHost.idle();
        assertEquals("ضع نص لارساله للعضو", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.doc("messages", KHALED));
        ((TextView) control.findViewById(R.id.input_special_message)).setText("مرحبا خالد");
        shadowOf(control).clickMenuItem(R.id.user_message);
        AppHost.idle();
        // The key comes from the messages document, which was empty, so message1, while the
        // counter continues from the users field, 4 to 5.
        assertEquals(map("message1", "مرحبا خالد"), AppHost.doc("messages", KHALED));
        assertEquals(5L, user(KHALED).get("messages")); // counted on from the member's own unread
        assertEquals(0, new Users(control).GetUserMessages()); // the admin's own count is left alone
    }

    @Test
    public void controlUserDeletesThePhotoWithAReason() {
        set("users", KHALED, "photo", "k.jpg");
        Control_User control = manage(R.id.nav_adminarea);
        control.findViewById(R.id.imageuser).performClick();
        // Item 0 of the reason list: the photo is cleared and one message ending in that reason is
        // written.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.idle();
        assertEquals("", user(KHALED).get("photo"));
        assertEquals(1, AppHost.doc("messages", KHALED).size());
        assertTrue(AppHost.doc("messages", KHALED).get("message1").toString().endsWith(" لانها غير اخلاقية وغير مناسبة - تكرارها سيؤدي لحجبك نهائيا"));
    }

    @Test
    public void reportedMembersFrom2To49ListedAndRestored() {
        set("users", SARA, "reports", 2);
        set("users", DrawerPagesTest.AHMED, "reports", 49);
        set("users", "+970596666666", "reports", 50);
        set("users", DrawerPagesTest.LAYLA, "reports", 1);
        RecyclerView list = open(R.id.nav_reportsarea);
        assertEquals(new HashSet<>(Arrays.asList("مريم", "سارة", "أحمد")), new HashSet<>(rows(list, R.id.txtname)));
        // The row order is not fixed by the set comparison above, so MARYAM's row is looked up by
        // name.
        int maryam = rows(list, R.id.txtname).indexOf("مريم");
        click(sheet(list, maryam), R.id.txt_approve);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Restoring sets reports to -5, below the listed range, so the list drops from 3 rows to
        // 2.
        assertEquals(-5L, user(MARYAM).get("reports"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void reportedMemberBlocked() {
        set("users", MARYAM, "photo", "m.jpg");
        set("users", MARYAM, "is_approved", "0");
        // MARYAM is the only row on the reports page by default; on this page the sheet's photo
        // item blocks her.
        click(sheet(open(R.id.nav_reportsarea), 0), R.id.txt_deletephoto);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Map<String, Object> maryam = user(MARYAM);
        // Blocking sets reports to 50, clears the photo and sets is_approved to "1", which clears
        // her pending state.
        assertEquals(Arrays.asList(50L, "", "1"), Arrays.asList(maryam.get("reports"), maryam.get("photo"), maryam.get("is_approved")));
    }

    @Test
    public void reportedMemberAddedToFavouritesAndManaged() {
        click(sheet(open(R.id.nav_reportsarea), 0), R.id.txt_favorite);
        assertEquals(map(MARYAM, "like"), AppHost.doc("likes", AppHost.ADMIN));
        // The reports page passes the member's phone to Control_User as getuserid_phone.
        assertEquals(MARYAM, manage(R.id.nav_reportsarea).getIntent().getStringExtra("getuserid_phone"));
    }

    @Test
    public void aFailedReadOfTheFavouritesWritesNothing() {
        FirebaseFirestore.getInstance().collection("likes").document(AppHost.ADMIN).set(map(SARA, "like"));
        Dialog sheet = sheet(open(R.id.nav_adminarea), 0);
        // The drop comes between opening the sheet and the tap, so the likes read started by the
        // tap fails and the seeded map must stay as it was.
        drop();
        click(sheet, R.id.txt_favorite);
        assertEquals(map(SARA, "like"), AppHost.doc("likes", AppHost.ADMIN));
        assertEquals(NOT_ADDED, ShadowToast.getTextOfLatestToast());
        // The same failure is checked again on the reports page's sheet.
        select(main, R.id.nav_reportsarea);
        sheet = sheet(list(main, R.id.card_recycler_view), 0);
        drop();
        click(sheet, R.id.txt_favorite);
        assertEquals(map(SARA, "like"), AppHost.doc("likes", AppHost.ADMIN));
        assertEquals(NOT_ADDED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshThatFindsNoMemberLeavesNoRowToTap() throws Exception {
        RecyclerView list = open(R.id.nav_adminarea);
        set("users", KHALED, "is_approved", "1"); // approved meanwhile, elsewhere
        pull(list);
        // Child count counts laid-out rows, so zero means no stale row is left to tap after the
        // reload.
        assertEquals(0, list.getChildCount());
        select(main, R.id.nav_reportsarea);
        list = list(main, R.id.card_recycler_view);
        assertEquals(1, list.getChildCount());
        set("users", MARYAM, "reports", -5);
        pull(list);
        assertEquals(0, list.getChildCount());
    }

    /** A pull to refresh: a finger drawn down the list, then the end of the spinner's animation (Robolectric draws no frame). */
    private static void pull(RecyclerView list) throws Exception {
        // The list's parent is the refresh layout that has to receive the drag.
        ViewGroup page = (ViewGroup) list.getParent();
        // Down at y 10, moves to 40 and then 400, up at 400, all at x 50: a downward drag of 390
        // px.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        // onAnimationEnd is not public on View, so it is opened through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(page.getChildAt(1)); // the spinner
        // Runs the reload's query and the adapter update that the animation end set off.
        AppHost.idle();
    }

    /** A short network drop: a read made before the main looper's next turn fails, what follows goes through. */
    private static void drop() {
        // The network goes off at once; the enable is posted, so it runs on the caller's next
        // idle, after any reads already queued.
        FirebaseFirestore.getInstance().disableNetwork();
        new Handler(Looper.getMainLooper()).post(() -> FirebaseFirestore.getInstance().enableNetwork());
    }

    /** The admin's main screen, then the given drawer page's list. */
    private RecyclerView open(int item) {
        // Each call builds a new MainActivity and replaces main, so manage after open works on the
        // newest screen.
        main = start(AppHost.ADMIN);
        select(main, item);
        return list(main, R.id.card_recycler_view);
    }

    /** The bottom sheet a tap on the row opens. */
    private Dialog sheet(RecyclerView list, int row) {
        tap(list, row);
        // Whatever dialog opened last is taken as the row's sheet, so tap must open one.
        return ShadowDialog.getLatestDialog();
    }

    /** "Manage" on the first row of the given admin page, and the Control_User it opens. */
    private Control_User manage(int item) {
        click(sheet(open(item), 0), R.id.txt_admin);
        // The intent the sheet's manage item started, with the member's extras, used to build
        // Control_User.
        Intent next = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, and the idle that follows lets its store reads
        // complete.
        Control_User control = Robolectric.buildActivity(Control_User.class, next).setup().get();
        AppHost.idle();
        return control;
    }

    private static void set(String collection, String id, String field, Object value) {
        // update changes only this field and leaves the document's other fields as they are.
        FirebaseFirestore.getInstance().collection(collection).document(id).update(field, value);
        AppHost.idle();
    }

    private static Map<String, Object> user(String phone) {
        return AppHost.doc("users", phone);
    }

    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are taken two at a time as key then value; an odd count reads past the array's
        // end.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
