/*
 * Groups the stored copies of one book under a single sha1 key: each Detail pairs a file path with
 * a list of key/value metadata, and BookFile keeps a sorted list of Details with unique paths.
 * Adding or replacing a Detail rejects duplicate paths and re-sorts the list, so index 0 is the
 * first entry in SortComparator(3) order, and the no-argument getters read that entry. Indexed
 * getters return "" or 0 for an empty list or a bad index instead of throwing. Size, modification
 * time and existence come from the file system on each call, so results change as files change.
 */
package ru.quavilio.epubreader.model;

import app.resources.util.SortComparator;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Objects;

import fileutil.FileHelpers;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Keep
public class BookFile implements Serializable {
    /**
     * One file path and its metadata; two Details are equal exactly when their paths are equal,
     * whatever their metadata.
     */
    @Keep
    public static class Detail implements Serializable {

        private final static long serialVersionUID = 1002L;

        private List<BookMetaData> meta = null;
        private final String filepath;

        public static void applyMeta(final Detail detail, final List<BookMetaData> bookMetaData) {
            detail.addMeta(bookMetaData);
        }

        /**
         * A null list leaves the current metadata untouched, while an empty list clears it.
         * Entries are copied into this Detail's own list, so later changes to the caller's list do
         * not reach it, though the BookMetaData objects themselves are shared.
         */
        private void addMeta(final List<BookMetaData> bookMetaData) {
            if (bookMetaData == null) return;
            if (meta == null) meta = new ArrayList<>();
            if (!meta.isEmpty()) meta.clear();
            meta.addAll(bookMetaData);
        }

        public static String authorOf(final Detail detail) {
            return detail.getAuthor();
        }

        public static String descriptionOf(final Detail detail) {
            return detail.getDescription();
        }

        public static Detail copy(final Detail detail) {
            return new Detail(detail);
        }

        public static String keywordsOf(final Detail detail) {
            return detail.getKeywords();
        }

        public static String languageOf(final Detail detail) {
            return detail.getLanguage();
        }

        public static String metaOf(final String key, final Detail detail) {
            return detail.getMeta(key);
        }

        public static String titleOf(final Detail detail) {
            return detail.getTitle();
        }

        public static boolean metaEmptyOf(final Detail detail) {
            return detail.isMetaEmpty();
        }

        public static boolean metaNotEmptyOf(final Detail detail) {
            return detail.isMetaNotEmpty();
        }

        private String getAuthor() {
            return getMeta("author");
        }

        private String getDescription() {
            return getMeta("description");
        }

        private String getKeywords() {
            return getMeta("subjects");
        }

        private String getLanguage() {
            return getMeta("language");
        }

        /**
         * Linear scan where the first entry with a matching key wins; a missing list or key gives
         * "" rather than null, so callers can tell neither case from a stored empty value.
         */
        private String getMeta(final String key) {
            if (meta == null || meta.isEmpty()) return "";
            for (BookMetaData bookMetaData : meta) {
                if (bookMetaData.getKey().equals(key)) return bookMetaData.getValue();
            }
            return "";
        }

        private String getTitle() {
            return getMeta("title");
        }

        private boolean isMetaEmpty() {
            return meta == null || meta.isEmpty();
        }

        private boolean isMetaNotEmpty() {
            return meta != null && !meta.isEmpty();
        }

        /**
         * Equality and hash use only filepath, which lets BookFile.addDetail and removeDetail find
         * a Detail by path using any instance with that path.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof Detail) {
                Detail other = (Detail) obj;
                return Objects.equals(this.filepath, other.filepath);
            }
            return false;
        }

        public String getFilepath() {
            return filepath;
        }

        @Override
        public int hashCode() {
            return Objects.hash(filepath);
        }

        private Detail(final String path) {
            filepath = path;
        }

        /**
         * The int argument is never read; it only gives the public constructor a different
         * signature from the private one it delegates to.
         */
        public Detail(final String path, final int ignore) {
            this(path);
        }

        private Detail(final String path, final List<BookMetaData> metaData) {
            filepath = path;
            addMeta(metaData);
        }

        public Detail(final String path, final List<BookMetaData> metaData, final int ignore) {
            this(path, metaData);
        }

        /**
         * Copies the path and builds a new metadata list through addMeta, so metadata added to the
         * copy later does not change the original.
         */
        private Detail(final Detail other) {
            filepath = other.filepath;
            addMeta(other.meta);
        }

        /**
         * Keeps the other Detail's metadata but attaches it to a new path, which suits a file that
         * was moved or renamed.
         */
        public Detail(final String path, final Detail other) {
            filepath = path;
            addMeta(other.meta);
        }
    }

    private final static long serialVersionUID = 1001L;
    private final String sha1;
    private long readingTime;
    private final List<Detail> details = new ArrayList<>();

