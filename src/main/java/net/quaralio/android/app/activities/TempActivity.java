/*
 * Sets up the activity's layout, requests one interstitial ad and shows it as soon as loading
 * finishes. A failed load is reported in a short toast with the error code. The ad object is a
 * field shared by onCreate, the listener and showAdIfLoaded.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.quaralio.android.R;

public class TempActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so showAdIfLoaded must not run before onCreate.
     */
    private InterstitialAd interstitialAd;

    /**
     * Calls show() only once loading has completed.
     */
    private void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_temp);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("/6499/example/interstitial");

        // The request names two test devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("35F3C5F9AE1731FB1619A97A3ED1555E")
                .build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Shows the ad on the load callback.
                showAdIfLoaded();
            }

            @Override
            public void onAdFailedToLoad(int reason) {
                // The numeric reason is appended as text, so reason 3 reads "Ad did not load = 3".
                Toast.makeText(TempActivity.this, "Ad did not load = " + String.valueOf(reason), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
