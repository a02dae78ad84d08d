/*
 * Turns a page into reader rows and shows them. The constructor builds the row adapter and wires
 * the icons, then startLoad picks the source. When no quick item is given and the web view shows
 * the same address, the page it holds is parsed. Otherwise ReadTask fetches the page. Either way
 * ReadTask parses off the main thread: getReadItems scores the page's blocks and walks the best
 * one into rows. onArticle then fills the adapter, fixes up the quick item, and starts reading
 * when opened as a list. The task field is the running load. onRelease cancels it and nulls
 * readAdapter, which makes a late result do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.setting.SettingFont;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyLineText;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reader mode: a full-screen dialog that extracts the article of a page (the page open in the
 * web view, or the address of a quick-access item fetched anew) with jsoup and shows it as a
 * list in the reading font. The text can be read aloud row by row, the text size changed, the
 * article saved, and the original page opened. An ad (when passed) and the cast controls have
 * slots of their own.
 */
public class DialogViewRead extends DialogFullBase {

    /** Told when the reader changed the quick item it was opened with, or wants a page opened. */
    public interface DialogReadListener {
        /**
         * Called after updateQuickItem filled in a missing title or thumbnail of the quick item.
         */
        void onQuickChanged();

        /**
         * Called from the more menu with the dialog's own address.
         */
        void onOpenUrl(String url);
    }

    /** Tags taken out of a page before the article is looked for. */
    private static final String REMOVE_TAGS = "script,style,noscript,iframe,form,nav,header,footer,"
            + "aside,button,input,select,textarea,svg,canvas,template,object,embed,dialog";
    /** Class or id words of page parts that are not the article. */
    private static final Pattern NEGATIVE = Pattern.compile(
            "comment|sidebar|share|social|related|advert|promo|banner|menu|cookie|popup|breadcrumb|"
                    + "subscribe|newsletter|footer|masthead|widget", Pattern.CASE_INSENSITIVE);
    /** Class or id words of the article itself; they keep a part that also matches NEGATIVE. */
    private static final Pattern POSITIVE = Pattern.compile(
            "article|content|post|entry|story|text|body|main", Pattern.CASE_INSENSITIVE);

    /**
     * Set to null in onRelease, so every use checks it first.
     */
    public MainReadAdapter readAdapter;
    /**
     * At most one is open; its dismiss listener clears the field, so the TTS icon can open it
     * again.
     */
    public DialogSetTts setTtsDialog;

    private DialogReadListener listener;
    private WebView webView;
    /**
     * Only set when the reader was opened for a quick-access item; such an item is always fetched
     * anew.
     */
    private QuickAdapter.QuickItem quickItem;
    /**
     * When true, onArticle starts reading aloud at row 0 once the article is shown.
     */
    private final boolean isList;
    private MyAdNative adView;
    /**
     * The load in progress; cleared when its result arrives or when the dialog is released.
     */
    private ReadTask task;

    private final ImageView fontIcon;
    private final ImageView playIcon;
    private final ImageView ttsIcon;
    private final ImageView moreIcon;
    private final RecyclerView listView;
    private final TextView emptyView;
    private final LinearLayout fontFrame;
    private final MyLineText fontDown;
    private final TextView fontText;
    private final MyLineText fontUp;

