/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves. Builder.a() builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
