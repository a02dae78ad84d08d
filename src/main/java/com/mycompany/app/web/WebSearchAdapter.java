package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The address field's drop-down: the bookmarks, quick-access items and history entries (read by
 * the activity's SearchTask) whose title or address holds the typed text, then a row to find the
 * text in the page and a row that closes the drop-down. With reverse (the field at the bottom,
 * the drop-down above it) the rows come in reverse order, so the best match sits next to the field.
 */
public class WebSearchAdapter extends BaseAdapter implements Filterable {
    /** Most address rows shown at once. */
    private static final int MAX_ROWS = 30;

    /** One row. type: 17 bookmark, 18 history, 29 quick access, 0 page of the tab; 1 find, 2 close. */
    public static class SearchItem {
        public int type;
        /** Row id in its store. */
        public long id;
        public String path;
        public String title;
        /** The typed text (find and close rows). */
        public String text;
    }

    /** Asked to close the drop-down. */
    public interface SearchListener {
        void onDismiss();
    }

    private final Context context;
    private List<SearchItem> allItems;
    private List<SearchItem> shown = new ArrayList<>();
    private final boolean reverse;
    private SearchListener listener;
    private Filter filter;

    public WebSearchAdapter(Context context, List<SearchItem> list, boolean reverse, SearchListener listener) {
        this.context = context;
        allItems = list;
        this.reverse = reverse;
        this.listener = listener;
    }

    /** The address to load for a row's path; null when it is none. */
    public String getUrl(String path) {
        return URLUtil.isValidUrl(path) ? path : MainUtil.getValidUrl(path);
    }

    public void release() {
        allItems = null;
        listener = null;
        shown = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_tab_mini_item, parent, false);
            view.findViewById(R.id.close_view).setVisibility(View.GONE);
        }
        SearchItem item = shown.get(position);
        MyRoundImage iconView = view.findViewById(R.id.icon_view);
        TextView titleView = view.findViewById(R.id.title_view);
        TextView urlView = view.findViewById(R.id.url_view);
        boolean dark = MainApp.isDarkTheme;
        titleView.setTextColor(dark ? MainApp.colorTextDark : MainApp.colorText);
        urlView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        int tint = dark ? MainApp.colorTextDark : MainApp.colorGray;
        if (item.type == 1) {
            iconView.setIcon(tint, R.drawable.outline_find_in_page_black_24);
            titleView.setText(R.string.menu_find);
            urlView.setText(item.text);
        } else if (item.type == 2) {
            iconView.setIcon(tint, R.drawable.outline_close_black_24);
            titleView.setText(R.string.close);
            urlView.setText(null);
        } else {
            String name = TextUtils.isEmpty(item.title) ? item.path : item.title;
            MainListView.setSiteIcon(iconView, item.path, name);
            titleView.setText(name);
            urlView.setText(MainUtil.getDisplayUrl(item.path));
        }
        urlView.setVisibility(item.type == 2 ? View.GONE : View.VISIBLE);
        // The close row closes the drop-down itself; a click of any other row goes to the field.
        view.setOnClickListener(item.type != 2 ? null : v -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        view.setClickable(item.type == 2);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<SearchItem> result = new ArrayList<>();
                    String text = constraint == null ? "" : constraint.toString().trim();
                    List<SearchItem> list = allItems;
                    if (!text.isEmpty()) {
                        String key = text.toLowerCase(Locale.ROOT);
                        Set<String> seen = new HashSet<>();
                        for (int i = 0; list != null && i < list.size() && result.size() < MAX_ROWS; i++) {
                            SearchItem item = list.get(i);
                            if (item == null || TextUtils.isEmpty(item.path)) {
                                continue;
                            }
                            String title = item.title == null ? "" : item.title.toLowerCase(Locale.ROOT);
                            if ((item.path.toLowerCase(Locale.ROOT).contains(key) || title.contains(key))
                                    && seen.add(item.path)) {
                                result.add(item);
                            }
                        }
                        result.add(newRow(1, text));
                        result.add(newRow(2, text));
                        if (reverse) {
                            Collections.reverse(result);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown = (List<SearchItem>) results.values;
                    notifyDataSetChanged();
                }

                // A picked address row puts its address in the field; the other rows keep the text.
                @Override
                public CharSequence convertResultToString(Object value) {
                    SearchItem item = (SearchItem) value;
                    return item.type == 1 || item.type == 2 ? item.text : item.path;
                }
            };
        }
        return filter;
    }

    private static SearchItem newRow(int type, String text) {
        SearchItem item = new SearchItem();
        item.type = type;
        item.text = text;
        return item;
    }
}
