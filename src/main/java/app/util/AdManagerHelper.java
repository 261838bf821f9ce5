package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaralio.android.app.activities.SplashScreenActivity;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;

public class AdManagerHelper extends AdListener {
    /**
     * Devices listed here receive test ads. The last entry is read from
     * SplashScreenActivity.deviceId when this class is initialised, so it keeps whatever value
     * that field held at that moment.
     */
    private static final String[] TEST_DEVICE_IDS = new String[] {
            "DABE5B4A2931ABB77003159331F4FFF0",
            "FF20FA5A21B64F3C6353CCC330926520",
            "E22C9DE171E4EFB4E19BB346A67EEE74",
            SplashScreenActivity.deviceId
    };

    /**
     * builds an AdManagerAdRequest with targeted data for the given page type
     */
    private static AdManagerAdRequest buildAdRequest(String pageType) {
        AdManagerAdRequest.Builder adManagerAdRequestBuilder = new AdManagerAdRequest.Builder();

        // With no current membership, only page_type and Adult=No are sent.
        TeamMembership membership = TeamMembership.getCurrentMembership();
        adManagerAdRequestBuilder.addCustomTargeting("page_type", pageType);
        if (membership == null) {
            adManagerAdRequestBuilder.addCustomTargeting("Adult", "No");
        } else {
            if (membership.getGender() != null)
                adManagerAdRequestBuilder.addCustomTargeting("Gender", membership.getGender());
            // Targeting values are the literal strings Yes and No.
            adManagerAdRequestBuilder.addCustomTargeting("Team_Admin", membership.hasTeamAdminPermissions() ? "Yes" : "No"); // Yes No
            adManagerAdRequestBuilder.addCustomTargeting("Club_Admin", membership.hasClubAdminPermissions() ? "Yes" : "No"); // Yes No
            // A membership must have a team, because isAdultTeam and getId dereference it without
            // a check.
            adManagerAdRequestBuilder.addCustomTargeting("Adult", isAdultTeam(membership.getTeam()) ? "Yes" : "No"); // Yes No
            adManagerAdRequestBuilder.addCustomTargeting("Team_ID", Long.toString(membership.getTeam().getId())); // id
            // The sport key is sent only when the team has a sport.
            if (membership.getTeam() != null && membership.getTeam().getSport() != null)
                adManagerAdRequestBuilder.addCustomTargeting("sport", membership.getTeam().getSportAdvertisingCategory());
        }

        AdManagerAdRequest adManagerAdRequest = adManagerAdRequestBuilder.build();
        return adManagerAdRequest;
    }

    /**
     * creates a banner ad
     */
    private static AdManagerAdView createBannerAd(Context context, AdSize adSize, String pageType) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        final AdManagerAdView adView = new AdManagerAdView(context);
        // The view stays hidden until onAdLoaded, so a failed load takes up no space.
        adView.setVisibility(View.GONE);
        final String addUnitId = getAdUnitId(false, adSize);
        adView.setAdUnitId(addUnitId);
        adView.setAdSizes(getBannerSizes(adSize));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Banner add unit ");
        stringBuilder.append(addUnitId);
        stringBuilder.append(" size ");
        stringBuilder.append(adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onAdFailedToLoad [");
                stringBuilder.append(loadAdError.getCode());
                stringBuilder.append("] ");
                stringBuilder.append(loadAdError.getMessage());
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        });

        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(linearLayout);
        adView.loadAd(buildAdRequest(pageType));
        // These RelativeLayout params replace the LinearLayout ones set above, so the returned
        // view is centred in its parent, full width and wrap-content height.
        adView.setLayoutParams(layoutParams);
        return adView;
    }

    /**
     * Shows interstitial ad
     */
    public static void showInterstitialAd(final Activity activity, boolean show, String pageType) {
        if(!show) return; // If the interstitial ad is not to be shown, don't show it.
        AdManagerInterstitialAd.load(activity, getAdUnitId(true, null), buildAdRequest(pageType), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                // The ad is shown as soon as it loads and no reference is kept, so each call loads
                // a new interstitial.
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String errorMessage = adError.toString();
            }
        });
    }

    /**
     * Returns the advertisement unit ID depending on the type and size
     */
    private static String getAdUnitId(boolean interstitial, AdSize adSize) {
        if(interstitial) {
            return "/YOUR_NETWORK_CODE/ExampleApp/app_interstitial";
        } else {
            // Only MEDIUM_RECTANGLE uses the mpu unit; every other size, including null, uses the
            // leader unit.
            if (adSize != null && adSize.equals(AdSize.MEDIUM_RECTANGLE)) {
                return "/YOUR_NETWORK_CODE/ExampleApp/app_mpu";
            } else {
                return "/YOUR_NETWORK_CODE/ExampleApp/app_leader";
            }
        }
    }

    /**
     * Returns if the given team is an adult
     */
    private static boolean isAdultTeam(Team team) {
        // A team without a country code is never adult. The country comparison is case-sensitive,
        // and the age profile must not be null once a country is set. For example, us with profile
        // "5" is adult, while gb needs "3".
        if (team.getTeamCountryCode() == null)
            return false;

        if (team.getTeamCountryCode().equals("us")) {
            return team.getAgeProfile().equals("5");
        } else {
            return team.getAgeProfile().equals("3");
        }
    }

    /**
     * Initializes google ad manager
     */
    public static void initializeAds(Context context) {
        // The test device IDs are merged into the existing configuration before initialize runs.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration().toBuilder()
                .setTestDeviceIds(Arrays.asList(TEST_DEVICE_IDS))
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        MobileAds.initialize(context);
    }

    /**
     * Updates the given container and shows leader ad for the given type of page
     */
    public static void showBanner(Context context, ViewGroup adContainer, String pageType) {
        // This always adds a standard BANNER and never clears the container.
        updateDefaultBanner(context, adContainer, true, pageType);
    }

    /**
     * Adds a banner ad of the given size to the given container, or clears and hides the container
     */
    public static void updateBanner(Context context, ViewGroup adContainer, boolean updateAd, AdSize adSize, String pageType) {
        if(adContainer == null)
            return;

        if(updateAd) {
            // A container that already has a child keeps it, so repeated calls neither stack ads
            // nor reload them. The container is made visible again in case an earlier false call
            // hid it.
            adContainer.setVisibility(View.VISIBLE);
            if(adContainer.getChildCount() == 0) {
                adContainer.addView(createBannerAd(context, adSize, pageType));
            }
        } else {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a leader ad to the given container, or clears and hides the container
     */
    public static void updateDefaultBanner(Context context, ViewGroup adContainer, boolean updateAd, String pageType) {
        updateBanner(context, adContainer, updateAd, AdSize.BANNER, pageType);
    }

    private static AdSize[] getBannerSizes(AdSize adSize) {
        List<AdSize> sizes = new ArrayList<>();
        // adSize must not be null here. BANNER also offers 300x50 as an alternative size, while
        // any other size is requested on its own.
        if(adSize.equals(AdSize.BANNER)) {
            sizes.add(AdSize.BANNER);
            sizes.add(new AdSize(300, 50));
        } else {
            sizes.add(adSize);
        }

        AdSize[] outSizes = new AdSize[sizes.size()];
        return sizes.toArray(outSizes);
    }
}
