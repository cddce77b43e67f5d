/*
 * Shows the main screen: three tiles that open other screens, an options menu for rating, sharing
 * and settings, and bars for used internal and removable storage. On each resume fillData reads
 * space figures through StorageUtil. It sets the card bar at once and starts timer2 to raise the
 * internal bar step by step; onPause cancels that timer. getExternalSdCardSize finds the card, and
 * its total is kept in SDTotalBytes so onResume can hide the card row. The rating dialog and the
 * feedback mail share a private preferences flag that stops the dialog once feedback was sent.
 */
package com.raltalix.phonecleaner.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.NumberFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.Utils.StorageUtil;
import com.raltalix.phonecleaner.model.SDCardInfo;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentInformation;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MainActivity extends AppCompatActivity {
    ImageView imgsd;
    TextView toolbarText,capacity,sdcapacity;
    String title = "If you enjoy using Fast Clean: Phone Cleaner App, would you mind taking a moment to rate it? It won’t take more than a minute." ;
    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.app.emptyfoldercleaner&hl=en";
    Toolbar toolbar;
    LinearLayout rel,rel1,lin_apkshare,line_sd;
    /**
     * Total bytes of the last removable card found; it is set only when fillData finds a card and
     * starts at 0, so it stays 0 on a device without one.
     */
    long SDTotalBytes;
    private StatFs stats;
    private double totalSize,freeSpace;
    private String externalStorageState,outputInfo;
    private NumberFormat numberFormat;
    private ProgressBar phone_progress,sd_progress;
    Context mContext;
    /**
     * Both are recreated on every fillData call; only timer2 gets a task, the one that animates
     * the internal storage bar.
     */
    private Timer timer,timer2;
    TextView sd_memory_txt;
    private TextView tv_info,tv_state;
    int percentStore;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_junk);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.toolbarText);
        toolbarText.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        mContext = this;
        phone_progress = (ProgressBar) findViewById(R.id.phone_memory_progressbar);
        sd_progress = (ProgressBar) findViewById(R.id.sd_memory_progressbar);
        rel = (LinearLayout) findViewById(R.id.rel);
        rel1 = (LinearLayout) findViewById(R.id.rel1);
        lin_apkshare = (LinearLayout) findViewById(R.id.lin_apkshare);
        capacity = (TextView)findViewById(R.id.phone_memory_size);
        sdcapacity = (TextView) findViewById(R.id.sd_memory_size);
        sd_memory_txt = (TextView) findViewById(R.id.sd_memory_txt);
        imgsd = (ImageView)findViewById(R.id.sd_memory_img);
        line_sd = (LinearLayout) findViewById(R.id.line_sd);
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, EmptyFolder.class), 0);
            }
        });
        rel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, LargeFiles.class), 0);
            }
        });
        lin_apkshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, AppManager.class), 0);
            }
        });
        // getExternalSdCardSize relies on an API 21 call, so the card scan only runs from Lollipop
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getExternalSdCardSize();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the consent SDK reports the request as coming from the EEA or an unknown place, the
        // menu_eu layout is used instead of the plain menu.
        if (!ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()){
        getMenuInflater().inflate(R.menu.menu, menu);}
        else{
            getMenuInflater().inflate(R.menu.menu_eu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rate:
                showDialog();
                break;
            case R.id.settings:
                startActivity(new Intent(MainActivity.this,EUSettingActivity.class));
                break;
            case R.id.share:
                share();
                break;
        }
        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends a plain-text blurb through the system chooser, ending in a store link built from this
     * app's package name; any exception is only logged with an empty tag.
     */
    public void share() {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "\n Fast Clean: Phone Cleaner, Empty Folder Cleaner\n" + "Best Phone cleaner app is Free up space on your phone and delete large files.  \n" +
                    "- The app scans and allows you to delete the empty folder. \n" +
                    "- Delete Large files can fill SD card and internal storage easily. \n" +
                    "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Shows the rating dialog unless the "shownever" flag in the app's private preferences is set;
     * in that case only a toast appears. The flag is written only when the feedback form is
     * submitted, so dismissing the dialog leaves it unset and the dialog can appear again. The
     * threshold of 4 is the rating the library uses to choose between the store link and the
     * feedback form.
     */
    private void showDialog(){
        final SharedPreferences sharedpreferences =getApplicationContext().getSharedPreferences("com.raltalix.phonecleaner", Context.MODE_PRIVATE);
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title(title)
                .threshold(4F)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor((R.color.colorPrimaryDark))
                .negativeButtonTextColor(R.color.colorPrimaryDark)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorPrimaryDark)
                .playstoreUrl(playStoreUrl)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        EmailUs(feedback);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("shownever",true);
                        editor.commit();
                    }
                }).build();
        if(sharedpreferences.getBoolean("shownever",false)) {
            Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        }
        else{
            ratingDialog.show();
        }
    }

    /**
     * Opens a mail app through a mailto ACTION_VIEW intent. The feedback text gets the device
     * manufacturer, model and Android release appended, so each message carries the device
     * details. Request code 9 marks the call, and any failure is only logged.
     */
    public void EmailUs(String suggestion) {
        try {
            String deviceModel = Build.MODEL;
            String deviceManufacturer = Build.MANUFACTURER;
            Intent mailto = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@cleanerapp.example"));
            mailto.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion - " + getString(R.string.app_name) + "(" + getPackageName() + ")");
            mailto.putExtra(Intent.EXTRA_TEXT, suggestion + "\n\n" + "Device Manufacturer : " + deviceManufacturer + "\n" + "Device Model : " + deviceModel + "\nAndroid Version : " + Build.VERSION.RELEASE);
            startActivityForResult(mailto, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillData();

        // SDTotalBytes keeps its last value, so once a card has been found this check no longer
        // hides the row. If the card is gone later, fillData hides the row's inner views instead.
        if(SDTotalBytes<=0){
            line_sd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fill timers end here; onResume starts new ones.
        timer.cancel();
        timer2.cancel();
    }

    /**
     * Reads storage figures and updates both bars. It must run after onCreate has bound the views.
     * It replaces timer and timer2 on every call, which is why onPause cancels them.
     */
    private void fillData() {

        timer=null;
        timer2=null;

        timer = new Timer();
        timer2 = new Timer();

        SDCardInfo externalSdCardSize=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            externalSdCardSize = getExternalSdCardSize();
        }

        SDCardInfo sdCardInfo = StorageUtil.getSystemSpaceInfo(mContext, Environment.getExternalStorageDirectory().getPath());


        if (externalSdCardSize != null) {
            long available = externalSdCardSize.free;
            long total = externalSdCardSize.total;
            SDTotalBytes = externalSdCardSize.total;
            line_sd.setVisibility(View.VISIBLE);
            sd_progress.setVisibility(View.VISIBLE);
            sdcapacity.setVisibility(View.VISIBLE);
            imgsd.setVisibility(View.VISIBLE);
            sd_memory_txt.setVisibility(View.VISIBLE);
            // Example: a total of 32 GB with 8 GB free gives used 24 GB and percentSD 75, so the
            // bar is set to 75. percentTFCard is the free share, 25 here, and it is only logged.
            long used = total - available;
            double percentSD = ((double) used / (double) total) * 100;
            int percentTFCard = (int) (((float) available / (float) total) * 100);
            sdcapacity.setText(StorageUtil.convertStorage(used) + "/" + StorageUtil.convertStorage(total));
            Log.e("SD_CARD", percentTFCard + "");

            if (percentSD > 80) {
                sd_progress.setProgressDrawable(getApplicationContext().getResources().getDrawable(R.drawable.custom_progressbar3));
            }

            // An unused card would give 0, so at least 1 is set to keep a sliver visible. A total
            // of 0 makes percentSD NaN, which casts to 0 and also ends at 1.
            sd_progress.setProgress((int) percentSD > 0 ? (int) percentSD : 1);
        }else{
            sd_progress.setVisibility(View.GONE);
            sdcapacity.setVisibility(View.GONE);
            imgsd.setVisibility(View.GONE);
            sd_memory_txt.setVisibility(View.GONE);
        }

        long available = sdCardInfo.free;
        long total = sdCardInfo.total;
        long used = total - available;
        // The timer task below captures this local, not the field of the same name.
        double percentStore = ((double) used / (double) total) * 100;

        capacity.setText(StorageUtil.convertStorage(used) + "/" + StorageUtil.convertStorage(total));
        phone_progress.setProgress(0);
        // animates the phone storage bar up to the used percentage
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {

                // Timer runs its task on a background thread, while progress bars must be changed
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a 50 ms delay the bar rises by one every 20 ms until it reaches
                        // the whole percent, then the timer cancels itself. Example: 63.7 percent
                        // stops at 63 after about 63 ticks, roughly 1.3 s. A NaN percent from a
                        // zero total casts to 0 and stops on the first tick.
                        if (phone_progress.getProgress() >= (int) percentStore) {
                            timer2.cancel();
                        } else {
                            phone_progress.setProgress(phone_progress.getProgress() + 1);
                        }

                    }
                });
            }
        }, 50, 20);
        // The drawable for a store more than 80 percent full is set right away, before the
        // animation has run.
        if (percentStore > 80) {
            phone_progress.setProgressDrawable(getApplicationContext().getResources().getDrawable(R.drawable.custom_progressbar3));
        }

    }

    /**
     * Returns space info for the first entry under /storage that the platform reports as
     * removable, or null when there is none. If the check throws for an entry, that entry is
     * logged and skipped, and the scan goes on. The whole method needs API 21 for the File-taking
     * isExternalStorageRemovable.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    SDCardInfo getExternalSdCardSize() {
        File storageDir = new File("/storage");
        String cardPath = "";
        if (storageDir.exists()) {
            for (File volume : storageDir.listFiles()) {
                if (volume.exists()) {
                    try {
                        if (Environment.isExternalStorageRemovable(volume)) {
                            cardPath = volume.getAbsolutePath();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", e.toString());
                    }
                }
            }
        }
        // An empty cardPath means no removable entry was found; the existence check covers a path
        // that vanished after the scan.
        if (!cardPath.isEmpty()) {
            File card = new File(cardPath);
            if (card.exists()) {
                return StorageUtil.getSystemSpaceInfo(mContext, card.getPath());
            }
            return null;
        }
        return null;
    }
}
