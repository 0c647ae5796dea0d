package dorvara.aplicaciones.bmovil.classes.constants;

/**
 * Profile names of the state query (operation 178, field "profile") and the profile code
 * ("MF..") the rest of the app works with; the same pairs LoginData maps in its JSON login.
 */
public enum ProfileType {

    ADVANCED("MF03"),
    BASIC("MF01"),
    LIMITED("MF02");

    private final String perfil;

    ProfileType(String perfil) {
        this.perfil = perfil;
    }

    public String getPerfil() {
        return perfil;
    }
}
