/*
 * Declares a closeable, flushable destination that takes a byte count from a Buffer and exposes a
 * timeout.
 */
package bytebuffer;

import java.io.Closeable;
import java.io.Flushable;

/**
 * 接收Buffer中数据的写入接口
 *
 */
public interface BufferSink extends Closeable, Flushable {

    void write(Buffer source, long byteCount);


    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();

}
