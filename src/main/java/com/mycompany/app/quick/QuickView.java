package com.mycompany.app.quick;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The quick-access page: a grid of the entries and folders (QuickAdapter) with an add tile and
 * the news feed under it, and a menu button at the top. A tap opens an entry or folder
 * (onItemOpen), the add screen (onAddClick), the menu (onMenuClick), the news settings or a
 * reload (onNewsClick, from the news header) or the purchase screen (onPayClick, from "Remove
 * ads" in an ad slot); a long press drags an entry to a new place or onto another to make a
 * folder; a long press without a move starts edit mode, where a tap edits an entry (onItemEdit)
 * and its badge asks to delete it (onItemRemoved, then the host confirms and calls
 * deleteSelected).
 */
public class QuickView extends FrameLayout {

    /** Told what happens on the page. */
    public interface QuickViewListener {
        /** An entry was checked; not sent by this view (its edit mode has no check marks). */
        void onItemChecked(QuickAdapter.QuickItem item, boolean checked);

        /** Checking started or ended; not sent by this view. */
        void onSelectMode(boolean selected);

        /** Deleting item was asked for; the host confirms, then calls deleteSelected. */
        void onItemRemoved(QuickAdapter.QuickItem item);

        void onEditMode(boolean editing);

        /** The list was touched: an open keyboard can go. */
        void onHideInput();

        /** The last entry was deleted. */
        void onListEmpty();

        /** Edit item (null: add a new entry). */
        void onItemEdit(QuickAdapter.QuickItem item);

        /** An entry, folder or news item at this adapter position was tapped. */
        void onItemOpen(QuickAdapter.QuickItem item, int position);

        /** The list reached (true) or left (false) its top. */
        void onScrollTop(boolean top);

        /** An entry was picked up for a drag: its place in the list and its name. */
        void onItemDrag(int left, int top, int right, int bottom, String text);

        /** An ad slot of the news list was laid out: the host may put its ad view in it. */
        void onViewAdded(View view);

        /** The news feed started (true) or stopped (false) loading. */
        void onLoading(boolean loading);

        /** A message for the user: a string resource, with text if it has one. */
        void onMessage(int code, String text);

        /** The add tile was tapped. */
        default void onAddClick() {
        }

        /** The menu button (view) was tapped. */
        default void onMenuClick(View view) {
        }

        /** The news header was tapped: load the feed again (load), or its settings. */
        default void onNewsClick(boolean load) {
        }

        /** "Remove ads" was tapped. */
        default void onPayClick() {
        }
    }

    private static final String[] TOPICS = {"WORLD", "NATION", "BUSINESS", "TECHNOLOGY",
            "ENTERTAINMENT", "SPORTS", "SCIENCE", "HEALTH"};
    /** News older than this is loaded again. */
    private static final long NEWS_AGE = 1800000L;

    private static int openCount;
    private static boolean editing;

    public RecyclerView listView;
    public GridLayoutManager layoutManager;
    public QuickAdapter listAdapter;
    /** The page's menu button, top right; hidden in edit mode. */
    public ImageView menuView;
    /** The news feed is shown under the entries. */
    public boolean mUseNews;
    /** When the shown news was loaded; 0 for none. */
    public long mLoadTime;
    public boolean mIsLoading;
    public List<QuickAdapter.QuickItem> mNewsList;

    private QuickViewListener listener;
    private TabDragHelper dragHelper;
    private ItemTouchHelper touchHelper;
    /** The entry a delete was asked for. */
    private QuickAdapter.QuickItem selected;
    private int dragPos = -1;
    private boolean atTop = true;

    /** type 1 shows the icons without names; quickPage colours it for the quick page. */
    public QuickView(Context context, int type, boolean quickPage, QuickViewListener listener) {
        super(context);
        this.listener = listener;
        listAdapter = new QuickAdapter(context, PrefSync.secretMode, new QuickAdapter.QuickListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item, View view) {
                if (QuickView.this.listener == null) {
                    return;
                }
                if (item == null) {
                    QuickView.this.listener.onAddClick();
                } else if (listAdapter.mEditMode) {
                    QuickView.this.listener.onItemEdit(item);
                } else {
                    QuickView.this.listener.onItemOpen(item, listView.getChildAdapterPosition(view));
                }
            }

            @Override
            public void onItemDelete(QuickAdapter.QuickItem item, int count) {
                selected = item;
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onItemRemoved(item);
                }
            }

            @Override
            public void onAdSlot(ViewGroup slot) {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onViewAdded(slot);
                }
            }

            @Override
            public void onNewsHead(boolean reload) {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onNewsClick(reload);
                }
            }

            @Override
            public void onPayClick() {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onPayClick();
                }
            }
        });
        listAdapter.layoutType = type;
        listAdapter.showAdd = true;
        layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return listAdapter != null && listAdapter.isFullRow(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        listView = new RecyclerView(context);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        listView.setClipToPadding(false);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        int menuSize = Math.round(48 * getResources().getDisplayMetrics().density);
        listView.setPadding(pad, pad + menuSize, pad, pad);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && QuickView.this.listener != null) {
                    QuickView.this.listener.onHideInput();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                boolean top = !view.canScrollVertically(-1);
                if (top != atTop && QuickView.this.listener != null) {
                    atTop = top;
                    QuickView.this.listener.onScrollTop(top);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuView = new ImageView(context);
        menuView.setImageResource(R.drawable.outline_more_vert_black_24);
        menuView.setScaleType(ImageView.ScaleType.CENTER);
        menuView.setContentDescription(context.getString(R.string.menu_main));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickView.this.listener != null) {
                    QuickView.this.listener.onMenuClick(v);
                }
            }
        });
        addView(menuView, new LayoutParams(menuSize, menuSize, android.view.Gravity.TOP | android.view.Gravity.END));

        dragHelper = new TabDragHelper(listAdapter, false, new TabDragHelper.TabDragListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 2) {
                    View view = layoutManager.findViewByPosition(dragPos);
                    QuickAdapter.QuickItem item = listAdapter.getItem(dragPos);
                    if (view != null && item != null && QuickView.this.listener != null) {
                        QuickView.this.listener.onItemDrag(view.getLeft(), view.getTop(), view.getRight(),
                                view.getBottom(), item.title);
                    }
                } else if (state == 0) {
                    listAdapter.saveOrder();
                }
            }

            @Override
            public boolean onMove(int from, int to) {
                return listAdapter.moveItem(from, to);
            }

            @Override
            public void onMerge(int from, int to) {
                listAdapter.mergeItems(from, to);
            }

            @Override
            public void onTap(int position) {
                if (!listAdapter.mEditMode) {
                    setEditMode(true);
                }
            }

            @Override
            public void onPointer(int pointer) {
                dragPos = pointer;
            }
        });
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(listView);

        setConfig(MainApp.isLandscape);
        setColor(quickPage);
        refresh(false);
    }

    /** Whether a quick view is on screen. */
    public static boolean isOpened() {
        return openCount > 0;
    }

    /** Whether a quick view is in edit mode. */
    public static boolean isEditMode() {
        return editing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openCount++;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        openCount--;
    }

    /** Edit mode: delete badges on the entries, taps edit them; news and the add tile hide. */
    public void setEditMode(boolean edit) {
        if (listAdapter == null || listAdapter.mEditMode == edit) {
            return;
        }
        listAdapter.mEditMode = edit;
        editing = edit;
        menuView.setVisibility(edit ? View.GONE : View.VISIBLE);
        listAdapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onEditMode(edit);
        }
    }

    /** Connects the edit bar's buttons: add an entry, and leave edit mode. */
    public void setQuickControl(QuickControl control) {
        if (control == null || control.addView == null) {
            return;
        }
        control.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(null);
                }
            }
        });
        control.doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        });
    }

    /** Back leaves edit mode; false when there was nothing to leave. */
    public boolean handleBack() {
        if (listAdapter != null && listAdapter.mEditMode) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    /** Four columns upright, six in landscape. */
    public void setConfig(boolean landscape) {
        layoutManager.setSpanCount(landscape ? 6 : 4);
    }

    /** Over the quick page's background image the view is clear; else it takes the theme colour. */
    public void setColor(boolean quickPage) {
        if (listAdapter == null) {
            return;
        }
        setBackgroundColor(quickPage && PrefWeb.mQuickBack ? 0
                : MainApp.isDarkTheme ? MainApp.darkBgColor : 0xFFFFFFFF);
        listAdapter.setColor(quickPage);
        menuView.setColorFilter(quickPage && PrefWeb.mQuickBack ? 0xFFFFFFFF
                : MainApp.isDarkTheme ? MainApp.colorTextDark : MainApp.colorText);
    }

    /**
     * Lays the list out at the bottom of the view when the quick list is set to the bottom
     * (PrefZtwo.quickDown2), else from the top; scroll also returns it to its first row.
     */
    public void setQuickBottom(boolean scroll) {
        if (listView == null) {
            return;
        }
        LayoutParams params = (LayoutParams) listView.getLayoutParams();
        params.height = PrefZtwo.quickDown2 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        params.gravity = android.view.Gravity.BOTTOM;
        listView.setLayoutParams(params);
        if (scroll) {
            listView.scrollToPosition(0);
        }
    }

    /** Reads the entries again. */
    public void refresh() {
        refresh(false);
    }

    /** Reads the entries again; news also loads the feed again (its settings changed). */
    public void refresh(boolean news) {
        if (listAdapter == null) {
            return;
        }
        listAdapter.load();
        setQuickBottom(true);
        mUseNews = PrefZtwo.mNewsOn;
        if (!mUseNews) {
            mNewsList = null;
            mLoadTime = 0;
            listAdapter.setNews(null);
        } else if (news || mNewsList == null) {
            loadNews(false);
        }
    }

    /** An entry was stored at index: the list shows it. */
    public void addItem(String url, String title, int icon, int index) {
        if (listAdapter != null) {
            listAdapter.addItem(url, title, icon, index);
        }
    }

    /** Draws the entries again after a change. */
    public void updateView() {
        if (listAdapter == null) {
            return;
        }
        listAdapter.notifyDataSetChanged();
        if (listAdapter.getListSize() == 0 && listener != null) {
            listener.onListEmpty();
        }
    }

    /** Deletes the entry a delete was asked for (the host has confirmed it). */
    public void deleteSelected() {
        if (listAdapter != null && listAdapter.removeItem(selected)) {
            MainUtil.showToast(getContext(), R.string.deleted);
            updateView();
        }
        selected = null;
    }

    /**
     * Shows the news feed: the cached one while it is younger than half an hour, unless force;
     * otherwise it is read from the feed in the background.
     */
    public void loadNews(boolean force) {
        if (!mUseNews || mIsLoading || listAdapter == null) {
            return;
        }
        DataNews data = DataNews.getInstance();
        if (!force && data.items != null && System.currentTimeMillis() < data.time + NEWS_AGE) {
            showNews(data);
            return;
        }
        mIsLoading = true;
        if (listener != null) {
            listener.onLoading(true);
        }
        final String feed = getNewsUrl();
        new Thread() {
            @Override
            public void run() {
                final List<QuickAdapter.QuickItem> items = readFeed(feed);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIsLoading = false;
                        if (listAdapter == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onLoading(false);
                        }
                        if (items == null) {
                            if (listener != null) {
                                listener.onMessage(R.string.quick_news_fail, null);
                            }
                            return;
                        }
                        DataNews.getInstance().setItems(items);
                        showNews(DataNews.getInstance());
                    }
                });
            }
        }.start();
    }

    private void showNews(DataNews data) {
        mNewsList = data.items;
        mLoadTime = data.time;
        listAdapter.setNews(mNewsList);
    }

    // The feed: the address set for source 9, else the news of the topic in the device's language.
    private static String getNewsUrl() {
        if (PrefZtwo.mNewsType == 9 && !TextUtils.isEmpty(PrefZtwo.newsPath)) {
            return PrefZtwo.newsPath;
        }
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = TextUtils.isEmpty(locale.getCountry()) ? "US" : locale.getCountry();
        String query = "hl=" + lang + "-" + country + "&gl=" + country + "&ceid=" + country + ":" + lang;
        int topic = PrefZtwo.newsTopic;
        if (topic == 9 && !TextUtils.isEmpty(PrefZtwo.newsSearch)) {
            return "https://news.google.com/rss/search?q=" + Uri.encode(PrefZtwo.newsSearch) + "&" + query;
        }
        if (topic >= 1 && topic <= TOPICS.length) {
            return "https://news.google.com/rss/headlines/section/topic/" + TOPICS[topic - 1] + "?" + query;
        }
        return "https://news.google.com/rss?" + query;
    }

    // The items of an RSS feed (title, link, an image if it names one); null when it can't be read.
    private static List<QuickAdapter.QuickItem> readFeed(String feed) {
        try {
            URLConnection conn = new URL(feed).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                List<QuickAdapter.QuickItem> items = new ArrayList<>();
                QuickAdapter.QuickItem item = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    String name = parser.getName();
                    if (event == XmlPullParser.START_TAG) {
                        if ("item".equals(name)) {
                            item = new QuickAdapter.QuickItem();
                            item.type = 2;
                        } else if (item != null && "title".equals(name)) {
                            item.title = parser.nextText();
                        } else if (item != null && "link".equals(name)) {
                            item.url = parser.nextText();
                        } else if (item != null && item.mThumb == null && parser.getAttributeValue(null, "url") != null
                                && (name.equals("enclosure") || name.endsWith("content") || name.endsWith("thumbnail"))) {
                            item.mThumb = parser.getAttributeValue(null, "url");
                        }
                    } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                        if (!TextUtils.isEmpty(item.url)) {
                            item.position = items.size();
                            items.add(item);
                        }
                        item = null;
                    }
                }
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void release() {
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (dragHelper != null) {
            dragHelper.release();
            dragHelper = null;
        }
        if (listAdapter != null) {
            if (listAdapter.mEditMode) {
                editing = false;
            }
            listView.setAdapter(null);
            listAdapter.release();
            listAdapter = null;
        }
        listener = null;
        selected = null;
        mNewsList = null;
    }
}
