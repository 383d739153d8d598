package com.melrero.whatsapp_status_save_to_gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change effect of the image viewer: a page fades out as it slides away from the centre.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.min(1, Math.abs(position)));
    }
}
