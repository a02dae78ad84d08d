package com.mycompany.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the full (DialogTabMain) and the small (DialogTabMini) tab list share: the two tab sets
 * (the activity's own list of the shown mode, and the stored list of the other mode, normal or
 * secret), switching between them, opening, adding, closing (close button or swipe) and moving
 * (drag) tabs, the menu (select tabs, close all, the other list style, settings) and the result
 * of the settings screen. Changes of the shown mode go to the listener; the other mode is
 * written to DbBookTab and its stored tab index.
 */
abstract class DialogTabBase extends Dialog {

    /** Request code of the settings screen opened from the menu. */
    static final int CODE_SETTING = 38;

    Activity activity;
    Context context;
    DialogTabMain.ListTabListener listener;
    /** The mode the activity shows: its tabs are currentList. */
    final boolean secretMode;
    final List<WebTabAdapter.WebTabItem> currentList;
    int currentIndex;
    /** Stored tabs of the other mode; null until read. */
    List<WebTabAdapter.WebTabItem> otherList;
    /** The other mode is the secret one behind its lock: its tabs are not shown here. */
    final boolean otherLocked;
    /** The list shows the secret tabs. */
    boolean showSecret;
    /** PrefZone.mTabMini when the dialog opened. */
    final boolean startMini;
    /** Whether the list is drawn dark. */
    final boolean dark;
    /** Colour of the header (the page's bar colour) and of its text and icons. */
    final int headColor;
    final int headText;

    View headFrame;
    TextView normalView;
    TextView secretView;
    TextView emptyView;
    ImageView addView;
    ImageView menuView;
    RecyclerView listView;
    TabAdapter adapter;
    ItemTouchHelper touchHelper;
    PopupMenu menuPopup;
    DialogTabEdit editDialog;
    TabImages images;
    /** The shown set's selected tab while a drag runs; null when no drag moved anything. */
    WebTabAdapter.WebTabItem moveSelected;

    DialogTabBase(Activity activity, int theme, List<WebTabAdapter.WebTabItem> tabItems, boolean quickPage,
            int pageColor, boolean dark, DialogTabMain.ListTabListener listener) {
        super(activity, theme);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;
        this.dark = dark;
        secretMode = PrefSync.secretMode;
        currentList = tabItems != null ? tabItems : new ArrayList<WebTabAdapter.WebTabItem>();
        currentIndex = secretMode ? PrefSync.secretIndex : PrefSync.normalIndex;
        otherLocked = !secretMode && PrefSync.secretLock;
        showSecret = secretMode;
        startMini = PrefZone.mTabMini;
        headColor = getHeadColor(quickPage, pageColor, dark);
        headText = MainUtil.getContrastColor(headColor);
        images = new TabImages(context.getApplicationContext());
    }

    /** The page's bar colour as a colour: white, black, or the page's theme colour. */
    private static int getHeadColor(boolean quickPage, int pageColor, boolean dark) {
        int mode = MainUtil.getBarColor(quickPage, pageColor);
        if (mode == 0) {
            return dark ? MainApp.darkBgColor : Color.WHITE;
        }
        if (mode == 1) {
            return Color.BLACK;
        }
        if (mode == 2) {
            // The translucent bar over the quick page's image, here over the list's background.
            return MainUtil.blendColor(dark ? MainApp.darkBgColor : MainApp.bgColorLight, 0x99000000);
        }
        return mode | 0xFF000000;
    }

    /** Finds the shared views of the content, colours the header and wires it and the list. */
    void initViews(View root, boolean grid) {
        headFrame = root.findViewById(R.id.head_frame);
        normalView = root.findViewById(R.id.normal_view);
        secretView = root.findViewById(R.id.secret_view);
        emptyView = root.findViewById(R.id.empty_view);
        addView = root.findViewById(R.id.add_view);
        menuView = root.findViewById(R.id.menu_view);
        listView = root.findViewById(R.id.list_view);

        headFrame.setBackgroundColor(headColor);
        addView.setColorFilter(headText, PorterDuff.Mode.SRC_IN);
        menuView.setColorFilter(headText, PorterDuff.Mode.SRC_IN);
        emptyView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);

