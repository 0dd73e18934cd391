/*
 * Exercises the share and delete buttons on SavedActivity's grid items, started through Fixtures
 * with real files under external storage. Sharing is checked through the chooser intent the
 * activity records. Deleting is checked through the file system, the remaining grid children, the
 * media scanner's paths and the screen finishing after the last item.
 */
package com.seltaza.imageconvertes.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.seltaza.imageconvertes.Activities.SavedActivity;
import com.seltaza.imageconvertes.Fixtures;
import com.seltaza.imageconvertes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

    @Test
    public void shareOffersTheFileAsAContentStream() throws Exception {
        // Paths are listed b then a, so item 1 must share a.png, which ties position to list
        // order.
        SavedActivity activity = Fixtures.startSaved("png", Fixtures.image("b.png"), Fixtures.image("a.png"));

        Fixtures.item(activity, 1).findViewById(R.id.shrBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The stream is a content URI from the file provider under its external_files root, not a
        // file path.
        assertEquals("content://com.seltaza.imageconvertes.provider/external_files/ImageConverter/a.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void sharePdfDeclaresItAsAPdf() throws Exception {
        SavedActivity activity = Fixtures.startSaved("pdf", Fixtures.pdf("a.pdf"));

        Fixtures.item(activity, 0).findViewById(R.id.shrBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // For a pdf, the inner send intent's MIME type changes to match.
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void shareWithNoAppToTakeItSaysSo() throws Exception {
        SavedActivity activity = Fixtures.startSaved("png", Fixtures.image("a.png"));
        // Makes starting an activity fail when nothing resolves the intent, so the share's no-app
        // branch runs.
        shadowOf(activity.getApplication()).checkActivities(true);

        Fixtures.item(activity, 0).findViewById(R.id.shrBtn).performClick();

        assertEquals("No App Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndItsItemAndTheLastClosesTheScreen() throws Exception {
        File first = Fixtures.image("a.png");
        File second = Fixtures.image("b.png");
        SavedActivity activity = Fixtures.startSaved("png", first, second);

        // The viewBtn of an item deletes its file.
        Fixtures.item(activity, 0).findViewById(R.id.viewBtn).performClick();

        assertFalse(first.exists());
        // Runs the posted work so the RecyclerView has laid out again before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.savedRecycler)).getChildCount());
        // The deleted path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getAbsolutePath()));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Removing the only remaining item finishes the screen.
        Fixtures.item(activity, 0).findViewById(R.id.viewBtn).performClick();
        assertFalse(second.exists());
        assertTrue(activity.isFinishing());
    }
}
