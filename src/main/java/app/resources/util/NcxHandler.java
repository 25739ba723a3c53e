/*
 * Turns the NCX navMap into a tree of NavPoints: handleNode ignores every element but navMap and,
 * on finding it, reads its whole subtree through readNavPoints, which recurses once per nesting
 * level.
 */
package app.resources.util;

import org.w3c.dom.Node;

import java.util.ArrayList;

import links.HrefUtils;
import xml.NodeHandler;

/**
 * Reads the NCX table of contents: the navMap becomes a tree of NavPoints. contentSource keeps
 * only the file name part of content@src, normalized by HrefUtils (so "Text/ch1.xhtml#s2" gives
 * "ch1.xhtml%23s2").
 */
public final class NcxHandler implements NodeHandler {
    public final NavMap navMap = new NavMap();

    @Override
    public boolean handleNode(Node node) {
        if (!XmlElement.nameOf(node).equals("navMap")) {
            return false;
        }
        readNavPoints(node, navMap.navPoints);
        return true;
    }

    /**
     * Only direct navPoint children of parent are read; text, comments and other elements are
     * skipped, and each point's children are filled before it is appended, so list order follows
     * document order.
     */
    public static void readNavPoints(Node parent, ArrayList list) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE || !XmlElement.nameOf(child).equals("navPoint")) {
                continue;
            }
            NavPoint navPoint = new NavPoint();
            XmlElement element = new XmlElement(child);
            navPoint.id = element.attributes.get("id");
            // A missing playOrder parses as 0; a non-numeric one leaves the field at its initial
            // value.
            try {
                navPoint.playOrder = Integer.parseInt(element.attributes.getOrDefault("playOrder", "0").trim());
            } catch (NumberFormatException ignored) {
            }
            for (Node part = child.getFirstChild(); part != null; part = part.getNextSibling()) {
                if (part.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = XmlElement.nameOf(part);
                // Only the first navLabel and the first content element of a point are used.
                if (name.equals("navLabel") && navPoint.navLabel == null) {
                    navPoint.navLabel = XmlElement.textOf(part);
                } else if (name.equals("content") && navPoint.contentSource == null) {
                    String src = new XmlElement(part).attributes.get("src");
                    if (src != null) {
                        // With no '/' in src, lastIndexOf gives -1 and the whole value is kept.
                        navPoint.contentSource = HrefUtils.normalize(src.substring(src.lastIndexOf('/') + 1));
                    }
                }
            }
            readNavPoints(child, navPoint.children);
            list.add(navPoint);
        }
    }
}
