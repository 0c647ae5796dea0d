package welvovia.aplicaciones.resultados.to;

import evtabex.api.common.commons.Constants;

/**
 * View model for the confirmation screen. It holds the text and a show flag for each credential
 * field (contrasena, nip, asm, tarjeta, cvv) and for the terms.
 */
public class ConfirmacionViewTo extends ParamTo {
    /**
     * Changing this value breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = -1092028826946939850L;

    /**
     * Texto a mostrar en el campo terminos.
     */
    private String terminos;
    /**
     * Boolean para saber si se debe mostrar el torminos.
     */
    private Boolean showTerminos;
    /**
     * Boolean para saber si los terminos estan ok.
     */
    private Boolean okTerminos;
    /**
     * Texto a mostrar en el campo contrasena.
     */
    private String contrasena;
    /**
     * Texto a mostrar en el campo nip.
     */
    private String nip;
    /**
     * Texto a mostrar en el campo asm.
     */
    private String asm;
    /**
     * Texto a mostrar en el campo tarjeta.
     */
    private String tarjeta;
    /**
     * Texto a mostrar en el campo cvv.
     */
    private String cvv;
    /**
     * Variable para saber si se debe mostrar el campo contrasena.
     */
    private Boolean showContrasena;
    /**
     * Variable para saber si se debe mostrar el campo tarjeta.
     */
    private Boolean showTarjeta;
    /**
     * Variable para saber si se debe mostrar el campo nip.
     */
    private Boolean showNip;
    /**
     * Variable para saber si se debe mostrar el campo asm.
     */
    private Boolean showAsm;
    /**
     * Variable para saber si se debe mostrar el campo cvv.
     */
    private Boolean showCvv;
    
    /**
     * These have no default and stay null until their setters run, so callers must check before
     * using them, for example in a switch.
     */
    private Constants.TipoOtpAutenticacion tokenAMostrar;
    private Constants.TipoInstrumento instrumentoSeguridad;
    private String textoAyudaInsSeg;
    /**
     * Determina si se ha de cerrar la sesión.
     */
    private Boolean closeSession = false;
    
    /**
     * @return the showContrasena
     */
    public final Boolean getShowContrasena() {
        // Every show and ok flag here is a Boolean with no default, so it reads null rather than
        // false until set. Compare with Boolean.TRUE.equals instead of unboxing.
        return showContrasena;
    }

    /**
     * @param showContrasena the showContrasena to set
     */
    public final void setShowContrasena(final Boolean showContrasena) {
        this.showContrasena = showContrasena;
    }

    /**
     * @return the showTarjeta
     */
    public final Boolean getShowTarjeta() {
        return showTarjeta;
    }

    /**
     * @param showTarjeta the showTarjeta to set
     */
    public final void setShowTarjeta(final Boolean showTarjeta) {
        this.showTarjeta = showTarjeta;
    }

    /**
     * @return the showNip
     */
    public final Boolean getShowNip() {
        return showNip;
    }

    /**
     * @param showNip the showNip to set
     */
    public final void setShowNip(final Boolean showNip) {
        this.showNip = showNip;
    }

    /**
     * @return the showAsm
     */
    public final Boolean getShowAsm() {
        return showAsm;
    }

    /**
     * @param showAsm the showAsm to set
     */
    public final void setShowAsm(final Boolean showAsm) {
        this.showAsm = showAsm;
    }

    /**
     * @return the showCvv
     */
    public final Boolean getShowCvv() {
        return showCvv;
    }

    /**
     * @param showCvv the showCvv to set
     */
    public final void setShowCvv(final Boolean showCvv) {
        this.showCvv = showCvv;
    }

    /**
     * @return the textoAyudaInsSeg
     */
    public final String getTextoAyudaInsSeg() {
        return textoAyudaInsSeg;
    }

    /**
     * @param textoAyudaInsSeg the textoAyudaInsSeg to set
     */
    public final void setTextoAyudaInsSeg(final String textoAyudaInsSeg) {
        this.textoAyudaInsSeg = textoAyudaInsSeg;
    }

    /**
     * @return the instrumentoSeguridad
     */
    public final Constants.TipoInstrumento getInstrumentoSeguridad() {
        return instrumentoSeguridad;
    }

    /**
     * @param instrumentoSeguridad the instrumentoSeguridad to set
     */
    public final void setInstrumentoSeguridad(
            final Constants.TipoInstrumento instrumentoSeguridad) {
        this.instrumentoSeguridad = instrumentoSeguridad;
    }

    /**
     * @return the tokenAMostrar
     */
    public final Constants.TipoOtpAutenticacion getTokenAMostrar() {
        return tokenAMostrar;
    }

    /**
     * @param tokenAMostrar the tokenAMostrar to set
     */
    public final void setTokenAMostrar(
            final Constants.TipoOtpAutenticacion tokenAMostrar) {
        this.tokenAMostrar = tokenAMostrar;
    }
    
    /**
     * @return the tarjeta
     */
    public final String getTarjeta() {
        return tarjeta;
    }

    /**
     * @param tarjeta the tarjeta to set
     */
    public final void setTarjeta(final String tarjeta) {
        this.tarjeta = tarjeta;
    }

    /**
     * @return the contrasena
     */
    public final String getContrasena() {
        return contrasena;
    }

    /**
     * @param contrasena the contrasena to set
     */
    public final void setContrasena(final String contrasena) {
        this.contrasena = contrasena;
    }

    /**
     * @return the nip
     */
    public final String getNip() {
        return nip;
    }

    /**
     * @param nip the nip to set
     */
    public final void setNip(final String nip) {
        this.nip = nip;
    }

    /**
     * @return the asm
     */
    public final String getAsm() {
        return asm;
    }

    /**
     * @param asm the asm to set
     */
    public final void setAsm(final String asm) {
        this.asm = asm;
    }

    /**
     * @return the cvv
     */
    public final String getCvv() {
        return cvv;
    }

    /**
     * @param cvv the cvv to set
     */
    public final void setCvv(final String cvv) {
        this.cvv = cvv;
    }

    /**
     * @return the terminos
     */
    public final String getTerminos() {
        return terminos;
    }

    /**
     * @param terminos the terminos to set
     */
    public final void setTerminos(final String terminos) {
        this.terminos = terminos;
    }

    /**
     * @return the showTerminos
     */
    public final Boolean getShowTerminos() {
        return showTerminos;
    }

    /**
     * @param showTerminos the showTerminos to set
     */
    public final void setShowTerminos(final Boolean showTerminos) {
        this.showTerminos = showTerminos;
    }

    /**
     * @return the okTerminos
     */
    public final Boolean getOkTerminos() {
        return okTerminos;
    }

    /**
     * @param okTerminos the okTerminos to set
     */
    public final void setOkTerminos(final Boolean okTerminos) {
        this.okTerminos = okTerminos;
    }
    
    /**
     * @return the closeSession
     */
    public final Boolean getCloseSession() {
        // closeSession is the only flag that starts as false, but setCloseSession(null) can still
        // make this getter return null.
        return closeSession;
    }

    /**
     * @param closeSession the closeSession to set
     */
    public final void setCloseSession(final Boolean closeSession) {
        this.closeSession = closeSession;
    }
}
