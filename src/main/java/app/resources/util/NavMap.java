package app.resources.util;

import java.util.ArrayList;

/**
 * The NCX navMap: top-level NavPoints in order, each with its children.
 */
public final class NavMap {
    public final ArrayList navPoints = new ArrayList();

    /**
     * Puts newPoint just before matched, in whichever list of the tree holds matched. Returns
     * false when matched is not in the tree.
     */
    public static boolean insertNavPoint(NavPoint newPoint, NavPoint matched, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            NavPoint point = (NavPoint) list.get(i);
            if (point == matched) {
                list.add(i, newPoint);
                return true;
            }
            if (insertNavPoint(newPoint, matched, point.children)) {
                return true;
            }
        }
        return false;
    }
}
