package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.util.List;

/**
 * Bottom sheet listing the media found on a page (videos, or for some sites their images and
 * sounds): a tap plays or previews an item, its icon downloads it and a long press copies its
 * address. An ad can sit at the top of the sheet.
 */
public class DialogVideoList extends MyDialogBottom {

    /** What the activity does with an item of the list. */
    public interface VideoListListener {
        void onCopyVideoUrl(String url);

        /** isLocal: the address is a file on the device. */
        void onPlayVideo(String url, String name, boolean isLocal);

        void onDownloadVideo(String url);
    }

    /** Site types of the list (as the page's list builder sets them). */
    private static final int TYPE_GIF = 2;
    private static final int TYPE_IMAGE = 3;

    private Context context;
    private VideoListListener listener;
    private List<MainDownAdapter.DownListItem> itemList;
    private boolean landscape;

    private FrameLayout adFrame;
    private MyAdNative adView;
    private MyLineRelative titleFrame;
    private RecyclerView listView;
    private MainDownAdapter listAdapter;
    private MyLineText closeView;

    public DialogVideoList(Activity activity, String pageUrl, List<MainDownAdapter.DownListItem> list,
            int downType, MyAdNative adNative, VideoListListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        itemList = list;
        landscape = MainUtil.isLandscape(context);

        View layoutView = View.inflate(context, R.layout.dialog_video_list, null);
        adFrame = layoutView.findViewById(R.id.ad_frame);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView countView = layoutView.findViewById(R.id.count_view);
        TextView urlView = layoutView.findViewById(R.id.url_view);
        listView = layoutView.findViewById(R.id.list_view);
        closeView = layoutView.findViewById(R.id.close_view);

        DialogUtil.setBlack(titleView);
        DialogUtil.setGray(countView, urlView);
        DialogUtil.setButtons(closeView);

        // Image sites list pictures, the others media files.
        titleView.setText(downType == TYPE_GIF || downType == TYPE_IMAGE
                ? R.string.image_list_title : R.string.video_list_title);
        countView.setText(String.valueOf(list == null ? 0 : list.size()));
        if (TextUtils.isEmpty(pageUrl)) {
            urlView.setVisibility(View.GONE);
        } else {
            urlView.setText(MainUtil.getDisplayUrl(pageUrl));
        }

        listView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new MainDownAdapter(activity, list, R.drawable.outline_file_download_black_24,
                new MainDownAdapter.DownListListener() {
                    @Override
                    public void onItemClick(MainDownAdapter.DownListItem item) {
                        if (DialogVideoList.this.listener != null) {
                            DialogVideoList.this.listener.onPlayVideo(item.downUrl, item.name,
                                    MainUri.isLocalFile(item.downUrl));
                        }
                    }

                    @Override
                    public void onIconClick(MainDownAdapter.DownListItem item) {
                        if (DialogVideoList.this.listener != null) {
                            DialogVideoList.this.listener.onDownloadVideo(item.downUrl);
                        }
                    }

                    @Override
                    public void onItemLongClick(MainDownAdapter.DownListItem item) {
                        if (DialogVideoList.this.listener != null) {
                            DialogVideoList.this.listener.onCopyVideoUrl(item.downUrl);
                        }
                    }
                });
        listView.setAdapter(listAdapter);

        closeView.setOnClickListener(v -> dismiss());

        setAdView(adNative);
        setListHeight();
        setContentView(layoutView);
    }

    /** Shows the ad at the top of the sheet (none with null); it is hidden in landscape. */
    public void setAdView(MyAdNative adNative) {
        if (context == null || adFrame == null) {
            return;
        }
        adView = adNative;
        DialogUtil.putAd(adFrame, adNative, Gravity.TOP);
        updateAdVisibility();
    }

    /** Lays the sheet out again for the orientation. */
    public void setConfig(boolean landscape) {
        if (context == null) {
            return;
        }
        this.landscape = landscape;
        updateAdVisibility();
        setListHeight();
    }

    private void updateAdVisibility() {
        if (adFrame == null) {
            return;
        }
        boolean show = adView != null && adView.isLoaded() && !landscape;
        adFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The list takes its rows' height, up to a part of the screen. */
    private void setListHeight() {
        if (listView == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int screen = context.getResources().getDisplayMetrics().heightPixels;
        int max = (int) (screen * (landscape ? 0.5f : 0.6f));
        int count = itemList == null ? 0 : itemList.size();
        int height = Math.min((int) (count * 64 * density), max);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // The ad belongs to the activity, which passes it on to another sheet.
        if (adFrame != null && adView != null) {
            adFrame.removeView(adView);
        }
        adView = null;
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        DialogUtil.release(titleFrame, closeView);
        listener = null;
        itemList = null;
        context = null;
        super.dismiss();
    }
}
