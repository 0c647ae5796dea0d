/*
 * Presents a three-page swipeable benefits slider with matching dot indicators, a terms checkbox
 * and an accept button for the profile change flow. onCreate reads the flujoLogin extra, fetches
 * the CambioPerfilDelegate stored in the parent views controller, binds and scales the views, then
 * wires the pager adapter and page listener. onResume reads stored preferences and may hand off to
 * an activation screen and close itself. The accept button opens the autograph-signature screen
 * carrying flujoLogin, while network responses and the profile-change outcome go to the delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.PopUpAvisoPrivacidadCommon;

public class BeneficiosViewController extends BaseViewController implements View.OnClickListener {

	private View[] indicators;
    private TextView consultaAvisoPrivacidad;
    private final static String TAG="BeneficiosViewCtrl";
    private ViewPager viewPager;
    public boolean flujoLogin = false;
    private Button botonAceptar;
    private CheckBox acepto_terminos_checkbox;
    private TextView texto1;
    private TextView texto2;
    private TextView texto3;
    private final static int INDICATORS = 3;
    private CambioPerfilDelegate cambioPerfilDelegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 6, R.layout.activity_beneficios_view_controller);		
		
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// Both static contexts point at this activity so shared code that reads them acts on this
		// screen.
		SuiteApp.appContext = this;
        SuiteAppAdmonApi.appContext = this;
		Bundle extras = getIntent().getExtras();
		// flujoLogin stays false when the activity starts without extras; it must be read before
		// findViews, which picks the heading text from it.
		if(extras != null){
			flujoLogin = (Boolean)extras.get("flujoLogin");
		}
		// The delegate is looked up under a fixed key in the parent controller; the cast expects
		// an entry of that type to be stored there already.
		cambioPerfilDelegate = (CambioPerfilDelegate) getParentViewsController().getBaseDelegateForKey(-6369379760045356012L);
		// findViews must run first, because scaleToScreenSize and the click listener use the
		// fields it assigns.
		findViews();
		scaleToScreenSize();
		botonAceptar.setOnClickListener(this);
		
		MyViewPagerAdapter adapter = new MyViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new WizardPageChangeListener());
		// Highlights the first dot to match the page the pager opens on; later changes arrive
		// through WizardPageChangeListener.
		updateIndicators(0);
		// Registers this screen in the delegate's static field and clears any profile chosen
		// earlier.
		CambioPerfilDelegate.cambioPerfilViewController = this;
		cambioPerfilDelegate.setNuevoPerfil(null);
	}
	/**
	 * The delegate proceeds only when the terms box is ticked; otherwise an alert asks the user to
	 * accept them.
	 */
	public void aceptarCambioPerfil(){
		if(acepto_terminos_checkbox.isChecked()){
			cambioPerfilDelegate.cambioPerfilAceptado();
		}else{
			showMensajeErrorTerminos();
		}
	}
	

    @Override
    protected void onResume() {
        super.onResume();
        SuiteApp.appContext = this;
        SuiteApp.cambioPerfilExitoso = true;
        // When the parent controller reports pending restart actions, the rest is skipped, so no
        // redirection happens on that resume.
        if(parentViewsController.consumeAccionesDeReinicio()){
            return;
        }
        getParentViewsController().setCurrentActivityApp(this);
        // Rebinds the delegate to this instance on each resume so its callbacks reach the visible
        // screen.
        cambioPerfilDelegate.setBaseViewController(this);
        cambioPerfilDelegate.setOwnerController(this);
        // Missing keys read as the string "false", so an activationCode of "false" means no code
        // is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
        String cp_flag = sharedPreferences.getString("type", "false");
        String activationCode = sharedPreferences.getString("code", "false");
        boolean existsABackup=SofttokenActivationBackupManager.getCurrent().existsABackup();
        
        if(ServerCommons.ALLOW_LOG)
            Log.i(TAG, "onCreate: cp_flag = "+cp_flag+" activationCode = "+activationCode);
        // ¿Se cambio el perfil y se tiene guardado un backup del token?
        if((cp_flag.equals("cd")&&existsABackup)){
			// With type "cd" and a backup present, the delegate shows activation and this screen
			// closes; this case wins over any stored code.
			cambioPerfilDelegate.showActivacion();
            finish();
        }else{
            // Example: type "cp" with a stored code opens ActivationPerfilController with that
            // code as data_url; an empty type also lands here, but only when a code is stored.
            if((cp_flag.equals("cd") || cp_flag.equals("cp") || "".equals(cp_flag)) && !activationCode.equals("false")){
                startActivity(new Intent(this, ActivationPerfilController.class).putExtra("data_url", activationCode));
                finish();
            }else if(cp_flag.equals("cd") || cp_flag.equals("cp")){
                startActivity(new Intent(this, ActivationPerfilController.class));
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void goBack(){
        // Only an advanced-profile client cancels the change; isCambioPerfilLogin is called in
        // every case.
        if(Constants.Perfil.avanzado.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())){
            cambioPerfilDelegate.cambioPerfilCancelado();
        }
        cambioPerfilDelegate.isCambioPerfilLogin();
    }

    @Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// Every response goes to the delegate unchanged, together with its operation id.
		cambioPerfilDelegate.analyzeResponse(operationId, response);
	}

	private void findViews() {
		texto1 = (TextView) findViewById(R.id.aceptar_contratacion);
		texto2 = (TextView) findViewById(R.id.acepto_terminos_label);
		texto3 = (TextView) findViewById(R.id.acepto_terminos_link);
		// The link text is parsed as HTML and underlined so it reads as a link.
		texto3.setText(Html.fromHtml(getString(R.string.contratacion_autenticacion_acepto_terminos_y_condiciones_linkperfil)));
		texto3.setPaintFlags(texto3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		botonAceptar = (Button) findViewById(R.id.contratacion_autenticacion_confirmar_button);
		acepto_terminos_checkbox = (CheckBox) findViewById(R.id.acepto_terminos_checkbox);
		LinearLayout layoutDots = (LinearLayout) findViewById(R.id.layoutDots);
		// The heading is an announcement in the login flow and a question otherwise.
		if(flujoLogin){
			texto1.setText(getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_anuncio));
		}else{
			texto1.setText(getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_pregunta));
		}
		// Builds one 30x30 dot per slider page; INDICATORS must equal the adapter's count of 3, or
		// updateIndicators would index past the array or leave pages without dots.
		indicators = new View[INDICATORS];
		for (int i = 0; i < INDICATORS; i++) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.cambio_perfil_slider_indicator_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
			params.setMargins(4, 4, 4, 4);
			view.setLayoutParams(params);
			layoutDots.addView(view);
			indicators[i] = view;
		}		        
        viewPager = (ViewPager) findViewById(R.id.fragment_slider);

        this.consultaAvisoPrivacidad = (TextView) findViewById(R.id.consulta_aviso_privacidad);
        this.consultaAvisoPrivacidad.setPaintFlags(consultaAvisoPrivacidad.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    //Resize and scale fonts
	private void scaleToScreenSize() {
		// Every field scaled here is set in findViews, which must have run before.
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
        final View vistaSuperior = findViewById(R.id.layouy_contenedor);
        guiTools.scale(vistaSuperior);
        guiTools.scale(texto1, true);
        guiTools.scale(texto2, true);
        guiTools.scale(texto3, true);
        guiTools.scale(botonAceptar);
		guiTools.scale(consultaAvisoPrivacidad, true);
	}
	/**
	 * Single-view variant used by the pager adapter for each page's title and body; it
	 * re-initialises GuiTools before scaling.
	 */
	private void scaleToScreenSize(View vista) {
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
        guiTools.scale(vista, true);
        
	}

	@Override
	public void onClick(View v) {
		// Only the accept button registers this listener; it forwards flujoLogin to the signature
		// screen and closes this one.
		startActivity(new Intent(this, FirmaAutografaViewController.class).putExtra("flujoLogin", flujoLogin));
		finish();
	}
	/**
	 * Supplies the three slider pages, all built from one layout and filled according to their
	 * position.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		// constructor
		public MyViewPagerAdapter() {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {		
			// Each page inflates the same layout; the switch below sets title, title color, image
			// and body by position.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.layout_bmovil_cambio_perfil_slider_page2, container,
					false);		
			TextView title = (TextView) view.findViewById(R.id.title_slider);
			TextView content = (TextView) view.findViewById(R.id.content_slider);
			ImageView img = (ImageView) view.findViewById(R.id.image_slider);

		    switch (position){
             case 0:
               title.setText(getString(R.string.slider_title_1));            	  
           	   title.setTextColor(getResources().getColor(R.color.primer_azul));
               img.setImageResource(R.drawable.im_preocupamos);
               content.setText(getString(R.string.slider_body_1));
               break;
             case 1:
               title.setText(getString(R.string.slider_title_2));            	  
          	   title.setTextColor(getResources().getColor(R.color.naranja));
               img.setImageResource(R.drawable.im_cuentas);
               content.setText(getString(R.string.slider_body_2));
               break;
             case 2:
               title.setText(getString(R.string.slider_title_3));            	  
          	   title.setTextColor(getResources().getColor(R.color.verde));
               img.setImageResource(R.drawable.im_dinero_2);
               content.setText(getString(R.string.slider_body_3));
               break;
		    }
		    
		    content.setGravity(Gravity.CENTER);
		    scaleToScreenSize(title);
		    scaleToScreenSize(content);
			// The inflated view is added to the container and returned as the page key, which
			// isViewFromObject compares by identity and destroyItem removes.
			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			// Must stay equal to INDICATORS, which is 3.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}
	private class WizardPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			updateIndicators(position);
		}
		
	}	
	/**
	 * Resets every dot to the plain background, then marks the selected one; position must be 0 to
	 * 2. Example: selecting page 1 leaves dots 0 and 2 plain and turns dot 1 blue.
	 */
	public void updateIndicators(int position) {
		for (int i = 0; i < INDICATORS; i++) {
			indicators[i].setBackgroundResource(R.drawable.cambio_perfil_slider_indicator_bg);
		}
		indicators[position]
				.setBackgroundResource(R.drawable.cambio_perfil_slider_indicator_bg_blue);
	}
	public void showMensajeErrorTerminos(){
		showInformationAlert(getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_falta));
	}

    public void onConsultaAvisoPrivacidadLinkClik(View v) {
        Intent showPopUpAvisoPrivacidadIntent = new Intent();
        showPopUpAvisoPrivacidadIntent.setClass(this, PopUpAvisoPrivacidadCommon.class);

        // Opens the privacy notice popup with request code 1234.
        startActivityForResult(showPopUpAvisoPrivacidadIntent, 1234);
    }
}
