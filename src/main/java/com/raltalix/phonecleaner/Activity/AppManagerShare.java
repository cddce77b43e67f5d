/*
 * Shows the details of one installed app, passed in as a PackageInfo extra, and lets the user
 * launch that app or share its APK file. onCreate sets up the toolbar, the banner ad and the
 * window flags, binds the views and reads the "info" extra. It then calls setValues, which fills
 * in the label, icon, version and APK path and wires the launch listener, and it hooks the
 * "more_share" button to the FileProvider share. The listener inner classes all read the
 * packageInfo and packname fields, so they work only after onCreate has set them. The rate and
 * share menu items first check for a network connection.
 */
package com.raltalix.phonecleaner.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.Utils.Ad_Global;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

@SuppressLint("NewApi")
public class AppManagerShare extends AppCompatActivity {

    TextView appname_tv;
    TextView open_tv,version_tv, targetsdk_tv, path_tv, update_tv;
    ImageView icon_iv;
    /**
     * Set only from the "info" extra in onCreate; setValues and every share listener read it, so
     * the starting intent must carry a PackageInfo under that key.
     */
    PackageInfo packageInfo;
    /**
     * Copied from packageInfo in setValues and read later by LaunchAppListener when the user taps
     * open.
     */
    String packname;
    Button btn_moreshare;
    Context context;
    /**
     * Container for the banner ad; loadBannerAd hides it, onAdLoaded and onAdOpened show it, and
     * onAdFailedToLoad hides it again.
     */
    RelativeLayout layout;
    /**
     * Builds a smart-size banner for the unit id in resources and places it in the container. When
     * Ad_Global.npaflag is set, the request carries an "npa"="1" network extras bundle for the
     * AdMob adapter.
     */
    private void loadBannerAd() {


        layout = (RelativeLayout) findViewById(R.id.adView);
        // Hidden first so an empty container takes no space until an ad arrives.
        layout.setVisibility(View.GONE);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.ad_banner));
        final AdRequest adRequest;
        if(Ad_Global.npaflag)
        {
            Log.d("NPA",""+Ad_Global.npaflag);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else {
            Log.d("NPA",""+Ad_Global.npaflag);
            adRequest = new AdRequest.Builder().build();
        }
        // The view is attached before loading starts; the listener set just after only affects how
        // visible the container is.
        layout.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                layout.setVisibility(View.VISIBLE);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }
    Toolbar animtoolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_manager_share_activity);
        animtoolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(animtoolbar);
        animtoolbar.setNavigationIcon(R.drawable.back);
        animtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        context=this;
        // Looked up here as well so the field is set even if loadBannerAd throws before its own
        // lookup.
        layout = (RelativeLayout) findViewById(R.id.adView);

        // Any failure while setting up the ad is logged and ignored, so the rest of the screen is
        // still built.
        try {
            loadBannerAd();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Both window flags exist from API 21, so older devices keep the default status bar
        // handling.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        icon_iv=(ImageView) findViewById(R.id.icon_iv);
        appname_tv=(TextView) findViewById(R.id.appname_tv);
        version_tv=(TextView) findViewById(R.id.version_tv);
        path_tv=(TextView) findViewById(R.id.path_tv);
        open_tv=(TextView)findViewById(R.id.open_tv);

        try {

            // getExtras() can be null and the value may not be a PackageInfo; either failure is
            // only logged, leaving packageInfo null.
            packageInfo = (PackageInfo) getIntent().getExtras().get("info");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Needs the views bound above, plus packageInfo from the extra.
        setValues();
        btn_moreshare = (Button) findViewById(R.id.more_share) ;
        // Binds the same view id again, giving the same view as the earlier lookup.
        open_tv=(TextView)findViewById(R.id.open_tv);

        btn_moreshare.setOnClickListener(new ShareFileListener());
    }
    @SuppressLint("NewApi")
    private void setValues() {
        // The label and icon come from the PackageManager using the target app's ApplicationInfo,
        // not this app's.
        final CharSequence appName = getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
        appname_tv.setText(appName);
        Drawable packageIcon = getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
        packname = packageInfo.packageName;
        icon_iv.setImageDrawable(packageIcon);
        open_tv.setOnClickListener(new LaunchAppListener());
        version_tv.setText("Version:"+packageInfo.versionName);

        // sourceDir is the installed APK's path, the same file the share listeners send.
        path_tv.setText(packageInfo.applicationInfo.sourceDir);
    }
    /**
     * Opens the link with any app that handles ACTION_VIEW, in a new task that is kept out of
     * history. If no app handles it, it opens a fixed store web page instead.
     */
    public void uriparse(String link) {
        Uri uri = Uri.parse(link);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        }

    }
    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids: rate opens this app's store page, share returns to the AppManager list, and
        // home closes the screen.
        switch (item.getItemId()) {
            case R.id.rate:
                if(isOnline())
                {
                    uriparse("https://play.google.com/store/apps/details?id="+getPackageName());

                }
                else {
                    Toast.makeText(getApplicationContext(),"No Internet Connection..",Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.share:
                if(isOnline())
                {
                    // With CLEAR_TOP, an existing AppManager in the back stack is brought forward
                    // and the activities above it are finished, instead of a new copy being
                    // stacked.
                    Intent list = new Intent(AppManagerShare.this, AppManager.class);
                    list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(list);
                }
                else {
                    Toast.makeText(getApplicationContext(),"No Internet Connection..",Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network getActiveNetworkInfo returns null, giving false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    class ShareListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            getApplicationContext().getApplicationInfo();
            String str = packageInfo.applicationInfo.sourceDir;
            File p = new File(str);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("*/*");
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(p));
            startActivity(Intent.createChooser(it, "Share app via"));
        }
    }

    class LaunchAppListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            try
            {
                // getLaunchIntentForPackage returns null for packages that have no launcher
                // activity; startActivity then throws, and the empty catch makes the tap do
                // nothing.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packname);
                startActivity(LaunchIntent);
            }
            catch(Exception e)
            {

            }
        }
    }
    /**
     * The APK path is wrapped in a content URI using the "com.raltalix.phonecleaner.provider"
     * authority, which must match a FileProvider declared for this app. The read grant lets the
     * chosen app open that URI.
     */
    class ShareFileListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            getApplicationContext().getApplicationInfo();
            String str = packageInfo.applicationInfo.sourceDir;
            Intent it = new Intent(Intent.ACTION_SEND);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Grant read permission on the shared content URI
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppManagerShare.this, "com.raltalix.phonecleaner.provider", new File(str)));
            it.setType("*/*");
            // The chooser is started with request code 101; no result handling is in this class.
            startActivityForResult(Intent.createChooser(it, "*/*"), 101);
        }
    }
    class BluetoothShareListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            getApplicationContext().getApplicationInfo();
            String str = packageInfo.applicationInfo.sourceDir;
            File p = new File(str);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("*/*");
            it.setPackage("com.android.bluetooth");
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(p));
            startActivity(Intent.createChooser(it, "Share app via"));
        }
    }
    class EmailShareListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            getApplicationContext().getApplicationInfo();
            String str = packageInfo.applicationInfo.sourceDir;
            File p = new File(str);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("*/*");
            it.setPackage("com.google.android.gm");
            it.addFlags(0);
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(p));
            startActivityForResult(Intent.createChooser(it, "Send email..."), 12);
        }
    }
}
