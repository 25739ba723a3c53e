// Stand-in for the AndroidFilePicker library's FilePickerActivity (not served): lists the storage
// roots, then folders and files through the app's filepicker/ and filefilters/ classes, and returns
// the chosen path under "result_file_path". Extras read: arg_filter (a FileFilter), arg_closeable,
// arg_current_path, arg_file_pick (files can be chosen, else the current folder), arg_add_dirs.
package io.github.japskiddin.androidfilepicker.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import callback.Callback;
import filepicker.ActionClickListener;
import filepicker.FileListAdapter;
import io.github.japskiddin.androidfilepicker.R;
import io.github.japskiddin.androidfilepicker.widget.EmptyRecyclerView;
import model.FileEntry;

public class FilePickerActivity extends AppCompatActivity {
    /** True until a folder is opened from the storage roots; that folder becomes startPath. */
    public boolean firstDirectory = true;
    public String startPath;
    public String currentPath;
    /** Files can be returned (arg_file_pick); otherwise the select button returns the current folder. */
    public boolean canSelectFile;
    /** The storage roots are listed instead of a folder. */
    public boolean rootMode;
    public FileListAdapter adapter;
    public boolean closeable;
    public boolean addDirs;
    private FileFilter filter;
    private EmptyRecyclerView list;
    private TextView header;
    private View selectButton;
    private View newFolderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afp_activity_file_picker);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable arg = extras.getSerializable("arg_filter");
            if (arg instanceof FileFilter) {
                filter = (FileFilter) arg;
            }
            closeable = extras.getBoolean("arg_closeable", true);
            canSelectFile = extras.getBoolean("arg_file_pick", false);
            addDirs = extras.getBoolean("arg_add_dirs", false);
            String path = extras.getString("arg_current_path");
            if (path != null && new File(path).isDirectory()) {
                startPath = path;
                currentPath = path;
                firstDirectory = false;
            }
        }
        rootMode = currentPath == null;

        header = findViewById(R.id.afp_header);
        list = findViewById(R.id.afp_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setEmptyView(findViewById(R.id.afp_empty));
        selectButton = findViewById(R.id.afp_select);
        newFolderButton = findViewById(R.id.afp_new_folder);
        View cancelButton = findViewById(R.id.afp_cancel);
        cancelButton.setVisibility(closeable ? View.VISIBLE : View.GONE);

        newFolderButton.setOnClickListener(new ActionClickListener(this, 0));
        selectButton.setOnClickListener(new ActionClickListener(this, 1));
        cancelButton.setOnClickListener(new ActionClickListener(this, 2));
        findViewById(R.id.afp_back).setOnClickListener(new ActionClickListener(this, 3));
        findViewById(R.id.afp_home).setOnClickListener(new ActionClickListener(this, 4));

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goUp();
            }
        });

        updateHeader();
        loadFiles();
    }

    /** Shows where the list is and which actions apply there. */
    public void updateHeader() {
        header.setText(rootMode ? getString(R.string.afp_storage_title) : currentPath);
        selectButton.setVisibility(!rootMode && !canSelectFile ? View.VISIBLE : View.GONE);
        newFolderButton.setVisibility(rootMode ? View.GONE : View.VISIBLE);
    }

    /** Lists the storage roots, or the current folder's entries that pass the filter. */
    public void loadFiles() {
        List<FileEntry> items = new ArrayList<>();
        if (rootMode) {
            for (String root : storageRoots()) {
                items.add(new FileEntry(new File(root).getName(), root));
            }
        } else {
            File[] files = new File(currentPath).listFiles(filter);
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        if (a.isDirectory() != b.isDirectory()) {
                            return a.isDirectory() ? -1 : 1;
                        }
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                for (File file : files) {
                    items.add(new FileEntry(file.getName(), file.getPath()));
                }
            }
        }
        adapter = new FileListAdapter(items, rootMode);
        adapter.listener = new Callback(0, this);
        list.setAdapter(adapter);
    }

    /** Back: one folder up, to the roots from the first folder, and out of the picker from the roots. */
    private void goUp() {
        if (rootMode) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File parent = new File(currentPath).getParentFile();
        if (currentPath.equals(startPath) || parent == null || !parent.canRead()) {
            rootMode = true;
            firstDirectory = true;
        } else {
            currentPath = parent.getPath();
        }
        updateHeader();
        loadFiles();
    }

    private List<String> storageRoots() {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/");
            String root = cut > 0 ? path.substring(0, cut) : path;
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }
}
