/*
 * Orders BookFile entries by the one field picked by the SortMode ordinal: no order,
 * case-insensitive filename, size, last-modified time or reading time. The raw result is
 * multiplied by the sign carried by the SortOrder, so a negative sign reverses the order. Both
 * settings are fixed in the constructor.
 */
package app.compat2;

import java.util.Comparator;

import kotlin.NoWhenBranchMatchedException;

import ru.quavilio.epubreader.adapter.SortOrder;
import ru.quavilio.epubreader.adapter.SortMode;
import ru.quavilio.epubreader.model.BookFile;

import checks.Checks;

public final class BookFileComparator implements Comparator<BookFile> {

    public final SortMode sortField;

    public final SortOrder sortDirection;

    public BookFileComparator(SortMode sortField, SortOrder sortDirection) {
        this.sortField = sortField;
        this.sortDirection = sortDirection;
    }

    @Override
    public final int compare(BookFile bookFile1, BookFile bookFile2) {
        Checks.checkParameterNotNull("bookFile1", bookFile1);
        Checks.checkParameterNotNull("bookFile2", bookFile2);
        int i = 0;
        // The switch uses the ordinal, so reordering the SortMode constants changes which field is
        // compared. An ordinal outside 0 to 4 throws NoWhenBranchMatchedException.
        switch (this.sortField.ordinal()) {
            case 0:
                // Ordinal 0 makes every pair equal, so a stable sort keeps the existing order.
                i = 0;
                break;
            case 1:
                String filename = bookFile1.getFilename();
                Checks.checkExpressionNotNull("getFilename(...)", filename);
                String filename2 = bookFile2.getFilename();
                Checks.checkExpressionNotNull("getFilename(...)", filename2);
                i = filename.compareToIgnoreCase(filename2);
                break;
            case 2:
                long size = bookFile1.getSize();
                long size2 = bookFile2.getSize();
                // An explicit three-way test yields only -1, 0 or 1. For example, sizes 10 and 3
                // give 1.
                i = size < size2 ? -1 : size == size2 ? 0 : 1;
                break;
            case 3:
                long lastModified = bookFile1.getLastModified();
                long lastModified2 = bookFile2.getLastModified();
                i = lastModified < lastModified2 ? -1 : lastModified == lastModified2 ? 0 : 1;
                break;
            case 4:
                long readingTime = bookFile1.getReadingTime();
                long readingTime2 = bookFile2.getReadingTime();
                i = readingTime < readingTime2 ? -1 : readingTime == readingTime2 ? 0 : 1;
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }
        // For example, "a.epub" against "B.epub" gives a negative value; with a negative sign it
        // becomes positive and the pair swaps.
        return sortDirection.sign * i;
    }
}
