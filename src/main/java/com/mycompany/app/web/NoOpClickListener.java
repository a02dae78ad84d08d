/*
 * Click listener that does nothing. Setting it on the cover view makes the cover clickable, so
 * taps stop there instead of reaching the views beneath.
 */
package com.mycompany.app.web;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    }
}
