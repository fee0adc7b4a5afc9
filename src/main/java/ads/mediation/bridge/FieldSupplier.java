/*
 * Provider that reads source.value at each get, so later changes to that field show through.
 */
package ads.mediation.bridge;

public final class FieldSupplier implements Provider {
    public final ValueHolder source;

    public FieldSupplier(ValueHolder source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.value;
    }
}
