package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu as a dialog (menu type 1): a sheet along the bottom with the head row (the ad
 * shortcut or the premium badge, the secret mode and blocked count badges, the clean, edit-menu
 * and settings shortcuts), a grid of the user's menu items and a row of the extra items. Items
 * are menu action numbers, the same as the bar items; a tap hands the number to the listener,
 * which runs it and closes the menu when the action wants. The list menu (DialogMenuList) shares
 * the listener, the item names and the head row.
 */
public class DialogMenuMain extends Dialog {

    /** Told about the taps in either menu style. */
    public interface DownMenuListener {
        /** An item was tapped; position is its item type (menu action number). */
        void onItemClick(View view, int position);

        /** The list menu has closed; the dialog menu reports through its dismiss listener. */
        void onDismiss();

        void onCleanClick();

        /** The screen turned while the menu was open, so the menu asks to be built anew. */
        void onReload();

        void onEditClick();

        /** A drag started inside the menu. */
        void onTouchMove();

        void onSettingClick();

        void onAdClick();
    }

    // Items shown while the user has not arranged the menu
    public static final int[] DEFAULT_ITEMS = {5, 3, 29, 7, 14, 67, 15, 17, 11, 21, 22, 62, 18, 19, 20, 25};
    public static final int[] DEFAULT_EXTRAS = {26, 27, 35, 28};

    // The spacer type: an empty cell in the grid, left out of the list
    static final int TYPE_SPACE = 68;

    // Name of each item type, by its number (0 for the empty type and the spacer)
    private static final int[] TEXTS = {
            0,
            R.string.menu_address,
            R.string.menu_main,
            R.string.menu_history,
            R.string.menu_downloads,
            R.string.menu_new_tab,
            R.string.menu_show_image,
            R.string.menu_add_book,
            R.string.menu_page_url,
            R.string.menu_scroll_mode,
            R.string.menu_editor,
            R.string.menu_translate,
            R.string.menu_open_app,
            R.string.menu_shortcut,
            R.string.menu_find,
            R.string.menu_save_page,
            R.string.menu_print,
            R.string.menu_desktop,
            R.string.menu_bright,
            R.string.menu_text_size,
            R.string.menu_full,
            R.string.menu_secret,
            R.string.menu_dark,
            R.string.menu_album,
            R.string.menu_cast,
            R.string.menu_exit,
            R.string.menu_back,
            R.string.menu_forward,
            R.string.menu_home,
            R.string.menu_bookmarks,
            R.string.menu_tabs,
            R.string.menu_reader,
            R.string.menu_source,
            R.string.menu_memo,
            R.string.menu_barcode,
            R.string.menu_reload,
            R.string.menu_prev_tab,
            R.string.menu_next_tab,
            R.string.menu_tab_swipe,
            R.string.menu_close_tabs,
            R.string.menu_privacy,
            R.string.menu_vpn,
            R.string.menu_agent,
            R.string.menu_copy_url,
            R.string.menu_address_keep,
            R.string.menu_address_set,
            R.string.menu_read_aloud,
            R.string.menu_page_check,
            R.string.menu_cookie,
            R.string.menu_javascript,
            R.string.menu_text_view,
            R.string.menu_page_info,
            R.string.menu_paste_go,
            R.string.menu_voice,
            R.string.menu_screen_filter,
            R.string.menu_scroll_top,
            R.string.menu_scroll_bottom,
            R.string.menu_page_up,
            R.string.menu_page_down,
            R.string.menu_close_other,
            R.string.menu_tts_setting,
            R.string.menu_gesture,
            R.string.menu_adblock,
            R.string.menu_bookmark,
            R.string.menu_video_down,
            R.string.menu_site_setting,
            R.string.menu_page_dark,
            R.string.menu_share,
            0,
            R.string.menu_reader_set
    };

    private Context context;
    private DownMenuListener listener;
    private final boolean expand;
    private final boolean landscape;
    private final int touchSlop;
    private MenuHead head;
    private boolean reloaded;
    private boolean dragged;
    private float downX;
    private float downY;

