package com.mycompany.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list sheet of the list dialogs: a title row and a list of history entries or of the sites
 * of a site list, read by a MainListLoader, with a menu on each row (open in a frame or a new tab,
 * copy, share, delete). While a list is open it also holds the cast button (in its title row) and
 * the cast controls (along its bottom). MainListView2 adds the bookmark folders.
 */
public class MainListView extends FrameLayout implements MainListLoader.LoadListener {

    /** What a list shows: listType (one of the LIST_ values) and the string id of its title. */
    public static class ListViewConfig {
        public int listType;
        public int titleId;
    }

    /** One row: a bookmark or folder, a history entry or a site (path and title as in ChildItem). */
    public static class ListItem extends MainItem.ChildItem {
        /** Row id in its store; 0 for a site, and for a bookmark or folder not stored yet. */
        public long id;
        public boolean isDir;
        /** Row id of the folder holding a bookmark or folder; 0 for the top. */
        public long parent;
    }

    /** Told what the user does with the rows. */
    public interface ListViewListener {
        /** A row was picked: action ACTION_OPEN (a tap), ACTION_FRAME or ACTION_TAB. */
        void onItemClick(ListItem item, int action);

        /** Whether rows may be opened in a frame or a new tab (their menu offers it). */
        boolean canOpenOther();
    }

    // List types
    public static final int LIST_BOOK = 17;
    public static final int LIST_HISTORY = 18;
    /** Site lists: sites without ad blocking, allowed pop-ups, JavaScript off, gestures on, no translation. */
    public static final int LIST_ADS = 20;
    public static final int LIST_POP = 21;
    public static final int LIST_JAVA = 22;
    public static final int LIST_GESTURE = 23;
    public static final int LIST_TRANS = 24;

    // Actions of onItemClick
    public static final int ACTION_OPEN = 0;
    public static final int ACTION_FRAME = 3;
    public static final int ACTION_TAB = 4;

    // Row menu entries
    private static final int MENU_FRAME = 1;
    private static final int MENU_TAB = 2;
    private static final int MENU_COPY = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_EDIT = 5;
    private static final int MENU_DELETE = 6;

    public final Activity activity;
    public final Context context;
    public final ListViewConfig config;
    public ListViewListener listener;

    public MyLineRelative titleFrame;
    public MyButtonImage backView;
    public TextView titleView;
    public FrameLayout castFrame;
    public MyButtonImage addView;
    public MyButtonImage menuView;
    public FrameLayout listFrame;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public MyCoverView loadView;
    public FrameLayout controlFrame;

    public ListAdapter adapter;
    public MainListLoader loader;
    /** Whether the next list read scrolls back to the first row. */
    public boolean scrollTop;
    /** Row to scroll to once the first read is shown; -1 for none. */
    public int scrollPos = -1;

    public WebCastView castView;
    public View castControl;

    public MainListView(Activity activity, ListViewConfig config, ListViewListener listener) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.config = config;
        this.listener = listener;

