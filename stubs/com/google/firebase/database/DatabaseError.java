// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database): why a read was
// cancelled (here: no database file set by -Dfirebase.database.file, or the file can't be read).
package com.google.firebase.database;

public class DatabaseError {

    public static final int UNAVAILABLE = -10;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
