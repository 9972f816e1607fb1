/*
 * Drives the signed-in member's own profile screen end to end under Robolectric. Each test opens
 * it from the main screen's drawer header, then exercises the refresh, detail editing, photo
 * upload, fingerprint toggle or sign-out. State moves between the Firestore store, read through
 * FirebaseFirestore and AppHost.doc, and the local Users cache, and most assertions check that the
 * two agree. After each step that triggers store work the test calls AppHost.idle before
 * asserting. setUp must run AppHost.boot before AppHost.signIn so the cache belongs to the
 * signed-in member.
 */
package com.dranorex.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.android.pickerimage.PickerActivity;
import com.dranorex.android.users.EditUserPic;
import com.dranorex.android.users.EditUserProfile;
import com.dranorex.android.users.ProfileArea;
import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (ProfileArea), opened from the drawer header of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAreaTest {

    /**
     * Phone number of the signed-in member. It is the document id in the users collection and the
     * tail of the photo path checked below.
     */
    private static final String ME = "+962722222222";

    /**
     * Reads the cached details the screens write. It is built in setUp after signIn, so every test
     * reads that member's cache.
     */
    private Users cache;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        AppHost.signIn(ME);
        cache = new Users(RuntimeEnvironment.getApplication());
    }

    /** MainActivity -> drawer header name -> ProfileArea. */
    private ProfileArea openProfileArea() {
        // Builds a fresh MainActivity on every call, so a test that calls this three times gets
        // three separate profile screens, each running its own refresh.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.txtusername).performClick();
        // The header starts the profile for a result, so the intent comes from the for-result
        // queue. Building ProfileArea from that intent keeps any extras the main screen put on it.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProfileArea.class.getName(), next.getComponent().getClassName());
        ProfileArea area = Robolectric.buildActivity(ProfileArea.class, next).setup().get();
        // Lets the profile's store refresh finish before the caller asserts on the shown name or
        // on dialogs.
        AppHost.idle();
        return area;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Reads the plain started-activity queue, unlike openProfileArea. If nothing was started,
        // next is null and getComponent throws instead of the assertion failing with a message.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        AppHost.idle();
        return screen;
    }

    private static AlertDialog dialog() {
        // Casts to the framework AlertDialog, so a latest dialog of any other type throws
        // ClassCastException.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int button) {
        // Clicks a button on whichever dialog was shown last, then idles so the store or cache
        // work behind the button completes.
        dialog().getButton(button).performClick();
        AppHost.idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String shownName(ProfileArea area) {
        return ((TextView) area.findViewById(R.id.nameuser)).getText().toString();
    }

    @Test
    public void refreshesFromStoreAndMissingDocumentSignsOut() {
        // Changes the nickname in the store before the screen opens. The assertions that follow
        // therefore prove the refresh read the store and copied the value into the cache.
        FirebaseFirestore.getInstance().collection("users").document(ME).update("nickname", "ليلى أحمد");
        AppHost.idle();
        ProfileArea area = openProfileArea();
        assertEquals("ليلى أحمد", shownName(area));
        assertEquals("ليلى أحمد", cache.GetUserName());

        // offline: the cached details are shown and the member is told
        FirebaseFirestore.getInstance().disableNetwork();
        // The network is off, so the name still shown can only come from the cache filled by the
        // first refresh.
        area = openProfileArea();
        assertEquals("ليلى أحمد", shownName(area));
        assertEquals("تعذر تحديث بياناتك، تأكد من اتصالك بالإنترنت", ShadowToast.getTextOfLatestToast());
        // Turned back on so the next refresh reaches the store again.
        FirebaseFirestore.getInstance().enableNetwork();

        // the membership is gone from the store: the next refresh signs the member out
        FirebaseFirestore.reset();
        // After the reset the member's document is gone, so this refresh shows the membership
        // dialog instead of details.
        area = openProfileArea();
        assertTrue(message(dialog()).startsWith("لسبب ما عضويتك غير متاحة"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming that dialog clears the cached telephone, opens the welcome screen and
        // finishes the profile.
        assertNull(cache.GetUserTelephone());
        assertEquals(WelcomeUsers.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
        assertTrue(area.isFinishing());
    }

    @Test
    public void editDetailsSavesToStoreAndCache() {
        ProfileArea area = openProfileArea();
        // The edit screen is started for a result. Its intent is kept so the result can be fed
        // back to the profile at the end.
        area.findViewById(R.id.btn_change_user).performClick();
        Intent next = shadowOf(area).getNextStartedActivityForResult().intent;
        EditUserProfile edit = Robolectric.buildActivity(EditUserProfile.class, next).setup().get();
        EditText name = edit.findViewById(R.id.input_name);
        EditText country = edit.findViewById(R.id.spnr_country);
        // The form starts filled from the member's details, with the country shown by name rather
        // than by code.
        assertEquals("ليلى", name.getText().toString());
        assertEquals("الأردن", country.getText().toString());

        // A two-letter name and an empty birth year are both refused: each field gets an error,
        // the store keeps the old nickname and the screen stays open.
        name.setText("لي");
        ((EditText) edit.findViewById(R.id.spnr_age)).setText("");
        edit.findViewById(R.id.btn_save).performClick();
        AppHost.idle();
        assertNotNull(name.getError());
        assertNotNull(((EditText) edit.findViewById(R.id.spnr_age)).getError());
        assertEquals("ليلى", AppHost.doc("users", ME).get("nickname"));
        assertFalse(edit.isFinishing());

        // A valid form. Country and gender are typed as shown names and must reach the store as
        // codes, here "EG" and "m".
        name.setText("ليلى سعيد");
        ((EditText) edit.findViewById(R.id.spnr_age)).setText("1994");
        country.setText("مصر");
        ((EditText) edit.findViewById(R.id.spnr_gender)).setText("ذكر");
        ((EditText) edit.findViewById(R.id.input_aboutu)).setText("أحب السفر");
        edit.findViewById(R.id.btn_save).performClick();
        AppHost.idle();
        Map<String, Object> doc = AppHost.doc("users", ME);
        assertEquals("ليلى سعيد", doc.get("nickname"));
        assertEquals("1994", doc.get("birthday_year"));
        assertEquals("EG", doc.get("country_code"));
        assertEquals("m", doc.get("gender"));
        assertEquals("أحب السفر", doc.get("about"));
        // The cache receives the same values as the store, including the country code.
        assertEquals("EG", cache.GetUserCountry());
        assertEquals("أحب السفر", cache.GetUserAbout());
        assertTrue(edit.isFinishing());

        // Passes the edit screen's own result code back with no data; the profile reloads and
        // shows the new name.
        shadowOf(area).receiveResult(next, shadowOf(edit).getResultCode(), null);
        assertEquals("ليلى سعيد", shownName(area));
    }

    @Test
    public void editPhotoUploadsAndSendsItForApproval() throws Exception {
        ProfileArea area = openProfileArea();
        // The photo editor is started for a result. Its back button stays disabled until an upload
        // succeeds.
        area.findViewById(R.id.btn_editpic).performClick();
        Intent next = shadowOf(area).getNextStartedActivityForResult().intent;
        EditUserPic edit = Robolectric.buildActivity(EditUserPic.class, next).setup().get();
        assertFalse(edit.findViewById(R.id.btnback).isEnabled());
        edit.findViewById(R.id.buttonChoose).performClick();
        // Item 1 of the source chooser is the gallery, which goes through PickerActivity.
        shadowOf(dialog()).clickOnItem(1); // gallery

        // Granted before the picker is built, so the picker goes straight to the gallery pick. The
        // grant lasts for the rest of the test, so the second pick needs no new grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PickerActivity picker = follow(edit, PickerActivity.class);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Three bytes are enough for the upload to succeed; the checks below are on the stored
        // path and status, not on the image.
        File photo = File.createTempFile("pick", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.idle();

        Map<String, Object> doc = AppHost.doc("users", ME);
        String url = doc.get("photo").toString();
        // The upload is stored under the member's number, and is_approved is reset to "0" so the
        // new photo waits for approval.
        assertTrue(Uri.parse(url).getPath().endsWith("dranorex/ProfileImage/" + ME));
        assertEquals("0", doc.get("is_approved"));
        assertEquals(url, cache.GetUserPhoto());
        assertTrue(edit.findViewById(R.id.btnback).isEnabled());
        assertEquals("تم تحديث الصورة بنجاح الآن !", ((TextView) edit.findViewById(R.id.txtdata)).getText().toString());

        // a photo that can't be uploaded: the status says so
        edit.findViewById(R.id.buttonChoose).performClick();
        shadowOf(dialog()).clickOnItem(1);
        picker = follow(edit, PickerActivity.class);
        pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // This URI points to a file that does not exist, so the upload fails and the cached photo
        // must stay the URL from the first upload.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo + ".gone"))));
        AppHost.idle();
        assertEquals("لم يتم تحديث الصورة، حاول مجددا !", ((TextView) edit.findViewById(R.id.txtdata)).getText().toString());
        assertEquals(url, cache.GetUserPhoto());
    }

    @Test
    public void fingerprintButtonAnswersForEachDevice() {
        // Permission and reader state are set before each click, because the screen checks the
        // reader every time the button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprint = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        ProfileArea area = openProfileArea();
        Button button = area.findViewById(R.id.btn_finger);

        // With no hardware, the dialog says the device does not support fingerprints.
        fingerprint.setIsHardwareDetected(false);
        button.performClick();
        assertEquals("جهازك لا يدعم البصمة", message(dialog()));

        // With hardware but no enrolled print, the dialog asks the member to enroll one first.
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(false);
        button.performClick();
        assertTrue(message(dialog()).startsWith("عليك في البداية ادخال بصمتك"));

        // With hardware and an enrolled print, a confirm dialog appears. Its positive button turns
        // the flag on and switches the label to the cancel wording.
        fingerprint.setHasEnrolledFingerprints(true);
        button.performClick();
        assertEquals("هل تود تفعيل الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cache.GetUserFinger());
        assertEquals("الغاء الدخول للتطبيق بالبصمة", button.getText().toString());

        // With the flag on, the same button asks to cancel it, and here the negative button turns
        // the flag off and restores the label.
        button.performClick();
        assertEquals("هل تود الغاء الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟", message(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(cache.GetUserFinger());
        assertEquals("تفعيل الدخول للتطبيق بالبصمة", button.getText().toString());
    }

    @Test
    public void signOutEmptiesCacheAndOpensWelcome() {
        ProfileArea area = openProfileArea();
        // Confirming sign-out empties the cache, so name and telephone read null and coins read 0.
        // The welcome screen then opens and the profile finishes.
        area.findViewById(R.id.btn_exit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(cache.GetUserTelephone());
        assertNull(cache.GetUserName());
        assertEquals(0, cache.GetUserCoins());
        assertEquals(WelcomeUsers.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
        assertTrue(area.isFinishing());
    }
}
