package net.bridanor.mtoken.db;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A data provider which stores accounts based on a file system abstraction.
 * 
 */
public class FileDataProvider extends AbstractDataProvider
{
    /** File object to use for storage. */
    private FileProvider                 fileProvider;

    // offline enterprise code
    private OfflineEnterpriseProvider offlineProvider;

    /**
     * Compose account filename from enterprise ID and tag.
     */
    private static String accountFileName(final int enterpriseId, final int tag)
    {
        // Gives "a.<enterpriseId>.<tag>". For example, enterprise 7 with tag 1700000001 gives
        // "a.7.1700000001".
        return "a" + "." + enterpriseId + "." + tag;
    }

    /**
     * Generate enterprise file name from ID number.
     * 
     * @param enterpriseID
     *            ID of enterprise to generate filename from.
     * 
     * @return Correctly formatted enterprise file name for the given enterprise
     *         ID.
     */
    private static String enterpriseFileName(final int enterpriseID)
    {
        // Gives "e.<id>", which the "e." prefix in loadEnterpriseList matches.
        return "e" + "." + enterpriseID;
    }

    /**
     * Creates a new FileDataProvider object.
     * 
     * @param fileProvider
     *            File provider implementation to use for storage.
     */
    public FileDataProvider( FileProvider fileProvider, OfflineEnterpriseProvider offlineProvider )
    {
        this.fileProvider = fileProvider;
        this.offlineProvider = offlineProvider;
    }

