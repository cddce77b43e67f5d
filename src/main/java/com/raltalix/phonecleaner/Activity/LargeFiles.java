/*
 * Lets the user pick a minimum size, walks external storage on a background task for files at or
 * above it, and deletes the files checked in the list. The threshold lives in AppPref. It is read
 * there both to preselect the spinner and, inside ScanTask, to build the byte limit, so the
 * spinner listener must store it before starting a scan. Each finished scan replaces largeFiles,
 * clears the checked set and installs a new FileAdapter over the new list. deleteChecked then
 * scans again.
 */
package com.raltalix.phonecleaner.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.phonecleaner.AppPref;
import com.raltalix.phonecleaner.CustomAdapter;
import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.Utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the files on external storage of at least the chosen size (AppPref.getmb, in MB) and
 * deletes the checked ones.
 */
public class LargeFiles extends AppCompatActivity {
    /**
     * Parallel to SIZE_NAMES: spinner position i shows SIZE_NAMES[i] and means SIZES_MB[i]
     * megabytes.
     */
    static final int[] SIZES_MB = {10, 50, 100, 500};
    static final int[] SIZE_NAMES = {R.string.mb_10, R.string.mb_50, R.string.mb_100, R.string.mb_500};

    Toolbar animtoolbar;
    RelativeLayout relProgress;
    ListView list;
    List<File> largeFiles = new ArrayList<>();
    /**
     * Files the user ticked. They are kept outside the row views because ListView recycles rows,
     * and the set is cleared after every scan so it never holds files from an older list.
     */
    Set<File> checked = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_files);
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
        list = findViewById(R.id.filelist);
        Spinner spinner = findViewById(R.id.size_spinner);
        spinner.setAdapter(new CustomAdapter(this, SIZE_NAMES));
        for (int i = 0; i < SIZES_MB.length; i++) {
            if (SIZES_MB[i] == AppPref.getmb(this)) {
                spinner.setSelection(i);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the callback for a selection equal to the stored size, such as the initial
                // one, which would otherwise start a second scan beside the one onCreate starts.
                if (SIZES_MB[position] != AppPref.getmb(LargeFiles.this)) {
                    // Stored before the scan starts, because doInBackground reads the threshold
                    // from AppPref, not from the spinner.
                    AppPref.setmb(LargeFiles.this, SIZES_MB[position]);
                    new ScanTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        new ScanTask().execute();
    }

    /** Adds every file below dir of at least minBytes. */
    static void findLargeFiles(File dir, long minBytes, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findLargeFiles(child, minBytes, found);
            } else if (child.length() >= minBytes) {
                found.add(child);
            }
        }
    }

    private void deleteChecked() {
        if (checked.isEmpty()) {
            Toast.makeText(this, "No files selected", Toast.LENGTH_SHORT).show();
            return;
        }
        int deleted = 0;
        // Deletes from the checked set, not from the list, so only ticked files are touched. The
        // count includes only deletes that succeeded.
        for (File file : checked) {
            if (file.delete()) {
                deleted++;
            }
        }
        Toast.makeText(this, deleted + " files deleted", Toast.LENGTH_SHORT).show();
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
            // The 1024L factors make the multiplication long arithmetic. For example, 500 gives
            // 524288000 bytes.
            findLargeFiles(Environment.getExternalStorageDirectory(), AppPref.getmb(LargeFiles.this) * 1024L * 1024L, found);
            return found;
        }

        @Override
        protected void onPostExecute(List<File> found) {
            relProgress.setVisibility(View.GONE);
            largeFiles = found;
            // Cleared together with the list swap, so a file from the previous scan cannot be
            // deleted by the next tap.
            checked.clear();
            list.setAdapter(new FileAdapter());
        }
    }

    private class FileAdapter extends ArrayAdapter<File> {
        FileAdapter() {
            // Backed by the current largeFiles list object. Each scan assigns a new list and
            // builds a new adapter, so one adapter never sees a later list.
            super(LargeFiles.this, R.layout.large_file_item, largeFiles);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.large_file_item, parent, false);
            }
            final File file = getItem(position);
            ((TextView) view.findViewById(R.id.file_name)).setText(file.getName());
            ((TextView) view.findViewById(R.id.file_size)).setText(StorageUtil.convertStorage(file.length()));
            CheckBox checkBox = view.findViewById(R.id.file_check);
            // Removing the old listener first matters for recycled rows. Otherwise setChecked
            // would fire the previous row's listener and add or remove the wrong file.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked.contains(file));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checked.add(file);
                    } else {
                        checked.remove(file);
                    }
                }
            });
            return view;
        }
    }
}
