package dorvara.aplicaciones.bmovil.classes.constants;

/**
 * Instrument state names of the state query (operation 178, field "securityInstrumentState") and
 * the state code the rest of the app works with: active is "A1", a state that is not active is
 * "BL" (as LoginData maps them in its JSON login).
 */
public enum EstatusInstrumentoType {

    ACTIVE("A1"),
    BLOCKED("BL");

    private final String instrumentoEstatus;

    EstatusInstrumentoType(String instrumentoEstatus) {
        this.instrumentoEstatus = instrumentoEstatus;
    }

    public String getInstrumentoEstatus() {
        return instrumentoEstatus;
    }
}
