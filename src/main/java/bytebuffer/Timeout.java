package bytebuffer;

/**
 * The timeout of a BufferSource or BufferSink; this library sets no deadline of its own.
 */
public class Timeout {
}
