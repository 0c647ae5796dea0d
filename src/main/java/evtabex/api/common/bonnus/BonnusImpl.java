/*
 * Thin wrapper over the Bonnus SDK singleton: getINSTANCE returns the shared instance created when
 * the class loads, getBonnus forwards an operation name to triggerAction, and result holds the
 * earned-bonus flag read once at construction and not refreshed afterwards.
 */
package evtabex.api.common.bonnus;

import mx.bonnus.bonnussdk.Bonnus;

public class BonnusImpl {

    private static final String LOGGER = BonnusImpl.class.getSimpleName();
    private static BonnusImpl INSTANCE = new BonnusImpl();
    public boolean result;
    public boolean compartir;

    public BonnusImpl(){
        this.result = Bonnus.getInstance().hasEarnedBonus();
        this.compartir = false;
    }

    public static synchronized BonnusImpl getINSTANCE() {
        if(BonnusImpl.INSTANCE == null){
            INSTANCE =  new BonnusImpl();
        }
        return INSTANCE;
    }

    public void getBonnus(String typeOperation){
        Bonnus.getInstance().triggerAction(typeOperation);
    }

}
