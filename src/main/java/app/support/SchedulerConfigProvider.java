/*
 * Merges stored event records from several files into one time-ordered ring buffer capped at 65536
 * bytes in total. It also deletes such files, maps a path to a FileType by suffix, and lazily
 * creates the shared GlobalState. As a provider, it builds a SchedulerConfig with one ConfigValue
 * for each of three priorities.
 */
package app.support;

import app.collections.ArrayIterator;
import app.collections.RingBuffer;
import app.compat2.FileType;
import app.coordinator.MultiComparator;
import app.events.EventReader;
import app.events.EventRecord;
import fileutil.FileHelpers;
import app.inject.ValueProvider;
import files.FileUtilsKt;
import checks.Checks;
import lists.FileList;
import app.priority.Priority;
import app.scheduling.ConfigValue;
import app.scheduling.SchedulerConfig;
import app.scheduling.SchedulingFlag;
import app.state.GlobalState;
import helpers.ListHelpers;

import java.util.Collections;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class SchedulerConfigProvider implements ValueProvider {

    /**
     * Missing files are skipped. A delete that throws IOException is swallowed, so the remaining
     * files are still tried.
     */
    public static final void deleteFiles(File... files) {
        for (File file : files) {
            if (file.exists()) {
                try {
                    FileHelpers.delete(file);
                } catch (IOException e) {
                    file.toString();
                }
            }
        }
    }

    /**
     * Files are processed in argument order. Each existing file is read whole, parsed into
     * records, sorted and merged into the result. Missing or unreadable files add nothing.
     */
    public static final RingBuffer loadEvents(File... files) {
        List sortedEvents;
        RingBuffer result = new RingBuffer();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.exists()) {
                ByteBuffer buffer = null;
                try {
                    buffer = ByteBuffer.wrap(FileUtilsKt.readBytes(file));
                } catch (Exception e) {
                    file.toString();
                    // A read failure skips only this file; the others are still loaded.
                    continue;
                }

                FileList events = ListHelpers.newListBuilder();
                while (buffer.hasRemaining()) {
                    EventRecord event;
                    try {
                        // Records are read until the buffer underflows, so a truncated record at
                        // the end of a file is dropped and the complete records before it are
                        // kept.
                        event = EventReader.read(buffer);
                    } catch (BufferUnderflowException e) {
                        break;
                    }
                    events.add(event);
                }

                // Sorting is skipped for zero or one record because the order cannot change.
                if (events.count() > 1) {
                    CollectionsKt.sortWith(events, new MultiComparator(6));
                }

                sortedEvents = ListHelpers.build(events);
            } else {
                sortedEvents = CollectionsKt.emptyList();
            }

            if (!sortedEvents.isEmpty()) {
                // The whole file is appended when the buffer is empty or its last event is earlier
                // than the file's first. Otherwise the file's events go in front of the first
                // buffered event later than the file's last, or at the end when none is later.
                if (result.isEmpty() || ((EventRecord) result.elementData[result.positiveIndex(CollectionsKt.getLastIndex(result) + result.head)]).time < ((EventRecord) CollectionsKt.first(sortedEvents)).time) {
                    result.addAll(sortedEvents);
                } else {
                    // The loop runs to j == count inclusive so that the end position is reachable.
                    // For example, with buffered times 10, 20, 30 and file times 15, 18, the last
                    // time 30 is not below 15. The scan then stops at j=1, where 20 > 18, and the
                    // result is 10, 15, 18, 20, 30.
                    for (int j = 0; j <= result.count; j++) {
                        if (j == result.count || ((EventRecord) result.get(j)).time > ((EventRecord) CollectionsKt.last(sortedEvents)).time) {
                            result.addAll(j, sortedEvents);
                            break;
                        }
                    }
                }
            }
        }

        int totalBytes = 0;
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            totalBytes += ((EventRecord) iterator.next()).size;
        }

        // The oldest records go first until the total fits. For example, sizes adding up to 65600
        // with a first record of size 100 leave 65500 after one removal.
        while (totalBytes > 65536) {
            totalBytes -= ((EventRecord) result.removeFirst()).size;
        }

        return result;
    }

    /**
     * Entries are tried in FileType.entries order and the first whose extension ends the path
     * wins, so earlier entries take precedence when extensions overlap. UNKNOWN is skipped as a
     * candidate and returned when nothing matches.
     */
    public static FileType fileTypeForPath(String filePath) {
        Checks.checkParameterNotNull("path", filePath);
        List entries = FileType.entries;
        ArrayIterator iterator = new ArrayIterator(0, entries);

        while (iterator.hasNext()) {
            FileType priority = (FileType) iterator.next();
            if (priority != FileType.UNKNOWN && filePath.endsWith(priority.extension)) {
                return priority;
            }
        }

        return FileType.UNKNOWN;
    }

    /**
     * Double-checked creation of the shared GlobalState, with this provider as the lock, so
     * concurrent first calls through the same provider create it once.
     */
    public GlobalState getInstance() {
        if (GlobalState.instance == null) {
            synchronized (this) {
                if (GlobalState.instance == null) {
                    GlobalState.instance = new GlobalState();
                }
            }
        }

        GlobalState instance = GlobalState.instance;
        Checks.checkNotNull(instance);
        return instance;
    }

    @Override
    public Object get() {
        // Each call builds a new config with its own WallClock and map.
        WallClock clock = new WallClock();
        HashMap priorityConfigs = new HashMap();

        // DEFAULT configuration
        Priority defaultPriority = Priority.DEFAULT;
        Set defaultFlags = Collections.EMPTY_SET;
        Objects.requireNonNull(defaultFlags, "Null flags");
        priorityConfigs.put(defaultPriority, new ConfigValue(30000L, 86400000L, defaultFlags));

        // HIGHEST configuration
        Priority highestPriority = Priority.HIGHEST;
        Objects.requireNonNull(defaultFlags, "Null flags");
        priorityConfigs.put(highestPriority, new ConfigValue(1000L, 86400000L, defaultFlags));

        // VERY_LOW configuration with device idle flag
        Priority veryLowPriority = Priority.VERY_LOW;
        Objects.requireNonNull(defaultFlags, "Null flags");
        // VERY_LOW is the only priority with a flag; it needs DEVICE_IDLE, and its two values are
        // equal.
        SchedulingFlag[] flags = {SchedulingFlag.DEVICE_IDLE};
        Set idleFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        Objects.requireNonNull(idleFlags, "Null flags");
        long idlePeriod = 86400000L;
        priorityConfigs.put(veryLowPriority, new ConfigValue(idlePeriod, idlePeriod, idleFlags));

        // The map has three keys, so this succeeds only while Priority has no more than three
        // constants; adding a priority without an entry makes get throw.
        if (priorityConfigs.keySet().size() >= Priority.values().length) {
            return new SchedulerConfig(clock, priorityConfigs);
        }

        throw new IllegalStateException("Not all priorities have been configured");
    }
}
