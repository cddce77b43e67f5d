// Stand-in for the ads SDK, which no registry here serves: only used as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
