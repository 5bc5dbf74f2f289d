/*
 * Checks that SegmentedByteString, built over a Buffer's segments, behaves like a plain ByteString
 * of the same bytes. It covers the content accessors, equality and hashing, range comparisons
 * across segment borders, writing back to a buffer and the directory of counts and positions. The
 * buffer helper makes segments that share the byte strings' arrays and starts the head segment
 * past its first byte, so every test also exercises a nonzero pos.
 */
package bytebuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SegmentedByteStringTest {
    private static ByteString bytes(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** One segment per part; the first byte counts as already read, so segment 0 starts at pos 1. */
    private static Buffer buffer(String... parts) {
        Buffer buffer = new Buffer();
        for (String part : parts) bytes(part).write(buffer);
        // Moving pos and shrinking size together keeps size equal to the readable bytes: "_Hel",
        // "lo W", "ORLD!" hold 13 bytes and leave 12.
        buffer.head.pos++;
        buffer.size--;
        return buffer;
    }

    /** "Hello WORLD!" in segments of 3, 4 and 5 bytes: counts [3, 7, 12]. */
    private static SegmentedByteString hello() {
        Buffer buffer = buffer("_Hel", "lo W", "ORLD!");
        return new SegmentedByteString(buffer, (int) buffer.size);
    }

    @Test
    public void readsAsAPlainByteStringOverSharedArrays() {
        Buffer buffer = buffer("_Hel", "lo W", "ORLD!");
        SegmentedByteString s = new SegmentedByteString(buffer, (int) buffer.size);
        ByteString plain = bytes("Hello WORLD!");
        assertEquals(12, s.size());
        for (int i = 0; i < 12; i++) assertEquals(plain.getByte(i), s.getByte(i));
        assertEquals("Hello WORLD!", s.utf8());
        assertEquals("SGVsbG8gV09STEQh", s.base64());
        assertEquals("48656c6c6f20574f524c4421", s.hex());
        assertEquals(bytes("hello world!"), s.toAsciiLowercase());
        // Bytes 3 to 7 start at the first byte of segment 1 and end at the first of segment 2.
        assertEquals(bytes("lo WO"), s.substring(3, 8));
        assertArrayEquals(plain.toByteArray(), s.toByteArray());
        assertEquals(plain, s);
        assertEquals(s, plain);
        assertNotEquals(s, bytes("Hello WORLD?"));
        assertEquals(plain.hashCode(), s.hashCode());
        assertEquals(plain.toString(), s.toString());
        // Each segment stays shared and its array is the one the string keeps, so building the
        // string copied nothing.
        Segment segment = buffer.head;
        for (int i = 0; i < 3; i++, segment = segment.next) {
            assertTrue(segment.shared);
            assertSame(segment.data, s.segments[i]);
        }
    }

    @Test
    public void rangeEqualsAcrossSegmentBorders() {
        SegmentedByteString s = hello();
        // Bytes 2..8 ("llo WOR") span all three segments.
        assertTrue(s.rangeEquals(2, "xllo WOR".getBytes(StandardCharsets.UTF_8), 1, 7));
        // Only the last of the seven bytes differs.
        assertFalse(s.rangeEquals(2, "llo WOX".getBytes(StandardCharsets.UTF_8), 0, 7));
        Buffer other = buffer("_xll", "o WOR");
        // The other side splits the same bytes differently, 3 then 5, so both sides cross borders
        // at different places.
        assertTrue(s.rangeEquals(2, new SegmentedByteString(other, (int) other.size), 1, 7));
        assertFalse(s.rangeEquals(2, bytes("llo wOR"), 0, 7));
        // 8 plus 5 passes the size 12, so this is false even though the bytes would match.
        assertFalse(s.rangeEquals(8, "RLD!!".getBytes(StandardCharsets.UTF_8), 0, 5));
        // Offset 1 plus one byte passes the end of a one-byte array.
        assertFalse(s.rangeEquals(0, "H".getBytes(StandardCharsets.UTF_8), 1, 1));
        assertFalse(s.rangeEquals(-1, bytes("H"), 0, 1));
    }

    @Test
    public void writeAppendsSegmentsToABuffer() {
        SegmentedByteString s = hello();
        Buffer target = new Buffer();
        s.write(target);
        s.write(target);
        assertEquals(24, target.size);
        assertEquals(bytes("Hello WORLD!Hello WORLD!"), new SegmentedByteString(target, 24));
        // The fourth segment is the first one of the second write; it keeps pos 1 into the shared
        // array and is not the owner, so the target cannot write into it.
        Segment segment = target.head.next.next.next;
        assertSame(s.segments[0], segment.data);
        assertEquals(1, segment.pos);
        assertFalse(segment.owner);
        // Three more steps lead back to head: the circular list holds exactly six segments.
        assertSame(target.head, segment.next.next.next);
    }

    @Test
    public void segmentIndexAtBorders() {
        SegmentedByteString s = hello();
        // Counts 3, 7, 12 put byte 2 last in segment 0, byte 3 first in segment 1 and byte 11 last
        // in segment 2.
        assertEquals(0, s.segmentIndex(2));
        assertEquals(1, s.segmentIndex(3));
        assertEquals(2, s.segmentIndex(11));
    }

    @Test
    public void directoryClampsTheLastCount() {
        Buffer buffer = buffer("_Hel", "lo W", "ORLD!");
        SegmentedByteString s = new SegmentedByteString(buffer, 9);
        // The directory lists the cumulative counts, the last clamped to the byte count 9, then
        // each segment's start pos: 1 for the head and 0 for the rest.
        assertArrayEquals(new int[] {3, 7, 9, 1, 0, 0}, s.directory);
        assertEquals("Hello WOR", s.utf8());
        // A byte count of 7 ends exactly at segment 1's end, so the third segment is not taken.
        assertEquals(2, new SegmentedByteString(buffer, 7).segments.length);
    }
}
