/*
 * Turns an EPUB archive into HTML sections. Spine entries are resolved through the package
 * manifest to archive entry names, read as UTF-8 text and parsed with jsoup. Images are inlined as
 * base64 data URIs, and the result is cut into Section chunks collected in splitChunks, while
 * notes files become one notes section or Book.Annotation records. The book object supplies the
 * archive path (primary), the package document with spine and manifest (quaternary) and the array
 * of archive entry names (senary). Entry text is cached by name and failed image sources are
 * remembered for the life of the instance, and processChapter and collectNotes append to shared
 * lists, so the order of their calls is the order of the results.
 */
package ru.quavilio.page_splitter.epub;

import app.resources.util.ComponentFactory;
import app.resources.util.PackageDocument;
import app.resources.util.XmlElement;
import app.singleton.CommonUtils;
import app.support.IntentCompat;
import app.support.Section;
import app.support.TextLayoutHelper;
import errors.EpubParseException;
import listener.ProgressListener;

import android.os.Build;
import android.util.Base64;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/**
 * Instances hold state: the cache and the three result lists only grow and are not cleared
 * anywhere in this class.
 */
public final class EpubBookParser {
    /**
     * Maps an archive entry name to the cleaned text built by readEntryText, so an entry read
     * successfully once is not read from the zip again by either processChapter or collectNotes.
     */
    public final HashMap contentCache = new HashMap();
    /**
     * Read through casts: primary as the zip file path, quaternary as the PackageDocument, senary
     * as the String array of entry names.
     */
    public final ComponentFactory book;

    public ProgressListener progressListener;
    /**
     * Image src values whose load failed; a later img with the same src is blanked without
     * touching the archive.
     */
    public final ArrayList failedImages = new ArrayList();
    /**
     * Sections appended by addChapter, in the order chapters are processed.
     */
    public final ArrayList splitChunks = new ArrayList();
    /**
     * Annotations appended by collectNotes, in spine order and then document order.
     */
    public final ArrayList annotations = new ArrayList();

    public EpubBookParser(ComponentFactory epubBook) {
        this.book = epubBook;
    }

    /**
     * OutOfMemoryError while parsing is rethrown as EpubParseException so callers handle it like any
     * other bad book.
     */
    public static Element parseHtml(String html) throws EpubParseException {
        try {
            // With an empty base URI, relative href and src values stay exactly as written.
            Document doc = Parser.parse(html, "");
            // Pretty printing is off so the later html() and outerHtml() calls give back the
            // markup without inserted line breaks and indentation.
            doc.outputSettings().prettyPrint(false);
            // Only the body is returned; whatever jsoup puts into the head is dropped.
            return doc.body();
        } catch (OutOfMemoryError e) {
            throw new EpubParseException("Out of memory", e);
        }
    }

    // Flattens blockquotes nested inside a blockquote into their outer blockquote
    public static void mergeBlockquotes(Element div) {
        // A copy of the element children is walked, so text sitting directly in div is never
        // visited.
        Elements children = new Elements(div.children());

        for (Element child : children) {
            // Only divs are descended into; a blockquote inside another container such as section
            // is not flattened.
            if (child.nameIs("div")) {
                mergeBlockquotes(child);
            } else if (child.nameIs("blockquote")) {
                // The collected list holds the blockquote and all its descendants in document
                // order and is taken before any unwrap, so removing nodes does not change what the
                // loop visits.
                Elements blockquotes = Collector.collect(new Evaluator.AllElements(), child);

                for (Element blockquote : blockquotes) {
                    // The outer blockquote is the first collected element and is kept; for
                    // <blockquote><blockquote><p>a</p></blockquote></blockquote> the result is
                    // <blockquote><p>a</p></blockquote>.
                    if (blockquote == child) {
                        continue;
                    }

                    // Each nested blockquote is replaced by its content where it stands, so
                    // deeper ones, met later in document order, are flattened the same way.
                    if (blockquote.nameIs("blockquote")) {
                        blockquote.unwrap();
                    }
                }
            }
        }
    }

