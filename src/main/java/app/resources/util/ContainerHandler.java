package app.resources.util;

import org.w3c.dom.Node;

import xml.NodeHandler;

/**
 * Reads META-INF/container.xml: keeps the first rootfile element, whose full-path names the
 * package file.
 */
public final class ContainerHandler implements NodeHandler {
    public XmlElement rootFile;

    @Override
    public boolean handleNode(Node node) {
        if (!XmlElement.nameOf(node).equals("rootfile")) {
            return false;
        }
        if (this.rootFile == null) {
            this.rootFile = new XmlElement(node);
        }
        return true;
    }
}
