/*
 * Walks a folder tree without recursion, using a stack of folders still to be listed. It returns
 * every readable regular file it finds and skips links and the kernel and device folders.
 */
package zennezo.security;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Collects the files that a complete scan may look at. */
public final class FileCollector {

    /** Folders that hold no files to scan: the kernel's views and the devices. */
    private static final List<String> SKIPPED = Arrays.asList("/proc", "/sys", "/dev");

    /**
     * Returns the readable regular files under root. Links are not followed, so the walk
     * ends, and unreadable folders are passed over.
     */
    public static ArrayList collectFiles(File root) {
        // A raw list of File objects.
        ArrayList files = new ArrayList();
        ArrayList<File> folders = new ArrayList<File>();
        folders.add(root);
        while (!folders.isEmpty()) {
            // Taking from the end makes the walk depth-first. listFiles returns null for folders
            // that cannot be read, and those are skipped.
            File[] entries = folders.remove(folders.size() - 1).listFiles();
            if (entries == null) {
                continue;
            }
            for (File entry : entries) {
                // SKIPPED is matched against the full path, so it only takes effect when the walk
                // reaches "/proc", "/sys" or "/dev" themselves, as it does from a root of "/".
                if (isLink(entry) || SKIPPED.contains(entry.getPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    folders.add(entry);
                } else if (entry.isFile() && entry.canRead()) {
                    files.add(entry);
                }
            }
        }
        return files;
    }

    /** The walk only enters folders that are no links, so an entry whose real path differs
     *  from its own is a link. (java.nio.file is missing below Android 8.) */
    private static boolean isLink(File file) {
        try {
            return !file.getCanonicalPath().equals(file.getAbsolutePath());
        } catch (Exception e) {
            // A path that cannot be resolved is treated as a link and skipped.
            return true;
        }
    }
}