        normalView.setOnClickListener(v -> showSet(false));
        secretView.setOnClickListener(v -> showSet(true));
        addView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabAdd(showSecret);
            }
        });
        menuView.setOnClickListener(v -> showMenu(v));

        adapter = new TabAdapter(this, grid);
        listView.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new TouchCallback(grid));
        touchHelper.attachToRecyclerView(listView);
        showSet(showSecret);
        loadOther();
    }

    List<WebTabAdapter.WebTabItem> getList(boolean secret) {
        return secret == secretMode ? currentList : otherList;
    }

    /** The selected tab of a set: the activity's index, or the stored index of the other mode. */
    int getIndex(boolean secret) {
        if (secret == secretMode) {
            return currentIndex;
        }
        return secret ? PrefSync.secretIndex : PrefSync.normalIndex;
    }

    private void setOtherIndex(int index) {
        if (secretMode) {
            PrefSync.normalIndex = index;
        } else {
            PrefSync.secretIndex = index;
        }
        PrefSync.setDataWebTab(context, false);
    }

    /** Shows a tab set in the list and marks its button. */
    void showSet(boolean secret) {
        if (adapter == null) {
            return;
        }
        showSecret = secret;
        List<WebTabAdapter.WebTabItem> list = getList(secret);
        adapter.setList(list, getIndex(secret));
        if (list == null || list.isEmpty()) {
            emptyView.setText(secret && otherLocked && secret != secretMode
                    ? R.string.tab_secret_locked : R.string.tab_empty);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            int index = getIndex(secret);
            if (index >= 0 && index < list.size()) {
                listView.scrollToPosition(index);
            }
        }
        updateButtons();
        onListChanged();
    }

    /** The set buttons: name and number of tabs, the shown one marked. */
    void updateButtons() {
        if (normalView == null) {
            return;
        }
        setButton(normalView, R.string.tab_normal, getList(false), !showSecret);
        setButton(secretView, R.string.tab_secret, getList(true), showSecret);
    }

    private void setButton(TextView view, int nameId, List<WebTabAdapter.WebTabItem> list, boolean shown) {
        String name = context.getString(nameId);
        view.setText(list != null ? name + " " + list.size() : name);
        view.setTextColor(headText);
        view.setAlpha(shown ? 1.0f : 0.6f);
        if (shown) {
            GradientDrawable back = new GradientDrawable();
            back.setCornerRadius(20 * context.getResources().getDisplayMetrics().density);
            back.setColor((headText & 0x00FFFFFF) | 0x1F000000);
            view.setBackground(back);
        } else {
            view.setBackground(null);
        }
    }

    /** The list's content changed; the small list fits its height. */
    void onListChanged() {
    }

    /**
     * Reads the other mode's stored tabs off the main thread (straight from the store, so the
     * activity's load flags of DbBookTab stay as they are).
     */
    private void loadOther() {
        if (otherLocked) {
            return;
        }
        final boolean secret = !secretMode;
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            final List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookTab.getInstance(appContext).getWritableDatabase(),
                        TabImages.TABLE, new String[]{"_rsv4", "_url", "_title"}, "_secret=?",
                        new String[]{secret ? "1" : "0"}, "_position ASC, _id ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                        item.tabId = cursor.getLong(0);
                        item.url = cursor.getString(1);
                        item.title = cursor.getString(2);
                        item.position = list.size();
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
            images.handler.post(() -> {
                if (context == null) {
                    return;
                }
                otherList = list;
                if (showSecret == secret) {
                    showSet(secret);
                } else {
                    updateButtons();
                }
            });
        }).start();
    }

    /** A tab was tapped: the listener opens it (switching modes for the other set). */
    void openTab(int position) {
        if (listener != null && moveSelected == null) {
            listener.onTabClick(position, showSecret);
        }
    }

    /**
     * Closes tabs of a set: they leave the list and the store, the others are numbered again and
     * the selected tab is kept (or the one that took its place). The shown mode's new list goes
     * to the listener; closing its last tab closes the dialog.
     */
    void closeTabs(boolean secret, List<WebTabAdapter.WebTabItem> closing) {
        List<WebTabAdapter.WebTabItem> list = getList(secret);
        if (list == null || closing == null || closing.isEmpty() || context == null) {
            return;
        }
        int index = getIndex(secret);
        WebTabAdapter.WebTabItem selected = index >= 0 && index < list.size() ? list.get(index) : null;
        final List<WebTabAdapter.WebTabItem> removed = new ArrayList<>();
        int removedBefore = 0;
        for (WebTabAdapter.WebTabItem item : closing) {
            int position = list.indexOf(item);
            if (position < 0 || removed.contains(item)) {
                continue;
            }
            if (position < index) {
                removedBefore++;
            }
            removed.add(item);
        }
        if (removed.isEmpty()) {
            return;
        }
        list.removeAll(removed);
        renumber(list);
        int newIndex;
        if (selected != null && list.contains(selected)) {
            newIndex = list.indexOf(selected);
        } else {
            newIndex = Math.max(0, Math.min(index - removedBefore, list.size() - 1));
        }
        writeTabs(removed, list);

        if (secret == secretMode) {
            currentIndex = newIndex;
            if (listener != null) {
                listener.onTabChanged(list, newIndex);
            }
            if (list.isEmpty()) {
                // Closed after the touch handling that may have started this has ended.
                images.handler.post(() -> dismiss());
                return;
            }
        } else {
            setOtherIndex(newIndex);
        }
        if (showSecret == secret) {
            showSet(secret);
        } else {
            updateButtons();
        }
    }

    private static void renumber(List<WebTabAdapter.WebTabItem> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).position = i;
        }
    }

    /** Deletes the removed tabs (may be null) and writes the positions of the rest, off the main thread. */
    private void writeTabs(final List<WebTabAdapter.WebTabItem> removed, List<WebTabAdapter.WebTabItem> list) {
        final Context appContext = context.getApplicationContext();
        final List<WebTabAdapter.WebTabItem> rest = new ArrayList<>(list);
        new Thread(() -> {
            if (removed != null) {
                DbBookTab.deleteTabs(appContext, removed);
            }
            DbBookTab.updatePositions(appContext, rest);
        }).start();
    }

    /**
     * A drag ended with the tabs in a new order: the positions are written, and the listener
     * hears of the new list when the selected tab moved, otherwise only that the bar must be
     * redrawn.
     */
    private void commitMove() {
        WebTabAdapter.WebTabItem selected = moveSelected;
        moveSelected = null;
        List<WebTabAdapter.WebTabItem> list = getList(showSecret);
        if (list == null || context == null) {
            return;
        }
        renumber(list);
        writeTabs(null, list);
        int newIndex = selected != null && list.contains(selected) ? list.indexOf(selected) : getIndex(showSecret);
        if (showSecret == secretMode) {
            if (newIndex != currentIndex) {
                currentIndex = newIndex;
                if (listener != null) {
                    listener.onTabChanged(list, newIndex);
                }
            } else if (listener != null) {
                listener.onTabUpdate();
            }
        } else {
            setOtherIndex(newIndex);
        }
        adapter.setList(list, newIndex);
    }

    private void showMenu(View anchor) {
        if (menuPopup != null || context == null) {
            return;
        }
        menuPopup = new PopupMenu(new ContextThemeWrapper(context, dark
                ? android.R.style.Theme_DeviceDefault : android.R.style.Theme_DeviceDefault_Light), anchor);
        Menu menu = menuPopup.getMenu();
        List<WebTabAdapter.WebTabItem> list = getList(showSecret);
        boolean hasTabs = list != null && !list.isEmpty();
        menu.add(0, 0, 0, R.string.tab_select).setEnabled(hasTabs);
        menu.add(0, 1, 0, R.string.menu_close_tabs).setEnabled(hasTabs);
        menu.add(0, 2, 0, PrefZone.mTabMini ? R.string.tab_style_full : R.string.tab_style_mini);
        menu.add(0, 3, 0, R.string.menu_setting);
        menuPopup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    showEditDialog();
                    break;
                case 1:
                    List<WebTabAdapter.WebTabItem> all = getList(showSecret);
                    if (all != null) {
                        closeTabs(showSecret, new ArrayList<>(all));
                    }
                    break;
                case 2:
                    // The activity opens the list of the other style when this one closes.
                    PrefZone.mTabMini = !PrefZone.mTabMini;
                    PrefSet.putBoolean(context, PrefSet.ZONE, "mTabMini", PrefZone.mTabMini);
                    dismiss();
                    break;
                default:
                    openSettings();
                    break;
            }
            return true;
        });
        menuPopup.setOnDismissListener(popup -> menuPopup = null);
        menuPopup.show();
    }

    /** Lets the user tick tabs of the shown set and close them together. */
    private void showEditDialog() {
        if (activity == null || editDialog != null) {
            return;
        }
        final boolean secret = showSecret;
        List<WebTabAdapter.WebTabItem> list = getList(secret);
        if (list == null || list.isEmpty()) {
            return;
        }
        editDialog = new DialogTabEdit(activity, list, closed -> closeTabs(secret, closed));
        editDialog.setOnDismissListener(dialog -> editDialog = null);
        editDialog.show();
    }

    /** The settings screen; its result comes back through handleResult. */
    private void openSettings() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, SettingMain.class);
        try {
            DialogUtil.startForResult(activity, intent, CODE_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(context, R.string.not_supported);
        }
    }

    /**
     * The settings screen returned; true when the result was this dialog's. When the list style
     * was switched there, the dialog closes (the activity opens the other style); otherwise the
     * list is drawn again.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_SETTING) {
            return false;
        }
        if (context == null) {
            return true;
        }
        if (PrefZone.mTabMini != startMini) {
            dismiss();
        } else {
            showSet(showSecret);
        }
        return true;
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (images != null) {
            images.release();
        }
        context = null;
        activity = null;
        listener = null;
        adapter = null;
        super.dismiss();
    }

    /** Drag to move a tab, swipe sideways to close it. */
    private class TouchCallback extends ItemTouchHelper.Callback {
        private final boolean grid;

        TouchCallback(boolean grid) {
            this.grid = grid;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (grid) {
                drag |= ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(drag, 0);
            }
            return makeMovementFlags(drag, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            List<WebTabAdapter.WebTabItem> list = getList(showSecret);
            int fromPos = from.getAdapterPosition();
            int toPos = to.getAdapterPosition();
            if (list == null || fromPos < 0 || toPos < 0 || fromPos >= list.size() || toPos >= list.size()) {
                return false;
            }
            if (moveSelected == null) {
                int index = getIndex(showSecret);
                moveSelected = index >= 0 && index < list.size() ? list.get(index) : list.get(fromPos);
            }
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            List<WebTabAdapter.WebTabItem> list = getList(showSecret);
            int position = holder.getAdapterPosition();
            if (list == null || position < 0 || position >= list.size()) {
                return;
            }
            closeTabs(showSecret, Collections.singletonList(list.get(position)));
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            if (moveSelected != null) {
                commitMove();
            }
        }
    }

    /** The tabs of the shown set: cards with thumbnails (grid) or rows with the address. */
    static class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
        private final DialogTabBase dialog;
        private final boolean grid;
        private List<WebTabAdapter.WebTabItem> list;
        private int selected;

        TabAdapter(DialogTabBase dialog, boolean grid) {
            this.dialog = dialog;
            this.grid = grid;
        }

        void setList(List<WebTabAdapter.WebTabItem> list, int selected) {
            this.list = list;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(grid
                    ? R.layout.dialog_tab_main_item : R.layout.dialog_tab_mini_item, parent, false);
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(final TabHolder holder, int position) {
            WebTabAdapter.WebTabItem item = list.get(position);
            boolean dark = dialog.dark;
            boolean isSelected = position == selected;
            String title = TextUtils.isEmpty(item.title) ? item.url : item.title;
            holder.titleView.setText(title);
            holder.titleView.setTextColor(dark ? MainApp.colorTextDark : MainApp.colorText);
            if (holder.urlView != null) {
                holder.urlView.setText(item.url);
                holder.urlView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
            }
            holder.closeView.setColorFilter(dark ? MainApp.colorTextDark : MainApp.colorText,
                    PorterDuff.Mode.SRC_IN);

            float density = holder.itemView.getResources().getDisplayMetrics().density;
            GradientDrawable back = new GradientDrawable();
            if (grid) {
                back.setCornerRadius(12 * density);
                back.setColor(dark ? 0xFF2C2C2C : Color.WHITE);
                if (isSelected) {
                    back.setStroke(Math.round(2 * density), dark ? MainApp.colorAccentDark : MainApp.colorAccent);
                }
            } else {
                back.setColor(isSelected ? (dark ? MainApp.darkPressColor : MainApp.pressColor) : Color.TRANSPARENT);
            }
            holder.itemFrame.setBackground(back);

            if (!MainListView.setSiteIcon(holder.iconView, item.url,
                    TextUtils.isEmpty(item.title) ? MainUtil.getHost(item.url, true) : item.title)) {
                dialog.images.loadIcon(item.tabId, holder.iconView);
            }
            if (holder.thumbView != null) {
                holder.thumbView.setBackgroundColor(dark ? MainApp.darkBgColor : MainApp.bgColorLight);
                dialog.images.loadThumb(item.tabId, holder.thumbView);
            }

            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    dialog.openTab(pos);
                }
            });
            holder.closeView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (list != null && pos >= 0 && pos < list.size()) {
                    dialog.closeTabs(dialog.showSecret, Collections.singletonList(list.get(pos)));
                }
            });
        }

        static class TabHolder extends RecyclerView.ViewHolder {
            final View itemFrame;
            final MyRoundImage iconView;
            final TextView titleView;
            final TextView urlView;
            final ImageView thumbView;
            final ImageView closeView;

            TabHolder(View view) {
                super(view);
                itemFrame = view.findViewById(R.id.item_frame);
                iconView = view.findViewById(R.id.icon_view);
                titleView = view.findViewById(R.id.title_view);
                urlView = view.findViewById(R.id.url_view);
                thumbView = view.findViewById(R.id.thumb_view);
                closeView = view.findViewById(R.id.close_view);
            }
        }
    }

    /**
     * The stored images of tabs (the page thumbnail _thumb and the site icon _icon of a tab's
     * row), read one at a time off the main thread and kept in a small cache.
     */
    static class TabImages {
        static final String TABLE = "DbBookTab2_table";

        final Context context;
        final Handler handler = new Handler(Looper.getMainLooper());
        private ExecutorService executor = Executors.newSingleThreadExecutor();
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        TabImages(Context context) {
            this.context = context;
        }

        void loadThumb(long tabId, ImageView view) {
            load("_thumb", tabId, view);
        }

        void loadIcon(long tabId, ImageView view) {
            load("_icon", tabId, view);
        }

        /** Shows the image at once when cached, else reads it; the view's tag drops stale answers. */
        private void load(final String column, final long tabId, final ImageView view) {
            final String key = column + tabId;
            view.setTag(key);
            Bitmap bitmap = cache.get(key);
            if (bitmap != null) {
                show(view, bitmap);
                return;
            }
            if (column.equals("_thumb")) {
                view.setImageDrawable(null);
            }
            if (executor == null || tabId <= 0) {
                return;
            }
            executor.execute(() -> {
                final Bitmap read = read(column, tabId);
                if (read == null) {
                    return;
                }
                handler.post(() -> {
                    if (executor == null) {
                        return;
                    }
                    cache.put(key, read);
                    if (key.equals(view.getTag())) {
                        show(view, read);
                    }
                });
            });
        }

        private static void show(ImageView view, Bitmap bitmap) {
            if (view instanceof MyRoundImage) {
                ((MyRoundImage) view).setBackColor(0);
            }
            view.setImageBitmap(bitmap);
        }

        private Bitmap read(String column, long tabId) {
            Bitmap bitmap = null;
            Cursor cursor = null;
            try {
                cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(), TABLE,
                        new String[]{column}, "_rsv4=?", new String[]{Long.toString(tabId)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] bytes = cursor.getBlob(0);
                    if (bytes != null && bytes.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
            return bitmap;
        }

        void release() {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            cache.evictAll();
        }
    }
}
