// Stand-in for the OK Tracer SDK's hprof reader (renamed in this app's code): reads a heap dump
// and writes it out again record for record (the stand-in keeps every record as it is).
package hprof;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class HeapDump implements Closeable {
    private final DataInputStream input;

    public HeapDump(DataInputStream input) {
        this.input = input;
    }

    public void copyTo(OutputStream output) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
