/*
 * Covers MainActivity's navigation drawer: the header's name, photo and menu badges, the
 * blocked-account dialog, the mail intents and help. It also covers guest sign-in prompts, the
 * admin messages, member requests and visitors lists, and the coins page. Each test boots AppHost
 * and starts MainActivity through start() for a member or a guest. It then chooses a drawer item
 * through select() and reads either the fragment in the content frame or the next started
 * activity. The static helpers at the end are shared with AdminTest. Those that act (start,
 * select, tap, press, click) idle the looper afterwards, so assertions see settled results.
 */
package com.dranorex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.android.users.ProfileArea;
import com.dranorex.android.users.ProfileShowUser;
import com.dranorex.android.users.StartValidateTelephone;
import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer, its header and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    /**
     * Member ids are phone numbers, and the users documents read below are keyed by them.
     */
    static final String LAYLA = "+962722222222", AHMED = "+201003333333";

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void headerShowsNamePhotoAndTheThreeBadges() {
        MainActivity main = start(LAYLA);
        View header = nav(main).getHeaderView(0);
        assertEquals("ليلى", text(header, R.id.txtusername));
        ImageView photo = header.findViewById(R.id.imageViewUser);
        assertEquals(R.drawable.profile, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // Each badge is read from its menu item's action view. The counts come from the fixture's
        // messages, requests and coins.
        assertEquals("2", badge(main, R.id.nav_private_messages, R.id.count));
        assertEquals("1", badge(main, R.id.nav_private_messages_from_users, R.id.count));
        assertEquals("40", badge(main, R.id.nav_coins, R.id.count_coins));
        // The admin and reports items stay hidden for an ordinary member.
        assertFalse(nav(main).getMenu().findItem(R.id.nav_adminarea).isVisible());
        assertFalse(nav(main).getMenu().findItem(R.id.nav_reportsarea).isVisible());
    }

    @Test
    public void blockedAccountTappingTheHeaderShowsTheDialogThatMailsUs() {
        AppHost.signIn(AHMED);
        // AHMED is signed in first so Users writes the report flag for him. start(null) then keeps
        // that session rather than signing in again.
        new Users(RuntimeEnvironment.getApplication()).AddUserReport(true); // blocked before, restored since
        MainActivity main = start(null);
        nav(main).getHeaderView(0).findViewById(R.id.txtusername).performClick();
        assertEquals(ProfileArea.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The next start shows the blocked dialog instead of opening the profile.
        FirebaseFirestore.getInstance().collection("users").document(AHMED).update("reports", 50); // the admin's block
        main = start(null);
        nav(main).getHeaderView(0).findViewById(R.id.txtusername).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("تم حجب حسابك !", shadowOf(dialog).getTitle().toString());
        // The positive button starts a mail chooser whose text includes the member's phone id.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent mail = mail(main);
        assertEquals("النظر في فتح حسابي بعد الحجب!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(AHMED));
    }

    @Test
    public void contactUsMailsTheSupportAddress() {
        MainActivity main = start(AHMED);
        select(main, R.id.nav_contactus);
        Intent mail = mail(main);
        // Only the ending of the subject is checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" بالاندرويد - مراسلة"));
        // The first recipient is the support address.
        assertEquals("support@dranorex.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity main = start(AHMED);
        select(main, R.id.nav_help);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The help screen is chosen by the gethelp extra. Building Help from the same intent shows
        // its text.
        assertEquals("help", next.getStringExtra("gethelp"));
        Help help = Robolectric.buildActivity(Help.class, next).setup().get();
        assertTrue(text(help.getWindow().getDecorView(), R.id.txthelp).startsWith("التطبيق"));
    }

    @Test
    public void guestChoosingMemberPagesGetsTheSignInDialog() {
        MainActivity main = start(null);
        // Chosen as a guest, each member-only page shows the sign-in dialog, starts nothing and
        // leaves UsersFragment in the content frame.
        for (int item : new int[]{R.id.nav_favorite, R.id.nav_private_messages, R.id.nav_coins}) {
            select(main, item);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("تسجيل/دخول الان", shadowOf(dialog).getTitle().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(page(main) instanceof UsersFragment);
            dialog.dismiss();
        }
        // The last dialog, though dismissed, still takes the press, and its positive button starts
        // StartValidateTelephone.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(StartValidateTelephone.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminMessagesListedFromMessage1AndMarkedRead() {
        MainActivity main = start(LAYLA);
        select(main, R.id.nav_private_messages);
        RecyclerView list = list(main, R.id.messages_recycler_view);
        // Each row joins its number and text, so the list is shown to start from message1, in
        // order.
        assertEquals(Arrays.asList("1 أهلا بك في التطبيق", "2 تمت الموافقة على صورتك"),
                rows(list, R.id.txtnum, R.id.txtmessage));
        // Opening the page sets the messages counter to 0 both in Firestore, read back as a long,
        // and in the local Users cache.
        assertEquals(0L, AppHost.doc("users", LAYLA).get("messages"));
        assertEquals(0, new Users(main).GetUserMessages());
    }

    @Test
    public void noAdminMessagesGivesAToast() {
        select(start(AHMED), R.id.nav_private_messages);
        // With no messages document for AHMED, only a toast shows.
        assertEquals("لا توجد رسائل إدارية حتى الآن !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void membersRequestsMarkedReadAndATapOpensTheSendersProfile() {
        MainActivity main = start(LAYLA);
        select(main, R.id.nav_private_messages_from_users);
        RecyclerView list = list(main, R.id.requests_recycler_view);
        // The single request from AHMED is listed, and the requests counter is cleared.
        assertEquals(Arrays.asList("أود التحدث معك بالفيديو أحمد"), rows(list, R.id.message, R.id.name));
        assertEquals(0L, AppHost.doc("users", LAYLA).get("requests"));
        // Tapping the row opens ProfileShowUser with the sender's id and country code as extras.
        tap(list, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AHMED, next.getStringExtra("getuserid_phone"));
        assertEquals("EG", next.getStringExtra("getuseracountry"));
        ProfileShowUser profile = Robolectric.buildActivity(ProfileShowUser.class, next).setup().get();
        assertTrue(text(profile.getWindow().getDecorView(), R.id.txt_notes).contains("أحمد"));
    }

    @Test
    public void whoViewedMeOnlyForMembersWithTheFeatureElseTheBuyDialog() {
        MainActivity main = start(LAYLA);
        select(main, R.id.nav_private_who_show_my_profile);
        // The order of visitors is not fixed, so rows are compared as a set; both visit and like
        // entries are listed.
        assertEquals(new HashSet<>(Arrays.asList("شاهد بروفايلك أحمد", "أعجب بك سارة")),
                new HashSet<>(rows(list(main, R.id.visitors_recycler_view), R.id.message, R.id.name)));

        main = start(AHMED);
        select(main, R.id.nav_private_who_show_my_profile);
        // AHMED's page does not open. The dialog's positive button leads to PaymentArea instead.
        assertFalse(page(main) instanceof WhoShowMyProfile);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(PaymentArea.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newMessageMarkerOnlyOnTheLastAdminMessageWhileScrolling() {
        Map<String, Object> messages = new HashMap<>();
        // Twenty messages give the list enough rows to scroll and recycle.
        for (int n = 1; n <= 20; n++) messages.put("message" + n, "رسالة " + n);
        FirebaseFirestore.getInstance().collection("messages").document(AHMED).set(messages);
        MainActivity main = start(AHMED);
        select(main, R.id.nav_private_messages);
        RecyclerView list = list(main, R.id.messages_recycler_view);
        // The loop scrolls six steps of 200 px down, then six up. After each step every shown row
        // is checked, so a recycled row cannot keep a stale marker. Position 19 is the 20th and
        // last message.
        for (int step = 0; step < 12; step++) { // down to the last message and back up
            list.scrollBy(0, step < 6 ? 200 : -200);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The row's number text serves as the failure message.
                assertEquals(text(row, R.id.txtnum), list.getChildAdapterPosition(row) == 19,
                        row.findViewById(R.id.txtnew).getVisibility() == View.VISIBLE);
            }
        }
    }

    /** A null entry is a loading row for the three adapters: it shows a blank card under the rows. */
    @Test
    public void aLoadingRowIsShownBlankInTheMessagesRequestsAndVisitorsLists() {
        MainActivity main = start(LAYLA);
        select(main, R.id.nav_private_messages);
        // contactListMore is the list behind each fragment's adapter, so adding to it and
        // notifying changes what is shown.
        addLoadingRow(main, ((MyPrivateMessages) page(main)).contactListMore, R.id.messages_recycler_view, R.id.txtmessage);
        select(main, R.id.nav_private_messages_from_users);
        addLoadingRow(main, ((MessagesFromUsers) page(main)).contactListMore, R.id.requests_recycler_view, R.id.message);
        select(main, R.id.nav_private_who_show_my_profile);
        addLoadingRow(main, ((WhoShowMyProfile) page(main)).contactListMore, R.id.visitors_recycler_view, R.id.message);
    }

    private static void addLoadingRow(MainActivity main, List<HashMap<String, String>> rows, int listId, int textId) {
        RecyclerView list = list(main, listId);
        List<String> before = rows(list, textId);
        // A null is appended and notified as one insert at the end; the idle lets the RecyclerView
        // lay it out.
        rows.add(null);
        list.getAdapter().notifyItemInserted(rows.size() - 1);
        AppHost.idle();
        // The list grows by one child, the earlier rows keep their text, and the new last child's
        // text view is empty.
        assertEquals(before.size() + 1, list.getChildCount());
        assertEquals(before, rows(list, textId).subList(0, before.size()));
        assertEquals("", text(list.getChildAt(before.size()), textId));
    }

    @Test
    public void coinsAndOffersMailTheOfferByTheChosenWayOfPaying() {
        MainActivity main = start(LAYLA);
        select(main, R.id.nav_coins);
        // PaymentArea is built from the intent the coins item started, then idled so its offers
        // load.
        PaymentArea pay = Robolectric.buildActivity(PaymentArea.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idle();
        RecyclerView list = pay.findViewById(R.id.payment_recycler_view);
        assertEquals("40 نقطة", text(list.getChildAt(0), R.id.txtcoins));
        assertEquals(8, list.getAdapter().getItemCount());
        // Tapping row 0 opens no dialog, while row 2 offers the ways to pay.
        tap(list, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String[] ways = {"billing@service.example", "الويسترون يونيون"};
        // For each of the two ways, the chosen item decides what the mail text contains, and the
        // subject is the offer's points.
        for (int way = 0; way < 2; way++) {
            tap(list, 2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
            Intent mail = mail(pay);
            assertEquals("300 نقطة", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(ways[way]));
        }
    }

    // --- helpers, shared with AdminTest

    static MainActivity start(String phone) {
        // A null phone skips signing in, so the earlier session, or none for a guest, is kept.
        if (phone != null) AppHost.signIn(phone);
        // setup runs the full lifecycle and the idle lets the Firestore reads answer. The loop
        // then drains started intents, so tests see only the ones they cause.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the start's own (location permission)
        return main;
    }

    static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    /** Chooses a drawer item the way a touch does: through the NavigationView's menu and its listener. */
    static void select(MainActivity main, int item) {
        nav(main).getMenu().performIdentifierAction(item, 0);
        // The idle lets the new page and its reads finish before the caller looks.
        AppHost.idle();
    }

    static Fragment page(MainActivity main) {
        // The page shown is whatever fragment sits in the flContent frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    static RecyclerView list(MainActivity main, int id) {
        // The search stays within the current page's own view.
        return page(main).getView().findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each shown row's texts of the given views, joined by a space. */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A space is added only before the second and later values, so a single id gives plain
            // text.
            for (int id : ids) row.append(row.length() > 0 ? " " : "").append(text(list.getChildAt(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    /** A finger's tap on the shown row: DOWN then UP, as the RecyclerTouchListener reads it. */
    static void tap(RecyclerView list, int position) {
        // position is an index among the shown children, not an adapter position.
        View row = list.getChildAt(position);
        // The touch lands one pixel inside the row's top-left corner, so it hits that row.
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        // Event times of 0 and then 10 ms make a quick press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    /** Presses a button of an AlertDialog (platform or support), which hands the click on through the looper. */
    static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        // The idle delivers the click that the dialog hands on.
        AppHost.idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.idle();
    }

    /** The e-mail SendMail hands to the chooser. */
    static Intent mail(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the mail intent in EXTRA_INTENT, and that inner intent is returned.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String badge(MainActivity main, int item, int id) {
        // The badge text comes from the layout set as the menu item's action view.
        return text(nav(main).getMenu().findItem(item).getActionView(), id);
    }
}
