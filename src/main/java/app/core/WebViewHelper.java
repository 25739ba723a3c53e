/*
 * Static helpers around the Android WebView. One reads, by reflection, the package info of the
 * WebView implementation the platform has loaded. The other wraps a WebView in the androidx.webkit
 * provider adapter.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewHelper {
    public static final int DEFAULT_VALUE = 0;

    /**
     * getLoadedPackageInfo is static, so invoke gets a null receiver. The reflection exceptions
     * are passed to the caller unhandled.
     */
    public static PackageInfo getWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * Each call asks the glue factory for a new boundary provider for the given WebView and wraps
     * it, so callers get a fresh adapter every time.
     */
    public static WebViewProviderAdapter wrapWebView(WebView component) {
        WebViewProviderBoundaryInterface provider = WebViewGlueCommunicator.getFactory().createWebView(component);
        WebViewProviderAdapter wrapper = new WebViewProviderAdapter(provider);
        return wrapper;
    }
}
