// Stand-in for app.ad.BufferedSink (okio.BufferedSink renamed into app.ad; not served):
// hands on to the real okio.BufferedSink.
package app.ad;

import java.io.IOException;

public class BufferedSink {
    private final okio.BufferedSink sink;

    BufferedSink(okio.BufferedSink sink) {
        this.sink = sink;
    }

    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        sink.write(source, offset, byteCount);
        return this;
    }

    public void flush() throws IOException {
        sink.flush();
    }

    public void close() throws IOException {
        sink.close();
    }
}
