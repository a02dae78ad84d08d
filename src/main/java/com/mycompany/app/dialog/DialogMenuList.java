package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

/**
 * The main menu as a list (menu type 0): a card over the page next to the menu button, laid into
 * the activity's layout rather than a window. The card holds the head row and the menu items one
 * per row; the extra items sit in a second card below it (then isSingle is false). With showUp
 * the cards hang below the button (a top bar), otherwise they stand above it (a bottom bar).
 * The activity routes the touches while the list is open: touches outside the cards close it
 * through closeList, which fades the cards out and tells the listener onDismiss at the end.
 */
public class DialogMenuList {

    private static final long ANIM_TIME = 150L;

    /** Holds the cards; when isSingle it is the one card itself. */
    public LinearLayout mainFrame;
    /** The card of the head row and the items. */
    public View topView;
    /** The card of the extra items; null when isSingle. */
    public View bottomView;
    /** There are no extra items, so mainFrame is the only card. */
    public boolean isSingle;
    /** The current touch has moved beyond the touch slop; the activity clears it on a new touch. */
    public boolean isDragged;

    private Context context;
    private ViewGroup parentView;
    private FrameLayout overlayView;
    private DialogMenuMain.DownMenuListener listener;
    private DialogMenuMain.MenuHead head;
    private final boolean landscape;
    private final int touchSlop;
    private boolean closing;
    private boolean reloaded;
    private float downX;
    private float downY;

