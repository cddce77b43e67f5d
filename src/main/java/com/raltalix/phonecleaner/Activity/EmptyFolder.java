/*
 * Scans external storage on a background task for directories with no entries, lists their paths,
 * and deletes them on request before scanning again. ScanTask runs findEmptyFolders off the main
 * thread, and in onPostExecute it replaces emptyFolders and rebuilds the list adapter and count
 * text. deleteFolders works from that last result. Deleting a folder can leave its parent empty,
 * so each rescan after a delete can surface one more nesting level.
 */
package com.raltalix.phonecleaner.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.phonecleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the folders on external storage that hold no entries at all, and deletes them. The
 * storage root itself never counts.
 */
public class EmptyFolder extends AppCompatActivity {
    Toolbar animtoolbar;
    RelativeLayout relProgress;
    TextView count_tv;
    ListView list;
    /**
     * Result of the latest finished scan. It starts empty, so a delete tapped before the first
     * scan finishes only shows the "nothing to delete" toast.
     */
    List<File> emptyFolders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_folder);
        animtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(animtoolbar);
        animtoolbar.setNavigationIcon(R.drawable.back);
        animtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        relProgress = findViewById(R.id.relProgress);
        count_tv = findViewById(R.id.count_tv);
        list = findViewById(R.id.folderlist);
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFolders();
            }
        });
        new ScanTask().execute();
    }

    /** Adds every empty folder below dir; a folder with entries is searched further. */
    static void findEmptyFolders(File dir, List<File> found) {
        // A null listing, from a non-directory or a read failure, ends this branch silently.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                File[] entries = child.listFiles();
                // A child counts only when its listing succeeds with zero entries. A child holding
                // only empty folders is not empty yet, so it is descended into instead: for
                // c/inner, inner is added but c is not. An unreadable child with a null listing
                // goes to the recursion, which returns at once.
                if (entries != null && entries.length == 0) {
                    found.add(child);
                } else {
                    findEmptyFolders(child, found);
                }
            }
        }
    }

    private void deleteFolders() {
        if (emptyFolders.isEmpty()) {
            Toast.makeText(this, "No empty folders to delete", Toast.LENGTH_SHORT).show();
            return;
        }
        int deleted = 0;
        for (File folder : emptyFolders) {
            // File.delete removes only empty directories, so a folder that gained an entry since
            // the scan stays in place and is not counted.
            if (folder.delete()) {
                deleted++;
            }
        }
        Toast.makeText(this, deleted + " folders deleted", Toast.LENGTH_SHORT).show();
        new ScanTask().execute();
    }

    private class ScanTask extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            relProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            List<File> found = new ArrayList<>();
            findEmptyFolders(Environment.getExternalStorageDirectory(), found);
            return found;
        }

        @Override
        protected void onPostExecute(List<File> found) {
            relProgress.setVisibility(View.GONE);
            // The list is replaced, not merged, so deleted folders drop out of the list.
            emptyFolders = found;
            List<String> paths = new ArrayList<>();
            for (File folder : found) {
                paths.add(folder.getPath());
            }
            list.setAdapter(new ArrayAdapter<>(EmptyFolder.this, android.R.layout.simple_list_item_1, paths));
            count_tv.setText(found.isEmpty() ? "No empty folders found" : found.size() + " empty folders");
        }
    }
}
