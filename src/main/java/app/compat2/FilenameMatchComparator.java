/*
 * The mode picks one of two uses, and subject is cast to match it. Mode 0 ranks BookFile entries
 * against a query string held in subject. Any other mode orders MaterialButton views of the toggle
 * group held in subject. For files, the earlier query match ranks first. Ties fall back to the
 * names with the first query-length characters dropped, then to the text before each match.
 */
package app.compat2;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import ru.quavilio.epubreader.model.BookFile;

import checks.Checks;

import text.TextHelper;

public final class FilenameMatchComparator implements Comparator {
    public final int mode;
    public final Object subject;

    public FilenameMatchComparator(int mode, Object subject) {
        this.mode = mode;
        this.subject = subject;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                BookFile t1 = (BookFile) first;
                BookFile t2 = (BookFile) second;
                int i;
                Checks.checkParameterNotNull("bookFile1", t1);
                Checks.checkParameterNotNull("bookFile2", t2);
                String filename = t1.getFilename();
                Checks.checkExpressionNotNull("getFilename(...)", filename);
                String filename2 = t2.getFilename();
                Checks.checkExpressionNotNull("getFilename(...)", filename2);
                String query = (String) this.subject;
                // Whichever match position is smaller sorts first.
                int matchIndex = TextHelper.indexOf(filename, 2, query, true);
                int matchIndex2 = TextHelper.indexOf(filename2, 2, query, true);
                // length is the name length minus the query length, so substring(filename.length()
                // - length) equals substring(query.length()). For example, query "ab" and name
                // "xabc" give length 2 and the tail "bc".
                int length = filename.length() - query.length();
                int length2 = filename2.length() - query.length();
                if (matchIndex < matchIndex2) {
                    i = -1;
                } else {
                    i = matchIndex == matchIndex2 ? 0 : 1;
                }
                if (i == 0) {
                    // If the query is longer than a name, length is negative and the start index
                    // passes the end. The substring throws, and the catch treats the pair as
                    // equal.
                    try {
                        String strSubstring = filename.substring(filename.length() - length);
                        Checks.checkExpressionNotNull("substring(...)", strSubstring);
                        String strSubstring2 = filename2.substring(filename2.length() - length2);
                        Checks.checkExpressionNotNull("substring(...)", strSubstring2);
                        i = strSubstring.compareToIgnoreCase(strSubstring2);
                    } catch (StringIndexOutOfBoundsException unused) {
                        i = 0;
                    }
                }
                // The last tie-break compares the text before each match. A match index that is
                // negative or beyond the name throws, and the tie result 0 is returned.
                if (i == 0) {
                    try {
                        String strSubstring3 = filename.substring(0, matchIndex);
                        Checks.checkExpressionNotNull("substring(...)", strSubstring3);
                        String strSubstring4 = filename2.substring(0, matchIndex2);
                        Checks.checkExpressionNotNull("substring(...)", strSubstring4);
                        return strSubstring3.compareToIgnoreCase(strSubstring4);
                    } catch (StringIndexOutOfBoundsException unused2) {
                        return i;
                    }
                }
                return i;
            }
            default: {
                MaterialButton button = (MaterialButton) first;
                MaterialButton button2 = (MaterialButton) second;
                // Buttons order unchecked first, then unpressed before pressed, then by
                // position in the group.
                int compareTo = Boolean.valueOf(button.isChecked())
                        .compareTo(Boolean.valueOf(button2.isChecked()));
                if (compareTo == 0) {
                    compareTo = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
                    if (compareTo == 0) {
                        // indexOfChild returns -1 for a button that is not in the group, so such a
                        // button sorts ahead of the group's members when all else ties.
                        ViewGroup group = (MaterialButtonToggleGroup) this.subject;
                        compareTo = Integer.valueOf(group.indexOfChild(button))
                                .compareTo(Integer.valueOf(group.indexOfChild(button2)));
                    }
                }
                return compareTo;
            }
        }
    }
}
