/*
 * Provider that pairs the lazily resolved ThreadFactoryHolder with an executor in a new
 * ExecutorBound on each get.
 */
package ads.mediation.bridge;

import java.util.concurrent.Executor;

import common.util.Utils;

public final class ThreadPoolProvider implements Provider {
    public final Lazy<Executor> executor;
    public final Lazy<ThreadFactoryHolder> factoryProvider;

    public ThreadPoolProvider(Lazy<ThreadFactoryHolder> factoryProvider, Lazy<Executor> executor) {
        this.factoryProvider = factoryProvider;
        this.executor = executor;
    }

    @Override
    public final Object get() {
        // The factory holder is resolved before the executor; the new object goes through
        // Utils.checkNotNull with the non-nullable provider message.
        return Utils.checkNotNull(
                new ExecutorBound<>(factoryProvider.get(), executor.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
