package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyFadeFrame;

public class WebViewActivity extends MainActivity {

    public static final int tabLimit = MainApp.maxTabCount;

    public MyFadeFrame fadeFrame;
    public CastSession castSession;

    public int[] tabIds;

    /**
     * Non-static so the handlers can update the enclosing activity's castSession.
     */
    public class MySessionListener implements SessionManagerListener {
        // SessionManagerListener
        @Override
        public final void onSessionSuspended(final Session session, final int suspendReason) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionResuming(final Session session, final String sessionId) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionEnded(final Session session, final int error) {
            CastSession castSession = (CastSession) session;
            // Clear the field only when the ending session is the one held, so a late callback
            // from an older session cannot drop a newer one.
            if (WebViewActivity.this.castSession == castSession) {
                WebViewActivity.this.castSession = null;
            }
        }

        @Override
        public final void onSessionStarted(final Session session, final String sessionId) {
            CastSession castSession = (CastSession) session;
            // Both this handler and onSessionResumed store the session and then show the control,
            // so showCastControl always runs with the field already set.
            WebViewActivity.this.castSession = castSession;
            showCastControl();
        }

        @Override
        public final void onSessionStartFailed(final Session session, final int error) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionResumed(final Session session, final boolean wasSuspended) {
            CastSession castSession = (CastSession) session;
            WebViewActivity.this.castSession = castSession;
            showCastControl();
        }

        @Override
        public final void onSessionResumeFailed(final Session session, final int reason) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionStarting(final Session session) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionEnding(final Session session) {
            CastSession castSession = (CastSession) session;
        }
    }

    public class MyStateListener implements CastStateListener {
        // CastStateListener
        @Override
        public final void onCastStateChanged(final int state) {
            // 1: no cast devices available
            if (state != 1) {
                // Every state other than 1 shows the control, including repeated notifications.
                showCastControl();
            } else {
                // Drops the cast views and the shared CastLocal state together when no device is
                // left.
                releaseCastView();
                CastLocal.getInstance().stopServer();
            }
        }
    }

    /**
     * Plain holder; position starts at 0 and url and title at null until assigned.
     */
    public static class PopItem {
        public int position;
        public String url;
        public String title;
    }

    private void super$finishAndRemoveTask() {
        super.finishAndRemoveTask();
    }
}
