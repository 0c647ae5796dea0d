package veltemex.interfaces;

/**
 * Operations of the flow; the requests take the phone number to act on.
 */
public interface VelteMexUseCase {

    public void requestMantenimiento(String numeroTelefono);

    public void requestGetState(String numeroTelefono);
    
    public void requestAllowed(String numeroTelefono);
    
    public void getLatestCatalogs();
    
    public boolean validaDatos(String numeroTelefono);
    
    public void direccionarFlujoEnroll();
    
    public void cuentaDigital(String numeroTelefono);
    
}