    /**
     * Orders two Details by file modification time, oldest first; a missing file reports 0 from
     * File.lastModified and so sorts before every existing file.
     */
    public static int compareLastModified(Detail o1, Detail o2) {
        final String file1Path = o1.getFilepath();
        final String file2Path = o2.getFilepath();
        final File file1 = new File(file1Path);
        final File file2 = new File(file2Path);
        return Long.compare(file1.lastModified(), file2.lastModified());
    }

    public static BookFile copy(BookFile bookFile) {
        return new BookFile(bookFile);
    }

    /**
     * Turns an out-of-range or negative index into null, which every indexed getter then maps to
     * "" or 0.
     */
    private Detail getDetail(final int index) {
        try {
            return details.get(index);
        } catch (IndexOutOfBoundsException ignore) {
            return null;
        }
    }

    private void sortDetails() {
        Collections.sort(details, new SortComparator(3));
    }

    public boolean addDetail(final String filepath) {
        return addDetail(new Detail(filepath, 0));
    }

    public boolean addDetail(String filepath, List<BookMetaData> bookMetaData) {
        return addDetail(new Detail(filepath, bookMetaData, 0));
    }

    /**
     * The local variable named details shadows the field but holds a single Detail.
     */
    public void addMeta(final int index, final List<BookMetaData> bookMetaData) {
        if (details.isEmpty()) return;
        Detail details = getDetail(index);
        if (details == null) return;
        Detail.applyMeta(details, bookMetaData);
    }

    public void addMeta(final String filepath, final List<BookMetaData> bookMetaData) {
        if (details.isEmpty()) return;
        Detail detail = getDetail(filepath);
        if (detail == null) return;
        Detail.applyMeta(detail, bookMetaData);
    }

    /**
     * Drops every Detail whose file is missing or zero bytes long. Removing through the iterator
     * avoids the ConcurrentModificationException that calling list.remove inside the for-each loop
     * would raise.
     */
    public void checkCorruptedFiles() {
        Iterator<Detail> detailsIterator = details.iterator();
        while (detailsIterator.hasNext()) {
            final Detail detail = detailsIterator.next();
            final String filepath = detail.getFilepath();
            final File file = new File(filepath);
            if (!file.exists() || file.length() == 0L) detailsIterator.remove();
        }
    }

    /**
     * Shallow copy: the new list holds the same Detail objects, so applyMeta on a Detail of the
     * copy also changes the original.
     */
    private BookFile(final BookFile other) {
        this.sha1 = other.sha1;
        this.readingTime = other.readingTime;
        this.details.addAll(other.details);
    }

    public BookFile(final String sha1Key) {
        sha1 = sha1Key;
    }

    /**
     * Compares the sha1 and the Detail lists in order; Details match by path only, so two
     * BookFiles whose paths differ only in metadata are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof BookFile) {
            BookFile other = (BookFile) obj;
            return Objects.equals(this.sha1, other.sha1) && this.details.equals(other.details);
        }
        return false;
    }

    /**
     * Returns false and changes nothing when a Detail with the same path is already present;
     * otherwise the list is sorted again so index-based getters stay consistent.
     */
    public boolean addDetail(final Detail detail) {
        if (details.contains(detail)) return false;
        details.add(detail);
        sortDetails();
        return true;
    }

