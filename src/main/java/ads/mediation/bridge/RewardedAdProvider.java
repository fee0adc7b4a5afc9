/*
 * Provider that chooses between two ad factories by a feature flag.
 */
package ads.mediation.bridge;

import common.util.Utils;

public final class RewardedAdProvider implements Provider {
    public final Lazy<FlagsProvider> flagsProvider;
    public final Lazy<AdFactory<AdRequestType, AdContext, NativeRewardedAd>> nativeProvider;
    public final Lazy<AdFactory<AdRequestType, AdContext, RewardedAd>> rewardedProvider;

    public RewardedAdProvider(
            Lazy<AdFactory<AdRequestType, AdContext, NativeRewardedAd>> nativeProvider,
            Lazy<AdFactory<AdRequestType, AdContext, RewardedAd>> rewardedProvider,
            Lazy<FlagsProvider> flagsProvider) {
        this.nativeProvider = nativeProvider;
        this.rewardedProvider = rewardedProvider;
        this.flagsProvider = flagsProvider;
    }

    @Override
    public final Object get() {
        // When enabledFeatures contains "new_rewarded", the rewarded factory is returned;
        // otherwise the native rewarded one is. Only the chosen lazy is resolved, and its result
        // goes through Utils.checkNotNull.
        return Utils.checkNotNull(
                flagsProvider.get().enabledFeatures.contains("new_rewarded") ? rewardedProvider.get() : nativeProvider.get(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
