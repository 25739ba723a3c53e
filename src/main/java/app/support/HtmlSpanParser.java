/*
 * Turns HTML delivered as SAX events into a styled SpannableStringBuilder held in text. Each start
 * tag places a zero-length marker object at the current end of text, and the matching end tag
 * finds the last marker of that class and replaces it with platform spans running from the marker
 * to the new end, so events must arrive in document order and one instance serves one document.
 * Block tags also pad line breaks through startBlock and endBlock, style attributes are read with
 * lazily compiled patterns, and images come from inline base64 data or a placeholder drawable.
 * Tags it does not handle go to the optional tag handler.
 */
package app.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

import options.ImageSizer;
import res.ResourceLoader;
import ru.quavilio.epubreader.R;
import spans.AnchorSpan;
import spans.IndentSpan;
import spans.LinkSpan;
import app.result.Pair;

public final class HtmlSpanParser implements ContentHandler {

    /**
     * Text-size factors for h1 through h6, indexed by heading level 0 to 5.
     */
    public final float[] headingScales = {1.3F, 1.2F, 1.1F, 1.0F, 1.0F, 1.0F};
    /**
     * Supplies the alignment mode, the resources for drawables and font weight, and the paragraph
     * indent settings.
     */
    public final StaticLayoutParams config;
    public final int flags;
    /**
     * Output accumulated across all callbacks; it is never cleared.
     */
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    public final String source;
    public final int leadingMargin;

    /**
     * When null, no image is decoded and every img gets the placeholder drawable.
     */
    public final ImageSizer imageSizer;
    /**
     * The patterns are compiled on first use and reused for every later element.
     */
    public Pattern alignPattern;
    public Pattern backgroundPattern;
    public Pattern colorPattern;
    public Pattern decorationPattern;
    public final Html.TagHandler tagHandler;
    /** HTML's values for the colour names that the platform gives other values. */
    public final AbstractMap colors;

    /**
     * The colour overrides are stored before any parsing, so parseColor sees them for every name.
     */
    public HtmlSpanParser(StaticLayoutParams config, String source, ImageSizer imageSizer, Html.TagHandler tagHandler) {
        this.colors = new ColorMap();
        colors.put("darkgray", -5658199);
        colors.put("gray", -8355712);
        colors.put("lightgray", -2894893);
        colors.put("darkgrey", -5658199);
        colors.put("grey", -8355712);
        colors.put("lightgrey", -2894893);
        colors.put("green", -16744448);
        this.config = config;
        this.source = source;
        this.imageSizer = imageSizer;
        this.tagHandler = tagHandler;
        // Block types that are separated by a single line break
        this.flags = 21;
        // Indent width used for paragraph and blockquote; it is 0 unless config.useParagraph is set.
        this.leadingMargin = config.useParagraph ? config.paragraphIndent : 0;
    }

    /**
     * Counts the line breaks already ending the text and appends only the shortfall: with "ab\n"
     * and minNewlines 2 one break is added, with "ab\n\n\n" none. Empty text gets none, so the
     * output never starts with blank lines.
     */
    public static void appendNewlines(Editable text, int minNewlines) {
        int len = text.length();
        if (len == 0) {
            return;
        }
        int existingNewlines = 0;
        for (int i = len - 1; i >= 0 && text.charAt(i) == '\n'; --i) {
            existingNewlines++;
        }
        for (int j = existingNewlines; j < minNewlines; ++j) {
            text.append("\n");
        }
    }

    /**
     * The anchor is a zero-length point at the current end that no end tag replaces, so it stays
     * in the text as a position for the id.
     */
    public static void applyIdSpan(Editable text, Attributes attributes) {
        String id = attributes.getValue("", "id");
        if (id != null) {
            int len = text.length();
            text.setSpan(new AnchorSpan(id), len, len, Spanned.SPAN_MARK_MARK);
        }
    }

    /**
     * Does nothing when no marker of the type is open, so an end tag without its start adds no
     * span.
     */
    public static void applySpanOfType(Editable text, Class<?> type, Object span) {
        Object last = getLastSpan(text, type);
        if (last != null) {
            replaceSpan(text, last, span);
        }
    }

