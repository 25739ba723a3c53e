/*
 * Holds one parsed book: its sha1 and file path fixed at construction, title and author set later
 * through init, and a Content with the laid-out pages and the table of contents. The fill methods
 * clear Content's lists and copy the given elements in. The getters return those same live lists,
 * so edits through a returned list change the book. Page, TocItem and Annotation are value types
 * whose equals and hashCode cover every field. Each class carries a fixed serialVersionUID, so
 * stored objects read back only while those numbers match.
 */
package ru.quavilio.page_splitter.epub;

import android.text.Spannable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.ResponseReader;

@Keep
public class Book implements Serializable {
    private static final long serialVersionUID = 3001L;
    private final String sha1;
    private final String filepath;
    /**
     * Title and author start as empty strings, so the getters have a value before init runs.
     */
    private String title = "";
    private String author = "";

    /**
     * Final and created here. The fill methods replace the contents of its lists, not the lists
     * themselves, so a list obtained from getPages before a later fillPages shows the new pages.
     */
    private final Book.Content content = new Content();

    public Book(String sha1, String filepath) {
        this.sha1 = sha1;
        this.filepath = filepath;
    }

    /**
     * Copies the other Content's pages and table of contents into this book's own lists; the Page
     * and TocItem objects themselves are shared, not copied.
     */
    public void fillContent(Book.Content content) {
        this.content.fill(content);
    }

    /**
     * Replaces only the pages and leaves the table of contents as it was, so TocItem page indexes
     * keep pointing at positions from whatever layout built them.
     */
    public void fillPages(List<Book.Page> content) {
        this.content.fillPages(content);
    }

    public void fillToc(List<Book.TocItem> toc) {
        this.content.fillToc(toc);
    }

    @NonNull
    public String getAuthor() {
        return this.author;
    }

    @NonNull
    public String getFilepath() {
        return this.filepath;
    }

