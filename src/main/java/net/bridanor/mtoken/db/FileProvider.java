package net.bridanor.mtoken.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Define a common file interface to allow disk resources to be identified by a
 * name.
 */
public interface FileProvider
{
    /**
     * Deletes a file.
     * 
     * @param name
     *            Name of file to delete.
     */
    public void delete(final String name) throws IOException;

    /**
     * Disposes FileProvider.
     */
    public void dispose() throws IOException;

    /**
     * Checks if a file exists or not.
     * 
     * @param name
     *            Name of file to check for.
     * 
     * @return <code>true</code> if file exists, <code>false</code> if not.
     */
    public boolean exists(final String name);

    /**
     * Lists files with a matching filename prefix.
     * 
     * @param prefix
     *            Prefix of name to match.
     * 
     * @return Array of filenames of files that match the given prefix.
     */
    public String[] listFiles(final String prefix) throws IOException;

    /**
     * Opens an input file for reading.
     * 
     * @param name
     *            Name of file to open.
     * 
     * @return An InputStream for reading from file.
     */
    public InputStream openInputFile(final String name) throws IOException;

    /**
     * Opens an output file for writing.
     * 
     * @param name
     *            Name of file to open.
     * 
     * @return An OutputStream for writing to file.
     */
    public OutputStream openOutputFile(final String name) throws IOException;

    /**
     * Clears file list and prepares storage for first-time installation.
     */
    public void reset() throws IOException;
}
