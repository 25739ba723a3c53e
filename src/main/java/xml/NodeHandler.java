package xml;

import org.w3c.dom.Node;

/**
 * Receives the element nodes of a DOM walk (EpubParser.visitNodes). Returning true stops the whole
 * walk and skips the node's children.
 */
public interface NodeHandler {
    boolean handleNode(Node node);

    static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
