package welvovia.aplicaciones.resultados.to;

/**
 * Confirmation view model that adds OTP text and separate ItemTo models for the card, NIP,
 * password, CVV and OTP fields to the base confirmation data.
 */
public class ConfirmacionAsignacionSpeiViewTo extends ConfirmacionViewTo {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9044518090453164433L;

    /**
     * Texto a mostrar en el campo otp.
     */
    private String otp;

    /**
     * Boolean para saber si se debe mostrar el otp.
     */
    private Boolean showOtp;

    /**
     * Modelo para mostrar el textfield de tarjeta
     */
    private ItemTo cardItem;

    /**
     * Modelo para mostrar el componete de nip.
     */
    private ItemTo nipItem;

    /**
     * Modelo para mostrar el textfield de contraseña.
     */
    private ItemTo pwdItem;

    /**
     * Modelo para mostrar el componente de CVV.
     */
    private ItemTo cvvItem;

    /**
     * Modelo para mostrar el textfield de otp.
     */
    private ItemTo otpItem;

    /**
     * Obtiene el valor de la propiedad otp.
     *
     * @return El otp.
     */
    public final String getOtp() {
        return otp;
    }

    /**
     * Establece el valor de la propiedad otp.
     *
     * @param otp El otp a establecer.
     */
    public final void setOtp(final String otp) {
        this.otp = otp;
    }

    /**
     * Obtiene el valor de la propiedad showOtp.
     *
     * @return El showOtp.
     */
    public final Boolean getShowOtp() {
        // This is a Boolean with no default, so it is null until set, and unboxing it to boolean
        // then throws NullPointerException.
        return showOtp;
    }

    /**
     * Establece el valor de la propiedad showOtp.
     *
     * @param showOtp El showOtp a establecer.
     */
    public final void setShowOtp(final Boolean showOtp) {
        this.showOtp = showOtp;
    }

    /**
     * The ItemTo getters return the stored instance, so changes a caller makes to it show in this
     * model.
     */
    public final ItemTo getCardItem() {
        return cardItem;
    }

    public final void setCardItem(final ItemTo cardItem) {
        this.cardItem = cardItem;
    }

    public final ItemTo getNipItem() {
        return nipItem;
    }

    public final void setNipItem(final ItemTo nipItem) {
        this.nipItem = nipItem;
    }

    public final ItemTo getPwdItem() {
        return pwdItem;
    }

    public final void setPwdItem(final ItemTo pwdItem) {
        this.pwdItem = pwdItem;
    }

    public final ItemTo getCvvItem() {
        return cvvItem;
    }

    public final void setCvvItem(final ItemTo cvvItem) {
        this.cvvItem = cvvItem;
    }

    public final ItemTo getOtpItem() {
        return otpItem;
    }

    public final void setOtpItem(final ItemTo otpItem) {
        this.otpItem = otpItem;
    }

}
