/*
 * Shows the files produced by a save as a three-column grid and, on some visits, a rating card.
 * onCreate decides from preferences whether to load a banner ad, bumps a crop counter, and decodes
 * the "path" extra from a JSON string array into the list that ImageAdapter displays. It also uses
 * a save counter to choose whether the rating card appears. quality and rateAction are click
 * handlers that share the greatSelected, otherSelected and ratingShown flags: quality records and
 * highlights a choice, and rateAction moves the card from choosing to either a store link or a
 * thank-you.
 */
package com.seltaza.imageconvertes.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltaza.imageconvertes.PrefKeys;
import com.seltaza.imageconvertes.R;
import com.seltaza.imageconvertes.adapters.ImageAdapter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class SavedActivity extends AppCompatActivity {

    /**
     * Raw JSON text of the path list from the launching intent; when the extra is absent it is
     * null, and neither the grid nor the rating card is set up.
     */
    String pathsJson;

    /**
     * Once quality has run, exactly one of greatSelected and otherSelected is true; until then
     * both are false, which rateAction treats as no choice made.
     */
    Boolean greatSelected = false;
    boolean otherSelected = false;
    /**
     * Set by rateAction after the choice step, so the next click on the great path opens the store
     * instead of repeating that step.
     */
    boolean ratingShown = false;
    TextView greatRateText, happyRateText, sadRateText;
    TextView titleText;
    TextView rateLabel;
    ImageView ratingImage;
    CardView ratingCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        pathsJson = getIntent().getStringExtra("path");
        String imageType = getIntent().getStringExtra("image_type");

        SharedPreferences preferences = getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE);
        Date today = new Date();
        SharedPreferences prefs = getSharedPreferences(PrefKeys.preferencesName, 0);
        // With no stored end time the default is the same current moment, so the difference is
        // exactly 0 and ads load unless the user is pro.
        long days = prefs.getLong(PrefKeys.adFreeDays, today.getTime());
        long difference = (days - today.getTime());
        // remaining ad-free time, counted in 23-hour units
        int daysBetween = (int) (difference / (1000 * 60 * 60 * 23));

        // The division truncates, so a remainder under one unit counts as 0: with 10 hours left,
        // 36,000,000 / 82,800,000 gives 0 and ads load. A negative difference is clamped here to 0
        // as well.
        if (difference <= 0) {
            daysBetween = 0;
        }

        Boolean check = preferences.getBoolean(PrefKeys.proUser, false);

        // Ads load only for a non-pro user with no whole unit of ad-free time left; otherwise the
        // banner is removed from the layout.
        if (!check && daysBetween <= 0) {
            AdView mAdView = findViewById(R.id.adView2);
            String deviceID1 = "5A52A9E39059559E49C060755DB56D5E";
            String deviceID2 = "5A52A9E39059559E49C060755DB56D5E";
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceID1).addTestDevice(deviceID2).build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView2).setVisibility(View.GONE);
        }

        // Counted on every run of onCreate, whether or not paths were passed.
        int value = getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).getInt("CroppedCount", 0);
        getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).edit().putInt("CroppedCount", value + 1).apply();


        greatRateText = findViewById(R.id.greatRate);
        happyRateText = findViewById(R.id.happyRate);
        sadRateText = findViewById(R.id.sadRate);
        titleText = findViewById(R.id.textView);
        rateLabel = findViewById(R.id.rateText);
        ratingImage = findViewById(R.id.imageView);
        ratingCard = findViewById(R.id.ratingLayout);
        ratingCard.setVisibility(View.GONE);

        if (pathsJson != null) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic List<String> type, so Gson builds
            // a list of strings.
            Type type = new TypeToken<List<String>>() {
            }.getType(); // perform json to list conversion

            List<String> imagePaths = gson.fromJson(pathsJson, type);
            RecyclerView recyclerView = findViewById(R.id.savedRecycler);
            recyclerView.setLayoutManager(new GridLayoutManager(SavedActivity.this, 3));
            recyclerView.setHasFixedSize(true);

            ImageAdapter adapter = new ImageAdapter(SavedActivity.this, imagePaths, imageType);
            recyclerView.setAdapter(adapter);

            // SaveCount reads -1 before its first write. Traced: -1 shows the card and stores 1;
            // visits at 1, 2 and 3 store 2, 3 and 4; at 4 the card shows and the count resets to
            // 1. So the card appears on the first visit and every fourth after. Once Image_Rated
            // is true the counter only grows and the card stays hidden.
            int saveCount = getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).getInt(PrefKeys.saveCount, -1);
            if ((saveCount != -1 && saveCount <= 3) || getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).getBoolean("Image_Rated", false)) {
                getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).edit().putInt(PrefKeys.saveCount, saveCount + 1).apply();
            } else {
                ratingCard.setVisibility(View.VISIBLE);
                getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).edit().putInt(PrefKeys.saveCount, 1).apply();
            }
        }


    }

    /**
     * Finishes the screen; the View parameter lets it serve as a click handler.
     */
    public void goBack(View view) {
        finish();
    }


    /**
     * Handles the card's button in two steps. With no choice made, it only asks for one. On the
     * first click after a choice it hides the title and faces. A great choice then relabels the
     * button and shows the store prompt, while any other choice hides the card with a thank-you. A
     * second click after a great choice opens the store listing and stores Image_Rated, which
     * keeps the card off later visits.
     */
    public void rateAction(View v) {
        if (ratingShown && greatSelected) {

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.seltaza.imageconvertes"));
            startActivity(myIntent);

            Toast.makeText(SavedActivity.this, "Thank you for your rating", Toast.LENGTH_SHORT).show();
            getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE).edit().putBoolean("Image_Rated", true).apply();
        } else {
            if (greatSelected || otherSelected) {
                ratingShown = true;
                titleText.setVisibility(View.GONE);
                greatRateText.setVisibility(View.GONE);
                happyRateText.setVisibility(View.GONE);
                sadRateText.setVisibility(View.GONE);
                if (greatSelected) {
                    ((Button) v).setText(R.string.rate);
                    ratingImage.setVisibility(View.VISIBLE);
                    rateLabel.setVisibility(View.VISIBLE);
                } else {
                    ratingCard.setVisibility(View.GONE);
                    Toast.makeText(SavedActivity.this, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please select a quality", Toast.LENGTH_SHORT).show();
                ratingShown = false;
            }
        }
    }

    /**
     * greatRate counts as great; any other view id, including happyRate and sadRate, counts as
     * other.
     */
    public void quality(View v) {
        if (v.getId() == R.id.greatRate) {
            greatSelected = true;
            otherSelected = false;
        } else {
            otherSelected = true;
            greatSelected = false;
        }

        // Repaints all three faces so only the tapped one has its active drawable and black text;
        // the other two get their not_active drawables and the same fixed color value.
        switch (v.getId()) {
            case R.id.greatRate:
                greatRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_in_love), null, null);
                greatRateText.setTextColor(Color.BLACK);
                happyRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_happy_not_active), null, null);
                happyRateText.setTextColor(-7105645);
                sadRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sad_not_active), null, null);
                sadRateText.setTextColor(-7105645);
                break;
            case R.id.happyRate:
                happyRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_happy), null, null);
                happyRateText.setTextColor(Color.BLACK);
                greatRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_in_love_not_active), null, null);
                greatRateText.setTextColor(-7105645);
                sadRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sad_not_active), null, null);
                sadRateText.setTextColor(-7105645);
                break;
            case R.id.sadRate:
                sadRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_sad), null, null);
                sadRateText.setTextColor(Color.BLACK);
                greatRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_in_love_not_active), null, null);
                greatRateText.setTextColor(-7105645);
                happyRateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_happy_not_active), null, null);
                happyRateText.setTextColor(-7105645);
                break;
        }
    }

}
