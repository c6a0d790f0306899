/*
 * Byte stream helpers: limit caps a stream at a byte budget, and readAll drains a stream into a
 * single array. readAll reads into a queue of buffers whose sizes double from 8192, then
 * concatBuffers copies them in order into one array of exactly the total size.
 */
package io.limits;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

public final class ReadUtils {
    private static final OutputStream NULL_OUTPUT;

    static {
        NULL_OUTPUT = OutputStream.nullOutputStream();
    }

    // The stream is capped at the requested limit of n bytes.
    public static InputStream limit(final InputStream inputStream, final long n) {
        return new LimitedInputStream(inputStream, n);
    }

    public static byte[] readAll(final InputStream inputStream) throws IOException {
        Objects.requireNonNull(inputStream);
        final ArrayDeque arrayDeque = new ArrayDeque(20);
        int n = 8192;
        int n2 = 0;
        // The running total n2 is kept at or below 2147483639, the cap on the result size.
        while (n2 < 2147483639) {
            // Each buffer takes the current doubled size, but never more than the space left under
            // the cap.
            final int min = Math.min(n, 2147483639 - n2);
            final byte[] array = new byte[min];
            ((Deque<byte[]>)arrayDeque).add(array);
            int read;
            // Each buffer is filled completely before the next, because a read may return fewer
            // bytes than requested.
            for (int i = 0; i < min; i += read) {
                read = inputStream.read(array, i, min - i);
                if (read == -1) {
                    // At end of stream only n2 bytes are real, so the unfilled tail of the last
                    // buffer is left out of the result.
                    return concatBuffers(arrayDeque, n2);
                }
                n2 += read;
            }
            // Sizes grow 8192, 16384, 32768 and so on; doubling in long avoids int overflow.
            n = (int) Math.min(n * 2L, Integer.MAX_VALUE);
        }
        // At the cap, any further byte means the input cannot fit in one array.
        if (inputStream.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatBuffers(arrayDeque, 2147483639);
    }

    private static byte[] concatBuffers(final Deque<byte[]> deque, int n) {
        final byte[] array = new byte[n];
        int min;
        // Buffers are copied front to back, the last one only up to the count left; for example,
        // n=10000 takes 8192 bytes from the first buffer and 1808 from the second.
        for (int i = n; i > 0; i -= min) {
            final byte[] array2 = deque.removeFirst();
            min = Math.min(i, array2.length);
            System.arraycopy(array2, 0, array, n - i, min);
        }
        return array;
    }
}
