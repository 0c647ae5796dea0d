/*
 * Builds and drives a screen that lists the session's hidden accounts grouped by product type and
 * lets the user mark single accounts or whole sections before continuing. FilterList flattens the
 * accounts into ProductosMarcasList, where every change of type starts with a header entry
 * followed by that type's account entries. PerformView inflates one section view per run of equal
 * types and stores it in ContentViews, then setView binds titles, click listeners and an adapter
 * for each section. Clicks on rows or headers change the marks in the shared list, rebind the
 * affected section's adapter and re-evaluate whether the Continuar button is enabled.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.administracion.OcultarBaseArrayAdapter;
import welvovia.aplicaciones.bmovil.classes.model.administracion.OcultarBaseArrayAdapter.OnListItemClicked;
import welvovia.aplicaciones.bmovil.classes.model.administracion.OcultarProductosModel;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;

/**
 * Acts both as the row callback for OcultarBaseArrayAdapter and as the click listener for section
 * headers and their check images, so every mark change passes through this one object.
 */
public class OcultarProductosBmovilDelegate extends DelegateBaseAutenticacion implements OnListItemClicked, OnClickListener{
	/**
	 * Maps a product type code to its section title; setView also adds unknown codes mapped to
	 * themselves, because OnFatherClickListener looks the type up again from the displayed title.
	 */
	private Map<String,String> Titles = new HashMap<String,String>();
	private BaseViewController Controller;
	/**
	 * Section view per product type code, filled by PerformView and read by every method that
	 * rebinds a section's list.
	 */
	private Map<String,View> ContentViews = new HashMap<String, View>();
	private Button Continuar;
	/**
	 * Flat display-order list of header and account entries; the mark flags on these entries are
	 * the only selection state the screen keeps.
	 */
	private ArrayList<OcultarProductosModel> ProductosMarcasList = new ArrayList<OcultarProductosModel>();
	private Session session;
	/**
	 * Working copy of the session accounts that FilterList, patAccounts and ilpAccounts each
	 * reallocate.
	 */
	Account[] mListAccounts;
	
	/**Identifier for delegate*/
	public static final long OCULTAR_PRODUCTOS_BMVOIL_DELEGATE_ID = 12345543216666665L;
	
	/**
	 * Fills the type code to title table used for section headers.
	 */
	public OcultarProductosBmovilDelegate() {
		Titles.put("AH", "Cuenta de Ahorro");
		Titles.put("CH", "Cuenta de Cheques");
		Titles.put("LI", "Cuenta de Libreton");
		Titles.put("CC", "Cuenta de Corrinete");
		Titles.put("CE", "Cuenta de Express");
		Titles.put("IN", "Cuenta de Invesion ");
		Titles.put("TC", "Tarjeta de Credito");
		Titles.put("TP", "Tarjeta Prepagada");
		Titles.put("SI", "Fondos de Inversion");
		Titles.put("PT", "Contratos Patrimoniales");
		Titles.put("LP", "Inversion Libre Patrimonial");
		Titles.put("CA", "Cuenta CED");
		Titles.put("CM", "Cuenta MOVIL");
		Titles.put("NO", "Cuenta Nomina");
		Titles.put("TD", "Tarjetas de Debito");
		
	}
	
	public Map<String, String> getTitles() {
		return Titles;
	}

	protected  String getTitle (String key){
		return Titles.get(key);
	}


	/**
	 * The button must be set before any mark can change, since OnSelectTypeContinuarState
	 * dereferences it; calling it here also sets the initial enabled state from the current marks.
	 */
	public void setContinuar (Button _continuar){
		this.Continuar = _continuar;
		this.OnSelectTypeContinuarState();
	}

	protected ArrayList<OcultarProductosModel> getProductosMarcasList() {
		return ProductosMarcasList;
	}



	public BaseViewController getController() {
		return Controller;
	}

	/**
	 * The session is fetched here, so this must run before getlistAccunts, PerformView or
	 * GetSession.
	 */
	public void setController(BaseViewController controller) {
		session = Session.getInstance(Controller);
		this.Controller = controller;
	}
	
