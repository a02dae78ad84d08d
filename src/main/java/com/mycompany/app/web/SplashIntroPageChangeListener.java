/*
 * Forwards each page the intro ViewPager settles on to the activity's setIntroPage. Scroll
 * progress and state changes are ignored.
 */
package com.mycompany.app.web;

import androidx.viewpager.widget.ViewPager;

class SplashIntroPageChangeListener implements ViewPager.OnPageChangeListener {
    public final WebViewActivity activity;
    
    public SplashIntroPageChangeListener(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPageScrollStateChanged(final int n) {
    }
    
    @Override
    public final void onPageScrolled(final int n, final float n2, final int n3) {
    }
    
    @Override
    public final void onPageSelected(final int n) {
        this.activity.setIntroPage(n);
    }
}
