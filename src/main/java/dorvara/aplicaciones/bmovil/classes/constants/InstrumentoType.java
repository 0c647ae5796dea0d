package dorvara.aplicaciones.bmovil.classes.constants;

/**
 * Security instrument names of the state query (operation 178, field "securityInstrument") and
 * the instrument code ("T1", "S1" ..) the rest of the app works with; the same pairs LoginData
 * maps in its JSON login.
 */
public enum InstrumentoType {

    TOKEN_T1_GO3("T1"),
    TOKEN_T6_OCRA("T6"),
    TOKEN_T3_DP270("T3"),
    SOFTWARE_TOKEN("S1"),
    TOKEN_T7("T7");

    private final String instrumento;

    InstrumentoType(String instrumento) {
        this.instrumento = instrumento;
    }

    public String getInstrumento() {
        return instrumento;
    }
}
