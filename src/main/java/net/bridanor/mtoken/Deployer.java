package net.bridanor.mtoken;

import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.Enterprise;

/**
 * This abstract class represents a generic and asynchronous software deployer.
 */

public abstract class Deployer implements Runnable {
	/**
	 * {@code DeploymentListener} used to notify events during this
	 * {@code Deployer} runtime.
	 */
	protected DeploymentListener listener;

	/**
	 * {@code Account} being serialized.
	 */
	protected Account account;

	/**
	 * {@code Enterprise} being serialized.
	 */
	protected Enterprise enterprise;

	/**
	 * {@code MTokenCore} owner of this {@code Deployer}.
	 */
	protected MTokenCore core;

	/**
	 * Token data stored together with the {@code Account} on commit.
	 */
	protected TokenRecord state;

	/**
	 * {@code SerialActivation} object used to verify that the serial and
	 * activation number are entered correctly.
	 */
	protected SerialActivation activation;

	/**
	 * Creates a new {@code Deployer}.
	 * 
	 * @param core
	 *            {@code MTokenCore} associated to this {@code Deployer}
	 * @param activation
	 *            Initialized {@code SerialActivation} object
	 */
	protected Deployer(MTokenCore core, SerialActivation activation) {
		// The token record starts out empty. On commit it is filled and stored together with the
		// account.
		this.core = core;
		this.activation = activation;
		this.state = new TokenRecord();
	}

	/**
	 * Prepares this {@code Deployer} instance. Called from
	 * {@link #start(DeploymentListener)}.
	 */
	protected abstract void prepare();

	/**
	 * Performs the deployment work. Called from {@link #run()}; any error
	 * thrown is notified to the listener.
	 * 
	 * @throws Exception
	 *             An error occurred during the deployment
	 */
	protected abstract void execute() throws Exception;

	/**
	 * Cancels the software deployment.
	 * 
	 * @see #join()
	 */
	public void cancel() {
	}

	/**
	 * Commits this {@code Deployer} data to the {@code MTokenCore} associated
	 * storage.
	 * 
	 * @throws Exception
	 *             An error occurred while storing the data
	 * 
	 * @see #cancel()
	 */
	public void commit() throws Exception {
		// The enterprise is stored first, which also drops the core's cached enterprise list.
		// saveAccountData throws when the core is not logged in, and by then the enterprise is
		// already stored.
		core.saveEnterprise(enterprise);
		core.saveAccountData(account, state);
	}

	/**
	 * Disposes any temporary value or resource held by this {@code Deployer}.
	 */
	public void dispose() {
		if (state != null) {
			// This wipes the key material in the token record. Call it only after commit, because
			// commit serializes this state.
			state.clearKeys();
		}
	}

	/**
	 * Blocks until this {@code Deployer} stops being used.
	 */
	public void join() throws Exception {
	}

	/**
	 * Invoked when starting the thread.
	 */
	public void run() {
		// Errors from execute are reported to the listener with code -2 and are not rethrown. The
		// listener is set only by start, so calling run before start makes any error end in a
		// NullPointerException.
		try {
			execute();
		} catch (Exception ex) {
			listener.notify(-2, ex);
		}
	}

	/**
	 * Starts this {@code Deployer}.
	 * 
	 * @param listener
	 *            {@code DeploymentListener} to receive notification events
	 */
	public final void start(DeploymentListener listener) {
		// The listener is assigned before prepare so that prepare and later run can already notify
		// it.
		this.listener = listener;
		prepare();
	}
}
