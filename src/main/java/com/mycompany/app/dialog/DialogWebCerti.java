/*
 * Builds a bottom sheet that shows the TLS certificate details of the page in a web view. The
 * constructor reads the page address and certificate, then appends a header and rows into
 * infoFrame in display order. It goes through addCertificate, addName, addHeader and addRow, and
 * toHex formats the binary fields. Every row helper needs context and infoFrame, which dismiss
 * clears, so rows can only be added before the sheet closes.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.http.SslCertificate;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom sheet with the TLS certificate of the page in the web view (WebView.getCertificate()):
 * whom it was issued to and by, its validity, and from Android 10 on its serial number,
 * signature algorithm and fingerprints. A page without one (not https) says so.
 */
public class DialogWebCerti extends MyDialogBottom {

    /**
     * Also serves as the closed flag: dismiss sets it to null and returns early when it is already
     * null.
     */
    private Context context;
    private MyLineRelative titleFrame;
    private MyLineText applyView;
    /**
     * Children appear in the order the add methods are called, so the call order in the
     * constructor and addCertificate is the display order.
     */
    private LinearLayout infoFrame;
    private int textColor;

    public DialogWebCerti(Activity activity, WebView webView) {
        super(activity);
        context = getContext();
        textColor = DialogUtil.textColor();

        View layoutView = View.inflate(context, R.layout.dialog_web_certi, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        ImageView iconView = layoutView.findViewById(R.id.title_icon);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        infoFrame = layoutView.findViewById(R.id.info_frame);
        applyView = layoutView.findViewById(R.id.apply_view);

        iconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(textColor);
        DialogUtil.setButtons(applyView);
        applyView.setOnClickListener(v -> dismiss());

        // With no web view, both values are null. If the host comes back empty, the full url is
        // shown instead, and when that is also empty addRow drops the row.
        String url = webView != null ? webView.getUrl() : null;
        SslCertificate certificate = webView != null ? webView.getCertificate() : null;
        String host = MainUtil.getHost(url, false);
        addRow(R.string.certi_page, TextUtils.isEmpty(host) ? url : host);
        if (certificate == null) {
            // Label id 0 makes addRow show the note text alone, without a label line.
            addRow(0, context.getString(R.string.certi_none));
        } else {
            addCertificate(certificate);
        }

        setContentView(layoutView);
    }

    @Override
    public void dismiss() {
        // Makes a second dismiss a no-op, so the views are released only once.
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame, applyView);
        infoFrame = null;
        context = null;
        super.dismiss();
    }

    private void addCertificate(SslCertificate certificate) {
        SslCertificate.DName to = certificate.getIssuedTo();
        SslCertificate.DName by = certificate.getIssuedBy();
        addHeader(R.string.certi_issued_to);
        addName(to);
        addHeader(R.string.certi_issued_by);
        addName(by);

        addHeader(R.string.certi_validity);
        // Medium date with short time, in the device's default locale.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        Date from = certificate.getValidNotBeforeDate();
        Date until = certificate.getValidNotAfterDate();
        // A missing date leaves its row out, and the validity header still shows.
        if (from != null) {
            addRow(R.string.certi_valid_from, format.format(from));
        }
        if (until != null) {
            addRow(R.string.certi_valid_until, format.format(until));
        }

        // getX509Certificate exists only from API 29 (Q), so older devices show just the names and
        // validity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            X509Certificate x509 = certificate.getX509Certificate();
            if (x509 != null) {
                addHeader(R.string.certi_detail);
                // toByteArray gives big-endian two's complement, so a serial with its top bit set
                // gains a leading zero byte: serial 0x80 gives bytes {00, 80}, which shows as
                // "00:80".
                addRow(R.string.certi_serial, toHex(x509.getSerialNumber().toByteArray()));
                addRow(R.string.certi_algorithm, x509.getSigAlgName());
                try {
                    // Both fingerprints hash the same DER encoding. A failure in encoding or
                    // hashing skips both fingerprint rows, and the rows already added stay.
                    byte[] encoded = x509.getEncoded();
                    addRow(R.string.certi_sha256, toHex(MessageDigest.getInstance("SHA-256").digest(encoded)));
                    addRow(R.string.certi_sha1, toHex(MessageDigest.getInstance("SHA-1").digest(encoded)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addName(SslCertificate.DName name) {
        if (name == null) {
            return;
        }
        addRow(R.string.certi_common, name.getCName());
        addRow(R.string.certi_org, name.getOName());
        addRow(R.string.certi_unit, name.getUName());
    }

    private void addHeader(int textId) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setTextSize(14);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(DialogUtil.accentColor());
        // Converts 12 dp to pixels, so at density 2.0 a header gets 24 px above it to set sections
        // apart.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, 0);
        infoFrame.addView(view);
    }

    /** A label (none for 0) and its value; an empty value is left out. */
    private void addRow(int labelId, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView view = new TextView(context);
        view.setTextSize(14);
        view.setTextColor(textColor);
        view.setTextIsSelectable(true);
        // 4 dp between rows, which is 12 px at density 3.0.
        int pad = Math.round(4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, 0);
        if (labelId == 0) {
            view.setText(value);
        } else {
            // The label goes on the first line and the value below it. The text is selectable so
            // values such as fingerprints can be copied.
            view.setText(context.getString(labelId) + "\n" + value);
        }
        infoFrame.addView(view);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two uppercase hex digits joined by colons, so {0x0A, 0xFF} gives
        // "0A:FF" (Formatter treats a negative byte as unsigned). An empty array returns "", which
        // addRow then leaves out.
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return sb.toString();
    }
}
