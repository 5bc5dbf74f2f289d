package bytebuffer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes in one array.
 */
public class ByteString {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The bytes; null in a SegmentedByteString, which keeps its own. */
    final byte[] data;
    /** Cached hash; 0 means not computed yet. */
    transient int hashCode;

    /**
     * Wraps data without copying it.
     */
    public ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[2 * i] = HEX[(data[i] >> 4) & 0xf];
            result[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(result);
    }

    /**
     * Returns a copy with A-Z turned into a-z.
     */
    public ByteString toAsciiLowercase() {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 'A' && result[i] <= 'Z') result[i] += 'a' - 'A';
        }
        return new ByteString(result);
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /**
     * Appends one segment over this string's array (shared, not owner) to buffer, without copying.
     */
    public void write(Buffer buffer) {
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            buffer.head = segment.next = segment.prev = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    /**
     * Returns a copy of the bytes from beginIndex to endIndex (exclusive).
     */
    public ByteString substring(int beginIndex, int endIndex) {
        Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /**
     * Out-of-range offsets or counts on either side return false.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    /**
     * The 31-based fold over the bytes from 1 (as in SegmentedByteString), cached.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
