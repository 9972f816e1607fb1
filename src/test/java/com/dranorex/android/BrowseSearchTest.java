/*
 * Drives the favourites page and the search flow end to end. Favourites are opened from the
 * drawer. Search fills SearchActivity's dropdown fields, taps search and builds SearchResults from
 * the intent that search started. form() and results() keep that order and drain the started
 * intents, so the next started() call finds the activity the test expects. add() copies YOUSEF's
 * users document to make further members that each differ in a few fields. Tests cover cycling,
 * removal, failed network reads and deletes, the distance field's check, liking, reporting and
 * sharing a result, and searches that end with nothing to show.
 */
package com.dranorex.android;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dranorex.android.users.ProfileShowUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (drawer -> UsersFavorite) and search (drawer -> SearchActivity -> SearchResults). */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest extends BrowseBase {

    @Test
    public void favouritesCycleRemoveReportAndShare() throws Exception {
        // Only the two favourites get photos, so sharing has a picture whichever card comes
        // second.
        givePhoto(SARA);
        givePhoto(AHMAD);
        MainActivity main = main(LAILA);
        drawer(main, R.id.nav_favorite);
        // The order of favourites is not fixed, so the two names are compared as a set and later
        // steps follow whichever came first.
        String first = name(main);
        click(main, R.id.nextBtn);
        String second = name(main);
        assertEquals(new HashSet<>(Arrays.asList("سارة", "أحمد")), new HashSet<>(Arrays.asList(first, second)));
        click(main, R.id.nextBtn);
        assertEquals(first, name(main));
        click(main, R.id.dislikeBtn);
        yes();
        assertEquals("تم الحذف من المفضلة !", toast());
        // The member left is the one not removed, worked out from the first name shown.
        String left = first.equals("سارة") ? AHMAD : SARA;
        // Turning the key set into a list checks that exactly that one key remains.
        assertEquals(Arrays.asList(left), Arrays.asList(likes(LAILA).keySet().toArray()));
        assertEquals(second, name(main));
        report(main);
        assertEquals("1", field("users", left, "reports"));
        assertEquals("1", field("users", LAILA, "reports_out"));
        assertShared(main, second);
    }

    @Test
    public void favouriteRemovalThatFailsKeepsTheFavouriteAndItsCard() {
        MainActivity main = main(LAILA);
        drawer(main, R.id.nav_favorite);
        String shown = name(main);
        // With the network off the delete fails. The network is turned back on before the checks
        // that follow.
        FirebaseFirestore.getInstance().disableNetwork();
        click(main, R.id.dislikeBtn);
        yes();
        assertEquals("هناك مشكلة بالحذف من المفضلة - لم يتم الحذف !", toast());
        FirebaseFirestore.getInstance().enableNetwork();
        // Both fixture favourites remain and the same card is still shown.
        assertEquals(2, likes(LAILA).size());
        assertEquals(shown, name(main));
    }

    @Test
    public void searchRefusesAnEmptyFieldThenFindsAMemberNearby() {
        MainActivity main = main(LAILA);
        // The distance field, passed last, is left empty so the form's check blocks the search.
        SearchActivity form = form(main, "1990", "2000", "فلسطين", "ذكر", "");
        click(form, R.id.btn_search);
        assertEquals("اختر البعد بالكيلو متر", ((TextView) form.findViewById(R.id.spnr_kelometer)).getError().toString());
        // No started activity proves that the empty field stopped the search.
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no cached location, a search with a distance warns and then finishes once the
        // dialog is confirmed.
        cacheLocation(null, null);
        SearchResults closed = results(form, "100 كيلو متر"); // a distance but no location: warned, closed
        yes();
        assertTrue(closed.isFinishing());
        cacheLocation("31.95", "35.93");
        SearchResults results = results(form, "100 كيلو متر");
        assertEquals("يوسف", name(results));
        assertEquals("فلسطين", text(results, R.id.locationNameTxt));
        // The distance is computed from the cached location to the match and shown with four
        // decimals.
        assertEquals("يبعد عن موقعك حوالي 69.1181 كيلو متر أو أقل", text(results, R.id.GeoUser));
        click(results, R.id.callBtn);
        // The call button opens ProfileShowUser with the shown member's id as an extra.
        assertEquals(YOUSEF, started(ProfileShowUser.class).getStringExtra("getuserid_phone"));
    }

    @Test
    public void searchResultCanBeLikedReportedAndShared() throws Exception {
        // Giving YOUSEF a photo lets assertShared find one to share.
        givePhoto(YOUSEF);
        SearchResults results = results(form(main(LAILA), "1990", "2000", "فلسطين", "ذكر", ""), "100 كيلو متر");
        click(results, R.id.likeBtn);
        assertEquals("like", likes(LAILA).get(YOUSEF));
        // The visitor entry joins liked, LAILA's name and NOPHOTO with #### separators.
        assertEquals("liked####ليلى####NOPHOTO", field("whoshowmyprofile", YOUSEF, LAILA));
        report(results);
        assertEquals("1", field("users", YOUSEF, "reports"));
        assertShared(results, "يوسف");
    }

    @Test
    public void searchLikeWhoseReadFailsIsRefusedAndKeepsTheEarlierLikes() {
        SearchResults results = results(form(main(LAILA), "1990", "2000", "فلسطين", "ذكر", ""), "100 كيلو متر");
        FirebaseFirestore.getInstance().disableNetwork();
        // performClick is used with no idle in between, so the read is issued while offline and
        // only answered after the idle below.
        results.findViewById(R.id.likeBtn).performClick(); // the read of her likes fails...
        FirebaseFirestore.getInstance().enableNetwork(); // ...and the network is back before its answer
        AppHost.idle();
        assertEquals("هناك مشكلة بالاضافة للمفضلة - لم تتم الاضافة !", toast());
        // LAILA's two fixture likes stay as they were.
        assertEquals(2, likes(LAILA).size());
    }

    /** Each like goes to the card tapped, with that member's own visitors, even when next follows at once. */
    @Test
    public void searchLikesKeepToTheirMembers() {
        // This extra match already has AHMAD as a visitor. If a like carried another card's
        // visitors, that entry would turn up in YOUSEF's document, which the last check rules out.
        add("+970590000004", "m", "1995", 31.9);
        FirebaseFirestore.getInstance().collection("whoshowmyprofile").document("+970590000004")
                .set(Collections.<String, Object>singletonMap(AHMAD, "visited####أحمد####NOPHOTO"));
        SearchResults results = results(form(main(LAILA), "1990", "2000", "فلسطين", "ذكر", ""), "100 كيلو متر");
        click(results, R.id.likeBtn);
        click(results, R.id.nextBtn); // Yousef
        // The like is tapped with no idle and next follows at once, so the like must keep the
        // member it was tapped on even though the card has already changed.
        results.findViewById(R.id.likeBtn).performClick();
        click(results, R.id.nextBtn); // before the likes are read
        assertEquals("like", likes(LAILA).get(YOUSEF));
        assertEquals(Collections.singletonMap(LAILA, "liked####ليلى####NOPHOTO"), AppHost.doc("whoshowmyprofile", YOUSEF));
    }

    /** Nothing matches, or only the member herself: the search ends with the spinner gone and the actions off. */
    @Test
    public void searchWithNothingToShowEndsWithTheActionsOff() {
        MainActivity main = main(LAILA);
        // The first search asks for a country with no matching members.
        assertEnded(results(form(main, "1990", "2000", "السعودية", "ذكر", ""), "100 كيلو متر"));
        assertEquals("لم يتم الحصول على أي نتائج بحث - حاول مجددا !", toast());
        // The second search can match only LAILA herself. Its distance is filled by form(), so the
        // button is clicked directly instead of through results().
        click(form(main, "1990", "2000", "الأردن", "انثى", "100 كيلو متر"), R.id.btn_search);
        // The results activity is only created, not set up, so settles() can check that its
        // queries stop instead of calling each other without end.
        SearchResults self = Robolectric.buildActivity(SearchResults.class, started(SearchResults.class)).create().get();
        assertTrue(BrowseRulesTest.settles());
        assertEnded(self);
    }

    private static void assertEnded(SearchResults results) {
        // This is the ended state shared by both cases: spinner hidden and like disabled.
        assertEquals(View.GONE, results.findViewById(R.id.avi).getVisibility());
        assertFalse(results.findViewById(R.id.likeBtn).isEnabled());
    }

    /** Rules: the query keeps to country, gender and the birth-year range; the radius drops a far match; the last wraps to the first. */
    @Test
    public void searchKeepsToRangeAndRadiusAndWraps() {
        add("+970590000001", "m", "1995", 0.0);   // too far
        add("+970590000002", "m", "1985", 31.9);  // born before the range
        add("+970590000003", "f", "1995", 31.9);  // other gender
        // None of the three added members passes, so YOUSEF is the only result and next wraps back
        // to him.
        SearchResults results = results(form(main(LAILA), "1990", "2000", "فلسطين", "ذكر", ""), "100 كيلو متر");
        assertEquals("يوسف", name(results));
        click(results, R.id.nextBtn);
        assertEquals("يوسف", name(results));
    }

    /** Drawer search with the member's cached location (Amman); fields filled as their dropdowns would. */
    private SearchActivity form(MainActivity main, String... values) {
        // The location is cached before search opens, so results() has one unless a test clears it
        // in between.
        cacheLocation("31.95", "35.93");
        drawer(main, R.id.nav_search);
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        int[] ids = {R.id.spnr_agefrom, R.id.spnr_ageto, R.id.spnr_country, R.id.spnr_gender, R.id.spnr_kelometer};
        // setText with filtering off sets each field as a chosen dropdown item would, without
        // opening the list. Values follow the order of ids: from-year, to-year, country, gender,
        // distance. The loop after it drains every started intent left over.
        for (int i = 0; i < ids.length; i++) ((AutoCompleteTextView) form.findViewById(ids[i])).setText(values[i], false);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return form;
    }

    private SearchResults results(SearchActivity form, String km) {
        ((AutoCompleteTextView) form.findViewById(R.id.spnr_kelometer)).setText(km, false);
        // The distance is set again before each search, so one form can be searched with different
        // distances.
        click(form, R.id.btn_search);
        // The results activity is set up from the started intent and idled so its query has
        // answered before the test reads the card.
        SearchResults results = Robolectric.buildActivity(SearchResults.class, started(SearchResults.class)).setup().get();
        AppHost.idle();
        return results;
    }

    /** A member in Palestine like Yousef, with other gender, birth year and latitude. */
    private void add(String phone, String gender, String year, double lat) {
        // Copying YOUSEF's document keeps country and the other fields, so only the fields set
        // below differ.
        Map<String, Object> member = new HashMap<>(AppHost.doc("users", YOUSEF));
        member.put("user_id_phone", phone);
        member.put("gender", gender);
        member.put("birthday_year", year);
        member.put("lat", lat);
        FirebaseFirestore.getInstance().collection("users").document(phone).set(member);
        // The idle lets the write land before any search runs.
        AppHost.idle();
    }
}
