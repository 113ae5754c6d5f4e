// Stand-in for Play Services ads (an ad service): no ad is loaded or shown.
package com.google.android.gms.ads;

/**
 * Stand-in for Play Services ads (an ad service, not served here): a request carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