    public DialogViewRead(Activity activity, WebView webView, String url, String title,
            QuickAdapter.QuickItem quickItem, boolean isList, MyAdNative adView,
            DialogReadListener listener) {
        super(activity, R.layout.dialog_view_read, url, title);
        this.webView = webView;
        this.quickItem = quickItem;
        this.isList = isList;
        this.adView = adView;
        this.listener = listener;

        fontIcon = layoutView.findViewById(R.id.icon_font);
        playIcon = layoutView.findViewById(R.id.icon_play);
        ttsIcon = layoutView.findViewById(R.id.icon_tts);
        moreIcon = layoutView.findViewById(R.id.icon_more);
        listView = layoutView.findViewById(R.id.list_view);
        emptyView = layoutView.findViewById(R.id.empty_view);
        fontFrame = layoutView.findViewById(R.id.font_frame);
        fontDown = layoutView.findViewById(R.id.font_down);
        fontText = layoutView.findViewById(R.id.font_text);
        fontUp = layoutView.findViewById(R.id.font_up);
        FrameLayout adFrame = layoutView.findViewById(R.id.ad_frame);

        // The adapter reports the row being read, which is scrolled into view, and changes of
        // reading state, which recolour the play icon.
        readAdapter = new MainReadAdapter(activity, new MainReadAdapter.ReadListener() {
            @Override
            public void onReadIndex(int index) {
                listView.smoothScrollToPosition(index);
            }

            @Override
            public void onReadState(boolean reading) {
                updatePlayIcon();
            }
        });
        // The saved size is checked once, so an out-of-range value is stored corrected.
        saveFont(readAdapter.checkFont(PrefRead.mReadFont));
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(readAdapter);

        // The font icon toggles the size bar; the number is refreshed each time, since the size
        // may have changed while it was hidden.
        fontIcon.setOnClickListener(v -> {
            boolean show = fontFrame.getVisibility() != View.VISIBLE;
            fontFrame.setVisibility(show ? View.VISIBLE : View.GONE);
            updateFontText();
        });
        // One step down or up. The result goes through checkFont before it is saved, so the stored
        // size stays within what the adapter accepts.
        fontDown.setOnClickListener(v -> changeFont(-1));
        fontUp.setOnClickListener(v -> changeFont(1));
        playIcon.setOnClickListener(v -> {
            // With no rows there is nothing to read, so the button does nothing until an article
            // is shown.
            if (readAdapter == null || readAdapter.getItemCount() == 0) {
                return;
            }
            if (readAdapter.isReading()) {
                readAdapter.pauseRead();
            } else {
                readAdapter.resumeRead();
            }
        });
        ttsIcon.setOnClickListener(v -> showSetTtsDialog());
        moreIcon.setOnClickListener(this::showMoreMenu);

        // The ad slot is the activity's; it is only shown here and handed back on dismiss.
        if (adView != null) {
            DialogUtil.putAd(adFrame, adView, Gravity.NO_GRAVITY);
            adFrame.setVisibility(View.VISIBLE);
        }

        // startLoad runs last, because its result lands in readAdapter and the views set up above.
        showContent();
        startLoad();
    }

    /**
     * The play icon is not listed here; updatePlayIcon colours it instead, by reading state.
     */
    @Override
    ImageView[] getIcons() {
        return new ImageView[] {fontIcon, ttsIcon, moreIcon};
    }

