package evtabex.api.codigoqr.models;

/**
 * A payment carried by a QR code: the account to pay to, its holder, the amount and the concept.
 * The code holds this object as JSON, encoded with Encoding256.
 */
public class OperacionQR {

    private String cuenta;
    private String nombre;
    private String importe;
    private String concepto;

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImporte() {
        return importe;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }
}
