// Stand-in for the ads SDK, which no registry serves: it serves no ads. See README, "Stand-ins (stubs/)".
package com.google.android.gms.ads.initialization;

/**
 * What the ads SDK hands over when its set-up is done. The app reads nothing from it; it only
 * marks that initialization completed.
 */
public final class InitializationStatus {
}
