/*
 * Stand-in for Google Mobile Ads' AdSize (19-era API): only the BANNER size that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
