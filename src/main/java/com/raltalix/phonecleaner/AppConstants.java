/*
 * Holds a static Context slot shared across the app and four water reminder interval codes
 * numbered 1 to 4.
 */
package com.raltalix.phonecleaner;

import android.content.Context;

public class AppConstants {

    public static Context context;


    public static final int WATER_REMINDER_INTERVAL_TYPE_10 = 1;
    public static final int WATER_REMINDER_INTERVAL_TYPE_15 = 2;
    public static final int WATER_REMINDER_INTERVAL_TYPE_20 = 3;
    public static final int WATER_REMINDER_INTERVAL_TYPE_30 = 4;


}
