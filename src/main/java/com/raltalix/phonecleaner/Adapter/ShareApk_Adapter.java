/*
 * Adapts a list of PackageInfo to rows that show each app's icon and label from the
 * PackageManager, with a tap target that asks the system to uninstall that package. The uninstall
 * starts through the hosting activity with REQUEST_UNINSTALL and EXTRA_RETURN_RESULT set, so that
 * activity receives a result it can match and react to.
 */
package com.raltalix.phonecleaner.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.phonecleaner.R;

import java.util.List;

/**
 * Rows of installed apps: icon, label and an "Uninstall" action. The uninstall result comes back
 * to the activity's onActivityResult.
 */
public class ShareApk_Adapter extends BaseAdapter {
    /**
     * Request code sent with every uninstall request, so its result can be told apart from other
     * activity results.
     */
    public static final int REQUEST_UNINSTALL = 1;

    Activity activity;
    List<PackageInfo> packageList;
    PackageManager packageManager;

    public ShareApk_Adapter(Activity activity, List<PackageInfo> packageList, PackageManager packageManager) {
        this.activity = activity;
        // The list is kept by reference, not copied, so changes the caller makes to it show up on
        // the next bind.
        this.packageList = packageList;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.share_apk_item, parent, false);
        }
        final PackageInfo packageInfo = packageList.get(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
        ((TextView) view.findViewById(R.id.app_name)).setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        // A new listener is set on every bind, so a recycled row always uninstalls the package at
        // its current position.
        view.findViewById(R.id.uninstall_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageInfo.packageName));
                // Asks the uninstaller to return a result, so the activity gets a callback with
                // REQUEST_UNINSTALL.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                activity.startActivityForResult(intent, REQUEST_UNINSTALL);
            }
        });
        return view;
    }
}
