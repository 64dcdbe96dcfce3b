// Stand-in for app.ad.SinkUtils (okio.Okio renamed into app.ad; not served): hands on to the real okio.Okio.
// fileSink appends to the file, so a download resumed by Range goes on after the bytes already there.
package app.ad;

import java.io.File;
import java.io.FileNotFoundException;

import okio.Okio;
import okio.Sink;

public class SinkUtils {

    public static Sink fileSink(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }

    public static BufferedSink buffer(Sink sink) {
        return new BufferedSink(Okio.buffer(sink));
    }
}
