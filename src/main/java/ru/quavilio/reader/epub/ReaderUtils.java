/*
 * Static helpers for the reader: page margin metrics, a centered dialog sized to the screen, an
 * off-screen render of a book's first page as a cover, the font directory, theme labels and
 * opening links. renderCover takes its margins from computePageMetrics and its text layout from
 * FontManager and EpubPageSplitter.
 */
package ru.quavilio.reader.epub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.resources.util.ComponentFactory;
import cover.CoverException;
import dialog.DialogBuilder;
import errors.SplitterException;
import ru.quavilio.epubreader.R;
import ru.quavilio.page_splitter.epub.EpubPageSplitter;

public abstract class ReaderUtils {
    public static PageMetrics computePageMetrics(int width, int height) {
        // 8% horizontal and 4% vertical margins on each side
        int innerWidth = (int) (width - ((int) (width * 0.08f)) * 2.0f);
        int innerHeight = (int) (height - ((int) (height * 0.04f)) * 2.0f);

        // Margins are truncated to whole pixels and the inner size is derived from them, so inner
        // size plus two offsets equals the full size; e.g. width 1000 gives offsetX 80 and
        // innerWidth 840, height 1414 gives offsetY 56 and innerHeight 1302.
        int offsetX = (int) (width * 0.08f);
        int offsetY = (int) (height * 0.04f);

        // Field order is full size, then inner size, then offsets. renderCover reads width through
        // offsetY by this order.
        return new PageMetrics(
                width,
                height,

                innerWidth,
                innerHeight,

                offsetX,
                offsetY
        );
    }

    public static AlertDialog showCenteredDialog(Context context, DialogBuilder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();

        // context must be an Activity, since its window supplies the visible display frame the
        // width is measured against; any other context throws ClassCastException.
        Activity a = (Activity) context;

        Rect displayFrame = new Rect();
        Window window = a.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        int windowWidth;

        Configuration c = context.getResources().getConfiguration();
        // The dialog takes 85% of the visible width in portrait and 60% in any other orientation;
        // e.g. a 1080 px frame gives 918 px in portrait.
        if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
            windowWidth = (int)(displayFrame.width() * 0.85);
        } else {
            windowWidth = (int)(displayFrame.width() * 0.60);
        }

        // The dialog is sized only after show, and only if it has a window; its height follows its
        // content.
        window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        return dialog;
    }

    public static Bitmap renderCover(Context context, ComponentFactory epubFile)
            throws CoverException {
        int coverWidth = 1024;
        // The cover is 1024 px wide and 1024 × 1.4142 truncated to 1448 px high, so the margins
        // come out as 81 and 57 px and the text area as 862 × 1334.
        int coverHeight = (int) (1024 * 1.4142f);

        var metrics = computePageMetrics(coverWidth, coverHeight);

        EpubPageSplitter splitter = new EpubPageSplitter();
        splitter.epubFile = epubFile;

        FontManager fonts_manager = FontManager.getInstance(context);

        BookFont default_font = null;
        // The cover font is the first font in FontManager's list with the fixed name; if none
        // matches, null is what goes to getTypeface.
        for (BookFont f : (ArrayList<BookFont>) fonts_manager.fonts) {
            if (f.name().equals("Merriweather")) {
                default_font = f;
                break;
            }
        }

        Typeface typeface_ = FontManager.getTypeface(default_font);
        Bundle config = new Bundle();
        // Font size is the cover width times 0.0444444444, truncated: 45 px for 1024.
        config.putInt("BUNDLE_FONT_SIZE",
                (int) (coverWidth * 0.0444444444f));

        config.putInt("BUNDLE_PAGE_WIDTH", metrics.innerWidth);
        config.putInt("BUNDLE_PAGE_HEIGHT", metrics.innerHeight);

        Layout layout;
        try {
            // Only the first page is laid out; a splitter failure is rethrown as CoverException
            // with the cause kept.
            layout = splitter.layoutFirstPage(context.getResources(), typeface_, config);
        } catch (SplitterException e) {
            throw new CoverException("Failed to generate cover", e);
        }

        // The bitmap uses RGB_565, which stores no alpha, and is filled white before the text is
        // drawn.
        Bitmap.Config format = Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(
                metrics.width,
                metrics.height, format);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // The layout is drawn at the margin offsets, and the save and restore pair undoes the
        // translation afterwards.
        canvas.translate(metrics.offsetX, metrics.offsetY);
        layout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    public static File getFontsDir(Context context) {
        File fontsDir = new File(context.getFilesDir(), "book_fonts");

        // Created under the app's files directory on the first call; later calls find it and skip
        // creation.
        if (!fontsDir.exists()) {
            fontsDir.mkdirs();
        }

        return fontsDir;
    }

    public static int getColorProfileLabelRes(ColorTheme colors) {
        // Labels follow ColorTheme's declaration order by ordinal, 0 to 10, so reordering the enum
        // changes which label a theme gets; an ordinal above 10 throws.
        switch (colors.ordinal()) {
            case 0:
                return R.string.reader_profile_gray;
            case 1:
                return R.string.reader_profile_blue;
            case 2:
                return R.string.reader_profile_day;
            case 3:
                return R.string.reader_profile_green;
            case 4:
                return R.string.reader_profile_night;
            case 5:
                return R.string.reader_profile_parchment;
            case 6:
                return R.string.reader_profile_sepia;
            case 7:
                return R.string.reader_profile_solarized;
            case 8:
                return R.string.reader_profile_black;
            case 9:
                return R.string.reader_profile_wood;
            case 10:
                return R.string.reader_profile_paper;
            default:
                throw new IllegalArgumentException("Invalid ColorProfile");
        }
    }

    public static void openLink(Context context, String baseUrl, String url) {
        // A null or empty url opens nothing; otherwise baseUrl and url are joined as plain
        // strings, and if no app handles the view intent the exception is caught and nothing
        // happens.
        if (!TextUtils.isEmpty(url)) {
            Uri webpage = Uri.parse(baseUrl + url);

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
            } catch (ActivityNotFoundException e1) {
            }
        }
    }
}
