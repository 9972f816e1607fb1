/*
 * Walks the first-run path through the welcome screen, phone sign-in, sign-up and the first photo.
 * Each screen is built with Robolectric from the intent the previous screen started. Dialogs are
 * answered through clickDialog, and each action that reaches the store is followed by
 * AppHost.idle. PhoneAuthProvider.lastCode supplies the code sent to a number, so a test can type
 * the right code or a wrong one. Firestore's network is switched off to make one store call fail,
 * then switched on again before the retry.
 */
package com.dranorex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranorex.android.pickerimage.PickerActivity;
import com.dranorex.android.users.SetUserImageNew;
import com.dranorex.android.users.SignupActivity;
import com.dranorex.android.users.StartValidateTelephone;
import com.dranorex.android.users.Users;
import com.dranorex.android.utils.Helper;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (WelcomeUsers, fingerprint), phone sign-in (StartValidateTelephone),
 * sign-up (SignupActivity, Explorer) and the first photo (SetUserImageNew, PickerBuilder).
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {

    /**
     * The application from setUp. It supplies permissions, system services and the cache dir, and
     * backs new Users instances.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void guestSeesWelcomeAndBrowses() {
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        // With nobody signed in, the guest panel shows and the fingerprint panel is gone.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_guest).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_finger).getVisibility());
        welcome.findViewById(R.id.btn_welcome_browse).performClick();
        assertStarted(welcome, MainActivity.class);
    }

    @Test
    public void memberGoesOnToMainThroughFingerprintWhenOn() {
        AppHost.signIn("+966511111111");
        // A signed-in member with the fingerprint flag off goes from the welcome screen straight
        // to the main screen.
        assertStarted(Robolectric.buildActivity(WelcomeUsers.class).setup().get(), MainActivity.class);

        // The flag alone is not enough: with the permission and hardware but no enrolled print,
        // the screen still goes straight on.
        new Users(app).AddUserFinger(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        // No enrolled print yet: straight on.
        assertStarted(Robolectric.buildActivity(WelcomeUsers.class).setup().get(), MainActivity.class);

        // With one enrolled print, the screen waits with the fingerprint panel shown and starts
        // nothing until the reader answers.
        reader.setDefaultFingerprints(1);
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_finger).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // A failed read only shows an error. The success after it shows the confirmation image,
        // finishes the screen and starts the main screen.
        reader.authenticationFails();
        assertEquals("التحقق من بصمتك فشل", text(welcome, R.id.errorText));
        reader.authenticationSucceeds();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.img_welcome_finger).getVisibility());
        assertTrue(welcome.isFinishing());
        assertStarted(welcome, MainActivity.class);
    }

    @Test
    public void signInRefusesWrongCodeThenRestoresMember() {
        String phone = "+962722222222";
        // The local number with its leading 0, plus the SIM country JO, becomes the international
        // number that lastCode is asked about.
        StartValidateTelephone screen = requestCode("JO", "0722222222");
        // Appending a digit makes the typed code one digit longer than the sent one, so it can
        // never match.
        type(screen, R.id.input_code_match, PhoneAuthProvider.lastCode(phone) + "1");
        screen.findViewById(R.id.btn_accept).performClick();
        AppHost.idle();
        assertEquals("رقم التاكيد ليس مطابق للذي تم ارساله لك، افحص مجددا", dialogMessage());
        // After a wrong code, the accept button is enabled again for another try.
        assertTrue(screen.findViewById(R.id.btn_accept).isEnabled());

        FirebaseFirestore.getInstance().disableNetwork(); // the member's lookup fails, then OK looks again
        enterRightCode(screen, phone);
        // With the network off, the member lookup fails, a dialog reports it and nothing is
        // started yet.
        assertTrue(dialogMessage().startsWith("تعذر التحقق من عضويتك"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        FirebaseFirestore.getInstance().enableNetwork();
        // The network is restored first, so the lookup triggered by the dialog's positive button
        // succeeds and opens the main screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertStarted(screen, MainActivity.class);
        Users cache = new Users(app);
        // The cache is filled from the stored member, with country and gender held as codes.
        assertEquals("ليلى", cache.GetUserName());
        assertEquals("JO", cache.GetUserCountry());
        assertEquals("f", cache.GetUserGender());
        assertEquals(phone, cache.GetUserTelephone());
        assertEquals(phone, new Helper(app).getLoggedInUser().getId());
        // A OneSignal id is cached and the same value is written to the member's document.
        assertNotNull(cache.GetUserOnesignal());
        assertEquals(cache.GetUserOnesignal(), AppHost.doc("users", phone).get("onesignal_id"));
    }

    @Test
    public void signInRefusesBadNumbersAndEmptyCodeAndResendsAfterCountdown() {
        StartValidateTelephone screen = openSignIn("SA");
        // With SA, "05" becomes "+9665", which is under six digits: the field shows an error and
        // no code was sent to that number.
        sendNumber(screen, "05");
        assertEquals("اكتب على الاقل 6 ارقام تلفون", ((TextView) screen.findViewById(R.id.input_telephone)).getError());
        assertNull(PhoneAuthProvider.lastCode("+9665"));

        // A number containing a dash is refused with a dialog about the number and country prefix,
        // and the button stays usable.
        sendNumber(screen, "051-111");
        assertEquals("تاكد من رقم الهاتف ومقدمة الدولة الذي وضعته", dialogMessage());
        assertTrue(screen.findViewById(R.id.btn_accept).isEnabled());

        sendNumber(screen, "0511111111");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_code_match).getVisibility());
        // An empty code is refused with a field error, and the button stays enabled.
        screen.findViewById(R.id.btn_accept).performClick();
        assertEquals("اكتب رقم التاكيد الذي وصلك", ((TextView) screen.findViewById(R.id.input_code_match)).getError());
        assertTrue(screen.findViewById(R.id.btn_accept).isEnabled());

        // After 60 seconds the countdown ends and the resend link shows its label.
        AppHost.idleFor(Duration.ofSeconds(60));
        assertEquals("إرسال مجددا", text(screen, R.id.txtresend));
        // Resending hides the code field until the confirm dialog is accepted, then shows it
        // again.
        screen.findViewById(R.id.txtresend).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.input_code_match).getVisibility());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_code_match).getVisibility());
    }

    @Test
    public void newNumberSignsUpAndSetsFirstPhoto() throws Exception {
        String phone = "+966598765432";
        // Typed without a leading 0, the number still becomes the full international one in phone.
        // The store does not know it, so sign-up follows.
        StartValidateTelephone check = requestCode("SA", "598765432");
        enterRightCode(check, phone);
        Intent next = assertStarted(check, SignupActivity.class);

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        AppHost.idle();
        // The terms link opens Explorer, whose web view loads the URL passed in the "explorer"
        // extra.
        signup.findViewById(R.id.rules_accept).performClick();
        Intent terms = assertStarted(signup, Explorer.class);
        Explorer explorer = Robolectric.buildActivity(Explorer.class, terms).setup().get();
        assertEquals(terms.getStringExtra("explorer"),
                shadowOf((WebView) explorer.findViewById(R.id.explorer_webview)).getLastLoadedUrl());

        // Country and gender are typed as shown names and checked further down as stored codes.
        type(signup, R.id.input_name, "سلمى");
        type(signup, R.id.input_email, "salma@");
        type(signup, R.id.spnr_age, "1998");
        type(signup, R.id.spnr_country, "السعودية");
        type(signup, R.id.spnr_gender, "انثى");
        signup.findViewById(R.id.btn_signup).performClick();
        AppHost.idle();
        // The email is bad too, yet the unchecked terms box is what the first click reports, so
        // the terms check comes first.
        assertEquals("عليك الموافقة على شروط الاستخدام قبل التسجيل", dialogMessage());
        ((CheckBox) signup.findViewById(R.id.chkrules)).setChecked(true);
        signup.findViewById(R.id.btn_signup).performClick();
        AppHost.idle();
        // With the terms accepted, the bad email gets a field error, the wait dialog is closed and
        // no document is written.
        assertEquals("ضع بريد اكتروني صحيح", ((TextView) signup.findViewById(R.id.input_email)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait dialog goes with a refused form
        assertNull(AppHost.doc("users", phone));

        type(signup, R.id.input_email, "salma@example.com");
        FirebaseFirestore.getInstance().disableNetwork(); // a failed write is told and can be sent again
        signup.findViewById(R.id.btn_signup).performClick();
        AppHost.idle();
        // With the network off, the write fails, a dialog reports it and the sign-up button is
        // enabled again for the retry.
        assertTrue(dialogMessage().startsWith("لم يتم التسجيل"));
        assertTrue(signup.findViewById(R.id.btn_signup).isEnabled());
        FirebaseFirestore.getInstance().enableNetwork();
        signup.findViewById(R.id.btn_signup).performClick();
        AppHost.idle();
        Map<String, Object> me = AppHost.doc("users", phone);
        assertEquals("سلمى", me.get("nickname"));
        assertEquals("f", me.get("gender"));
        assertEquals("SA", me.get("country_code"));
        assertEquals("1998", me.get("birthday_year"));
        // A new member starts unapproved, with the app version recorded.
        assertEquals("0", me.get("is_approved"));
        assertEquals("1.0", me.get("app_version"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next = assertStarted(signup, SetUserImageNew.class);

        // Granted before the screen is built, so choosing a source goes straight to the picker
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetUserImageNew photo = Robolectric.buildActivity(SetUserImageNew.class, next).setup().get();
        // Next stays disabled until a photo upload succeeds.
        assertFalse(photo.findViewById(R.id.btnnext).isEnabled());
        photo.findViewById(R.id.buttonChoose).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // This file URI in the cache dir points to nothing, so the upload fails.
        pick(photo, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")))); // upload fails
        // After the failed upload, no progress dialog is left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals("لم يتم رفع الصورة، حاول مجددا !", dialogMessage());
        assertFalse(photo.findViewById(R.id.btnnext).isEnabled());
        photo.findViewById(R.id.buttonChoose).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        byte[] jpeg = Files.readAllBytes(jpeg().toPath());
        Uri gallery = Uri.parse("content://media/external/images/media/7"); // what a gallery answers
        // The content resolver serves the JPEG bytes for that content URI, as a gallery provider
        // would.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(jpeg));
        pick(photo, new Intent().setData(gallery));
        assertTrue(photo.findViewById(R.id.btnnext).isEnabled());
        assertEquals(new Users(app).GetUserPhoto(), AppHost.doc("users", phone).get("photo"));
        // The stored copy has the same length as the JPEG, and the cached photo URL matches the
        // store.
        assertEquals(jpeg.length, new File(Uri.parse(new Users(app).GetUserPhoto()).getPath()).length());
        photo.findViewById(R.id.btnnext).performClick();
        assertStarted(photo, MainActivity.class);
    }

    @Test
    public void firstPhotoFromCameraAsksPermissionsThenSavesUnderItsName() {
        String phone = "+201003333333";
        AppHost.signIn(phone);
        // Built with no intent, so only the signed-in member ties the photo to a document.
        SetUserImageNew photo = Robolectric.buildActivity(SetUserImageNew.class).setup().get();
        photo.findViewById(R.id.buttonChoose).performClick();
        // Item 0 is the camera, which first asks for its permissions with request code 771.
        // Robolectric records that request as a started ACTION_REQUEST_PERMISSIONS activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(771, shadowOf(photo).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(photo).getNextStartedActivity().getAction());

        String[] asked = shadowOf(photo).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Calls the callback directly, passing 0, the value of PERMISSION_GRANTED, for each of the
        // three requested permissions.
        photo.onRequestPermissionsResult(771, asked, new int[]{0, 0, 0});
        // A camera answer carries the picture as a Bitmap in the "data" extra.
        pick(photo, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        File[] saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shofonifolder").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is saved. Its name is chat, some digits, an underscore, an 8-digit
        // group, an underscore and a 6-digit group, then .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("chat\\d+_\\d{8}_\\d{6}\\.jpg"));
        String url = AppHost.doc("users", phone).get("photo").toString();
        // The uploaded copy has the same length as the saved file.
        assertEquals(saved[0].length(), new File(Uri.parse(url).getPath()).length());
        assertTrue(photo.findViewById(R.id.btnnext).isEnabled());
    }

    private StartValidateTelephone openSignIn(String simCountry) {
        // TelephonyManager reports country ISO codes in lower case, so the SIM country is set that
        // way.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry.toLowerCase());
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_signin).performClick();
        return Robolectric.buildActivity(StartValidateTelephone.class,
                assertStarted(welcome, StartValidateTelephone.class)).setup().get();
    }

    /** From the welcome screen to the code sent, the country preselected from the SIM. */
    private StartValidateTelephone requestCode(String simCountry, String number) {
        StartValidateTelephone screen = openSignIn(simCountry);
        sendNumber(screen, number);
        // A visible code field shows that the number was accepted and a code was sent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_code_match).getVisibility());
        return screen;
    }

    private static void sendNumber(StartValidateTelephone screen, String number) {
        type(screen, R.id.input_telephone, number);
        screen.findViewById(R.id.btn_accept).performClick();
        // Accept opens a confirm dialog for the number; its positive button sends the code.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private void enterRightCode(StartValidateTelephone screen, String phone) {
        // lastCode gives the code most recently sent to this number. The accept click leads to a
        // dialog whose positive button moves on, so both steps are idled.
        type(screen, R.id.input_code_match, PhoneAuthProvider.lastCode(phone));
        screen.findViewById(R.id.btn_accept).performClick();
        AppHost.idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.idle();
    }

    /** Gallery or camera: PickerActivity's request answered with data, then the upload finished. */
    private void pick(Activity screen, Intent data) {
        // Builds the PickerActivity the screen started. The picker's own for-result request, to
        // the gallery or the camera, is answered with RESULT_OK and the given data.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class,
                assertStarted(screen, PickerActivity.class)).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, data);
        AppHost.idle();
        // The picker finishes once it has passed the result back.
        assertTrue(picker.isFinishing());
    }

    private File jpeg() throws Exception {
        File file = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8 by 8 JPEG at quality 90, so the bytes decode as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> expected) {
        // Takes the next plain start. If nothing was started, next is null and getComponent
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int which) {
        // Clicks a button on the latest framework AlertDialog, then idles for the work behind that
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        AppHost.idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
