package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

import welvovia.aplicaciones.bmovil.classes.model.Account;

/**
 * The change of the account linked to the service: the account chosen to replace the current one.
 */
public class CambioCuenta implements Serializable {

	private static final long serialVersionUID = 1L;

	private Account account;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
