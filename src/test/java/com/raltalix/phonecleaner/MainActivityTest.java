/*
 * Robolectric tests of MainActivity: start() builds and resumes it and drains the main looper,
 * then the tests read or click its views. Storage figures come from ShadowStatFs stats, which must
 * be registered before start(); a path marked removable makes the SD row appear. Started
 * activities queue on the shadow and startedClass pops one per call, so each click needs its own
 * check, in order.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.raltalix.phonecleaner.Activity.EUSettingActivity;
import com.raltalix.phonecleaner.Activity.AppManager;
import com.raltalix.phonecleaner.Activity.EmptyFolder;
import com.raltalix.phonecleaner.Activity.LargeFiles;
import com.raltalix.phonecleaner.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home screen: storage bars, menu and tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume; idling then runs work posted to the main looper
     * during those steps.
     */
    private MainActivity start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pops the oldest started intent; with none queued the shadow gives null and this throws
     * NullPointerException.
     */
    private static String startedClass(MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void internalStorageBarFillsToUsedPercent() throws Exception {
        // 90 of 100 blocks used: above 80 %, so the bar turns red.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        MainActivity home = start();
        ProgressBar bar = home.findViewById(R.id.phone_memory_progressbar);
        // The bar may reach its value only after later main-looper work, so this waits up to 100
        // rounds of 50 ms, idling each time, and stops once progress reaches 90.
        for (int i = 0; i < 100 && bar.getProgress() < 90; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // ShadowStatFs uses 4096-byte blocks: 90 used blocks are 368640 B = 360.0 KB, and 100
        // blocks are 409600 B = 400.0 KB.
        assertEquals("360.0 KB/400.0 KB", ((TextView) home.findViewById(R.id.phone_memory_size)).getText().toString());
        assertEquals(90, bar.getProgress());
        // Assumes the progress layer is a ClipDrawable over a GradientDrawable; any other drawable
        // there throws ClassCastException.
        ClipDrawable progress = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(home.getResources().getColor(R.color.colorDanger),
                ((GradientDrawable) progress.getDrawable()).getColor().getDefaultColor());
        // No removable volume was registered, so the SD row stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.line_sd).getVisibility());
    }

    @Test
    public void removableVolumeShowsSdCardRow() {
        File storage = new File("/storage");
        // mkdir fails when /storage already exists; the flag keeps the finally block from deleting
        // a directory this test did not make.
        boolean madeStorage = storage.mkdir();
        File card = new File(storage, "test-sd-" + System.nanoTime());
        assertTrue(card.mkdir());
        try {
            ShadowEnvironment.setExternalStorageRemovable(card, true);
            // 50 of 200 blocks free: 150 used is 75 %, and at 4096 B a block that is 600.0 KB of
            // 800.0 KB.
            ShadowStatFs.registerStats(card, 200, 50, 50);
            MainActivity home = start();

            assertEquals(View.VISIBLE, home.findViewById(R.id.line_sd).getVisibility());
            assertEquals("600.0 KB/800.0 KB", ((TextView) home.findViewById(R.id.sd_memory_size)).getText().toString());
            assertEquals(75, ((ProgressBar) home.findViewById(R.id.sd_memory_progressbar)).getProgress());
        } finally {
            card.delete();
            if (madeStorage) {
                storage.delete();
            }
        }
    }

    @Test
    public void menuRatesSharesAndOpensSettings() {
        MainActivity home = start();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.rate, 0);
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        // With a rating of 2 and feedback typed, submitting is expected to send a mailto intent
        // whose text begins with that feedback.
        rating.getRatingBarView().setRating(2);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too slow");
        rating.getFormSumbitTextView().performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:feedback@cleanerapp.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Too slow"));
        // Asking again after a submission shows a toast instead of the dialog.
        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the intent that the chooser wraps under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("delete the empty folder"));

        menu.performIdentifierAction(R.id.settings, 0);
        assertEquals(EUSettingActivity.class.getName(), startedClass(home));
    }

    @Test
    public void tilesOpenTools() {
        MainActivity home = start();
        home.findViewById(R.id.rel).performClick();
        assertEquals(EmptyFolder.class.getName(), startedClass(home));
        home.findViewById(R.id.rel1).performClick();
        assertEquals(LargeFiles.class.getName(), startedClass(home));
        home.findViewById(R.id.lin_apkshare).performClick();
        assertEquals(AppManager.class.getName(), startedClass(home));
    }
}
