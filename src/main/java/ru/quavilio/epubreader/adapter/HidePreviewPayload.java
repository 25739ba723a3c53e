package ru.quavilio.epubreader.adapter;

/**
 * Item payload: the row shows its placeholder instead of the cover (BookListAdapter calls
 * showPlaceholder).
 */
public final class HidePreviewPayload {
    public static final HidePreviewPayload value = new HidePreviewPayload();

    private HidePreviewPayload() {
    }
}
