/*
 * Forwards a click on a book to AppComponents.onBookClick. The type is the view it was attached to
 * by BookViewHolder.bind. Types 2 and 5 (the whole card or row) and any unknown value pass true.
 * Types 0, 1, 3 and 4 (the placeholder and cover images of either layout) pass false.
 */
package ru.quavilio.epubreader.adapter;

import android.view.View;

import components.AppComponents;

import ru.quavilio.epubreader.model.BookFile;

public final class BookClickListener implements View.OnClickListener {
    public final BookFile book;
    public final AppComponents presenter;
    public final int type;

    public BookClickListener(int type, BookFile bookFile, AppComponents appComponents) {
        this.type = type;
        this.presenter = appComponents;
        this.book = bookFile;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.presenter.onBookClick(this.book, false);
                return;
            case 1:
                this.presenter.onBookClick(this.book, false);
                return;
            case 2:
                this.presenter.onBookClick(this.book, true);
                return;
            case 3:
                this.presenter.onBookClick(this.book, false);
                return;
            case 4:
                this.presenter.onBookClick(this.book, false);
                return;
            default:
                this.presenter.onBookClick(this.book, true);
                return;
        }
    }
}
