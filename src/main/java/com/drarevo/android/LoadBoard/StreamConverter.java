/*
 * Wraps a stream and returns every byte with all eight bits inverted, so 0x0F reads as 0xF0. End
 * of stream passes through unchanged.
 */
package com.drarevo.android.LoadBoard;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.BaseInputStream;

public class StreamConverter extends FilterInputStream {

    protected StreamConverter(BaseInputStream res) {
        super(res);
    }

    @Override
    public int read() throws IOException {
        int c = super.read();
        return (c == -1 ? c : (~c) & 0xFF);
    }

    @Override
    public int read(byte[] b, int offset, int len) throws IOException {
        int result = in.read(b, offset, len);
        // A result of zero or -1 (end of stream) leaves no bytes to invert.
        if (result <= 0) return result;
        for (int i = 0; i < result; i++) {
            b[offset + i] = (byte) ~b[offset + i];
        }
        return result;
    }
}
