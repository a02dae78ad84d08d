package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet for a site's HTTP authentication: the user name and password go to the web
 * view's handler on sign-in; closing the sheet any other way cancels the request, so the page
 * gets its authentication error.
 */
public class DialogEditAuth extends MyDialogBottom {

    private Context context;
    private HttpAuthHandler handler;
    private MyLineRelative titleFrame;
    private MyEditText userEdit;
    private MyEditText passEdit;
    private MyLineText cancelView;
    private MyLineText applyView;

    public DialogEditAuth(Activity activity, HttpAuthHandler handler) {
        super(activity);
        this.context = getContext();
        this.handler = handler;

        View layoutView = View.inflate(context, R.layout.dialog_edit_auth, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView infoView = layoutView.findViewById(R.id.info_view);
        userEdit = layoutView.findViewById(R.id.user_edit);
        passEdit = layoutView.findViewById(R.id.pass_edit);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        boolean dark = MainApp.isDarkTheme;
        titleView.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        infoView.setTextColor(dark ? MainApp.colorGrayDark : MainApp.colorGray);
        userEdit.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        passEdit.setTextColor(dark ? MainApp.colorTextDark : Color.BLACK);
        for (MyLineText button : new MyLineText[] {cancelView, applyView}) {
            button.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
            button.setTextColor(dark ? MainApp.colorAccentDark : MainApp.colorAccent);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        passEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signIn();
                    return true;
                }
                return false;
            }
        });

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        context = null;
        // Not signed in: the request is refused.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        if (titleFrame != null) {
            titleFrame.release();
            titleFrame = null;
        }
        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        userEdit = null;
        passEdit = null;
        super.dismiss();
    }

    private void signIn() {
        if (handler == null || userEdit == null) {
            return;
        }
        String user = userEdit.getText() != null ? userEdit.getText().toString() : "";
        String pass = passEdit.getText() != null ? passEdit.getText().toString() : "";
        handler.proceed(user, pass);
        handler = null;
        dismiss();
    }
}