    /**
     * themeRes is the window theme (DialogExpandTheme: a window over the whole screen whose
     * sheet sits at the bottom), 0 for a sheet-sized window at the bottom. items and extras are
     * the user's item lists (null for the defaults); landscape is the orientation the menu is
     * built for, secretMode, premium and blockedCount what the badges show.
     */
    public DialogMenuMain(Activity activity, int themeRes, int[] items, int[] extras, boolean landscape,
            boolean secretMode, boolean premium, int blockedCount, DownMenuListener listener) {
        super(activity, themeRes != 0 ? themeRes : MainApp.isDarkTheme
                ? android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.context = getContext();
        this.listener = listener;
        this.expand = themeRes != 0;
        this.landscape = landscape;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The root follows the configuration: a turn of the screen asks for a new menu.
        FrameLayout rootView = new FrameLayout(context) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                checkOrientation(newConfig);
            }
        };

        View sheetView = View.inflate(context, R.layout.dialog_menu_main, null);
        sheetView.setBackground(getSheetBack(context, true));
        head = new MenuHead(sheetView, premium, secretMode, blockedCount, listener);

        LinearLayout gridView = sheetView.findViewById(R.id.grid_view);
        addGrid(gridView, getItems(items, DEFAULT_ITEMS), landscape ? 8 : 5);

        int[] extraItems = getItems(extras, DEFAULT_EXTRAS);
        if (extraItems.length != 0) {
            sheetView.findViewById(R.id.extra_frame).setVisibility(View.VISIBLE);
            addExtras(context, sheetView.findViewById(R.id.extra_view), extraItems, listener);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(sheetView, params);
        if (expand) {
            // The window covers the screen: a tap beside the sheet closes the menu.
            rootView.setOnClickListener(v -> cancel());
        }
        DialogUtil.setSheetWindow(this, expand);
        setContentView(rootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.layoutSheet(this, expand);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && (Math.abs(ev.getRawX() - downX) > touchSlop
                        || Math.abs(ev.getRawY() - downY) > touchSlop)) {
                    dragged = true;
                    if (listener != null) {
                        listener.onTouchMove();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        if (head != null) {
            head.release();
            head = null;
        }
        super.dismiss();
    }

    /** Shows the number of blocked ads and pop-ups of the page. */
    public void setBlockCount(int count) {
        if (head != null) {
            head.setBlockCount(count);
        }
    }

    private void checkOrientation(Configuration config) {
        boolean now = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Asked once: the listener closes this menu and opens a new one.
        if (now == landscape || reloaded || listener == null) {
            return;
        }
        reloaded = true;
        listener.onReload();
    }

    /** Rows of columns cells; a spacer leaves its cell empty, the last row is filled up. */
    private void addGrid(LinearLayout gridView, int[] items, int columns) {
        LinearLayout rowView = null;
        int count = 0;
        for (final int type : items) {
            if (count % columns == 0) {
                rowView = new LinearLayout(context);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                gridView.addView(rowView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            count++;
            View cell = View.inflate(context, R.layout.dialog_menu_main_item, null);
            rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (type == TYPE_SPACE) {
                continue;
            }
            setIcon(cell.findViewById(R.id.icon_view), MyBarView.getItemIcon(type));
            TextView textView = cell.findViewById(R.id.text_view);
            textView.setText(TEXTS[type]);
            textView.setTextColor(DialogUtil.textColor());
            cell.setBackgroundResource(DialogUtil.selector());
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, type);
                }
            });
        }
        while (rowView != null && count % columns != 0) {
            rowView.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
            count++;
        }
    }

