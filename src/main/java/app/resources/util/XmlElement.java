package app.resources.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * One element of container.xml, the package file or the NCX, kept as its attribute map (rootfile,
 * manifest item, spine itemref, guide reference).
 */
public final class XmlElement {
    public final HashMap<String, String> attributes = new HashMap<>();

    public XmlElement(Node node) {
        NamedNodeMap map = node.getAttributes();
        if (map != null) {
            for (int i = 0; i < map.getLength(); i++) {
                Node attribute = map.item(i);
                attributes.put(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
    }

    // The parser is not namespace aware, so "dc:title" and "title" both give "title".
    public static String nameOf(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    public static String textOf(Node node) {
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }
}
