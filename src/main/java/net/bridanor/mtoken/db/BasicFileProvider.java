package net.bridanor.mtoken.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file provider using a single directory as its root.
 *
 */
public class BasicFileProvider implements FileProvider {
    /**
     * A null prefix accepts every name.
     */
    private static final class PrefixFilter implements FilenameFilter {
        private String prefix;

        public PrefixFilter(final String prefix) {
            this.prefix = prefix;
        }

        @Override
        public final boolean accept(final File dir, final String name) {
            if (prefix != null) {
                return name.startsWith(prefix);
            } else {
                return true;
            }
        }
    }

    /** Root directory to store files in. */
    private File rootDir;

    /**
     * Creates a new BasicFileProvider.
     * 
     * @param rootDir
     *            Root directory to store files in.
     */
    public BasicFileProvider(File rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * Resolve file
     */
    private File resolveFile(String name) {
        // All names are relative to rootDir.
        return new File(rootDir, name);
    }

    /**
     * Ensure directory contents have been deleted.
     * 
     * @param directory
     *            Directory to clear.
     */
    private void deleteContents(File directory) throws IOException {
        // The directory must exist, because listFiles returns null for a path that is not a
        // directory.
        File[] contents = directory.listFiles();
        for (int i = 0; i < contents.length; i++) {
            // Subdirectories are emptied first, since File.delete only removes empty directories.
            if (contents[i].isDirectory()) {
                deleteContents(contents[i]);
            }

            contents[i].delete();
        }
    }

    /**
     * Deletes a file.
     * 
     * @param fileName
     *            Name of file to delete.
     */
    public void delete(final String fileName) throws IOException {
        // Deleting a missing file does nothing.
        File file = resolveFile(fileName);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Disposes FileProvider.
     */
    public void dispose() throws IOException {
    }

    /**
     * Checks if a file exists or not.
     * 
     * @param fileName
     *            Name of file to check for.
     * 
     * @return <code>true</code> if file exists, <code>false</code> if not.
     */
    public boolean exists(final String fileName) {
        return resolveFile(fileName).exists();
    }

    /**
     * Returns root directory.
     */
    public File getRootDir() {
        return rootDir;
    }

    /**
     * Lists files with a matching filename prefix.
     * 
     * @param prefix
     *            Prefix of file to match.
     * 
     * @return Array of filenames of files that match the given prefix.
     */
    public String[] listFiles(final String prefix) throws IOException {
        // Returns bare names, not paths. The order is unspecified. Returns null if rootDir is not
        // a directory.
        return rootDir.list(new PrefixFilter(prefix));
    }

    /**
     * Opens an input file for reading.
     * 
     * @param fileName
     *            Name of file to open.
     * 
     * @return An InputStream for reading from file.
     */
    public InputStream openInputFile(final String fileName) throws IOException {
        File file = resolveFile(fileName);

        // A missing file gives null instead of an exception, so callers must check.
        if (file.exists()) {
            return new FileInputStream(file);
        } else {
            return null;
        }
    }

    /**
     * Opens an output file for writing.
     * 
     * @param fileName
     *            Name of file to open.
     * 
     * @return An OutputStream for writing to file.
     */
    public OutputStream openOutputFile(final String fileName)
            throws IOException {
        // FileOutputStream creates the file or truncates an existing one.
        return new FileOutputStream(resolveFile(fileName));
    }

    /**
     * Clears file list and prepares storage for first-time installation.
     */
    public void reset() throws IOException {
        // Removes everything below rootDir but keeps rootDir itself.
        deleteContents(rootDir);
    }
}
