package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The top or bottom tool bar of the browser: a row of item icons, one per item type of the
 * user's bar layout, in equal slots. Clicks and long clicks on an item go to the BarListener
 * with the item's type (the activity's menu action number). It keeps the state the items show:
 * back/forward enabled (set by the activity on backIcon/forwardIcon), the tab counter, the page
 * icon, reload or stop while loading, the bookmark star, and a load progress line along its
 * inner edge. Colours come as colour modes (see MyIconView).
 */
public class MyBarView extends LinearLayout {

    /** Receives the clicks of the bar items; longClick is true for a long press. */
    public interface BarListener {
        void onBarItemClick(View view, int type, boolean longClick);
    }

    /** A bar item found at a touch point: its view and type. */
    public static class BarItem {
        public View view;
        public int type;
    }

    // Item types with a special role in the bar
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BACK = 26;
    private static final int TYPE_FORWARD = 27;
    private static final int TYPE_TABS = 30;
    private static final int TYPE_RELOAD = 35;
    private static final int TYPE_URL = 51;
    private static final int TYPE_BOOKMARK = 63;
    private static final int TYPE_SPACE = 68;
    private static final int TYPE_COUNT = 70;

    /** Bar position given to setBarItems: 1 top bar, 2 bottom bar. */
    private static final int POS_TOP = 1;

    // Icon of each item type (0 for the empty type and the spacer)
    private static final int[] ICONS = {
            0,
            R.drawable.outline_search_black_24,             // 1 address bar
            R.drawable.outline_more_vert_black_24,          // 2 main menu
            R.drawable.outline_history_black_24,            // 3 history
            R.drawable.outline_settings_black_24,           // 4 settings
            R.drawable.outline_add_black_24,                // 5 new tab
            R.drawable.outline_image_black_24,              // 6 show images
            R.drawable.outline_bookmark_add_black_24,       // 7 add bookmark
            R.drawable.outline_link_black_24,               // 8 page address
            R.drawable.outline_swap_vert_black_24,          // 9 scroll mode
            R.drawable.outline_edit_black_24,               // 10 editor
            R.drawable.outline_translate_black_24,          // 11 translate
            R.drawable.outline_open_in_new_black_24,        // 12 open in other app
            R.drawable.outline_add_to_home_screen_black_24, // 13 shortcut
            R.drawable.outline_find_in_page_black_24,       // 14 find in page
            R.drawable.outline_save_alt_black_24,           // 15 save page
            R.drawable.outline_print_black_24,              // 16 print
            R.drawable.outline_desktop_windows_black_24,    // 17 desktop mode
            R.drawable.outline_brightness_6_black_24,       // 18 brightness
            R.drawable.outline_format_size_black_24,        // 19 text size
            R.drawable.outline_fullscreen_black_24,         // 20 full screen
            R.drawable.outline_visibility_off_black_24,     // 21 secret mode
            R.drawable.outline_dark_mode_black_24,          // 22 dark theme
            R.drawable.outline_photo_album_black_24,        // 23 album
            R.drawable.outline_cast_black_24,               // 24 cast list
            R.drawable.outline_exit_to_app_black_24,        // 25 exit
            R.drawable.outline_arrow_back_black_24,         // 26 back
            R.drawable.outline_arrow_forward_black_24,      // 27 forward
            R.drawable.outline_home_black_24,               // 28 home
            R.drawable.outline_bookmarks_black_24,          // 29 bookmarks
            R.drawable.outline_crop_square_black_24,        // 30 tabs, with the counter
            R.drawable.outline_chrome_reader_mode_black_24, // 31 reader
            R.drawable.outline_code_black_24,               // 32 page source
            R.drawable.outline_note_black_24,               // 33 memo
            R.drawable.outline_qr_code_scanner_black_24,    // 34 barcode
            R.drawable.outline_refresh_black_24,            // 35 reload (stop while loading)
            R.drawable.outline_navigate_before_black_24,    // 36 previous tab
            R.drawable.outline_navigate_next_black_24,      // 37 next tab
            R.drawable.outline_view_carousel_black_24,      // 38 tab swipe
            R.drawable.outline_clear_all_black_24,          // 39 close all tabs
            R.drawable.outline_privacy_tip_black_24,        // 40 privacy
            R.drawable.outline_vpn_key_black_24,            // 41 vpn
            R.drawable.outline_devices_black_24,            // 42 user agent
            R.drawable.outline_content_copy_black_24,       // 43 copy address
            R.drawable.outline_search_black_24,             // 44 address bar, menu kept
            R.drawable.outline_language_black_24,           // 45 address setting
            R.drawable.outline_record_voice_over_black_24,  // 46 read aloud
            R.drawable.outline_info_black_24,               // 47 page check
            R.drawable.outline_cookie_black_24,             // 48 cookies
            R.drawable.outline_javascript_black_24,         // 49 javascript
            R.drawable.outline_text_snippet_black_24,       // 50 text viewer
            R.drawable.outline_public_black_24,             // 51 page icon and address actions
            R.drawable.outline_content_paste_black_24,      // 52 paste and go
            R.drawable.outline_mic_black_24,                // 53 voice search
            R.drawable.outline_filter_alt_black_24,         // 54 screen filter
            R.drawable.outline_vertical_align_top_black_24, // 55 scroll to top
            R.drawable.outline_vertical_align_bottom_black_24, // 56 scroll to bottom
            R.drawable.outline_keyboard_arrow_up_black_24,  // 57 page up
            R.drawable.outline_keyboard_arrow_down_black_24, // 58 page down
            R.drawable.outline_layers_clear_black_24,       // 59 close other tabs
            R.drawable.outline_volume_up_black_24,          // 60 speech settings
            R.drawable.outline_gesture_black_24,            // 61 gestures
            R.drawable.outline_block_black_24,              // 62 ad block
            R.drawable.outline_star_border_black_24,        // 63 bookmark star
            R.drawable.outline_file_download_black_24,      // 64 video download
            R.drawable.outline_tune_black_24,               // 65 site settings
            R.drawable.outline_contrast_black_24,           // 66 page dark mode
            R.drawable.outline_share_black_24,              // 67 share
            0,                                              // 68 spacer
            R.drawable.outline_chrome_reader_mode_black_24  // 69 reader dialog
    };

