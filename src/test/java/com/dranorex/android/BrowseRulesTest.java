/*
 * Checks the edge rules behind browsing cards on MainActivity, using Robolectric and the
 * BrowseBase fixture. It covers which card the gender and online filters show and how next wraps
 * to the first card, and when distance text appears. It also covers how likes are written, what a
 * guest may do, how location is asked for and written, and how the queries stop when nothing is
 * left to show. Tests set filter preferences or Firestore documents first, then start the activity
 * for a member or a guest. They tap views by id and assert on shown text, toasts, dialogs and
 * stored documents.
 */
package com.dranorex.android;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.dranorex.android.users.Users;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browse jobs rest on: the cursor, ordering, distance text, first like, guests, location without permission, the last favourite. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest extends BrowseBase {

    @Test
    public void genderFilterSkipsOwnCardAndWrapsToTheFirst() {
        // The filter preference is written before main() so the first query already reads it. The
        // second next returns to the first name, which shows that the card list wraps instead of
        // ending.
        prefs(FILTER).edit().putString("user_args_dranorex", "f").apply();
        MainActivity main = main(LAILA);
        assertEquals("سارة", name(main));
        click(main, R.id.nextBtn);
        assertEquals("مريم", name(main));
        click(main, R.id.nextBtn);
        assertEquals("سارة", name(main));
    }

    @Test
    public void onlineFilterOrdersByLastLoginAndSkipsTheMemberJustOnline() {
        // Only the first two cards of the last-login order are checked. Which member counts as
        // just online depends on the fixture's login times.
        prefs(FILTER).edit().putBoolean("user_online_dranorex", true).apply();
        MainActivity main = main(LAILA);
        assertEquals("خالد", name(main));
        click(main, R.id.nextBtn);
        assertEquals("يوسف", name(main));
    }

    @Test
    public void distanceTextOnlyWithNearOnAndWithin150Km() {
        // Two cases both leave the distance text empty: near on with a far cached location, then a
        // close location with near off. main() is called afresh after each preference change so
        // each start reads the new value.
        cacheLocation("31.95", "35.93"); // Amman, 2028 km from Khalid
        prefs(FILTER).edit().putBoolean("user_geo_dranorex", true).apply();
        assertEquals("", text(main(LAILA), R.id.GeoUser));
        cacheLocation("25.1", "55.2"); // 13 km from Khalid
        prefs(FILTER).edit().putBoolean("user_geo_dranorex", false).apply();
        assertEquals("", text(main(LAILA), R.id.GeoUser));
    }

    @Test
    public void firstLikeCreatesTheFavouritesDocumentAndEachLikeKeepsToItsMember() {
        // After the first like, the likes map holds exactly one entry, which shows that the
        // favourites document was created by that like.
        MainActivity main = main(SARA);
        click(main, R.id.likeBtn);
        assertEquals(Collections.singletonMap(KHALID, "like"), likes(SARA));
        click(main, R.id.nextBtn); // Laila, who has visitors
        click(main, R.id.likeBtn);
        click(main, R.id.nextBtn); // Ahmad, who has none
        click(main, R.id.likeBtn);
        // AHMAD's visitors document holds only SARA's entry, so the like on him did not carry over
        // LAILA's visitors from the card before.
        assertEquals(Collections.singletonMap(SARA, "liked####سارة####NOPHOTO"), AppHost.doc("whoshowmyprofile", AHMAD));
    }

    /** The first and next queries must not call each other without end: they stop with the spinner gone and the actions off. */
    @Test
    public void onlyMeInTheFilterEndsTheQueries() {
        // Turning the only other women into men leaves LAILA alone under the female filter, so the
        // first query finds only her own card.
        FirebaseFirestore.getInstance().collection("users").document(SARA).update("gender", "m");
        FirebaseFirestore.getInstance().collection("users").document(MARYAM).update("gender", "m");
        prefs(FILTER).edit().putString("user_args_dranorex", "f").apply();
        AppHost.signIn(LAILA);
        // The activity is only created and started, with no idle, so that an endless chain of
        // queries shows up as settles() returning false instead of hanging the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        assertTrue(settles());
        assertEquals("لا يوجد أعضاء مناسبين لك في الوقت الحالي !", toast());
        assertEquals(View.GONE, main.findViewById(R.id.avi).getVisibility());
        assertFalse(main.findViewById(R.id.likeBtn).isEnabled());
    }

    /** Runs the main looper a task at a time, at most 500: true once it is idle, which an endless chain of queries never is. */
    static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each step runs one queued task, so tasks posted by earlier tasks also count against the
        // 500 cap.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        return looper.isIdle();
    }

    @Test
    public void guestSeesCardsButMustSignInToLike() {
        // A null member starts MainActivity with no one signed in.
        MainActivity main = main(null);
        assertEquals("خالد", name(main));
        click(main, R.id.likeBtn);
        assertEquals("تسجيل/دخول الان", shadowOf(alert()).getTitle().toString());
        // A missing visitors document for KHALID shows that the guest's like tap wrote nothing.
        assertNull(AppHost.doc("whoshowmyprofile", KHALID));
    }

    @Test
    public void withoutPermissionLocationIsAskedForThenWrittenWhenAllowed() {
        // No permission is granted before the start, so the first run can only ask and must keep
        // the stored latitude.
        lastKnownLocation(31.77, 35.21);
        MainActivity main = main(LAILA);
        assertEquals("31.95", field("users", LAILA, "lat"));
        assertNull(new Users(app).GetUserLatitude());
        // After a single start, the ask counter in the LOCATIONASK preferences is 1.
        assertEquals(1, prefs("LOCATIONASK").getInt("asklocation", 0));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);
        // The grant goes to the shadow app first so the activity's permission check passes when it
        // handles the result. 0 in the results array is the platform's granted value.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        AppHost.idle();
        assertEquals("31.77", field("users", LAILA, "lat"));
        assertEquals("31.77", new Users(app).GetUserLatitude());
    }

    @Test
    public void removingTheLastFavouriteLeavesNothingToAct() {
        // SARA's favourites hold only KHALID, so removing him empties them.
        FirebaseFirestore.getInstance().collection("likes").document(SARA).set(Collections.<String, Object>singletonMap(KHALID, "like"));
        MainActivity main = main(SARA);
        drawer(main, R.id.nav_favorite);
        assertEquals("خالد", name(main));
        click(main, R.id.dislikeBtn);
        yes();
        assertEquals("لا يوجد لديك اي اعضاء بالمفضلة!", toast());
        assertEquals(Collections.emptyMap(), likes(SARA));
        // Next is disabled once the favourites list is empty.
        assertFalse(main.findViewById(R.id.nextBtn).isEnabled());
    }
}
