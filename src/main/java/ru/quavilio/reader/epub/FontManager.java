/*
 * Keeps the reader's font catalogue as a lazily built singleton. On construction it copies bundled
 * .otf and .ttf assets into the app fonts folder, then scans the user, system and app folders in
 * that order into fonts, so fonts found earlier keep the earlier places. It then restores the
 * selected fonts and the current font from ReaderPreferences, or picks defaults and saves them.
 * importFont later extends both lists at run time, and every addition to fonts goes through
 * addFonts, which skips fonts already listed.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.ObjectSerializer;

public final class FontManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile FontManager instance;
    /**
     * Every known font, in order of discovery; addFonts keeps it free of entries equal to one
     * already present.
     */
    public final ArrayList fonts = new ArrayList<>();
    /**
     * The subset offered in the font popup, kept sorted by name and stored under
     * KEY_SELECTED_BOOK_FONTS.
     */
    public final ArrayList selectedFonts = new ArrayList<>();
    public BookFont currentFont;

    public FontManager(Context ctx) {
        File rootDir = new File(ctx.getFilesDir() + "/fonts/app");
        // If the folder can neither be found nor created, the asset copy is skipped but the scans
        // below still run.
        if (rootDir.exists() || rootDir.mkdirs()) {

            AssetManager assets = ctx.getAssets();
            String[] files = null;
            try {
                // An unreadable asset list leaves files null, so no bundled font is copied on this
                // start.
                files = assets.list("fonts");
            } catch (IOException ignored) {
            }

            // Copy bundled fonts from assets once
            if (files != null) {
                for (String file : files) {
                    if (!file.endsWith(".otf") && !file.endsWith(".ttf")) continue;

                    File dest = new File(rootDir, file);
                    // Existing files are never overwritten, so each asset is copied only the first
                    // time. A copy that fails is deleted, so a later start copies it again.
                    if (dest.exists()) continue;

                    try (InputStream in = assets.open("fonts/" + file);
                         FileOutputStream out = new FileOutputStream(dest)) {
                        AppHelpers.copy(in, out);
                    } catch (IOException e) {
                        dest.delete();
                    }
                }
            }

        }

        // Scan order decides list order: user fonts first, then system fonts, then the bundled app
        // fonts.
        addFonts(scanFonts(ctx.getFilesDir() + "/fonts/user",
                FontType.USER));
        addFonts(scanFonts("/system/fonts/",
                FontType.SYSTEM));
        addFonts(scanFonts(ctx.getFilesDir() + "/fonts/app",
                FontType.APP));

        String defaultSelectedFirst = ReaderPreferences.getInstance(ctx)
                .preferences.getString("KEY_SELECTED_BOOK_FONTS", null);
        List values = TextUtils.isEmpty(defaultSelectedFirst) ? null :
                ObjectSerializer.parseFontList(defaultSelectedFirst);
        ArrayList selectedFonts = this.selectedFonts;
        // With no stored selection, defaults are picked from the five named families; each
        // matching entry in fonts takes one of the five slots, in scan order.
        if (values == null) {
            for (BookFont font : (ArrayList<BookFont>) fonts) {
                if (selectedFonts.size() == 5) break;

                String name = font.name();
                if (name.equals(
                        "Alice") || name.equals("Comfortaa") || name.equals(
                        "Merriweather") || name.equals("Noto Serif") || name.equals("Roboto")) {
                    selectedFonts.add(font);
                }
            }


            // Sorted by name ignoring case before saving, so the popup lists Alice before
            // Comfortaa whatever the scan order was.
            Collections.sort(selectedFonts, new SortComparator(0));
            ReaderPreferences.getInstance(ctx).saveString(
                    "KEY_SELECTED_BOOK_FONTS",
                    ObjectSerializer.fontListToString(selectedFonts));
        } else {
            // A stored selection is taken as it is, without comparing it to the fonts found on
            // this start.
            selectedFonts.addAll(values);
        }

        String currentFontJson = ReaderPreferences.getInstance(ctx)
                .preferences.getString("KEY_CURRENT_BOOK_FONT", null);

        BookFont currentFont = null;
        if (!TextUtils.isEmpty(currentFontJson)) {
            currentFont = (BookFont) ObjectSerializer.parseFont(currentFontJson);
        }

        this.currentFont = currentFont;
        // Without a stored current font, Merriweather is chosen if it is in the selection, and the
        // choice is saved at once.
        if (currentFont == null) {
            for (BookFont font : (ArrayList<BookFont>) this.selectedFonts) {

                if (font.name().equals("Merriweather")) {

                    currentFont = font;
                    this.currentFont = currentFont;
                    ReaderPreferences.getInstance(ctx).saveString(
                            "KEY_CURRENT_BOOK_FONT",
                            ObjectSerializer.fontToString(currentFont));
                    break;
                }
            }
        }

        // Falls back to a DEFAULT-type placeholder, which getTypeface(BookFont) draws with
        // Typeface.DEFAULT; from here on currentFont is never null.
        if (this.currentFont == null) {

            currentFont = new BookFont("", "",
                    FontType.DEFAULT);
            this.currentFont = currentFont;
        }
    }

    /**
     * Builds the manager from the application context so the singleton holds no Activity; only the
     * first caller's context is ever used.
     */
    public static FontManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Lists the regular style of each font file in one folder as BookFont entries of the given
     * type; a missing or unlistable folder gives an empty list.
     */
    public static ArrayList scanFonts(String dirPath, FontType type) {
        String fontName;
        String[] fileName;

        ArrayList fonts = new ArrayList<>();
        File dir = new File(dirPath);

        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String baseName = file.getName();

                    if (baseName.endsWith(".ttf")) {
                        // Strips the extension, so Roboto-Regular.ttf becomes Roboto-Regular.
                        baseName = baseName.substring(0, baseName.indexOf(".ttf"));
                    } else if (baseName.endsWith(".otf")) {
                        baseName = baseName.substring(0, baseName.indexOf(".otf"));
                    }

                    // Only the regular style of each family is listed
                    fileName = baseName.split("-");
                    // Continuing the example, the split gives [Roboto, Regular], so the file is
                    // listed as Roboto; Roboto-Bold is skipped, and Alice.otf, having no hyphen,
                    // is listed as Alice.
                    if (fileName.length <= 1 || fileName[1].equalsIgnoreCase("regular")) {
                        fontName = fileName[0];
                        BookFont font = new BookFont(fontName, file.getAbsolutePath(), type);
                        // Duplicates are dropped by BookFont.equals within this folder; duplicates
                        // across folders are dropped later by addFonts.
                        if (!fonts.contains(font)) fonts.add(font);
                    }
                }
            }
        }

        return fonts;
    }

    public static Typeface getTypeface(BookFont font) {
        // Null and DEFAULT-type fonts both map to the platform default typeface, so callers need
        // no null check.
        return font == null || font.type() ==
                FontType.DEFAULT ? Typeface.DEFAULT : font.getTypeface();
    }

    /**
     * Copies a .ttf or .otf file into the user fonts folder and adds it to the fonts and to the
     * selected fonts the reader offers. A file that is no readable font is not kept.
     */
    public final boolean importFont(Context ctx, String path) {
        File source = new File(path);
        File userDir = new File(ctx.getFilesDir() + "/fonts/user");
        // Fails early when the path is not a regular file or the user folder cannot be created.
        if (!source.isFile() || !(userDir.exists() || userDir.mkdirs())) {
            return false;
        }
        // A file of the same name already in the user folder is overwritten.
        File dest = new File(userDir, source.getName());
        try (InputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(dest)) {
            AppHelpers.copy(in, out);
        } catch (IOException e) {
            dest.delete();
            return false;
        }
        // Unlike scanFonts, any style is accepted here: Lora-Bold.otf is imported under the name
        // Lora.
        String baseName = dest.getName().replaceFirst("\\.(ttf|otf)$", "");
        BookFont font = new BookFont(baseName.split("-")[0], dest.getAbsolutePath(), FontType.USER);
        // Typeface gives its default, or throws, for a file it cannot read as a font.
        Typeface typeface;
        try {
            typeface = font.getTypeface();
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        // Identity check against the shared Typeface.DEFAULT; on a match the copied file is
        // removed and neither list changes.
        if (typeface == Typeface.DEFAULT) {
            dest.delete();
            return false;
        }
        ArrayList added = new ArrayList<>();
        added.add(font);
        // addFonts skips the font when an equal one is already listed, as after importing the same
        // file twice.
        addFonts(added);
        if (!selectedFonts.contains(font)) {
            selectedFonts.add(font);
            // Re-sorted and saved so the stored selection keeps the popup order after a restart;
            // currentFont is left unchanged.
            Collections.sort(selectedFonts, new SortComparator(0));
            ReaderPreferences.getInstance(ctx).saveString("KEY_SELECTED_BOOK_FONTS",
                    ObjectSerializer.fontListToString(selectedFonts));
        }
        return true;
    }

    public final void addFonts(ArrayList newFonts) {

        for (BookFont font : (ArrayList<BookFont>) newFonts) {
            if (fonts.contains(font)) {
                continue;

            }

            fonts.add(font);
        }

    }
}