    /** The icon of an item type (a menu action number); 0 for the spacer and unknown types. */
    public static int getItemIcon(int type) {
        return type > 0 && type < ICONS.length ? ICONS[type] : 0;
    }

    /** Item types of the bar, in order; a new array here is built by refreshBar. */
    public int[] itemTypes;
    /** Item views paired with itemTypes by position; null for the empty type and spacers. */
    public MyIconView[] itemViews;
    /** The page icon item, when the bar has one. */
    public MyIconView iconView;
    public MyIconView backIcon;
    public MyIconView forwardIcon;
    public MyIconView tabIcon;
    /** The bar holds at least one item and so takes its place on screen. */
    public boolean barShown;
    /** The page is loading: the reload item shows stop. */
    public boolean isLoading;

    private BarListener listener;
    private Activity activity;
    private int[] builtTypes;
    private final List<View> itemChildren = new ArrayList<>();
    private boolean hiddenEmpty;

    private String pageUrl;
    private String pagePath;
    private int urlType;
    private int tabIndex;
    private int tabCount;
    private int colorMode;
    private int topInset;
    private int position = POS_TOP;
    private boolean checked;
    private int progress;
    private Paint progressPaint;

    public MyBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(BarListener barListener) {
        listener = barListener;
    }

    /**
     * Sets the bar's items and what they show: the page (url, path, urlType) for the page icon,
     * the tab index and count for the counter, the colour mode, the inset added above a top bar,
     * the bar width and its position (1 top, 2 bottom). The item views are rebuilt only when the
     * item list changed.
     */
    public void setBarItems(Activity act, int[] items, String url, String path, int type, int index,
                            int count, int mode, int inset, int width, int pos) {
        activity = act;
        itemTypes = items;
        pageUrl = url;
        pagePath = path;
        urlType = type;
        tabIndex = index;
        tabCount = count;
        colorMode = mode;
        topInset = inset;
        position = pos;
        if (!Arrays.equals(itemTypes, builtTypes)) {
            buildItems();
        }
        barShown = getItemCount() != 0;
        applySize();
        applyItems();
    }

    /**
     * Updates what the items show without touching the item list: page, tab counter, colour
     * mode and top inset.
     */
    public void setTheme(Activity act, String title, String url, int type, int index, int count,
                         int mode, int inset) {
        activity = act;
        pagePath = title;
        pageUrl = url;
        urlType = type;
        tabIndex = index;
        tabCount = count;
        colorMode = mode;
        if (topInset != inset) {
            topInset = inset;
            applySize();
        }
        applyItems();
    }

    /** Applies the bar's state after setBarItems: shown only with items, sizes, redraw. */
    public void updateView() {
        int count = getItemCount();
        barShown = count != 0;
        if (!barShown) {
            if (getVisibility() != GONE) {
                hiddenEmpty = true;
                setVisibility(GONE);
            }
        } else if (hiddenEmpty) {
            hiddenEmpty = false;
            setVisibility(VISIBLE);
        }
        applySize();
        requestLayout();
        invalidate();
    }

    /**
     * Reads the bar and icon sizes again and rebuilds the items if itemTypes was replaced; used
     * after the size settings changed.
     */
    public void refreshBar() {
        if (!Arrays.equals(itemTypes, builtTypes)) {
            buildItems();
        }
        updateView();
        applyItems();
    }

    /** Shows the page as bookmarked (filled star) or not. */
    public void setChecked(boolean isChecked, int mode) {
        checked = isChecked;
        colorMode = mode;
        applyItems();
    }

    /** Shows the load progress (0 to 100) as a line along the bar's inner edge. */
    public void setProgress(int value, int mode) {
        progress = Math.max(0, Math.min(100, value));
        if (colorMode != mode) {
            colorMode = mode;
            applyItems();
        }
        invalidate();
    }

