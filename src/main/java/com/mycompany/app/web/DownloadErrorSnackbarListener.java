/*
 * Reacts to the two buttons of a failed-download snackbar built by DownloadResultTask, using that
 * task's activity and downloadId. One button starts a DownloadResumeThread, which calls
 * retryDownload(id, true) on a background thread. The other starts a DownloadStopThread with
 * retryDownload(id, false), unless PrefZtwo.mGuideFail sends it to a confirm sheet instead. Both
 * buttons do nothing for a download id of -1, and dismissal needs no work.
 */
package com.mycompany.app.web;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

class DownloadErrorSnackbarListener implements MySnackbar.SnackbarListener {
    /**
     * Shared with the two threads, which read the activity's appContext and the downloadId through
     * this reference.
     */
    public final DownloadResultTask task;

    @Override
    public final void onDismiss() {
    }

    public DownloadErrorSnackbarListener(DownloadResultTask downloadResultTask) {
        this.task = downloadResultTask;
    }

    @Override
    public final void onSubAction() {
        // A downloadId of -1 leaves no download to retry, so the tap is dropped.
        if (this.task.downloadId == -1) {
            return;
        }
        new DownloadResumeThread(this).start();
    }

    @Override
    public final void onMainAction() {
        if (this.task.downloadId == -1) {
            return;
        }
        // When mGuideFail is set, the first button opens a confirm sheet instead of retrying. The
        // sheet's dismiss listener receives the download id.
        if (PrefZtwo.mGuideFail) {
            // With a destroyed activity or another dialog already up, the tap is dropped entirely:
            // no sheet appears and DownloadStopThread is not started either.
            if (this.task.activity.isDestroyed || this.task.activity.isDialogShowing()) {
                return;
            }
            // Any current bottom sheet is dismissed before bottomDialog6 is reassigned below.
            this.task.activity.dismissBottomSheet();
            View view = View.inflate(this.task.activity, R.layout.dialog_confirm, null);
            FrameLayout iconFrame = view.findViewById(R.id.icon_frame);
            ImageView iconView = view.findViewById(R.id.icon_view);
            TextView nameView = view.findViewById(R.id.name_view);
            View roundLeft = view.findViewById(R.id.round_view_1);
            View roundRight = view.findViewById(R.id.round_view_2);
            TextView guideTitle = view.findViewById(R.id.guide_1_title);
            TextView guideText = view.findViewById(R.id.guide_1_text);
            final MyLineFrame confirmView = view.findViewById(R.id.confirm_view);
            final MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
            final TextView confirmText = view.findViewById(R.id.confirm_text);
            final TextView applyView = view.findViewById(R.id.apply_view);
            guideTitle.setText(R.string.resume);
            guideText.setText(R.string.down_fail_guide);
            iconFrame.setVisibility(View.VISIBLE);
            roundLeft.setVisibility(View.VISIBLE);
            roundRight.setVisibility(View.VISIBLE);
            // Colours, icons and backgrounds are chosen per theme, and both branches style the
            // same set of views.
            if (MainApp.isDarkTheme) {
                iconFrame.setBackgroundColor(-15198184);
                iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                nameView.setTextColor(MainApp.colorTextDark);
                roundLeft.setBackgroundResource(R.drawable.round_top_left_d);
                roundRight.setBackgroundResource(R.drawable.round_top_right_d);
                guideTitle.setTextColor(MainApp.colorTextDark);
                guideText.setTextColor(MainApp.colorTextDark);
                confirmText.setTextColor(MainApp.colorTextDark);
                confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
                applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            } else {
                iconFrame.setBackgroundColor(MainApp.bgColorLight);
                iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                nameView.setTextColor(Color.BLACK);
                roundLeft.setBackgroundResource(R.drawable.round_top_left_g);
                roundRight.setBackgroundResource(R.drawable.round_top_right_g);
                guideTitle.setTextColor(Color.BLACK);
                guideText.setTextColor(Color.BLACK);
                confirmText.setTextColor(Color.BLACK);
                confirmView.setBackgroundResource(R.drawable.selector_normal);
                applyView.setBackgroundResource(R.drawable.selector_normal);
            }
            confirmView.setVisibility(View.VISIBLE);
            // The row and the check box each get their own listener, and both listeners receive
            // the check box and the apply view.
            confirmView.setOnClickListener(new DownFailConfirmRowListener(confirmCheck, applyView));
            confirmCheck.setOnClickListener(new DownFailConfirmCheckListener(confirmCheck, applyView));
            // The apply view starts disabled, with the theme's disabled text colour, and
            // DownFailGuideApplyListener is given the activity and the check box.
            applyView.setEnabled(false);
            applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled);
            applyView.setOnClickListener(new DownFailGuideApplyListener(task.activity, confirmCheck));
            final WebViewActivity webViewActivity = this.task.activity;
            final long downloadId = this.task.downloadId;
            // The sheet is stored in bottomDialog6 and shown. What happens on dismissal is decided
            // by DownFailRetryDismissListener, which is built with the activity and this download
            // id.
            webViewActivity.bottomDialog6 = new MyDialogBottom(webViewActivity);
            webViewActivity.bottomDialog6.setContentView(view);
            webViewActivity.bottomDialog6.setOnDismissListener(new DownFailRetryDismissListener(webViewActivity, downloadId));
            webViewActivity.bottomDialog6.show();
            // Returning here means the DownloadStopThread below runs only when mGuideFail is off.
            return;
        }
        new DownloadStopThread(this).start();
    }
}
