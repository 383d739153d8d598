// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): the value found
// at a path of the stand-in's JSON document (null when the path is missing).
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The value as the given class. String.class gives numbers and booleans as their text; a missing
     * path gives null.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType == String.class) {
            return valueType.cast(String.valueOf(value));
        }
        return valueType.cast(value);
    }
}
