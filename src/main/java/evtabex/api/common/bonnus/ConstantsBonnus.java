/*
 * Operation labels, one per banking action, from balance queries to cardless withdrawal. The exact
 * text, with its spaces, accents and capitals, is the value, so editing a label changes the string
 * that every user of the constant receives.
 */
package evtabex.api.common.bonnus;

public class ConstantsBonnus {

    public static final String saldos = "Saldos";
    public static final String movimientos = "Movimientos";
    public static final String transferencia = "Transferencia";
    public static final String compraTiempoAire = "Compra tiempo aire";
    public static final String login = "Login";
    /**
     * Unlike the other labels made of more than one word, this one has no space.
     */
    public static final String estadoCuenta = "EstadoCuenta";
    public static final String compartir = "Compartir";
    public static final String pagoTdc = "Pago de TDC";
    public static final String pagoServicios = "Pago de servicios";
    public static final String cuentaDigital = "Cuenta digital";
    public static final String pagoCreditos = "Pago de créditos";
    public static final String portabilidadNomina = "Portabilidad nómina";
    public static final String oneClic = "One click";
    public static final String clabe = "Clabe";
    public static final String retiroSinTarjeta = "Retiro sin tarjeta";
}
