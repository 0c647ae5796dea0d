/*
 * Drives the screen where the user types tbNIP, card number and CVV to authenticate the soft-token
 * contract. onCreate and onResume each make this activity the current one in the softtoken views
 * controller and fetch the shared ContratacionSTDelegate from its delegate table, which then runs
 * the flow. The continue button passes the field values to autenticacionSTFlujo, and server
 * replies come back through processNetworkResponse to the same delegate. Two help buttons open a
 * tutorial overlay on the master layout, and a chat button starts a conversation activity when
 * enabled.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.garlatec.clases.TutorialBBVAView;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.token.BmovilViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;

public class AutenticacionSTViewController extends SofttokenBaseViewController {

    /**
     * Input fields assigned by findViews; tbOTP is only scaled, and its text is never read in this
     * class.
     */
    private EditText tbNIP;
    private EditText tbOTP;
    private EditText tbTargeta;
    private EditText tbCVV;
    private SofttokenViewsController parentManager;
    private BmovilViewsController bmovilViewsController;
    private RelativeLayout rootLayout;
    private ImageButton helpAyudaNIPCajero;
    private TutorialBBVAView tutorial;
    private ImageButton helpAyuda3digitosReversoTarjeta;
    private Button chat;
    private ContratacionSTDelegate contratacionDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout id is resolved by name through getResourceId at run time rather than taken
        // from the R class.
        super.onCreate(savedInstanceState,
                6,
                SuiteAppApi.getResourceId("layout_softtoken_autenticacion_st", "layout"));
        setTitle(R.string.softtoken_activacion_titulo, R.drawable.icono_st_activado);


        // This is the same object assigned to the inherited parentViewsController just below;
        // parentManager is the reference whose estados decides whether init runs.
        parentManager = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                .getSottokenViewsController();

        bmovilViewsController = SuiteAppApi.getInstanceApi().getBmovilApplicationApi()
                .getBmovilViewsController();

        parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();//obtiene los view controllers de softtoken
        parentViewsController.setCurrentActivityApp(this);//La actividad actual es esta
        // clave del delegate de contratacion en la tabla de delegates
        setDelegate((ContratacionSTDelegate)parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
        // setDelegate stores the looked-up delegate and getDelegateApp reads it back, so the
        // result is null when the table has no entry under CONTRATACION_ST_DELEGATE_ID.
        contratacionDelegate = (ContratacionSTDelegate)getDelegateApp();//obtiene el delegate de enrolamiento.
        if(contratacionDelegate==null){//El delegate es nulo?
            ContratacionSTDelegate enrolamientoDelegate = new ContratacionSTDelegate();
            // Registering the new delegate in the table before reading it back lets later lookups
            // of the same key share this instance and its state.
            parentViewsController.addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, enrolamientoDelegate);//agrega el delegate a la tabla de delegates
            setDelegate((ContratacionSTDelegate)parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
            contratacionDelegate = (ContratacionSTDelegate)getDelegateApp();
        }

        // The owner must be set before any delegate call, so the delegate's results reach this
        // screen.
        contratacionDelegate.setOwnerController(this);

        // init finds the fields and help buttons and builds the tutorial, and it runs only when
        // estados is non-null; the listeners attached below use the buttons and tutorial that init
        // assigns.
        if(parentManager.estados!=null) {
            init();
        }

        helpAyudaNIPCajero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tutorial highlights the views in the array, focuses the field given next
                // with the sample value, and shows the message and image; the remaining arguments
                // are passed through unchanged.
                tutorial.initTutorial(new int[]{R.id.lblNipTitulo,
                        R.id.tbNip}, R.id.tbNip, "1234", "Ingresa el N\u00famero de Identifacaci\u00f3n Personal (NIP)\n" +
                        "que utilizas en el cajero.", R.id.header_layout, R.drawable.nip_cajero, false, 3, true);

            }
        });

        helpAyuda3digitosReversoTarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The CVV help uses the same call with an empty message and also highlights the
                // lblAdvertenciaNipCvv label.
                tutorial.initTutorial(new int[]{R.id.lblCvvTitulo,
                        R.id.tbCvv, R.id.lblAdvertenciaNipCvv}, R.id.tbCvv, "123", "", R.id.header_layout, R.drawable.cvv2, false, 3, true);

            }
        });

        chat = (Button)findViewById(SuiteAppApi.getResourceId("bmovil_menu_option_chat", "id"));

        // Chat is shown only above API level 14 (ICE_CREAM_SANDWICH) and only while
        // ServerCommons.CHATLP is true; on API 14 itself it is hidden whatever the flag says.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && ServerCommons.CHATLP) {
            chat.setVisibility(View.VISIBLE);
        } else {
            chat.setVisibility(View.GONE);
        }


        chat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "enrolamiento" tag goes to the conversation started from this screen.
                initActivityConversation(AutenticacionSTViewController.this, "enrolamiento");
            }
        });

    }

    @Override
    protected void onResume() {
        // Rebinding on each resume makes this activity current again after another one had the
        // focus, and points the delegate's owner back here.
        parentViewsController = SuiteAppApi.getInstanceApi()
                .getSofttokenApplicationApi().getSottokenViewsController();
        parentViewsController.setCurrentActivityApp(this);
        setDelegate((ContratacionSTDelegate)parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));
        this.contratacionDelegate = (ContratacionSTDelegate)getDelegateApp();
        // Unlike onCreate, a delegate created here is not added to the table, so only this
        // controller holds it.
        if(contratacionDelegate==null) {
            contratacionDelegate = new ContratacionSTDelegate();
        }
        contratacionDelegate.setOwnerController(this);

        super.onResume();
    }

    private void init() {
        // findViews must run first because scaleForAutenticacionScreen scales the fields it
        // assigns.
        findViews();
        scaleForAutenticacionScreen();
        rootLayout = (RelativeLayout)findViewById(R.id.master_layout);
        helpAyuda3digitosReversoTarjeta = (ImageButton)findViewById(R.id.ayuda_3digitos_reverso_tarjeta);
        helpAyudaNIPCajero = (ImageButton)findViewById(R.id.ayuda_NIP_cajero);
        // The tutorial overlay attaches to master_layout, so rootLayout has to be found before
        // this line.
        tutorial = new TutorialBBVAView((android.app.Activity) this, rootLayout);
    }

    private void findViews() {
        tbNIP = (EditText)findViewById(R.id.tbNip);
        tbOTP = (EditText)findViewById(R.id.confirmacion_asm_edittext);
        tbTargeta = (EditText)findViewById(R.id.tbTarjeta);
        tbCVV = (EditText)findViewById(R.id.tbCvv);
    }

    private void scaleForAutenticacionScreen() {
        final GuiTools guiTools = GuiTools.getCurrent();
        // GuiTools is initialised with the window manager before any scale call.
        guiTools.init(getWindowManager());

        guiTools.scale(tbNIP, true);
        guiTools.scale(tbOTP, true);
        guiTools.scale(tbTargeta, true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("rootLayout", "id")));
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblNipTitulo", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblAdvertenciaNip", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("rootSecurityInstrumentsLayout", "id")));
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("campo_confirmacion_asm_layout", "id")));
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("confirmacion_asm_inner_layout", "id")));
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("confirmacion_asm_label", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("confirmacion_asm_instrucciones_label", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("confirmacion_confirmar_button", "id")));

        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblAdvertenciaTiempo", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblAdvertenciaNipCvv", "id")), true);
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("tbCvv", "id")));
        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblCvvTitulo", "id")), true);

        guiTools.scale(findViewById(SuiteAppApi.getResourceId("lblTarjetaTitulo", "id")), true);
    }

    //region ServerDelegate
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        // Every server reply goes to the delegate, which interprets it by operationId.
        contratacionDelegate.analyzeResponse(operationId, response);
    }
    //endregion

    //region Listener Events
    public void onBtnContinuarClick(View v) {
        // Arguments go in the order NIP, CVV, card number, which differs from the field order; the
        // raw text is passed, so an empty field arrives as an empty string.
        contratacionDelegate.autenticacionSTFlujo(tbNIP.getText().toString(), tbCVV.getText().toString(), tbTargeta.getText().toString());
    }
    //endregion
}
