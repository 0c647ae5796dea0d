/*
 * Holds the launch parameters of the campaign flow in one static instance and opens the next
 * screens from its stored context. startAPICampaing replaces that instance, and its constructor
 * loads the given table into CPSession. Only when both SSO flags in the session are then true is
 * the instance handed to CPGetCampaignDelegate and true returned; otherwise finish is called and
 * false returned. The show methods and startMultipagosApp start activities from the context given
 * when the instance was built or later through setCntReceive.
 */
package com.rensatec.campaings.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.common.CPTools;
import com.rensatec.campaings.delegate.CPGetCampaignDelegate;
import com.rensatec.campaings.session.CPSession;
import com.rensatec.campaings.view.CPBaseActivity;
import com.rensatec.campaings.view.CPUnifyAccessController;
import com.rensatec.campaings.view.CPUnifyViewController;
import com.rensatec.campaings.view.MainActivity;

import java.util.Hashtable;

public class CPMainController extends CPBaseActivity {

    /**
     * Shared by getInstance and both startAPICampaing overloads; each startAPICampaing call
     * replaces it.
     */
    private static CPMainController LAUNCHER_INSTANCE = null;
    /**
     * The same CPSession singleton that CPTools.setDataSession writes, so startAPICampaing sees
     * the flags from the table just passed in.
     */
    static CPSession session = CPSession.getInstance();
    private Context cntReceive;
    private String tagReference = "";
    private String valueReference = "";
    private String tagAgreement = "";
    private String valueAgreement = "";
    private ProgressDialog progressDialog;
    private boolean firstTime;
    private Class toContext;
    private boolean isLogs;
    public CPConstants.AMBIENTE enviroment;

    /**
     * setDataSession runs inside the constructor, so the session is filled before startAPICampaing
     * checks its flags.
     */
    public CPMainController(Context _thisCnt, Class _newContext, boolean _FTE, String _keyRef, String _valueRef, String _keyExt, String _valueExt, boolean _isLogs, CPConstants.AMBIENTE _enviroment, Hashtable<String, String> _dataSession, ProgressDialog _penddingRequest) {
        this.cntReceive = _thisCnt;
        this.toContext = _newContext;
        this.progressDialog = _penddingRequest;
        this.firstTime = _FTE;
        this.isLogs = _isLogs;
        this.enviroment = _enviroment;
        CPTools.setDataSession(_dataSession);
        //parametros
        this.tagReference = _keyRef;
        this.valueReference = _valueRef;
        this.tagAgreement = _keyExt;
        this.valueAgreement = _valueExt;
    }

    /**
     * Get the instance for other methods
     */
    public static CPMainController getInstance() {
        // Built only when none is stored yet: null context and class, empty tags, logs on, TEST
        // environment and a null table, which leaves the session untouched apart from the caught
        // exception in CPTools.
        if (LAUNCHER_INSTANCE == null) {
            LAUNCHER_INSTANCE = new CPMainController(null, null, false, "", "", "", "", true, CPConstants.AMBIENTE.TEST,  null, null);
        }
        return LAUNCHER_INSTANCE;
    }


    /**
     * Same as the longer overload with empty reference and agreement names and values.
     */
    public static boolean startAPICampaing(Context _context, Class _newContext, boolean _FTE, boolean _isLogs, CPConstants.AMBIENTE _enviroment, Hashtable<String, String> _dataSession, ProgressDialog _penddingRequest) {
        boolean flow = false;
        LAUNCHER_INSTANCE = new CPMainController(_context, _newContext, _FTE, "", "", "", "", _isLogs, _enviroment, _dataSession, _penddingRequest);
        // Both flags must be true; with sso true and sso2 false the flow ends through finish and
        // false is returned.
        if (session.isSSO() && session.isSSO2()) {
            flow = true;
            // getInstance returns the instance assigned just above, so the delegate works with
            // this call's parameters.
            CPGetCampaignDelegate getCampaignDelegate = new CPGetCampaignDelegate(getInstance());
            getCampaignDelegate.getCampingSSO();
        } else {
            getInstance().finish();
        }
        return flow;
    }


