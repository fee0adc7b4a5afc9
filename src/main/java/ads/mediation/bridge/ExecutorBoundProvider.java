/*
 * Provider that builds a fresh ConfigExecutor on every get call, from the executor and config
 * resolved from its two lazies.
 */
package ads.mediation.bridge;

import java.util.concurrent.Executor;

public final class ExecutorBoundProvider implements Provider {
    public final Lazy<AdConfig> configProvider;
    public final Lazy<Executor> executorProvider;

    public ExecutorBoundProvider(Lazy<Executor> executorProvider, Lazy<AdConfig> configProvider) {
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // The executor is resolved before the config, and neither result is cached here.
        Executor executor = executorProvider.get();
        AdConfig config = configProvider.get();
        return new ConfigExecutor(executor, config);
    }
}