    public static String stripTitles(String content) {
        // Builds the lazy pattern <title.*?</title>, so each title element is matched separately;
        // without DOTALL the dot stops at line breaks, which readEntryText has already turned into
        // spaces.
        Pattern pattern = Pattern.compile(String.format("<%1$s.*?</%1$s>", "title"));
        Matcher matcher = pattern.matcher(content);
        // Both branches do the same work and differ only in buffer type, StringBuilder being used
        // from API 35 on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            StringBuilder cleanedStringBuilder = new StringBuilder();

            while (matcher.find()) {
                // Each call copies the text before the match and drops the match itself.
                matcher.appendReplacement(cleanedStringBuilder, "");
            }

            // When the builder is still empty the input comes back unchanged; otherwise the text
            // after the last match is added, so "a<title>x</title>b" becomes "ab".
            if (!cleanedStringBuilder.isEmpty()) {
                matcher.appendTail(cleanedStringBuilder);
                String cleanedString = cleanedStringBuilder.toString();
                return cleanedString;
            } else {
                return content;
            }
        } else {
            StringBuffer cleanedStringBuffer = new StringBuffer();

            while (matcher.find()) {
                matcher.appendReplacement(cleanedStringBuffer, "");
            }

            // Same rule as the other branch: the tail is added only when something was written.
            if (cleanedStringBuffer.length() > 0) {
                matcher.appendTail(cleanedStringBuffer);
                content = cleanedStringBuffer.toString();
            }

            return content;
        }
    }

    // Retags <p> elements as <paragraph>
    public static void normalizeParagraphs(Element element) {
        // Only element children of element or of nested divs are visited; a p inside any other
        // container keeps its tag.
        Elements children = new Elements(element.children());

        for (Element child : children) {
            if (child.nameIs("div")) {
                normalizeParagraphs(child);
            } else if (child.nameIs("p")) {
                // Renaming keeps the element's attributes and children in place.
                child.tagName("paragraph");
            }
        }
    }

    public final void addChapter(StringBuilder chapterHtml, String fileName) throws EpubParseException {
        // The Section stores this string as given; the parse below serves only to collect ids.
        String html = chapterHtml.toString();
        ArrayList ids = new ArrayList();
        Element document = parseHtml(html);
        // Every element, the body included, is checked, so ids of nested elements are listed in
        // document order and duplicates are kept.
        Elements elements = Collector.collect(new Evaluator.AllElements(), document);

        for (Element child : elements) {
            String id = child.attr("id");

            if (CommonUtils.isNotEmpty(id)) {
                ids.add(id);
            }
        }

        String[] tagsArray = new String[ids.size()];
        // No ids gives an empty array, not null.
        tagsArray = (String[]) ids.toArray(tagsArray);
        Section item = new Section(html, fileName, tagsArray);
        splitChunks.add(item);
    }

    public final void collectNotes(int num) throws EpubParseException {
        ArrayList spineItems = ((PackageDocument) book.quaternary).spine.itemRefs;

        // Runs from spine index num to the end; a num at or past the spine size adds nothing.
        for (int i = num; i < spineItems.size(); i++) {
            String resolved = resolveSpineItem((XmlElement) spineItems.get(i));

            if (CommonUtils.isNotEmpty(resolved)) {
                String contents = readEntryText(resolved);
                Element document = parseHtml(contents);
                // All elements in document order, so children.get(x - 1) below is the element just
                // before the div in that order, possibly a nested element rather than a sibling.
                Elements children = Collector.collect(new Evaluator.AllElements(), document);

                for (int x = 0; x < children.size(); x++) {
                    Element child = (Element) children.get(x);

                    // Every div, at any depth, yields one annotation.
                    if (child.nameIs("div")) {
                        Elements notes = Collector.collect(new Evaluator.AllElements(), child);

                        if (notes.isEmpty()) {
                            continue;
                        }

                        // A div without id gives an empty id, since jsoup returns an empty string
                        // for a missing attribute.
                        String idValue = child.attr("id");

                        // The description is the text of the first p anywhere inside the div, or
                        // empty when there is none.
                        Elements paragraphs = child.getElementsByTag("p");
                        String description;
                        Element paragraphElement;

                        if (paragraphs.isEmpty()) {
                            paragraphElement = null;
                        } else {
                            paragraphElement = (Element) paragraphs.get(0);
                        }

                        if (paragraphElement != null) {
                            description = paragraphElement.text();
                        } else {
                            description = "";
                        }

                        String title = "";
                        int previousIndex = x - 1;

                        if (previousIndex >= 0) {
                            Element previousElement = (Element) children.get(previousIndex);

                            // For <h1>Note 1</h1><div id="n1"><p>Text</p></div> this yields id n1,
                            // title Note 1 and description Text; any other preceding element
                            // leaves the title empty.
                            if (previousElement.nameIs("h1")) {
                                title = previousElement.text();
                            }
                        }

                        Book.Annotation annotation = new Book.Annotation(idValue, title, description);
                        annotations.add(annotation);
                    }
                }
            }
        }
    }

    public final String resolveSpineItem(XmlElement spineItem) throws EpubParseException {
        HashMap attributesMap = spineItem.attributes;
        String idref = (String) attributesMap.get("idref");

        // A spine itemref without idref stops the whole parse.
        if (CommonUtils.isEmpty(idref)) {
            throw new EpubParseException("idref in spine not found");
        } else {
            ArrayList<XmlElement> manifestList = (ArrayList<XmlElement>) ((PackageDocument) this.book.quaternary).manifest.items;

            // Manifest items are scanned in order; a matching id whose href does not resolve, or
            // resolves to a name not ending in .html, .xhtml or .xml, is skipped and the scan goes
            // on.
            for (XmlElement manifestItem : manifestList) {
                HashMap manifestAttrs = manifestItem.attributes;
                String id = (String) manifestAttrs.get("id");
                if (CommonUtils.isNotEmpty(id) && id.equals(idref)) {
                    String href = (String) manifestAttrs.get("href");
                    if (CommonUtils.isNotEmpty(href)) {
                        String normalizedEntryName = resolveEntryName(href);
                        if (CommonUtils.isNotEmpty(normalizedEntryName) && (normalizedEntryName.endsWith(".html") || normalizedEntryName.endsWith(".xhtml") || normalizedEntryName.endsWith(".xml"))) {
                            return normalizedEntryName;
                        }
                    }
                }
            }

            // The method never returns null or empty: it returns a resolved entry name or throws.
            throw new EpubParseException("Entry name from spine not found");
        }
    }

    public final String resolveEntryName(String entryName) {
        // Every ../ is removed, turning a path relative to a chapter folder into a fragment to
        // search for: ../Images/a.png becomes Images/a.png.
        entryName = entryName.replaceAll("\\.\\./", "");
        String decoded;

        // From API 33 decoding goes through IntentCompat.urlDecode; earlier versions use
        // URLDecoder, where + also becomes a space and an encoding failure leaves decoded null.
        if (Build.VERSION.SDK_INT >= 33) {
            Charset utf8 = StandardCharsets.UTF_8;
            decoded = IntentCompat.urlDecode(entryName);
        } else {
            decoded = null;

            try {
                decoded = URLDecoder.decode(entryName, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
            }
        }

        if (!CommonUtils.isEmpty(decoded)) {
            String[] entryNames = (String[]) ((ComponentFactory) book).senary;

            // The first archive entry whose name contains the fragment wins, a substring test, not
            // equality: Text/ch%201.xhtml decodes to Text/ch 1.xhtml and matches OEBPS/Text/ch
            // 1.xhtml.
            for (String name : entryNames) {
                if (name.contains(decoded)) {
                    return name;
                }
            }
        }

        // Null when decoding gave nothing or no entry matches; callers test the result for
        // emptiness.
        return null;
    }

    public final Element inlineImages(String sourceHtml) throws EpubParseException {
        Element doc = parseHtml(sourceHtml);
        // Order matters: paragraphs are retagged, SVG images renamed and inlined along with img
        // tags, and only then are blockquotes merged, all on the tree that is returned.
        normalizeParagraphs(doc);
        // This list is taken before the renaming, and the img query below runs after it, so
        // renamed SVG images get inlined too.
        Elements xlinkElements = doc.getElementsByTag("image");

        // SVG <image xlink:href> elements become <img src>
        for (Element xlink : xlinkElements) {
            xlink.tagName("img");

            Attribute attribute;
            if (!xlink.hasAttr("xlink:href")) {
                attribute = null;
            } else {
                // An Attribute built with the element's attributes as parent writes setKey and
                // setValue back to the element, which is how the rename and the later value
                // changes reach the tree.
                attribute = new Attribute("xlink:href", xlink.attr("xlink:href"), xlink.attributes());
            }

            if (attribute != null) {
                attribute.setKey("src");
            }
        }

        // Image sources are replaced with base64 data URIs read from the archive
        Iterator iterator = doc.getElementsByTag("img").iterator();

        while (true) {
            Element image;
            Attribute attribute;
            String hrefValue;

            // The inner loop skips img elements with no src or an empty one; when the iterator
            // runs out, blockquotes are merged and the tree returned, the only normal exit.
            do {
                if (!iterator.hasNext()) {
                    mergeBlockquotes(doc);
                    return doc;
                }

                image = (Element) iterator.next();
                if (!image.hasAttr("src")) {
                    attribute = null;
                } else {
                    attribute = new Attribute("src", image.attr("src"), image.attributes());
                }

                hrefValue = "";
                if (attribute != null) {
                    hrefValue = attribute.getValue();
                    if (hrefValue == null) {
                        hrefValue = "";
                    }
                }
            } while (attribute == null || CommonUtils.isEmpty(hrefValue));

            // failedImages only holds sources that failed to load; these are blanked without opening
            // the archive again. Sources that loaded are not recorded, so a repeated image is read
            // again.
            if (this.failedImages.contains(hrefValue)) {
                attribute.setValue("");
            } else {
                String entryName = resolveEntryName(hrefValue);
                String base64 = null;

                if (CommonUtils.isNotEmpty(entryName)) {
                    try {
                        // The archive is reopened for every image that resolves to an entry and is
                        // not already in failedImages.
                        ZipFile zipFile = new ZipFile((String) book.primary);

                        try {
                            // The MIME subtype is the text after the last dot: images/cover.jpg
                            // gives data:image/jpg;base64,..., and a name without a dot uses the
                            // whole name.
                            String ext = entryName.substring(entryName.lastIndexOf('.') + 1);
                            ZipEntry entry = zipFile.getEntry(entryName);
                            InputStream inputStream = zipFile.getInputStream(entry);

                            // The whole entry is read into memory in 8 KB blocks before encoding.
                            byte[] buffer = new byte[8192];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int len = inputStream.read(buffer);

                            while (len != -1) {
                                baos.write(buffer, 0, len);
                                len = inputStream.read(buffer);
                            }

                            byte[] resp = baos.toByteArray();
                            // Flag 0 is Base64.DEFAULT, whose output contains line breaks.
                            byte[] base64Data = Base64.encode(resp, 0);
                            base64 = "data:image/" + ext + ";base64," + new String(base64Data);
                        } finally {
                            // The archive is closed whether or not the read succeeded.
                            zipFile.close();
                        }
                    } catch (IOException ignore) {
                        // A read failure blanks the src and records the source in failedImages
                        // below.
                        base64 = null;
                    }
                }

                // An empty result, from an unresolved name or a read failure, records the source
                // and blanks src.
                if (CommonUtils.isNotEmpty(base64)) {
                    attribute.setValue(base64);
                } else {
                    this.failedImages.add(hrefValue);
                    attribute.setValue("");
                }
            }
        }
    }

    public final String readEntryText(String entryName) throws EpubParseException {
        // Only successful reads are cached, so an entry that failed is tried again on the next
        // call.
        if (this.contentCache.containsKey(entryName)) {
            return (String) this.contentCache.get(entryName);
        } else {
            try {
                String cleanedContents;
                try (ZipFile zipFile = new ZipFile((String) this.book.primary)) {
                    ZipEntry zipEntry = zipFile.getEntry(entryName);
                    StringBuilder sb = new StringBuilder();

                    try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                         InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                         BufferedReader bufferedReader = new BufferedReader(reader)) {
                        String text;
                        // Lines are joined with single spaces, so line breaks are gone before
                        // stripTitles runs and every line, the last included, is followed by a
                        // space.
                        while ((text = bufferedReader.readLine()) != null) {
                            sb.append(text);
                            sb.append(" ");
                        }
                    }

                    String contents = stripTitles(sb.toString());
                    // An HTML parser reads </br> as a second break, so <br></br> would give two;
                    // rewriting it as <br/> keeps one.
                    cleanedContents = contents.replace("<br></br>", "<br/>");
                    // No-break spaces become ordinary spaces.
                    cleanedContents = cleanedContents.replaceAll("\u00a0", " ");
                }

                this.contentCache.put(entryName, cleanedContents);
                return cleanedContents;
            } catch (IOException e) {
                // Read errors, including an unreadable archive, become EpubParseException and
                // leave the cache unchanged.
                throw new EpubParseException("IOException while reading content " + entryName + e.getMessage());
            }
        }
    }

    /**
     * Builds the first spine entry as one Section with inlined images and no ids, without adding
     * it to splitChunks.
     */
    public final Section getFirstChapter() throws EpubParseException {
        ArrayList spineItems = ((PackageDocument) this.book.quaternary).spine.itemRefs;
        if (spineItems.isEmpty()) {
            throw new EpubParseException("Spine list is empty");
        } else {
            String entryName = this.resolveSpineItem((XmlElement) AppHelpers.first(spineItems));
            if (CommonUtils.isEmpty(entryName)) {
                throw new EpubParseException("Entry name was not found");
            } else {
                String contents = this.readEntryText(entryName);
                Element doc = this.inlineImages(contents);
                // html() on the body element gives its inner markup, without the body tag itself.
                return new Section(doc.html(), entryName, new String[0]);
            }
        }
    }

    public final void processChapter(XmlElement spine, String entryName) throws EpubParseException {
        String contents = this.readEntryText(entryName);
        Element doc = this.inlineImages(contents);
        HashMap spineAttrs = spine.attributes;
        String idref = (String) spineAttrs.get("idref");
        String linear = (String) spineAttrs.get("linear");
        // Notes mode needs both attributes: idref containing note, case sensitive, and linear
        // equal to no in any case, as with idref notes and linear NO.
        boolean isNotes = !CommonUtils.isEmpty(idref)
                && !CommonUtils.isEmpty(linear)
                && idref.contains("note")
                && linear.equalsIgnoreCase("no");

        if (isNotes) {
            // Each note is a div preceded by its h1 heading
            LinkedHashMap groups = new LinkedHashMap();
            // Only top-level elements under body are paired, an h1 only with the div right after
            // it; text directly under body is not in this list and is dropped.
            Elements descendants = new Elements(doc.children());
            int count = descendants.size();

            for (int i = 0; i < count; i++) {
                Element jsoupElement = (Element) descendants.get(i);
                if (jsoupElement.nameIs("div")) {
                    int index = i - 1;
                    if (index >= 0) {
                        Element jsoupElementPrev = (Element) descendants.get(index);
                        if (jsoupElementPrev.nameIs("h1")) {
                            groups.put(jsoupElementPrev, jsoupElement);
                        }
                    }
                }
            }

            StringBuilder result = new StringBuilder();
            Element firstElement = doc.firstElementChild();
            // A leading h1 is copied once as the heading of the notes section; it may also serve
            // as the first note's title.
            if (firstElement != null && firstElement.nameIs("h1")) {
                result.append(firstElement.outerHtml());
            }

            Iterator notesIterator = groups.entrySet().iterator();
            while (notesIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) notesIterator.next();
                Element key = (Element) entry.getKey();
                String titleValue = key.text();
                Element value = (Element) entry.getValue();
                String noteId = value.attr("id");
                Element noteElement = new Element("p");
                noteElement.attr("id", noteId);
                // The search covers the div itself and all its descendants in document order.
                Elements allLinks = Collector.collect(new Evaluator.AllElements(), value);
                Iterator linksIterator = allLinks.iterator();

                while (linksIterator.hasNext()) {
                    Element link = (Element) linksIterator.next();
                    if (link.nameIs("a")) {
                        String noteLink = link.attr("href");
                        // The first link that passes isNotHttpUrl gives the note its one entry,
                        // headed by a bold link that carries the note title.
                        if (TextLayoutHelper.isNotHttpUrl(noteLink)) {
                            Element noteLinkElement = new Element("a");
                            noteLinkElement.attr("href", noteLink);
                            String sHtml = "<b>" + titleValue + "</b>";
                            noteLinkElement.append(sHtml);
                            noteElement.appendChild(noteLinkElement);
                            noteElement.appendChild(new TextNode(" "));
                            // The note body is the div's first child element; its inner markup,
                            // with links unwrapped, follows the bold title link.
                            Element noteBody = value.firstElementChild();
                            // When the div has no child element nothing is written for this note,
                            // though the link was already built.
                            if (noteBody != null) {
                                Elements existingLinks = noteBody.getElementsByTag("a");
                                Iterator existingIterator = existingLinks.iterator();

                                // Unwraps the links inside the note body, keeping their content
                                while (existingIterator.hasNext()) {
                                    Element existing = (Element) existingIterator.next();
                                    existing.unwrap();
                                }

                                noteElement.append(noteBody.html());
                                String lineBreaks = "<br/><br/>";
                                noteElement.append(lineBreaks);
                                result.append(noteElement.outerHtml());
                                // Stopping here means each note yields at most one entry.
                                break;
                            }
                        }
                    }
                }
            }

            // The whole notes file becomes one Section, whose ids include the note ids put on the
            // generated p elements.
            this.addChapter(result, entryName);
            return;
        }

        try {
            StringBuilder chunk = new StringBuilder();
            // Only the body's top-level elements are chunked; text between them is not carried
            // over.
            Elements descendants = new Elements(doc.children());
            int count = descendants.size();

            // A div starting with an h1 begins a new chunk
            for (int index = 0; index < count; ++index) {
                Element el = (Element) descendants.get(index);
                // A top-level div whose first child element is h1 starts a chunk: [div(h1 A), p,
                // div(h1 B), p] gives div A with its p, then div B with its p, and anything before
                // the first such div forms its own chunk.
                if (el.nameIs("div") && el.children().size() > 0 && ((Element) el.children().get(0)).nameIs("h1")) {
                    // The previous chunk is saved only when TextLayoutHelper.hasContent accepts
                    // it; either way a fresh chunk starts with this div.
                    if (TextLayoutHelper.hasContent(chunk)) {
                        this.addChapter(chunk, entryName);
                    }
                    chunk = new StringBuilder();
                }

                chunk.append(el.outerHtml());
            }

            // The last chunk is saved after the loop under the same test.
            if (TextLayoutHelper.hasContent(chunk)) {
                this.addChapter(chunk, entryName);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError while splitting is rethrown as EpubParseException, as in parseHtml.
            throw new EpubParseException("Out of memory");
        }
    }
}
