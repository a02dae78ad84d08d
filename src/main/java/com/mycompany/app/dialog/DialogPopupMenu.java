package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;

/**
 * Bottom sheet of a blocked pop-up: its address and five ways to open it anyway (1 show the
 * address, 2 open it over the page, 3 in a new tab, 4 in a background tab, 5 save the page), and
 * 6 the site's pop-up settings, handed to the listener by number. It may carry the loaded native ad below the choices, except
 * in landscape where the room is short; the ad slot is only lent and taken out on dismiss.
 */
public class DialogPopupMenu extends MyDialogBottom {

    /** Told the number of the chosen way to open the pop-up. */
    public interface PopupMenuListener {
        void onSelect(int item);
    }

    private Context context;
    private PopupMenuListener listener;
    private MyLineRelative titleFrame;
    private FrameLayout adFrame;
    private boolean landscape;

    /**
     * showTitle shows the "Pop-up blocked" title (the block was not announced before);
     * showNotice adds the note that blocked pop-ups can be opened from this list. adNative is the
     * ad to show, if it has loaded; a later one comes through setAdView.
     */
    public DialogPopupMenu(Activity activity, String url, boolean showTitle, boolean showNotice,
            MyAdNative adNative, PopupMenuListener listener) {
        super(activity);
        this.context = getContext();
        this.listener = listener;
        this.landscape = MainApp.isLandscape;

        View layoutView = View.inflate(context, R.layout.dialog_popup_menu, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        TextView noticeView = layoutView.findViewById(R.id.notice_view);
        adFrame = layoutView.findViewById(R.id.ad_frame);

        DialogUtil.setBlack(titleView);
        DialogUtil.setGray(urlView);
        noticeView.setTextColor(DialogUtil.accentColor());
        urlView.setText(url);
        titleFrame.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        noticeView.setVisibility(showNotice ? View.VISIBLE : View.GONE);

        int[] ids = {R.id.url_item, R.id.open_item, R.id.tab_item, R.id.back_item, R.id.save_item,
                R.id.allow_item};
        for (int i = 0; i < ids.length; i++) {
            final int item = i + 1;
            TextView itemView = layoutView.findViewById(ids[i]);
            itemView.setTextColor(DialogUtil.textColor());
            itemView.setBackgroundResource(DialogUtil.selector());
            itemView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onSelect(item);
                }
            });
        }

        setAdView(adNative);
        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
        DialogUtil.release(titleFrame);
        super.dismiss();
    }

    /** Shows a loaded ad below the choices (kept hidden in landscape). */
    public void setAdView(MyAdNative adNative) {
        if (adFrame == null) {
            return;
        }
        DialogUtil.attachAd(adFrame, adNative, Gravity.TOP);
        DialogUtil.showAd(adFrame, landscape);
    }

    /** The screen turned: the ad shows in portrait only. */
    public void setConfig(boolean landscape) {
        this.landscape = landscape;
        DialogUtil.showAd(adFrame, landscape);
    }
}