    /**
     * Throws IndexOutOfBoundsException when index is negative or not less than getPagesCount, as
     * ArrayList.get does.
     */
    public Book.Page getPage(int index) {
        return this.content.getPage(index);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Book.Page> getPages() {
        return this.content.getPages();
    }

    public int getPagesCount() {
        return this.content.getPagesCount();
    }

    @NonNull
    public String getSha1() {
        return this.sha1;
    }

    @NonNull
    public String getTitle() {
        return this.title;
    }

    public List<Book.TocItem> getToc() {
        return this.content.getToc();
    }

    public List<Book.TocItem> getTocFlatten() {
        return this.content.getTocFlatten();
    }

    /**
     * Sets both values together; changing one means passing the other again.
     */
    public void init(@NonNull String title, @NonNull String author) {
        this.title = title;
        this.author = author;
    }

    @Keep
    public static class Content implements Serializable {
        private static final long serialVersionUID = 3002L;

        private final List<Book.Page> pages;
        private final List<Book.TocItem> toc;

        /**
         * Used only for Book's own field; starts with two empty lists.
         */
        private Content() {
            this.toc = new ArrayList();
            this.pages = new ArrayList();
        }

        /**
         * Copies both lists, so later changes to the caller's lists do not reach this Content.
         */
        public Content(@NonNull List<Book.Page> pages, @NonNull List<Book.TocItem> toc) {
            this.toc = new ArrayList();
            this.pages = new ArrayList();
            this.fillPages(pages);
            this.fillToc(toc);
        }

        /**
         * Delegates to the two fill methods, so the other Content's lists are copied element by
         * element.
         */
        private void fill(Book.Content content) {
            this.fillPages(content.getPages());
            this.fillToc(content.getToc());
        }

        private void fillPages(@NonNull List<Book.Page> pages) {
            // Clearing before addAll makes each call a full replacement rather than an append; the
            // same holds for fillToc.
            this.pages.clear();
            this.pages.addAll(pages);
        }

        private void fillToc(@NonNull List<Book.TocItem> toc) {
            this.toc.clear();
            this.toc.addAll(toc);
        }

        @NonNull
        private Book.Page getPage(int index) {
            return this.pages.get(index);
        }

        @NonNull
        private List<Book.Page> getPages() {
            return this.pages;
        }

        private int getPagesCount() {
            return this.pages.size();
        }

        @NonNull
        private List<Book.TocItem> getToc() {
            return this.toc;
        }

        // top-level items, each followed by its direct children
        private List<Book.TocItem> getTocFlatten() {
            // Only one level is flattened. For a toc of A (child A1, which has its own child A1a)
            // and B, the result is A, A1, B, and A1a is left out. A fresh list is built on each
            // call.
            List<Book.TocItem> flatten = new ArrayList();
            Iterator<Book.TocItem> iterator = this.toc.iterator();

            while(iterator.hasNext()) {
                Book.TocItem item = iterator.next();
                flatten.add(item);
                flatten.addAll(item.children());
            }

            return flatten;
        }
    }

    /**
     * One laid-out page. The annotations array is stored as given, not copied. The styled content
     * is not serializable and is not written: a page read back has no content until it is split
     * again.
     */
    @Keep
    public static final class Page extends ResponseReader implements Serializable {
        private static final long serialVersionUID = 3003L;
        private final int index;
        /**
         * Both offsets are stored as given and take part in equals, hashCode and toString.
         */
        private final int startOffset;
        private final int endOffset;
        private final transient Spannable content;
        private final String sourceFile;
        private final Book.Annotation[] annotations;

        public Page(int index, @NonNull Spannable content, @NonNull Book.Annotation[] annotations, @NonNull String sourceFile, int startOffset, int endOffset) {
            super(0);
            this.index = index;
            this.content = content;
            this.annotations = annotations;
            this.sourceFile = sourceFile;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        @NonNull
        public Book.Annotation[] annotations() {
            return this.annotations;
        }

        @NonNull
        public Spannable content() {
            return this.content;
        }

        public int endOffset() {
            return this.endOffset;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof Book.Page) {
                Book.Page page = (Book.Page)object;
                // All six fields are compared. Objects.equals on the annotations arrays compares
                // references, so two pages holding equal but distinct arrays are unequal. Content
                // equality follows whatever equals the Spannable implementation has.
                if (this.index != page.index || this.startOffset != page.startOffset || this.endOffset != page.endOffset || !Objects.equals(this.content, page.content) || !Objects.equals(this.annotations, page.annotations) || !Objects.equals(this.sourceFile, page.sourceFile)) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            int index = this.index;
            int startOffset = this.startOffset;
            int endOffset = this.endOffset;
            Spannable content = this.content;
            Annotation[] annotations = this.annotations;
            String sourceFile = this.sourceFile;
            // Mixes the same six fields with factor 31, hashing the array by identity to match
            // equals; a null content, as on a page read back, hashes as 0. For index 1 and both
            // offsets 0, the inner part is (1*31+0)*31+0 = 961, and times 31 that is 29791, before
            // the content hash is added.
            return ((Objects.hashCode(content) + ((index * 31 + startOffset) * 31 + endOffset) * 31) * 31 + Objects.hashCode(annotations)) * 31 + Objects.hashCode(sourceFile);
        }

        public int index() {
            return this.index;
        }

        @NonNull
        public String sourceFile() {
            return this.sourceFile;
        }

        public int startOffset() {
            return this.startOffset;
        }

        @Override
        public final String toString() {
            int i = 0;
            // Values are listed in the same order as the names string below, because the loop
            // pairs names and values by position.
            Object[] values = {this.index, this.content, this.annotations, this.sourceFile, this.startOffset, this.endOffset};
            String[] names;
            if ("index;content;annotations;sourceFile;startOffset;endOffset".length() == 0) {
                names = new String[0];
            } else {
                // Splitting on ';' yields the six field names in order.
                names = "index;content;annotations;sourceFile;startOffset;endOffset".split(";");
            }
            StringBuilder builder = new StringBuilder();
            StringHelpers.appendClassName(Book.Page.class, builder, "[");
            for (; i < names.length; i++) {
                builder.append(names[i]);
                builder.append("=");
                // StringBuilder.append(Object) uses toString, so the annotations array prints as
                // its type and identity hash rather than its elements.
                builder.append(values[i]);
                // A separator follows every pair except the last.
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    /**
     * One table-of-contents entry: the page index it points to, its id and label, and its nested
     * entries.
     */
    @Keep
    public static final class TocItem extends ResponseReader implements Serializable {
        private static final long serialVersionUID = 3005L;
        private final int pageIndex;
        private final String id;
        private final String label;
        private final List<Book.TocItem> children;

        public TocItem(int pageIndex, @NonNull String id, @NonNull String label, @NonNull List<Book.TocItem> children) {
            super(0);
            this.pageIndex = pageIndex;
            this.id = id;
            this.label = label;
            // The children list is stored as given, not copied.
            this.children = children;
        }

        @NonNull
        public List<Book.TocItem> children() {
            return this.children;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof Book.TocItem) {
                Book.TocItem item = (Book.TocItem)object;
                // Children are compared with List.equals, which compares the nested items, and so
                // the whole subtree, recursively.
                if (this.pageIndex != item.pageIndex || !Objects.equals(this.id, item.id) || !Objects.equals(this.label, item.label) || !Objects.equals(this.children, item.children)) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            int pageIndex = this.pageIndex;
            String id = this.id;
            String label = this.label;
            List<Book.TocItem> children = this.children;
            // Uses the same four fields as equals. A pageIndex of 2 contributes 2*31 = 62 before
            // it is combined with id's hash, and the children's hash recurses through the whole
            // subtree.
            return ((Objects.hashCode(id) + pageIndex * 31) * 31 + Objects.hashCode(label)) * 31 + Objects.hashCode(children);
        }

        @NonNull
        public String id() {
            return this.id;
        }

        @NonNull
        public String label() {
            return this.label;
        }

        public int pageIndex() {
            return this.pageIndex;
        }

        @Override
        public final String toString() {
            int i = 0;
            // Values are listed in the same order as the names string, which the loop relies on.
            Object[] values = {this.pageIndex, this.id, this.label, this.children};
            String[] names;
            if ("pageIndex;id;label;children".length() == 0) {
                names = new String[0];
            } else {
                names = "pageIndex;id;label;children".split(";");
            }
            StringBuilder builder = new StringBuilder();
            StringHelpers.appendClassName(Book.TocItem.class, builder, "[");
            for (; i < names.length; i++) {
                builder.append(names[i]);
                builder.append("=");
                builder.append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    /**
     * A note with id, title and text; EpubPageSplitter hands arrays of these to each page it
     * splits.
     */
    @Keep
    public static final class Annotation extends ResponseReader implements Serializable {
        private static final long serialVersionUID = 3004L;
        private final String id;
        private final String title;
        private final String text;

        public Annotation(@NonNull String id, @NonNull String title, @NonNull String text) {
            super(0);
            this.id = id;
            this.title = title;
            this.text = text;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof Book.Annotation) {
                Book.Annotation annotation = (Book.Annotation)object;
                if (!Objects.equals(this.id, annotation.id) || !Objects.equals(this.title, annotation.title) || !Objects.equals(this.text, annotation.text)) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            String id = this.id;
            String title = this.title;
            String text = this.text;
            // Computed as (hash(id)*31 + hash(title))*31 + hash(text), over the same three fields
            // equals compares.
            return (Objects.hashCode(id) * 31 + Objects.hashCode(title)) * 31 + Objects.hashCode(text);
        }

        @NonNull
        public String id() {
            return this.id;
        }

        @NonNull
        public String text() {
            return this.text;
        }

        @NonNull
        public String title() {
            return this.title;
        }

        @Override
        public final String toString() {
            int i = 0;
            Object[] values = {this.id, this.title, this.text};
            String[] names;
            if ("id;title;text".length() == 0) {
                names = new String[0];
            } else {
                names = "id;title;text".split(";");
            }
            StringBuilder builder = new StringBuilder();
            StringHelpers.appendClassName(Book.Annotation.class, builder, "[");
            for (; i < names.length; i++) {
                builder.append(names[i]);
                builder.append("=");
                builder.append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }
}
