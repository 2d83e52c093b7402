package tv.zenlemex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copies and deletes. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies src to dest (creating its folder); an existing dest is replaced only when overwrite. */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (!src.isFile() || (dest.exists() && !overwrite)) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
