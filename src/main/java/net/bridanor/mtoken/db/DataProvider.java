package net.bridanor.mtoken.db;

import java.io.InputStream;
import java.util.Vector;

/**
 * Storage for enterprises, accounts, configuration, registration data, the PD filter, PD logs and
 * raw blobs keyed by an integer ID. In FileDataProvider each record is one named file. The byte
 * loaders return null when nothing is stored and an empty array for an empty record.
 * deleteAccountsFromEnterprise and deleteAllAccounts are built in AbstractDataProvider from the
 * other methods, so their behaviour follows loadAccountList, deleteAccount and deleteEnterprise.
 */
public interface DataProvider {
	/**
	 * Checks whether a PD log of the given type can be loaded.
	 */
	public boolean canLoadPDLog(int type) throws Exception;

	/**
	 * Deletes an account.
	 * 
	 * @param account
	 *            Account to delete.
	 */
	public void deleteAccount(final Account account) throws Exception;

	/**
	 * Delete accounts from enterprise.
	 * 
	 * @param enterprise
	 *            Enterprise to reset.
	 */
	public void deleteAccountsFromEnterprise(Enterprise enterprise)
			throws Exception;

	/**
	 * Deletes all accounts.
	 */
	public void deleteAllAccounts() throws Exception;

	/**
	 * Delete enterprise.
	 * 
	 * @param enterprise
	 *            Enterprise to delete.
	 */
	public void deleteEnterprise(Enterprise enterprise) throws Exception;
	
	/**
	 * Deletes the proximity device filter.
	 */
	public void deletePDFilter() throws Exception;

	/**
	 * Cleans up and disposes a data provider
	 */
	public void dispose() throws Exception;

	/**
	 * Loads offline enterprises
	 * 
	 */
	public InputStream getOfflineEnterpriseData() throws Exception;

	/**
	 * Loads account list from specific enterprise.
	 * 
	 * @param enterprise
	 *            Enterprise to load account list from.
	 * 
	 * @return A Vector of Account objects for the enterprise.
	 */
	public Vector<Account> loadAccountList(Enterprise enterprise)
			throws Exception;

	/**
	 * Loads MobileToken client configuration.
	 */
	public byte[] loadConfiguration() throws Exception;

	/**
	 * Loads a specific enterprise from datastore.
	 * 
	 * @param enterpriseId
	 *            Enterprise ID to load.
	 * 
	 * @return Enterprise with an ID which matches the requested ID or
	 *         <code>null</code> if matching enterprise does not exist.
	 */
	public Enterprise loadEnterpriseById(int enterpriseId) throws Exception;

	/**
	 * Loads enterprise list from data provider.
	 * 
	 * @return Vector of Enterprises.
	 */
	public Vector<Enterprise> loadEnterpriseList() throws Exception;

	/**
	 * Loads the PD filter from the data store.
	 * 
	 * @return PD filter as a byte array.
	 */
	public byte[] loadPDFilter() throws Exception;
	
	/**
	 * Loads a PD log of the given type.
	 */
	public String loadPDLog(int type) throws Exception;

	/**
	 * Load a raw byte array from datastore.
	 */
	public byte[] loadRaw(int id) throws Exception;

	/**
	 * Loads MobileToken registration data from database.
	 * 
	 * @return Registration data as a byte array, or <code>null</code> if
	 *         there is none.
	 */
	public byte[] loadRegistration() throws Exception;

	/**
	 * Delete all data.
	 */
	public void reset() throws Exception;

	/**
	 * Saves an account to datastore.
	 * 
	 * @param account
	 *            Account to store.
	 */
	public void saveAccount(final Account account) throws Exception;

	/**
	 * Saves MobileToken client configuration.
	 */
	public void saveConfiguration(byte[] bytes) throws Exception;

	/**
	 * Saves enterprise to datastore.
	 * 
	 * @param enterprise
	 *            Enterprise to store.
	 */
	public void saveEnterprise(final Enterprise enterprise) throws Exception;

	/**
	 * Saves a PD filter.
	 * 
	 * @param rawFilter
	 *            Serialized PD filter.
	 */
	public void savePDFilter(byte[] rawFilter) throws Exception;
	
	/**
	 * Saves a PD log.
	 */
	public void savePDLog(String filter) throws Exception;

	/**
	 * Saves a byte array to datastore.
	 */
	public void saveRaw(int id, byte[] data) throws Exception;

	/**
	 * Saves MobileToken registration data to database.
	 * 
	 * @param registrationData
	 *            Registration data to store as a byte array.
	 */
	public void saveRegistration(byte[] registrationData) throws Exception;
}
