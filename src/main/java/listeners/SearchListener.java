package listeners;

/**
 * Receives the search box's events (SearchPanel.setListener).
 */
public interface SearchListener {
    /** The text changed, by typing or by SearchPanel.setText. */
    void onQueryChanged(String query);

    /** The keyboard's search action was pressed. */
    void onQuerySubmitted(String query);

    /** The input gained focus. */
    void onSearchFocused();

    /** The back icon was pressed, or the clear icon on an empty box. */
    void onSearchClosed();
}
