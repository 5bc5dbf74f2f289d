/*
 * Presents the first bytes of a Buffer as an immutable byte string without copying them. It keeps
 * a reference to each segment's array plus a directory of cumulative end counts and start
 * positions. The constructor walks the buffer's segment list twice: first to count segments, then
 * to fill segments and directory and mark each source segment shared. Positional lookups
 * binary-search the cumulative half of directory through segmentIndex, while equality, hashing,
 * copying and writing walk the segments in order. Text encodings, lowercasing and substring first
 * flatten to a plain ByteString via toByteString and delegate to it.
 */
package bytebuffer;

import java.util.Arrays;

/**
 * 分段的ByteString
 *
 */
public final class SegmentedByteString extends ByteString {
    /**
     * 每个元素是与缓冲段共享的字节数组
     */
    public final transient byte[][] segments;
    /**
     * 前半部分：到每个字节段为止的累计字节数
     * 例如：三个字节段的长度分别是3000、1000、2000，那么前半部分是[3000, 4000, 6000]，最后一个值就是所有字节段的总长度
     * 后半部分：每个字节段在其字节数组中的起始位置
     */
    public final transient int[] directory;


    /**
     * Takes the first byteCount bytes from the buffer head and does not consume them from the
     * buffer. For example, readable lengths 5 and 8 with byteCount 10 give segmentCount 2 and
     * directory [5, 10, pos0, pos1], with the last cumulative value clamped down from 13.
     */
    public SegmentedByteString(Buffer buffer, int byteCount) {
        // No flat array is handed to the parent, so every override below either reads segments and
        // directory directly or builds a flat copy first.
        super(null);
        //校验buffer中是否有byteCount个字节
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);
        //使用循环的方式计算segments字节段的数量
        int offset = 0;
        // Counting stops at the first segment whose bytes reach byteCount, so later segments in
        // the buffer are never referenced.
        int segmentCount = 0;
        //遍历buffer链表
        for (Segment s = buffer.head; offset < byteCount; s = s.next, segmentCount++) {
            //s.limit写指针，s.pos读指针
            if (s.limit == s.pos)
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            //累计字节数，直到覆盖byteCount
            offset += s.limit - s.pos;
        }
        //字节段数组；每个元素引用一个缓冲段的字节数组
        this.segments = new byte[segmentCount][];
        //前半部分存放累计字节数，后半部分存放每段的起始位置
        this.directory = new int[segmentCount * 2];