    /**
     * The reference and agreement pairs given here are the extras that startMultipagosApp later
     * adds when _FTE is false.
     */
    public static boolean startAPICampaing(Context _context, Class _newContext, boolean _FTE, String _sREF, String _vREF, String _sAGR, String _vAGR, boolean _isLogs, CPConstants.AMBIENTE _enviroment, Hashtable<String, String> _dataSession, ProgressDialog _penddingRequest) {
        boolean flow = false;
        LAUNCHER_INSTANCE = new CPMainController(_context, _newContext, _FTE, _sREF, _vREF, _sAGR, _vAGR, _isLogs, _enviroment, _dataSession, _penddingRequest);
        if (session.isSSO() && session.isSSO2()) {
            flow = true;
            CPGetCampaignDelegate getCampaignDelegate = new CPGetCampaignDelegate(getInstance());
            getCampaignDelegate.getCampingSSO();
        } else {
            getInstance().finish();
        }
        return flow;
    }

    public boolean isLogs() {
        return isLogs;
    }

    public void setLogs(boolean _isLogs) {
        this.isLogs = _isLogs;
    }

    public CPConstants.AMBIENTE getEnviroment() {
        return enviroment;
    }


    /**
     * InitChangePassword view controller
     */
    public void showInitChangePassword(){
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity; the
        // two other show methods use the same flags.
        Intent intentService = new Intent(cntReceive, MainActivity.class);
        intentService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        cntReceive.startActivity(intentService);
    }

    /**
     * InitMergeAcess view controller
     */
    public void showInitMergeAccess(){
        Intent intentService = new Intent(cntReceive, CPUnifyViewController.class);
        intentService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        cntReceive.startActivity(intentService);
    }

    /**
     * ChangeMerge view controller
     */
    public void showChangeMerge(){
        Intent intentService = new Intent(cntReceive, CPUnifyAccessController.class);
        intentService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        cntReceive.startActivity(intentService);
    }

    /**
     * Does nothing when the context or the target class is null; when firstTime is true the target
     * starts without extras.
     */
    public void startMultipagosApp(){
        Intent intent;
        if(cntReceive != null && toContext != null && getFirstTime()){
            intent = new Intent(cntReceive, toContext);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            cntReceive.startActivity(intent);
        }else if(cntReceive != null && toContext != null && !getFirstTime()){
            intent = new Intent(cntReceive, toContext);
            intent.putExtra(getTagReference(), getValueReference());
            intent.putExtra(getTagAgreement(), getValueAgreement());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            cntReceive.startActivity(intent);
        }
    }


    /**
     * Get the Context
     * @return Context
     */
    public Context getCntReceive() {return cntReceive;}

    /**
     * Set the Current Context when this is invoke
     * @param cntReceive
     */
    public void setCntReceive(Context cntReceive) {
        // Replaces the context that the show methods and startMultipagosApp start activities from.
        this.cntReceive = cntReceive;
    }

    /**
     * Set the New Context when finish all validations *
     * @param contextMultipagos
     */
    public void setToContext(Class contextMultipagos) {
        // Replaces the class that startMultipagosApp starts.
        this.toContext = contextMultipagos;
    }

    /**
     * Get the New Context (Context to start) *
     * @return Class
     */
    public Class getToContext() {return toContext;}

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * The _FTE flag from the constructor; it selects whether startMultipagosApp adds extras.
     */
    public boolean getFirstTime() {
        return firstTime;
    }

    public String getTagReference() {
        return tagReference;
    }

    public String getValueReference() {
        return valueReference;
    }

    public String getTagAgreement() {
        return tagAgreement;
    }

    public String getValueAgreement() {
        return valueAgreement;
    }
}