    /**
     * The order matters. Cancelling the task lets doInBackground stop at its cancelled check.
     * Nulling readAdapter makes any result that still arrives return early in onArticle.
     */
    @Override
    void onRelease() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (readAdapter != null) {
            readAdapter.release();
            readAdapter = null;
        }
        if (setTtsDialog != null) {
            setTtsDialog.dismiss();
            setTtsDialog = null;
        }
        DialogUtil.detach(adView);
        adView = null;
        DialogUtil.release(fontDown, fontUp);
        listener = null;
        webView = null;
        quickItem = null;
    }

    /** Applies isDark to the dialog's colours and redraws the article rows. */
    @Override
    public void updateTheme() {
        super.updateTheme();
        // Text and accent colours are picked once for the theme and applied to the font bar and
        // the empty message.
        int text = isDark ? MainApp.colorTextDark : MainApp.colorText;
        int accent = isDark ? MainApp.colorAccentDark : MainApp.colorAccent;
        int selector = isDark ? R.drawable.selector_normal_dark : R.drawable.selector_normal;
        DialogUtil.setColor(text, emptyView, fontText);
        playIcon.setBackgroundResource(selector);
        fontDown.setBackgroundResource(selector);
        fontUp.setBackgroundResource(selector);
        DialogUtil.setColor(accent, fontDown, fontUp);
        if (adView != null) {
            adView.setDarkMode(isDark);
        }
        // The play icon's colour depends on both the theme and the reading state, so it is redone
        // here too.
        updatePlayIcon();
        if (readAdapter != null) {
            readAdapter.refreshList();
        }
    }

    /**
     * While reading, the icon takes the accent colour, otherwise the text colour. SRC_IN tints
     * only the icon's own shape.
     */
    private void updatePlayIcon() {
        boolean reading = readAdapter != null && readAdapter.isReading();
        int color;
        if (reading) {
            color = isDark ? MainApp.colorAccentDark : MainApp.colorAccent;
        } else {
            color = isDark ? MainApp.colorTextDark : MainApp.colorText;
        }
        playIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the adapter's current size. It is called when the bar opens and after each step.
     */
    private void updateFontText() {
        if (readAdapter != null) {
            fontText.setText(String.valueOf(readAdapter.getFontSize()));
        }
    }

    /**
     * Writes only on a change, both to the in-memory PrefRead value and to the stored "mReadFont"
     * setting. For example, size 20 with step +1 gives checkFont(21); if that returns 21, it is
     * saved.
     */
    private void saveFont(int size) {
        if (size != PrefRead.mReadFont) {
            PrefRead.mReadFont = size;
            PrefSet.putInt(context, PrefSet.READ, "mReadFont", size);
        }
    }

    private void changeFont(int step) {
        if (readAdapter == null) {
            return;
        }
        saveFont(readAdapter.checkFont(readAdapter.getFontSize() + step));
        updateFontText();
    }

    /**
     * The null check keeps a second settings sheet from opening over the first.
     */
    private void showSetTtsDialog() {
        if (activity == null || setTtsDialog != null) {
            return;
        }
        // The adapter takes rate, pitch and language anew for each row, so a changed setting is
        // heard from the next row on.
        setTtsDialog = new DialogSetTts(activity);
        setTtsDialog.setOnDismissListener(dialog -> setTtsDialog = null);
        setTtsDialog.show();
    }

    /**
     * The ids 0 to 4 are the order of the items, and the click switch below keys on them.
     */
    private void showMoreMenu(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, 0, 0, R.string.read_open_page);
        menu.add(0, 1, 1, R.string.read_copy_url);
        menu.add(0, 2, 2, R.string.share);
        menu.add(0, 3, 3, R.string.read_save);
        menu.add(0, 4, 4, R.string.setting_font);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    if (listener != null) {
                        listener.onOpenUrl(url);
                    }
                    break;
                case 1:
                    MainUtil.copyText(context, "Copied URL", url);
                    break;
                case 2:
                    if (activity != null) {
                        MainUtil.shareUrl(activity, url, title);
                    }
                    break;
                case 3:
                    if (readAdapter != null) {
                        List<MainReadAdapter.ReadItem> items = readAdapter.getItems();
                        // With no rows, showSaveDialog gets null along with the read_empty message
                        // instead of a page.
                        showSaveDialog(items.isEmpty() ? null : getReadHtml(title, items),
                                R.string.read_empty);
                    }
                    break;
                case 4:
                    // The browser loads the font again when the font screen returns (request 7)
                    if (activity != null) {
                        DialogUtil.startForResult(activity, new Intent(context, SettingFont.class), 7);
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks every click as handled, including unknown ids.
            return true;
        });
        popup.show();
    }

    /**
     * Reads the page from the web view when it shows url (so content the page built itself is
     * there too); otherwise, and for a quick item, the address is fetched anew.
     */
    private void startLoad() {
        loadView.show(true);
        emptyView.setVisibility(View.GONE);
        // The web view is used only when it still shows this address; a page it has moved on from
        // would give the wrong article.
        if (quickItem == null && webView != null && MainUtil.isSameUrl(url, webView.getUrl())) {
            try {
                // readPage hands the page's HTML to runTask. If it throws, the code falls through
                // and fetches the address instead.
                readPage(webView, this::runTask);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        runTask(null);
    }

    /**
     * A null html tells ReadTask to fetch url itself. The new task replaces the field, which
     * onRelease cancels.
     */
    private void runTask(String html) {
        task = new ReadTask(this, url, html);
        task.execute();
    }

    /**
     * The result of ReadTask. The guard drops it once the dialog has been released. A null or
     * empty article shows the empty message instead of rows.
     */
    private void onArticle(Article article) {
        task = null;
        if (context == null || readAdapter == null) {
            return;
        }
        loadView.show(false);
        if (article == null || article.items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // A title given by the caller wins; the article's title is only used when none was passed.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(article.title)) {
            title = article.title;
            titleView.setText(title);
        }
        // lang is the page's html lang attribute. It may be empty when the attribute is missing,
        // or null when there is no html element.
        readAdapter.setItems(article.items, article.lang);
        updateQuickItem(article);
        // Opened as a reading list, the article is read aloud from its start.
        if (isList) {
            readAdapter.startRead(0);
        }
    }

    /** A quick item without a title or thumbnail takes them from the article. */
    private void updateQuickItem(Article article) {
        // Only a title or thumbnail that is empty is filled in. The thumbnail is the first image
        // row. The listener hears of it only when something changed.
        if (quickItem == null) {
            return;
        }
        boolean changed = false;
        if (TextUtils.isEmpty(quickItem.title) && !TextUtils.isEmpty(article.title)) {
            quickItem.title = article.title;
            changed = true;
        }
        if (TextUtils.isEmpty(quickItem.mThumb)) {
            for (MainReadAdapter.ReadItem item : article.items) {
                if (item.type == MainReadAdapter.TYPE_IMAGE) {
                    quickItem.mThumb = item.url;
                    changed = true;
                    break;
                }
            }
        }
        if (changed && listener != null) {
            listener.onQuickChanged();
        }
    }

    /** What the reader shows of a page. */
    private static class Article {
        String title;
        String lang;
        List<MainReadAdapter.ReadItem> items = new ArrayList<>();
    }

    /** Fetches (when no html is given) and parses the page off the main thread. */
    private static class ReadTask extends MyAsyncTask<Void, Void, Article> {
        private final WeakReference<DialogViewRead> dialogRef;
        private final Context appContext;
        private final String url;
        private final String html;

        ReadTask(DialogViewRead dialog, String url, String html) {
            dialogRef = new WeakReference<>(dialog);
            appContext = dialog.context.getApplicationContext();
            this.url = url;
            this.html = html;
        }

        @Override
        public Article doInBackground(Void... params) {
            try {
                Document doc;
                if (html != null) {
                    // The page address is passed as the base URI, so absUrl can resolve relative
                    // image addresses later.
                    doc = Jsoup.parse(html, url);
                } else {
                    doc = fetchPage(appContext, url);
                }
                // cancelled is checked after the slow fetch or parse, so a cancelled load skips
                // the extraction.
                if (doc == null || cancelled) {
                    return null;
                }
                Article article = new Article();
                article.title = getTitle(doc);
                article.lang = doc.selectFirst("html") != null ? doc.selectFirst("html").attr("lang") : null;
                article.items = getReadItems(doc);
                return article;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Article article) {
            // The dialog may already be collected, and then the result is dropped.
            DialogViewRead dialog = dialogRef.get();
            if (dialog != null) {
                dialog.onArticle(article);
            }
        }
    }

    /** The page at url parsed, or null when it can't be had or is not an HTML page. */
    private static Document fetchPage(Context context, String url) throws Exception {
        HttpURLConnection connection = MainUtil.openConnection(context, url);
        if (connection == null) {
            return null;
        }
        try {
            connection.connect();
            // Only 2xx answers are read: 200 / 100 = 2 passes, while 301 gives 3 and 404 gives 4,
            // and both return null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // A missing content type is allowed and read as a page. A type without "html" or
            // "xml", such as an image, returns null.
            String type = connection.getContentType();
            String charset = null;
            if (type != null) {
                String lower = type.toLowerCase(Locale.US);
                if (!lower.contains("html") && !lower.contains("xml")) {
                    return null;
                }
                int index = lower.indexOf("charset=");
                if (index >= 0) {
                    // For "text/html; charset=UTF-8", the 8 characters after "charset=" start at
                    // "UTF-8". Quotes are dropped, and the value is cut at the next ';' and
                    // trimmed.
                    charset = type.substring(index + 8).replace("\"", "").split(";")[0].trim();
                }
            }
            try (InputStream input = connection.getInputStream()) {
                // With no charset in the header, jsoup takes the one the page declares.
                return Jsoup.parse(input, TextUtils.isEmpty(charset) ? null : charset,
                        connection.getURL().toString());
            }
        } finally {
            // Runs on every return path, including the early nulls above.
            connection.disconnect();
        }
    }

    /** The page's title: its og:title, else its title tag, else its first h1. */
    public static String getTitle(Document doc) {
        Element meta = doc.selectFirst("meta[property=og:title]");
        if (meta != null && !TextUtils.isEmpty(meta.attr("content").trim())) {
            return meta.attr("content").trim();
        }
        if (!TextUtils.isEmpty(doc.title().trim())) {
            return doc.title().trim();
        }
        Element h1 = doc.selectFirst("h1");
        return h1 != null ? h1.text() : null;
    }

    /**
     * The article of doc as reader rows. Page furniture (scripts, menus, forms, side bars) is
     * removed, the element whose paragraphs hold the most text is taken as the article, and its
     * headings, paragraphs and images are listed in page order. doc is changed.
     */
    public static List<MainReadAdapter.ReadItem> getReadItems(Document doc) {
        Element body = doc.body();
        List<MainReadAdapter.ReadItem> items = new ArrayList<>();
        if (body == null) {
            return items;
        }
        body.select(REMOVE_TAGS).remove();
        // Skips body itself and any element whose parent is null after removals earlier in this
        // loop.
        for (Element element : body.select("[class],[id]")) {
            if (element == body || element.parent() == null) {
                continue;
            }
            String words = element.className() + " " + element.id();
            // A part is kept when no negative word matches, or when any positive word does.
            // "post-comments" matches "comment" but also "post", so it stays. "comment-list"
            // matches only the negative list, so it goes on to the test below.
            if (!NEGATIVE.matcher(words).find() || POSITIVE.matcher(words).find()) {
                continue;
            }
            // A wrapper named after a side part ("with-sidebar") may still hold the article.
            if (element.select("article,h1").isEmpty() && element.select("p").size() < 10) {
                element.remove();
            }
        }

        // Each long paragraph scores for its parent and, by half, its grandparent.
        Map<Element, Double> scores = new HashMap<>();
        // Blocks under 25 characters are ignored. For 250 characters with two commas, split gives
        // 3 pieces, so the score is 1 + 3 + min(250 / 100, 3) = 6. The parent gets 6 and the
        // grandparent 3.
        for (Element para : body.select("p,pre,blockquote")) {
            String text = para.text();
            if (text.length() < 25) {
                continue;
            }
            double score = 1 + text.split(",").length + Math.min(text.length() / 100, 3);
            Element parent = para.parent();
            if (parent == null) {
                continue;
            }
            scores.merge(parent, score, Double::sum);
            Element grand = parent.parent();
            if (grand != null) {
                scores.merge(grand, score / 2, Double::sum);
            }
        }
        Element best = null;
        double bestScore = 0;
        // For example, a raw score of 10 on an element with 200 characters of text, 50 of them in
        // links, gives 10 × (1 − 0.25) = 7.5. Only a strictly higher score replaces the best, and
        // HashMap order is not defined.
        for (Map.Entry<Element, Double> entry : scores.entrySet()) {
            // Parts made mostly of links (lists of other articles) count for less.
            double score = entry.getValue() * (1 - getLinkDensity(entry.getKey()));
            if (score > bestScore) {
                bestScore = score;
                best = entry.getKey();
            }
        }
        // No block of 25 or more characters means no scores, so the whole body is walked.
        if (best == null) {
            best = body;
        }

        collectItems(best, items, new StringBuilder());
        return items;
    }

    /**
     * The share of an element's text that sits inside links, from 0 to 1. Empty text counts as 0,
     * so the division is never by zero.
     */
    private static double getLinkDensity(Element element) {
        int length = element.text().length();
        if (length == 0) {
            return 0;
        }
        int links = 0;
        for (Element link : element.select("a")) {
            links += link.text().length();
        }
        return Math.min(1.0, (double) links / length);
    }

    /**
     * Walks children in page order. Bare text and inline tags build up in loose; block tags,
     * headings, images and br flush it as a text row first, so rows keep the page's order.
     */
    private static void collectItems(Element parent, List<MainReadAdapter.ReadItem> items, StringBuilder loose) {
        for (Node node : parent.childNodes()) {
            if (node instanceof TextNode) {
                loose.append(((TextNode) node).text());
                continue;
            }
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            // normalName is lower-case, so "H2" and "h2" take the same branch.
            String tag = element.normalName();
            switch (tag) {
                case "h1":
                case "h2":
                case "h3":
                case "h4":
                case "h5":
                case "h6":
                    flushText(items, loose);
                    addText(items, MainReadAdapter.TYPE_HEAD, element.text());
                    break;
                case "p":
                case "li":
                case "blockquote":
                case "pre":
                case "dd":
                case "dt":
                case "figcaption":
                    flushText(items, loose);
                    addText(items, MainReadAdapter.TYPE_TEXT, element.text());
                    // Images inside a block come after its text, since element.text() holds the
                    // text only.
                    for (Element image : element.select("img")) {
                        addImage(items, image);
                    }
                    break;
                case "img":
                    flushText(items, loose);
                    addImage(items, element);
                    break;
                case "br":
                    flushText(items, loose);
                    break;
                case "a":
                case "span":
                case "b":
                case "strong":
                case "i":
                case "em":
                case "u":
                case "small":
                case "sup":
                case "sub":
                case "code":
                case "mark":
                case "abbr":
                case "cite":
                case "q":
                case "time":
                case "font":
                    // Inline text goes on with the text around it; images inside follow it.
                    Elements images = element.select("img");
                    if (images.isEmpty()) {
                        loose.append(element.text());
                    } else {
                        collectItems(element, items, loose);
                    }
                    break;
                // Other containers, such as div, section or table, flush before and after their
                // content, so their text never merges with the text around them.
                default:
                    flushText(items, loose);
                    collectItems(element, items, loose);
                    flushText(items, loose);
                    break;
            }
        }
    }

    /**
     * Turns the text built up so far into one row and empties the buffer. Nothing is added when it
     * is empty.
     */
    private static void flushText(List<MainReadAdapter.ReadItem> items, StringBuilder loose) {
        if (loose.length() > 0) {
            addText(items, MainReadAdapter.TYPE_TEXT, loose.toString());
            loose.setLength(0);
        }
    }

    /**
     * Runs of whitespace become one space before trimming, so "  Hello\n  world " becomes "Hello
     * world". Blank text adds nothing.
     */
    private static void addText(List<MainReadAdapter.ReadItem> items, int type, String text) {
        String value = text == null ? "" : text.replaceAll("\\s+", " ").trim();
        if (value.isEmpty()) {
            return;
        }
        // The same text twice in a row (a caption repeated, say) is listed once.
        if (!items.isEmpty() && value.equals(items.get(items.size() - 1).text)) {
            return;
        }
        MainReadAdapter.ReadItem item = new MainReadAdapter.ReadItem();
        item.type = type;
        item.text = value;
        items.add(item);
    }

    /**
     * Lazy-load attributes come first, since pages often put a placeholder in src. absUrl gives an
     * empty string when the attribute is missing or cannot be resolved. Inline data: images are
     * skipped.
     */
    private static void addImage(List<MainReadAdapter.ReadItem> items, Element image) {
        String src = image.absUrl("data-src");
        if (TextUtils.isEmpty(src)) {
            src = image.absUrl("data-original");
        }
        if (TextUtils.isEmpty(src)) {
            src = image.absUrl("src");
        }
        if (TextUtils.isEmpty(src) || src.startsWith("data:")) {
            return;
        }
        // Icons and tracking pixels are left out.
        int width = MainUtil.parseInt(image.attr("width"));
        int height = MainUtil.parseInt(image.attr("height"));
        // Only a width or height given as a positive number below 64 drops the image; missing
        // sizes keep it.
        if ((width > 0 && width < 64) || (height > 0 && height < 64)) {
            return;
        }
        MainReadAdapter.ReadItem item = new MainReadAdapter.ReadItem();
        item.type = MainReadAdapter.TYPE_IMAGE;
        item.url = src;
        items.add(item);
    }

    /** A plain HTML page of the reader rows, with title as its title and first heading. */
    public static String getReadHtml(String title, List<MainReadAdapter.ReadItem> items) {
        StringBuilder sb = new StringBuilder();
        String name = title == null ? "" : TextUtils.htmlEncode(title);
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(name).append("</title>")
                .append("<style>body{margin:16px;line-height:1.6;font-size:18px;}")
                .append("img{max-width:100%;height:auto;}</style></head><body>");
        if (!name.isEmpty()) {
            sb.append("<h1>").append(name).append("</h1>");
        }
        for (MainReadAdapter.ReadItem item : items) {
            if (item.type == MainReadAdapter.TYPE_IMAGE) {
                sb.append("<p><img src=\"").append(TextUtils.htmlEncode(item.url)).append("\"></p>");
            } else if (item.type == MainReadAdapter.TYPE_HEAD) {
                sb.append("<h2>").append(TextUtils.htmlEncode(item.text)).append("</h2>");
            } else {
                sb.append("<p>").append(TextUtils.htmlEncode(item.text)).append("</p>");
            }
        }
        sb.append("</body></html>");
        return sb.toString();
    }
}
