/*
 * Runs the splash screen: a frame animation plays while the ad consent state is fetched, an
 * interstitial is requested as personalized or not, and the app then moves on to MainActivity. The
 * Ad_Show flag gates every path. The 15-second fallback, the 3-second wait after a failed load and
 * the ad listener navigate or show only while it is true. GoToMainScreen clears it, so later paths
 * do not start the main screen again.
 */
package com.raltalix.phonecleaner.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.TwoButtonDialogListener;
import com.raltalix.phonecleaner.Utils.Ad_Global;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class Splash_Activity extends AppCompatActivity {
    ImageView spalsh_img;
    AnimationDrawable frameAnimation;
    Context context;
    private WeakReference<Splash_Activity> splash_activityWeakReference;
    Splash_Activity splash_activity;
    private InterstitialAd interstitialAd;
    /**
     * Also cleared while the consent dialog waits; afternpa sets it again from isFinishing.
     */
    boolean Ad_Show = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // Window features must be requested before content is set, so this comes before
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            spalsh_img = (ImageView)findViewById(R.id.imgsplash);
            spalsh_img.setBackground(null);
            spalsh_img.setBackground(getResources().getDrawable(R.drawable.splash_animation));

            frameAnimation = (AnimationDrawable) spalsh_img.getBackground();
            frameAnimation.start();
            splash_activity = this;
            splash_activityWeakReference = new WeakReference<>(splash_activity);
            // Fallback: after 15 s the splash moves on unless Ad_Show has been cleared, either by
            // the open consent dialog, by a showing ad or by earlier navigation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(Ad_Show) {
                        GoToMainScreen();
                    }
                }
            }, 15000);
            context=this;
            fornpa();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the consent state for the publisher ids in Ad_Global, then sets Ad_Global.npaflag
     * and calls afternpa. Inside the EEA or an unknown place, PERSONALIZED gives personalized ads
     * and NON_PERSONALIZED non-personalized ones, while UNKNOWN opens the consent dialog instead.
     * Elsewhere ads are personalized. If the update fails, Ad_Global.setnpa is called and loading
     * goes on.
     */
    public void fornpa(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(Ad_Global.publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus",consentStatus.toString());
                Log.d("conse",""+ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown());
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if( ConsentInformation.getInstance(context).getConsentStatus()== ConsentStatus.PERSONALIZED )
                    {
                        Ad_Global.npaflag=false;
                        afternpa();
                    }
                    if ( ConsentInformation.getInstance(context).getConsentStatus()== ConsentStatus.NON_PERSONALIZED )
                    {
                        Ad_Global.npaflag=true;
                        afternpa();
                    }
                    if ( ConsentInformation.getInstance(context).getConsentStatus()== ConsentStatus.UNKNOWN )
                    {
                        // Holding Ad_Show false keeps the 15-second fallback from leaving the
                        // splash while the user decides.
                        Ad_Show=false;
                        // Dialog Personalization
                        try {
                            // The callback may arrive after the activity is closing, when showing
                            // a dialog on it would fail.
                            if(splash_activityWeakReference.get()!=null&&!splash_activityWeakReference.get().isFinishing()) {
                                showDialog();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    Ad_Global.npaflag=false;
                    afternpa();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Ad_Global.setnpa(Splash_Activity.this);
                afternpa();
            }
        });

    }
    /**
     * Builds the ad request, adding the "npa" = "1" extra for the AdMob adapter when
     * non-personalized ads are required, and starts loading the ad with the unit id from
     * Ad_Global.
     */
    public void afternpa(){
        AdRequest request;
        if(Ad_Global.npaflag){
            Log.d("NPA",""+Ad_Global.npaflag);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            Log.d("NPA",""+Ad_Global.npaflag);
            request=new AdRequest.Builder().build();
        }

        interstitialAd=new InterstitialAd(this);

        interstitialAd.setAdUnitId(Ad_Global.AD_Full);

        interstitialAd.loadAd(request);
        // Re-enables navigation, since the consent path may have cleared this flag, unless the
        // splash has already gone on to the main screen.
        Ad_Show = !isFinishing();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad is shown only while Ad_Show holds, so an ad that loads after the splash
                // has moved on is dropped. Clearing the flag first stops the fallback timers from
                // navigating under the open ad, and closing the ad then leads on.
                if (interstitialAd.isLoaded()) {
                    if(Ad_Show) {
                        Ad_Show = false;
                        interstitialAd.show();
                    }
                }

            }
            @Override
            public void onAdFailedToLoad(int i) {
                // After a failed load the splash waits 3 s, then leaves unless something else has
                // already navigated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Ad_Show) {
                            GoToMainScreen();
                        }

                    }
                }, 3000);
            }

            @Override
            public void onAdClosed() {
                GoToMainScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }
    /**
     * Clears Ad_Show first so any pending fallback or retry finds it false, then opens the main
     * screen, stops the animation and closes the splash.
     */
    private void GoToMainScreen(){
        try {
            Ad_Show=false;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            frameAnimation.stop();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancel closes the splash without opening the main screen. OK saves the chosen consent
     * status, calls Ad_Global.setnpa and resumes ad loading, which turns Ad_Show back on.
     */
    private void showDialog() {
        Ad_Global.showPersonalizeDialog(true,this, getString(R.string.app_name),getString(R.string.app_description1),getString(R.string.app_description2) ,getString(R.string.app_description3), new TwoButtonDialogListener() {
            @Override
            public void onCancel() {
                    finish();

            }

            @Override
            public void onOk(boolean isPersonalized) {
                //disagree iff isPersonalized=false
                if (isPersonalized) {
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
                Ad_Global.setnpa(Splash_Activity.this);
                afternpa();
            }
        });

    }
}
