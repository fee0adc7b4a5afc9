/*
 * A ByteBufferWriter that writes nothing; the name is only passed to the base class.
 */
package ads.mediation.bridge;

import java.nio.ByteBuffer;

public final class ByteBufferSink extends ByteBufferWriter {
    public ByteBufferSink(String name) {
        super(name);
    }

    @Override
    public final void writeToBuffer(ByteBuffer buffer) {
        /* nothing */
    }

}
