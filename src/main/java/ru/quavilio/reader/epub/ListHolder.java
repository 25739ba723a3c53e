package ru.quavilio.reader.epub;

public final class ListHolder
{
    public final Object owner;

    public ListHolder(final Object owner)
    {
        this.owner = owner;
    }

    public void setSelected(final int index, final boolean value)
    {
        final ReaderState reader = (ReaderState) ((TocAdapter) this.owner).nodes.get(index);
        reader.enabled = value;
    }
}