    /**
     * Pads the end of the block to the number of line breaks startBlock recorded, then drops that
     * record. An alignment marker becomes an AlignmentSpan covering the block, including the
     * padding just added.
     */
    public static void endBlock(Editable text) {
        SpacingKey spacing = getLastSpan(text, SpacingKey.class);
        if (spacing != null) {
            appendNewlines(text, spacing.count);
            text.removeSpan(spacing);
        }

        AlignmentKey align = getLastSpan(text, AlignmentKey.class);
        if (align != null) {
            replaceSpan(text, align, new AlignmentSpan.Standard(align.alignment));
        }
    }

    /**
     * Converts the markers set by applyStyleAttributes; only the p, paragraph, li and span end
     * tags call it.
     */
    public static void endInline(Editable text) {
        StrikethroughKey strikethrough = getLastSpan(text, StrikethroughKey.class);
        if (strikethrough != null) {
            replaceSpan(text, strikethrough, new StrikethroughSpan());
        }

        IntKey background = getLastSpan(text, IntKey.class);
        if (background != null) {
            replaceSpan(text, background, new BackgroundColorSpan(background.value));
        }

        ForegroundKey foreground = getLastSpan(text, ForegroundKey.class);
        if (foreground != null) {
            replaceSpan(text, foreground, new ForegroundColorSpan(foreground.color));
        }
    }

    /**
     * Returns the last span getSpans gives over the whole text, which callers take as the
     * innermost open marker, or null when none exists.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getLastSpan(Spanned text, Class<? extends T> type) {
        T[] spans = text.getSpans(0, text.length(), type);
        return spans.length == 0 ? null : spans[spans.length - 1];
    }

    /**
     * Accepts "h1" to "h6" with either case of h; "h0", "h7", "hr" and names of other lengths
     * fail.
     */
    public static boolean isHeadingTag(String tag) {
        return tag.length() == 2
                && Character.toLowerCase(tag.charAt(0)) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6';
    }

