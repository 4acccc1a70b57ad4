/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (19-era API), as the app builds them.
 * The ad service is not rebuilt, so a request carries nothing that is sent anywhere.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // The id is ignored, where the Google Mobile Ads builder records it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
