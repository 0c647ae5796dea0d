/*
 * Builds a selection table inside a LinearLayout with an optional title, a header row of up to
 * five cells, a ListView filled by the inner adapter, and an optional filter view. Callers set the
 * rows, header, column count and options through the setters, then call cargarTabla. That call
 * derives the shared column weight, builds the header through cargarEncabezado, installs the
 * adapter, sizes the list and adds the filter. Each row is a list: element 0 goes to the delegate
 * on a click, and the elements after it fill the cells in order. The scaled flag makes the first
 * cargarTabla call apply scaling and later calls skip it, and opcionSeleccionada drives both the
 * row highlight and the value sent to the delegate.
 */
package welvovia.classes.gui.views;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.resultados.R;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Row cells read the fields each time they are drawn, so options changed after cargarTabla reach
 * rows as they are redrawn, while the header keeps what cargarEncabezado set.
 */
public class ListaSeleccionViewControllerCR extends LinearLayout {	
	private LayoutParams params;
	private final LinearLayout vistaFiltro;
	private final TableLayout cabecera;
	private final ListView listview;
	
	boolean patrimonial = false;
	
	//true si no se debe mostrar la imagen,false para mostrar
	private boolean fijarLista = false;

	/**
	 * Checked before each delegate call, and used to report touch movement to the current views
	 * controller.
	 */
	private final BaseViewsControllerCommons parentManager;
	/**
	 * Header texts; the header reads indices 1 up to the column count, and index 0 is never shown.
	 */
	private ArrayList<Object> encabezado;
	/**
	 * Rows, each an ArrayList<Object> whose element 0 is passed to the delegate and whose elements
	 * 1 upward are cell texts; in non-selectable five-column mode element 5 picks the status
	 * image.
	 */
	private ArrayList<Object> lista;
	/**
	 * Columns shown; set directly, by setOverridedColumnWidths, by the empty-message path in
	 * cargarTabla, and lowered to 4 by the adapter for selectable tables with more columns.
	 */
	private int numeroColumnas;
	/**
	 * Row limit, read only when alturaFija sizes the list.
	 */
	private int numeroFilas;
	/**
	 * Index into lista of the highlighted row; it starts at 0, so the first row is highlighted
	 * until a click changes it.
	 */
	private int opcionSeleccionada;
	/**
	 * Weight of each data cell when no override is set; cargarTabla recomputes it and interbank
	 * four-column mode replaces it with a third.
	 */
	private float anchoColumna;
	private LlenarTablas adapter;
	private BaseDelegateCommons delegate;
	private boolean seleccionable;
	/**
	 * False until the first cargarTabla finishes; while false, paddings, title, header text and
	 * the check image are scaled, so a rebuild does not scale them again.
	 */
	private boolean scaled;
	private boolean encabezadoCargado;
	/**
	 * Message shown as the only row when lista is empty.
	 */
	private String textoAMostrar;
	private boolean singleLine;
	/**
	 * When true, cell weights come from overridedColumnWidths by column index instead of
	 * anchoColumna.
	 */
	private boolean overrideColumnWidth;
	private float[] overridedColumnWidths;
	/**
	 * When true, cargarTabla sets the list height from measured rows instead of leaving the layout
	 * height.
	 */
	private boolean alturaFija;
	private FiltroListaViewControllerCR filtroLista;
	private boolean existeFiltro;
	private String title;
	private TextView titulo;
	private final LayoutInflater inflater;
	/**
	 * In selectable mode, whether a click also calls the delegate; in non-selectable mode every
	 * click does.
	 */
	private boolean informActionEvenIfSelectable = false;
	/**
	 * Selected state given to row cells as they are drawn, kept in step with the header by
	 * setMarqueeEnabled.
	 */
	private boolean marqueeEnabled = true;
	/**
	 * Turns on the four-column layout with equal thirds, a wrap-content fourth cell and a status
	 * drawable as its background.
	 */
	private final boolean isConsultaInterbancario;
	
	
	/**
	 * Inflates the layout into this view with attachToRoot set, so the returned root is this view
	 * and the given params apply to it; then keeps the filter container, header table and list.
	 */
	public ListaSeleccionViewControllerCR(Context context, LayoutParams params,
			BaseViewsControllerCommons controller,Boolean interbancario) {
		super(context);
		inflater = LayoutInflater.from(context);
		((LinearLayout) inflater.inflate(R.layout.layout_lista_seleccion_view, this, true)).setLayoutParams(params);
		this.parentManager = controller;
		vistaFiltro = (LinearLayout) findViewById(R.id.lista_seleccion_filtro);
		cabecera =(TableLayout) findViewById(R.id.lista_seleccion_cabecera_tabla);
		listview = (ListView) findViewById(R.id.lista_Seleccion_View);
		scaled = false;
		encabezadoCargado = false;
		isConsultaInterbancario = interbancario;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	
	public String getTextoAMostrar() {
		return textoAMostrar;
	}

	public void setTextoAMostrar(String textoAMostrar) {
		this.textoAMostrar = textoAMostrar;
	}

	/**
	 * Agrega el encabezado de la tabla a la vista
	 */
	public void cargarEncabezado() {
		TableRow.LayoutParams params;
		TextView celda1;
		TextView celda2;
		TextView celda3;
		TextView celda4;
		final TableLayout cabecera = (TableLayout) findViewById(R.id.lista_seleccion_cabecera_tabla);
		final GuiTools guiTools = GuiTools.getCurrent();
		
		
		// Relies on anchoColumna already set by cargarTabla. Header cells past the column count
		// are hidden, and a count with no branch (0, or 5 in a selectable table) changes no cell.
		if(getNumeroColumnas() == 1) {
			celda1 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_1);
			// Width 0 with a weight lets the weight alone split the row; the weight is the
			// override for this column or the shared anchoColumna.
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
			celda1.setText((String)encabezado.get(1));
			celda1.setLayoutParams(params);
			celda1.setSingleLine(true);
			celda1.setSelected(true);
			
			celda2 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_2);
			celda2.setVisibility(View.GONE);
			celda3 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_3);
			celda3.setVisibility(View.GONE);
			celda4 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_4);
			celda4.setVisibility(View.GONE);
			
			// Text is reset to 14px before tryScaleText so scaling starts from one base; once
			// scaled is set, the sizes from the first build stay.
			if(!scaled) {
				celda1.setMaxLines(1);
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
			}
		} else if(getNumeroColumnas() == 2) {
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
			
			celda1 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_1);
			celda1.setText((String)encabezado.get(1));
			celda1.setLayoutParams(params);
			celda1.setSingleLine(true);
			celda1.setSelected(true);
			
			// The second of two cells takes its own weight and is right-aligned.
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[1]:anchoColumna);
			
			celda2 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_2);
			celda2.setText((String)encabezado.get(2));
			celda2.setLayoutParams(params);
			celda2.setGravity(Gravity.RIGHT);
			celda2.setSingleLine(true);
			celda2.setSelected(true);
			
			celda3 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_3);
			celda3.setVisibility(View.GONE);
			celda4 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_4);
			celda4.setVisibility(View.GONE);
			
			if(!scaled) {
				celda1.setMaxLines(1);
				celda2.setMaxLines(1);
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
			}
			
		} else if(getNumeroColumnas() == 3) {
			// Three columns ignore anchoColumna and split 0.3, 0.4, 0.3 unless overridden, giving
			// the middle cell the widest share.
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[0]:0.3f);
			celda1 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_1);
			celda1.setText((String)encabezado.get(1));
			celda1.setLayoutParams(params);
			celda1.setSingleLine(true);
			celda1.setSelected(true);
			
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[1]:0.4f); 
			celda2 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_2);
			celda2.setText((String)encabezado.get(2));
			celda2.setLayoutParams(params);
			celda2.setGravity(Gravity.CENTER);
			celda2.setSingleLine(true);
			celda2.setSelected(true);
			
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[2]:0.3f); 
			celda3 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_3);
			celda3.setText((String)encabezado.get(3));
			celda3.setLayoutParams(params);
			celda3.setGravity(Gravity.RIGHT);
			celda3.setSingleLine(true);
			celda3.setSelected(true);
			
			celda4 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_4);
			celda4.setVisibility(View.GONE);
			
			if(!scaled) {
				celda1.setMaxLines(1);
				celda2.setMaxLines(1);
				celda3.setMaxLines(1);
				celda1.setSingleLine(true);
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				guiTools.tryScaleText(celda3);
			}			
			
		} else if(getNumeroColumnas() == 4) {
			// Interbank mode gives the first three header columns a third each and lets the fourth
			// wrap its content, matching the row cells.
			if(isConsultaInterbancario)
				anchoColumna=0.33333333f;
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
			celda1 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_1);
			celda1.setText((String)encabezado.get(1));
			celda1.setLayoutParams(params);
			celda1.setSingleLine(true);
			celda1.setSelected(false);
			
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[1]:anchoColumna); 
			celda2 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_2);
			celda2.setText((String)encabezado.get(2));
			celda2.setLayoutParams(params);
			celda2.setGravity(Gravity.CENTER);
			celda2.setSingleLine(true);
			celda2.setSelected(true);
			
			params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[2]:anchoColumna); 
			celda3 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_3);
			celda3.setText((String)encabezado.get(3));
			celda3.setLayoutParams(params);
			celda3.setGravity(Gravity.CENTER);
			celda3.setSingleLine(true);
			celda3.setSelected(true);

			if (isConsultaInterbancario) {
				params =new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0);
			} else {
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[3]:anchoColumna); 
			}
			celda4 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_4);
			celda4.setText((String)encabezado.get(4));
			celda4.setLayoutParams(params);
			celda4.setGravity(Gravity.RIGHT);
			celda4.setSingleLine(true);
			celda4.setSelected(true);
			
			if(!scaled) {
				celda1.setMaxLines(1);
				celda2.setMaxLines(1);
				celda3.setMaxLines(1);
				celda4.setMaxLines(1);
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				guiTools.tryScaleText(celda3);
				guiTools.tryScaleText(celda4);
			}
		} else if(getNumeroColumnas() == 5) {
			// Five header cells are filled only for non-selectable tables; a selectable
			// five-column table leaves the header cells as they were.
			if(!seleccionable) {
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
				celda1 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_1);
				celda1.setText((String)encabezado.get(1));
				celda1.setLayoutParams(params);
				celda1.setSingleLine(true);
				celda1.setSelected(false);
				
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[1]:anchoColumna); 
				celda2 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_2);
				celda2.setText((String)encabezado.get(2));
				celda2.setLayoutParams(params);
				celda2.setGravity(Gravity.CENTER);
				celda2.setSingleLine(true);
				celda2.setSelected(true);
				
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[2]:anchoColumna); 
				celda3 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_3);
				celda3.setText((String)encabezado.get(3));
				celda3.setLayoutParams(params);
				celda3.setGravity(Gravity.CENTER);
				celda3.setSingleLine(true);
				celda3.setSelected(true);
				
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[3]:anchoColumna); 
				celda4 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_4);
				celda4.setText((String)encabezado.get(4));
				celda4.setLayoutParams(params);
				celda4.setGravity(Gravity.RIGHT);
				celda4.setSingleLine(true);
				celda4.setSelected(true);
				
				params =new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,overrideColumnWidth?overridedColumnWidths[3]:anchoColumna); 
				// The fifth header cell is the one cargarTabla made visible at content width for
				// this case.
				final TextView celda5 = (TextView) findViewById(R.id.lista_seleccion_cabecera_celda_5);
				celda5.setText((String)encabezado.get(5));
				celda5.setLayoutParams(params);
				celda5.setGravity(Gravity.RIGHT);
				celda5.setSingleLine(true);
				celda5.setSelected(true);
				
				if(!scaled) {
					celda1.setMaxLines(1);
					celda2.setMaxLines(1);
					celda3.setMaxLines(1);
					celda4.setMaxLines(1);
					celda5.setMaxLines(1);
					celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
					celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
					celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
					celda4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
					celda5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
					guiTools.tryScaleText(celda1);
					guiTools.tryScaleText(celda2);
					guiTools.tryScaleText(celda3);
					guiTools.tryScaleText(celda4);
					guiTools.tryScaleText(celda5);
				}
			}
		}
		
	}
	

	/**
	 * Configura titulo, anchos de columna, encabezado, adaptador y filtro de la tabla
	 */
	public void cargarTabla() {
		
		final GuiTools guiTools = GuiTools.getCurrent();
		// Header paddings are scaled once, on the first build.
		if(!scaled)
			guiTools.scalePaddings(findViewById(R.id.lista_seleccion_cabecera_tabla));
		
		if(getTitle() != null) {
			titulo = (TextView) findViewById(R.id.lista_seleccion_titulo);
			titulo.setText(getTitle());
			titulo.setVisibility(View.VISIBLE);
			if(!scaled)
				guiTools.scale(titulo, true);
		}
		
		// The column weight is derived before the header is built. A selectable table keeps 0.15
		// for the check cell and splits 0.85 among the data cells: 4 columns give 0.2125 each.
		// Otherwise the whole row is split: 4 columns give 0.25 and 5 give 0.2.
		if(isSeleccionable()) {
			anchoColumna=0.85f/getNumeroColumnas();
			final TableRow.LayoutParams params = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,0.15f);
			findViewById(R.id.lista_seleccion_cabecera_celda_5).setVisibility(View.VISIBLE);
			findViewById(R.id.lista_seleccion_cabecera_celda_5).setLayoutParams(params);
		}
		else if(getNumeroColumnas()==5){
			anchoColumna=1f/getNumeroColumnas();
			final TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			findViewById(R.id.lista_seleccion_cabecera_celda_5).setVisibility(View.VISIBLE);
			findViewById(R.id.lista_seleccion_cabecera_celda_5).setLayoutParams(params);
		}
		else {
			anchoColumna=1f/getNumeroColumnas();		
			findViewById(R.id.lista_seleccion_cabecera_celda_5).setVisibility(View.GONE);
		}
		
		// With no header, the header table is hidden and the list keeps its default background.
		if(encabezado==null){
			cabecera.setVisibility(View.GONE);
		}else{
			listview.setBackgroundResource(R.drawable.list_border_bottom_cell);
			cargarEncabezado();
			encabezadoCargado = true;			
		}
		
		// An empty list with a message becomes one row ["", message] in a single full-width
		// column, and the list is disabled so the row is centered and ignores clicks. lista.size()
		// is read only when a message is set. The new row is stored in lista, so a later call sees
		// one row and takes the enabling branch.
		if(!Tools.isEmptyOrNull(textoAMostrar) && lista.size() == 0) {
			setNumeroColumnas(1);
			numeroFilas = 1;
			anchoColumna=1;
			listview.setEnabled(false);
			listview.setSelected(false);
			ArrayList<String> row = new ArrayList<String>();
			row.add("");
			row.add(textoAMostrar);
			lista=new ArrayList<Object>();
			lista.add(row);
		} else {
			listview.setEnabled(true);
			listview.setSelected(true);
		}
			
		// A new adapter is made on each call; it reads lista and the option fields live.
		adapter = new LlenarTablas();
		listview.setAdapter(adapter);
		
		// Fixed height covers only the first min(numeroFilas, row count) rows, plus one divider
		// between each pair of those rows. For example, numeroFilas 3 and 5 rows of
		// 40px with 1px dividers give 120 + 2 = 122px.
		if(isAlturaFija()) {
			final ListAdapter listadp = listview.getAdapter();
			int totalHeight = 0;
			// Clamped to the row count: numeroFilas 3 with only 2 rows measures 2 rows and 1
			// divider.
			int tempNumFilas = numeroFilas>listadp.getCount() ? listadp.getCount():numeroFilas;
			
			for (int i = 0, len = tempNumFilas; i < len; i++) {
	            final View listItem = listadp.getView(i, null, listview);
	            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
	            // without the list's width as a limit.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
			final ViewGroup.LayoutParams params = listview.getLayoutParams();
	        params.height = totalHeight+(listview.getDividerHeight() * Math.max(0, tempNumFilas - 1));
	        listview.setLayoutParams(params);
	        listview.requestLayout();
		}
		
		// The filter is built only once; later calls with existeFiltro still set reuse it and add
		// no second view. It is linked to this list before init runs.
		if(isExisteFiltro()) {
			final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(getFiltroLista() == null) {
				setFiltroLista(new FiltroListaViewControllerCR(getContext(),params));
				getFiltroLista().setListaSeleccion(this);
				getFiltroLista().init();
				vistaFiltro.addView(getFiltroLista());
				vistaFiltro.setVisibility(View.VISIBLE);
			}
		}
		
		// Marks scaling as done, so a rebuild does not scale paddings, title, header text or the
		// check image again.
		scaled = true;		
		
	}
	
	/**
	 * evento para hacer la llamada al delegado que acciona el metodo
	 */
	public void ejecutarOpcionDelegate() {
		// Sends element 0 of the selected row to the delegate, and does nothing without a delegate
		// or while the parent manager reports the activity is changing. opcionSeleccionada must be
		// a valid index into lista, and each row must be an ArrayList<Object>.
		if(delegate!=null && !parentManager.isActivityChanging()) {
			delegate.performAction(((ArrayList<Object>)lista.get(getOpcionSeleccionada())).get(0));
		}
	}
	
	public ArrayList<Object> getEncabezado() {
		return encabezado;
	}
	public void setEncabezado(ArrayList<Object> encabezado_) {
		encabezado = encabezado_;
	}
	public ArrayList<Object> getLista() {
		return lista;
	}
	public void setLista(ArrayList<Object> lista_) {
		lista = lista_;
	}
	public BaseDelegateCommons getDelegateApp() {
		return delegate;
	}
	public void setDelegate(BaseDelegateCommons delegate_) {
		delegate = delegate_;
	}
	public int getOpcionSeleccionada() {
		return opcionSeleccionada;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(Server.ALLOW_LOG) Log.e(this.getClass().getCanonicalName(), "onTouchEvent");
		// Only move events are reported as user interaction; every event still goes on to the
		// superclass.
		if(MotionEvent.ACTION_MOVE==event.getAction()){
			parentManager.getCurrentViewControllerApp().getParentViewsController().onUserInteraction();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Establece si se debe acotar la fila cuando sea muy larga
	 * @param flag true para activar el desplazamiento del texto en las celdas
	 */
	public void setMarqueeEnabled(final boolean flag) {
		findViewById(R.id.lista_seleccion_cabecera_celda_1).setSelected(flag);
		findViewById(R.id.lista_seleccion_cabecera_celda_2).setSelected(flag);
		findViewById(R.id.lista_seleccion_cabecera_celda_3).setSelected(flag);
		findViewById(R.id.lista_seleccion_cabecera_celda_4).setSelected(flag);
		// Rows pick up this flag when drawn, so visible rows keep their state until redrawn; the
		// fifth header cell is not touched.
		marqueeEnabled = flag;
	}
	
	
	public int getNumeroFilas() {
		return numeroFilas;
	}
	public void setNumeroFilas(int numeroFilas) {
		this.numeroFilas = numeroFilas;
	}
	public boolean isOverrideColumnWidth() {
		return overrideColumnWidth;
	}
	public void setOverrideColumnWidth(boolean overrideColumnWidth) {
		this.overrideColumnWidth = overrideColumnWidth;
	}
	
	/**
	 * @return a copy of the current widths array.
	 */
	public float[] getOverridedColumnWidths() {
		// Returns null when no widths were set; the clone keeps callers from changing the stored
		// weights.
		if(Tools.isNull(overridedColumnWidths)) 
			return null;
		return overridedColumnWidths.clone();
	}
	public void setOverridedColumnWidths(float[] overridedColumnWidths) {
		//At most 4 columns are accepted.
		if(overridedColumnWidths == null || overridedColumnWidths.length == 0 || 4 < overridedColumnWidths.length) {
			// A rejected array turns the override off but keeps the previous widths and column
			// count.
			overrideColumnWidth = false;
		} else {
			// A valid array also sets numeroColumnas to its length: {0.5f, 0.5f} gives two columns
			// with those weights.
			this.overridedColumnWidths = overridedColumnWidths.clone();
			setNumeroColumnas(overridedColumnWidths.length);
			overrideColumnWidth = true;
		}
	}
	public int getNumeroColumnas() {
		return numeroColumnas;
	}
	public void setNumeroColumnas(int numeroColumnas) {
		// Must be set before cargarTabla, which divides by it to derive anchoColumna.
		this.numeroColumnas = numeroColumnas;
	}
	public void setOpcionSeleccionada(int opcionSeleccionada) {
		// A new value changes the highlight only when the adapter redraws rows.
		this.opcionSeleccionada = opcionSeleccionada;
	}
	public boolean isSeleccionable() {
		return seleccionable;
	}
	public void setSeleccionable(boolean seleccionable) {
		this.seleccionable = seleccionable;
	}
	public boolean isAlturaFija() {
		return alturaFija;
	}
	public void setAlturaFija(boolean alturaFija) {
		this.alturaFija = alturaFija;
	}
	public boolean isExisteFiltro() {
		return existeFiltro;
	}
	public void setExisteFiltro(boolean existeFiltro) {
		this.existeFiltro = existeFiltro;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public FiltroListaViewControllerCR getFiltroLista() {
		return filtroLista;
	}
	public void setFiltroLista(FiltroListaViewControllerCR filtroLista) {
		this.filtroLista = filtroLista;
	}
	
	public boolean isInformActionEvenIfSelectable() {
		return informActionEvenIfSelectable;
	}
	public void setInformActionEvenIfSelectable(
			boolean informActionEvenIfSelectable) {
		this.informActionEvenIfSelectable = informActionEvenIfSelectable;
	}
	public boolean isFijarLista() {
		return fijarLista;
	}
	public void setFijarLista(boolean fijarLista) {
		this.fijarLista = fijarLista;
	}
	public boolean isPatrimonial() {
		return patrimonial;
	}
	public void setPatrimonial(boolean patrimonial) {
		this.patrimonial = patrimonial;
	}
	
	/**
	 * Adapter over lista that builds each row with the same column rules as the header, highlights
	 * opcionSeleccionada and sends clicks to the delegate.
	 */
	private class LlenarTablas  extends BaseAdapter{
		
		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int index) {
			return lista.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Rows have no stable ids; every item reports 0.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final GuiTools guiTools = GuiTools.getCurrent();
			final View vista;
			
			// Recycled rows are reused as they are, so each property below is set again on every
			// bind.
			if (convertView == null) {
				vista = ListaSeleccionViewControllerCR.this.inflater.inflate(R.layout.list_item_productos, null);
			}
			else {
				vista = convertView;
			}
			
			// A new listener is attached on each bind, so the position it captured matches the row
			// now shown.
			vista.setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View v) {					

					// While the message row replaces the list, clicks on it do nothing.
					if (!listview.isEnabled())
						return; //No se puede hacer click en el texto a mostrar

					// Selectable tables move the highlight and redraw, and call the delegate only
					// when informActionEvenIfSelectable is set. Non-selectable tables move the
					// highlight and always call the delegate.
					if(isSeleccionable()) {
						setOpcionSeleccionada(position);
						LlenarTablas.this.notifyDataSetChanged();
						if(informActionEvenIfSelectable)
							ejecutarOpcionDelegate();
					} else if(!isSeleccionable()) {
						setOpcionSeleccionada(position);
						LlenarTablas.this.notifyDataSetChanged();
						ejecutarOpcionDelegate();
					}
				}
				
			});

			// The four row cells come from the row layout, and singleLine is applied to each of
			// them on every bind.
			final TextView celda1 = (TextView) vista.findViewById(R.id.lista_celda_1);
			final TextView celda2 = (TextView) vista.findViewById(R.id.lista_celda_2);
			final TextView celda3 = (TextView) vista.findViewById(R.id.lista_celda_3);
			final TextView celda4 = (TextView) vista.findViewById(R.id.lista_celda_4);
			celda1.setSingleLine(singleLine);
			celda2.setSingleLine(singleLine);
			celda3.setSingleLine(singleLine);
			celda4.setSingleLine(singleLine);

			final ImageButton celdaCheckImg=(ImageButton)vista.findViewById(R.id.lista_celda_check); //celda de chek
			if(!fijarLista){ //validar que el registro no debe de tener la información del tick check seleccionado
				// The row at opcionSeleccionada gets the highlight color and arrow image; other
				// rows get grey text, and setImageResource(0) clears their image.
				if(opcionSeleccionada == position) {
					celda1.setTextColor(getResources().getColor(R.color.tercer_azul));
					celda2.setTextColor(getResources().getColor(R.color.tercer_azul));
					celda3.setTextColor(getResources().getColor(R.color.tercer_azul));
					celda4.setTextColor(getResources().getColor(R.color.tercer_azul));
					celdaCheckImg.setImageResource(R.drawable.flecha_lista_seleccion);
				} else {
					celda1.setTextColor(getResources().getColor(R.color.gris_texto_1));
					celda2.setTextColor(getResources().getColor(R.color.gris_texto_1));
					celda3.setTextColor(getResources().getColor(R.color.gris_texto_1));
					celda4.setTextColor(getResources().getColor(R.color.gris_texto_1));
					celdaCheckImg.setImageResource(0);
				}
			}
			// Selectable tables keep the check cell and, before the first scaling pass, size it
			// from the scale factor: a factor of 1.5 gives (int)33.33 = 33px height and a 1px top
			// margin.
			if(isSeleccionable()) {
				if(!scaled) {
					LayoutParams layoutParams = (LayoutParams) celdaCheckImg.getLayoutParams();
					layoutParams.height = (int)(22.22 * GuiTools.getScaleFactor());
					layoutParams.topMargin = (int)(1 * GuiTools.getScaleFactor());
					celdaCheckImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
			else if(getNumeroColumnas()==5){
				celdaCheckImg.setVisibility(View.VISIBLE);
			}else{
				celdaCheckImg.setVisibility(View.GONE);
			}
			// This changes the shared column count: a selectable table set to more than four
			// columns drops to 4 on the first row drawn, so rows show four cells and a later
			// header build also uses 4.
			if(getNumeroColumnas() > 4) {
				if(isSeleccionable())
					setNumeroColumnas(4);
				else
					setNumeroColumnas(getNumeroColumnas());
			}
			
			// Each branch writes the outer params field, reusing it cell by cell, and hides the
			// cells past the column count.
			if(getNumeroColumnas() == 1) {
				
				// One column takes a full weight of 1 unless overridden; in the message row the
				// list is disabled, so the text is centered.
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[0]:1);
				
				celda1.setText((String)((ArrayList<Object>)lista.get(position)).get(1));
				celda1.setLayoutParams(params);
				celda1.setGravity(!listview.isEnabled() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
				celda1.setSelected(marqueeEnabled);
				
				celda2.setVisibility(View.GONE);
				celda3.setVisibility(View.GONE);
				celda4.setVisibility(View.GONE);
				
				celda1.setMaxLines(1);
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				
			} else if(getNumeroColumnas() == 2) {
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
				
				final ArrayList<Object> arrayDatos = (ArrayList<Object>)lista.get(position);
				celda1.setText((String)arrayDatos.get(1));
				celda1.setLayoutParams(params);
				celda1.setGravity(Gravity.LEFT);
				celda1.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[1]:anchoColumna);
				
				celda2.setText((String)arrayDatos.get(2));
				celda2.setLayoutParams(params);
				celda2.setGravity(Gravity.RIGHT);
				celda2.setSelected(marqueeEnabled);
				
				celda3.setVisibility(View.GONE);
				celda4.setVisibility(View.GONE);
				
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				
			} else if(getNumeroColumnas() == 3) {
				
				final ArrayList<Object> arrayDatos = (ArrayList<Object>)lista.get(position);
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
				celda1.setText((String)arrayDatos.get(1));
				celda1.setLayoutParams(params);
				celda1.setGravity(Gravity.LEFT);
				celda1.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[1]:anchoColumna);
				celda2.setText((String)arrayDatos.get(2));
				celda2.setLayoutParams(params);
				celda2.setGravity(Gravity.CENTER);
				celda2.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[2]:anchoColumna);
				celda3.setText((String)arrayDatos.get(3));
				celda3.setLayoutParams(params);
				celda3.setGravity(Gravity.RIGHT);
				celda3.setSelected(marqueeEnabled);
				
				celda4.setVisibility(View.GONE);
				
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				guiTools.tryScaleText(celda3);
				
				
			} else if(getNumeroColumnas() == 4) {
				
				final ArrayList<Object> arrayDatos = (ArrayList<Object>)lista.get(position);
				
				// Interbank mode sets the shared weight to a third, matching the header.
				if(isConsultaInterbancario)
					anchoColumna=(float)(1.00/3.00);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
				celda1.setText((String)arrayDatos.get(1));
				celda1.setLayoutParams(params);
				celda1.setGravity(Gravity.LEFT);
				celda1.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[1]:anchoColumna);
				celda2.setText((String)arrayDatos.get(2));
				celda2.setLayoutParams(params);
				celda2.setGravity(Gravity.CENTER);
				celda2.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[2]:anchoColumna);
				celda3.setText((String)arrayDatos.get(3));
				celda3.setLayoutParams(params);
				celda3.setGravity(Gravity.CENTER);
				celda3.setSelected(marqueeEnabled);
				
				if (isConsultaInterbancario)
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
				else
					params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[3]:anchoColumna);
				
				celda4.setText((String)arrayDatos.get(4));
				celda4.setLayoutParams(params);
				celda4.setGravity(Gravity.RIGHT);
				celda4.setSelected(marqueeEnabled);
				
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				
				
				// Interbank rows show no text in the fourth cell. The string in element 4 chooses
				// only its background drawable, and null or an unmatched value leaves the
				// background unchanged.
				if (isConsultaInterbancario) {
					celda4.setText("");
					String name;
					name=(String)arrayDatos.get(4);
					
					
					if(name!=null)
					{
						if(name.equalsIgnoreCase("201") || name.equalsIgnoreCase("205")) {
							celda4.setBackgroundResource(R.drawable.an_punto_naranja);
						}
						else if(name.equalsIgnoreCase("206")) {
							celda4.setBackgroundResource(R.drawable.an_flecha_azul);
						}
						else if(name.equalsIgnoreCase("207")) {
							celda4.setBackgroundResource(R.drawable.an_flecha_verde);
						}
						else if(name.equalsIgnoreCase("301")) {
							celda4.setBackgroundResource(R.drawable.an_cruz_magenta);
						}
						
					}		
				}
					
				
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				guiTools.tryScaleText(celda3);
				guiTools.tryScaleText(celda4);
				
			} else if(getNumeroColumnas() == 5 && !seleccionable) {
				
				final ArrayList<Object> arrayDatos = (ArrayList<Object>)lista.get(position);
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[0]:anchoColumna);
				celda1.setText((String)arrayDatos.get(1));
				celda1.setLayoutParams(params);
				celda1.setGravity(Gravity.LEFT);
				celda1.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[1]:anchoColumna);
				celda2.setText((String)arrayDatos.get(2));
				celda2.setLayoutParams(params);
				celda2.setGravity(Gravity.CENTER);
				celda2.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[2]:anchoColumna);
				celda3.setText((String)arrayDatos.get(3));
				celda3.setLayoutParams(params);
				celda3.setGravity(Gravity.CENTER);
				celda3.setSelected(marqueeEnabled);
				
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, overrideColumnWidth?overridedColumnWidths[3]:anchoColumna);
				celda4.setText((String)arrayDatos.get(4));
				celda4.setLayoutParams(params);
				celda4.setGravity(Gravity.RIGHT);
				celda4.setSelected(marqueeEnabled);
				
				// The status image cell gets the shared weight, so with anchoColumna 0.2 the five
				// cells split the row evenly.
				params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, anchoColumna);
				celdaCheckImg.setLayoutParams(params);
				
				String name;
				// Element 5 chooses the status image by case-insensitive match; null or an
				// unmatched value leaves whatever image the highlight step set.
				name=(String)arrayDatos.get(5);
				if(name!=null)
				{
					if(name.equalsIgnoreCase("201")|| name.equalsIgnoreCase("205")) {
						celdaCheckImg.setImageResource(R.drawable.an_punto_naranja);
					}
					else if(name.equalsIgnoreCase("206")) {
						celdaCheckImg.setImageResource(R.drawable.an_flecha_azul);
					}
					else if(name.equalsIgnoreCase("207")) {
						celdaCheckImg.setImageResource(R.drawable.an_flecha_verde);
					}
					else if(name.equalsIgnoreCase("301")) {
						celdaCheckImg.setImageResource(R.drawable.an_cruz_magenta);
					}
					
				}				
				
				celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				celda4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
				guiTools.tryScaleText(celda1);
				guiTools.tryScaleText(celda2);
				guiTools.tryScaleText(celda3);
				guiTools.tryScaleText(celda4);
				// The status image cell is scaled here as well.
				guiTools.scale(celdaCheckImg);
				
			}
			
			 return vista;
		}
		
	}
	
	// Sin implementación.
	public void getFilaSeleccionada(final Account cuenta){
		
	}
	
}
