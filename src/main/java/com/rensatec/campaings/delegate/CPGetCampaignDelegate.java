/*
 * Starts campaign operations through CPServer and reacts in the runnable that CPServer hands the
 * answer to. getCampingSSO picks the next screen from the campaign code through CPMainController.
 * The password change and the access update go through send, which checks the network, shows the
 * loading indicator, and then shows either the success panel or a message built from the answer.
 * okParse decides success on both paths.
 */
package com.rensatec.campaings.delegate;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.campaings.model.CPParse;
import com.rensatec.campaings.service.CPBasicRunnable;
import com.rensatec.campaings.service.CPServer;
import com.rensatec.campaings.service.CPServerResponse;
import com.rensatec.campaings.view.CPBaseActivity;

import java.util.Hashtable;

/**
 * Runs the campaign operations for a screen and routes their answers.
 * getCampaignSSO answers the client's pending campaign: "1" password change (MainActivity), "2"
 * unify access (CPUnifyViewController), "3" information on unifying (CPUnifyAccessController);
 * anything else, or no answer, goes on to the caller's next activity.
 */
public class CPGetCampaignDelegate {

    private static final String CAMPAIGN_CHANGE_PASSWORD = "1";
    private static final String CAMPAIGN_UNIFY_ACCESS = "2";
    private static final String CAMPAIGN_UNIFY_INFO = "3";
    /**
     * Any resultUnifica other than this one, the empty default included, counts as unified for
     * screen 1.
     */
    private static final String NOT_UNIFIED = "NA";

    private final CPBaseActivity controller;

    public CPGetCampaignDelegate(CPBaseActivity controller) {
        this.controller = controller;
    }

    public void getCampingSSO() {
        CPServer.getInstance().doNetworkOperation(CPConstants.OPERACION.getCampaignSSO, new CPBasicRunnable() {
            @Override
            public void run() {
                CPMainController main = CPMainController.getInstance();
                // Hidden through the main controller before any branch, so the dialog also closes
                // on failure.
                main.ocultaIndicadorActividad(main.getProgressDialog());
                CPParse parse = okParse(serverResponse);
                // A failed call gives an empty campaign, which matches no code and goes on to
                // startMultipagosApp. For example, a body status of 500 lands there, not on an
                // error message.
                String campaign = parse == null ? "" : parse.getResponse();
                if (CAMPAIGN_CHANGE_PASSWORD.equals(campaign)) {
                    main.showInitChangePassword();
                } else if (CAMPAIGN_UNIFY_ACCESS.equals(campaign)) {
                    main.showInitMergeAccess();
                } else if (CAMPAIGN_UNIFY_INFO.equals(campaign)) {
                    main.showChangeMerge();
                } else {
                    main.startMultipagosApp();
                }
            }
        }, new Hashtable<String, String>());
    }

    /**
     * Changes the password; with unify (the screen opened from the unify information) the
     * accesses are unified too. On success the screen shows its success panel.
     */
    public void getChangePassword(String currentPassword, String newPassword, String authString, boolean unify) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put(CPConstants.PARAM_KEY_PASS, currentPassword);
        params.put(CPConstants.PARAM_KEY_NEWPASS, newPassword);
        params.put(CPConstants.PARAM_CAD_AUTH, authString);
        params.put(CPConstants.PARAM_UNIF_AUTH, String.valueOf(unify));
        // The 1 is the success screen number that send passes to showScreen; only screen 1 can get
        // the unified flag.
        send(CPConstants.OPERACION.getChangePass, params, 1);
    }

    /**
     * Unifies the accesses with the current password. On success the screen shows its success
     * panel.
     */
    public void updateAccess(String password) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put(CPConstants.PARAM_KEY_PASS, password);
        send(CPConstants.OPERACION.updateAccess, params, 2);
    }

    public void showMessage(String message) {
        controller.showMessageError(message, message);
    }

    private void send(CPConstants.OPERACION operacion, Hashtable<String, String> params, final int successScreen) {
        // Checked before the indicator is shown, so nothing is left loading while offline.
        if (!controller.isNetworkAvailable()) {
            showMessage("No hay conexi\u00f3n a internet.");
            return;
        }
        controller.muestraIndicadorActividad("", "Cargando...");
        CPServer.getInstance().doNetworkOperation(operacion, new CPBasicRunnable() {
            @Override
            public void run() {
                controller.ocultaIndicadorActividad();
                CPParse parse = okParse(serverResponse);
                if (parse != null) {
                    controller.setCurrentActivity(controller);
                    // The flag is true only for screen 1 when resultUnifica is not "NA". For
                    // example, "NA" gives false and any other text gives true.
                    controller.showScreen(successScreen, successScreen == 1 && !NOT_UNIFIED.equals(parse.getResultUnifica()));
                } else {
                    showMessage(errorText(serverResponse));
                }
            }
        }, params);
    }

    /** The parsed answer when the operation succeeded, else null. */
    private static CPParse okParse(CPServerResponse response) {
        // Success needs all four: an answer, state OK (a 2xx HTTP code), a CPParse bean and a body
        // status of 200. For example, HTTP 200 with a body status of 401 returns null.
        if (response == null || response.getEstado() != CPConstants.ESTADORESPUESTA.OK
                || !(response.getBean() instanceof CPParse)) {
            return null;
        }
        CPParse parse = (CPParse) response.getBean();
        return parse.isSuccess() ? parse : null;
    }

    private static String errorText(CPServerResponse response) {
        if (response == null) {
            return "No fue posible conectar con el servidor.";
        }
        // Parsing again with no operation takes CPParse's text branch, which leaves the session
        // untouched; only status.description is used.
        CPParse parse = new CPParse();
        parse.processData(null, response.getRespuesta());
        // A body that can't be read, or one without a description, gives the generic message.
        return parse.getDescription().isEmpty() ? "Ocurri\u00f3 un error, intenta m\u00e1s tarde." : parse.getDescription();
    }
}
