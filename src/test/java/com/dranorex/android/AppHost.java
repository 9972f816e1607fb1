/*
 * Prepares the process the way the host would on a device. boot clears FirebaseFirestore and
 * reloads it from stubs/seed.json, registers Picasso's provider, and creates a SinchService whose
 * binder Robolectric returns to any bindService for that component. signIn copies a member's
 * seeded document into the Users preferences and Helper's logged-in User. doc reads a document
 * synchronously by idling the main looper. Store callbacks run only when idle, idleFor or doc
 * drives the looper.
 */
package com.dranorex.android;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dranorex.android.users.User;
import com.dranorex.android.users.Users;
import com.dranorex.android.utils.Helper;
import com.dranorex.android.video.SinchService;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device would do it: the Firestore stand-in filled from stubs/seed.json,
 * Picasso's provider started, and bindService handed SinchService's binder. Used by the start and
 * the tests.
 */
public final class AppHost {

    /**
     * The admin's phone, used as the id of the admin's users and likes documents.
     */
    public static final String ADMIN = "+972500000000";

    private AppHost() {
    }

    public static void boot() throws Exception {
        // Reset before loading, so no write from an earlier test survives into the seed.
        FirebaseFirestore.reset();
        // Opened relative to the working directory and read as UTF-8.
        try (Reader seed = new InputStreamReader(new FileInputStream("stubs/seed.json"), StandardCharsets.UTF_8)) {
            FirebaseFirestore.loadSeed(seed);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The authority is the package name plus ".com.squareup.picasso", the form PicassoProvider
        // is registered under.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // create() runs onCreate; this one instance stays alive for every bind in the test.
        SinchService service = Robolectric.buildService(SinchService.class).create().get();
        // Any bindService for this component gets this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SinchService.class), service.onBind(null));
    }

    /** The local cache a finished phone sign-in leaves (StartValidateTelephone), for the member's document. */
    public static void signIn(String phone) {
        // A phone missing from the seed gives null here, and the first get below then throws.
        Map<String, Object> doc = doc("users", phone);
        Users users = new Users(RuntimeEnvironment.getApplication());
        users.AddUserTelephone(phone);
        users.AddUserName(doc.get("nickname").toString());
        String photo = doc.get("photo").toString();
        // An empty photo field is stored as null, and User below reads back the same value from
        // Users.
        users.AddUserPhoto(photo.isEmpty() ? null : photo);
        users.AddUserCountry(doc.get("country_code").toString());
        users.AddUserGender(doc.get("gender").toString());
        users.AddUserBirthday(doc.get("birthday_year").toString());
        users.AddUserEmail(doc.get("email").toString());
        users.AddUserOnesignal(doc.get("onesignal_id").toString());
        // coins is parsed from its string form, so a non-numeric value throws.
        users.AddUserCoins(Integer.parseInt(doc.get("coins").toString()));
        new Helper(RuntimeEnvironment.getApplication()).setLoggedInUser(new User(phone, doc.get("nickname").toString(),
                users.GetUserPhoto(), null, doc.get("email").toString(), doc.get("onesignal_id").toString(),
                doc.get("gender").toString(), null, null, doc.get("country_code").toString(),
                doc.get("birthday_year").toString(), "1.0", "Phone", "Carrier", "15", doc.get("sort_date").toString()));
    }

    /** A document's fields as the store holds them now, or null. */
    public static Map<String, Object> doc(String collection, String id) {
        // A one-slot array holds the result, since the lambda cannot assign a local variable.
        final Object[] out = new Object[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
                .addOnSuccessListener(snapshot -> out[0] = snapshot.exists() ? snapshot.getData() : null);
        // The success listener runs only during this idle; on a failed read the slot stays null,
        // as it does for a missing document.
        idle();
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) out[0];
        return fields;
    }

    public static void idle() {
        // Runs every main-looper task that is due now; idleFor below also moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
