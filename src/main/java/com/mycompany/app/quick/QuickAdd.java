package com.mycompany.app.quick;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.app.dialog.DialogQuickEdit;

import java.util.List;

/**
 * Screen that adds a quick-access entry: the add sheet (DialogQuickEdit) over a clear window,
 * filled with EXTRA_PATH and EXTRA_NAME when given. The stored entry comes back as the OK
 * result: EXTRA_PATH, EXTRA_NAME, EXTRA_ICON (its icon value) and EXTRA_INDEX (its _order).
 * It is no MainActivity, so the sheet offers no gallery or camera icon (their results go to the
 * browser screen).
 */
public class QuickAdd extends AppCompatActivity {

    private DialogQuickEdit editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        editDialog = new DialogQuickEdit(this, false, intent.getStringExtra("EXTRA_PATH"),
                intent.getStringExtra("EXTRA_NAME"), null, 0, false, null,
                new DialogQuickEdit.QuickEditListener() {
                    @Override
                    public void onQuickAdded(String url, String title, int icon, int index) {
                        Intent data = new Intent();
                        data.putExtra("EXTRA_PATH", url);
                        data.putExtra("EXTRA_NAME", title);
                        data.putExtra("EXTRA_ICON", icon);
                        data.putExtra("EXTRA_INDEX", index);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onQuickEdited(String url, String title, String iconPath, int index,
                            List<QuickAdapter.QuickSubItem> subList) {
                        // The sheet only adds here.
                    }
                });
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editDialog = null;
                finish();
            }
        });
        editDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
        super.onDestroy();
    }
}
