/*
 * Binder callback interface receiving reward data, an int load-failure code, load events and click
 * events.
 */
package ads.mediation.bridge;

import android.os.IInterface;

public interface AdEventListener
        extends IInterface {
    void onRewarded(RewardData data);

    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdClicked();
}
