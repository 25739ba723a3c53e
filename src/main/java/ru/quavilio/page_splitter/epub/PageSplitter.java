/*
 * Turns a section's HTML into styled text and cuts it into pages that fit the configured height.
 * toSpanned converts the HTML, a StaticLayout measures the lines, and splitIntoPages walks the
 * lines one page at a time. It appends to each page a smaller block with the annotations that the
 * page's links point to, and drops lines until that block fits. buildLayout keeps only a section's
 * first page. pages and pageCount persist across calls, so successive sections share one running
 * numbering.
 */
package ru.quavilio.page_splitter.epub;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import options.ImageSizer;

import com.google.android.gms.internal.play_billing.AppHelpers;

import errors.ConversionException;
import errors.PageSplitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.quavilio.page_splitter.epub.Book.Annotation;
import ru.quavilio.page_splitter.epub.Book.Page;

import spans.ExtendedSpan;
import spans.LinkSpan;
import spans.SeparatorSpan;

import app.support.StaticLayoutParams;
import app.support.Section;
import app.support.TextLayoutHelper;

import app.billing.ipc.AppUtils;

public final class PageSplitter
{
    /**
     * The second value of config.width is used as the page height that line bottoms are compared
     * with; the whole pair is passed to ImageSizer.
     */
    public final StaticLayoutParams config;
    public final ArrayList<Page> pages;

    /**
     * Index for the next Page; it rises by one for each page added.
     */
    public int pageCount;

    public PageSplitter(final StaticLayoutParams config)
    {
        this.pages = new ArrayList<>();
        this.pageCount = 0;
        this.config = config;
    }

    /**
     * Returns the annotations that non-HTTP links in s point to, matched on the text after the
     * last '#' of the href, or on the whole href when it has no '#'. Links with no match add
     * nothing, and two links to the same id add that annotation twice.
     */
    public static ArrayList<Annotation> collectAnnotations(final Spannable s, final Annotation[] annotations)
    {
        final ArrayList<Annotation> found = new ArrayList<>();
        final LinkSpan[] spans = s.getSpans(0, s.length(), LinkSpan.class);
        for (LinkSpan span : spans)
        {
            // Аннотация ищется по идентификатору после '#' в ссылке.
            if (TextLayoutHelper.isNotHttpUrl(span.href))
            {
                final String id = span.href.substring(span.href.lastIndexOf('#') + 1);
                Arrays.stream(annotations).filter(annotation -> annotation.id().equals(id)).findFirst().ifPresent(found::add);
            }
        }
        return found;
    }

