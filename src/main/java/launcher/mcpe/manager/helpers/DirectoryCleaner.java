/*
 * Deletes depth first: children go before their folder, since File.delete fails on a folder that
 * is not empty.
 */
package launcher.mcpe.manager.helpers;

import java.io.File;

/**
 * Deletes a file, or a folder with everything it holds.
 */
public class DirectoryCleaner {
    private final File file;

    public DirectoryCleaner(File file) {
        this.file = file;
    }

    public void clean() {
        delete(file);
    }

    private void delete(File target) {
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = target.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        target.delete();
    }
}
