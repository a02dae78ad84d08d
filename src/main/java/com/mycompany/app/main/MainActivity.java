package com.mycompany.app.main;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the app's screens. It launches sub-screens for a result under a request code
 * and hands every returned result to {@link #handleActivityResult(int, int, Intent)}, which the
 * screens override to route the result to whatever asked for it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Starts a sub-screen whose result comes back under requestCode. Screens override this to
     * prepare the intent or their own state before the launch; either way the launch goes through
     * {@link #startForResult(Intent, int)}.
     */
    public void startSubActivity(Intent intent, int requestCode) {
        startForResult(intent, requestCode);
    }

    /**
     * Launches the intent for a result. A missing target activity is not caught here, so callers
     * can tell the user that no app handles the request.
     */
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Receives every result a launched sub-screen returns. The base screen has nothing to route.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }
}