    /** The valid items of a user's list (types 1 to 69), or the defaults when none is set. */
    public static int[] getItems(int[] items, int[] defaults) {
        if (items == null) {
            return defaults;
        }
        List<Integer> list = new ArrayList<>();
        for (int type : items) {
            if (type > 0 && type < TEXTS.length) {
                list.add(type);
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** The name of an item type; 0 for the spacer. */
    public static int getItemText(int type) {
        return type > 0 && type < TEXTS.length ? TEXTS[type] : 0;
    }

    /** Sets an item icon, drawn in the theme's text colour. */
    static void setIcon(ImageView view, int res) {
        if (res != 0) {
            view.setImageResource(res);
        }
        view.setColorFilter(DialogUtil.textColor(), PorterDuff.Mode.SRC_IN);
    }

    /** The extra items as a row of icons of equal width; a spacer leaves its place empty. */
    static void addExtras(Context context, LinearLayout rowView, int[] extras, final DownMenuListener listener) {
        for (final int type : extras) {
            ImageView iconView = new ImageView(context);
            rowView.addView(iconView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            if (type == TYPE_SPACE) {
                continue;
            }
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            setIcon(iconView, MyBarView.getItemIcon(type));
            iconView.setContentDescription(context.getString(TEXTS[type]));
            iconView.setBackgroundResource(DialogUtil.selector());
            iconView.setOnClickListener(v -> listener.onItemClick(v, type));
        }
    }

    /** A sheet background in the theme's colour, with rounded top corners or all round. */
    static GradientDrawable getSheetBack(Context context, boolean topOnly) {
        float radius = (topOnly ? 16 : 8) * context.getResources().getDisplayMetrics().density;
        GradientDrawable back = new GradientDrawable();
        back.setColor(MainApp.isDarkTheme ? MainApp.darkBgColor : Color.WHITE);
        if (topOnly) {
            back.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        } else {
            back.setCornerRadius(radius);
        }
        return back;
    }

    /**
     * The head row of both menu styles (layout dialog_menu_main_head): the ad shortcut while ads
     * are shown (not premium), the premium badge, the secret mode badge, the blocked count badge
     * (hidden at 0), and the clean, edit-menu and settings shortcuts.
     */
    static class MenuHead {
        private MyLineRelative headFrame;
        private TextView blockView;

        MenuHead(View parent, boolean premium, boolean secretMode, int blockedCount,
                final DownMenuListener listener) {
            Context context = parent.getContext();
            headFrame = parent.findViewById(R.id.head_frame);
            TextView adView = parent.findViewById(R.id.ad_view);
            TextView premiumView = parent.findViewById(R.id.premium_view);
            TextView secretView = parent.findViewById(R.id.secret_view);
            blockView = parent.findViewById(R.id.block_view);
            ImageView cleanView = parent.findViewById(R.id.clean_view);
            ImageView editView = parent.findViewById(R.id.edit_view);
            ImageView settingView = parent.findViewById(R.id.setting_view);

            int accent = DialogUtil.accentColor();
            int stroke = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
            for (TextView badge : new TextView[] {adView, premiumView, secretView, blockView}) {
                GradientDrawable back = new GradientDrawable();
                back.setCornerRadius(100);
                back.setStroke(stroke, accent);
                badge.setBackground(back);
                badge.setTextColor(accent);
            }

            if (premium) {
                premiumView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.setOnClickListener(v -> listener.onAdClick());
            }
            if (secretMode) {
                secretView.setVisibility(View.VISIBLE);
            }
            setBlockCount(blockedCount);

            DialogUtil.setIcons(DialogUtil.textColor(), cleanView, editView, settingView);
            cleanView.setOnClickListener(v -> listener.onCleanClick());
            editView.setOnClickListener(v -> listener.onEditClick());
            settingView.setOnClickListener(v -> listener.onSettingClick());
        }

        void setBlockCount(int count) {
            if (blockView == null) {
                return;
            }
            if (count <= 0) {
                blockView.setVisibility(View.GONE);
                return;
            }
            blockView.setText(blockView.getContext().getString(R.string.menu_blocked, count));
            blockView.setVisibility(View.VISIBLE);
        }

        void release() {
            DialogUtil.release(headFrame);
            headFrame = null;
            blockView = null;
        }
    }
}
