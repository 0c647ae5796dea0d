package dorvara.aplicaciones.bmovil.classes.common;

import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.model.OperacionAutenticacion;
import evtabex.api.common.model.PerfilAutenticacion;

import java.util.ArrayList;

/**
 * Credenciales de autenticación requeridas por operación y perfil.
 */
public final class Autenticacion {
	/**
	 * Created on the first getInstance call with a limit of 1200; later calls return that same
	 * instance.
	 */
	private static Autenticacion theInstance=null;
	public static Autenticacion getInstance(){
		if(theInstance==null)
			theInstance=new Autenticacion(1200);
		return theInstance;
	}
	
	/**
	 * The limit is the highest amount at which an avanzado profile is checked with basico
	 * credentials.
	 */
	private Autenticacion(double limiteOperacion){
		this.limiteOperacion=limiteOperacion;
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a consultar
	 * @return Si la operación se puede operar
	 */
	public boolean isOperable(Operacion operacion, Perfil perfil) {
		// The operation must be listed for the profile. Otherwise leePerfil returns null and this
		// call throws NullPointerException. The same holds for every single-profile query below.
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isOperar();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a consultar
	 * @return Si la operación se puede mostrar
	 */
	public boolean isVisible(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isVisible();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Si la operación necesita mostrar contraseña
	 */
	public boolean mostrarContrasena(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isContrasena();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Si la operación necesita mostrar mostrar esa operación
	 */
	public boolean mostrarOperacion(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isVisible();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Si la operación se puede operar
	 */
	public boolean operarOperacion(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isOperar();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @param monto
	 *            El monto de la transacción
	 * @return Si la operación necesita mostrar contraseña
	 */
	public boolean mostrarContrasena(Operacion operacion, Perfil perfil,
			double monto) {
		// The limit is inclusive. With the default 1200, an avanzado amount of 1200 uses basico
		// credentials and 1200.01 uses avanzado ones. Other profiles ignore the amount.
		if (perfil == Perfil.avanzado && monto <= limiteOperacion) {
			return mostrarContrasena(operacion, Perfil.basico);
		}
		return mostrarContrasena(operacion, perfil);
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Si la operación necesita mostrar NIP
	 */
	public boolean mostrarNIP(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isNip();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @param monto
	 *            El monto de la transacción
	 * @return Si la operación necesita mostrar NIP
	 */
	public boolean mostrarNIP(Operacion operacion, Perfil perfil, double monto) {
		// Same amount rule as mostrarContrasena: avanzado at or under the limit is checked as
		// basico.
		if (perfil == Perfil.avanzado && monto <= limiteOperacion) {
			return mostrarNIP(operacion, Perfil.basico);
		}
		return mostrarNIP(operacion, perfil);
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Qué token mostrar
	 */
	public TipoOtpAutenticacion tokenAMostrar(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.getToken();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @param monto
	 *            El monto de la transacción
	 * @return Qué token mostrar
	 */
	public TipoOtpAutenticacion tokenAMostrar(Operacion operacion,
			Perfil perfil, double monto) {
		// Same amount rule: avanzado at or under the limit takes the basico token type.
		if (perfil == Perfil.avanzado && monto <= limiteOperacion) {
			return tokenAMostrar(operacion, Perfil.basico);
		}
		return tokenAMostrar(operacion, perfil);
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return Si la operación necesita mostrar CVV
	 */
	public boolean mostrarCVV(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isCvv2();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @param monto
	 *            El monto de la transacción
	 * @return Si la operación necesita mostrar CVV
	 */
	public boolean mostrarCVV(Operacion operacion, Perfil perfil, double monto) {
		// Same amount rule: avanzado at or under the limit takes the basico CVV requirement.
		if (perfil == Perfil.avanzado && monto <= limiteOperacion) {
			return mostrarCVV(operacion, Perfil.basico);
		}
		return mostrarCVV(operacion, perfil);
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return La cadena de autenticación
	 */
	public String getCadenaAutenticacion(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		// Always five characters in a fixed order: password, NIP, token codigo, token registro,
		// CVV2. For example, password plus a codigo token gives "10100". Because the token has a
		// single type, positions 3 and 4 are never both "1".
		StringBuilder ret = new StringBuilder("");
		ret.append(credenciales.isContrasena() ? "1" : "0");
		ret.append(credenciales.isNip() ? "1" : "0");
		ret
				.append(credenciales.getToken() == TipoOtpAutenticacion.codigo ? "1"
						: "0");
		ret.append(credenciales.getToken() == TipoOtpAutenticacion.registro ? "1" : "0");
		ret.append(credenciales.isCvv2() ? "1" : "0");

		return ret.toString();
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @param monto
	 *            El monto de la transacción
	 * @return La cadena de autenticación
	 */
	public String getCadenaAutenticacion(Operacion operacion, Perfil perfil,
			double monto) {
		// Same amount rule: avanzado at or under the limit builds the string from basico
		// credentials.
		if (perfil == Perfil.avanzado && monto <= limiteOperacion) {
			return getCadenaAutenticacion(operacion, Perfil.basico);
		}
		return getCadenaAutenticacion(operacion, perfil);
	}

	/**
	 * @param operacion
	 *            La operación a validar
	 * @param perfil
	 *            El perfil a validar
	 * @return si una operación necesita registro
	 */
	public boolean validaRegistro(Operacion operacion, Perfil perfil) {
		PerfilAutenticacion credenciales = leePerfil(operacion, perfil);
		return credenciales.isRegistro();
	}

	/**
	 * @param operacion
	 *            La operación buscada
	 * @param perfil
	 *            El perfil a consultar
	 * @return PerfilAutenticacion para validar datos
	 */
	private PerfilAutenticacion leePerfil(Operacion operacion, Perfil perfil) {
		ArrayList<OperacionAutenticacion> operaciones = null;
		// A null perfil makes this switch throw NullPointerException. Any profile other than the
		// three listed returns null.
		switch (perfil) {
		case basico:
			operaciones = basico;
			break;
		case recortado:
			operaciones = recortado;
			break;
		case avanzado:
			operaciones = avanzado;
			break;
		default:
			return null;
		}
		// The first entry whose operation matches wins, so any later duplicate for the same
		// operation is never read. An operation that is not listed returns null.
		for (OperacionAutenticacion operacionAutenticacion : operaciones) {
			if (operacionAutenticacion.getOperacion().equals(operacion))
				return operacionAutenticacion.getCredenciales();
		}
		return null;
	}

	/************************ Getters y Setters *************************/
	/**
	 * @return El límite normal de operación
	 */
	public double getLimiteOperacion() {
		return limiteOperacion;
	}


	/**
	 * @param limiteOperacion
	 *            El límite normal de operación
	 */
	public void setLimiteOperacion(double limiteOperacion) {
		// Affects every overload that takes an amount, from the next call on.
		this.limiteOperacion = limiteOperacion;
	}

	/**
	 * @return La versión de las credenciales
	 */
	public String getVersion() {
		return version;
	}


	/**
	 * @param version
	 *            La versión de las credenciales
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return Perfil basico
	 */
	public ArrayList<OperacionAutenticacion> getBasico() {
		return basico;
	}


	/**
	 * @param basico
	 *            El perfil basico
	 */
	public void setBasico(ArrayList<OperacionAutenticacion> basico) {
		// The list is kept by reference, so later changes the caller makes to it show up in
		// lookups.
		this.basico = basico;
	}

	/**
	 * @return Perfil recortado
	 */
	public ArrayList<OperacionAutenticacion> getRecortado() {
		return recortado;
	}


	/**
	 * @param recortado
	 *            El perfil recortado
	 */
	public void setRecortado(ArrayList<OperacionAutenticacion> recortado) {
		this.recortado = recortado;
	}

	/**
	 * @return Perfil avanzado
	 */
	public ArrayList<OperacionAutenticacion> getAvanzado() {
		return avanzado;
	}


	/**
	 * @param avanzado
	 *            El perfil avanzado
	 */
	public void setAvanzado(ArrayList<OperacionAutenticacion> avanzado) {
		this.avanzado = avanzado;
	}

	private String version;
	/**
	 * The lists start empty, so every lookup returns null until the setters fill them.
	 */
	private ArrayList<OperacionAutenticacion> basico = new ArrayList<OperacionAutenticacion>();
	private ArrayList<OperacionAutenticacion> recortado = new ArrayList<OperacionAutenticacion>();
	private ArrayList<OperacionAutenticacion> avanzado = new ArrayList<OperacionAutenticacion>();
	private double limiteOperacion;

}
