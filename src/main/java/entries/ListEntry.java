package entries;

/**
 * A named value with an id, compared by DiffCallback's default kind.
 */
public final class ListEntry {
    public final long id;
    public final String name;
    public final Object value;

    public ListEntry(long id, String name, Object value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