	public Account[] getlistAccunts(){
		return this.session.getAccounts();
	}
	
	public Session GetSession (){
		return this.session;
	}

	
	/**
	 * Hands this delegate, with its marked entries, to the confirmation screen.
	 */
	public void Continuar(){
		
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().ShowOcultarProductosConfirmacion(this);
	}
	
	public void Cancelar(){
		this.Controller.goBack ();
	}

	protected Map<String, View> getContentViews() {
		return ContentViews;
	}



	private void setContentViews(Map<String, View> contentViews) {
		ContentViews = contentViews;
	}

	/**
	 * Expects an empty mainLayout and a button already set through setContinuar.
	 */
	public void PerformView(LinearLayout mainLayout) {
		FilterList();
		String type = "";
		int numSecciones = 0;
		for (OcultarProductosModel ocultarProductosModel: this.ProductosMarcasList) {


			// A new section starts whenever the type differs from the previous entry's, so
			// sections follow runs of equal types rather than distinct types; a type that
			// reappears later would get a second view, and the map keeps only the latest.
			if (!ocultarProductosModel.getType().equals(type)) {
				++numSecciones;
				type = ocultarProductosModel.getType();
				View view = this.getview(mainLayout);
				mainLayout.addView(view);
				this.ContentViews.put(type, view);
			}
		}
		// setView reads the first entry, so it is only called on a non-empty list.
		if (!this.ProductosMarcasList.isEmpty())
			this.setView();
		else
			this.getController().showInformationAlert("No tiene cuentas a ocultar");

		Log.v("HowHeaders: ", "" + numSecciones);
	}

	/**
	 * Rebuilds ProductosMarcasList from scratch on each call, so calling PerformView again does
	 * not duplicate entries.
	 */
	private void FilterList() {
		boolean patAcc = false, ilpAcc = false;
		String typeHeader = "";
		this.mListAccounts = this.getlistAccunts ();
		if (!this.ProductosMarcasList.isEmpty())
			this.ProductosMarcasList = new ArrayList<OcultarProductosModel>();
		if (this.getlistAccunts().length>0){
			this.mListAccounts = new Account[this.getlistAccunts ().length];

			for (int i = 0; i < this.mListAccounts.length; i++) {
				if(i < this.getlistAccunts ().length){
					this.mListAccounts [i] = this.getlistAccunts ()[i];
					Log.v("getAllAcc: ", this.mListAccounts [i].getType() +" Number:"+ this.getlistAccunts ()[i].getNumber());
				}
			}


			Log.d("CUENTAS ARRAY: ", "No. cuentas: " + this.mListAccounts.length);

			for (Account accProduct : this.mListAccounts) {
				if(!accProduct.isVisible()){

					// The flags turn true when any hidden account is of PT or LP type; in that
					// case the session's separate patrimonial or ILP list is not appended.
					if(accProduct.getType().equals("PT")){
						patAcc = true;
					}if(accProduct.getType().equals("LP")){
						ilpAcc = true;
					}
					// typeHeader holds the type of the previous hidden account only; hidden types
					// AH, AH, TC give [AH header, AH 1, AH 2, TC header, TC 3].
					if (!accProduct.getType().equals(typeHeader)) {
						this.ProductosMarcasList.add(new OcultarProductosModel(accProduct.getType(), false, true));
						this.ProductosMarcasList.add(new OcultarProductosModel(accProduct.getType(), accProduct.getNumber(), false));
						//Si se cambio a un nuevo tipo de producto//
						typeHeader = accProduct.getType();
					} else {
						//Si se sigue contenido en la misma lista de producto
						this.ProductosMarcasList.add(new OcultarProductosModel(accProduct.getType(), accProduct.getNumber(), false));
					}
				}
			}
		}if(!patAcc){
			// These run even when the session has no accounts, so separately held patrimonial and
			// ILP contracts can still be listed.
			patAccounts();
		}if(!ilpAcc){
			ilpAccounts();
		}
	}

