package com.mycompany.app.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.view.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter of the reader: the extracted article as rows of headings, paragraphs and images,
 * drawn in the reading font (size PrefRead.mReadFont, the custom typeface when one is set). The
 * rows can be read aloud one after another with text to speech; the row being read is marked.
 */
public class MainReadAdapter extends RecyclerView.Adapter<MainReadAdapter.ReadHolder> {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_IMAGE = 2;

    /** Reading font sizes in sp; PrefRead.mReadFont 0 (never set) means the default. */
    public static final int FONT_MIN = 10;
    public static final int FONT_MAX = 40;
    public static final int FONT_DEFAULT = 18;

    /** One row of the article: a paragraph or heading (text), or an image (url). */
    public static class ReadItem {
        public int type;
        public String text;
        public String url;
    }

    /** Hears the reading progress, so the owner can scroll to the row and update its play button. */
    public interface ReadListener {
        void onReadIndex(int index);

        void onReadState(boolean reading);
    }

    public static class ReadHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final ImageView imageView;

        public ReadHolder(View itemView) {
            super(itemView);
            textView = itemView instanceof TextView ? (TextView) itemView : null;
            imageView = itemView instanceof ImageView ? (ImageView) itemView : null;
        }
    }

    public Context context;
    public Typeface fontFace;

    private Activity activity;
    private ReadListener listener;
    private List<ReadItem> items = new ArrayList<>();
    private String pageLang;
    private int fontSize;
    private boolean isDark;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextToSpeech tts;
    private boolean ttsReady;
    private boolean reading;
    private int readIndex = -1;

    public MainReadAdapter(Activity activity, ReadListener listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
        isDark = MainApp.isDarkTheme;
        fontSize = checkFont(PrefRead.mReadFont);
        if (PrefRead.useFont && !TextUtils.isEmpty(PrefRead.fontPath)) {
            fontFace = MainUtil.loadFont(context, MainUtil.getFontPath(context));
        }
    }

    /** Shows the article's rows; lang is the page's language (from its html tag), or null. */
    public void setItems(List<ReadItem> list, String lang) {
        stopRead();
        items = list != null ? list : new ArrayList<ReadItem>();
        pageLang = lang;
        readIndex = -1;
        notifyDataSetChanged();
    }

    public List<ReadItem> getItems() {
        return items;
    }

    /**
     * The valid reading font size for size: 0 or less gives the default, others are kept within
     * FONT_MIN to FONT_MAX. When it differs from the size in use, the rows are redrawn with it.
     */
    public int checkFont(int size) {
        int valid = size <= 0 ? FONT_DEFAULT : Math.max(FONT_MIN, Math.min(FONT_MAX, size));
        if (valid != fontSize) {
            fontSize = valid;
            if (context != null) {
                notifyDataSetChanged();
            }
        }
        return valid;
    }

    public int getFontSize() {
        return fontSize;
    }

    /** Redraws every row, after the typeface, the size or the theme changed. */
    public void refreshList() {
        isDark = MainApp.isDarkTheme;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public ReadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        int side = Math.round(16 * density);
        int gap = Math.round(8 * density);
        View view;
        if (viewType == TYPE_IMAGE) {
            ImageView image = new ImageView(ctx);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(side, gap, side, gap);
            view = image;
        } else {
            TextView text = new TextView(ctx);
            text.setPadding(side, gap, side, gap);
            text.setTextIsSelectable(false);
            text.setLineSpacing(0, 1.3F);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReadHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReadHolder holder, int position) {
        ReadItem item = items.get(position);
        if (holder.imageView != null) {
            if (activity != null && !activity.isDestroyed() && !TextUtils.isEmpty(item.url)) {
                GlideApp.with(activity).load(item.url).into(holder.imageView);
            }
            return;
        }
        TextView text = holder.textView;
        text.setText(item.text);
        text.setTextColor(isDark ? MainApp.colorTextDark : MainApp.colorText);
        boolean head = item.type == TYPE_HEAD;
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, head ? fontSize * 1.25F : fontSize);
        text.setTypeface(fontFace, head ? Typeface.BOLD : Typeface.NORMAL);
        // The row being read is marked with a light accent.
        if (position == readIndex && reading) {
            text.setBackgroundColor((isDark ? MainApp.colorAccentDark : MainApp.colorAccent) & 0x33FFFFFF);
        } else {
            text.setBackgroundColor(Color.TRANSPARENT);
        }
        text.setOnClickListener(v -> {
            // While reading, a tap moves the reading to the tapped row.
            int index = holder.getAdapterPosition();
            if (reading && index != RecyclerView.NO_POSITION) {
                startRead(index);
            }
        });
        text.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                MainUtil.copyText(context, "Copied Text", items.get(index).text);
            }
            return true;
        });
    }

    @Override
    public void onViewRecycled(ReadHolder holder) {
        if (holder.imageView != null && activity != null && !activity.isDestroyed()) {
            GlideApp.with(activity).clear(holder.imageView);
        }
    }

    public boolean isReading() {
        return reading;
    }

    /** Index of the row being read, or last read when paused; -1 before any reading. */
    public int getReadIndex() {
        return readIndex;
    }

    /** Starts reading aloud at row index (the next text row from there). */
    public void startRead(int index) {
        if (context == null) {
            return;
        }
        int next = nextTextIndex(Math.max(0, index));
        if (next < 0) {
            return;
        }
        setReadIndex(next);
        setReading(true);
        if (tts == null) {
            ttsReady = false;
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                handler.post(() -> onTtsInit(status));
            });
            return;
        }
        if (ttsReady) {
            speakItem();
        }
    }

    /** Starts reading at the paused row, or from the start. */
    public void resumeRead() {
        startRead(readIndex < 0 ? 0 : readIndex);
    }

    /** Stops reading aloud and keeps the row, so resumeRead goes on from it. */
    public void pauseRead() {
        if (!reading) {
            return;
        }
        setReading(false);
        if (tts != null) {
            tts.stop();
        }
    }

    /** Stops reading and forgets the row. */
    public void stopRead() {
        pauseRead();
        readIndex = -1;
    }

    /** Ends the speech engine; the adapter is not used afterwards. */
    public void release() {
        reading = false;
        handler.removeCallbacksAndMessages(null);
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tts = null;
        }
        listener = null;
        activity = null;
        context = null;
    }

    private void onTtsInit(int status) {
        if (tts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            tts.shutdown();
            tts = null;
            setReading(false);
            return;
        }
        ttsReady = true;
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                handler.post(() -> onItemDone(utteranceId));
            }

            @Override
            public void onError(String utteranceId) {
                handler.post(() -> setReading(false));
            }
        });
        if (reading) {
            speakItem();
        }
    }

    private void speakItem() {
        if (tts == null || !reading || readIndex < 0 || readIndex >= items.size()) {
            return;
        }
        Locale locale = getSpeechLocale();
        if (locale != null) {
            tts.setLanguage(locale);
        }
        tts.setSpeechRate(PrefTts.speechRate);
        tts.setPitch(PrefTts.speechPitch);
        String text = items.get(readIndex).text;
        // The engine takes at most getMaxSpeechInputLength characters at once.
        int max = TextToSpeech.getMaxSpeechInputLength();
        if (text.length() > max) {
            text = text.substring(0, max);
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), "read" + readIndex);
    }

    private void onItemDone(String utteranceId) {
        // A finished row that is no longer the current one was replaced by a tap or a stop.
        if (!reading || !("read" + readIndex).equals(utteranceId)) {
            return;
        }
        int next = nextTextIndex(readIndex + 1);
        if (next < 0) {
            setReading(false);
            setReadIndex(-1);
            return;
        }
        setReadIndex(next);
        speakItem();
    }

    private Locale getSpeechLocale() {
        if (!TextUtils.isEmpty(PrefTts.ttsLang)) {
            String[] parts = PrefTts.ttsLang.split("[_-]");
            return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        if (PrefTts.autoLang && !TextUtils.isEmpty(pageLang)) {
            return Locale.forLanguageTag(pageLang);
        }
        return null;
    }

    private int nextTextIndex(int from) {
        for (int i = from; i < items.size(); i++) {
            ReadItem item = items.get(i);
            if (item.type != TYPE_IMAGE && !TextUtils.isEmpty(item.text)) {
                return i;
            }
        }
        return -1;
    }

    private void setReadIndex(int index) {
        int old = readIndex;
        readIndex = index;
        if (old >= 0 && old < items.size()) {
            notifyItemChanged(old);
        }
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index);
            if (listener != null) {
                listener.onReadIndex(index);
            }
        }
    }

    private void setReading(boolean on) {
        if (reading == on) {
            return;
        }
        reading = on;
        if (readIndex >= 0 && readIndex < items.size()) {
            notifyItemChanged(readIndex);
        }
        if (listener != null) {
            listener.onReadState(on);
        }
    }
}
