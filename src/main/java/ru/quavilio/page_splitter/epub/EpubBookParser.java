package ru.quavilio.page_splitter.epub;

import app.billing.ipc.AppUtils;
import app.resources.util.ComponentFactory;
import app.resources.util.EpubContent;
import app.resources.util.SpineItem;
import app.singleton.FileTypeDetector;
import app.support.IntentCompat;
import app.support.TagKey;
import app.support.TextLayoutHelper;
import exceptions.EpubException;

import android.os.Build;
import android.util.Base64;

import com.google.android.gms.internal.play_billing.z_2;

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

import l3.g;
import l3.k_2;
import l3.p_2;
import l3.s_2;
import l3.v_2;

import m3.F_2;
import m3.I_2;

import n3.e_2;

/**
 * Parses one book's spine into chapter chunks and note annotations. Entry texts are cached, and
 * failed image sources are remembered, across calls on the same instance.
 */
public final class EpubBookParser {
    public final HashMap contentCache = new HashMap();
    public final ComponentFactory book;

    public o3.a_2 progressListener;
    public final ArrayList seenImages = new ArrayList();
    public final ArrayList splitChunks = new ArrayList();
    public final ArrayList annotations = new ArrayList();

    public EpubBookParser(ComponentFactory epubBook) {
        this.book = epubBook;
    }

    /**
     * OutOfMemoryError while parsing is rethrown as EpubException so callers handle it like any
     * other bad book.
     */
    public static k_2 parseHtml(String html) throws EpubException {
        try {
            m3.b_2 htmlTreeBuilder = new m3.b_2();
            htmlTreeBuilder.t(new StringReader(html), "", new F_2(htmlTreeBuilder));
            htmlTreeBuilder.Q();
            g doc = htmlTreeBuilder.d;
            doc.v.o = false;
            return doc.W();
        } catch (OutOfMemoryError e) {
            throw new EpubException("Out of memory", e);
        }
    }

    // Flattens blockquotes nested inside a blockquote into their outer blockquote
    public static void mergeBlockquotes(k_2 div) {
        e_2 children = new e_2(div.J());

        for (k_2 child : (Iterable<k_2>) children) {
            // Recursion only descends through div children, so blockquotes under other parents are
            // left untouched.
            if (child.P("div")) {
                mergeBlockquotes(child);
            } else if (child.P("blockquote")) {
                e_2 blockquotes = AppUtils.collect(new n3.g(0), child);

                for (k_2 blockquote : (Iterable<k_2>) blockquotes) {
                    // The collected list can include the outer blockquote itself; it is skipped so
                    // it is not appended into itself.
                    if (blockquote == child) {
                        continue;
                    }

                    // Each nested blockquote's content is appended to the outer one, and the
                    // nested element is then removed.
                    if (blockquote.P("blockquote")) {
                        child.H(blockquote.O());
                        blockquote.D();
                    }
                }
            }
        }
    }

