package app.support;

/**
 * HtmlSpanParser marker: pending list item bullet, replaced by the final span when the element closes.
 */
public final class SortModeResolver {
    /** The stored PREF_LIST_SORT_TYPE: 1 file name, 2 size, 3 last modified, 4 reading time, else none. */
    public static ru.quavilio.epubreader.adapter.SortMode fromValue(int value) {
        ru.quavilio.epubreader.adapter.SortMode[] modes = ru.quavilio.epubreader.adapter.SortMode.values();
        return value > 0 && value < modes.length ? modes[value] : ru.quavilio.epubreader.adapter.SortMode.NONE;
    }
}
