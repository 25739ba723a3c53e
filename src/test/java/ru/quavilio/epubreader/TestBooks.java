package ru.quavilio.epubreader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Small EPUB files written by the tests. */
public final class TestBooks {
    private TestBooks() {
    }

    /** The cover image every book carries as OEBPS/Images/cover.png: a 40x20 PNG. */
    public static final byte[] PNG = png();
    /** An XHTML chapter with the body given by its %s. */
    public static final String XHTML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head><body>%s</body></html>";

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Writes an EPUB zip whose container names opfPath, with the given path/text pairs and the cover image. */
    public static File write(File file, String opfPath, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"" + opfPath + "\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 0; i < entries.length; i += 2) {
                put(zip, entries[i], entries[i + 1]);
            }
            zip.putNextEntry(new ZipEntry("OEBPS/Images/cover.png"));
            zip.write(PNG);
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An EPUB 2 book "Test Book" by "Ann Author": chapter one with the given body, chapter two with a
     * section "sec2" that the NCX's second entry points at, a notes file (note "n1") and the cover.
     */
    public static File sample(File file, String chapterOne) throws IOException {
        return sample(file, chapterOne, "");
    }

    /** The sample book with the given navPoint elements nested under the NCX's "Part Two" entry. */
    public static File sample(File file, String chapterOne, String partTwoChildren) throws IOException {
        return sample(file, chapterOne, partTwoChildren, "<h1>1</h1><div id=\"n1\"><p>The note text.</p><a href=\"ch1.xhtml#r1\">back</a></div>");
    }

    /** The sample book with the given notes under the notes file's heading. */
    public static File sample(File file, String chapterOne, String partTwoChildren, String notes) throws IOException {
        return write(file, "OEBPS/content.opf",
                "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                        + "<dc:title>Test Book</dc:title><dc:creator>Ann Author</dc:creator><dc:language>en</dc:language><meta name=\"cover\" content=\"cover-img\"/></metadata>"
                        + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"ch1\" href=\"Text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"ch2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"notes\" href=\"Text/notes.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"cover-img\" href=\"Images/cover.png\" media-type=\"image/png\"/></manifest>"
                        + "<spine toc=\"ncx\"><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/><itemref idref=\"notes\" linear=\"no\"/></spine>"
                        + "<guide><reference type=\"notes\" title=\"Notes\" href=\"Text/notes.xhtml\"/></guide></package>",
                "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\"><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                        + "<navPoint id=\"np1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"Text/ch1.xhtml\"/></navPoint>"
                        + "<navPoint id=\"np2\" playOrder=\"2\"><navLabel><text>Part Two</text></navLabel><content src=\"Text/ch2.xhtml#sec2\"/>" + partTwoChildren + "</navPoint></navMap></ncx>",
                "OEBPS/Text/ch1.xhtml", String.format(XHTML, chapterOne),
                "OEBPS/Text/ch2.xhtml", String.format(XHTML, "<div><p>Intro of part two.</p></div><div><h1>Part Two</h1><div id=\"sec2\"><p>Second section text.</p></div></div>"),
                "OEBPS/Text/notes.xhtml", String.format(XHTML, "<h1>Notes</h1>" + notes));
    }
}
