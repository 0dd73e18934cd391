/*
 * Drives SavedActivity under Robolectric, starting it through Fixtures.startSaved with files that
 * Fixtures writes. Each test then reads the grid, the rating card, the banner or the preferences
 * the activity leaves behind. Robolectric gives each test a fresh application, so preferences
 * start empty and visit counters only grow within one test.
 */
package com.seltaza.imageconvertes.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltaza.imageconvertes.Fixtures;
import com.seltaza.imageconvertes.PrefKeys;
import com.seltaza.imageconvertes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to set the ad-free time
     * three days either side of now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Opened by PrefKeys.preferencesName, so values written here before a start reach the activity
     * and its counters can be read back after it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE);

    /**
     * Colour at the centre of the image view in the grid child at that position, once Glide has
     * filled it; the position must already be laid out as a child.
     */
    private static int itemColour(SavedActivity activity, int position) throws InterruptedException {
        return Fixtures.awaitImage(Fixtures.item(activity, position).findViewById(R.id.savedIV));
    }

    @Test
    public void showsOneLoadedItemPerPathThreeToARow() throws Exception {
        // Two paths give two items; a span count of 3 puts both on one row.
        SavedActivity activity = Fixtures.startSaved("png", Fixtures.image("a.png"), Fixtures.image("b.png"));

        RecyclerView grid = activity.findViewById(R.id.savedRecycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        assertEquals(Fixtures.COLOUR, itemColour(activity, 0));
        assertEquals(Fixtures.COLOUR, itemColour(activity, 1));
        // The counter goes up by one per opening, here from absent to 1.
        assertEquals(1, prefs.getInt("CroppedCount", 0));

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pdfItemsShowThePdfIcon() throws Exception {
        assertEquals(Fixtures.PDF_ICON, itemColour(Fixtures.startSaved("pdf", Fixtures.pdf("doc.pdf")), 0));
    }

    @Test
    public void withoutPathThereIsNoGridNorCardButTheOpeningCounts() {
        // An intent with no "path" extra gives nothing to show, yet setup still runs onCreate.
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class, new Intent()).setup().get();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.savedRecycler)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ratingLayout).getVisibility());
        // saveCount is not written on this route, so the -1 default comes back, while CroppedCount
        // is still bumped.
        assertEquals(-1, prefs.getInt(PrefKeys.saveCount, -1));
        assertEquals(1, prefs.getInt("CroppedCount", 0));
    }

    @Test
    public void ratingCardShowsOnTheFirstVisitThenEveryFourthUntilRated() throws Exception {
        File image = Fixtures.image("a.png");
        // Five starts with the same file: the card shows on visit 1, hides on visits 2 to 4 and
        // shows again on visit 5.
        for (int visibility : new int[]{View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE}) {
            assertEquals(visibility, Fixtures.startSaved("png", image).findViewById(R.id.ratingLayout).getVisibility());
        }
        // Once rated, four more starts (visits 6 to 9) never show the card, including visit 9,
        // which falls on the same four-visit cycle.
        prefs.edit().putBoolean("Image_Rated", true).apply();
        for (int visit = 0; visit < 4; visit++) {
            assertEquals(View.GONE, Fixtures.startSaved("png", image).findViewById(R.id.ratingLayout).getVisibility());
        }
    }

    @Test
    public void greatThenRateOpensTheStorePage() throws Exception {
        SavedActivity activity = Fixtures.startSaved("png", Fixtures.image("a.png"));
        TextView great = activity.findViewById(R.id.greatRate);
        Button button = activity.findViewById(R.id.rateButton);

        // Choosing the great face turns its label black, and the sad label is checked for its own
        // colour.
        great.performClick();
        assertEquals(Color.BLACK, great.getCurrentTextColor());
        assertEquals(-7105645, ((TextView) activity.findViewById(R.id.sadRate)).getCurrentTextColor());
        // The first press after a face swaps the faces for the rate prompt and relabels the
        // button, but records no rating yet.
        button.performClick();
        assertEquals(View.GONE, great.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateText).getVisibility());
        assertEquals(activity.getString(R.string.rate), button.getText().toString());
        assertFalse(prefs.getBoolean("Image_Rated", false));

        // The second press opens the store page with ACTION_VIEW, and only then is Image_Rated
        // set.
        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.seltaza.imageconvertes", store.getDataString());
        assertTrue(prefs.getBoolean("Image_Rated", false));
    }

    @Test
    public void rateNeedsAFaceAndAfterHappyOnlyHidesTheCard() throws Exception {
        SavedActivity activity = Fixtures.startSaved("png", Fixtures.image("a.png"));
        View button = activity.findViewById(R.id.rateButton);

        // Pressing with no face chosen only raises a toast and leaves the card up.
        button.performClick();
        assertEquals("Please select a quality", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ratingLayout).getVisibility());

        // After the happy face, one press closes the card with thanks, with no store page and no
        // rating recorded.
        activity.findViewById(R.id.happyRate).performClick();
        button.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ratingLayout).getVisibility());
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("Image_Rated", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Starts the given screen with an empty intent and checks its banner: either shown with a
     * request stored by loadAd, or hidden with no request stored.
     */
    private static void assertBanner(boolean loaded, Class<? extends Activity> screen, int id) throws Exception {
        View banner = Robolectric.buildActivity(screen, new Intent()).setup().get().findViewById(id);
        assertEquals(loaded ? View.VISIBLE : View.GONE, banner.getVisibility());
        assertEquals(loaded, Fixtures.field(banner, "request") != null);
    }

    private static void assertBannerOnBothScreens(boolean loaded) throws Exception {
        assertBanner(loaded, SavedActivity.class, R.id.adView2);
        assertBanner(loaded, ViewImageActivity.class, R.id.adView3);
    }

    @Test
    public void newUserOrExpiredAdFreeTimeGetsTheBanner() throws Exception {
        assertBannerOnBothScreens(true);
        // An ad-free time three days in the past counts as expired, so both screens show the
        // banner again.
        prefs.edit().putLong(PrefKeys.adFreeDays, System.currentTimeMillis() - 3 * DAY).apply();
        assertBannerOnBothScreens(true);
    }

    @Test
    public void proUserOrAdFreeTimeAheadGetsNoBanner() throws Exception {
        // An end time three days ahead hides the banner on both screens.
        prefs.edit().putLong(PrefKeys.adFreeDays, System.currentTimeMillis() + 3 * DAY).apply();
        assertBannerOnBothScreens(false);
        // With the time removed, the pro flag alone hides it.
        prefs.edit().remove(PrefKeys.adFreeDays).putBoolean(PrefKeys.proUser, true).apply();
        assertBannerOnBothScreens(false);
    }
}
