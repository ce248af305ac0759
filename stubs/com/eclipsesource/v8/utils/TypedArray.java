// Stand-in for J2V8's com.eclipsesource.v8.utils.TypedArray (needs a live native V8, not available here): holds the bytes in a ByteBuffer.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8TypedArray;

import java.nio.ByteBuffer;

public class TypedArray {

    private final ByteBuffer buffer;

    public TypedArray(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getByteBuffer() {
        return buffer;
    }

    /** A new handle on the same bytes, as J2V8's twin. */
    public V8TypedArray getV8TypedArray() {
        return new V8TypedArray(buffer);
    }
}
