/*
 * Records whether the contents row at index is expanded by setting the flag on the owner adapter's
 * node.
 */
package ru.quavilio.reader.epub;

public final class TocRowListener
{
    public final Object owner;

    public TocRowListener(final Object owner)
    {
        this.owner = owner;
    }

    public void setExpanded(final int index, final boolean value)
    {
        final TocNode node = (TocNode) ((TocAdapter) this.owner).nodes.get(index);
        node.expanded = value;
    }
}
