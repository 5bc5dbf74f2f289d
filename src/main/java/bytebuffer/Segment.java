package bytebuffer;

/**
 * The bytes data[pos, limit) of a buffer, one node of its circular list.
 */
public final class Segment {
    public final byte[] data;
    /** Next byte to read. */
    public int pos;
    /** First byte free for writing. */
    public int limit;
    /** Other segments or byte strings use the same array. */
    public boolean shared;
    /** This segment owns the array and may write into it. */
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Inserts segment after this one and returns it.
     */
    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