        inflate(context, R.layout.main_list_view, this);
        titleFrame = findViewById(R.id.title_frame);
        backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.title_view);
        castFrame = findViewById(R.id.cast_frame);
        addView = findViewById(R.id.add_view);
        menuView = findViewById(R.id.menu_view);
        listFrame = findViewById(R.id.list_frame);
        recyclerView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        loadView = findViewById(R.id.load_view);
        controlFrame = findViewById(R.id.control_frame);

        boolean dark = MainApp.isDarkTheme;
        titleView.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        emptyView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        setIconTint(backView);
        setIconTint(addView);
        setIconTint(menuView);
        if (config != null && config.titleId != 0) {
            titleView.setText(config.titleId);
        }

        adapter = new ListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        updateConfig();

        loader = new MainListLoader(context, getListType(), this);
    }

    /** The list type of the config (LIST_HISTORY when there is none). */
    public int getListType() {
        return config == null ? LIST_HISTORY : config.listType;
    }

    /** The bookmark folder to read; there is none outside MainListView2. */
    long getFolderId() {
        return 0L;
    }

    /** Reads the list anew, with the loading arc turning until it is in. */
    public void loadList() {
        if (loader == null) {
            return;
        }
        loadView.show(true);
        loader.loadList(getFolderId());
    }

    /** Reads the list anew; with resume the held-back icon reads go on first (back from a pause). */
    public void refresh(boolean resume) {
        if (loader == null) {
            return;
        }
        if (resume) {
            loader.resume();
        }
        loadList();
    }

    /** The activity pauses: icon reads are held back, or with finishing everything is let go. */
    public void pauseList(boolean finishing) {
        if (finishing) {
            release();
        } else if (loader != null) {
            loader.pause();
        }
    }

    /** Sets the height of the list after the screen size (after a rotation, for one). */
    public void updateConfig() {
        int height = getResources().getDisplayMetrics().heightPixels;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = listFrame.getLayoutParams();
        params.height = Math.round(height * (landscape ? 0.5f : 0.6f));
        listFrame.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListLoaded(long folderId, List<ListItem> path, List<ListItem> items) {
        loadView.show(false);
        adapter.setItems(items);
        emptyView.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
        if (scrollPos >= 0) {
            if (scrollPos < adapter.getItemCount()) {
                recyclerView.scrollToPosition(scrollPos);
            }
            scrollPos = -1;
        } else if (scrollTop) {
            recyclerView.scrollToPosition(0);
        }
        scrollTop = false;
    }

    @Override
    public void onIconLoaded(ListItem item, Bitmap icon) {
        adapter.refreshHost(MainUtil.getHostKey(item.path));
    }

    // ---------------------------------------------------------------- Cast

    /**
     * Takes the cast button (its frame, castView, with the route button) into the title row and
     * the cast controls (control) into the bottom of the sheet while the list is open.
     */
    public void setCastViews(WebCastView castView, MediaRouteButton button, View control) {
        removeCast();
        if (castView == null || control == null) {
            return;
        }
        putCast(castFrame, controlFrame, castView, button, control,
                MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
        this.castView = castView;
        this.castControl = control;
    }

    /** Gives the cast button and controls back (they leave the sheet). */
    public void removeCast() {
        clearCast(castFrame, controlFrame);
        castView = null;
        castControl = null;
    }

    /**
     * Takes the cast button (castView, holding the route button, tinted tint) into castFrame and
     * the cast controls into controlFrame, out of wherever they were, and shows both frames. The
     * dialogs with a cast slot use it too.
     */
    public static void putCast(FrameLayout castFrame, FrameLayout controlFrame, WebCastView castView,
            MediaRouteButton button, View control, int tint) {
        for (View view : new View[] {castView, control}) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        castView.setMovable(false);
        MainUtil.setRouteColor(castFrame.getContext(), button, tint);
        castFrame.addView(castView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        castFrame.setVisibility(View.VISIBLE);
        controlFrame.addView(control, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controlFrame.setVisibility(View.VISIBLE);
    }

    /** Gives the cast views back: the frames (null ones are skipped) are emptied and hidden. */
    public static void clearCast(FrameLayout... frames) {
        for (FrameLayout frame : frames) {
            if (frame != null) {
                frame.removeAllViews();
                frame.setVisibility(View.GONE);
            }
        }
    }

    /** Stops the loader and lets the cast views go; the list is not used again. */
    public void release() {
        removeCast();
        if (loader != null) {
            loader.release();
            loader = null;
        }
        loadView.release();
        listener = null;
    }

    // ---------------------------------------------------------------- Rows

    /** A tap on a row: the listener opens it. */
    void onItemClick(ListItem item) {
        if (listener != null) {
            listener.onItemClick(item, ACTION_OPEN);
        }
    }

    /** Whether a row has the edit entry in its menu; only bookmarks and folders have it. */
    boolean canEdit(ListItem item) {
        return false;
    }

    /** The edit entry of a row's menu was picked; only MainListView2 offers it (canEdit). */
    void onItemEdit(ListItem item) {
    }

    /** The delete entry of a row's menu was picked: the row leaves its store and the list. */
    void onItemDelete(ListItem item) {
        MainListLoader.deleteItem(context, getListType(), item);
        adapter.removeItem(item);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the menu of a row at its button. */
    void showItemMenu(View anchor, ListItem item) {
        Context themed = MainApp.isDarkTheme
                ? new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault) : activity;
        PopupMenu popup = new PopupMenu(themed, anchor);
        Menu menu = popup.getMenu();
        // history entries and bookmarks are pages; sites are only hosts
        int type = getListType();
        boolean isPage = !item.isDir && (type == LIST_BOOK || type == LIST_HISTORY);
        if (isPage && listener != null && listener.canOpenOther()) {
            menu.add(Menu.NONE, MENU_FRAME, MENU_FRAME, R.string.list_open_frame);
            menu.add(Menu.NONE, MENU_TAB, MENU_TAB, R.string.list_open_tab);
        }
        if (isPage) {
            menu.add(Menu.NONE, MENU_COPY, MENU_COPY, R.string.list_copy);
            menu.add(Menu.NONE, MENU_SHARE, MENU_SHARE, R.string.list_share);
        }
        if (canEdit(item)) {
            menu.add(Menu.NONE, MENU_EDIT, MENU_EDIT, R.string.list_edit);
        }
        menu.add(Menu.NONE, MENU_DELETE, MENU_DELETE, R.string.list_delete);
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case MENU_FRAME:
                    if (listener != null) {
                        listener.onItemClick(item, ACTION_FRAME);
                    }
                    return true;
                case MENU_TAB:
                    if (listener != null) {
                        listener.onItemClick(item, ACTION_TAB);
                    }
                    return true;
                case MENU_COPY:
                    MainUtil.copyText(context, context.getString(R.string.list_copied), item.path);
                    return true;
                case MENU_SHARE:
                    MainUtil.shareUrl(activity, item.path, item.title);
                    return true;
                case MENU_EDIT:
                    onItemEdit(item);
                    return true;
                case MENU_DELETE:
                    onItemDelete(item);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /** A site's cached icon on view, else the first letter of name; false when there was no icon. */
    public static boolean setSiteIcon(MyRoundImage view, String url, String name) {
        Bitmap icon = MainListLoader.getCachedIcon(MainUtil.getHostKey(url), MainApp.iconSize);
        if (MainUtil.isValidBitmap(icon)) {
            view.setBackColor(0);
            view.setImageBitmap(icon);
            return true;
        }
        view.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24, name);
        return false;
    }

    /** Tints an icon of the title row for the theme. */
    static void setIconTint(ImageView view) {
        if (MainApp.isDarkTheme) {
            view.setColorFilter(MainApp.colorTextDark, PorterDuff.Mode.SRC_IN);
        } else {
            view.setColorFilter(MainApp.colorText, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The rows of the list. */
    public static class ListAdapter extends RecyclerView.Adapter<ListAdapter.Holder> {
        private final MainListView owner;
        private final List<ListItem> items = new ArrayList<>();

        ListAdapter(MainListView owner) {
            this.owner = owner;
        }

        void setItems(List<ListItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        void removeItem(ListItem item) {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        /** Redraws the rows of this host (its icon came in). */
        void refreshHost(String hostKey) {
            if (TextUtils.isEmpty(hostKey)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (!item.isDir && hostKey.equals(MainUtil.getHostKey(item.path))) {
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_view_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ListItem item = items.get(position);
            boolean dark = MainApp.isDarkTheme;
            holder.itemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            holder.nameView.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
            holder.infoView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
            setIconTint(holder.moreView);

            int type = owner.getListType();
            if (item.isDir) {
                holder.iconView.setIcon(MainApp.colorAccent, R.drawable.outline_bookmarks_black_24);
                holder.nameView.setText(item.title);
                holder.infoView.setVisibility(View.GONE);
            } else if (type == LIST_BOOK || type == LIST_HISTORY) {
                holder.nameView.setText(TextUtils.isEmpty(item.title) ? item.path : item.title);
                holder.infoView.setText(MainUtil.getDisplayUrl(item.path));
                holder.infoView.setVisibility(View.VISIBLE);
                if (!setSiteIcon(holder.iconView, item.path, TextUtils.isEmpty(item.title) ? item.path : item.title)
                        && owner.loader != null) {
                    owner.loader.loadIcon(item);
                }
            } else {
                holder.nameView.setText(item.path);
                holder.infoView.setVisibility(View.GONE);
                holder.iconView.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24, item.path);
            }

            holder.itemView.setOnClickListener(v -> owner.onItemClick(item));
            holder.moreView.setOnClickListener(v -> owner.showItemMenu(v, item));
        }

        static class Holder extends RecyclerView.ViewHolder {
            final MyRoundImage iconView;
            final TextView nameView;
            final TextView infoView;
            final MyButtonImage moreView;

            Holder(View view) {
                super(view);
                iconView = view.findViewById(R.id.icon_view);
                nameView = view.findViewById(R.id.name_view);
                infoView = view.findViewById(R.id.info_view);
                moreView = view.findViewById(R.id.more_view);
            }
        }
    }
}
