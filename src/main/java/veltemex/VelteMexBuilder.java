/*
 * Runs a queue of numeric step codes for one phone number, one step at a time. validarDatos stores
 * the number in the session, builds a VelteMexUseCaseImp and, if the queue is empty, seeds it with
 * ALLOWED, GET_CATALOGS and DIRECCIONARFLUJO before starting the first step. Each step is removed
 * from the head of the queue and sent to a use-case method only after validaDatos passes. The use
 * case reports back through finishStep or finishStepAllowed, which start the next step. When the
 * flow stops or validation fails, the screen buttons are re-enabled.
 */
package veltemex;

import veltemex.interfaces.VelteMexBuild;
import veltemex.interfaces.VelteMexUseCase;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.desactivada.SuiteAppDesac;

import java.util.ArrayList;
import java.util.List;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;

public class VelteMexBuilder implements VelteMexBuild {

    private String numeroTelefono;
    /**
     * Created anew on each validarDatos call, so finishStep and finishStepAllowed must not run
     * before validarDatos.
     */
    private VelteMexUseCase appUseCase;

    public static final Integer ALLOWED = 1;
    public static final Integer MANTENIMIENTO = 441;
    public static final Integer CUENTA_DIGITAL = 77;
    public static final Integer GET_CATALOGS = 683;
    public static final Integer DIRECCIONARFLUJO = 263;

    private final List<Integer> items;

    public VelteMexBuilder() {
        this.items = new ArrayList<>();
    }
    /**
     * The given list is stored as is and consumed in place, so the caller's list shrinks as steps
     * run.
     */
    public VelteMexBuilder(List<Integer> items){
        this.items = items;
    }


    public boolean validarDatos(String numeroTelefono, boolean esConsultaUnitaria) {
        this.numeroTelefono = numeroTelefono;
        Session.getInstance(SuiteApp.appContext).setUsername(numeroTelefono);
        appUseCase = new VelteMexUseCaseImp(this, esConsultaUnitaria, numeroTelefono);

        if(items.isEmpty()){
            items.add(ALLOWED);
            items.add(GET_CATALOGS);
            items.add(DIRECCIONARFLUJO);
        }

        return appDesactivadabuild(items);
    }

    /**
     * Returns true whenever validation passes, even when the queue was already empty and nothing
     * ran. Returns false only when validation fails, after re-enabling the buttons.
     */
    private boolean appDesactivadabuild(List<Integer> lista) {
        if (appUseCase.validaDatos(numeroTelefono)) {
            if (!lista.isEmpty()) {
                // The head is removed before execute runs, so a callback that arrives during
                // execute already sees the rest of the queue.
                Integer item = lista.get(0);
                lista.remove(0);
                execute(item);
            }
            return true;
        }
        SuiteAppDesac.getInstance().getScreenActions().buttonsDisabled(false);
        return false;
    }

    /**
     * Any code not matched above, including DIRECCIONARFLUJO or an unknown value, falls through to
     * direccionarFlujoEnroll.
     */
    private void execute(Integer item) {
            if (item.equals(ALLOWED)) {
                appUseCase.requestAllowed(numeroTelefono);
            } else if (item.equals(MANTENIMIENTO)) {
                appUseCase.requestMantenimiento(numeroTelefono);
            } else if (item.equals(CUENTA_DIGITAL)) {
                appUseCase.cuentaDigital(numeroTelefono);
            } else if (item.equals(GET_CATALOGS)) {
                appUseCase.getLatestCatalogs();
            } else{
                appUseCase.direccionarFlujoEnroll();
            }
    }

    @Override
    public void finishStep(boolean continueFlow){
        // The queue advances only while continueFlow is true and codes remain.
        if(!items.isEmpty() && continueFlow){
            appDesactivadabuild(items);
        }else{
            SuiteAppDesac.getInstance().getScreenActions().buttonsDisabled(false);
        }
    }

    @Override
    public void finishStepAllowed(boolean continueFlow){
        // This overwrites the next queued code instead of adding one. Example: after ALLOWED runs,
        // the queue is [GET_CATALOGS, DIRECCIONARFLUJO]. With EnrollSTS "02" the head stays
        // GET_CATALOGS. With "00", "01" or null it becomes MANTENIMIENTO, giving [MANTENIMIENTO,
        // DIRECCIONARFLUJO].
        if(!items.isEmpty() && continueFlow){
            String enroll = new AllowedControl(SuiteAppDesac.appContext).getAllowedData("EnrollSTS");
            if(enroll != null && !enroll.equals("00") && !enroll.equals("01")) {
                items.set(0, GET_CATALOGS);
            }else{
                items.set(0, MANTENIMIENTO);
            }
            appDesactivadabuild(items);
        }else{
            SuiteAppDesac.getInstance().getScreenActions().buttonsDisabled(false);
        }
    }
}
