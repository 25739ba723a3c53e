/*
 * Feeds the home-screen widget's list from the recent books kept by AppSettings. onDataSetChanged
 * rebuilds the books list from getBookFiles(1), and getCount and getViewAt read that same list, so
 * rows show the state of the last reload. Each row binds a title and the book's first path, and
 * attaches a per-row fill-in intent. onDestroy empties the list.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.model.BookFile;

/**
 * Rows of the home-screen widget: the stored recent books. A row's fill-in intent carries its book
 * under EXTRA_WIDGET_BOOK into the widget's OPEN_WIDGET template.
 */
public final class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public final List<BookFile> books = new ArrayList<>();

    public WidgetViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Clearing first makes each reload replace the rows instead of appending to them.
        books.clear();
        for (Object book : AppSettings.getInstance().getBookFiles(1)) {
            // Each element is cast to BookFile, so an element of any other type throws
            // ClassCastException here.
            books.add((BookFile) book);
        }
    }

    @Override
    public void onDestroy() {
        books.clear();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        // A position outside the list, for example 5 when three books are loaded, gets a bare row
        // with no text and no click intent.
        if (position < 0 || position >= books.size()) {
            return views;
        }
        BookFile book = books.get(position);
        views.setTextViewText(R.id.widget_book_title, book.getTitle());
        views.setTextViewText(R.id.widget_book_path, book.getFirstPath());
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("ru.quavilio.epubreader.EXTRA_WIDGET_BOOK", book);
        views.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and are not stable, because every reload rebuilds the list and
        // can reorder it.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