    /**
     * Removes each <title>…</title> block. The lazy match stops at the nearest closing tag. The
     * pattern cannot cross a line break, but readEntryText joins lines with spaces before calling
     * this, so titles written across several lines still match.
     */
    public static String stripTitles(String content) {
        Pattern pattern = Pattern.compile(String.format("<%1$s.*?</%1$s>", "title"));
        Matcher matcher = pattern.matcher(content);
        // The StringBuilder overloads of appendReplacement are only used on newer releases; older
        // ones take the StringBuffer branch, which gives the same result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            StringBuilder cleanedStringBuilder = new StringBuilder();

            while (matcher.find()) {
                matcher.appendReplacement(cleanedStringBuilder, "");
            }

            // The builder stays empty when nothing matched, so appendTail only runs after at least
            // one match; otherwise the input is returned as is.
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

            if (cleanedStringBuffer.length() > 0) {
                matcher.appendTail(cleanedStringBuffer);
                content = cleanedStringBuffer.toString();
            }

            return content;
        }
    }

    // Retags <p> elements as <paragraph>
    public static void normalizeParagraphs(k_2 element) {
        e_2 children = new e_2(element.J());

        for (k_2 child : (Iterable<k_2>) children) {
            // Only div children are descended into; a p under any other parent keeps its tag.
            if (child.P("div")) {
                normalizeParagraphs(child);
            } else if (child.P("p")) {
                I_2 tag = child.p;
                String namespace = tag.o;

                j3.b_2.A("paragraph", "tagName");
                j3.b_2.A(namespace, "namespace");
                String normalizedName = "paragraph";
                I_2 newTag = I_2.b(normalizedName, k3.b_2.b(normalizedName), namespace, FileTypeDetector.parserOf(child).o);
                child.p = newTag;
            }
        }
    }

    /**
     * Stores the chunk's HTML with its file name and every non-empty id attribute in document
     * order. Elements without attributes add nothing.
     */
    public final void addChapter(StringBuilder chapterHtml, String fileName) throws EpubException {
        String html = chapterHtml.toString();
        ArrayList ids = new ArrayList();
        k_2 document = parseHtml(html);
        e_2 elements = AppUtils.collect(new n3.g(0), document);

        for (k_2 child : (Iterable<k_2>) elements) {
            l3.b_2 attributes = child.s;
            String id = "";

            if (attributes != null) {
                id = attributes.g("id");
            }

            if (FileTypeDetector.isNotEmpty(id)) {
                ids.add(id);
            }
        }

        String[] tagsArray = new String[ids.size()];
        tagsArray = (String[]) ids.toArray(tagsArray);
        TagKey item = new TagKey(html, fileName, tagsArray);
        splitChunks.add(item);
    }

    /**
     * Scans spine items from index num to the end. Each div yields an annotation: its id, the text
     * of an h1 directly before it in the collected list (else empty), and the text of its first p
     * (else empty).
     */
    public final void collectNotes(int num) throws EpubException {
        ArrayList entryNames = ((EpubContent) book.quaternary).spine.itemRefs;

        for (int i = num; i < entryNames.size(); i++) {
            String resolved = resolveSpineItem((SpineItem) entryNames.get(i));

            if (FileTypeDetector.isNotEmpty(resolved)) {
                String contents = readEntryText(resolved);
                k_2 document = parseHtml(contents);
                e_2 children = AppUtils.collect(new n3.g(0), document);

                for (int x = 0; x < children.size(); x++) {
                    k_2 child = (k_2) children.get(x);

                    if (child.P("div")) {
                        e_2 notes = AppUtils.collect(new n3.g(0), child);

                        if (notes.isEmpty()) {
                            continue;
                        }

                        l3.b_2 attributes = child.s;
                        String idValue = "";

                        if (attributes != null) {
                            idValue = attributes.g("id");
                        }

                        e_2 paragraphs = child.T("p");
                        String description;
                        k_2 paragraphElement;

                        if (paragraphs.isEmpty()) {
                            paragraphElement = null;
                        } else {
                            paragraphElement = (k_2) paragraphs.get(0);
                        }

                        if (paragraphElement != null) {
                            description = paragraphElement.V();
                        } else {
                            description = "";
                        }

                        String title = "";
                        int previousIndex = x - 1;

                        if (previousIndex >= 0) {
                            k_2 previousElement = (k_2) children.get(previousIndex);

                            if (previousElement.P("h1")) {
                                title = previousElement.V();
                            }
                        }

                        Book.Annotation annotation = new Book.Annotation(idValue, title, description);
                        annotations.add(annotation);
                    }
                }
            }
        }
    }

    /**
     * Finds the manifest item whose id equals the spine idref and whose href resolves to an .html,
     * .xhtml or .xml entry. It never returns null: a missing idref or no match throws.
     */
    public final String resolveSpineItem(SpineItem spineItem) throws EpubException {
        HashMap attributesMap = spineItem.a;
        String idref = (String) attributesMap.get("idref");

        if (FileTypeDetector.isEmpty(idref)) {
            throw new EpubException("idref in spine not found");
        } else {
            ArrayList<SpineItem> manifestList = (ArrayList<SpineItem>) ((EpubContent) this.book.quaternary).manifest.items;

            for (SpineItem manifestItem : manifestList) {
                HashMap manifestAttrs = manifestItem.a;
                String id = (String) manifestAttrs.get("id");
                if (FileTypeDetector.isNotEmpty(id) && id.equals(idref)) {
                    String href = (String) manifestAttrs.get("href");
                    if (FileTypeDetector.isNotEmpty(href)) {
                        String normalizedEntryName = resolveEntryName(href);
                        if (FileTypeDetector.isNotEmpty(normalizedEntryName) && (normalizedEntryName.endsWith(".html") || normalizedEntryName.endsWith(".xhtml") || normalizedEntryName.endsWith(".xml"))) {
                            return normalizedEntryName;
                        }
                    }
                }
            }

            throw new EpubException("Entry name from spine not found");
        }
    }

    /**
     * Strips every "../" and URL-decodes the rest, then returns the first archive entry name that
     * contains the result, so "../Text/ch%201.xhtml" finds "OEBPS/Text/ch 1.xhtml". Matching is by
     * substring, so the order of the entry names decides between several candidates. Returns null
     * if decoding yields nothing or no entry matches.
     */
    public final String resolveEntryName(String entryName) {
        entryName = entryName.replaceAll("\\.\\./", "");
        String decoded;

        if (Build.VERSION.SDK_INT >= 33) {
            Charset utf8 = StandardCharsets.UTF_8;
            decoded = IntentCompat.urlDecode(entryName);
        } else {
            decoded = null;

            try {
                // On older releases a failed decode leaves the name null, and the method then
                // returns null.
                decoded = URLDecoder.decode(entryName, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
            }
        }

        if (!FileTypeDetector.isEmpty(decoded)) {
            String[] entryNames = (String[]) ((ComponentFactory) book).senary;

            for (String name : entryNames) {
                if (name.contains(decoded)) {
                    return name;
                }
            }
        }

        return null;
    }

    public final k_2 inlineImages(String sourceHtml) throws EpubException {
        k_2 doc = parseHtml(sourceHtml);
        normalizeParagraphs(doc);
        e_2 xlinkElements = doc.T("image");

        // SVG <image xlink:href> elements become <img src>
        for (k_2 xlink : (Iterable<k_2>) xlinkElements) {
            I_2 tag = xlink.p;
            String namespace = tag.o;
            j3.b_2.A("img", "tagName");
            j3.b_2.A(namespace, "namespace");
            String tagName = "img";
            I_2 newTag = I_2.b(tagName, k3.b_2.b(tagName), namespace, FileTypeDetector.parserOf(xlink).o);
            xlink.p = newTag;
            l3.b_2 attributes = xlink.g();
            int idx = attributes.i("xlink:href");

            l3.a_2 attribute;
            if (idx == -1) {
                attribute = null;
            } else {
                String val = (String) attributes.o[idx];
                if (val == null) val = "";
                attribute = new l3.a_2("xlink:href", val, attributes);
            }

            if (attribute != null) {
                j3.b_2.y("src");
                l3.b_2 owner = attribute.o;

                if (owner != null) {
                    String key = attribute.m;
                    int indx = owner.i(key);

                    if (indx != -1) {
                        // The key is renamed in place, so the attribute keeps its position and
                        // value.
                        String[] keys = owner.n;
                        keys[indx] = "src";

                        Map attrMap = null;

                        // If the "/jsoup.userdata" key holds a "jsoup.attrs" map, the entry there
                        // is moved from the old key to "src" so it stays in step with the renamed
                        // key.
                        if (owner.i("/jsoup.userdata") != -1) {
                            int userDataIdx = owner.i("/jsoup.userdata");
                            Map userData;

                            if (userDataIdx == -1) {
                                userData = new HashMap();
                                owner.c("/jsoup.userdata", userData);
                            } else {
                                userData = (Map) owner.o[userDataIdx];
                            }

                            attrMap = (Map) userData.get("jsoup.attrs");
                        }

                        if (attrMap != null) {
                            s_2 value = (s_2) attrMap.remove(key);
                            attrMap.put("src", value);
                        }
                    }
                }

                attribute.m = "src";
            }
        }

        // Image sources are replaced with base64 data URIs read from the archive
        Iterator iterator = doc.T("img").iterator();

        while (true) {
            l3.b_2 attributes;
            l3.a_2 attribute;
            String hrefValue;

            do {
                if (!iterator.hasNext()) {
                    mergeBlockquotes(doc);
                    return doc;
                }

                attributes = ((k_2) iterator.next()).g();
                int idx = attributes.i("src");
                if (idx == -1) {
                    attribute = null;
                } else {
                    String val = (String) attributes.o[idx];
                    if (val == null) val = "";
                    attribute = new l3.a_2("src", val, attributes);
                }

                hrefValue = "";
                if (attribute != null) {
                    hrefValue = attribute.n;
                    if (hrefValue == null) {
                        hrefValue = "";
                    }
                }
            } while (attribute == null || FileTypeDetector.isEmpty(hrefValue));

            // seenImages only holds sources that failed to load; these are blanked without opening
            // the archive again. Sources that loaded are not recorded, so a repeated image is read
            // again.
            if (this.seenImages.contains(hrefValue)) {
                attribute.e("");
            } else {
                String entryName = resolveEntryName(hrefValue);
                String base64 = null;

                if (FileTypeDetector.isNotEmpty(entryName)) {
                    try {
                        ZipFile zipFile = new ZipFile((String) book.primary);

                        try {
                            // The MIME subtype comes from the extension, e.g. "cover.jpg" gives
                            // "data:image/jpg;base64,...". A name with no dot uses the whole name.
                            String ext = entryName.substring(entryName.lastIndexOf('.') + 1);
                            ZipEntry entry = zipFile.getEntry(entryName);
                            InputStream inputStream = zipFile.getInputStream(entry);

                            byte[] buffer = new byte[8192];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int len = inputStream.read(buffer);

                            while (len != -1) {
                                baos.write(buffer, 0, len);
                                len = inputStream.read(buffer);
                            }

                            byte[] resp = baos.toByteArray();
                            byte[] base64Data = Base64.encode(resp, 0);
                            base64 = "data:image/" + ext + ";base64," + new String(base64Data);
                        } finally {
                            zipFile.close();
                        }
                    } catch (IOException ignore) {
                        // A read failure blanks the src and records the source in seenImages
                        // below.
                        base64 = null;
                    }
                }

                if (FileTypeDetector.isNotEmpty(base64)) {
                    attribute.e(base64);
                } else {
                    this.seenImages.add(hrefValue);
                    attribute.e("");
                }
            }
        }
    }

    public final String readEntryText(String entryName) throws EpubException {
        // Cached by entry name after cleanup, so later reads of the same entry skip the archive
        // and return the same string.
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
                        // Each source line is followed by a space, so line breaks in the file
                        // become spaces and the text ends with a trailing space.
                        while ((text = bufferedReader.readLine()) != null) {
                            sb.append(text);
                            sb.append(" ");
                        }
                    }

                    String contents = stripTitles(sb.toString());
                    // An HTML parser reads a stray </br> as one more <br>, so "<br></br>" would
                    // give two breaks; it is collapsed to one first.
                    cleanedContents = contents.replace("<br></br>", "<br/>");
                    // Non-breaking spaces become plain spaces before the text is cached.
                    cleanedContents = cleanedContents.replaceAll("\u00a0", " ");
                }

                this.contentCache.put(entryName, cleanedContents);
                return cleanedContents;
            } catch (IOException e) {
                throw new EpubException("IOException while reading content " + entryName + e.getMessage());
            }
        }
    }

    /**
     * The returned chunk carries no ids, unlike chunks built by addChapter.
     */
    public final TagKey getFirstChapter() throws EpubException {
        ArrayList spineItems = ((EpubContent) this.book.quaternary).spine.itemRefs;
        if (spineItems.isEmpty()) {
            throw new EpubException("Spine list is empty");
        } else {
            String entryName = this.resolveSpineItem((SpineItem) z_2.H(spineItems));
            if (FileTypeDetector.isEmpty(entryName)) {
                throw new EpubException("Entry name was not found");
            } else {
                String contents = this.readEntryText(entryName);
                k_2 doc = this.inlineImages(contents);
                return new TagKey(doc.O(), entryName, new String[0]);
            }
        }
    }

    public final void processNoteChapter(SpineItem spine, String entryName) throws EpubException {
        String contents = this.readEntryText(entryName);
        k_2 doc = this.inlineImages(contents);
        HashMap spineAttrs = spine.a;
        String idref = (String) spineAttrs.get("idref");
        String linear = (String) spineAttrs.get("linear");
        // A spine item counts as notes only when idref contains "note" and linear is "no", in any
        // case; both must be present.
        boolean isNotes = !FileTypeDetector.isEmpty(idref)
                && !FileTypeDetector.isEmpty(linear)
                && idref.contains("note")
                && linear.equalsIgnoreCase("no");

        if (isNotes) {
            // Each note is a div preceded by its h1 heading
            LinkedHashMap groups = new LinkedHashMap();
            e_2 descendants = new e_2(doc.J());
            int count = descendants.size();

            for (int i = 0; i < count; i++) {
                k_2 jsoupElement = (k_2) descendants.get(i);
                if (jsoupElement.P("div")) {
                    int index = i - 1;
                    if (index >= 0) {
                        k_2 jsoupElementPrev = (k_2) descendants.get(index);
                        if (jsoupElementPrev.P("h1")) {
                            groups.put(jsoupElementPrev, jsoupElement);
                        }
                    }
                }
            }

            StringBuilder result = new StringBuilder();
            k_2 firstElement = doc.N();
            // A leading h1 of the chapter is kept as its title.
            if (firstElement != null && firstElement.P("h1")) {
                result.append(firstElement.w());
            }

            Iterator notesIterator = groups.entrySet().iterator();
            while (notesIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) notesIterator.next();
                k_2 key = (k_2) entry.getKey();
                String titleValue = key.V();
                k_2 value = (k_2) entry.getValue();
                String noteId = value.e("id");
                k_2 noteElement = new k_2("p");
                noteElement.f("id", noteId);
                e_2 allLinks = AppUtils.collect(new n3.g(0), value);
                Iterator linksIterator = allLinks.iterator();

                while (linksIterator.hasNext()) {
                    k_2 link = (k_2) linksIterator.next();
                    if (link.P("a")) {
                        String noteLink = link.e("href");
                        // Only links that pass isNotHttpUrl produce a note entry, headed by a bold
                        // link that carries the note title.
                        if (TextLayoutHelper.isNotHttpUrl(noteLink)) {
                            k_2 noteLinkElement = new k_2("a");
                            noteLinkElement.f("href", noteLink);
                            String sHtml = "<b>" + titleValue + "</b>";
                            noteLinkElement.H(sHtml);
                            noteElement.I(noteLinkElement);
                            noteElement.I(new v_2(" "));
                            k_2 noteBody = value.N();
                            // A note div with no body adds nothing to the result.
                            if (noteBody != null) {
                                e_2 existingLinks = noteBody.T("a");
                                Iterator existingIterator = existingLinks.iterator();

                                // Unwraps the links inside the note body, keeping their content
                                while (existingIterator.hasNext()) {
                                    k_2 existing = (k_2) existingIterator.next();
                                    j3.b_2.B(existing.m);
                                    existing.o();
                                    existing.m.d(existing.n, (p_2[]) existing.n().toArray(new p_2[0]));
                                    existing.D();
                                }

                                noteElement.H(noteBody.O());
                                String lineBreaks = "<br/><br/>";
                                noteElement.H(lineBreaks);
                                result.append(noteElement.w());
                            }
                        }
                    }
                }
            }

            // The whole notes chapter becomes a single chunk.
            this.addChapter(result, entryName);
            return;
        }

        try {
            StringBuilder chunk = new StringBuilder();
            e_2 descendants = new e_2(doc.J());
            int count = descendants.size();

            // A div starting with an h1 begins a new chunk
            for (int index = 0; index < count; ++index) {
                k_2 el = (k_2) descendants.get(index);
                if (el.P("div") && el.J().size() > 0 && ((k_2) el.J().get(0)).P("h1")) {
                    if (TextLayoutHelper.hasContent(chunk)) {
                        this.addChapter(chunk, entryName);
                    }
                    chunk = new StringBuilder();
                }

                chunk.append(el.w());
            }

            if (TextLayoutHelper.hasContent(chunk)) {
                this.addChapter(chunk, entryName);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError while splitting is rethrown as EpubException, as in parseHtml.
            throw new EpubException("Out of memory");
        }
    }
}