	/**
	 * Adds every session patrimonial contract as a hidden PT account.
	 */
	private void patAccounts() {
		this.mListAccounts = new Account[this.getlistAccunts().length + this.session.PatrimonialAcounts.size()];
		if(!this.session.PatrimonialAcounts.isEmpty()){
			Account accP = null;
			for (int i = 0; i < this.session.PatrimonialAcounts.size(); i++) {
				accP = new Account();
				accP.setType("PT");
				accP.setNumber(this.session.PatrimonialAcounts.get(i));
				accP.setVisible(false);
				// A header is added before each contract, so two contracts give [PT header, PT a,
				// PT header, PT b]; PerformView still makes one PT section because the types are
				// consecutive.
				this.ProductosMarcasList.add(new OcultarProductosModel(accP.getType(), false, true));
				this.ProductosMarcasList.add(new OcultarProductosModel(accP.getType(), accP.getNumber(), false));
				Log.v("SelectedPat: ", accP.getType()+" Number: "+accP.getNumber());
				this.mListAccounts [i] = accP;
			}
		}
	}

	/**
	 * Same as patAccounts for the session's ILP contracts, typed LP; it reallocates mListAccounts
	 * again, replacing the array patAccounts filled.
	 */
	private void ilpAccounts() {
		this.mListAccounts = new Account[this.getlistAccunts().length + this.session.ILPAccounts.size()];
		if(!this.session.ILPAccounts.isEmpty()){
			Account accI = null;
			for (int i = 0; i < this.session.ILPAccounts.size(); i++) {
				accI = new Account();
				accI.setType("LP");
				accI.setNumber(this.session.ILPAccounts.get(i));
				accI.setVisible(false);
				this.ProductosMarcasList.add(new OcultarProductosModel(accI.getType(), false, true));
				this.ProductosMarcasList.add(new OcultarProductosModel(accI.getType(), accI.getNumber(), false));
				Log.v("SelectedILP: ", accI.getType()+" Number: "+accI.getNumber());
				this.mListAccounts [i] = accI;
			}
		}
	}


