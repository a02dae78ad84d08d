package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of a long-pressed image or link: a head with the image's thumbnail (fetched with
 * the page as referer), the link text and the address, then the image's actions and the link's
 * actions. A chosen action goes to the listener by number; the listener closes the sheet when
 * the action wants it closed. The link action the long-press setting names (mode) is marked.
 */
public class DialogUrlLink extends MyDialogBottom {

    /** Told the chosen action. */
    public interface UrlLinkListener {
        /**
         * A link action: 1 preview, 2 open, 3 new tab, 4 background tab, 5 tab of the other mode
         * (secret or normal), 6 copy the address, 7 share, 8 copy the link text, 9 open with an
         * app. url is the link, title its text.
         */
        void onUrlLinkAdded(int type, String url, String title);

        /**
         * An image action: 1 preview, 2 view, 3 new tab, 4 download, 6 block, 7 search by image,
         * 8 copy the address, 9 open with an app, 10 set as wallpaper, 11 the page address. url
         * is the image, title the link text, extra the image's MIME type from its address (null
         * when not known).
         */
        void onUrlLinkUpdated(int type, String url, String title, String extra);
    }

    private static final int[] LINK_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] IMAGE_TYPES = {1, 2, 3, 4, 6, 7, 8, 9, 10, 11};
    private static final int[] IMAGE_TEXTS = {
            R.string.image_preview, R.string.image_open, R.string.image_new_tab,
            R.string.image_download, R.string.image_block, R.string.image_search,
            R.string.image_copy, R.string.image_open_app, R.string.image_wallpaper,
            R.string.image_page_url
    };

    private Context context;
    private UrlLinkListener listener;
    private MyLineRelative titleFrame;
    private final List<TextView> rowViews = new ArrayList<>();

    /**
     * imageUrl and linkUrl are the pressed image and link (either may be empty), linkText the
     * link's text, pageUrl the page they are on, mode the link action of the long-press setting
     * (0 for none).
     */
    public DialogUrlLink(Activity activity, String imageUrl, String linkUrl, String linkText,
            String pageUrl, int mode, UrlLinkListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;

        final String image = imageUrl;
        final String link = linkUrl;
        final String text = linkText;
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        boolean hasLink = !TextUtils.isEmpty(linkUrl);

        View layoutView = View.inflate(context, R.layout.dialog_url_link, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView imageView = layoutView.findViewById(R.id.image_view);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        LinearLayout itemView = layoutView.findViewById(R.id.item_view);

        String address = hasLink ? linkUrl : imageUrl;
        titleView.setText(!TextUtils.isEmpty(linkText) ? linkText : address);
        DialogUtil.setBlack(titleView);
        urlView.setText(address);
        DialogUtil.setGray(urlView);

        if (hasImage) {
            imageView.setVisibility(View.VISIBLE);
            DialogUtil.loadImage(activity, imageView, imageUrl, pageUrl);

            addHead(itemView, R.string.link_head_image, hasLink);
            final String mime = MainUtil.getMimeType(imageUrl);
            for (int i = 0; i < IMAGE_TYPES.length; i++) {
                final int type = IMAGE_TYPES[i];
                addRow(itemView, IMAGE_TEXTS[i], false, v -> {
                    if (this.listener != null) {
                        this.listener.onUrlLinkUpdated(type, image, text, mime);
                    }
                });
            }
        }

        if (hasLink) {
            addHead(itemView, R.string.link_head_link, hasImage);
            for (final int type : LINK_TYPES) {
                addRow(itemView, getLinkText(type), type == mode, v -> {
                    if (this.listener != null) {
                        this.listener.onUrlLinkAdded(type, link, text);
                    }
                });
            }
        }

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        rowViews.clear();
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        super.dismiss();
    }

    /** Makes the actions usable again (true) or dims them and stops their taps (false). */
    public void updateState(boolean active) {
        for (TextView rowView : rowViews) {
            rowView.setEnabled(active);
            rowView.setAlpha(active ? 1f : 0.4f);
        }
    }

    private static int getLinkText(int type) {
        switch (type) {
            case 1:
                return R.string.link_preview;
            case 2:
                return R.string.link_open;
            case 3:
                return R.string.link_new_tab;
            case 4:
                return R.string.link_back_tab;
            case 5:
                // The tab opens in the other mode.
                return PrefSync.secretMode ? R.string.link_normal_tab : R.string.link_secret_tab;
            case 6:
                return R.string.link_copy;
            case 7:
                return R.string.link_share;
            case 8:
                return R.string.link_copy_text;
            default:
                return R.string.link_open_app;
        }
    }

    /** The heading of a group of actions, shown only when both groups are there. */
    private void addHead(LinearLayout itemView, int textId, boolean both) {
        if (!both) {
            return;
        }
        TextView headView = (TextView) View.inflate(context, R.layout.dialog_url_link_head, null);
        headView.setText(textId);
        headView.setTextColor(DialogUtil.accentColor());
        itemView.addView(headView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addRow(LinearLayout itemView, int textId, boolean marked, View.OnClickListener click) {
        TextView rowView = (TextView) View.inflate(context, R.layout.dialog_url_link_item, null);
        rowView.setText(textId);
        if (marked) {
            rowView.setTextColor(DialogUtil.accentColor());
            rowView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            rowView.setTextColor(DialogUtil.textColor());
        }
        rowView.setBackgroundResource(DialogUtil.selector());
        rowView.setOnClickListener(click);
        itemView.addView(rowView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowViews.add(rowView);
    }
}
