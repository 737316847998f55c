/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves. a() is the loaded
 * callback and c() the closed one; the stand-in ads only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
