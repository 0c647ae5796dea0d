package net.bridanor.mtoken.db;

import java.util.Vector;

/**
 * A basic abstraction of a back-end data store.
 */
public abstract class AbstractDataProvider implements DataProvider
{
    /**
     * Delete accounts from enterprise.
     * 
     * @param enterprise
     *            Enterprise to reset.
     */
    public void deleteAccountsFromEnterprise(Enterprise enterprise)
            throws Exception
    {
        Vector<Account> accounts;

        // The list is loaded once before deleting, so removing files does not disturb the loop.
        accounts = loadAccountList(enterprise);

        for (Account account : accounts)
        {
            deleteAccount(account);
        }
    }

    /**
     * Deletes accounts from all enterprises.
     */
    public void deleteAllAccounts() throws Exception
    {
        Vector<Enterprise> enterprises = loadEnterpriseList();

        for (Enterprise enterprise : enterprises)
        {
            deleteAccountsFromEnterprise(enterprise);
            // Must come after the accounts are deleted, because FileDataProvider keeps the
            // enterprise file while any account file remains, including unreadable ones.
            deleteEnterprise(enterprise);
        }
    }
}
