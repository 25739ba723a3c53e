package ru.quavilio.epubreader.adapter;

/**
 * Item payload: the row shows its loaded cover (BookListAdapter calls showImage).
 */
public final class ShowPreviewPayload {
    public static final ShowPreviewPayload value = new ShowPreviewPayload();

    private ShowPreviewPayload() {
    }
}
