/*
 * Robolectric tests of the consent flow on Splash_Activity and of EUSettingActivity, run against
 * the consent stub, which keeps the status in app preferences and posts its update to the main
 * looper. Robolectric gives each test fresh preferences, but Ad_Global.npaflag is a static that
 * outlives a test, so tests set it before starting. startedAfter advances the paused main-looper
 * clock, which is how the splash's delay before home is measured.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.raltalix.phonecleaner.Activity.EUSettingActivity;
import com.raltalix.phonecleaner.Activity.MainActivity;
import com.raltalix.phonecleaner.Activity.Splash_Activity;
import com.raltalix.phonecleaner.Utils.Ad_Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Consent on the splash, and changing it later in the EU settings. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * getInstance(app) wraps the same preferences the activity writes, so a status read here is
     * the one the activity stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private Splash_Activity startSplash() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Idling delivers the stub's posted consent update, which leads the splash either to show
        // the dialog or to skip it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Runs what is due now, then the given seconds of delayed work; returns the activity started. */
    private Intent startedAfter(Splash_Activity splash, int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the paused clock by the given seconds; successive calls add up, so 2 then 1
        // reaches 3 s.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void lessRelevantAdsChoiceStoresNonPersonalized() {
        // Reset because the static keeps its value from earlier tests.
        Ad_Global.npaflag = false;
        Splash_Activity splash = startSplash();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent next = startedAfter(splash, 3);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(Ad_Global.npaflag);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancellingConsentFinishesWithoutHome() {
        Splash_Activity splash = startSplash();
        ShadowDialog.getLatestDialog().onBackPressed();

        // Even 20 s of clock starts nothing, and the status stays UNKNOWN, so cancelling stores no
        // choice.
        assertNull(startedAfter(splash, 20));
        assertTrue(splash.isFinishing());
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
    }

    @Test
    public void storedConsentSkipsDialog() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Ad_Global.npaflag = false;
        Splash_Activity splash = startSplash();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Ad_Global.npaflag);
        // No home by 2 s but home by 3 s, so the splash's delay is over 2 and at most 3 seconds.
        assertNull(startedAfter(splash, 2));
        assertEquals(MainActivity.class.getName(), startedAfter(splash, 1).getComponent().getClassName());
    }

    @Test
    public void euSettingsSwitchConsent() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        EUSettingActivity settings = Robolectric.buildActivity(EUSettingActivity.class).setup().get();
        RadioButton personalized = settings.findViewById(R.id.rb_personalized);
        RadioButton nonPersonalized = settings.findViewById(R.id.rb_non_personalized);
        assertTrue(personalized.isChecked());
        assertFalse(nonPersonalized.isChecked());

        nonPersonalized.performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(Ad_Global.npaflag);
        personalized.performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(Ad_Global.npaflag);

        // The PERSONALIZED status stored by the last click makes the splash skip its dialog.
        startSplash();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
