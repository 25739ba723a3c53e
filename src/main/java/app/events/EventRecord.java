package app.events;

/**
 * One event read from an event file: when it happened, its payload and its size in the file.
 */
public final class EventRecord {
    public final long time;
    public final byte[] data;
    public final int size;

    public EventRecord(long time, byte[] data, int size) {
        this.time = time;
        this.data = data;
        this.size = size;
    }
}
