package ru.quavilio.reader.epub;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.resources.util.ComponentFactory;
import app.resources.util.EpubParser;
import errors.EpubParseException;
import listener.ProgressListener;
import widget.PrefsWriter;

/**
 * Opens the reader's book off the UI thread: parses the EPUB with its table of contents and copies
 * the fonts the book embeds into the reader's fonts directory. Results are posted to the main
 * looper in order: BookLoadStep 2 (loading status), then ShowResultTask 1 with the parsed file or
 * BookLoadStep 0 (load error), then BookLoadStep 1 (detach). readerRef links back to the reader
 * (target) and the page size (argument); the reader clears it to drop the results.
 */
public final class BookLoadTask extends Thread {
    public final String sha1;
    public final String filepath;
    public final File fontsDir;
    public final ProgressListener reporter;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PrefsWriter readerRef;

    public BookLoadTask(String sha1, String filepath, File fontsDir, ProgressListener reporter, PrefsWriter readerRef) {
        this.sha1 = sha1;
        this.filepath = filepath;
        this.fontsDir = fontsDir;
        this.reporter = reporter;
        this.readerRef = readerRef;
    }

    @Override
    public final void run() {
        Handler handler = this.mainHandler;
        handler.post(new BookLoadStep(this, 2));
        try {
            // Parse method 2 also reads the NCX table of contents, which page splitting needs.
            ComponentFactory epubFile = new EpubParser(this.reporter, false).openBook(2, this.sha1, this.filepath);
            extractFonts(epubFile);
            handler.post(new ShowResultTask(this, epubFile, 1));
        } catch (EpubParseException e) {
            ProgressListener reporter = this.reporter;
            if (reporter != null) {
                reporter.onIssue("ISSUE-OPEN-FILE", this.filepath + " | " + this.sha1 + ": Не удалось открыть файл\n" + e.getMessage());
            }
            handler.post(new BookLoadStep(this, 0));
        }
        handler.post(new BookLoadStep(this, 1));
    }

    /**
     * Replaces the fonts of the previous book with the .ttf and .otf files of this one, each under
     * its own file name. A font that cannot be copied is left out.
     */
    public final void extractFonts(ComponentFactory epubFile) {
        File fontsDir = this.fontsDir;
        File[] oldFonts = fontsDir.listFiles();
        if (oldFonts != null) {
            for (File file : oldFonts) {
                file.delete();
            }
        }
        try (ZipFile zipFile = new ZipFile(this.filepath)) {
            for (String entryName : (String[]) epubFile.senary) {
                String lowerName = entryName.toLowerCase(Locale.ROOT);
                if (!lowerName.endsWith(".ttf") && !lowerName.endsWith(".otf")) {
                    continue;
                }
                ZipEntry entry = zipFile.getEntry(entryName);
                File target = new File(fontsDir, entryName.substring(entryName.lastIndexOf('/') + 1));
                try (InputStream input = zipFile.getInputStream(entry);
                     OutputStream output = new FileOutputStream(target)) {
                    AppHelpers.copy(input, output);
                } catch (IOException e) {
                    target.delete();
                }
            }
        } catch (IOException e) {
            ProgressListener reporter = this.reporter;
            if (reporter != null) {
                reporter.onIssue("ISSUE-OPEN-FILE", this.filepath + " | " + this.sha1 + ": " + e.getMessage());
            }
        }
    }
}
