package compat;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/** Utility that resolves a URI into a {@link File} object for a particular configured file root. */
public final class PathResolver
{
    /**
     * Maps a tag to its root File. Values must be File, or the cast in resolveFile throws.
     */
    public final HashMap roots;
    
    // --Public Constructors--
    
    public PathResolver () {
        roots = new HashMap();
    }
    
    /**
     * Determines {@link File} object that refers to the provided {@link Uri}.
     * The first path segment names the configured root, the rest is the path
     * below that root.
     */
    public final File resolveFile(Uri uri) {
        // The path must hold a second slash, or substring throws. For example, "/files/a%20b.txt"
        // gives tag "files" and subPath "a b.txt".
        String path = uri.getEncodedPath();
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        String subPath = Uri.decode(path.substring(splitIndex + 1));

        File root = (File) this.roots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException(
                "Unable to find configured root for " + uri);
        }

        File file = new File(root, subPath);
        try {
            // Canonical form resolves ".." and symlinks, so the prefix check sees the real
            // location.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                "Failed to resolve canonical path for " + file);
        }

        // A file that resolves outside the root is rejected with SecurityException. Only the root
        // itself or a path under the root and a separator passes, so a sibling such as "files2"
        // beside root "files" does not.
        if (file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator)) {
            return file;
        }

        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}
