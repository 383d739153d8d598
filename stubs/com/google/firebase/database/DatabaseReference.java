// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path in the
// stand-in's database, which is one JSON document read from the file named by the Java system property
// "firebase.database.file". Single-value reads are delivered on the main Looper; with no property, no
// file or no valid JSON the read is cancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    public static final String FILE_PROPERTY = "firebase.database.file";

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(childPath);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object root;
                try {
                    root = readDocument();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(DatabaseError.UNAVAILABLE,
                            "The database is unavailable: " + e.getMessage()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(valueAt(root)));
            }
        });
    }

    private static Object readDocument() throws Exception {
        String fileName = System.getProperty(FILE_PROPERTY);
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalStateException("no " + FILE_PROPERTY + " set");
        }
        byte[] bytes = Files.readAllBytes(new File(fileName).toPath());
        return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
    }

    private Object valueAt(Object node) {
        for (String segment : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(segment);
        }
        return node == JSONObject.NULL ? null : node;
    }
}
