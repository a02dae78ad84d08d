package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom sheet of the VPN: whether the device's traffic (the browser's with it) goes through a
 * VPN now, and a button to the system's VPN settings, where one is set up and connected. Back
 * from there, the state is read again and the listener is told when it changed.
 */
public class DialogSetVpn extends MyDialogBottom {

    /** Told when the VPN was connected or disconnected while the sheet was open. */
    public interface VpnDialogListener {
        void onApply();
    }

    /** Request code of the system VPN settings. */
    private static final int CODE_VPN = 38;
    /** The VPN settings action before Settings.ACTION_VPN_SETTINGS was public (API 24). */
    private static final String ACTION_VPN_OLD = "android.net.vpn.SETTINGS";

    private Activity activity;
    private Context context;
    private VpnDialogListener listener;
    private MyLineRelative titleFrame;
    private TextView stateView;
    private MyLineText closeView;
    private MyLineText settingView;
    private boolean vpnOn;

    public DialogSetVpn(Activity activity, VpnDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.listener = listener;

        View layoutView = View.inflate(context, R.layout.dialog_set_vpn, null);
        titleFrame = layoutView.findViewById(R.id.title_frame);
        TextView titleView = layoutView.findViewById(R.id.title_view);
        TextView infoView = layoutView.findViewById(R.id.info_view);
        stateView = layoutView.findViewById(R.id.state_view);
        closeView = layoutView.findViewById(R.id.close_view);
        settingView = layoutView.findViewById(R.id.setting_view);

        DialogUtil.setBlack(titleView, stateView);
        DialogUtil.setGray(infoView);
        DialogUtil.setButtons(closeView, settingView);
        closeView.setOnClickListener(v -> dismiss());
        settingView.setOnClickListener(v -> openVpnSettings());

        vpnOn = isVpnOn(context);
        updateState();
        setContentView(layoutView);
    }

    /**
     * Takes the result of the VPN settings: reads the VPN state again and tells the listener if
     * it changed. False for any other request, which the caller handles itself.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_VPN) {
            return false;
        }
        if (context == null) {
            return true;
        }
        boolean on = isVpnOn(context);
        if (on != vpnOn) {
            vpnOn = on;
            updateState();
            if (listener != null) {
                listener.onApply();
            }
        }
        return true;
    }

    private void openVpnSettings() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? android.provider.Settings.ACTION_VPN_SETTINGS : ACTION_VPN_OLD);
        try {
            DialogUtil.startForResult(activity, intent, CODE_VPN);
        } catch (Exception e) {
            // No settings screen takes the action on this device.
            MainUtil.showToast(context, R.string.not_supported);
        }
    }

    private void updateState() {
        if (stateView != null) {
            stateView.setText(vpnOn ? R.string.vpn_on : R.string.vpn_off);
        }
    }

    /** Whether the active network goes through a VPN. */
    @SuppressWarnings("deprecation")
    private static boolean isVpnOn(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                NetworkCapabilities caps = network != null ? manager.getNetworkCapabilities(network) : null;
                return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        DialogUtil.release(titleFrame, closeView, settingView);
        stateView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
