/*
 * Holds one table-of-contents entry and its nested children, and bases equality only on content
 * source and play order.
 */
package app.resources.util;

import java.util.Objects;

import java.util.ArrayList;

public final class NavPoint {
    public String contentSource, id;
    public int playOrder;
    public String navLabel;
    /**
     * The list is raw. readEpub reads its elements as NavPoints and only looks one level deep.
     */
    public final ArrayList children = new ArrayList();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavPoint)) {
            return false;
        }
        final NavPoint otherNavPoint = (NavPoint) other;
        // id and navLabel are ignored, so two entries with the same source and playOrder but
        // different labels are equal.
        return Objects.equals(this.contentSource, otherNavPoint.contentSource) && this.playOrder == otherNavPoint.playOrder;
    }

    @Override
    public final int hashCode() {
        // The null slot still goes into the hash. Equal objects share contentSource and playOrder,
        // so their hashes always match.
        return Objects.hash(contentSource, null, playOrder);
    }

    @Override
    public final String toString() {
        return "NavPoint: id - "
                + this.id
                + " | playOrder - "
                + this.playOrder
                + " | navLabel - "
                + this.navLabel
                + " | contentSource - "
                + this.contentSource ;
    }
}
