package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.ArrayList;

public class TabPagerAdapter extends r {
    /**
     * fragments and titles are filled together by addFragment, so an index is valid in both.
     */
    private final ArrayList<i> fragments =
            new ArrayList<i>();
    private final ArrayList<String> titles = new ArrayList<>();

    Context context;


    public TabPagerAdapter(n fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public i a(int position) {
        return fragments.get(position);
    }

    public void addFragment(i fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        // Page count comes from titles, which always matches the fragments list in size.
        return titles.size();
    }

    @Override
    public CharSequence c(int position) {
        // Position must be below the count, or ArrayList throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
