package bytebuffer;

/**
 * Bytes held in a circular, doubly linked list of segments. head is the first segment, null when empty.
 */
public final class Buffer {
    public Segment head;
    /** Readable bytes over all segments. */
    public long size;
}
