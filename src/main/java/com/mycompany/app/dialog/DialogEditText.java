package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet asking for one line of text: a title, a field (with the given text and hint) and
 * Cancel / OK. OK hands the trimmed text to the listener, which closes the sheet; Cancel, Back
 * and a tap outside close it and tell the listener nothing was entered.
 */
public class DialogEditText extends MyDialogBottom {

    /** Told what the user entered, or that the sheet was cancelled. */
    public interface EditTextListener {
        void onCancel();

        void onTextEntered(String text);
    }

    private Context context;
    private EditTextListener listener;
    private final boolean allowEmpty;
    private final int emptyId;
    private MyEditText editText;
    private MyLineText cancelView;
    private MyLineText applyView;

    /**
     * titleId is the title text, text the field's starting text and hint its hint (either may be
     * null); without allowEmpty an empty entry is refused with a toast.
     */
    public DialogEditText(Activity activity, int titleId, String text, String hint, boolean allowEmpty,
            EditTextListener listener) {
        this(activity, titleId, text, hint, allowEmpty, 0, 0, listener);
    }

    /**
     * As above; applyId (0 for OK) is the text of the apply button and emptyId the toast of an
     * empty entry, which also makes the field a search field.
     */
    DialogEditText(Activity activity, int titleId, String text, String hint, boolean allowEmpty,
            int applyId, int emptyId, EditTextListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        this.allowEmpty = allowEmpty;
        this.emptyId = emptyId != 0 ? emptyId : R.string.edit_text_empty;

        View layoutView = View.inflate(context, R.layout.dialog_edit_text, null);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        editText = layoutView.findViewById(R.id.edit_text);
        cancelView = layoutView.findViewById(R.id.cancel_view);
        applyView = layoutView.findViewById(R.id.apply_view);

        DialogUtil.setBlack(titleView, editText);
        editText.setHintTextColor(DialogUtil.grayColor());
        DialogUtil.setButtons(cancelView, applyView);

        if (titleId != 0) {
            titleView.setText(titleId);
        }
        if (applyId != 0) {
            applyView.setText(applyId);
        }
        if (emptyId != 0) {
            editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(editText.length());
        }
        DialogUtil.onAction(editText, this::applyText);
        cancelView.setOnClickListener(v -> cancel());
        applyView.setOnClickListener(v -> applyText());

        setContentView(layoutView);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.requestFocus();
    }

    private void applyText() {
        if (editText == null || listener == null) {
            return;
        }
        String text = MainUtil.getEditText(editText, true);
        if (!allowEmpty && TextUtils.isEmpty(text)) {
            MainUtil.showToast(context, emptyId);
            return;
        }
        listener.onTextEntered(text);
    }

    /** Back, a tap outside and Cancel. */
    @Override
    public void cancel() {
        EditTextListener cancelListener = listener;
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran.
        if (context == null) {
            return;
        }
        context = null;
        listener = null;
        editText = null;
        DialogUtil.release(cancelView, applyView);
        super.dismiss();
    }
}
