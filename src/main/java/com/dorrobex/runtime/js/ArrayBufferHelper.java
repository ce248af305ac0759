/*
 * One static method looks up a single option and always copies its bytes into a new array inside a
 * Buffer. The result never shares storage with the script value. read never returns null: absent
 * or unsupported values give an empty Buffer, so callers check the length.
 */
package com.dorrobex.runtime.js;

import com.dorrobex.ui.AttributeMap;
import com.eclipsesource.v8.utils.TypedArray;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reads the bytes of a script ArrayBuffer (or typed array) out of call options.
 */
public class ArrayBufferHelper {

    /** The bytes of one buffer, copied; closing drops them. */
    public static class Buffer implements Closeable {
        private byte[] bytes;

        Buffer(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }

        @Override
        public void close() {
            // After close, getBytes returns null.
            bytes = null;
        }
    }

    /**
     * The buffer under key: a byte[], ByteBuffer, TypedArray or an array of byte values; any
     * other value gives an empty buffer.
     */
    public static Buffer read(AttributeMap attrs, String key) {
        Object value = attrs.get(key);
        if (value instanceof TypedArray) {
            value = ((TypedArray) value).getByteBuffer();
        }
        if (value instanceof byte[]) {
            return new Buffer(((byte[]) value).clone());
        }
        if (value instanceof ByteBuffer) {
            // duplicate leaves the original buffer's position untouched, and rewind makes the copy
            // start at index 0 and run to the limit, whatever the current position was.
            ByteBuffer source = ((ByteBuffer) value).duplicate();
            source.rewind();
            byte[] bytes = new byte[source.remaining()];
            source.get(bytes);
            return new Buffer(bytes);
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < bytes.length; i++) {
                // Numbers are narrowed with byteValue, so 300 becomes 44 and -1 stays -1; any
                // other element becomes 0.
                bytes[i] = list.get(i) instanceof Number ? ((Number) list.get(i)).byteValue() : 0;
            }
            return new Buffer(bytes);
        }
        return new Buffer(new byte[0]);
    }
}