    /**
     * Serializes object to file.
     * 
     * @param fileName
     *            Name of file to write serialized object to, ie. "foo.txt".
     */
    private void writeObject(final String fileName,
            final SerializedObject serialObject) throws Exception
    {
        // The stream is closed even if serialize throws. With BasicFileProvider the file was
        // already truncated by then, so a failed write leaves a partial file.
        DataOutputStream stream = null;

        try
        {
            stream = new DataOutputStream(fileProvider
                    .openOutputFile(fileName));
            serialObject.serialize(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    /**
     * Writes bytes to file.
     * 
     * @param fileName
     *            Name of file to write bytes to, ie. "foo.txt".
     */
    private synchronized void writeBytes(final String fileName, byte[] bytes)
            throws IOException
    {
        // Synchronized like readBytes, so byte reads and writes through this instance do not
        // interleave.
        OutputStream stream = null;

        try
        {
            stream = fileProvider.openOutputFile(fileName);
            stream.write(bytes);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    /**
     * Reads all bytes from file.
     * 
     * @param fileName
     *            Name of file to read, ie. "foo.txt".
     * 
     * @return File contents, or <code>null</code> if the file cannot be opened.
     */
    private synchronized byte[] readBytes(String fileName) throws IOException
    {
        byte[] bytes = null;
        InputStream stream = null;

        try
        {
            stream = fileProvider.openInputFile(fileName);

            // A missing file gives null, unlike an empty file, which gives a zero-length array.
            if (stream == null)
            {
                return null;
            }

            // available() is only a size hint. The loop below reads until read returns -1.
            ByteArrayOutputStream tempArray = new ByteArrayOutputStream(stream
                    .available());

            // The buffer is at least 128 bytes even when available() reports 0.
            byte[] buffer = new byte[Math.max(128, stream.available())];
            int bytesRead;

            do
            {
                bytesRead = stream.read(buffer);
                if (bytesRead > 0)
                {
                    tempArray.write(buffer, 0, bytesRead);
                }
            }
            while (bytesRead > 0);

            tempArray.close();
            bytes = tempArray.toByteArray();
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }

        return bytes;
    }

    /**
     * Reads enterprise from disk.
     */
    private Enterprise readEnterprise(String fileName) throws Exception
    {
        Enterprise enterprise = null;
        DataInputStream stream = null;

        try
        {
            // A missing file gives a null stream and the read fails. Callers therefore check
            // exists first or catch the exception.
            stream = new DataInputStream(fileProvider.openInputFile(fileName));
            enterprise = new Enterprise(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }

        return enterprise;
    }

    /**
     * List account files for a specific enterprise.
     * 
     * @param enterpriseID
     *            ID of enterprise to list accounts for.
     * 
     * @return array of files belonging to enterprise.
     */
    private String[] listAccountFiles(int enterpriseID) throws IOException
    {
        // The trailing dot keeps enterprise 1 from matching the files of enterprise 12 ("a.12.x").
        String prefix = "a" + "." + enterpriseID + ".";

        return fileProvider.listFiles(prefix);
    }

    /**
     * Reads account from disk.
     */
    private Account readAccount(String fileName) throws Exception
    {
        Account account = null;
        DataInputStream stream = null;

        try
        {
            stream = new DataInputStream(fileProvider.openInputFile(fileName));
            account = new Account(stream);

            // get tag from file name
            int tag = -1;
            // The tag lives only in the file name, as the text after the last dot. For
            // "a.7.1700000001" it is 1700000001. A non-numeric suffix throws
            // NumberFormatException.
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > 0)
            {
                tag = Integer.parseInt(fileName.substring(dotIndex + 1));
            }

            account.setTag(tag);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }

        return account;
    }

    /**
     * Checks whether a PD log file of the given type exists.
     */
    public boolean canLoadPDLog(int type) throws Exception
    {
        // There are only two log slots, "q0" and "q1".
        String fileName = "q" + type;
        
        return fileProvider.exists(fileName);
    }

    /**
     * Deletes an account.
     * 
     * @param account
     *            Account to delete.
     */
    public void deleteAccount(final Account account) throws Exception
    {
        int tag = account.getTag();

        // An unsaved account (INITIAL_TAG) has no file, so nothing is deleted.
        if (tag != -1)
        {
            // delete account
            fileProvider.delete(accountFileName(account.getEnterpriseID(), tag));

            // delete enterprise
            if (listAccountFiles(account.getEnterpriseID()).length == 0)
            {
                // The enterprise file goes together with its last account file.
                fileProvider.delete(enterpriseFileName(account
                        .getEnterpriseID()));
            }
        }
    }

    /**
     * Deletes an enterprise file.
     * 
     * @param enterprise
     *            Enterprise to delete.
     */
    public void deleteEnterprise(Enterprise enterprise) throws Exception
    {
        // The enterprise file is kept while any account file for it remains.
        if (listAccountFiles(enterprise.getID()).length == 0)
        {
            fileProvider.delete(enterpriseFileName(enterprise.getID()));
        }
    }

    public void deletePDFilter() throws Exception
    {
        fileProvider.delete("p");
    }

    /**
     * Performs any necessary cleanup.
     */
    public void dispose() throws Exception
    {
        fileProvider.dispose();
    }

    /**
     * Loads offline enterprises
     */
    public InputStream getOfflineEnterpriseData() throws Exception
    {
        // offlineProvider must be non-null.
        return offlineProvider.getOfflineEnterpriseData();
    }

    /**
     * Loads an account list.
     * 
     * @param enterprise
     *            Enterprise to load accounts for.
     * 
     * @return Accounts belonging to the enterprise specified. If there are no
     *         accounts for this enterprise, an empty vector is returned.
     */
    public Vector<Account> loadAccountList(Enterprise enterprise)
            throws Exception
    {
        Vector<Account> accounts = new Vector<Account>();
        String files[] = listAccountFiles(enterprise.getID());

        for (int i = 0; i < files.length; i++)
        {
            Account newAccount = null;

            try
            {
                // Unreadable or misnamed files are skipped. The list holds only the accounts that
                // parsed, in listing order.
                newAccount = readAccount(files[i]);
            }
            catch (Exception e)
            {
                // ignore
                newAccount = null;
            }

            if (newAccount != null)
            {
                accounts.addElement(newAccount);
            }
        }

        return accounts;
    }

    /**
     * Loads MobileToken client configuration.
     * 
     * @return MobileToken client configuration.
     */
    public byte[] loadConfiguration() throws Exception
    {
        String fileName = "c";

        return readBytes(fileName);
    }

    /**
     * Loads enterprise by ID
     * 
     * @param enterpriseId
     *            ID of enterprise to load.
     * 
     * @return Enterprise with the ID given in <code>enterpriseId</code>, or
     *         <code>null</code> if there is no enterprise with that ID.
     */
    public Enterprise loadEnterpriseById(int enterpriseId) throws Exception
    {
        Enterprise enterprise = null;

        String file = enterpriseFileName(enterpriseId);

        if (fileProvider.exists(file))
        {
            enterprise = readEnterprise(file);
        }

        return enterprise;
    }

    /**
     * Loads enterprise list from disk.
     */
    public Vector<Enterprise> loadEnterpriseList() throws Exception
    {
        Vector<Enterprise> enterprises = new Vector<Enterprise>();
        String files[] = fileProvider.listFiles("e.");

        for (int i = 0; i < files.length; i++)
        {
            Enterprise newEnterprise = null;

            try
            {
                // Unreadable enterprise files are skipped in the same way.
                newEnterprise = readEnterprise(files[i]);
            }
            catch (Exception e)
            {
                // ignore
                newEnterprise = null;
            }

            if (newEnterprise != null)
            {
                enterprises.addElement(newEnterprise);
            }
        }

        return enterprises;
    }

    /**
     * Loads PD filter from disk.
     */
    public byte[] loadPDFilter() throws Exception
    {
        String fileName = "p";

        return readBytes(fileName);
    }

    /**
     * Loads a PD log of the given type, or <code>null</code> if there is none.
     */
    public String loadPDLog(int type) throws Exception
    {
        String fileName = "q" + type;

        byte[] data = readBytes(fileName);

        if (data != null)
        {
            // Decodes with the platform default charset, which matches getBytes in savePDLog.
            return new String(data);
        }
        else
        {
            return null;
        }
    }

    /**
     * Loads raw data stored under the given ID.
     */
    public byte[] loadRaw(int id) throws Exception
    {
        // Gives ".<id>". For example, id 5 gives ".5" and id -5 gives ".-5". These names never
        // start with the "a." or "e." prefixes.
        String fileName = "." + id;

        return readBytes(fileName);
    }

    /**
     * Loads MobileToken registration data from disk.
     */
    public byte[] loadRegistration() throws Exception
    {
        String fileName = "r";

        return readBytes(fileName);
    }

    /**
     * Delete all data.
     */
    public void reset() throws Exception
    {
        fileProvider.reset();
    }

    /**
     * Saves an account.
     * 
     * @param account
     *            Account to write to disk.
     */
    public void saveAccount(final Account account) throws Exception
    {
        int tag = account.getTag();

        // Only new accounts get a tag. A saved account overwrites its own file.
        if (tag == SerializedObject.INITIAL_TAG)
        {
            int enterpriseID = account.getEnterpriseID();

            // Generate tag from the current time in seconds.
            tag = (int) ((System.currentTimeMillis() - 0) / 1000);

            String fileName;

            // Ensure file does not already exist.
            do
            {
                // Pre-increment makes the first candidate seconds+1. For example, a clock at
                // 1700000000 s tries 1700000001, then 1700000002 while that name is taken.
                fileName = accountFileName(enterpriseID, ++tag);
            }
            while (fileProvider.exists(fileName));

            // Later saves and deletes reuse this file name through the tag.
            account.setTag(tag);
        }

        writeObject(accountFileName(account.getEnterpriseID(), tag), account);
    }

    public void saveConfiguration(byte[] configuration) throws Exception
    {
        String fileName = "c";

        writeBytes(fileName, configuration);
    }

    /**
     * Saves an enterprise.
     * 
     * @param enterprise
     *            Enterprise to write to disk.
     */
    public void saveEnterprise(final Enterprise enterprise) throws Exception
    {
        String fileName = enterpriseFileName(enterprise.getID());

        writeObject(fileName, enterprise);
    }

    public void savePDFilter(byte[] rawFilter) throws Exception
    {
        String fileName = "p";

        writeBytes(fileName, rawFilter);
    }

    public void savePDLog(String filter) throws Exception
    {
        // write to the second log slot if the first one is already taken
        int type = canLoadPDLog(0) ? 1 : 0;

        // Once q0 exists, every further save overwrites q1.
        String fileName = "q" + type;

        writeBytes(fileName, filter.getBytes());
    }

    public void saveRaw(int id, byte[] data) throws Exception
    {
        String fileName = "." + id;

        writeBytes(fileName, data);
    }

    /**
     * Saves MobileToken registration data to disk.
     */
    public void saveRegistration(byte[] registrationData) throws Exception
    {
        String fileName = "r";

        writeBytes(fileName, registrationData);
    }
}