    public boolean findPath(final String path) {
        boolean isFound = false;
        for (Detail detail : details) {
            if (detail.getFilepath().equals(path)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    public List<String> getAllPaths() {
        if (details.isEmpty()) return new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        for (Detail detail : details) {
            paths.add(detail.getFilepath());
        }
        return paths;
    }

    public String getAuthor() {
        return getAuthor(0);
    }

    public String getDescription() {
        return getDescription(0);
    }

    /**
     * Returns the live list, so changes made through it skip the duplicate check and the
     * re-sorting done by addDetail.
     */
    public List<Detail> getDetails() {
        return details;
    }

    public int getDetailsCount() {
        return details.size();
    }

    public String getExt() {
        return getExt(0);
    }

    public String getFilename() {
        return getFilename(0);
    }

    public String getFirstPath() {
        return getPath(0);
    }

    public String getKeywords() {
        return getKeywords(0);
    }

    public String getLanguage() {
        return getLanguage(0);
    }

    /**
     * Returns the newest modification time across all paths; for example, files at 100 and 250
     * give 250, and missing files contribute 0.
     */
    public long getLastModified() {
        if (details.isEmpty()) return 0L;
        long lastModified = 0;
        for (Detail detail : details) {
            final String filepath = detail.getFilepath();
            final long currentLastModified = new File(filepath).lastModified();
            if (lastModified < currentLastModified) lastModified = currentLastModified;
        }
        return lastModified;
    }

    public String getMeta(final int index, final String key) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return Detail.metaOf(key, detail);
    }

    /**
     * Builds a new formatter on each call, using a 24-hour pattern of day-month-year then
     * hour:minute:second and the device's default locale. A missing file gives "" rather than the
     * epoch date.
     */
    public String getModifiedDateString(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        final String filepath = detail.getFilepath();
        final File file = new File(filepath);
        if (!file.exists()) return "";
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(file.lastModified()));
    }

    public String getPath(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return detail.getFilepath();
    }

    public long getReadingTime() {
        return readingTime;
    }

    public String getSha1() {
        return sha1;
    }

    public long getSize() {
        return getSize(0);
    }

    public String getTitle() {
        return getTitle(0);
    }

    /**
     * Objects.hash of one value is 31 plus its hash, so the result depends on the same sha1 and
     * ordered path list that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sha1) + Objects.hash(details);
    }

    public boolean isEmptyDetails() {
        return details.isEmpty();
    }

    /**
     * True as soon as one Detail has no metadata, which flags the book for metadata loading; an
     * empty Detail list gives false.
     */
    public boolean isHasNotMeta() {
        boolean is = false;
        for (Detail detail : details) {
            if (Detail.metaEmptyOf(detail)) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * True when FileHelpers finds no preview file for this sha1 or the file it returns does not
     * exist.
     */
    public boolean isHasNotPreview() {
        final File preview = FileHelpers.getPreviewFile(sha1);
        return preview == null || !preview.exists();
    }

    public boolean isHasPreview() {
        final File preview = FileHelpers.getPreviewFile(sha1);
        return preview != null && preview.exists();
    }

    /**
     * An empty list or a bad index gives false here and in isMetaNotEmpty, so both can be false at
     * once.
     */
    public boolean isMetaEmpty(int index) {
        if (details.isEmpty()) return false;
        Detail detail = getDetail(index);
        if (detail == null) return false;
        return Detail.metaEmptyOf(detail);
    }

    public boolean isMetaNotEmpty(final int index) {
        if (details.isEmpty()) return false;
        Detail detail = getDetail(index);
        if (detail == null) return false;
        return Detail.metaNotEmptyOf(detail);
    }

    /**
     * Matches by path through Detail.equals; removal keeps the remaining order, so no re-sort is
     * needed.
     */
    public void removeDetail(final Detail detail) {
        if (!details.contains(detail)) return;
        details.remove(detail);
    }

    public void setReadingTime(final long val) {
        readingTime = val;
    }

    /**
     * Does nothing unless oldDetail's path is present. The new Detail is appended, then the list
     * is sorted again, because a new path may belong at a different position.
     */
    public void updateDetail(final Detail oldDetail, final Detail newDetail) {
        if (!details.contains(oldDetail)) return;
        details.remove(oldDetail);
        details.add(newDetail);
        sortDetails();
    }

    /**
     * Updates only the first Detail with an exactly equal path string and ignores a path that is
     * not present.
     */
    public void updateMeta(final String filepath, final List<BookMetaData> bookMetaData) {
        for (Detail detail : details) {
            if (detail.getFilepath().equals(filepath)) {
                Detail.applyMeta(detail, bookMetaData);
                break;
            }
        }
    }

    private Detail getDetail(final String filepath) {
        for (Detail detail : details) {
            if (detail.getFilepath().equals(filepath)) return detail;
        }
        return null;
    }

    public String getAuthor(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return Detail.authorOf(detail);
    }

    public String getDescription(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return Detail.descriptionOf(detail);
    }

    public String getExt(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        final String filepath = detail.getFilepath();
        return FileHelpers.getExtension(filepath);
    }

    /**
     * Cuts the name at its last dot: "book.v2.epub" gives "book.v2", and ".hidden" gives ""
     * because the dot is at position 0.
     */
    public String getFilename(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        final String filepath = detail.getFilepath();
        final File file = new File(filepath);
        final String filename = file.getName();
        return filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
    }

    public String getKeywords(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return Detail.keywordsOf(detail);
    }

    public String getLanguage(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        return Detail.languageOf(detail);
    }

    public long getSize(final int index) {
        if (details.isEmpty()) return 0L;
        Detail detail = getDetail(index);
        if (detail == null) return 0L;
        final String filepath = detail.getFilepath();
        final File file = new File(filepath);
        return file.length();
    }

    /**
     * Uses the stored title when it is non-empty, and otherwise the file name without its last
     * extension, so a book with no metadata still shows a label.
     */
    public String getTitle(final int index) {
        if (details.isEmpty()) return "";
        Detail detail = getDetail(index);
        if (detail == null) return "";
        String title = Detail.titleOf(detail);
        if (TextUtils.isEmpty(title)) {
            final String filepath = detail.getFilepath();
            final File file = new File(filepath);
            final String filename = file.getName();
            title = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
        }
        return title;
    }

    /**
     * Unlike getLastModified(), this reads a single Detail; a missing file yields 0 from
     * File.lastModified.
     */
    public long getLastModified(final int index) {
        if (details.isEmpty()) return 0L;
        Detail detail = getDetail(index);
        if (detail == null) return 0L;
        final String filepath = detail.getFilepath();
        final File file = new File(filepath);
        return file.lastModified();
    }
}
