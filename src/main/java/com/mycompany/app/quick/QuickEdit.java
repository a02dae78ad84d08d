package com.mycompany.app.quick;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.soulbrowses.R;

/**
 * The quick-access list opened for editing over a web page: a QuickView in edit mode with the
 * QuickControl bar. Done or Back ends edit mode, which tells the listener (onEditMode(false)) so
 * the host can take the editor away.
 */
public class QuickEdit extends FrameLayout {

    public QuickView quickView;
    public QuickControl quickControl;
    /** The listener handed to the list. */
    public QuickView.QuickViewListener listener;
    /** The host has let the list take a Back press. */
    public boolean backHandled;

    /** type 1 shows the icons without names; quickPage colours it for the quick page. */
    public QuickEdit(Context context, int type, boolean quickPage, QuickView.QuickViewListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
        quickView = new QuickView(context, type, quickPage, listener);
        addView(quickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        quickControl = (QuickControl) View.inflate(context, R.layout.quick_control, null);
        quickControl.setColor(quickPage);
        addView(quickControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        quickView.setQuickControl(quickControl);
        quickView.setEditMode(true);
    }
}
