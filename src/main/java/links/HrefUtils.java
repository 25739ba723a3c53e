package links;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Brings hrefs from the package file and the NCX to one form: decoded, then URL-encoded, so
 * "ch%201.xhtml#s2" and "ch 1.xhtml#s2" both give "ch+1.xhtml%23s2".
 */
public final class HrefUtils {
    private HrefUtils() {
    }

    public static String normalize(String href) {
        try {
            href = URLDecoder.decode(href, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException ignored) {
            // a stray '%' is kept as it is
        }
        try {
            return URLEncoder.encode(href, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return href;
        }
    }
}
