/*
 * Holds the ad settings every screen reads and the dialog that asks the user to choose ad
 * personalization. setnpa turns the stored consent status into npaflag. Call it again after any
 * status change, because npaflag is a static copy and does not follow the status by itself.
 * showPersonalizeDialog only reports the choice to its listener, and storing a status is left to
 * that listener.
 */
package com.raltalix.phonecleaner.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.raltalix.phonecleaner.TwoButtonDialogListener;

/**
 * Ad settings shared by every screen, and the consent dialog that decides them. The ids are
 * placeholders, not a real ad account.
 */
public class Ad_Global {

    /** True when ads are to be requested as non-personalized ("npa" = "1"). */
    public static boolean npaflag = false;
    public static String AD_Full = "ca-app-pub-0000000000000000/0000000000";
    public static String[] publisherIds = {"pub-0000000000000000"};

    /** Only a stored PERSONALIZED consent allows personalized ads. */
    public static void setnpa(Context context) {
        // Any status other than PERSONALIZED, including UNKNOWN, sets npaflag to true.
        npaflag = ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED;
    }

    public static void showPersonalizeDialog(boolean cancelable, Activity activity, String title, String text1,
                                             String text2, String text3, final TwoButtonDialogListener listener) {
        // The three texts are joined with blank lines into one message. The positive button
        // reports onOk(true) and the negative one onOk(false). onCancel can fire only when
        // cancelable is true, since otherwise the dialog cannot be cancelled.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text1 + "\n\n" + text2 + "\n\n" + text3)
                .setCancelable(cancelable)
                .setPositiveButton("Yes, show me relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(true);
                    }
                })
                .setNegativeButton("No, show ads that are less relevant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
