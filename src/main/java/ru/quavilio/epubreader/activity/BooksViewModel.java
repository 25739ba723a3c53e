/*
 * Keeps three in-memory book lists chosen by an int type (0 all, 1 recent, 2 favorites), plus a
 * list of authors built from the all list. Each list has its own MutableLiveData. The constructor
 * loads each list from AppSettings, posts it, removes books left with no details, refreshes
 * widgets and builds the author list. The mutating methods get a list through getList, change the
 * first BookFile whose SHA-1 matches, then call postList. Some of them also save through
 * saveBookFiles, while the merge, meta and markOpened paths only post. Any type outside 0 to 2
 * makes a method return without effect.
 */
package ru.quavilio.epubreader.activity;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.internal.play_billing.AppHelpers;

import app.download.ScannedFile;
import app.download.ScannedMeta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import lists.FileList;
import lists.FileListIterator;

import ru.quavilio.epubreader.model.BookFile;

import app.settings.AppSettings;

public class BooksViewModel extends ViewModel {
    public final ArrayList<BookFile> allBooks;
    public final MutableLiveData<List<BookFile>> allBooksLiveData;
    public final ArrayList<String> authors;
    public final MutableLiveData<List<String>> authorsLiveData;
    public final ArrayList<BookFile> favoriteBooks;
    public final MutableLiveData<List<BookFile>> favoriteBooksLiveData;
    public final ArrayList<BookFile> recentBooks;
    public final MutableLiveData<List<BookFile>> recentBooksLiveData;

    /**
     * Names the type values that every method here takes, though the code itself compares raw
     * ints.
     */
    @Keep
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookFilesType {
        public static final int ALL = 0;
        public static final int FAVORITES = 2;
        public static final int RECENT = 1;
    }

    public BooksViewModel() {
        ArrayList<BookFile> all = new ArrayList<>();
        this.allBooks = all;
        ArrayList<BookFile> recent = new ArrayList<>();
        this.recentBooks = recent;
        ArrayList<BookFile> favorites = new ArrayList<>();
        this.favoriteBooks = favorites;
        ArrayList<String> authorList = new ArrayList<>();
        this.authors = authorList;
        MutableLiveData<List<BookFile>> allData = new MutableLiveData<>();
        this.allBooksLiveData = allData;
        MutableLiveData<List<BookFile>> recentData = new MutableLiveData<>();
        this.recentBooksLiveData = recentData;
        MutableLiveData<List<BookFile>> favoriteData = new MutableLiveData<>();
        this.favoriteBooksLiveData = favoriteData;
        MutableLiveData<List<String>> authorData = new MutableLiveData<>();
        this.authorsLiveData = authorData;
        // The getBookFiles arguments follow the same numbering as BookFilesType.
        all.addAll(AppSettings.getInstance().getBookFiles(0));
        recent.addAll(AppSettings.getInstance().getBookFiles(1));
        favorites.addAll(AppSettings.getInstance().getBookFiles(2));
        // Posted before filtering, so observers may first see books that filterCorrupted then
        // removes and posts again.
        allData.postValue(all);
        recentData.postValue(recent);
        favoriteData.postValue(favorites);
        filterCorrupted(0);
        filterCorrupted(1);
        filterCorrupted(2);
        AppHelpers.updateWidgets();
        updateAuthors();
    }

    /**
     * postValue hands over the backing list object itself, not a copy. An unknown type is ignored.
     */
    public final void postList(int type, List<BookFile> list) {
        if (type == 0) {
            this.allBooksLiveData.postValue(list);
        } else if (type == 1) {
            this.recentBooksLiveData.postValue(list);
        } else if (type != 2) {
        } else {
            this.favoriteBooksLiveData.postValue(list);
        }
    }

