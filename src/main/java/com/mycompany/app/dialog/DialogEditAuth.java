/*
 * Hands a user name and password to the web view's HttpAuthHandler, which is answered once: signIn
 * proceeds with the entered text, and every other way of closing goes through dismiss, which
 * cancels. dismiss clears context first, so any later call does nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.TextView;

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

        DialogUtil.setBlack(titleView, userEdit, passEdit);
        DialogUtil.setGray(infoView);
        DialogUtil.setButtons(cancelView, applyView);
        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> signIn());
        // The keyboard action on the password field signs in just like the apply button.
        DialogUtil.onAction(passEdit, this::signIn);

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so a second call neither cancels the handler
        // again nor releases views twice.
        if (context == null) {
            return;
        }
        context = null;
        // Not signed in: the request is refused.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        DialogUtil.release(titleFrame, cancelView, applyView);
        userEdit = null;
        passEdit = null;
        super.dismiss();
    }

    private void signIn() {
        // After dismiss both fields are null, so a late click or keyboard action does nothing.
        if (handler == null || userEdit == null) {
            return;
        }
        // Empty or null text is sent as an empty string rather than failing.
        String user = userEdit.getText() != null ? userEdit.getText().toString() : "";
        String pass = passEdit.getText() != null ? passEdit.getText().toString() : "";
        handler.proceed(user, pass);
        // Cleared before dismiss so that dismiss does not cancel the request that was just
        // answered.
        handler = null;
        dismiss();
    }
}