    /** Switches the reload item between reload and stop. */
    public void setLoading(boolean loading, int mode) {
        isLoading = loading;
        colorMode = mode;
        applyItems();
    }

    /** The cast button when it was placed in this bar, or null. */
    public WebCastView getCastView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebCastView) {
                return (WebCastView) child;
            }
        }
        return null;
    }

    /** Drops the listener and the item views when the bar is thrown away. */
    public void release() {
        listener = null;
        activity = null;
        clearItems();
        itemTypes = null;
        builtTypes = null;
        progressPaint = null;
    }

    private int getItemCount() {
        int count = 0;
        if (itemTypes != null) {
            for (int type : itemTypes) {
                if (type > TYPE_NONE && type < TYPE_COUNT) {
                    count++;
                }
            }
        }
        return count;
    }

    private void clearItems() {
        for (View child : itemChildren) {
            if (child instanceof MyIconView) {
                ((MyIconView) child).release();
            }
            removeView(child);
        }
        itemChildren.clear();
        itemViews = null;
        iconView = null;
        backIcon = null;
        forwardIcon = null;
        tabIcon = null;
    }

    // Builds one slot per item; a cast view already in the bar stays at its end.
    private void buildItems() {
        clearItems();
        int[] types = itemTypes;
        builtTypes = types == null ? null : types.clone();
        if (types == null) {
            return;
        }
        itemViews = new MyIconView[types.length];
        int index = 0;
        for (int k = 0; k < types.length; k++) {
            final int type = types[k];
            if (type <= TYPE_NONE || type >= TYPE_COUNT) {
                continue;
            }
            View child;
            if (type == TYPE_SPACE) {
                child = new View(getContext());
            } else {
                MyIconView icon = new MyIconView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setImageResource(ICONS[type]);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onBarItemClick(view, type, false);
                        }
                    }
                });
                icon.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener == null) {
                            return false;
                        }
                        listener.onBarItemClick(view, type, true);
                        return true;
                    }
                });
                itemViews[k] = icon;
                if (type == TYPE_BACK) {
                    backIcon = icon;
                } else if (type == TYPE_FORWARD) {
                    forwardIcon = icon;
                } else if (type == TYPE_TABS) {
                    tabIcon = icon;
                } else if (type == TYPE_URL) {
                    iconView = icon;
                }
                child = icon;
            }
            addView(child, index++, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            itemChildren.add(child);
        }
    }

    // Bar height (plus the inset of a top bar) and the icons' padding from the size settings.
    private void applySize() {
        boolean top = position == POS_TOP;
        int barHeight = top ? PrefPdf.topBarHeight : PrefPdf.bottomBarHeight;
        int iconSize = top ? MainUtil.getTopIconSize() : MainUtil.getBottomIconSize();
        setPadding(0, topInset, 0, 0);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && barHeight > 0 && params.height != barHeight + topInset) {
            params.height = barHeight + topInset;
            setLayoutParams(params);
        }
        int pad = Math.max(0, (barHeight - iconSize) / 2);
        if (itemViews != null) {
            for (MyIconView icon : itemViews) {
                if (icon != null) {
                    icon.setPadding(0, pad, 0, pad);
                }
            }
        }
    }

    // Icons, tint, alpha and the per-item state.
    private void applyItems() {
        if (itemViews == null || itemTypes == null || itemViews.length != itemTypes.length) {
            return;
        }
        float alpha = MyIconView.getIconAlpha(colorMode);
        int tint = MyIconView.getIconColor(colorMode, false);
        int press = MainUtil.isDarkMode(colorMode) ? MainApp.darkPressColor : MainApp.pressColor;
        for (int k = 0; k < itemViews.length; k++) {
            MyIconView icon = itemViews[k];
            if (icon == null) {
                continue;
            }
            int type = itemTypes[k];
            if (type == TYPE_RELOAD) {
                icon.setImageResource(isLoading ? R.drawable.outline_close_black_24 : ICONS[type]);
            } else if (type == TYPE_BOOKMARK) {
                icon.setImageResource(checked ? R.drawable.outline_star_black_24 : ICONS[type]);
            }
            if (type == TYPE_URL) {
                icon.setUrlIcon(activity, pageUrl, pagePath, urlType, colorMode);
            } else if (type == TYPE_TABS) {
                icon.setTabCount(tabIndex, tabCount, colorMode);
            } else {
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            icon.setMaxAlpha(alpha);
            icon.setBgPreColor(press);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySize();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress <= 0 || progress >= 100) {
            return;
        }
        if (progressPaint == null) {
            progressPaint = new Paint();
        }
        progressPaint.setColor(MainUtil.isDarkMode(colorMode) ? MainApp.colorAccentDark : MainApp.colorAccent);
        int width = getWidth();
        int height = getHeight();
        int line = Math.max(1, MainApp.PROGRESS_HEIGHT);
        float done = width * progress / 100f;
        // Along the bottom edge of a top bar and the top edge of a bottom bar
        float y = position == POS_TOP ? height - line : 0;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(width - done, y, width, y + line, progressPaint);
        } else {
            canvas.drawRect(0, y, done, y + line, progressPaint);
        }
    }
}
