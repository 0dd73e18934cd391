package com.seltaza.imageconvertes;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.seltaza.imageconvertes.Activities.SavedActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Files the tests write under external storage, where the file provider's root is. */
public final class Fixtures {

    /** The tests' images are of one colour, which Glide's RGB_565 decoding keeps exact. */
    public static final int COLOUR = 0xFF0000FF;
    /** The colour of res/drawable/pdf.png. */
    public static final int PDF_ICON = 0xFFE65100;

    /**
     * The ImageConverter folder matches the provider path seen in the share URIs. mkdirs returns
     * false when the folder already exists, which is fine here.
     */
    private static File file(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageConverter");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File image(String name) throws IOException {
        // An 8 × 8 image of one colour. PNG is lossless and ignores the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file(name);
    }

    /** No image, so that only the fixed pdf icon can show for it. */
    public static File pdf(String name) throws IOException {
        // Holds only a PDF header, so it has no image to show, and its bytes are compared whole in
        // ViewImageActivityTest.
        return Files.write(file(name).toPath(), "%PDF-1.4\n".getBytes()).toFile();
    }

    /** Starts SavedActivity as the converter does: "path" is a JSON list of the files' paths. */
    public static SavedActivity startSaved(String imageType, File... files) throws ReflectiveOperationException {
        // Robolectric keeps Glide's instance from test to test but drops what it posted to the
        // main looper, so a load left running by an earlier test would stall this one's for ever.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is private and static, hence setAccessible and the null receiver.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // FileProvider keeps the roots it found, though each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Gson writes the Object[] as a JSON array of path strings, in argument order, so grid
        // positions follow the order of the files passed.
        Intent intent = new Intent().putExtra("image_type", imageType)
                .putExtra("path", new Gson().toJson(Arrays.stream(files).map(File::getAbsolutePath).toArray()));
        // setup runs create, start and resume, so the grid is laid out when this returns.
        return Robolectric.buildActivity(SavedActivity.class, intent).setup().get();
    }

    /** The grid item at the position, as SavedActivity's grid shows it. */
    public static View item(SavedActivity activity, int position) {
        // This is a child index. It equals the adapter position only while the first item is on
        // screen, as in these few-item grids.
        return ((RecyclerView) activity.findViewById(R.id.savedRecycler)).getChildAt(position);
    }

    /** A stand-in's private field: the request AdView was given, the document PDFView read. */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Waits for Glide to fill the view and fade in, and gives the colour at its centre. */
    public static int awaitImage(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper so that Glide's callbacks
        // can run.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Drawable drawable = view.getDrawable();
        assertNotNull("image loaded", drawable);
        // Advances the looper clock by one second so the fade-in ends; drawing mid-fade would
        // blend colours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        // The centre pixel of the 8 × 8 draw.
        return bitmap.getPixel(4, 4);
    }
}
