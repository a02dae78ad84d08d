package com.mycompany.app.vpn;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.main.MainActivity;

/**
 * The VPN screen of the menu, used when the app opens a screen for it (MainApp.useVpnActivity):
 * the VPN sheet over a clear window. The browser goes through whatever VPN the system has
 * connected, so the sheet shows that state and leads to the system VPN settings; the screen
 * closes with the sheet.
 */
public class VpnTrans extends MainActivity {

    private DialogSetVpn vpnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vpnDialog = new DialogSetVpn(this, null);
        vpnDialog.setOnDismissListener(dialog -> {
            vpnDialog = null;
            finish();
        });
        vpnDialog.show();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (vpnDialog != null) {
            vpnDialog.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (vpnDialog != null) {
            vpnDialog.dismiss();
            vpnDialog = null;
        }
        super.onDestroy();
    }
}
