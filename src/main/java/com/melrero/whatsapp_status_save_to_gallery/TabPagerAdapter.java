/*
 * Supplies a ViewPager with fragments and their tab titles, which are kept in two parallel lists
 * that addFragment fills in step.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments =
            new ArrayList<Fragment>();
    private final ArrayList<String> titles = new ArrayList<>();

    Context context;


    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Call this before the adapter is attached to the pager, or call notifyDataSetChanged
     * afterwards. getCount reads titles, so both lists must stay the same length.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
