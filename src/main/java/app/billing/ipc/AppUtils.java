/*
 * Holds static helpers. One turns HTML into styled text. Others send logs to logcat and
 * LogRepository, read the ad-free flags from AppSettings, find the process name, close resources
 * after a failure and check storage access. Several methods are one-line aliases of others.
 */
package app.billing.ipc;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.xml.sax.helpers.AttributesImpl;

import app.settings.AppSettings;
import app.support.HtmlSpanParser;
import app.support.StaticLayoutParams;
import errors.ConversionException;
import logs.LogRepository;
import options.ImageSizer;

/**
 * The app's shared helpers.
 */
public final class AppUtils {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private AppUtils() {
    }

    /**
     * Turns a chapter chunk into styled text: the HTML is parsed and its elements and text are fed,
     * in document order, to an HtmlSpanParser as SAX events.
     */
    public static SpannableStringBuilder parseHtml(StaticLayoutParams config, String html, ImageSizer imageSizer) throws ConversionException {
        HtmlSpanParser handler = new HtmlSpanParser(config, html, imageSizer, null);
        try {
            // Jsoup wraps the chunk in a full document with an empty base URI. Only body is
            // walked, so anything placed in head never reaches the handler.
            Element body = Parser.parse(html, "").body();
            // startDocument is sent before any content event and endDocument after the walk,
            // keeping the SAX event order the handler expects.
            handler.startDocument();
            NodeTraversor.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    if (node instanceof TextNode) {
                        // getWholeText keeps the text's whitespace as written instead of
                        // normalizing it.
                        char[] text = ((TextNode) node).getWholeText().toCharArray();
                        handler.characters(text, 0, text.length);
                    } else if (node instanceof Element && node != body) {
                        AttributesImpl attributes = new AttributesImpl();
                        for (Attribute attribute : node.attributes()) {
                            // Each attribute has no namespace, uses its key as both local and
                            // qualified name, and has type CDATA.
                            attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA", attribute.getValue());
                        }
                        String name = ((Element) node).normalName();
                        handler.startElement("", name, name, attributes);
                    }
                }

                @Override
                public void tail(Node node, int depth) {
                    // tail mirrors head's test, so every startElement gets a matching endElement.
                    if (node instanceof Element && node != body) {
                        String name = ((Element) node).normalName();
                        handler.endElement("", name, name);
                    }
                }
            }, body);
            handler.endDocument();
        } catch (RuntimeException | OutOfMemoryError e) {
            throw new ConversionException("Failed to parse HTML", e);
        }
        // The result is read only after endDocument has been sent.
        return handler.text;
    }

    /** Writes a debug line to logcat and to the debug logger panel (kept while it is enabled). */
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
        LogRepository.getInstance().log(tag, message);
    }

    public static void log(String tag, String message) {
        // This is an alias: it logs at debug level, the same as logDebug.
        logDebug(tag, message);
    }

    /** Ads are off once premium is active or any purchase removed them. */
    public static boolean isAdsDisabled() {
        AppSettings settings = AppSettings.getInstance();
        // Either flag alone is enough to turn ads off.
        return settings.premiumActivated || settings.adsRemoved;
    }

    public static String processName(Context context) {
        String name = null;
        // API 28 and later report the process name directly; older versions scan the running
        // processes for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // If no name is found, for example because the process list is null, the package name is
        // used.
        return name != null ? name : context.getPackageName();
    }

    /** Closes after a failure: an error from close is added to cause as suppressed. */
    public static void closeSuppressed(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        // With no earlier failure, an error from close propagates as usual.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    public static PackageInfo packageInfoOf(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0 ask for no extra details, and a package that is not installed raises
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 0);
    }

    /** All-files access on API 30+, the storage read permission before. */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and later only all-files access counts; the read permission is not checked
            // there.
            return Environment.isExternalStorageManager();
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFileAccess(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean isAdFree() {
        return isAdsDisabled();
    }
}
