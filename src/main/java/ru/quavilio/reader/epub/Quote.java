/*
 * Holds the saved text selections for one book, keyed by its sha1, as a serializable list of
 * Detail entries. Each Detail records the quoted text, the source file, start and end offsets, an
 * optional note and a random id. Callers add entries by content, then look them up, annotate or
 * remove them by id, or query them by file and offset range.
 */
package ru.quavilio.reader.epub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@Keep
final class Quote implements Serializable {

    /**
     * Stored copies can be read back only while this value matches; changing it makes previously
     * serialized quotes unreadable.
     */
    private static final long serialVersionUID = 4004L;

    private final List<Detail> details = new ArrayList<>();
    private final String sha1;

    public Quote(@NonNull String sha1) {
        this.sha1 = sha1;
    }

    /**
     * The new Detail is compared by content, so adding the same text, file and offsets a second
     * time is ignored even though it gets a fresh id.
     */
    public void addDetail(@NonNull String text, @NonNull String file, int start, int end) {
        var detail = new Detail(start, end, 0, text, file);
        if (!details.contains(detail)) {
            details.add(detail);
        }
    }

    public void clear() {
        details.clear();
    }

    @Nullable
    public Detail findDetailById(@NonNull String id) {
        for (Detail detail : details) {
            if (detail.getId().equals(id)) {
                return detail;
            }
        }

        return null;
    }

    @NonNull
    public List<Detail> findDetailsByPage(@NonNull String file, int pageFrom, int pageTo) {
        var list = new ArrayList<Detail>();

        for (Detail detail : details) {
            if (!detail.getSourceFile().equals(file)) {
                continue;
            }

            int fileStartOffset = detail.getStartOffset();
            int fileEndOffset = detail.getEndOffset();

            // Inclusive overlap test: a detail spanning 100 to 150 is returned for the range 140
            // to 300, and also for 150 to 300, since its end equals pageFrom.
            if (fileStartOffset <= pageTo && fileEndOffset >= pageFrom) {
                list.add(detail);
            }
        }

        return list;
    }

    @NonNull
    public List<Detail> getDetails() {
        // Returns the live list, so changes made by the caller alter this quote.
        return details;
    }

    public int getDetailsCount() {
        return details.size();
    }

    public String getSha1() {
        return sha1;
    }

    public void removeDetail(@NonNull String id) {
        Iterator<Detail> iterator = details.iterator();
        while (iterator.hasNext()) {
            var detail = iterator.next();
            // Ids come from random UUIDs, so at most one entry is expected to match. The loop
            // stops at the first match, and an unknown id leaves the list unchanged.
            if (detail.getId().equals(id)) {
                iterator.remove();
                break;
            }
        }
    }

    public void updateDetailNote(@NonNull String id, @NonNull String note) {
        for (Detail detail : details) {
            if (detail.getId().equals(id)) {
                Detail.applyNote(detail, note);
                break;
            }
        }
    }

    /**
     * Two details with the same text, file and offsets are equal, whatever their generated ids.
     */
    @Keep
    public static final class Detail implements Serializable {

        private static final long serialVersionUID = 4005L;

        private final int startOffset, endOffset;
        @NonNull
        private final String text;
        /**
         * Not part of equals or hashCode, so editing a note never changes how a Detail compares in
         * the list.
         */
        private String note = "";
        /**
         * Generated once at construction. Java deserialization restores the stored value without
         * running this initializer, so ids stay stable across saves.
         */
        @NonNull
        private final String id = UUID.randomUUID().toString();
        @NonNull
        private final String sourceFile;

        // The third argument is not used.
        public Detail(int startOffset, int endOffset, int reserved, @NonNull String text, @NonNull String sourceFile) {
            this(text, sourceFile, startOffset, endOffset);
        }

        private Detail(@NonNull String text, @NonNull String sourceFile, int startOffset, int endOffset) {
            this.sourceFile = sourceFile;
            this.text = text;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        public static void applyNote(Detail detail, String note) {
            detail.setNote(note);
        }

        private void setNote(String note) {
            this.note = note;
        }

        /**
         * equals and hashCode both use the text, file and offsets, which keeps them consistent for
         * hash-based collections.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (o instanceof Detail other) {
                return startOffset == other.startOffset && endOffset == other.endOffset
                        && text.equals(other.text) && sourceFile.equals(other.sourceFile);
            }
            return false;
        }

        public int getEndOffset() {
            return endOffset;
        }

        @NonNull
        public String getId() {
            return id;
        }

        public String getNote() {
            return note;
        }

        @NonNull
        public String getSourceFile() {
            return sourceFile;
        }

        public int getStartOffset() {
            return startOffset;
        }

        @NonNull
        public String getText() {
            return text;
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, sourceFile, startOffset, endOffset);
        }
    }

}
