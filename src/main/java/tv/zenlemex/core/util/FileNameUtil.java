/*
 * Builds a local file name for a URL from the hex MD5 of the whole URL, plus the extension of the
 * URL's last path segment.
 */
package tv.zenlemex.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Local file names for downloaded URLs: one name per URL, keeping the URL's extension. */
public final class FileNameUtil {
    private FileNameUtil() {
    }

    public static String fromUrl(String url) {
        String path = url;
        // The query is cut only to find the extension; the digest still covers it, so URLs
        // differing only in query get different names.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String extension = dot >= 0 ? last.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the name is always 32 hex digits; …/b.mp4?x=1 ends in
            // .mp4, and a last segment without a dot adds nothing.
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
