/*
 * Runs a folder picker as a chain of dialogs that all share the one mutable current folder. show
 * settles the starting folder, and each call of showCurrent builds and shows a fresh dialog for
 * it. A list tap moves current and opens the next dialog, and Choose reports current's absolute
 * path to the listener.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker dialog: lists the folders of the current one, starting at the external storage
 * root; tapping a folder opens it, ".." goes up (not above the root), and "Choose" hands the
 * current folder's absolute path to the listener.
 */
public class DirectoryChooser {

    public interface OnDirectoryChosenListener {
        void onDirectoryChosen(String path);
    }

    private static final File ROOT = Environment.getExternalStorageDirectory();
    private final Context context;
    private final OnDirectoryChosenListener listener;
    private File current;

    public DirectoryChooser(Context context, OnDirectoryChosenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(String path) {
        // A null or empty path, or one that is not an existing folder, starts at the storage root,
        // so show("/no/such") opens at the root.
        current = path == null || path.equals("") ? ROOT : new File(path);
        if (!current.isDirectory()) {
            current = ROOT;
        }
        showCurrent();
    }

    private void showCurrent() {
        final List<String> names = new ArrayList<>();
        // listFiles gives null when the folder cannot be listed, which leaves the list empty
        // rather than failing.
        File[] dirs = current.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    names.add(dir.getName());
                }
            }
        }
        // Sorting happens before ".." is added so that entry stays first; String order is
        // case-sensitive, so "Zoo" sorts before "apps".
        Collections.sort(names);
        if (!current.equals(ROOT)) {
            names.add(0, "..");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(current.getAbsolutePath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // names is final per dialog, so which indexes the list this very dialog showed,
                // even after current has moved on.
                String name = names.get(which);
                current = name.equals("..") ? current.getParentFile() : new File(current, name);
                showCurrent();
            }
        });
        builder.setPositiveButton("Choose", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDirectoryChosen(current.getAbsolutePath());
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
