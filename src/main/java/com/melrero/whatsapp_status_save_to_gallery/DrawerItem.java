package com.melrero.whatsapp_status_save_to_gallery;

/**
 * Plain holder for one drawer entry; order is the sort key and target the class it opens.
 */
public class DrawerItem {
    public String title;
    public String summary;
    public int iconRes;
    public String tag;
    public int order;
    /**
     * Raw Class type, so any class can be stored here.
     */
    public Class target;

    public DrawerItem(String title, String summary, int iconRes, String tag, int order, Class<?> target) {
        this.title = title;
        this.summary = summary;
        this.iconRes = iconRes;
        this.tag = tag;
        this.order = order;
        this.target = target;
    }

    public String getTitle() { return title; }

    public String getSummary() { return summary; }

    public int getIconRes() { return iconRes; }

    public String getTag() { return tag; }

    public int getOrder() { return order; }

    public Class getTarget() {
        return target;
    }
}
