/*
 * Provider that pairs the lazily resolved AdService with an executor in a new ExecutorBound on
 * each call.
 */
package ads.mediation.bridge;

import java.util.concurrent.Executor;

import common.util.Utils;

public final class ExecutorBoundServiceProvider implements Provider {
    public final Lazy<Executor> executor;
    public final Lazy<AdService> serviceProvider;

    public ExecutorBoundServiceProvider(Lazy<AdService> serviceProvider, Lazy<Executor> executor) {
        this.serviceProvider = serviceProvider;
        this.executor = executor;
    }

    @Override
    public final Object get() {
        // The service is resolved before the executor; the new object goes through
        // Utils.checkNotNull with the non-nullable provider message.
        return Utils.checkNotNull(
                new ExecutorBound<>(serviceProvider.get(), executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