    /**
     * The replacements run from the marker's position to the current end with exclusive bounds. If
     * nothing was appended since the marker, so its start equals the length, the marker is removed
     * and no span is set, and an empty element leaves no style.
     */
    public static void replaceSpan(Spannable text, Object span, Object... replacements) {
        int spanStart = text.getSpanStart(span);
        text.removeSpan(span);
        int textLength = text.length();
        if (spanStart != textLength) {
            for (Object replacement : replacements) {
                text.setSpan(replacement, spanStart, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * A zero-length SPAN_MARK_MARK span stays put when text is appended at its position, so it
     * keeps marking where the element opened.
     */
    public static void insertMarkerSpan(Editable text, Object span) {
        int len = text.length();
        text.setSpan(span, len, len, Spanned.SPAN_MARK_MARK);
    }

    // Collapses runs of spaces and line breaks into a single space
    @Override
    public void characters(char[] ch, int start, int length) {
        // Only ' ' and '\n' are folded; tabs and other whitespace pass through. A break becomes a
        // space, and a space is dropped when the previous character, in this chunk or else at the
        // end of text, is already a space or break. Empty text counts as ending in a break, so
        // leading spaces vanish. With text ending in "a" and chunk "  b\n c", " b c" is appended.
        StringBuilder res = new StringBuilder();
        for (int i2 = 0; i2 < length; ++i2) {
            char c = ch[i2 + start];
            if (c == ' ' || c == '\n') {
                char lastChar = 0;
                if (res.length() == 0) {
                    int len = text.length();
                    if (len == 0) {
                        lastChar = '\n';
                    } else {
                        lastChar = text.charAt(len - 1);
                    }
                } else {
                    lastChar = res.charAt(res.length() - 1);
                }
                if (lastChar == ' ' || lastChar == '\n') {
                    continue;
                }
                c = ' ';
            }
            res.append(c);
        }
        text.append(res);
    }

    /**
     * These SAX callbacks have no effect on the output; namespaces, locators and ignorable
     * whitespace are not used.
     */
    @Override
    public void endDocument() {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] cha, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator value) {
    }

    @Override
    public void skippedEntity(String value) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String value) {
    }

    /**
     * Returns -1 when the string cannot be parsed. Strings that start with a letter go to
     * Color.parseColor. Others are read as numbers: an optional '-', then "0x"/"0X" or "#" for
     * hex, a leading "0" for octal, or decimal. "#ff0000" gives 16711680 and "010" gives 8. A
     * name in colors takes its value there first, so "green" gives HTML's 0xff008000.
     */
    public final int parseColor(String colorString) {
        int color = -1;
        // Expects a non-empty string, since charAt(0) is read unguarded.
        if (Character.isLetter(colorString.charAt(0))) {
            // Names are looked up lower-cased, so "Green" and "GREEN" also find the override.
            Integer named = (Integer) colors.get(colorString.toLowerCase(Locale.US));
            if (named != null) {
                return named;
            }
            try {
                // An unknown name makes Color.parseColor throw, leaving color at -1.
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
            }
        } else {
            try {
                int length = colorString.length();
                int base = 10;
                int sign = 1;
                int index = 0;
                // For "-0x1F" this sets sign -1 and index 1, the hex prefix then moves index to 3,
                // and "1F" in base 16 gives -31.
                if ('-' == colorString.charAt(0)) {
                    sign = -1;
                    index = 1;
                }
                if ('0' == colorString.charAt(index)) {
                    // A lone "0" (or "-0") returns 0 before charAt(index + 1) would read past the
                    // end.
                    if (index == length - 1) {
                        return 0;
                    }
                    char next = colorString.charAt(index + 1);
                    if ('x' == next || 'X' == next) {
                        index += 2;
                        base = 16;
                    } else {
                        ++index;
                        base = 8;
                    }
                } else if ('#' == colorString.charAt(index)) {
                    ++index;
                    base = 16;
                }
                // A result of -1, as from "-1", cannot be told apart from failure. Values past int
                // range, such as "#ffffffff", throw NumberFormatException and also give -1.
                color = Integer.parseInt(colorString.substring(index), base) * sign;
            } catch (NumberFormatException e) {
            }
        }

        return color;
    }

    // Number of line breaks around a block: one if its type is in flags, two otherwise
    public final int blockNewlines(int type) {
        // startElement passes single bits tested against flags, which is 21: p passes 1, li 4 and
        // div 16, which all get 1 break, while headings pass 2, ul 8 and blockquote 32, which get
        // 2.
        if ((type & flags) != 0) {
            return 1;
        }
        return 2;
    }

    public final void startBlock(Editable text, Attributes attributes, int spacing) {
        // spacing is always 1 or 2 here. The breaks are appended first and the SpacingKey is
        // placed after them, so endBlock can pad the block's end to the same count.
        if (spacing > 0) {
            appendNewlines(text, spacing);
            Object spacingObj = new SpacingKey(spacing);
            int len = text.length();
            text.setSpan(spacingObj, len, len, Spanned.SPAN_MARK_MARK);
        }

        // text-align is read from the style attribute only in ORIGINAL mode; every other mode
        // ignores it.
        if (config.alignment == AlignmentMode.ORIGINAL) {
            String align = attributes.getValue("", "style");
            if (align != null) {
                Matcher matcher;
                if (alignPattern == null) {
                    // The property must open the attribute or follow whitespace, so
                    // "a;text-align:center" with no space does not match.
                    alignPattern = Pattern.compile("(?:\\s+|\\A)text-align\\s*:\\s*(\\S*)\\b");
                }
                matcher = alignPattern.matcher(align);
                if (matcher.find()) {
                    String match = matcher.group(1);
                    if (match != null) {
                        Object alignmentSpan = null;
                        // Only start, center and end map to layout alignments; left, right,
                        // justify and other values add no marker.
                        if (match.equalsIgnoreCase("start")) {
                            alignmentSpan = new AlignmentKey(Layout.Alignment.ALIGN_NORMAL);
                        } else if (match.equalsIgnoreCase("center")) {
                            alignmentSpan = new AlignmentKey(Layout.Alignment.ALIGN_CENTER);
                        } else if (match.equalsIgnoreCase("end")) {
                            alignmentSpan = new AlignmentKey(Layout.Alignment.ALIGN_OPPOSITE);
                        }
                        if (alignmentSpan != null) {
                            insertMarkerSpan(text, alignmentSpan);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each matched property adds its own marker, which endInline turns into a span when the
     * element closes.
     */
    public final void applyStyleAttributes(Editable text, Attributes attributes) {
        String style = attributes.getValue("", "style");
        if (style != null) {
            Matcher matcher;
            ForegroundKey colorSpan;

            if (colorPattern == null) {
                // \S* is greedy and \b makes it back off to a word end, so "color:red;" yields
                // "red".
                colorPattern = Pattern.compile("(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");
            }
            matcher = colorPattern.matcher(style);
            if (matcher.find()) {
                int color = parseColor(matcher.group(1));
                if (color != -1) {
                    // Full opacity is forced on the parsed value: "#ff0000" parses to 16711680 and
                    // becomes 0xffff0000.
                    color |= 0xff000000;
                    colorSpan = new ForegroundKey(color);
                    insertMarkerSpan(text, colorSpan);
                }
            }

            if (backgroundPattern == null) {
                // Matches both "background" and "background-color".
                backgroundPattern = Pattern.compile("(?:\\s+|\\A)background(?:-color)?\\s*:\\s*(\\S*)\\b");
            }

            matcher = backgroundPattern.matcher(style);
            if (matcher.find()) {
                int backgroundColor = parseColor(matcher.group(1));
                if (backgroundColor != -1) {
                    backgroundColor |= 0xff000000;
                    Object bgColorSpan = new IntKey(backgroundColor);
                    insertMarkerSpan(text, bgColorSpan);
                }
            }

            if (decorationPattern == null) {
                decorationPattern = Pattern.compile("(?:\\s+|\\A)text-decoration\\s*:\\s*(\\S*)\\b");
            }

            matcher = decorationPattern.matcher(style);
            if (matcher.find()) {
                String decorationMatch = matcher.group(1);
                // Only line-through is handled; underline and other decoration values are ignored.
                if (decorationMatch != null && decorationMatch.equalsIgnoreCase("line-through")) {
                    StrikethroughKey strikethroughSpan = new StrikethroughKey();
                    insertMarkerSpan(text, strikethroughSpan);
                }
            }
        }
    }

    /**
     * Dispatches on localName without regard to case; each branch places its markers and returns,
     * and img is the only tag that appends content here.
     */
    @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
            // br adds nothing on open; its line break is appended in endElement.
            if (localName.equalsIgnoreCase("br")) {
                return;
            }
            if (localName.equalsIgnoreCase("p")) {
                // p and paragraph differ only in the ParagraphKey marker, which endElement turns
                // into an IndentSpan.
                startBlock(text, attributes, blockNewlines(1));
                applyStyleAttributes(text, attributes);
                applyIdSpan(text, attributes);
                return;
            }

            if (localName.equalsIgnoreCase("paragraph")) {
                startBlock(text, attributes, blockNewlines(1));
                applyStyleAttributes(text, attributes);
                applyIdSpan(text, attributes);
                Object paragraph = new ParagraphKey();
                insertMarkerSpan(text, paragraph);
                return;
            }

            if (localName.equalsIgnoreCase("ul")) {
                // ul only adds block spacing; bullets come from each li.
                startBlock(text, attributes, blockNewlines(8));
                return;
            }

            if (localName.equalsIgnoreCase("li")) {
                startBlock(text, attributes, blockNewlines(4));
                // The li marker is a SortModeResolver instance, found by class when the item
                // closes.
                Object li = new SortModeResolver();
                insertMarkerSpan(text, li);
                applyStyleAttributes(text, attributes);
                return;
            }

            if (localName.equalsIgnoreCase("div")) {
                startBlock(text, attributes, blockNewlines(16));
                applyIdSpan(text, attributes);
                return;
            }

            // span gets no block spacing; its style and id apply inline.
            if (localName.equalsIgnoreCase("span")) {
                applyStyleAttributes(text, attributes);
                applyIdSpan(text, attributes);
                return;
            }

            if (localName.equalsIgnoreCase("strong") || localName.equalsIgnoreCase("b")) {
                insertMarkerSpan(text, new BoldKey());
                return;
            }

            if (localName.equalsIgnoreCase("em") || localName.equalsIgnoreCase("cite") ||
                    localName.equalsIgnoreCase("dfn") || localName.equalsIgnoreCase("i")) {
                insertMarkerSpan(text, new ItalicKey());
                return;
            }

            if (localName.equalsIgnoreCase("big")) {
                insertMarkerSpan(text, new BigKey());
                return;
            }

            if (localName.equalsIgnoreCase("small")) {
                insertMarkerSpan(text, new SmallKey());
                return;
            }

            if (localName.equalsIgnoreCase("font")) {
                String color = attributes.getValue("", "color");
                String face = attributes.getValue("", "face");
                ForegroundKey colorSpan;
                int int_color;
                if (!TextUtils.isEmpty(color)) {
                    int_color = parseColor(color);
                    if (int_color != -1) {
                        int_color = int_color | 0xff000000;
                        colorSpan = new ForegroundKey(int_color);
                        insertMarkerSpan(text, colorSpan);
                    }
                }
                if (!TextUtils.isEmpty(face)) {
                    Object fontSpan = new FontFaceKey(face);
                    insertMarkerSpan(text, fontSpan);
                }
                return;
            }

            if (localName.equalsIgnoreCase("blockquote")) {
                startBlock(text, attributes, blockNewlines(32));
                applyIdSpan(text, attributes);
                Object blockquote = new BlockquoteKey();
                insertMarkerSpan(text, blockquote);
                return;
            }

            if (localName.equalsIgnoreCase("tt")) {
                insertMarkerSpan(text, new MonospaceKey());
                return;
            }

            if (localName.equalsIgnoreCase("a")) {
                applyIdSpan(text, attributes);
                // The href may be null; it is stored as is and checked when the a closes.
                String link = attributes.getValue("", "href");
                Object linkSpan = new LinkKey(link);
                insertMarkerSpan(text, linkSpan);
                return;
            }

            if (localName.equalsIgnoreCase("u")) {
                // An AppSetIdRequest instance is the u marker, found by class at the end tag.
                insertMarkerSpan(text, new AppSetIdRequest());
                return;
            }

            if (localName.equalsIgnoreCase("del") || localName.equalsIgnoreCase("s") ||
                    localName.equalsIgnoreCase("strike")) {
                insertMarkerSpan(text, new StrikethroughKey());
                return;
            }

            if (localName.equalsIgnoreCase("sup")) {
                insertMarkerSpan(text, new SuperscriptKey());
                return;
            }

            if (localName.equalsIgnoreCase("sub")) {
                insertMarkerSpan(text, new SubscriptKey());
                return;
            }

            if (isHeadingTag(localName)) {
                // h1 gives level 0 and h6 level 5, the indexes of headingScales.
                int level = localName.charAt(1) - '1';
                startBlock(text, attributes, blockNewlines(2));
                applyIdSpan(text, attributes);
                Object headingSpan = new HeadingKey(level);
                insertMarkerSpan(text, headingSpan);
                return;
            }

            if (localName.equalsIgnoreCase("img")) {
                String href = attributes.getValue("", "src");
                Drawable drawable = null;
                if (imageSizer != null) {
                    // maxSize holds the width and height limits as Integers.
                    Pair maxSize = (Pair) imageSizer.maxSize;
                    Integer maxWidth = (Integer) maxSize.first;
                    Integer maxHeight = (Integer) maxSize.second;
                    // Only inline base64 data URIs are decoded
                    int dataStart = href == null ? -1 : href.indexOf(";base64,");
                    if (dataStart != -1) {
                        // The offset 8 is the length of ";base64,", so decoding starts just after
                        // it.
                        byte[] data = Base64.decode(href.substring(dataStart + 8), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // decodeByteArray returns null for data it cannot read, which leads to the
                        // placeholder.
                        if (bitmap != null) {
                            int width = maxWidth;
                            int height = maxHeight;
                            if (bitmap.isRecycled()) {
                                bitmap = null;
                            } else if (height > 0 && width > 0) {
                                try {
                                    // Fit into the maximum size, keeping the aspect ratio
                                    float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                    float boxWidth = width;
                                    float boxHeight = height;
                                    // With a 400x300 box and a 200x100 bitmap the ratio 2.0 is not
                                    // below 400/300, so height becomes 400/2 = 200 and the result
                                    // is 400x200; a 100x200 bitmap has ratio 0.5, so width becomes
                                    // 300*0.5 = 150 and the result is 150x300.
                                    if (boxWidth / boxHeight > aspectRatio) {
                                        width = (int) (boxHeight * aspectRatio);
                                    } else {
                                        height = (int) (boxWidth / aspectRatio);
                                    }
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                } catch (OutOfMemoryError e) {
                                    // Running out of memory while scaling falls back to the
                                    // placeholder.
                                    bitmap = null;
                                }
                            }
                            if (bitmap != null) {
                                // Center the image horizontally within the maximum width
                                int left = (maxWidth.intValue() - bitmap.getWidth()) / 2;
                                // With maxWidth 400 and a bitmap 150 wide, left is 125 and right
                                // 275, giving a 150-wide box in the middle.
                                int right = maxWidth.intValue() - left;
                                drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                                drawable.setBounds(left, 0, right, bitmap.getHeight());
                            }
                        }
                    }
                }
                if (drawable == null) {
                    // Used when no image was decoded, shown at its intrinsic size.
                    Resources resources = this.config.resources;
                    ThreadLocal<?> localCache = ResourceLoader.localCache;
                    int resource = R.drawable.ic_book_image;
                    drawable = resources.getDrawable(resource, null);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                }
                if (drawable != null) {
                    int len = text.length();
                    // U+FFFC is the object replacement character; the ImageSpan over it draws the
                    // drawable and keeps src as its source.
                    text.append("\ufffc");
                    text.setSpan(new ImageSpan(drawable, href), len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return;
                }
            } else if (tagHandler != null) {
                // Tags the parser does not know go to the tag handler; there is no XMLReader here.
                tagHandler.handleTag(true, localName, text, null);
            }

        }

    /**
     * Mirrors startElement: each end tag converts the last marker of its class into real spans and
     * may pad the block end.
     */
    @Override
        public void endElement(String namespaceURI, String localName, String qName) {
            if (localName.equalsIgnoreCase("br")) {
                // The break is added at the close, so a br element yields exactly one '\n'.
                text.append('\n');
            } else {
                if (localName.equalsIgnoreCase("p")) {
                    // endInline runs before endBlock so the style spans end with the text and do
                    // not cover the padding breaks endBlock appends.
                    endInline(text);
                    endBlock(text);
                    return;
                }
                if (localName.equalsIgnoreCase("paragraph")) {
                    endInline(text);
                    endBlock(text);
                    // The indent is applied after endBlock, so it also covers the padding breaks.
                    Object indentSpan = new IndentSpan(leadingMargin);
                    applySpanOfType(text, ParagraphKey.class, indentSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("ul")) {
                    endBlock(text);
                    return;
                }
                if (localName.equalsIgnoreCase("li")) {
                    endInline(text);
                    endBlock(text);
                    // The BulletSpan runs from the item's start marker through the padding breaks.
                    Object bullet = new BulletSpan();
                    applySpanOfType(text, SortModeResolver.class, bullet);
                    return;
                }
                if (localName.equalsIgnoreCase("div")) {
                    endBlock(text);
                    return;
                }
                if (localName.equalsIgnoreCase("span")) {
                    endInline(text);
                    return;
                }
                if (localName.equalsIgnoreCase("strong") || localName.equalsIgnoreCase("b")) {
                    StyleSpan boldSpan = null;
                    // On API 33 and later the bold span comes from IntentCompat.createBoldSpan
                    // with the configuration's fontWeightAdjustment; earlier versions use a plain
                    // bold StyleSpan.
                    if (Build.VERSION.SDK_INT >= 33) {
                        int fontWeightAdjustment = config.resources.getConfiguration().fontWeightAdjustment;
                        boldSpan = IntentCompat.createBoldSpan(fontWeightAdjustment);
                    } else {
                        boldSpan = new StyleSpan(Typeface.BOLD);
                    }
                    applySpanOfType(text, BoldKey.class, boldSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("em") || localName.equalsIgnoreCase("cite") ||
                        localName.equalsIgnoreCase("dfn") || localName.equalsIgnoreCase("i")) {
                    StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
                    applySpanOfType(text, ItalicKey.class, italicSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("big")) {
                    // big scales text by 1.25 and small by 0.8.
                    Object relativeSizeSpan = new RelativeSizeSpan(1.25F);
                    applySpanOfType(text, BigKey.class, relativeSizeSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("small")) {
                    Object smallRelativeSizeSpan = new RelativeSizeSpan(0.8F);
                    applySpanOfType(text, SmallKey.class, smallRelativeSizeSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("font")) {
                    // The face and the colour are converted separately; the ForegroundKey taken is
                    // the last one in the text, whichever element placed it.
                    FontFaceKey fontSpan = getLastSpan(text, FontFaceKey.class);
                    ForegroundKey fontColorSpan;
                    if (fontSpan != null) {
                        TypefaceSpan typefaceSpan = new TypefaceSpan(fontSpan.face);
                        replaceSpan(text, fontSpan, typefaceSpan);
                    }
                    fontColorSpan = getLastSpan(text, ForegroundKey.class);
                    if (fontColorSpan != null) {
                        Object correctColorSpan = new ForegroundColorSpan(fontColorSpan.color);
                        replaceSpan(text, fontColorSpan, correctColorSpan);
                        return;
                    }
                    return;
                }
                if (localName.equalsIgnoreCase("blockquote")) {
                    // endBlock runs first, so the margin and italic spans cover the padding
                    // breaks; the margin indents the first line by leadingMargin and later lines
                    // by 0.
                    endBlock(text);
                    Object margin = new LeadingMarginSpan.Standard(leadingMargin, 0);
                    Object italicSpan = new StyleSpan(Typeface.ITALIC);
                    BlockquoteKey blockquote = getLastSpan(text, BlockquoteKey.class);
                    if (blockquote != null) {
                        replaceSpan(text, blockquote, margin, italicSpan);
                        return;
                    }
                    return;
                }
                if (localName.equalsIgnoreCase("tt")) {
                    TypefaceSpan monospaceSpan = new TypefaceSpan("monospace");
                    applySpanOfType(text, MonospaceKey.class, monospaceSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("a")) {
                    LinkKey link = getLastSpan(text, LinkKey.class);
                    // Without an href no LinkSpan is made.
                    if (link != null && link.url != null) {
                        Object urlSpan = new LinkSpan(link.url);
                        replaceSpan(text, link, urlSpan);
                        return;
                    }
                    return;
                }
                if (localName.equalsIgnoreCase("u")) {
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    // Replaces the AppSetIdRequest marker placed for u with an underline.
                    applySpanOfType(text, AppSetIdRequest.class, underlineSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("del") || localName.equalsIgnoreCase("s") ||
                        localName.equalsIgnoreCase("strike")) {
                    StrikethroughSpan strikethrough = new StrikethroughSpan();
                    applySpanOfType(text, StrikethroughKey.class, strikethrough);
                    return;
                }
                if (localName.equalsIgnoreCase("sup")) {
                    Object superscriptSpan = new SuperscriptSpan();
                    applySpanOfType(text, SuperscriptKey.class, superscriptSpan);
                    return;
                }
                if (localName.equalsIgnoreCase("sub")) {
                    Object subscriptSpan = new SubscriptSpan();
                    applySpanOfType(text, SubscriptKey.class, subscriptSpan);
                    return;
                }
                if (isHeadingTag(localName)) {
                    HeadingKey heading = getLastSpan(text, HeadingKey.class);
                    if (heading != null) {
                        // heading.level indexes headingScales, so h1 text is 1.3 times larger and
                        // h4 to h6 stay at 1.0.
                        Object relativeSizeSpan = new RelativeSizeSpan(headingScales[heading.level]);
                        Object styleSpan = null;
                        if (Build.VERSION.SDK_INT >= 33) {
                            int weightAdjustment = config.resources.getConfiguration().fontWeightAdjustment;
                            styleSpan = IntentCompat.createBoldSpan(weightAdjustment);
                        } else {
                            styleSpan = new StyleSpan(Typeface.BOLD);
                        }
                        // Size and bold are set before endBlock, so they stop before the padding
                        // breaks.
                        replaceSpan(text, heading, relativeSizeSpan, styleSpan);
                    }
                    endBlock(text);
                    return;
                }
                if (tagHandler != null) {
                    // Closing tags not matched above go to the handler with opening false, as
                    // startElement does for opening tags.
                    tagHandler.handleTag(false, localName, text, null);
                }
            }
        }
}
