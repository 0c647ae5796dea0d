package evtabex.api.common.model;

import android.content.res.Resources;

/**
 * An account of the client as the API modules show it.
 */
public interface HostAccounts {

	double getBalance();

	String getNumber();

	String getType();

	boolean isVisible();

	/** Name of the account to show: its type and the end of its number. */
	String getPublicName(Resources resources, boolean inline);

	/** Name of the account type. */
	String getNombreTipoCuenta(Resources resources);

	String getAlias();
}
