/*
 * The mode fixed at construction decides the element type for every call, so passing objects of
 * another type fails with a ClassCastException at the casts.
 */
package app.resources.util;

import java.util.Comparator;

import ru.quavilio.epubreader.model.BookFile;

/**
 * The mode picks the element type. 0 sorts NavPoints by ascending playOrder. 1 sorts byte arrays.
 * 2 sorts Strings longest first. Any other mode delegates to BookFile.compareLastModified.
 */
public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int b;
        int mode = this.mode;
        if (mode == 0) {
            NavPoint navPoint = (NavPoint) obj;
            NavPoint navPoint2 = (NavPoint) obj2;
            // Integer.compare cannot overflow the way a subtraction could with extreme playOrder
            // values. Equal playOrders give 0, so ties keep their input order under a stable sort.
            return Integer.compare(navPoint.playOrder, navPoint2.playOrder);
        } else if (mode == 1) {
            byte[] left = (byte[]) obj;
            byte[] right = (byte[]) obj2;
            if (left.length != right.length) {
                // Length decides first: any shorter array sorts before any longer one, so {9}
                // comes before {1, 1}. Both lengths are non-negative, so the difference cannot
                // overflow.
                return left.length - right.length;
            }
            for (int i = 0; i < left.length; i++) {
                byte b2 = left[i];
                byte b3 = right[i];
                if (b2 != b3) {
                    // Bytes compare as signed values: 0x80 is -128, so {(byte)0x80} sorts before
                    // {0x01}.
                    b = b2 - b3;
                    return b;
                }
            }
            return 0;
        } else if (mode == 2) {
            String first = (String) obj;
            // The reversed subtraction puts longer strings first, so "abc" comes before "ab".
            // Equal lengths compare as 0 whatever the text is.
            b = ((String) obj2).length() - first.length();
            return b;
        } else {
            BookFile.Detail file1 = (BookFile.Detail) obj;
            BookFile.Detail file2 = (BookFile.Detail) obj2;
            return BookFile.compareLastModified(file1, file2);
        }
    }
}
