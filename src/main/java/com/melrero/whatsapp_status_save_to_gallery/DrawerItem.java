/*
 * Groups the settings for one watched folder (a path, a timestamp key, a category number, a
 * notification title and a small icon resource) with the screen class to open.
 */
package com.melrero.whatsapp_status_save_to_gallery;

/**
 * Plain holder for one watched status folder; target is the class a tap on its notification opens.
 */
public class DrawerItem {
    public String folderPath;
    public String timestampKey;
    public int category;
    public String notificationTitle;
    public int smallIcon;
    public Class target;

    /**
     * Stores each argument as given, with no null or range checks. The fields are public, so
     * callers can change them later, and the getters return the current value.
     */
    public DrawerItem(String folderPath, String timestampKey, int category, String notificationTitle, int smallIcon, Class<?> target) {
        this.folderPath = folderPath;
        this.timestampKey = timestampKey;
        this.category = category;
        this.notificationTitle = notificationTitle;
        this.smallIcon = smallIcon;
        this.target = target;
    }

    public String getFolderPath() { return folderPath; }

    public String getTimestampKey() { return timestampKey; }

    public int getCategory() { return category; }

    public String getNotificationTitle() { return notificationTitle; }

    public int getSmallIcon() { return smallIcon; }

    public Class getTarget() {
        return target;
    }
}
