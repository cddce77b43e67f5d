/*
 * Robolectric tests that install fake packages into the shadow package manager, start AppManager,
 * and check its app list, the AppManagerShare details screen, launching, sharing and uninstalling.
 * AsyncTask work is made to run inline, and the main looper is idled after each step, so lists and
 * started intents are in place before the assertions. Row checks read the ListView's visible child
 * views sorted by label, so the order the screen uses does not matter.
 */
package com.raltalix.phonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.phonecleaner.Activity.AppManager;
import com.raltalix.phonecleaner.Activity.AppManagerShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list of installed apps, an app's details, sharing and uninstalling. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Shadow of the app's package manager. The tests add, resolve and delete packages through it.
     */
    private ShadowPackageManager packages;

    /**
     * Builds and installs one package named com.example. plus name. Its version is "1." plus the
     * label length, so label "One" gives 1.3, and its source path is built from the package name.
     */
    private void install(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.versionName = "1." + label.length();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + info.packageName + "/base.apk";
        packages.installPackage(info);
    }

    @Before
    public void installApps() {
        // Runs AsyncTask bodies on the calling thread, so a scan completes during looper idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install("one", "One", 0);
        install("two", "Two", 0);
        install("three", "Three", 0);
        // FLAG_SYSTEM marks this package as a system app, which the list test expects to be left
        // out.
        install("system", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    private static AppManager startList() {
        AppManager screen = Robolectric.buildActivity(AppManager.class).setup().get();
        // Idles the main looper so the scan result posted there is delivered before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        // Sorted so the assertions do not depend on list order.
        labels.sort(null);
        return labels;
    }

    @Test
    public void listsUserAppsOnly() {
        AppManager screen = startList();
        assertEquals(Arrays.asList("One", "Three", "Two"), labels((ListView) screen.findViewById(R.id.applist)));
        assertEquals(View.GONE, screen.findViewById(R.id.relProgress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void tappedAppShowsDetailsOpensAndShares() {
        AppManager screen = startList();
        ListView list = screen.findViewById(R.id.applist);
        int row = indexOfLabel(list, "One");
        list.performItemClick(list.getChildAt(row), row, row);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppManagerShare.class.getName(), details.getComponent().getClassName());

        // Registers a launcher activity for com.example.one, so the details screen's open action
        // has something to resolve to.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.one");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.one";
        main.activityInfo.name = "com.example.one.Main";
        packages.addResolveInfoForIntent(launcher, main);
        AppManagerShare share = Robolectric.buildActivity(AppManagerShare.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("One", text(share, R.id.appname_tv));
        assertEquals("Version:1.3", text(share, R.id.version_tv));
        assertEquals("/data/app/com.example.one/base.apk", text(share, R.id.path_tv));
        assertEquals(View.GONE, share.findViewById(R.id.adView).getVisibility());

        share.findViewById(R.id.open_tv).performClick();
        assertEquals("com.example.one.Main", shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        share.findViewById(R.id.more_share).performClick();
        // The started intent is a chooser that carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI joins the provider authority, a root segment and the APK's absolute
        // path.
        assertEquals(Uri.parse("content://com.raltalix.phonecleaner.provider/root/data/app/com.example.one/base.apk"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share intent must grant read access so the receiving app can open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void uninstallRescansAndBackCloses() {
        AppManager screen = startList();
        ListView list = screen.findViewById(R.id.applist);
        list.getChildAt(indexOfLabel(list, "Two")).findViewById(R.id.uninstall_tv).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.two", uninstall.getDataString());
        assertTrue(uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));

        // Deleted from the shadow manager before the result is delivered, so the rescan that
        // follows no longer sees the app.
        packages.deletePackage("com.example.two");
        // Simulates the uninstaller returning RESULT_OK for the request.
        shadowOf(screen).receiveResult(uninstall, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("One", "Three"), labels(list));
        assertEquals("Uninstall Finished", ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static int indexOfLabel(ListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                return i;
            }
        }
        // Returns -1 when no visible row has the label, which makes the callers' row lookups fail.
        return -1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
