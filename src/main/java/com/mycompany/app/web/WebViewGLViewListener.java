/*
 * Takes the activity's GL view out of brightView2, releases it and clears the field. Nothing
 * happens when there is no GL view.
 */
package com.mycompany.app.web;

import android.view.ViewGroup;

import com.mycompany.app.view.MyGLView;

class WebViewGLViewListener implements MyGLView.GLViewListener
{
    private final WebViewActivity activity;

    public WebViewGLViewListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void removeGLView()
    {
        if (activity.glView == null) return;
        ViewGroup parent = activity.brightView2;
        // Without brightView2, the GL view is neither removed nor released, and the activity keeps
        // its reference.
        if (parent != null) {
            parent.removeView(activity.glView);
            activity.glView.release();
            activity.glView = null;
        }
    }
}
