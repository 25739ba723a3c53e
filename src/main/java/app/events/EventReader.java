package app.events;

import java.nio.ByteBuffer;

/**
 * Reads event records as stored in an event file: the time (long), the payload length (int), then
 * the payload. A record cut short throws BufferUnderflowException.
 */
public final class EventReader {
    private EventReader() {
    }

    public static EventRecord read(ByteBuffer buffer) {
        long time = buffer.getLong();
        byte[] data = new byte[buffer.getInt()];
        buffer.get(data);
        return new EventRecord(time, data, 12 + data.length);
    }
}