    /**
     * Builds a page's footnote block: a newline and a '~' separator, then one line per annotation
     * made of the bold title, ". " and the text, all at 0.6 of normal size. An empty list gives an
     * empty builder.
     */
    public static SpannableStringBuilder buildAnnotationText(final ArrayList<Annotation> ida)
    {
        final SpannableStringBuilder output = new SpannableStringBuilder();
        if (!ida.isEmpty())
        {
            output.append("\n~");
            for (Annotation idaItem: ida)
            {
                output.append('\n');
                int maxLength;
                String text = idaItem.text();
                final String txt = text;
                // Example: a 200-character text keeps its first 150 characters, and because txt
                // still has the full length it gets '…' appended; a text of exactly 150 characters
                // stays whole with no ellipsis.
                if (text.length() > (maxLength = 150))
                {
                    text = txt.substring(0,maxLength);
                }
                text = idaItem.title() + ". " + text;
                if (txt.length() > maxLength)
                {
                    // Добавить многоточие.
                    text = text + '\u2026';
                }
                final String titleText = idaItem.title();
                final SpannableString spannableString = new SpannableString(text);

                final String ss = spannableString.toString();
                final int start = ss.indexOf(titleText);
                if (start != -1)
                {
                    final int end = start + titleText.length();
                    if (end != start)
                    {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                output.append(spannableString);
            }
        }

        if (AppHelpers.isNotEmpty(output))
        {
            output.setSpan(new RelativeSizeSpan(0.6f), 0, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Every '~' gets a SeparatorSpan, including any inside annotation text; splitIntoPages
        // treats the first one as the start of the block.
        final Pattern pattern = Pattern.compile("~");
        final Matcher matcher = pattern.matcher(output.toString());
        while (matcher.find())
        {
            final SeparatorSpan span = new SeparatorSpan();
            final int start = matcher.start();
            final int end = matcher.end();
            if (end != start)
            {
                output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return output;
    }

    public final SpannableStringBuilder toSpanned(final String html) throws PageSplitException
    {
        try
        {
            final ImageSizer imageGetter =
              new ImageSizer(config.width);
            return AppUtils.parseHtml(config, html, imageGetter);
        }
        catch (ConversionException ex)
        {
            throw new PageSplitException("Failed to convert HTML to Spanned", ex);
        }
    }

    /**
     * Lays out only the part of a section that fits on one page. It converts and trims the text,
     * marks the links, keeps the lines up to the last one that ends above the page height, and
     * lays out that slice again. It throws if the text or the slice is blank.
     */
    public final StaticLayout buildLayout(final Section section) throws PageSplitException
    {
        final SpannableStringBuilder output = toSpanned(section.html);
        if (TextUtils.isEmpty(output.toString().trim()))
        {
            throw new PageSplitException("Spannable from HTML is empty");
        }

        final int width = (Integer) config.width.first;

        AppHelpers.trim(output);

        // Окрасить все ссылки в синий цвет и добавить к ним тег U.
        final ClickableSpan[] spans = output.getSpans(0, output.length(), ClickableSpan.class);
        for (ClickableSpan span : spans)
        {
            final int start = output.getSpanStart(span);
            final int end = output.getSpanEnd(span);
            if (end != start)
            {
                output.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        final StaticLayout layout = TextLayoutHelper.buildStaticLayout(output, config);

        final Integer height = (Integer) config.width.second;

        int maxLines = layout.getLineForVertical(height);

        int lineBottom = layout.getLineBottom(maxLines);
        while (maxLines > 0 && lineBottom >= height)
        {
            lineBottom = layout.getLineBottom(--maxLines);
        }
        final Spannable spannable = AppHelpers.lines(output, layout, 0, maxLines);
        if (TextUtils.isEmpty(spannable.toString().trim()))
        {
            throw new PageSplitException("Spannable from sub sequence is empty");
        }

        return TextLayoutHelper.buildStaticLayout(spannable, config);
    }

    /**
     * Adds to pages one Page per page-sized run of the section's lines. Each Page holds its text,
     * annotation block, annotations, source file and inclusive character range; an empty
     * conversion adds nothing.
     */
    public final void splitIntoPages(final Section section, final Annotation[] annotations) throws PageSplitException
    {
        final String sourceFile = section.sourceFile;
        final SpannableStringBuilder builder = toSpanned(section.html);

        if (AppHelpers.isNotEmpty(builder))
        {
            final int width = (Integer) config.width.first;

            AppHelpers.trim(builder);

            final StaticLayout staticLayout = TextLayoutHelper.buildStaticLayout(builder, config);

            final int totalLines = staticLayout.getLineCount();
            int startLine = 0;

            // Each pass fills one page and moves startLine past that page's last line, so the loop
            // always advances.
            while (startLine < totalLines)
            {
                final Integer height = (Integer) config.width.second;

                final int i = staticLayout.getLineTop(startLine);
                final int bottom = i + height;

                int endLine = staticLayout.getLineForVertical(bottom);
                int lineBottom = staticLayout.getLineBottom(endLine);

                // Защита от цикла: только если endLine > startLine
                if (endLine > startLine)
                {
                    // Drops end lines that reach the window bottom but never goes below startLine,
                    // so a line taller than the page becomes a page of its own. Example: height
                    // 1000 and a first line at top 2400 give bottom 3400, and a last line ending
                    // at 3420 is dropped.
                    while (endLine > startLine && lineBottom >= bottom)
                    {
                        lineBottom = staticLayout.getLineBottom(--endLine);
                    }
                }

                // endLine is the last line kept; the next page begins at endLine + 1.
                Spannable spannable = AppHelpers.lines(builder, staticLayout, startLine, endLine);
                if (AppHelpers.isNotEmpty(spannable))
                {
                    ArrayList<Annotation> ida = collectAnnotations(spannable, annotations);
                    SpannableStringBuilder annotationText = buildAnnotationText(ida);

                    // Технология корректировки конца страницы в связи с добавлением аннотаций.
                    if (AppHelpers.isNotEmpty(annotationText))
                    {
                        // Высота аннотации.
                        final int annotationHeight =
                          TextLayoutHelper.buildStaticLayout(annotationText, config).getHeight();
                        boolean shortened = false;
                        if (endLine > startLine)
                        {
                            // Now the last line must end above bottom minus the block height: with
                            // bottom 3400 and a 300 px block, it must end below 3100.
                            while (endLine > startLine && lineBottom + annotationHeight >= bottom)
                            {
                                lineBottom = staticLayout.getLineBottom(--endLine);
                                shortened = true;
                            }
                        }
                        if (shortened)
                        {
                            // Если произошла коррекция страницы, то значит проверка на ссылки зря проводилась выше.
                            spannable = AppHelpers.lines(builder, staticLayout, startLine, endLine);
                            ida = collectAnnotations(spannable, annotations);
                            annotationText = buildAnnotationText(ida);
                        }
                    }

                    final SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(spannable);
                    if (AppHelpers.isNotEmpty(annotationText))
                    {
                        ssb.append(annotationText);
                    }

                    // endOffset is the section-wide offset of the page's last character: a page
                    // starting at offset 5000 with 1200 characters gets 6199.
                    final String pageText = spannable.toString();
                    final int pageEnd = pageText.length() - 1;

                    final int startOffset = staticLayout.getLineStart(startLine);
                    final int endOffset = startOffset + pageEnd;

                    // Корректировка спанов.
                    final SeparatorSpan[] separators = ssb.getSpans(0, ssb.length(), SeparatorSpan.class);
                    // Если на странице есть аннотации.
                    if (separators.length != 0)
                    {
                        final SeparatorSpan span1 = separators[0];
                        int spanStart = ssb.getSpanStart(span1);
                        // Обрезать спаны, заходящие на блок аннотаций.
                        final ExtendedSpan[] spans = ssb.getSpans(0, ssb.length(), ExtendedSpan.class);
                        for (ExtendedSpan span : spans)
                        {
                            final int start = ssb.getSpanStart(span);
                            final int end = ssb.getSpanEnd(span);
                            if (end != start)
                            {
                                // Appending the block can stretch a span whose end is inclusive
                                // over it; such an ExtendedSpan is replaced by one with the same
                                // value that ends at the first separator.
                                if (end > spanStart)
                                {
                                    final ExtendedSpan trimmedSpan = new ExtendedSpan(span.value);
                                    ssb.setSpan(trimmedSpan, start, spanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ssb.removeSpan(span);
                                }
                            }
                        }
                    }

                    final Page page =
                      new Page(pageCount, ssb, ida.toArray(new Annotation[0]), sourceFile, startOffset, endOffset);
                    pages.add(page);
                    pageCount++;
                }
                startLine = endLine + 1;
            }
        }
    }

}
