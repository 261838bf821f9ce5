package net.quaralio.android.app.activities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import net.quaralio.android.app.models.Team;

/**
 * The older screens' shared ad state: the banner they show, its ad unit and the interstitial flags.
 */
public class PublicClass {
    public static PublisherAdView adView;
    public static boolean shouldShowInterstitial = true;
    public static boolean isShowingInvitedOnly = false;

    /**
     * The banner unit of a team's sport advertising category, or the general unit without one.
     */
    public static String generateAdUnit(Team team) {
        String category = team == null ? null : team.getSportAdvertisingCategory();
        return "/YOUR_NETWORK_CODE/App_Banner" + (category == null || category.isEmpty() ? "" : "_" + category);
    }

    /**
     * Destroys and forgets the shared banner when it was made for this screen.
     */
    public static void destroyAdView(Context context) {
        if (adView != null && adView.getContext() == context) {
            adView.destroy();
            adView = null;
        }
    }

    public static void loadAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAd(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
