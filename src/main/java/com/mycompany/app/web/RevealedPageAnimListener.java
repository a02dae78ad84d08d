package com.mycompany.app.web;

/**
 * Animation listener given to the previous page while it is revealed under a dragged page. It
 * takes the place of the page's own swipe listener, so an animation of the revealed page ends no
 * swipe; the swipe is finished by the dragged page's listener. Same as the listener of the next
 * page in the other swipe direction.
 */
class RevealedPageAnimListener implements WebNestView.WebAnimListener {
    public final WebViewActivity activity;

    public RevealedPageAnimListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAnimEnd(int type, boolean z) {
    }
}
