/*
 * Displays one file, passed as the intent's data URI, either in a PDF viewer or as an image. It
 * uses the same ad rule as the save screen: a banner loads only for a non-pro user with no whole
 * 23-hour unit of ad-free time left. The "type" extra picks the viewer. "pdf" hides the image view
 * and opens the URI in pdfView; any other value, or none, hides pdfView and lets Glide load the
 * URI into the image view. A missing URI finishes the activity at once.
 */
package com.seltaza.imageconvertes.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seltaza.imageconvertes.PrefKeys;
import com.seltaza.imageconvertes.R;

import java.util.Date;

public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        ImageView imageView = findViewById(R.id.viewImage);

        SharedPreferences preferences = getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE);
        Date today = new Date();
        SharedPreferences prefs = getSharedPreferences(PrefKeys.preferencesName, 0);
        // A missing end time defaults to the same current moment, so the difference is 0 and ads
        // load unless the user is pro.
        long days = prefs.getLong(PrefKeys.adFreeDays, today.getTime());
        long difference = (days - today.getTime());
        // remaining ad-free time, counted in 23-hour units
        int daysBetween = (int) (difference / (1000 * 60 * 60 * 23));

        if (difference <= 0) {
            daysBetween = 0;
        }

        Boolean check = preferences.getBoolean(PrefKeys.proUser, false);

        if (!check && daysBetween <= 0) {
            AdView mAdView = findViewById(R.id.adView3);
            String deviceID1 = "5A52A9E39059559E49C060755DB56D5E";
            String deviceID2 = "5A52A9E39059559E49C060755DB56D5E";
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceID1).addTestDevice(deviceID2).build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView3).setVisibility(View.GONE);
        }

        PDFView pdfView = findViewById(R.id.pdfViewer);

        Uri imageUri = getIntent().getData();

        String showType = getIntent().getStringExtra("type");

        // A null type skips the equals call and takes the image path, the same as any value other
        // than "pdf".
        if (showType!=null){
            if (showType.equals("pdf")) {
                if (imageUri != null) {
                    // The image view is hidden first so only the PDF viewer fills the screen.
                    imageView.setVisibility(View.GONE);
                    pdfView.fromUri(imageUri)
                            .a(true)
                            .b(true)
                            .a(new com.github.barteksc.pdfviewer.c.a(ViewImageActivity.this))
                            .a();
                } else {
                    finish();
                }
            } else {
                if (imageUri != null) {
                    pdfView.setVisibility(View.GONE);
                    Glide.with(ViewImageActivity.this)
                            .load(imageUri).into(imageView);
                } else {
                    finish();
                }
            }
        }else {

            if (imageUri != null) {
                pdfView.setVisibility(View.GONE);
                Glide.with(ViewImageActivity.this)
                        .load(imageUri).into(imageView);
            } else {
                finish();
            }
        }
    }

    /**
     * Finishes the screen; the View parameter lets it serve as a click handler.
     */
    public void goBack(View view) {
        finish();
    }
}
