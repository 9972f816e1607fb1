/*
 * Drives another member's profile as opened from the first card on the main screen: its details
 * and visit record, the coin-limited video call and the chat request. Each test signs in as one
 * member and opens another's card through openCard. It then checks the screens and the documents
 * in the users, whoshowmyprofile and requests collections. The call numbers follow one rule: one
 * coin buys one second, charged when the call ends and capped at the coins held.
 */
package com.dranorex.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.android.users.ProfileShowUser;
import com.dranorex.android.users.Users;
import com.dranorex.android.video.CallScreenActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.Year;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's profile (ProfileShowUser) opened from the card's profile button on
 * the main screen, its video call and its chat request.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCallsTest {

    /**
     * Members the tests expect the store to hold after AppHost.boot, keyed by phone number as in
     * the users collection.
     */
    private static final String LAYLA = "+962722222222";   // coins 40, 1 request
    private static final String SARA = "+966511111111";    // coins 100
    private static final String AHMAD = "+201003333333";   // coins 0
    private static final String KHALED = "+971504444444";  // newest card
    private static final String YOUSEF = "+970596666666";  // istalking true

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        // Cleared so the first posted notification read in the request test belongs to that test.
        OneSignal.getPostedNotifications().clear();
    }

    /** Signs in as me, puts the given member on the first card, opens it with the card's profile button. */
    private static ProfileShowUser openCard(String me, String card) {
        AppHost.signIn(me);
        // A sort_date later than the others puts this member on the first card, which is the card
        // callBtn opens.
        FirebaseFirestore.getInstance().collection("users").document(card).update("sort_date", "2027/01/01 00:00:00");
        AppHost.idle();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        main.findViewById(R.id.callBtn).performClick();
        // The card opens the profile with a plain start, so the intent is read from the plain
        // queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileShowUser.class.getName(), next.getComponent().getClassName());
        ProfileShowUser profile = Robolectric.buildActivity(ProfileShowUser.class, next).setup().get();
        AppHost.idle();
        return profile;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        // The dialog is the support-library AlertDialog, so its message is read from its message
        // view instead of through the framework dialog shadow used in the other files.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** What the image view shows once Glide is done: the placeholder resource or a loaded photo's bitmap. */
    private static String shownPicture(ImageView view) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, for about 5 seconds, while the placeholder still
        // shows. If the photo never loads, the placeholder description is returned and the
        // caller's assertion fails.
        for (int i = 0; i < 50 && picture(view).contains("drawable/profile"); i++) {
            Thread.sleep(100);
            AppHost.idle();
        }
        return picture(view);
    }

    private static String picture(ImageView view) {
        // Assumes the view holds a BitmapDrawable. The shadow bitmap's description names the
        // bitmap's source, which tells the placeholder apart from a loaded file.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void showsDetailsPhotoAndCoinsAndRecordsVisit() throws Exception {
        // A file URI to a drawable in the project, resolved against the working directory, so the
        // test must run from the module folder.
        String photo = Uri.fromFile(new File("src/main/res/drawable/ic_gold.png").getAbsoluteFile()).toString();
        FirebaseFirestore.getInstance().collection("users").document(LAYLA).update("photo", photo);
        ProfileShowUser profile = openCard(SARA, LAYLA);
        assertFalse(shownPicture(profile.findViewById(R.id.toolbarImage)).contains("drawable/profile"));
        assertEquals("ملف العضو ليلى", profile.getTitle().toString());
        String notes = text(profile, R.id.txt_notes);
        // The age line is the current year minus the stored birth year of 1992, so the expected
        // text changes each year and is computed here.
        assertTrue(notes, notes.contains("أسم العضو: ليلى") && notes.contains("الدولة: الأردن")
                && notes.contains("العمر: " + (Year.now().getValue() - 1992) + " عام"));
        // 100 coins at one second each make 100 seconds, shown as 1 minute and 40 seconds.
        assertEquals("لديك عدد: 100 نقاط ، تمنحك 1 دقائق و 40 ثواني من محادثات الفيديو او الصوتية.",
                text(profile, R.id.txt_num_coins));
        Map<String, Object> visitors = AppHost.doc("whoshowmyprofile", LAYLA);
        // Opening the profile records the visit under the viewer's number as
        // visited####name####photo marker. AHMAD's earlier entry remains, so the write adds to the
        // document rather than replacing it.
        assertEquals("visited####سارة####NOPHOTO", visitors.get(SARA));
        assertEquals("visited####أحمد####NOPHOTO", visitors.get(AHMAD));
    }

    @Test
    public void callWithoutCoinsOffersTheCoinsScreen() {
        // AHMAD holds no coins, so the call is refused before any call screen starts.
        ProfileShowUser profile = openCard(AHMAD, KHALED);
        profile.findViewById(R.id.btnvideo).performClick();
        AppHost.idle();
        assertEquals("للتحدث مع الاعضاء بالفيديو انت بحاجة الى نقاط !", dialogMessage());
        // Accepting the offer opens the payment screen for a result.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult next = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PaymentArea.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void busyMemberIsRefused() {
        // YOUSEF is marked as talking, so the call is refused with the busy message.
        ProfileShowUser profile = openCard(LAYLA, YOUSEF);
        profile.findViewById(R.id.btnvideo).performClick();
        AppHost.idle();
        assertEquals("هذا العضو بمحادثة أخرى حاليا، عليك الانتظار حتى ينتهي للتحدث معه !", dialogMessage());
        // nothing was started after the profile itself
        assertEquals(ProfileShowUser.class.getName(), shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The caller's own talking flag stays false because no call started.
        assertEquals(false, AppHost.doc("users", LAYLA).get("istalking"));
    }

    @Test
    public void videoCallChargesTheSecondsTalkedAndEndsAtTheCoins() {
        ProfileShowUser profile = openCard(LAYLA, KHALED);
        profile.findViewById(R.id.btnvideo).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CallScreenActivity.class.getName(), started.intent.getComponent().getClassName());
        // Calls are started with request code 999, and starting one sets the caller's talking flag
        // in the store.
        assertEquals(999, started.requestCode);
        assertEquals(true, AppHost.doc("users", LAYLA).get("istalking"));

        CallScreenActivity call = Robolectric.buildActivity(CallScreenActivity.class, started.intent).setup().get();
        AppHost.idle();
        assertEquals("متصل", text(call, R.id.txt_call_state));
        // Advances the clock 5 seconds; the duration label follows it.
        AppHost.idleFor(Duration.ofSeconds(5));
        assertEquals("مدة المكالمة: 5 ثانية", text(call, R.id.txt_call_duration));
        call.findViewById(R.id.btn_hangup).performClick();
        AppHost.idle();
        assertTrue(call.isFinishing());
        // Hanging up charges 5 seconds: 40 - 5 = 35 coins, in both the store and the cache.
        assertEquals(35L, ((Number) AppHost.doc("users", LAYLA).get("coins")).longValue());
        assertEquals(35, new Users(call).GetUserCoins());

        // Returning the cancelled result makes the profile reload. 35 coins buy less than a
        // minute, so the text switches to the under-a-minute wording, and the talking flag is
        // cleared.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertEquals("لديك عدد: 35 نقاط تمنحك أقل من دقيقة واحدة للمحادثات بالفيديو أو المكالمات الصوتية .",
                text(profile, R.id.txt_num_coins));
        assertEquals(false, AppHost.doc("users", LAYLA).get("istalking"));

        profile.findViewById(R.id.btnvideo).performClick();
        AppHost.idle();
        call = Robolectric.buildActivity(CallScreenActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        // 40 seconds pass but only 35 coins remain, so the call stops itself at 35 seconds and the
        // balance ends at 0, not below.
        AppHost.idleFor(Duration.ofSeconds(40));
        assertEquals("مدة المكالمة: 35 ثانية", text(call, R.id.txt_call_duration));
        assertTrue(call.isFinishing());
        assertEquals(0L, ((Number) AppHost.doc("users", LAYLA).get("coins")).longValue());
        assertEquals(0, new Users(call).GetUserCoins());
    }

    @Test
    public void sendRequestStoresItCountsItAndNotifies() throws Exception {
        ProfileShowUser profile = openCard(SARA, LAYLA);
        profile.findViewById(R.id.btnsendreauest).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        SendRequest send = Robolectric.buildActivity(SendRequest.class, next).setup().get();
        EditText box = send.findViewById(R.id.input_request);

        // An empty request gets a field error and nothing is written; the requests document keeps
        // only its single earlier entry.
        send.findViewById(R.id.btn_send_request).performClick();
        AppHost.idle();
        assertNotNull(box.getError());
        assertEquals(1, AppHost.doc("requests", LAYLA).size());

        box.setText("مرحبا، هل نتحدث؟");
        send.findViewById(R.id.btn_send_request).performClick();
        // Idles twice so that work queued during the first pass, after the request is written,
        // also runs before the assertions.
        AppHost.idle();
        AppHost.idle();
        Map<String, Object> requests = AppHost.doc("requests", LAYLA);
        // The request is stored under the sender's number as text####name####photo marker, next to
        // AHMAD's earlier one.
        assertEquals("مرحبا، هل نتحدث؟####سارة####NOPHOTO", requests.get(SARA));
        assertTrue(requests.containsKey(AHMAD));
        // The receiver's request count goes from 1 to 2.
        assertEquals(2L, ((Number) AppHost.doc("users", LAYLA).get("requests")).longValue());
        JSONObject note = OneSignal.getPostedNotifications().get(0);
        // The notification targets the receiver's player id: "player-" followed by the number
        // without its plus sign.
        assertEquals("player-962722222222", note.getJSONArray("include_player_ids").getString(0));
        assertEquals("تم إرسال طلب المحادثة بنجاح !", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
    }
}
