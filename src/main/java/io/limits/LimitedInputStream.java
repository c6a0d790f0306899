/*
 * Wraps a stream so that at most a given number of bytes can be read or skipped, counting down a
 * remaining budget. Reads and skips charge the bytes actually consumed, and mark saves the budget
 * so that reset can restore it along with the wrapped stream's position.
 */
package io.limits;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

final class LimitedInputStream extends FilterInputStream {
    private long markPosition;
    private long remaining;

    LimitedInputStream(final InputStream inputStream, final long remaining) {
        super(inputStream);
        // -1 means no mark has been set, and reset checks for it.
        this.markPosition = -1L;
        Objects.requireNonNull(inputStream);
        this.remaining = remaining;
    }

    @Override
    public final int available() throws IOException {
        // Reports no more than the budget; for example, 100 available with 10 remaining gives 10.
        return (int)Math.min(this.in.available(), this.remaining);
    }

    @Override
    public final synchronized void mark(final int n) {
        this.in.mark(n);
        // The budget at the mark is saved so that reset rolls it back together with the wrapped
        // position.
        this.markPosition = this.remaining;
    }

    @Override
    public final int read() throws IOException {
        // With the budget used up, end of stream is reported without touching the wrapped stream.
        if (this.remaining == 0L) {
            return -1;
        }
        final int read = this.in.read();
        if (read != -1) {
            --this.remaining;
        }
        return read;
    }

    @Override
    public final int read(final byte[] array, final int n, final int n2) throws IOException {
        final long remaining = this.remaining;
        if (remaining == 0L) {
            return -1;
        }
        // The request is shrunk to the budget; for example, asking for 50 with 20 remaining reads
        // at most 20, and the result never exceeds the int length asked for.
        final int read = this.in.read(array, n, (int)Math.min(n2, remaining));
        // End of stream leaves the budget unchanged.
        if (read != -1) {
            this.remaining -= read;
        }
        return read;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (!this.in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        if (this.markPosition != -1L) {
            this.in.reset();
            this.remaining = this.markPosition;
            return;
        }
        throw new IOException("Mark not set");
    }

    @Override
    public final long skip(final long n) throws IOException {
        // Skipping is capped by the budget and charged against it by the amount actually skipped.
        final long skip = this.in.skip(Math.min(n, this.remaining));
        this.remaining -= skip;
        return skip;
    }
}
