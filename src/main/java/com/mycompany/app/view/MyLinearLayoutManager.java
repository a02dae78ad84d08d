package com.mycompany.app.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the tab bar's list: a linear list in the given orientation, never
 * reversed.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }
}
