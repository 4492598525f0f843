/*
 * Reports upload progress by routing the wrapped entity's writeTo through a counting stream. Each
 * write adds its byte count to a running total, then calls the listener with the total so far. The
 * listener runs on whatever thread performs the upload.
 */
package com.ci123.m_raisechildren.ui.activity.upload;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Wraps an upload entity and tells its listener how many bytes have been written so far. */
public class ProgressOutHttpEntity extends HttpEntityWrapper {
    private final ProgressListener listener;

    public interface ProgressListener {
        void transferred(long num);
    }

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counter is made on each call, so a repeated writeTo counts from 0 again.
        super.writeTo(new CountingOutputStream(out));
    }

    private class CountingOutputStream extends FilterOutputStream {
        private long transferred = 0;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The block is forwarded whole, where FilterOutputStream's own version would write it
            // byte by byte. The total rises only after the write returns, so a write that throws
            // is not counted.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