    /**
     * Builds the list and shows it at once in parentView, beside anchor (the menu button; null
     * puts the cards at the end of the top or bottom edge). appContext gives the texts and sizes;
     * the other values are those of DialogMenuMain.
     */
    public DialogMenuList(Activity activity, Context appContext, ViewGroup parentView, View anchor, int[] items,
            int[] extras, boolean showUp, boolean landscape, boolean secretMode, boolean premium,
            int blockedCount, DialogMenuMain.DownMenuListener listener) {
        this.context = appContext;
        this.parentView = parentView;
        this.listener = listener;
        this.landscape = landscape;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        overlayView = new FrameLayout(activity) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                checkOrientation(newConfig);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // A closing list takes no more taps.
                if (closing) {
                    return true;
                }
                trackDrag(ev);
                return super.dispatchTouchEvent(ev);
            }
        };

        float density = appContext.getResources().getDisplayMetrics().density;
        int gap = MainApp.paddingSize;

        mainFrame = new LinearLayout(activity);
        mainFrame.setOrientation(LinearLayout.VERTICAL);

        topView = View.inflate(activity, R.layout.dialog_menu_list, null);
        topView.setBackground(DialogMenuMain.getSheetBack(appContext, false));
        topView.setElevation(8 * density);
        head = new DialogMenuMain.MenuHead(topView, premium, secretMode, blockedCount, listener);
        addRows(activity, topView.findViewById(R.id.item_view),
                DialogMenuMain.getItems(items, DialogMenuMain.DEFAULT_ITEMS));
        // The items card gives way first when the cards don't fit the height.
        mainFrame.addView(topView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        int[] extraItems = DialogMenuMain.getItems(extras, DialogMenuMain.DEFAULT_EXTRAS);
        isSingle = extraItems.length == 0;
        if (isSingle) {
            // The one card is the frame itself, so the activity's touch test sees its bounds.
            mainFrame.setBackground(DialogMenuMain.getSheetBack(appContext, false));
            mainFrame.setElevation(8 * density);
            topView.setBackground(null);
            topView.setElevation(0);
        } else {
            LinearLayout extraView = new LinearLayout(activity);
            extraView.setOrientation(LinearLayout.HORIZONTAL);
            extraView.setBackground(DialogMenuMain.getSheetBack(appContext, false));
            extraView.setElevation(8 * density);
            extraView.setClickable(true);
            DialogMenuMain.addExtras(activity, extraView, extraItems, listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.round(56 * density));
            params.topMargin = gap;
            mainFrame.addView(extraView, params);
            bottomView = extraView;
            // Room for the shadows of the two cards
            mainFrame.setPadding(gap, gap, gap, gap);
        }

        int width = Math.round((landscape ? 320 : 280) * density) + (isSingle ? 0 : 2 * gap);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, (showUp ? Gravity.TOP : Gravity.BOTTOM) | Gravity.END);
        placeFrame(frameParams, anchor, showUp);
        overlayView.addView(mainFrame, frameParams);

        parentView.addView(overlayView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayView.setElevation(16 * density);

        // Opens from the button's corner
        mainFrame.setAlpha(0f);
        mainFrame.setScaleX(0.9f);
        mainFrame.setScaleY(0.9f);
        mainFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                v.setPivotX(right - left);
                v.setPivotY(showUp ? 0 : bottom - top);
            }
        });
        mainFrame.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_TIME).start();
    }

    /**
     * Starts closing the list: the cards fade out, are taken off the layout, and the listener
     * hears onDismiss. Returns true when this call started the closing, false when the list was
     * already closing or gone.
     */
    public boolean closeList() {
        if (closing || overlayView == null) {
            return false;
        }
        closing = true;
        mainFrame.animate().cancel();
        mainFrame.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(ANIM_TIME)
                .withEndAction(() -> removeList()).start();
        return true;
    }

    /** Shows the number of blocked ads and pop-ups of the page. */
    public void setBlockCount(int count) {
        if (head != null) {
            head.setBlockCount(count);
        }
    }

    private void removeList() {
        if (overlayView == null) {
            return;
        }
        parentView.removeView(overlayView);
        overlayView = null;
        parentView = null;
        context = null;
        if (head != null) {
            head.release();
            head = null;
        }
        DialogMenuMain.DownMenuListener menuListener = listener;
        listener = null;
        if (menuListener != null) {
            menuListener.onDismiss();
        }
    }

    /** Puts the frame next to the anchor: below it with showUp, else above it, end edges lined up. */
    private void placeFrame(FrameLayout.LayoutParams params, View anchor, boolean showUp) {
        int margin = MainApp.paddingSize;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.rightMargin = margin;
        if (anchor == null || !anchor.isAttachedToWindow() || parentView.getHeight() == 0) {
            return;
        }
        int[] parentLoc = new int[2];
        int[] anchorLoc = new int[2];
        parentView.getLocationInWindow(parentLoc);
        anchor.getLocationInWindow(anchorLoc);
        int anchorTop = anchorLoc[1] - parentLoc[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        int anchorEnd = anchorLoc[0] - parentLoc[0] + anchor.getWidth();
        if (showUp) {
            params.topMargin = Math.max(margin, anchorBottom);
        } else {
            params.bottomMargin = Math.max(margin, parentView.getHeight() - anchorTop);
        }
        params.rightMargin = Math.max(0, parentView.getWidth() - anchorEnd);
    }

    /** One row per item, icon and name; spacers are left out. */
    private void addRows(Context viewContext, LinearLayout itemView, int[] items) {
        for (final int type : items) {
            if (type == DialogMenuMain.TYPE_SPACE) {
                continue;
            }
            View row = View.inflate(viewContext, R.layout.dialog_menu_list_item, null);
            DialogMenuMain.setIcon(row.findViewById(R.id.icon_view), MyBarView.getItemIcon(type));
            TextView textView = row.findViewById(R.id.text_view);
            textView.setText(context.getString(DialogMenuMain.getItemText(type)));
            textView.setTextColor(DialogUtil.textColor());
            row.setBackgroundResource(DialogUtil.selector());
            row.setOnClickListener(v -> {
                // A drag over the list is no tap.
                if (isDragged || listener == null) {
                    return;
                }
                listener.onItemClick(v, type);
            });
            itemView.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragged && (Math.abs(ev.getRawX() - downX) > touchSlop
                        || Math.abs(ev.getRawY() - downY) > touchSlop)) {
                    isDragged = true;
                    if (listener != null) {
                        listener.onTouchMove();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkOrientation(Configuration config) {
        boolean now = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The button has moved: asked once, the listener closes this list and opens a new one.
        if (now == landscape || reloaded || closing || listener == null) {
            return;
        }
        reloaded = true;
        listener.onReload();
    }
}
