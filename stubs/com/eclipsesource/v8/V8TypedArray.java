// Stand-in for J2V8's com.eclipsesource.v8.V8TypedArray (needs a live native V8, not available here): a closeable handle on a ByteBuffer.
package com.eclipsesource.v8;

import java.nio.ByteBuffer;

public class V8TypedArray {

    private ByteBuffer buffer;

    public V8TypedArray(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getByteBuffer() {
        if (buffer == null) {
            throw new IllegalStateException("released");
        }
        return buffer.duplicate();
    }

    public void close() {
        buffer = null;
    }
}
