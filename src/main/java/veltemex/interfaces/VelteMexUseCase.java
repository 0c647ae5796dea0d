package veltemex.interfaces;

/**
 * Operations of the flow; the requests take the operation name to act on.
 */
public interface VelteMexUseCase {

    public void requestMantenimiento(String operacion);

    public void requestGetState(String operacion);
    
    public void requestAllowed(String operacion);
    
    public void getLatestCatalogs();
    
    public boolean validaDatos(String password);
    
    public void direccionarFlujoEnroll();
    
    public void cuentaDigital(String cuentaViejo);
    
}
