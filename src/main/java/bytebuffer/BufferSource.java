package bytebuffer;

import java.io.Closeable;

/**
 * 读取数据到Buffer的来源接口
 */
public interface BufferSource extends Closeable {
    /**
     * 从此来源读取最多byteCount个字节到sink
     */
    long read(Buffer sink, long byteCount);


    /**
     * 返回此来源的超时
     */
    Timeout timeout();

    //关闭
    @Override
    void close();
}
