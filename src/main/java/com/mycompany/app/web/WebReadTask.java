package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Reader mode inside the browser: extracts the article of a page (content, the page's HTML when
 * set, else url fetched anew) off the main thread with the reader's parsing (DialogViewRead) and
 * hands readListener a plain HTML page of it, or with isText its text. The owner hears through
 * ReadTaskListener when the task has ended either way.
 */
public class WebReadTask {

    /** Told once when the task has ended, with or without an article. */
    public interface ReadTaskListener {
        void onTaskDone();
    }

    /** Gets what the task made of the page. */
    public interface WebReadListener {
        /** The article as a page to load with baseUrl as its address; items are its rows. */
        void onReadDone(String baseUrl, String title, String html, List<MainReadAdapter.ReadItem> items);

        /** No article could be had from the page. */
        void onReadFail();

        /** With isText: the article's text, one row a line. */
        void onReadText(String text);
    }

    public String url;
    public String title;
    /** The page's HTML; null to fetch url, or with waitHtml to wait for setHtml. */
    public String content;
    public WebReadListener readListener;

    private Context context;
    private final boolean isText;
    private final boolean waitHtml;
    private ReadTaskListener listener;
    private Task task;

    public WebReadTask(Context context, boolean isText, boolean waitHtml, ReadTaskListener listener) {
        this.context = context;
        this.isText = isText;
        this.waitHtml = waitHtml;
        this.listener = listener;
    }

    /** Starts the extraction once; without content it fetches url, unless waitHtml. */
    public void startTask() {
        if (task != null || context == null || (content == null && waitHtml)) {
            return;
        }
        task = new Task(this, context.getApplicationContext(), url, content);
        task.execute();
    }

    /** The page's HTML as evaluateJavascript gave it (JSON-quoted); starts the task. */
    public void setHtml(String html) {
        content = MainUtil.trimQuote(html);
        startTask();
    }

    public void release() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        context = null;
        listener = null;
        readListener = null;
    }

    private void onResult(Article article) {
        task = null;
        WebReadListener reader = readListener;
        ReadTaskListener done = listener;
        if (reader != null) {
            if (article == null) {
                reader.onReadFail();
            } else if (isText) {
                StringBuilder sb = new StringBuilder();
                for (MainReadAdapter.ReadItem item : article.items) {
                    if (item.type != MainReadAdapter.TYPE_IMAGE) {
                        sb.append(item.text).append('\n');
                    }
                }
                reader.onReadText(sb.toString().trim());
            } else {
                reader.onReadDone(url, article.title, DialogViewRead.getReadHtml(article.title, article.items),
                        article.items);
            }
        }
        if (done != null) {
            done.onTaskDone();
        }
    }

    private static class Article {
        String title;
        List<MainReadAdapter.ReadItem> items;
    }

    private static class Task extends MyAsyncTask<Void, Void, Article> {
        private final WebReadTask owner;
        private final Context context;
        private final String url;
        private final String html;
        private final String title;

        Task(WebReadTask owner, Context context, String url, String html) {
            this.owner = owner;
            this.context = context;
            this.url = url;
            this.html = html;
            this.title = owner.title;
        }

        @Override
        public Article doInBackground(Void... params) {
            try {
                Document doc = html != null ? Jsoup.parse(html, url) : fetch();
                if (doc == null || cancelled) {
                    return null;
                }
                Article article = new Article();
                article.title = TextUtils.isEmpty(title) ? DialogViewRead.getTitle(doc) : title;
                article.items = DialogViewRead.getReadItems(doc);
                return article.items.isEmpty() ? null : article;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private Document fetch() throws Exception {
            HttpURLConnection connection = MainUtil.openConnection(context, url);
            if (connection == null) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                return Jsoup.parse(input, null, connection.getURL().toString());
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void onPostExecute(Article article) {
            owner.onResult(article);
        }
    }
}
