/*
 * Contract for the business steps of the sign-up authentication screen: loading the data rows and
 * the visible fields, checking and sending the confirmation, reading the client profile, and
 * requesting the terms of use. Most results reach the caller through the listener, but the profile
 * is returned directly.
 */
package welvovia.aplicaciones.resultados.interactors;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnContrataAutoFinishedListener;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Business side of the sign-up authentication screen.
 */
public interface ContratacionAutenticacionInteractor {

	void getListaDatos(OnContrataAutoFinishedListener listener);

	void getShowFields(OnContrataAutoFinishedListener listener);

	void doConfirmacionOperacion(ConfirmacionViewTo viewTo, OnContrataAutoFinishedListener listener);

	Constants.Perfil consultaClienteProfile(OnContrataAutoFinishedListener listener);

	void consultarTerminosDeUso();
}