        //这里重新遍历，得到了[][] sengments
        offset = 0;
        int segmentIndex = 0;
        // The second pass visits the same segments in the same order, so index s in segments lines
        // up with index s in both halves of directory.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            //存储数组
            segments[segmentIndex] = s.data;
            //累计到当前字节段为止的字节数
            offset += s.limit - s.pos;
            //累计字节数不超过byteCount
            offset = offset > byteCount ? byteCount : offset;
            // Only the last segment can be clamped, which keeps a partly used segment from
            // counting bytes beyond byteCount.
            directory[segmentIndex] = offset;
            //从这里可以发现字节段的长度是由limit指针-pos指针的
            //后半部分存放该字节段在数组中的起始位置
            directory[segmentCount + segmentIndex] = s.pos;
            //表示这个缓冲段在内存中已经共享
            s.shared = true;
            segmentIndex++;
        }
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }


    /**
     * Returns a byte array that is a copy of this ByteString's bytes.
     */
    @Override
    public byte[] toByteArray() {
        // The result length is the final cumulative count, which is the same value size() returns.
        byte[] result = new byte[directory[segments.length - 1]];
        //一共有segments.length个字节段
        for (int s = 0, segmentOffset = 0, segmentCount = segments.length; s < segmentCount; s++) {
            //字节段在数组中开始的位置
            int segmentPos = directory[segmentCount + s];
            //到当前字节段为止的累计字节数
            int segmentLimit = directory[s];
            // A segment's length is the difference between consecutive cumulative counts;
            // segmentOffset holds the previous count and starts at 0.
            int byteCount = segmentLimit - segmentOffset;
            //拷贝这个数组中的字节；包含起始字节，到结束字节
            System.arraycopy(segments[s], segmentPos, result, segmentOffset, byteCount);
            //当前已经写入的字节长度，+之前已经写入的数据长度，(也实际等于上面一个数据的limit)
            segmentOffset += byteCount;
        }
        return result;
    }


    /**
     * Copies every byte into a new flat ByteString, so each delegating method above pays for a
     * full copy on every call.
     */
    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public byte getByte(int pos) {
        // Throws unless pos is in the range 0 to size() - 1.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        // With directory [5, 10], pos 4 falls in segment 0, while pos 5 and pos 7 fall in segment
        // 1.
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        // Maps the logical position to an array index: pos 7 in segment 1 reads element 7 - 5 +
        // that segment's start position.
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    /**
     * 写入到buffer
     */
    @Override
    public void write(Buffer buffer) {
        // Appends one new Segment per stored array, in order, at the tail of the destination's
        // circular list.
        for (int s = 0, segmentOffset = 0, segmentCount = segments.length; s < segmentCount; s++) {
            //偏移量
            int segmentPos = directory[segmentCount + s];
            int segmentLimit = directory[s];
            int byteCount = segmentLimit - segmentOffset;
            //new Segment( byte[]data, int pos, int limit, boolean shared, boolean owner)
            //真实数据data, 起始位置, 结束位置, 共享这个段, 不拥有这个段
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + byteCount, true, false);
            // An empty buffer gets a one-element ring whose next and prev both point back to the
            // segment itself.
            if (buffer.head == null) {
                buffer.head = segment.next = segment.prev = segment;
            } else {
                //将segment加到末尾
                buffer.head.prev.push(segment);
            }
            segmentOffset += byteCount;
        }
        // The size grows once, by the full length of this string, after all segments are linked.
        buffer.size += size();
    }


    // -------------- 截取segment start-------------
    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        // Flattens first, so the substring is built from a copy rather than from the shared
        // segment arrays.
        return toByteString().substring(beginIndex, endIndex);
    }
    // -------------- 截取segment end-------------


    /**
     * @param other 与之比较的ByteString
     */
    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        //(offset+byteCount 需要起始点在大小范围内)
        //args:offset（偏移值），size()（最大范围），byteCount(实际长度)
        if (offset < 0 || offset > size() - byteCount)
            return false;

        // Starts at the segment holding offset and compares at most the rest of that segment per
        // step. With directory [5, 10], offset 3 and byteCount 4, segment 0 compares 2 bytes from
        // its start + 3, then segment 1 compares 2 bytes from its start.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            //到上一个字节段为止的累计字节数
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            //到当前字节段为止的累计字节数
            int segmentLimit = directory[s] - segmentOffset + segmentOffset;
            //本字节段中需要比较的字节数
            int byteCountInSegment = Math.min(byteCount, segmentLimit - offset);
            //字节段在数组中的起始位置
            int segmentPos = directory[segments.length + s];
            //other.rangeEquals( other的偏移量，当前字节段的数组，数组中的偏移量，比较的字节数)
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos + offset - segmentOffset,
                    byteCountInSegment)) {
                // Returns at the first mismatching piece without looking at later segments.
                return false;
            }
            //移动两边的偏移量
            offset += byteCountInSegment;
            otherOffset += byteCountInSegment;
            byteCount -= byteCountInSegment;
        }
        // Reached once byteCount is used up; a byteCount of 0 skips the loop and returns true once
        // the range check has passed.
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount
    ) {
        // Unlike the ByteString overload, this also bounds otherOffset against the array length,
        // and it returns false instead of throwing.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount)
            return false;

        //代码其实和上面一样
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = (s == 0) ? 0 : directory[s - 1];
            int segmentLimit = directory[s] - segmentOffset + segmentOffset;
            int byteCountInSegment = Math.min(byteCount, segmentLimit - offset);

            int segmentPos = directory[segments.length + s];
            // Compares the slice of this segment's array directly against the matching slice of
            // other.
            if (!Util.arrayRangeEquals(segments[s], segmentPos + offset - segmentOffset,
                    other, otherOffset, byteCountInSegment)) {
                return false;
            }
            offset += byteCountInSegment;
            otherOffset += byteCountInSegment;
            byteCount -= byteCountInSegment;
        }
        return true;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            // Accepts any ByteString, flat or segmented, and checks size before content, so equal
            // bytes compare equal however they are split across segments.
            if (that.size() == size() && rangeEquals(0, that, 0, size())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算一次后缓存在hashCode中
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached 0 looks the same as "not computed yet", so content whose hash is 0 is rehashed
        // on every call.
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentOffset = 0, segmentCount = segments.length; s < segmentCount; s++) {
            byte[] segment = segments[s];
            //字节段在数组中的起始位置
            int segmentPos = directory[segmentCount + s];
            //到当前字节段为止的累计字节数
            int segmentLimit = directory[s];
            //当前字节段的长度
            int segmentSize = segmentLimit - segmentOffset;
            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                // Folds the bytes in logical order with a 31 multiplier, so the same bytes split
                // differently across segments give the same hash.
                result = 31 * result + segment[i];
            }
            segmentOffset += segmentSize;
        }
        return hashCode = result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    /**
     * @param pos 我们需要查找的位置
     */
    public final int segmentIndex(int pos) {
        //在累计字节数中二分查找pos所在的字节段
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        // Searching for pos + 1 sends a position equal to a cumulative end into the next segment.
        // For example, pos 5 searches for 6, which is not found, gives insertion point 1, and ~i
        // returns 1. A found index means pos is the last byte of that segment.
        return i >= 0 ? i : ~i;
    }

}