	/**
	 * Passing the parent lets the inflated root get its layout params, while attachToRoot false
	 * leaves adding the view to PerformView.
	 */
	private View getview(ViewGroup vg) {

		LayoutInflater inflater = (LayoutInflater) this.Controller.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.ocultar_seccion_layout, vg, false);
	}
	
	/**
	 * Walks the flat list once, collecting the account entries of the current type into mProductos
	 * and flushing them into that type's ListView when the type changes; the last group is flushed
	 * after the loop.
	 */
	private void setView() {
		String tipoContrato = this.ProductosMarcasList.get(0).getType();
		ArrayList<OcultarProductosModel> mProductos = new ArrayList<OcultarProductosModel>();
		View vi = null;
		for (OcultarProductosModel ocultarProducto : this.ProductosMarcasList) {
			vi= this.ContentViews.get(ocultarProducto.getType());
			//Mismo tipo de producto que el anterior
			if(tipoContrato.equals(ocultarProducto.getType())){
				if(!ocultarProducto.isPadre()){
					mProductos.add(ocultarProducto);
					tipoContrato = ocultarProducto.getType();
				}else{
					//Si se encontro una cabecera se configura
					TextView mTextTitulo = (TextView) vi.findViewById(R.id.Ocultar_TextSeccion);
					// A missing or empty title falls back to the raw code, and the code is stored
					// as its own title so the header click can map the displayed text back to the
					// type.
					if(this.getTitle(ocultarProducto.getType()) != null && !this.getTitle(ocultarProducto.getType()).equals("")){
						mTextTitulo.setText(this.getTitle(ocultarProducto.getType()));
					}else{
						this.Titles.put(ocultarProducto.getType(), ocultarProducto.getType());
						mTextTitulo.setText(ocultarProducto.getType());
					}	
					LinearLayout Layout = (LinearLayout) vi.findViewById(R.id.SeccionFatherLayout);
					Layout.setOnClickListener(this);
					ImageView mCheckLabel = (ImageView) vi.findViewById(R.id.SeccionCheckView);
					// The check image starts hidden because no header starts marked.
					mCheckLabel.setVisibility(View.INVISIBLE);
					mCheckLabel.setOnClickListener(this);
					tipoContrato = ocultarProducto.getType();
					Log.v("Ocultar:", "Cabecera no encontrada"+ ocultarProducto.isPadre());
				}
			}else{
				//Se agrega a la vista lo que se tenia en la lista anterior
				ListView list = (ListView) this.ContentViews.get(tipoContrato).findViewById(R.id.listContratositems);
				// The collected entries always belong to tipoContrato, the type just left, so they
				// go into that section's list.
				OcultarBaseArrayAdapter mOcultarBaseAdapter = new OcultarBaseArrayAdapter(this.Controller, tipoContrato,mProductos, this);
				list.setAdapter(mOcultarBaseAdapter);
				ReactView (list, mOcultarBaseAdapter);
				mProductos = new ArrayList<OcultarProductosModel>();
				//¿Se encontro un nuevo tipo se producto? diferente al anterior
				//¿Se encontro una nueva cabecera?
				if(ocultarProducto.isPadre()){
					//Se crea nueva cabecera
					TextView mTextTitulo = (TextView) vi.findViewById(R.id.Ocultar_TextSeccion);
					if(this.getTitle(ocultarProducto.getType()) != null && !this.getTitle(ocultarProducto.getType()).equals("")){
						mTextTitulo.setText(this.getTitle(ocultarProducto.getType()));
					}else{
						this.Titles.put(ocultarProducto.getType(), ocultarProducto.getType());
						mTextTitulo.setText(ocultarProducto.getType());
					}	
					LinearLayout Layout = (LinearLayout) vi.findViewById(R.id.SeccionFatherLayout);
					//Configuracion
					Layout.setOnClickListener(this);
					ImageView mCheckLabel = (ImageView) vi.findViewById(R.id.SeccionCheckView);
					mCheckLabel.setVisibility(View.INVISIBLE);
					mCheckLabel.setOnClickListener(this);
					
					tipoContrato = ocultarProducto.getType();
				}else{
					// Every change of type in ProductosMarcasList begins with a header, so this
					// branch only logs.
					Log.v("Ocultar:", "Cabecera no encontrada"+ ocultarProducto.isPadre());
				}
			}
			
		}
		// Flushes the final group, which the loop never reaches because no later type change
		// follows it.
		ListView list = (ListView) this.ContentViews.get(tipoContrato).findViewById(R.id.listContratositems);
		OcultarBaseArrayAdapter mOcultarBaseAdapter = new OcultarBaseArrayAdapter(this.Controller, tipoContrato,mProductos, this);
		list.setAdapter(mOcultarBaseAdapter);
		ReactView (list, mOcultarBaseAdapter);
	}
	

	/**
	 * Toggles the mark of the clicked account and rebinds a fresh adapter with all account entries
	 * of that type, so the rows show the new mark.
	 */
	@Override
	public void ItemClicked(String pType, String pContrato) {
		Log.v("OcultarItem Type ", pType+" Contrato: "+pContrato);
		
		View view = this.ContentViews.get(pType);
		ArrayList<OcultarProductosModel> mlist = new ArrayList<OcultarProductosModel>();
		
		for (int i = 0; i < this.ProductosMarcasList.size(); i++) {
			if(this.ProductosMarcasList.get(i).getType().equals(pType) &!this.ProductosMarcasList.get(i).isPadre()){

				Log.v("ContratoNOPadre ", this.ProductosMarcasList.get(i).getContrato());
				// Each matching contract is toggled and followed by AnalizadorCabecera, which
				// keeps the header check in line with the rows.
				if(this.ProductosMarcasList.get(i).getContrato().equals(pContrato)){
					if(this.ProductosMarcasList.get(i).isMarca()){
						this.ProductosMarcasList.get(i).setMarca(false);
						Log.v("DesMarcarcado ", this.ProductosMarcasList.get(i).getContrato());
						this.AnalizadorCabecera(pType);
					}else{
						Log.v("Marcarcado ", this.ProductosMarcasList.get(i).getContrato());
						this.ProductosMarcasList.get(i).setMarca(true);
						this.AnalizadorCabecera(pType);
					}
				}
				// All account entries of the type are collected, not just the clicked one, since
				// the new adapter replaces the whole section list.
				mlist.add(this.ProductosMarcasList.get(i));
			}
		}
		ListView mlistView = (ListView) view.findViewById(R.id.listContratositems);
		OcultarBaseArrayAdapter mAdapter = new OcultarBaseArrayAdapter(this.Controller,pType, mlist,this);
		mlistView.setAdapter(mAdapter);
	}

	/**
	 * Resolves the type from the displayed title by reverse lookup in Titles; if several codes
	 * share a title, the last one seen in HashMap iteration order wins.
	 */
	private void OnFatherClickListener(String pTitleHead, ViewGroup pvg) {
		if(this.Titles.containsValue(pTitleHead)){
			String tipo= "";
			for (Entry<String, String> ocultar: this.Titles.entrySet()) {
				if(ocultar.getValue().equals(pTitleHead)){
					tipo = ocultar.getKey();
				}
			}
			for (int i = 0; i < this.ProductosMarcasList.size(); i++) {
				// Toggles each header of the type and sets every account of that type to the
				// header's new state; with two PT headers both start equal, so both flip together.
				if(this.ProductosMarcasList.get(i).getType().equals(tipo) & this.ProductosMarcasList.get(i).isPadre()){
						ImageView v = (ImageView) pvg.findViewById(R.id.SeccionCheckView);
						if(this.ProductosMarcasList.get(i).isMarca()){
							this.ProductosMarcasList.get(i).setMarca(false);
							v.setVisibility(View.INVISIBLE);
							this.DesMarcarListaPorducto (tipo);
						}else{
							this.ProductosMarcasList.get(i).setMarca(true);
							v.setVisibility(View.VISIBLE);
							v.setImageResource(R.drawable.an_flecha_verde);
							this.MarcarListaPorducto (tipo);
						}
					
				}
			}
		}else{
			// A title that cannot be mapped back is only reported when Server.ALLOW_LOG is set;
			// otherwise the click does nothing.
			if(Server.ALLOW_LOG){
				Toast.makeText(this.Controller, "No se Entonctro producto", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Both header ids are checked separately, so a click on either the header layout or its check
	 * image toggles the section.
	 */
	@Override
	public void onClick(final View v) {
		
		if(v.getId() == R.id.SeccionFatherLayout){
			this.OnFatherClickListener(((TextView) v.findViewById(R.id.Ocultar_TextSeccion)).getText().toString(),((ViewGroup) v));
		}
		if(v.getId() == R.id.SeccionCheckView){
				// Assumes the check image sits inside a RelativeLayout whose parent is the header
				// LinearLayout holding the title text.
				RelativeLayout mRelative = (RelativeLayout) v.getParent();
				LinearLayout mlinear = (LinearLayout) mRelative.getParent();
				TextView textseccion = (TextView) mlinear.findViewById(R.id.Ocultar_TextSeccion);
				Toast.makeText(this.Controller, "Cuenta " +textseccion.getText(), Toast.LENGTH_LONG).show();
				this.OnFatherClickListener(textseccion.getText().toString(),((ViewGroup) mRelative.getParent()));
		}
	}

	/**
	 * Marks every account of the type and rebinds its list so all rows show as marked.
	 */
	private void MarcarListaPorducto(String pTipo) {
		View view = this.ContentViews.get(pTipo);
		ArrayList<OcultarProductosModel> mlist = new ArrayList<OcultarProductosModel>();
		//Marcamos todo
		for (int i = 0; i < this.ProductosMarcasList.size(); i++) {
			if(this.ProductosMarcasList.get(i).getType().equals(pTipo) &!this.ProductosMarcasList.get(i).isPadre()){
				this.ProductosMarcasList.get(i).setMarca(true);
				mlist.add(this.ProductosMarcasList.get(i));
			}
		}
		ListView mlistView = (ListView) view.findViewById(R.id.listContratositems);
		OcultarBaseArrayAdapter mAdapter = new OcultarBaseArrayAdapter(this.Controller,pTipo, mlist,this);
		mlistView.setAdapter(mAdapter);
		this.OnSelectTypeContinuarState();
	}
	
	/**
	 * Clears every account mark of the type, mirroring MarcarListaPorducto.
	 */
	private void DesMarcarListaPorducto(String pTipo) {
		View view = this.ContentViews.get(pTipo);
		ArrayList<OcultarProductosModel> mlist = new ArrayList<OcultarProductosModel>();
		//Desmarcamos todo
		for (int i = 0; i < this.ProductosMarcasList.size(); i++) {
			if(this.ProductosMarcasList.get(i).getType().equals(pTipo) &!this.ProductosMarcasList.get(i).isPadre()){
				this.ProductosMarcasList.get(i).setMarca(false);
				mlist.add(this.ProductosMarcasList.get(i));
			}
		}
		ListView mlistView = (ListView) view.findViewById(R.id.listContratositems);
		OcultarBaseArrayAdapter mAdapter = new OcultarBaseArrayAdapter(this.Controller,pTipo, mlist,this);
		mlistView.setAdapter(mAdapter);
		this.OnSelectTypeContinuarState();
		
	}
	
	/**
	 * Derives the header mark from the rows: the header counts as marked only when every account
	 * of the type is marked, so rows [marked, unmarked] hide the check.
	 */
	private void AnalizadorCabecera (String pType) {
		//Obtencion de cabeceras para este tipo
		
		View vi = this.ContentViews.get(pType);
		Boolean marca = true;
		LinearLayout padre = (LinearLayout) vi.findViewById(R.id.SeccionFatherLayout);
		OcultarProductosModel mModel = null;
		// The early break is harmless for mModel because the header precedes its accounts in the
		// list and is captured first; without a header of this type, mModel stays null.
		for (OcultarProductosModel ocultarProducto : this.ProductosMarcasList) {
			if(!ocultarProducto.isPadre() & ocultarProducto.getType().equals(pType)){
				if(!ocultarProducto.isMarca()){
					marca = false;
					break;
				}
			}else{
				if(ocultarProducto.isPadre() & ocultarProducto.getType().equals(pType))
					mModel = ocultarProducto;
			}
		}
		
		// Every header of the type gets the same state, which keeps duplicate PT or LP headers in
		// step.
		for (OcultarProductosModel ocultarProducto : this.ProductosMarcasList) {
			if(ocultarProducto.isPadre() & ocultarProducto.getType().equals(pType))
				ocultarProducto.setMarca(marca);
		}
		if(marca){
			mModel.setMarca(true);
			ImageView mMarca = (ImageView) padre.findViewById(R.id.SeccionCheckView);
			mMarca.setVisibility(View.VISIBLE);
			mMarca.setImageResource(R.drawable.an_flecha_verde);
		}
		else{
			mModel.setMarca(false);
			ImageView mMarca = (ImageView) padre.findViewById(R.id.SeccionCheckView);
			mMarca.setVisibility(View.INVISIBLE);
		}

		this.OnSelectTypeContinuarState();
	}

	//Ajusta la altura de la lista a la suma de las alturas de sus elementos
	private void ReactView (ListView pListView,ListAdapter pListAdapter ){
		// Each row is measured with unspecified width and height, the 0 spec, and the heights are
		// summed; three 48 px rows with a 1 px divider give 144 + 2 = 146.
		int totalHeight = 0;
		for (int i = 0; i < pListAdapter.getCount(); i++) {
	        View listItem = pListAdapter.getView(i, null, pListView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
		
	    ViewGroup.LayoutParams params = pListView.getLayoutParams();
	    // There is one divider fewer than rows, hence the count minus one.
	    params.height = totalHeight + (pListView.getDividerHeight() * (pListView.getCount() - 1));
	    pListView.setLayoutParams(params);
	    pListView.requestLayout();
	    
	}
	
	/**
	 * Any marked entry, header or account, enables Continuar; with nothing marked it is disabled.
	 */
	private void OnSelectTypeContinuarState (){
		Boolean isRange = false;
		for (OcultarProductosModel ocultarProductos : this.ProductosMarcasList) {
			if(ocultarProductos.isMarca()){
				isRange = true;
			}
		}
		if (isRange) {
			this.Continuar.setEnabled(true);
		}else{
			this.Continuar.setEnabled(false);
		}
	}
	
}
