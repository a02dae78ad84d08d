package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet that offers to save a login a page has just submitted: it shows the site, the user
 * name and the hidden password, and on Save hands them back to the listener, which stores them.
 */
public class DialogPassInfo extends MyDialogBottom {

    /** Told to store the login shown; id is the saved entry it replaces, 0 for a new one. */
    public interface PassInfoListener {
        void savePassInfo(long id, String path, String userVal, String passVal, String extraVal);
    }

    private Context context;
    private PassInfoListener listener;
    private MyLineText cancelView;
    private MyLineText applyView;

    /**
     * path is the site the login belongs to, userVal and passVal the user name and password, and
     * extraVal the extra value the login form gave (may be null); all are handed back unchanged.
     */
    public DialogPassInfo(Activity activity, final long id, final String path, final String userVal,
            final String passVal, final String extraVal, PassInfoListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_pass_info, null);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView hostView = layoutView.findViewById(R.id.host_view);
        TextView userTitle = layoutView.findViewById(R.id.user_title);
        TextView userView = layoutView.findViewById(R.id.user_view);
        TextView passTitle = layoutView.findViewById(R.id.pass_title);
        TextView passView = layoutView.findViewById(R.id.pass_view);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, userView, passView);
        DialogUtil.setGray(hostView, userTitle, passTitle);
        DialogUtil.setButtons(cancelView, applyView);

        // The site shows as its host where it has one.
        String host = MainUtil.getHost(path, false);
        hostView.setText(TextUtils.isEmpty(host) ? path : host);
        userView.setText(userVal);
        passView.setText(passVal);
        passView.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cancelView.setOnClickListener(v -> dismiss());
        applyView.setOnClickListener(v -> {
            // The listener stores the login and closes the sheet.
            if (this.listener != null) {
                this.listener.savePassInfo(id, path, userVal, passVal, extraVal);
            }
        });

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        DialogUtil.release(cancelView, applyView);
        super.dismiss();
    }
}
