// Stand-in for the ads SDK, which no registry serves: it serves no ads. See README, "Stand-ins (stubs/)".
package com.google.android.gms.ads.initialization;

/** Told once the ads SDK has finished its set-up. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
