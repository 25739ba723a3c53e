/*
 * Forwards a click on a book's menu button to AppComponents.onBookMenuClick with the book, the
 * clicked view and the adapter position. BookViewHolder.bind passes type 0 for the card layout and
 * 1 for the list layout, but both switch branches make the same call.
 */
package ru.quavilio.epubreader.adapter;

import android.view.View;

import components.AppComponents;

import ru.quavilio.epubreader.model.BookFile;

public final class BookMenuClickListener implements View.OnClickListener {
    public final BookFile book;
    public final AppComponents presenter;
    public final int type;
    public final int position;

    public BookMenuClickListener(AppComponents appComponents, BookFile bookFile, int position, int type) {
        this.type = type;
        this.presenter = appComponents;
        this.book = bookFile;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.presenter.onBookMenuClick(this.book, view, this.position);
                return;
            default:
                this.presenter.onBookMenuClick(this.book, view, this.position);
                return;
        }
    }
}
