/*
 * Reads and writes four settings in the private "userPref" preferences: an SD card flag, a
 * first-launch flag, an integer read by getmb and an SD card URI string. Each method opens the
 * file through the application context, so any Context works, and each setter calls commit, which
 * writes synchronously before returning.
 */
package com.raltalix.phonecleaner;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    static final String MyPref = "userPref";
    static final String IS_SDCARD = "IS_SDCARD";
    static final String IS_FIRST_LUNCH = "IS_FIRST_LUNCH";
    static final String IS_MB = "IS_MB";
    static final String IS_SDCARD_URI = "IS_SDCARD_URI";

    /**
     * Returns false until setIsSdcard has stored a value.
     */
    public static boolean getISSdcard(Context mContext) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_SDCARD, false);

    }

    public static void setIsSdcard(Context mContext, boolean value) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SDCARD, value);
        // commit blocks until the write is done; its boolean result is ignored here.
        editor.commit();
    }

    /**
     * Returns false until setFirstLaunch stores true, so a fresh install reads false.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_FIRST_LUNCH, false);
    }

    public static void setFirstLaunch(Context mContext, boolean value) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_FIRST_LUNCH, value);
        editor.commit();
    }

    /**
     * Falls back to 10 when setmb has never stored a value.
     */
    public static int getmb(Context mContext) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        return prefs.getInt(IS_MB, 10);

    }

    public static void setmb(Context mContext, int value) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(IS_MB, value);
        editor.commit();
    }

    /**
     * Returns the stored string, or the default given here when setIS_SDCARD_URI was never called.
     */
    public static String getIS_SDCARD_URI(Context mContext) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        return prefs.getString(IS_SDCARD_URI, "");

    }

    public static void setIS_SDCARD_URI(Context mContext, String value) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IS_SDCARD_URI, value);
        editor.commit();
    }
}
