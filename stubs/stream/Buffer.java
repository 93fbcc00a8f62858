// Stand-in for the stream library's byte buffer.
package stream;

import java.io.ByteArrayOutputStream;

public final class Buffer extends ByteArrayOutputStream {
    public static int sizeOf(Buffer buffer) {
        return buffer.size();
    }
}
