package com.mycompany.app.quick;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The quick-access list for a RecyclerView grid: the entries and folders of the top level, or the
 * entries of one folder, as stored in DbBookQuick for one mode; then an optional add tile, and
 * below them the news header (news settings, reload) and the news rows and ad slots (with
 * "Remove ads") of the quick page's feed. Taps go to the listener; in edit
 * mode each entry shows a delete badge and the add tile and news are hidden. Moves and merges (an
 * entry dropped on another makes a folder of both, or joins that folder) are written back.
 */
public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.QuickHolder> {

    /** Told what the user taps. */
    public interface QuickListener {
        /** A tap on an entry, folder or news row (item), or on the add tile (null). */
        void onItemClick(QuickItem item, View view);

        /** The delete badge of item was tapped; count is how many entries go with it. */
        void onItemDelete(QuickItem item, int count);

        /** A long press on an entry or folder; true when it was handled. */
        default boolean onItemLongClick(QuickItem item) {
            return false;
        }

        /** An ad slot row was bound; the host may put its ad view into slot. */
        default void onAdSlot(ViewGroup slot) {
        }

        /** The news header was tapped: its reload button (reload) or the header itself. */
        default void onNewsHead(boolean reload) {
        }

        /** "Remove ads" in an ad slot was tapped. */
        default void onPayClick() {
        }
    }

    /** One quick-access entry, folder or news item. */
    public static class QuickItem {
        /** Kind of entry: 0 an entry or folder, 2 a news item, 3 the news header, 7 an ad slot in the news list. */
        public int type;
        /** Place of the entry in the news list. */
        public int position;
        /** The entry's _order in the store (unique in its mode). */
        public int index;
        public String url;
        public String title;
        /** Address of the entry's thumbnail image. */
        public String mThumb;
        /** Icon number, or colour of a text icon; 0 for none. */
        public int icon;
        /** Whether icon is a built-in icon number (DbBookQuick.getIconRes) instead of a colour. */
        public boolean useIconRes;
        public boolean isFolder;
        /** Entries inside a folder. */
        public List<QuickSubItem> subList;
        /** Row id in the store. */
        long id;
        /** Stored icon image, if any. */
        Bitmap bitmap;
    }

    /** One entry inside a quick-access folder. */
    public static class QuickSubItem {
        public String url;
        public String title;
    }

    private static final int VIEW_ENTRY = 0;
    private static final int VIEW_ADD = 1;
    private static final int VIEW_NEWS = 2;
    private static final int VIEW_HEAD = 3;
    private static final int VIEW_AD = 7;
    /** The header row above the news rows. */
    private static final QuickItem NEWS_HEAD = new QuickItem();

    static {
        NEWS_HEAD.type = 3;
    }

    /** Entries show a delete badge; taps edit them. */
    public boolean mEditMode;
    /** 1 shows the icons without names; 0 with them. */
    public int layoutType;
    /** An add tile follows the entries (outside edit mode). */
    public boolean showAdd;

    private Context context;
    private final boolean secret;
    private QuickListener listener;
    private List<QuickItem> list = new ArrayList<>();
    private List<QuickItem> news;
    /** _order of the folder shown; -1 for the top level. */
    private int folderIndex = -1;
    private int textColor;

    public QuickAdapter(Context context, boolean secret, QuickListener listener) {
        this.context = context;
        this.secret = secret;
        this.listener = listener;
        setColor(false);
    }

    /** Reads the top-level entries and folders from the store. */
    public void load() {
        read(-1);
        notifyDataSetChanged();
    }

    /** Reads the entries of the folder whose _order is index; returns its name (null if gone). */
    public String loadFolder(int index) {
        String title = read(index);
        notifyDataSetChanged();
        return title;
    }

    // Fills list with the rows under the folder at folderIndex (-1: the top level).
    private String read(int folderIndex) {
        List<QuickItem> items = new ArrayList<>();
        List<Long> parents = new ArrayList<>();
        Cursor cursor = DbBookQuick.query(context, secret);
        try {
            while (cursor != null && cursor.moveToNext()) {
                QuickItem item = new QuickItem();
                item.id = cursor.getLong(0);
                item.url = cursor.getString(1);
                item.title = cursor.getString(2);
                item.index = cursor.getInt(3);
                byte[] bytes = cursor.getBlob(4);
                if (bytes != null && bytes.length > 0) {
                    item.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                item.icon = cursor.getInt(5);
                item.useIconRes = item.icon >= 1 && item.icon <= 5;
                item.isFolder = item.url == null;
                items.add(item);
                parents.add(cursor.getLong(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        String title = null;
        this.folderIndex = folderIndex;
        long parentId = 0;
        if (folderIndex >= 0) {
            parentId = -1;
            for (QuickItem item : items) {
                if (item.isFolder && item.index == folderIndex) {
                    parentId = item.id;
                    title = item.title;
                }
            }
        }
        list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            QuickItem item = items.get(i);
            if (parents.get(i) == parentId) {
                list.add(item);
            }
            if (item.isFolder) {
                item.subList = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    if (parents.get(j) == item.id) {
                        item.subList.add(toSub(items.get(j)));
                    }
                }
            }
        }
        return title;
    }

    /**
     * An entry was stored at the top level (by DialogQuickEdit or QuickAdd) under _order index:
     * the top-level list is read again and shows it. A folder's list is left as it is.
     */
    public void addItem(String url, String title, int icon, int index) {
        if (folderIndex == -1) {
            load();
        }
    }

    /**
     * The entry at index was changed: DialogQuickEdit has stored an entry's address, name and
     * icon; a folder's new name is stored here. The list is read again from the store.
     */
    public void updateItem(String url, String title, String iconPath, int index, List<QuickSubItem> subList) {
        for (QuickItem item : list) {
            if (item.index == index && item.isFolder) {
                DbBookQuick.setValue(context, item.id, "_title", title);
            }
        }
        read(folderIndex);
        notifyDataSetChanged();
    }

    /** Deletes item (a folder with its entries) from the store and the list. */
    public boolean removeItem(QuickItem item) {
        if (item == null || !list.remove(item)) {
            return false;
        }
        DbBookQuick.delete(context, item.id);
        notifyDataSetChanged();
        return true;
    }

    /** Number of entries and folders shown. */
    public int getListSize() {
        return list.size();
    }

    /** The entry, folder, news header or news item at an adapter position; null for the add tile. */
    public QuickItem getItem(int position) {
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        int newsPos = position - list.size() - (hasAdd() ? 1 : 0) - 1;
        if (!mEditMode && news != null && newsPos == -1) {
            return NEWS_HEAD;
        }
        if (!mEditMode && news != null && newsPos >= 0 && newsPos < news.size()) {
            return news.get(newsPos);
        }
        return null;
    }

    /** Moves an entry while it is dragged; false when either place holds no entry. */
    public boolean moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return false;
        }
        list.add(to, list.remove(from));
        return true;
    }

    /** Stores the shown order: the list's _order values are handed out again in list order. */
    public void saveOrder() {
        List<Integer> orders = new ArrayList<>();
        for (QuickItem item : list) {
            orders.add(item.index);
        }
        Collections.sort(orders);
        for (int i = 0; i < list.size(); i++) {
            QuickItem item = list.get(i);
            if (item.index != orders.get(i)) {
                item.index = orders.get(i);
                DbBookQuick.setValue(context, item.id, "_order", item.index);
            }
        }
    }

    /**
     * The entry at from was dropped on the one at to: it joins that folder, or both become a new
     * folder in the target's place. Folders don't go into folders.
     */
    public void mergeItems(int from, int to) {
        QuickItem drag = from >= 0 && from < list.size() ? list.get(from) : null;
        QuickItem target = to >= 0 && to < list.size() ? list.get(to) : null;
        if (drag == null || target == null || drag == target || drag.isFolder || folderIndex != -1) {
            return;
        }
        if (!target.isFolder) {
            String title = context.getString(R.string.book_folder);
            int order = DbBookQuick.getMaxOrder(context, secret) + 1;
            long id = DbBookQuick.insertFolder(context, title, order, secret);
            if (id == -1) {
                return;
            }
            DbBookQuick.setValue(context, target.id, "_parent", id);
            QuickItem folder = new QuickItem();
            folder.id = id;
            folder.title = title;
            folder.index = order;
            folder.isFolder = true;
            folder.subList = new ArrayList<>();
            folder.subList.add(toSub(target));
            list.set(to, folder);
            target = folder;
        }
        DbBookQuick.setValue(context, drag.id, "_parent", target.id);
        target.subList.add(toSub(drag));
        list.remove(drag);
        saveOrder();
        notifyDataSetChanged();
    }

    private static QuickSubItem toSub(QuickItem item) {
        QuickSubItem sub = new QuickSubItem();
        sub.url = item.url;
        sub.title = item.title;
        return sub;
    }

    /** The news rows under the entries (null for none). */
    public void setNews(List<QuickItem> items) {
        news = items;
        notifyDataSetChanged();
    }

    /** Names over the quick page's background image are white; else they follow the theme. */
    public void setColor(boolean quickPage) {
        textColor = quickPage && PrefWeb.mQuickBack ? 0xFFFFFFFF
                : MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText;
        notifyDataSetChanged();
    }

    public void release() {
        context = null;
        listener = null;
        list = new ArrayList<>();
        news = null;
    }

    private boolean hasAdd() {
        return showAdd && !mEditMode;
    }

    @Override
    public int getItemCount() {
        if (context == null) {
            return 0;
        }
        return list.size() + (hasAdd() ? 1 : 0) + (mEditMode || news == null ? 0 : news.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < list.size()) {
            return VIEW_ENTRY;
        }
        QuickItem item = getItem(position);
        return item == null ? VIEW_ADD : item.type == 7 ? VIEW_AD : item.type == 3 ? VIEW_HEAD : VIEW_NEWS;
    }

    /** Whether the row at position spans the whole width (news and ads). */
    public boolean isFullRow(int position) {
        int type = getItemViewType(position);
        return type == VIEW_NEWS || type == VIEW_HEAD || type == VIEW_AD;
    }

    @Override
    public QuickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_AD) {
            FrameLayout slot = new FrameLayout(parent.getContext());
            slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new QuickHolder(slot);
        }
        int res = viewType == VIEW_NEWS || viewType == VIEW_HEAD ? R.layout.quick_adapter_news
                : R.layout.quick_adapter_item;
        return new QuickHolder(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuickHolder holder, int position) {
        final QuickItem item = getItem(position);
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_AD) {
            ((ViewGroup) holder.itemView).removeAllViews();
            TextView payView = new TextView(holder.itemView.getContext());
            payView.setText(R.string.pay_buy);
            payView.setTextColor(textColor);
            payView.setGravity(Gravity.END);
            payView.setPadding(24, 24, 24, 24);
            payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick();
                    }
                }
            });
            ((ViewGroup) holder.itemView).addView(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (listener != null) {
                listener.onAdSlot((ViewGroup) holder.itemView);
            }
            return;
        }
        holder.itemView.setBackgroundResource(MainApp.isDarkTheme ? R.drawable.selector_normal_dark
                : R.drawable.selector_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, v);
                }
            }
        });
        holder.nameView.setTextColor(textColor);
        if (viewType == VIEW_HEAD) {
            holder.nameView.setText(R.string.news_title);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setImageResource(R.drawable.outline_refresh_black_24);
            holder.imageView.setColorFilter(textColor);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsHead(false);
                    }
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsHead(true);
                    }
                }
            });
            return;
        }
        if (viewType == VIEW_NEWS) {
            holder.nameView.setText(item.title);
            if (TextUtils.isEmpty(item.mThumb)) {
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(holder.imageView).load(item.mThumb).into(holder.imageView);
            }
            return;
        }
        MyRoundImage icon = holder.iconView;
        holder.nameView.setVisibility(layoutType == 1 ? View.GONE : View.VISIBLE);
        holder.deleteView.setVisibility(mEditMode && item != null ? View.VISIBLE : View.GONE);
        if (item == null) {
            holder.nameView.setText(R.string.quick_add_tile);
            icon.setIcon(MainApp.defaultIconColor, R.drawable.outline_add_black_24);
            return;
        }
        holder.nameView.setText(item.title);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onItemLongClick(item);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(item, item.isFolder ? Math.max(1, item.subList.size()) : 1);
                }
            }
        });
        icon.setBackColor(0);
        if (item.isFolder) {
            icon.setIcon(MainApp.colorAccent, R.drawable.outline_bookmarks_black_24);
        } else if (MainUtil.isValidBitmap(item.bitmap)) {
            icon.setImageBitmap(item.bitmap);
        } else if (item.useIconRes) {
            icon.setImageResource(DbBookQuick.getIconRes(item.icon));
        } else if (item.icon != 0 && item.icon != -65536) {
            icon.setTextIcon(item.icon, item.title);
        } else {
            Bitmap cached = MainListLoader.getCachedIcon(MainUtil.getHostKey(item.url), MainApp.iconSize);
            if (MainUtil.isValidBitmap(cached)) {
                icon.setImageBitmap(cached);
            } else {
                icon.setIconWithName(MainApp.defaultIconColor, R.drawable.outline_public_black_24, item.title);
            }
        }
    }

    /** A tile (icon, name, delete badge), a news row (title, thumbnail) or an ad slot. */
    public static class QuickHolder extends RecyclerView.ViewHolder {
        MyRoundImage iconView;
        TextView nameView;
        ImageView deleteView;
        ImageView imageView;

        QuickHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            nameView = view.findViewById(R.id.name_view);
            deleteView = view.findViewById(R.id.delete_view);
            imageView = view.findViewById(R.id.image_view);
        }
    }
}
