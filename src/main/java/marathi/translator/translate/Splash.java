/*
 * Splash screen that waits for an interstitial ad before moving on to HomePage. Three paths lead
 * there: the ad is shown and then closed, loading fails and a further 3 seconds pass, or the
 * 15-second timer runs out. adPending keeps these paths from opening the home page twice, because
 * openHomePage() clears it and both the failure path and the timer act only while it is still set.
 */
package marathi.translator.translate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    boolean adPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSplash();
    }

    private void showSplash() {
        setContentView(R.layout.page_splash);
        // Fallback: go on to the home page if the ad has not been shown in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared once the ad is shown, so the timer leaves navigation to onAdClosed()
                // rather than opening over the ad.
                if (adPending) {
                    openHomePage();
                }
            }
        }, 15000);
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // This is set in the same call that posts the 15-second timer, so the flag is already true
        // by the time the timer reads it.
        adPending = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openHomePage();
            }

            @Override
            public void onAdLoaded() {
                // Only a load that arrives while the splash is still waiting is shown, so an ad
                // that loads after the timer has opened the home page is ignored.
                if (interstitialAd.isLoaded() && adPending) {
                    adPending = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adPending) {
                            openHomePage();
                        }
                    }
                }, 3000);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    private void openHomePage() {
        adPending = false;
        Intent openHomePage = new Intent(this, HomePage.class);
        startActivity(openHomePage);
        // finish() removes the splash from the back stack, so pressing Back on the home page does
        // not return here.
        finish();
    }
}
