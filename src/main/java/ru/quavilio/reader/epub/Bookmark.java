/*
 * Holds the saved positions for one book, keyed by a sha1 string, as a list of Details that each
 * carry a title, a source file and a character offset. Details are created only through addDetail,
 * which skips a position that is already present. Each Detail gets a random UUID, and the find,
 * update and remove methods look it up by that id.
 */
package ru.quavilio.reader.epub;

import androidx.annotation.Keep;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@Keep
final class Bookmark implements Serializable
{

    private static final long serialVersionUID = 4002;

    private final String sha1;
    private final List<Detail> details;

    public Bookmark(String sha1)
    {
        this.sha1 = sha1;
        this.details = new ArrayList<>();
    }

    /**
     * A Detail equal by source file and offset to an existing one is not added, even with a
     * different title, and its fresh id is discarded.
     */
    public void addDetail(String title, String sourceFile, int offset)
    {
        Detail detail = new Detail(title, sourceFile, offset);
        if (!details.contains(detail))
        {
            details.add(detail);
        }
    }

    public void clear()
    {
        details.clear();
    }

    public Detail findDetailById(String id)
    {
        for (Detail detail: details)
        {
            if (detail.getId().equals(id))
            {
                return detail;
            }
        }
        return null;
    }

    /**
     * Returns the first detail in file href whose offset lies in from..to, both ends included, or
     * null if none does.
     */
    public Detail findDetailByPage(String href, int from, int to)
    {
        for (Detail detail: details)
        {
            if (detail.getSourceFile().equals(href))
            {
                int detailOffset = detail.getOffset();
                if (detailOffset >= from && detailOffset <= to)
                {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it change this bookmark.
     */
    public List<Detail> getDetails()
    {
        return details;
    }

    public int getDetailsCount()
    {
        return details.size();
    }

    public String getSha1()
    {
        return sha1;
    }

    /**
     * Stops after the first match; ids are random UUIDs, so a single match is expected.
     */
    public void removeDetail(String id)
    {
        Iterator<Detail> i = details.iterator();
        while (i.hasNext())
        {
            Detail detail = i.next();
            if (detail.getId().equals(id))
            {
                i.remove();
                break;
            }
        }
    }

    public void updateDetailTitle(String id, String title)
    {
        for (Detail detail: details)
        {
            if (detail.getId().equals(id))
            {
                detail.setTitle(title);
                break;
            }
        }
    }

    @Keep
    public static final class Detail implements Serializable
    {

        private static final long serialVersionUID = 4003;

        private String title;
        private final String id;
        private final String sourceFile;
        private final int offset;

        private Detail(String title, String sourceFile, int offset)
        {
            id = UUID.randomUUID().toString();
            this.sourceFile = sourceFile;
            this.title = title;
            this.offset = offset;
        }

        private void setTitle(String title)
        {
            this.title = title;
        }

        /**
         * Equality and hashCode ignore id and title, so two details at the same file and offset
         * count as the same position.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o instanceof Detail)
            {
                Detail d = (Detail) o;
                return offset == d.offset && Objects.equals(sourceFile, d.sourceFile);
            }
            return false;
        }

        public String getId()
        {
            return id;
        }

        public int getOffset()
        {
            return offset;
        }

        public String getSourceFile()
        {
            return sourceFile;
        }

        public String getTitle()
        {
            return title;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(sourceFile, offset);
        }

    }

}
