package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ad-block ("clean") engine. Reads the filter lists in use (DbBookFilter rows with _use 1,
 * kept in the ".filter" folder, Adblock Plus syntax) into lookups: network rules (||host^, @@
 * exceptions, $ options) answer per request whether it is blocked, and element-hiding rules
 * (##selector, #@# exceptions, with cleanText also :has-text rules) become a page's hiding script.
 */
public class WebClean {

    /** Hears the end of a list load and receives a page's hiding script. */
    public interface WebCleanListener {
        /** isDone: the lists are loaded; isApply: the rules changed, so the page may reload. */
        void onCleanDone(boolean isDone, boolean isApply);

        /** script hides the blocked elements; it is for the page of host. */
        void onLinkReplaced(String host, String script);
    }

    private static final WebClean INSTANCE = new WebClean();

    // Request types of the $ options: bit (1 << index)
    private static final String[] TYPES = {"script", "image", "stylesheet", "object",
            "xmlhttprequest", "subdocument", "media", "font", "websocket", "ping", "other"};
    private static final int ALL = (1 << TYPES.length) - 1;
    private static final int SCRIPT = 1, IMAGE = 2, CSS = 4, XHR = 16, SUBDOC = 32, MEDIA = 64,
            FONT = 128, OTHER = 1024;

    // domains, "@" for an exception, "?" "$" "%" for extended, snippet and script rules, selector
    private static final Pattern COSMETIC = Pattern.compile("^([^/|@\"!]*?)#(@)?([?$%])?#(.+)$");
    private static final Pattern TEXT = Pattern.compile("^(.+?):(?:has-text|-abp-contains)\\((.+)\\)$");
    // Procedural selectors that a style sheet can't hold
    private static final Pattern EXTENDED = Pattern.compile(":(-abp-|has-text|style\\(|remove\\(|"
            + "xpath|matches-|upward|nth-ancestor|watch-attr|min-text-length|others|if\\(|if-not)");
    private static final Pattern NEVER = Pattern.compile("(?!)");
    private static final String STYLE_ID = "sb_clean_style";

    /** The blocked-request count of each view, for the page it counts for. */
    private static final WeakHashMap<WebView, Count> COUNTS = new WeakHashMap<>();

    public volatile WebCleanListener listener;
    /** Text rules (:has-text) are read too. */
    public boolean cleanText;
    /** Ad blocking is on; with it off no lists are read. */
    public volatile boolean cleanEnabled;
    public volatile boolean isReady;
    public volatile boolean isLoading;
    /** A load was asked for and not stopped; stopClean clears it, which ends a running load. */
    public volatile boolean isStarted;

    /** Network rules by keyword, a token the url must hold ("" for rules without one). */
    public volatile HashMap<String, ArrayList<Rule>> urlCache;
    /** Hiding selectors by site ("" for every site); "@" + site holds its exceptions. */
    public volatile HashMap<String, ArrayList<String>> classCache;
    /** With cleanText: text rules {selector, text} by site. */
    public volatile HashMap<String, ArrayList<String[]>> textCache;
    /** The list files (path and date) the caches were read from; null reads them again. */
    public volatile String idCache;

    /** The style of the selectors for every site, built once per load. */
    private volatile String genericCss;
    private String pendingUrl;
    private String pendingHost;
    private final Object parseLock = new Object();

    public static WebClean getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the lists for the browser screen, which has set isLoading and isStarted; the listener
     * then hears onCleanDone, and a page that asked for its script meanwhile gets it.
     */
    public void loadLists(Context context) {
        boolean changed = cleanEnabled && parse(context, false);
        finishLoad(changed, false);
    }

    /**
     * Reads the lists again (off the main thread): all of them, or with onlyChanged only when a
     * file changed since the last read. Unless quiet, the listener hears onCleanDone.
     */
    public void loadFilter(Context context, boolean onlyChanged, boolean quiet) {
        synchronized (this) {
            isLoading = true;
            isStarted = true;
        }
        cleanEnabled = MainUtil.isCleanEnabled();
        boolean changed = cleanEnabled && parse(context, !onlyChanged);
        finishLoad(changed, quiet);
    }

    /** Ends a running load; the lists read so far stay. */
    public void stopClean() {
        isStarted = false;
    }

    /** Stops loading and lets go of the listener, the lists and the counts. */
    public void release() {
        stopClean();
        listener = null;
        urlCache = null;
        classCache = null;
        textCache = null;
        idCache = null;
        genericCss = null;
        synchronized (this) {
            isReady = false;
            pendingUrl = null;
            pendingHost = null;
        }
        synchronized (COUNTS) {
            COUNTS.clear();
        }
    }

    /**
     * The empty response that stands in for a blocked request of the page pageUrl (host
     * pageHost), or null to let it load. The page's main document is never blocked. While the
     * lists load, requests pass, unless wait: then they wait for the load (a few seconds at most).
     */
    public static WebResourceResponse getCleanResponse(WebView view, WebResourceRequest request,
            String pageUrl, String pageHost, String requestUrl, boolean wait) {
        if (request == null || TextUtils.isEmpty(requestUrl) || request.isForMainFrame()) {
            return null;
        }
        WebClean clean = INSTANCE;
        Count count = countOf(view, pageUrl);
        if (!clean.isReady || clean.urlCache == null) {
            // Blocking was turned on after the last load, which then read nothing
            if (!clean.isLoading && clean.isStarted && view != null) {
                clean.cleanEnabled = true;
                clean.startLoad(view.getContext().getApplicationContext());
            }
            if (!wait || !clean.waitLoad()) {
                return null;
            }
        }
        HashMap<String, ArrayList<Rule>> rules = clean.urlCache;
        if (rules == null || !match(rules, requestUrl, request.getUrl().getHost(), pageHost,
                typeOf(request, requestUrl))) {
            return null;
        }
        if (count != null) {
            synchronized (COUNTS) {
                count.blocked++;
            }
        }
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }

    /** Whether a network rule blocks url, whatever page it is on. */
    public static boolean isBlocked(String url) {
        HashMap<String, ArrayList<Rule>> rules = INSTANCE.urlCache;
        if (rules == null || !INSTANCE.isReady || TextUtils.isEmpty(url)) {
            return false;
        }
        return match(rules, url, Uri.parse(url).getHost(), null, ALL);
    }

    /** How many requests were blocked on the page view shows now (the last page it asked for). */
    public static int getBlockedCount(WebView view) {
        synchronized (COUNTS) {
            Count count = COUNTS.get(view);
            return count == null ? 0 : count.blocked;
        }
    }

    /**
     * Gives the page of url the hiding that its site's ad-block setting now asks for: the hiding
     * script, or none when its ads are allowed. Callable from any thread.
     */
    public static void saveSite(WebView view, String url) {
        MainUtil.runJavascript(view, INSTANCE.getScript(url, MainUtil.getHost(url, false)), true);
    }

    /**
     * Hands the hiding script of the page url (host) to the listener (onLinkReplaced). Asked
     * before the lists are ready, it does so once they are.
     */
    public void cleanPage(String url, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        synchronized (this) {
            if (!isReady) {
                pendingUrl = url;
                pendingHost = host;
                return;
            }
        }
        String script = getScript(url, host);
        WebCleanListener cleanListener = listener;
        if (script != null && cleanListener != null) {
            cleanListener.onLinkReplaced(host, script);
        }
    }

    private void startLoad(final Context context) {
        synchronized (this) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        new Thread() {
            @Override
            public void run() {
                loadLists(context);
            }
        }.start();
    }

    /** Waits up to 5 s for a running load; true when the lists are ready. */
    private synchronized boolean waitLoad() {
        long end = SystemClock.uptimeMillis() + 5000;
        while (isLoading) {
            long left = end - SystemClock.uptimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        return isReady && urlCache != null;
    }

    private void finishLoad(boolean changed, boolean quiet) {
        String url = null;
        String host = null;
        synchronized (this) {
            isLoading = false;
            isReady = isStarted;
            notifyAll();
            if (isReady) {
                url = pendingUrl;
                host = pendingHost;
                pendingUrl = null;
                pendingHost = null;
            }
        }
        WebCleanListener cleanListener = listener;
        if (!isReady || cleanListener == null) {
            return;
        }
        if (!quiet) {
            cleanListener.onCleanDone(true, changed);
        }
        if (host != null) {
            cleanPage(url, host);
        }
    }

    /**
     * Reads the list files into new lookups and puts them in place; false when nothing was read
     * (the files are the ones read last and force is off, or the load was stopped).
     */
    private boolean parse(Context context, boolean force) {
        synchronized (parseLock) {
            List<String> files = listFiles(context);
            StringBuilder id = new StringBuilder();
            for (String path : files) {
                id.append(path).append(':').append(new File(path).lastModified()).append('\n');
            }
            String listId = id.toString();
            if (!force && listId.equals(idCache) && urlCache != null) {
                return false;
            }
            HashMap<String, ArrayList<Rule>> rules = new HashMap<>();
            HashMap<String, ArrayList<String>> hides = new HashMap<>();
            HashMap<String, ArrayList<String[]>> texts = new HashMap<>();
            boolean withText = cleanText;
            for (String path : files) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(path), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!isStarted) {
                            return false;
                        }
                        addLine(line.trim(), rules, hides, texts, withText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<String> generic = hides.get("");
            ArrayList<String> except = hides.get("@");
            if (generic != null && except != null) {
                generic.removeAll(new HashSet<>(except));
            }
            StringBuilder css = new StringBuilder();
            appendCss(css, generic);
            genericCss = css.toString();
            urlCache = rules;
            classCache = hides;
            textCache = texts;
            idCache = listId;
            return true;
        }
    }

    /** The local files of the lists in use that exist. */
    private static List<String> listFiles(Context context) {
        List<String> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookFilter.getInstance(context).getReadableDatabase(),
                    "DbBookFilter_table", new String[]{"_path"}, "_use=?", new String[]{"1"}, "_id");
            while (cursor != null && cursor.moveToNext()) {
                String path = MainUtil.getFilePath(context, cursor.getString(0));
                if (path != null && new File(path).isFile()) {
                    files.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /** Adds one line of a list to the lookups; comments and unsupported rules are left out. */
    private static void addLine(String line, HashMap<String, ArrayList<Rule>> rules,
            HashMap<String, ArrayList<String>> hides, HashMap<String, ArrayList<String[]>> texts,
            boolean withText) {
        if (line.isEmpty() || line.charAt(0) == '!' || line.charAt(0) == '[') {
            return;
        }
        Matcher cosmetic = COSMETIC.matcher(line);
        if (cosmetic.matches()) {
            String kind = cosmetic.group(3);
            boolean except = cosmetic.group(2) != null;
            String selector = cosmetic.group(4).trim();
            String[] text = null;
            Matcher textMatch = TEXT.matcher(selector);
            if (kind != null && !kind.equals("?")) {
                return;
            } else if (textMatch.matches()) {
                if (!withText || except || textMatch.group(2).startsWith("/")
                        || EXTENDED.matcher(textMatch.group(1)).find()) {
                    return;
                }
                text = new String[]{textMatch.group(1), textMatch.group(2)};
            } else if (selector.startsWith("+js(") || selector.startsWith("^")
                    || EXTENDED.matcher(selector).find()) {
                return;
            }
            boolean hasSite = false;
            for (String site : cosmetic.group(1).toLowerCase(Locale.US).split(",")) {
                site = site.trim();
                if (site.startsWith("~")) {
                    // Hidden everywhere but there
                    if (!except && text == null) {
                        add(hides, "@" + site.substring(1), selector);
                    }
                    continue;
                }
                hasSite = true;
                site = site.equals("*") ? "" : site;
                if (text != null) {
                    if (!site.isEmpty()) {
                        add(texts, site, text);
                    }
                } else {
                    add(hides, except ? "@" + site : site, selector);
                }
            }
            // Text rules only for the sites they name, as they may match whole pages elsewhere
            if (!hasSite && text == null) {
                add(hides, except ? "@" : "", selector);
            }
            return;
        }

        boolean allow = line.startsWith("@@");
        String pattern = allow ? line.substring(2) : line;
        boolean isRegex = pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/");
        int dollar = isRegex ? -1 : pattern.lastIndexOf('$');
        int types = ALL;
        int party = 0;
        String[] domains = null;
        if (dollar >= 0) {
            int include = 0;
            int exclude = 0;
            for (String option : pattern.substring(dollar + 1).toLowerCase(Locale.US).split(",")) {
                boolean not = option.startsWith("~");
                String name = not ? option.substring(1) : option;
                int type = typeBit(name);
                if (type != 0) {
                    if (not) {
                        exclude |= type;
                    } else {
                        include |= type;
                    }
                } else if (name.equals("third-party") || name.equals("3p")) {
                    party = not ? 2 : 1;
                } else if (name.equals("first-party") || name.equals("1p")) {
                    party = not ? 1 : 2;
                } else if (!not && name.startsWith("domain=")) {
                    domains = name.substring(7).split("\\|");
                } else {
                    // An option this engine can't honour ($popup, $csp, $redirect ...)
                    return;
                }
            }
            types = (include == 0 ? ALL : include) & ~exclude;
            pattern = pattern.substring(0, dollar);
        }
        if (!isRegex) {
            pattern = pattern.toLowerCase(Locale.US);
        }
        add(rules, isRegex ? "" : keyword(pattern, rules), new Rule(allow, types, party, domains, pattern));
    }

    private static int typeBit(String name) {
        switch (name) {
            case "xhr":
                name = "xmlhttprequest";
                break;
            case "css":
                name = "stylesheet";
                break;
            case "frame":
                name = "subdocument";
                break;
            default:
                break;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(name)) {
                return 1 << i;
            }
        }
        return 0;
    }

    /**
     * The token of the pattern a matching url must hold whole: one bounded on both sides by
     * anything but a wildcard or an open end, the least used so far. "" when it has none.
     */
    private static String keyword(String pattern, HashMap<String, ArrayList<Rule>> rules) {
        String best = "";
        int bestSize = Integer.MAX_VALUE;
        int n = pattern.length();
        int i = 0;
        while (i < n) {
            if (!isToken(pattern.charAt(i))) {
                i++;
                continue;
            }
            int start = i;
            while (i < n && isToken(pattern.charAt(i))) {
                i++;
            }
            if (start == 0 || i == n || pattern.charAt(start - 1) == '*' || pattern.charAt(i) == '*'
                    || i - start < 2) {
                continue;
            }
            String token = pattern.substring(start, i);
            ArrayList<Rule> list = rules.get(token);
            int size = list == null ? 0 : list.size();
            if (size < bestSize || (size == bestSize && token.length() > best.length())) {
                best = token;
                bestSize = size;
            }
        }
        return best;
    }

    private static boolean isToken(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '%';
    }

    /** Whether a block rule and no exception matches url (host) loaded by pageHost as type. */
    private static boolean match(HashMap<String, ArrayList<Rule>> rules, String url, String host,
            String pageHost, int type) {
        String lower = url.toLowerCase(Locale.US);
        int party = 0;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(pageHost)) {
            party = baseDomain(host.toLowerCase(Locale.US))
                    .equals(baseDomain(pageHost.toLowerCase(Locale.US))) ? 2 : 1;
        }
        boolean blocked = false;
        // The rules without a keyword, then those of each token of the url
        String token = "";
        int n = lower.length();
        int i = 0;
        while (true) {
            ArrayList<Rule> list = rules.get(token);
            if (list != null) {
                for (Rule rule : list) {
                    if ((!blocked || rule.allow) && rule.matches(lower, pageHost, party, type)) {
                        if (rule.allow) {
                            return false;
                        }
                        blocked = true;
                    }
                }
            }
            while (i < n && !isToken(lower.charAt(i))) {
                i++;
            }
            if (i >= n) {
                return blocked;
            }
            int start = i;
            while (i < n && isToken(lower.charAt(i))) {
                i++;
            }
            token = lower.substring(start, i);
        }
    }

    /** The registrable part of host: its last two labels, three under a country's co/com/... */
    private static String baseDomain(String host) {
        int last = host.lastIndexOf('.');
        int second = last > 0 ? host.lastIndexOf('.', last - 1) : -1;
        if (second < 0) {
            return host;
        }
        String label = host.substring(second + 1, last);
        if (host.length() - last == 3 && (label.length() <= 2 || label.equals("com")
                || label.equals("net") || label.equals("org"))) {
            return host.substring(host.lastIndexOf('.', second - 1) + 1);
        }
        return host.substring(second + 1);
    }

    /** The request's type, from its Accept header or else its extension. */
    private static int typeOf(WebResourceRequest request, String url) {
        Map<String, String> headers = request.getRequestHeaders();
        String accept = headers == null ? null : headers.get("Accept");
        if (accept != null) {
            if (accept.startsWith("text/css")) {
                return CSS;
            } else if (accept.startsWith("image/")) {
                return IMAGE;
            } else if (accept.startsWith("text/html")) {
                return SUBDOC;
            }
        }
        String ext = MainUtil.getExtension(url, false);
        if ("js".equals(ext) || "mjs".equals(ext)) {
            return SCRIPT;
        } else if ("css".equals(ext)) {
            return CSS;
        } else if ("woff".equals(ext) || "woff2".equals(ext) || "ttf".equals(ext) || "otf".equals(ext)) {
            return FONT;
        } else if (MainUtil.isImageUrl(url)) {
            return IMAGE;
        } else if (Compress.isMediaExt(ext)) {
            return MEDIA;
        }
        return XHR | OTHER;
    }

    /** The count of view, started afresh when its page changed. */
    private static Count countOf(WebView view, String pageUrl) {
        if (view == null) {
            return null;
        }
        synchronized (COUNTS) {
            Count count = COUNTS.get(view);
            if (count == null || !TextUtils.equals(count.pageUrl, pageUrl)) {
                count = new Count();
                count.pageUrl = pageUrl;
                COUNTS.put(view, count);
            }
            return count;
        }
    }

    /**
     * The script that gives the page of url its hiding style (and text rules): empty, so that it
     * takes any hiding away, when the site's ads are allowed. Null before the lists are ready.
     */
    private String getScript(String url, String host) {
        HashMap<String, ArrayList<String>> hides = classCache;
        HashMap<String, ArrayList<String[]>> texts = textCache;
        String generic = genericCss;
        if (!isReady || hides == null || texts == null || generic == null || host == null) {
            return null;
        }
        StringBuilder css = new StringBuilder();
        JSONArray textList = new JSONArray();
        if (cleanEnabled && !DataBookAds.getInstance().isAllowed(url, host)) {
            ArrayList<String> selectors = new ArrayList<>();
            HashSet<String> except = new HashSet<>();
            List<String[]> siteTexts = new ArrayList<>();
            // The rules of host and of each domain above it
            String site = host.toLowerCase(Locale.US);
            while (true) {
                addAll(selectors, hides.get(site));
                addAll(except, hides.get("@" + site));
                addAll(siteTexts, texts.get(site));
                int dot = site.indexOf('.');
                if (dot < 0) {
                    break;
                }
                site = site.substring(dot + 1);
            }
            if (except.isEmpty()) {
                css.append(generic);
            } else {
                List<String> all = new ArrayList<>();
                addAll(all, hides.get(""));
                all.removeAll(except);
                appendCss(css, all);
                selectors.removeAll(except);
            }
            appendCss(css, selectors);
            for (String[] text : siteTexts) {
                textList.put(new JSONArray(Arrays.asList(text)));
            }
        }
        return "(function(){var d=document,s=d.getElementById('" + STYLE_ID + "');"
                + "if(!s){s=d.createElement('style');s.id='" + STYLE_ID + "';"
                + "(d.head||d.documentElement).appendChild(s);}"
                + "s.textContent=" + JSONObject.quote(css.toString()) + ";"
                + "window.sbCleanText=" + textList + ";"
                // Text rules hide the matching elements whose text holds the given words, also
                // in content added later
                + "function h(){var t=window.sbCleanText;for(var i=0;i<t.length;i++){try{"
                + "var e=d.querySelectorAll(t[i][0]);for(var j=0;j<e.length;j++){"
                + "if(e[j].textContent.indexOf(t[i][1])>=0)e[j].style.setProperty('display','none','important');}"
                + "}catch(x){}}}h();"
                + "if(window.sbCleanText.length&&!window.sbCleanObs){window.sbCleanObs=new MutationObserver("
                + "function(){clearTimeout(window.sbCleanTimer);window.sbCleanTimer=setTimeout(h,300);});"
                + "window.sbCleanObs.observe(d.documentElement,{childList:true,subtree:true});}})();";
    }

    /** Style rules that hide the selectors, 100 to a rule so a bad one spoils few. */
    private static void appendCss(StringBuilder css, List<String> selectors) {
        if (selectors == null) {
            return;
        }
        for (int i = 0; i < selectors.size(); i += 100) {
            css.append(TextUtils.join(",", selectors.subList(i, Math.min(i + 100, selectors.size()))))
                    .append("{display:none!important}\n");
        }
    }

    private static <T> void add(HashMap<String, ArrayList<T>> map, String key, T value) {
        ArrayList<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    private static <T> void addAll(Collection<T> to, List<T> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    /** One network rule; its pattern is made a regular expression when first needed. */
    static final class Rule {
        final boolean allow;
        final int types;
        /** 0 any page, 1 third-party requests only, 2 first-party only. */
        final int party;
        /** domain= pages ("~" for the ones left out); null for every page. */
        final String[] domains;
        volatile Object pattern;

        Rule(boolean allow, int types, int party, String[] domains, String pattern) {
            this.allow = allow;
            this.types = types;
            this.party = party;
            this.domains = domains;
            this.pattern = pattern;
        }

        boolean matches(String url, String pageHost, int requestParty, int type) {
            if ((types & type) == 0 || (party != 0 && requestParty != 0 && party != requestParty)) {
                return false;
            }
            if (domains != null && !onPage(pageHost)) {
                return false;
            }
            Object value = pattern;
            if (value instanceof String) {
                value = toRegex((String) value);
                pattern = value;
            }
            return ((Pattern) value).matcher(url).find();
        }

        private boolean onPage(String pageHost) {
            boolean hasInclude = false;
            boolean included = false;
            for (String domain : domains) {
                boolean not = domain.startsWith("~");
                String name = not ? domain.substring(1) : domain;
                hasInclude |= !not;
                if (pageHost != null && (pageHost.equals(name) || pageHost.endsWith("." + name))) {
                    if (not) {
                        return false;
                    }
                    included = true;
                }
            }
            return included || !hasInclude;
        }

        /** ||: scheme and any subdomain; |: an end; ^: a separator or the end; *: anything. */
        private static Pattern toRegex(String pattern) {
            try {
                if (pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/")) {
                    return Pattern.compile(pattern.substring(1, pattern.length() - 1),
                            Pattern.CASE_INSENSITIVE);
                }
                StringBuilder regex = new StringBuilder();
                int i = 0;
                int end = pattern.length();
                if (pattern.startsWith("||")) {
                    regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
                    i = 2;
                } else if (pattern.startsWith("|")) {
                    regex.append('^');
                    i = 1;
                }
                boolean tail = end > i && pattern.charAt(end - 1) == '|';
                if (tail) {
                    end--;
                }
                for (; i < end; i++) {
                    char c = pattern.charAt(i);
                    if (c == '*') {
                        regex.append(".*");
                    } else if (c == '^') {
                        regex.append("(?:[^\\w.%-]|$)");
                    } else if (Character.isLetterOrDigit(c)) {
                        regex.append(c);
                    } else {
                        regex.append('\\').append(c);
                    }
                }
                if (tail) {
                    regex.append('$');
                }
                return Pattern.compile(regex.toString());
            } catch (Exception e) {
                return NEVER;
            }
        }
    }

    private static final class Count {
        String pageUrl;
        int blocked;
    }
}
