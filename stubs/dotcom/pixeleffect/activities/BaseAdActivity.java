package dotcom.pixeleffect.activities;

import android.app.Activity;

/**
 * Stand-in for the ad-showing base activity: no ad network can be had here, so the banner and the
 * interstitial show nothing.
 */
public class BaseAdActivity extends Activity {

    protected void initAds() {
    }

    protected void loadBannerAd() {
    }

    protected void showInterstitialAd() {
    }
}
