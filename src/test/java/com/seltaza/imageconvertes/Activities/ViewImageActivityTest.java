/*
 * Opens ViewImageActivity the way a user reaches it: start SavedActivity with one file, tap its
 * grid image, and build the viewer from the intent that tap started. Images are checked by pixel
 * colour, PDFs by the bytes the PDF view read through its Uri, and a missing Uri by the screen
 * finishing.
 */
package com.seltaza.imageconvertes.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.seltaza.imageconvertes.Fixtures;
import com.seltaza.imageconvertes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    /** Taps the file's item in SavedActivity's grid and starts the viewer with what that sends. */
    private static ViewImageActivity open(String imageType, File file) throws ReflectiveOperationException {
        SavedActivity saved = Fixtures.startSaved(imageType, file);
        Fixtures.item(saved, 0).findViewById(R.id.savedIV).performClick();
        // getNextStartedActivity gives the intent SavedActivity tried to start, with whatever
        // extras the tap set.
        return Robolectric.buildActivity(ViewImageActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheTappedImageUntilBack() throws Exception {
        ViewImageActivity activity = open("png", Fixtures.image("a.png"));

        assertEquals(Fixtures.COLOUR, Fixtures.awaitImage(activity.findViewById(R.id.viewImage)));
        // An image leaves the PDF view hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pdfViewer).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsAPdfToTheViewer() throws Exception {
        File pdf = Fixtures.pdf("doc.pdf");
        ViewImageActivity activity = open("pdf", pdf);

        assertEquals(View.GONE, activity.findViewById(R.id.viewImage).getVisibility());
        // The PDF view's private document field holds the bytes it read from the Uri, which must
        // match the file exactly.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), (byte[]) Fixtures.field(activity.findViewById(R.id.pdfViewer), "document"));
    }

    @Test
    public void closesWithoutAUriWhateverTheType() {
        for (String type : new String[]{null, "pdf", "png"}) {
            Intent intent = new Intent().putExtra("type", type);
            // The type is the failure message, naming which of the three cases did not finish.
            assertTrue(type, Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get().isFinishing());
        }
    }
}
