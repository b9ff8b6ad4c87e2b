/*
 * Stand-in for Google Mobile Ads' ad request: the project only builds a default one.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