    /**
     * Adds the detail only to the first book with that SHA-1. The list is posted and saved even
     * when no book matched.
     */
    public final void addDetail(int type, String sha1, BookFile.Detail detail) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        for (BookFile bookFile : list) {
            if (bookFile.getSha1().equals(sha1)) {
                bookFile.addDetail(detail);
                break;
            }
        }
        postList(type, list);
        AppSettings.getInstance().saveBookFiles(type, list);
    }

    /**
     * Runs checkCorruptedFiles on every book, then removes any book left with no details. Removal
     * goes through the iterator, so the loop stays valid. The result is posted and saved.
     */
    public final void filterCorrupted(int type) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        Iterator<BookFile> it = list.iterator();
        while (it.hasNext()) {
            BookFile next = it.next();
            next.checkCorruptedFiles();
            if (next.isEmptyDetails()) {
                it.remove();
            }
        }
        postList(type, list);
        AppSettings.getInstance().saveBookFiles(type, list);
    }

    /**
     * For type 0, an unknown SHA-1 becomes a new BookFile holding the path, which is posted and
     * triggers updateAuthors. A known SHA-1 returns without posting, even if addDetail took the
     * new path. For types 1 and 2, unknown SHA-1s are never added, and the list is posted only
     * when a matching book accepted the path. This method never saves.
     */
    public final void mergeDetail(int type, ScannedFile scannedFile) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        Iterator<BookFile> it = list.iterator();
        boolean added = false;
        boolean found = false;
        while (true) {
            if (it.hasNext()) {
                BookFile next = it.next();
                if (next.getSha1().equals(scannedFile.sha1)) {
                    added = next.addDetail(scannedFile.path);
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (type == 0) {
            if (!found) {
                BookFile bookFile = new BookFile(scannedFile.sha1);
                bookFile.addDetail(scannedFile.path);
                list.add(bookFile);
            } else {
                return;
            }
        } else if (!found || !added) {
            return;
        }
        postList(type, list);
        if (type == 0) {
            updateAuthors();
        }
    }

    /**
     * Applies mergeDetail's per-file rules to every ScannedFile in the FileList. It posts once at
     * the end, and only if at least one file changed the list. Unlike mergeDetail, it neither
     * updates authors nor saves.
     */
    public final void mergeDetails(int type, FileList fileList) {
        boolean found;
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        ListIterator it = fileList.listIterator(0);
        boolean changed = false;
        while (true) {
            // The cast assumes listIterator(0) returns a FileListIterator. It is repeated on each
            // pass.
            FileListIterator fileIterator = (FileListIterator) it;
            if (fileIterator.hasNext()) {
                ScannedFile scannedFile = (ScannedFile) fileIterator.next();
                Iterator<BookFile> it2 = list.iterator();
                boolean added = false;
                while (true) {
                    if (it2.hasNext()) {
                        BookFile next = it2.next();
                        if (next.getSha1().equals(scannedFile.sha1)) {
                            added = next.addDetail(scannedFile.path);
                            found = true;
                            break;
                        }
                    } else {
                        found = false;
                        break;
                    }
                }
                // For type 0, a file whose SHA-1 is already known counts as no change, even if a
                // new path was added.
                if (type == 0) {
                    if (found) {
                        continue;
                    }
                    BookFile bookFile = new BookFile(scannedFile.sha1);
                    bookFile.addDetail(scannedFile.path);
                    list.add(bookFile);
                } else if (!found || !added) {
                    continue;
                }
                changed = true;
            } else {
                break;
            }
        }
        if (changed) {
            postList(type, list);
        }
    }

    /**
     * Empties the list in place and posts it. Widgets are refreshed only when the all list is
     * cleared. Nothing is saved.
     */
    public final void clear(int type) {
        List<BookFile> list = getList(type);
        if (list != null) {
            list.clear();
            postList(type, list);
            if (type == 0) {
                AppHelpers.updateWidgets();
            }
        }
    }

    /**
     * Searches only allBooks, so a path known only to the recent or favorite lists returns null.
     * Returns BookFile.copy of the first book whose findPath accepts the path.
     */
    public final BookFile findBook(String path) {
        Iterator it = this.allBooks.iterator();
        while (it.hasNext()) {
            BookFile bookFile = (BookFile) it.next();
            if (bookFile.findPath(path)) {
                return BookFile.copy(bookFile);
            }
        }
        return null;
    }

    /**
     * Returns 0 for any type other than 0, 1 or 2.
     */
    public final int countOf(int type) {
        if (type != 0) {
            if (type != 1) {
                return type != 2 ? 0 : this.favoriteBooks.size();
            }
            return this.recentBooks.size();
        }
        return this.allBooks.size();
    }

    /**
     * Returns the backing list itself, so callers change the ViewModel's state directly. Returns
     * null for unknown types, and every caller treats that as a no-op.
     */
    public final List<BookFile> getList(int type) {
        if (type == 0) {
            return this.allBooks;
        }
        if (type == 1) {
            return this.recentBooks;
        }
        if (type != 2) {
            return null;
        }
        return this.favoriteBooks;
    }

    /**
     * A book whose last detail is removed is dropped from the list. The list is posted and saved
     * even when no SHA-1 matched.
     */
    public final void removeDetail(int type, String sha1, BookFile.Detail detail) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        Iterator<BookFile> it = list.iterator();
        while (it.hasNext()) {
            BookFile next = it.next();
            if (next.getSha1().equals(sha1)) {
                next.removeDetail(detail);
                if (next.isEmptyDetails()) {
                    it.remove();
                }
                break;
            }
        }
        postList(type, list);
        AppSettings.getInstance().saveBookFiles(type, list);
    }

    /**
     * Sets the reading time on the first matching book and posts, but does not save.
     */
    public final void markOpened(int type, long readingTime, String sha1) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        for (BookFile bookFile : list) {
            if (bookFile.getSha1().equals(sha1)) {
                bookFile.setReadingTime(readingTime);
                break;
            }
        }
        postList(type, list);
    }

    /**
     * Only ever adds names. The author of a removed or cleared book stays listed until the
     * ViewModel is recreated. TextUtils.isEmpty skips null and empty authors, and contains keeps
     * each name once.
     */
    public final void updateAuthors() {
        Iterator it = this.allBooks.iterator();
        while (it.hasNext()) {
            String author = ((BookFile) it.next()).getAuthor();
            ArrayList<String> arrayList = this.authors;
            if (!TextUtils.isEmpty(author) && !arrayList.contains(author)) {
                arrayList.add(author);
            }
        }
        this.authorsLiveData.postValue(this.authors);
    }

    /**
     * Replaces detail with newDetail on the first book with that SHA-1, then posts and saves even
     * if none matched.
     */
    public final void updateDetail(int type, String sha1, BookFile.Detail detail, BookFile.Detail newDetail) {
        List<BookFile> list = getList(type);
        if (list == null) {
            return;
        }
        for (BookFile bookFile : list) {
            if (bookFile.getSha1().equals(sha1)) {
                bookFile.updateDetail(detail, newDetail);
                break;
            }
        }
        postList(type, list);
        AppSettings.getInstance().saveBookFiles(type, list);
    }

    /**
     * Unlike the detail methods, this does not stop at the first match. Every book with the SHA-1
     * that still lacks meta gets it. The list is posted only if one changed, and nothing is saved.
     */
    public final void addMeta(int type, ScannedMeta scannedMeta) {
        List<BookFile> list = getList(type);
        boolean changed = false;
        if (list == null) {
            return;
        }
        for (BookFile bookFile : list) {
            if (bookFile.getSha1().equals(scannedMeta.sha1) && bookFile.isHasNotMeta()) {
                bookFile.addMeta(scannedMeta.path, scannedMeta.meta);
                changed = true;
            }
        }
        if (changed) {
            postList(type, list);
        }
    }
}
