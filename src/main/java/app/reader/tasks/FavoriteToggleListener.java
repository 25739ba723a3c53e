/*
 * Adds a book to list 2 of the books view model, or removes it, depending on whether it was marked
 * favorite when the popup was built, then shows a matching toast.
 */
package app.reader.tasks;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.List;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class FavoriteToggleListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow window;
    /**
     * True means the click removes the book; false means it adds it.
     */
    public final boolean favorite;
    public final BookFile book;

    public FavoriteToggleListener(MainActivity mainActivity, PopupWindow popupWindow, boolean favorite, BookFile bookFile) {
        this.activity = mainActivity;
        this.window = popupWindow;
        this.favorite = favorite;
        this.book = bookFile;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        this.window.dismiss();
        BookFile bookFile = this.book;
        int messageRes;
        if (this.favorite) {
            BooksViewModel booksViewModel = mainActivity.booksViewModel;
            List<BookFile> list = booksViewModel.getList(2);
            // A null list leaves everything unchanged, but the toast below still reports the
            // change.
            if (list != null) {
                ((java.util.ArrayList) list).remove(bookFile);
                booksViewModel.postList(2, list);
            }
            messageRes = R.string.book_removed_favorite;
        } else {
            BooksViewModel booksViewModel2 = mainActivity.booksViewModel;
            List<BookFile> list2 = booksViewModel2.getList(2);
            if (list2 != null) {
                java.util.ArrayList arrayList = (java.util.ArrayList) list2;
                // The contains check stops a repeated click from adding a duplicate. The list is
                // posted back even when the book was already in it.
                if (!arrayList.contains(bookFile)) {
                    arrayList.add(bookFile);
                }
                booksViewModel2.postList(2, list2);
            }
            messageRes = R.string.book_added_favorite;
        }
        StringHelpers.showToast(mainActivity, messageRes, Toast.LENGTH_SHORT);
    }
}
