/*
 * Routes plain string names to the matching setters and getters of the KeyStoreWrapper tied to
 * SuiteAppApi.appContext, which is fetched again on each call. Three methods use it:
 * addVariableKeyChain stores a value, eliminaValorVariable overwrites a value with a single space,
 * and buscarVariableKeyChain reads a value back. Each method accepts its own set of names. centro,
 * seed, activaToken and paqueteServicio can be written but read back as "". contratarBmovil and
 * contratacionBT can only be cleared.
 */
package welvovia.aplicaciones.softtoken.classes.common.token;

import com.evtabex.mbanking.softtoken.SuiteAppApi;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.common.Session;

/**
 * One shared instance is created on the first getCommon call. oCommon is public, so it can be
 * replaced or cleared directly.
 */
public class Common {
	public static Common oCommon = null;

	/**
	 * Once oCommon is set back to null, the next call builds a fresh instance. Until then, every
	 * caller gets the same object.
	 */
	public static Common getCommon() {
		if (oCommon == null) {
			oCommon = new Common();
		}
		return oCommon;
	}

	/**
	 * Clears a stored value by writing a single space. Names are matched exactly, and unlisted
	 * names do nothing. Errors are swallowed and printed only when logging is allowed.
	 */
	public void eliminaValorVariable(String nombreVariable){
		Session session = Session.getInstance(SuiteAppApi.appContext);
		KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);

		// The else-if chain stops at the first exact match, so at most one value is cleared per
		// call. "Username" or " username" matches nothing and clears nothing.
		if("activaToken".equals(nombreVariable)){
			try {
				kswrapper.setActivaToken(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("contratarBmovil".equals(nombreVariable)){
			try {
				kswrapper.setBanderasContratar(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("username".equals(nombreVariable)){
			try {
				kswrapper.setUserName(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("seed".equals(nombreVariable)){
			try {
				kswrapper.setSeed(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("centro".equals(nombreVariable)){
			try {
				kswrapper.setCENTRO(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("contratacionBT".equals(nombreVariable)){
			try {
				kswrapper.setContratacionBt(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("paqueteServicio".equals(nombreVariable)){
			try {
				kswrapper.setPaqueteServicio(" ");
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
	}

	/**
	 * Stores valor under the matching name, compared exactly. Names not listed are ignored, and
	 * errors are swallowed.
	 */
	public void addVariableKeyChain( String nombreVariable, String valor){
		Session session  = Session.getInstance(SuiteAppApi.appContext);
		KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
		// tipoToken, tipoSolicitud, NIP and tokenSerial have no branch in eliminaValorVariable.
		// Calling addVariableKeyChain with " " for one of them has the same effect as clearing it
		// there.
		if("tipoToken".equals(nombreVariable)){
			try {
				kswrapper.setTipoToken(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("tipoSolicitud".equals(nombreVariable)){
			try {
				kswrapper.setTipoSolicitud(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("username".equals(nombreVariable)){
			try {
				kswrapper.setUserName(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("centro".equals(nombreVariable)){
			try {
				kswrapper.setCENTRO(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("seed".equals(nombreVariable)){
			try {
				kswrapper.setSeed(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("NIP".equals(nombreVariable)){
			try {
				kswrapper.setNip(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("activaToken".equals(nombreVariable)){
			try {
				kswrapper.setActivaToken(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("paqueteServicio".equals(nombreVariable)){
			try {
				kswrapper.setPaqueteServicio(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
		else
		if("tokenSerial".equals(nombreVariable)){
			try {
				kswrapper.setTokenSerial(valor);
			} catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
			}
		}
	}

    /**
     * Only tipoToken, tipoSolicitud, username, NIP and tokenSerial can be read. Any other name, or
     * a read that throws, returns "". A value cleared by eliminaValorVariable reads back as " ",
     * not "".
     */
    public String buscarVariableKeyChain ( String nombreVariable ){
	    KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
	    // Each branch returns only when its getter succeeds. For example,
	    // addVariableKeyChain("centro", "x") followed by a read of "centro" still returns "",
	    // because centro has no branch here.
	    if("tipoToken".equals(nombreVariable)){
		    try {
			    return kswrapper.getTipoToken();
		    } catch (Exception e) {
				if(Server.ALLOW_LOG) e.printStackTrace();
		    }
	    }
	    else
	    if("tipoSolicitud".equals(nombreVariable)){
		    try {
			    return kswrapper.getTipoSolicitud();
		    } catch (Exception e) {
			    if(Server.ALLOW_LOG) e.printStackTrace();
		    }
	    }
	    else
	    if("username".equals(nombreVariable)){
		    try {
			    return kswrapper.getUserName();
		    } catch (Exception e) {
			    if(Server.ALLOW_LOG) e.printStackTrace();
		    }
	    }
	    else
	    if("NIP".equals(nombreVariable)){
		    try {
			    return kswrapper.getNip();
		    } catch (Exception e) {
			    if(Server.ALLOW_LOG) e.printStackTrace();
		    }
	    }else {
		    if("tokenSerial".equals(nombreVariable)){
			    try {
				    return kswrapper.getTokenSerial();
			    } catch (Exception e) {
				    if (Server.ALLOW_LOG) e.printStackTrace();
			    }
		    }
	    }

	    // A getter that returns null is passed straight through by its branch, so callers can get
	    // null as well as "".
	    return "";
    }

}
