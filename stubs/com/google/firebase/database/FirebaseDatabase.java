// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database): entry point to
// the stand-in's file-backed database (see DatabaseReference, system property "firebase.database.file").
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
