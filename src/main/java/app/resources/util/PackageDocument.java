/*
 * Collects a package file's contents as each node of the walk is handed in. Manifest items, spine
 * itemrefs and guide references become XmlElement attribute maps, a cover meta sets
 * metadata.value, and Dublin Core elements fill the Metadata strings. handleNode returns false for
 * every node and keeps its results only in these fields, so they are complete only once the walk
 * has passed every node.
 */
package app.resources.util;

import org.w3c.dom.Node;

import java.util.ArrayList;

import xml.NodeHandler;

/**
 * The package (.opf) file: Dublin Core metadata with the cover id, the manifest items, the spine
 * itemrefs in reading order and the guide references. Filled node by node during the walk.
 */
public final class PackageDocument implements NodeHandler {
    public final Metadata metadata = new Metadata();
    public final Items manifest = new Items();
    public final Spine spine = new Spine();
    public final Items guide = new Items();

    /**
     * Strings start empty rather than null, so a book missing an element yields "" and the
     * first-value checks below can use isEmpty.
     */
    public static final class Metadata {
        // cover image id from <meta name="cover" content="..."/>
        public String value;
        public String title = "";
        public String author = "";
        public String language = "";
        public String identifier = "";
        public String contributor = "";
        public String publisher = "";
        public final ArrayList<String> subjects = new ArrayList<>();
        public String description = "";
        public String date = "";
        public String type = "";
        public String format = "";
        public String source = "";
        public String relation = "";
        public String rights = "";
    }

    public static final class Items {
        public final ArrayList<XmlElement> items = new ArrayList<>();
    }

    public static final class Spine {
        public final ArrayList<XmlElement> itemRefs = new ArrayList<>();
    }

    @Override
    public boolean handleNode(Node node) {
        String name = XmlElement.nameOf(node);
        switch (name) {
            // These four names match anywhere in the document, whatever their parent, and nameOf
            // drops any prefix, so "opf:item" counts too.
            case "item":
                manifest.items.add(new XmlElement(node));
                return false;
            case "itemref":
                spine.itemRefs.add(new XmlElement(node));
                return false;
            case "reference":
                guide.items.add(new XmlElement(node));
                return false;
            case "meta":
                XmlElement meta = new XmlElement(node);
                // Every cover meta overwrites the previous one, so the last one in document order
                // is kept.
                if ("cover".equals(meta.attributes.get("name"))) {
                    metadata.value = meta.attributes.get("content");
                }
                return false;
            default:
                break;
        }
        // Other elements count as metadata only when their direct parent is named metadata; a
        // title nested deeper or placed elsewhere is ignored.
        Node parent = node.getParentNode();
        if (parent == null || !XmlElement.nameOf(parent).equals("metadata")) {
            return false;
        }
        String text = XmlElement.textOf(node);
        // The first value of a repeated element wins (the first creator is the author).
        switch (name) {
            // A first value that trims to empty does not block a later one, since the field is
            // still empty afterwards.
            case "title": if (metadata.title.isEmpty()) metadata.title = text; break;
            case "creator": if (metadata.author.isEmpty()) metadata.author = text; break;
            case "language": if (metadata.language.isEmpty()) metadata.language = text; break;
            case "identifier": if (metadata.identifier.isEmpty()) metadata.identifier = text; break;
            case "contributor": if (metadata.contributor.isEmpty()) metadata.contributor = text; break;
            case "publisher": if (metadata.publisher.isEmpty()) metadata.publisher = text; break;
            // Every non-empty subject is kept, in document order.
            case "subject": if (!text.isEmpty()) metadata.subjects.add(text); break;
            case "description": if (metadata.description.isEmpty()) metadata.description = text; break;
            case "date": if (metadata.date.isEmpty()) metadata.date = text; break;
            case "type": if (metadata.type.isEmpty()) metadata.type = text; break;
            case "format": if (metadata.format.isEmpty()) metadata.format = text; break;
            case "source": if (metadata.source.isEmpty()) metadata.source = text; break;
            case "relation": if (metadata.relation.isEmpty()) metadata.relation = text; break;
            case "rights": if (metadata.rights.isEmpty()) metadata.rights = text; break;
            default: break;
        }
        return false;
    }
}
