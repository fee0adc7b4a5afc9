/*
 * Per-message-type operations: merging from a coded stream or a byte range, merging another
 * message in, writing, sizing, equality, hashing, and creating and freezing instances.
 */
package ads.mediation.bridge;

public interface MessageSchema<T> {
    boolean isInitialized(T message);

    /**
     * Both merge readers signal bad input with ParseException.
     */
    void mergeFrom(
            T message, CodedInput input, ExtensionRegistryLite extensionRegistry)
            throws ParseException;

    void mergeFromBytes(
            T message, byte[] data, int position, int limit, ByteParseRegistry registry)
            throws ParseException;

    void mergeInto(T message, T from);

    void writeTo(T message, CodedOutput output);

    T newInstance();

    boolean equalsMessage(T message, T other);

    int hashCodeOf(T message);

    int getSerializedSize(T message);

    void makeImmutable(T message);
}
