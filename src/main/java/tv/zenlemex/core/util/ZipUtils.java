/*
 * Packs a folder into a zip file and unpacks a zip file into a folder, streaming bytes with
 * FileUtils.copy. zip walks the folder recursively through add, naming entries from the folder's
 * own name downward with '/' separators. Unzipping that archive into a folder thus recreates the
 * packed folder inside it.
 */
package tv.zenlemex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Zip packing and unpacking. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Unpacks every entry of zipPath under destDir. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because an archive need not hold an entry
                // for every folder.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream reads -1 at the end of the current entry, so the copy stops
                    // there; closing only os keeps the archive open for the next entry.
                    FileUtils.copy(in, os);
                }
            }
        }
    }

    /** Packs the folder srcDir, under its own name, into zipPath. */
    public static void zip(String srcDir, String zipPath) throws IOException {
        File src = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A name ending in '/' marks a directory entry; srcDir /a/skin holding x.png gives
            // entries skin/ and skin/x.png.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            FileUtils.copy(in, out);
        }
        // Each file entry is closed after its bytes, before the next putNextEntry.
        out.closeEntry();
    }
}
