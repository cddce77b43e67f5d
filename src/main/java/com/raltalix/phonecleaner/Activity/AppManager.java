/*
 * Lists installed non-system apps other than this one and opens a share screen for the one tapped,
 * with AdMob banner and interstitial ads around it. onCreate starts both ad loads, then runs
 * ApkList, which fills packageList2 off the main thread through refreshpackage and binds it to the
 * list through ShareApk_Adapter. Tapping a row sends its PackageInfo to AppManagerShare. Each
 * result that reaches onActivityResult is counted; once the count reaches TotalCount the list is
 * rebuilt and isAppDeleted is set, so the next back press first tries the interstitial loaded at
 * start.
 */
package com.raltalix.phonecleaner.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.phonecleaner.Adapter.ShareApk_Adapter;
import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.Utils.Ad_Global;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AppManager extends AppCompatActivity {

    /**
     * Set only after the list has been rebuilt in onActivityResult; only then does onBackPressed
     * try the interstitial.
     */
    public boolean isAppDeleted = false;
    /**
     * Builds a smart banner in the adView container, which stays hidden until an ad loads or opens
     * and is hidden again if loading fails. When Ad_Global.npaflag is set, the request carries
     * npa=1 in the AdMob network extras, the ad library's switch for non-personalized ads.
     */
    private void loadBannerAd(){
        final RelativeLayout layout = findViewById(R.id.adView);
        layout.setVisibility(View.GONE);

        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.ad_banner));

        AdRequest adRequest = null;

        if (Ad_Global.npaflag) {
            Log.d("NPA",""+Ad_Global.npaflag);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            Log.d("NPA",""+Ad_Global.npaflag);
            adRequest = new AdRequest.Builder().build();
        }
        layout.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                layout.setVisibility(View.VISIBLE);
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    PackageInfo packageinfo;
    PackageManager packageManager;
    List<PackageInfo> packageList;
    List<PackageInfo> packageList2;
    ListView list;
    /**
     * currentCount counts results in onActivityResult and TotalCount is the threshold; with
     * TotalCount still at 0, the first result already meets currentCount >= TotalCount.
     */
    public int currentCount = 0;
    public int TotalCount = 0;
    ShareApk_Adapter adapter;
    AdapterView adapterView;
    Context context;
    TextView txt;
    public int appCount = 0;
    TextView delete;
    int pos;
    Toolbar animtoolbar;
    RelativeLayout layout;
    RelativeLayout relProgress;
    InterstitialAd mInterstitialAd1;
    InterstitialAd admob_interstitial;

    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_manager_list_activity);
        // Ad setup errors are swallowed here so that a failing ad library does not stop the app
        // list from loading.
        try {
            LoadAd();
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        animtoolbar = findViewById(R.id.toolbar);
        relProgress = findViewById(R.id.relProgress);
        setSupportActionBar(animtoolbar);
        animtoolbar.setNavigationIcon(R.drawable.back);
        animtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // context must be set before ApkList runs, because refreshpackage and onPostExecute both
        // read it.
        context = this;
        new ApkList().execute("");
    }


    /**
     * True when the FLAG_SYSTEM bit is set in the app's flags, whatever other bits are present.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Queries every installed package and rebuilds packageList2 as a new list of the non-system
     * packages whose name differs from this app's own, so the app never lists itself. Called off
     * the main thread by ApkList and on the main thread by onActivityResult.
     */
    public void refreshpackage() {
        packageManager = getPackageManager();
        packageList = packageManager.getInstalledPackages(0);
        packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        packageList2 = new ArrayList<PackageInfo>();
        for (PackageInfo packageInfo : packageList) {
            if (!isSystemPackage(packageInfo) && !packageInfo.packageName.equals(context.getPackageName())) {
                packageList2.add(packageInfo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes through super in both cases; the interstitial is only attempted
        // once the list was rebuilt.
        if (isAppDeleted){
            BackPressedAd();
        }
        super.onBackPressed();
    }


    /**
     * Opens the link with flags for a separate document and task without history; if no activity
     * can handle it, a fixed store web page is opened instead, and a failure there is not caught.
     */
    public void uriparse(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        }
    }

    /**
     * Rate and share need a network connection; offline they only show a toast.
     */
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.rate:
                if (isOnline()) {
                    uriparse("https://play.google.com/store/apps/details?id=" + getPackageName());
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent intent = new Intent(this, AppManagerShare.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Returns false when there is no active network or it is neither connected nor connecting.
     */
    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * onPreExecute shows the progress view, doInBackground loads the package list off the main
     * thread, and onPostExecute, back on the main thread, hides the progress and binds
     * packageList2 to the list view.
     */
    private class ApkList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            AppManager.this.refreshpackage();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            relProgress.setVisibility(View.GONE);
            AppManager.this.list = (ListView) AppManager.this.findViewById(R.id.applist);
            // The cast to Activity relies on context being this activity, as set in onCreate.
            AppManager.this.adapter = new ShareApk_Adapter((Activity) AppManager.this.context, AppManager.this.packageList2, AppManager.this.packageManager);
            AppManager.this.list.setAdapter(AppManager.this.adapter);
            AppManager.this.list.setOnItemClickListener(new ItemClickListener());
        }

        @Override
        protected void onPreExecute() {
            relProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd1.loadAd(adRequest);
    }

    /**
     * Stores the tapped position and package, then passes the PackageInfo as the parcelable "info"
     * extra to AppManagerShare.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AppManager.this.pos = position;
            AppManager.this.packageinfo = (PackageInfo) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(AppManager.this, AppManagerShare.class);
            intent.putExtra("info", AppManager.this.packageinfo);
            AppManager.this.startActivity(intent);
        }
    }

    /**
     * Counts each returned result; once currentCount reaches TotalCount the package list is
     * queried again on the main thread and a new adapter replaces the old one, so removed apps
     * drop out of the list. A RESULT_OK result also shows the uninstall toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentCount++;
        if (currentCount >= TotalCount) {
            refreshpackage();

            list = (ListView) findViewById(R.id.applist);
            adapter = new ShareApk_Adapter((Activity) context, packageList2, packageManager);
            list.setAdapter(adapter);
            isAppDeleted = true;
        }

        if (resultCode == RESULT_OK) {
            Toast.makeText(context, "Uninstall Finished", Toast.LENGTH_SHORT).show();
        }
        switch (requestCode) {
            case 0:
                return;
            case 1:
                return;
            default:
        }
    }

    int ad_code;

    /**
     * Creates the interstitial and starts loading it at startup so it can be ready by a back
     * press; an exception here may leave admob_interstitial null or not loaded, and BackPressedAd
     * checks both.
     */
    private void LoadAd() {
        try {

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);

            if (Ad_Global.npaflag) {
                Log.d("NPA",""+Ad_Global.npaflag);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                interstial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                Log.d("NPA",""+Ad_Global.npaflag);
                interstial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial.loadAd(interstial_adRequest);
            admob_interstitial.setAdListener(new InterstitialListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if it exists and has finished loading; otherwise it calls
     * BackScreen.
     */
    private void BackPressedAd() {
        if (admob_interstitial == null)
        {
            BackScreen();
        } else if (admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {

    }

    /**
     * Closing the interstitial calls BackScreen; load results need no handling because
     * BackPressedAd checks isLoaded itself.
     */
    class InterstitialListener extends AdListener {
        public void onAdClosed() {
            super.onAdClosed();
            BackScreen();
        }

        public void onAdFailedToLoad(int i) {
        }

        public void onAdLoaded() {
        }
    }
}
