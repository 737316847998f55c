/*
 * Home screen that loads two banner ads when it is created and wires three buttons: both language
 * buttons lead to TranslatorPage, and the rate button hands off to AppRater. The interstitial ad
 * is rebuilt and reloaded on every onResume, and the language buttons check its state at click
 * time. If the ad is loaded, the click shows it and the translator opens from the ad's
 * onAdClosed(); otherwise the translator opens at once. interstitialAd is the state shared by
 * onResume and the click handlers.
 */
package marathi.translator.translate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mehdi.sakout.fancybuttons.FancyButton;

public class HomePage extends AppCompatActivity {

    FancyButton englishButton, hindiButton, rateButton;
    /**
     * These request objects are used only as arguments to loadAd, and each ad gets its own newly
     * built request.
     */
    AdRequest bannerAdRequest, bannerAdRequest2, interstitialAdRequest;
    AdView bannerAd, bannerAd2;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        englishButton = (FancyButton) findViewById(R.id.english);
        rateButton = (FancyButton) findViewById(R.id.rate);
        hindiButton = (FancyButton) findViewById(R.id.hindi);

        // Both banners load once per onCreate and play no part in navigation.
        bannerAd = (AdView) findViewById(R.id.banner_ad);
        bannerAdRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(bannerAdRequest);

        bannerAd2 = (AdView) findViewById(R.id.banner_ad2);
        bannerAdRequest2 = new AdRequest.Builder().build();
        bannerAd2.loadAd(bannerAdRequest2);

        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is loaded, the translator is not opened here. The listener's
                // onAdClosed() opens it after show(), so each click still leads to one translator
                // screen.
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openTranslator();
                    }
                } else {
                    openTranslator();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.rateApp(HomePage.this);
            }
        });

        // Same flow as the Hindi button, and both buttons start the same translator screen.
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openTranslator();
                    }
                } else {
                    openTranslator();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because loading happens here rather than in onCreate, coming back from the translator
        // starts a new ad loading, so the next click can show an ad again.
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // Any exception is only printed. The buttons then open the translator directly whenever
        // no ad is loaded or the ad is null.
        try {
            // Each call replaces the previous ad object and its listener, so a click before this
            // load finishes sees isLoaded() false and opens the translator directly.
            interstitialAd = new InterstitialAd(HomePage.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit));
            interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
            // The empty onAdLoaded() and onAdFailedToLoad need no action because the click handlers
            // test isLoaded() at click time.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    openTranslator();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTranslator() {
        // The Intent carries no extras, so TranslatorPage is not told which button was pressed.
        Intent openTranslator = new Intent(HomePage.this, TranslatorPage.class);
        startActivity(openTranslator);
    }
}
