/*
 * A titled, non-scrolling data list made of two-column label/value rows. Each item of lista is an
 * ArrayList of String holding the label at index 0 and the value at index 1. showLista sets the
 * adapter, disables the ListView and fixes its height to fit numeroFilas rows. Callers set
 * setLista, setNumeroCeldas(2), setNumeroFilas and optionally setTitulo before showLista. The
 * constructor loads tables of resource strings that decide colours and text sizes: some label
 * texts colour their value cell, status texts get their own colour, and listed titles or labels
 * change size.
 */
package welvovia.classes.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;

import dorvara.classes.common.GuiTools;

public class ListaDatosViewControllerCR extends LinearLayout {
	private final ListView listview;
    private LinearLayout ListLayoutController;
    private LinearLayout.LayoutParams params;
    private String title;
    private TextView titulo;
    private ArrayList<Object> lista;
    private int numeroCeldas;
    private int numeroFilas;
    LinearLayout viewLayout;
    private final LayoutInflater inflater;
    /**
     * Labels whose value cell is drawn in tercer_azul, plus the interbank status texts whose value
     * cell is coloured by status.
     */
    private final List<String> tablaDatosAColorear;
    /**
     * Labels drawn in primer_azul in the first cell.
     */
    private final List<String> tablaTitulosAColorear;
    /**
     * Labels whose value cell is drawn at 10px. This list is created empty here.
     */
    private final List<String> tablaDatosACambiarTamano;
    /**
     * Labels drawn at 12px in the first cell with ellipsizing turned off.
     */
    private final List<String> nuevaTablaDatosACambiarTamano;
    //Patrimonial
    boolean patrimonial = false;

	public ListaDatosViewControllerCR(Context context,LayoutParams params,boolean patrimonial) {
		super(context);
		inflater = LayoutInflater.from(context);
        viewLayout = (LinearLayout) inflater.inflate(R.layout.layout_lista_datos_view, this, true);
		viewLayout.setLayoutParams(params);
		
        ListLayoutController = (LinearLayout) findViewById(R.id.ListBag);
		listview = (ListView) findViewById(R.id.layout_lista_Datos);
		
		// These strings come from SuiteAppCRApi.appContext, which must be set before construction.
		tablaDatosAColorear =  new ArrayList();
		tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.transferir_interbancario_tabla_resultados_importe));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.transferir_dineromovil_resultados_codigo));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.administrar_cambiarpassword_folioOperacionLabel));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_interbancario_estatus_liquidada));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_interbancario_estatus_devuelta));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_interbancario_estatus_proceso));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_interbancario_estatus_validacion));
        tablaDatosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_interbancario_estatus_enviada));
		
		tablaTitulosAColorear = new ArrayList();
        tablaTitulosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_obtenercomprobante_detalles_datos_titulo_datodelenvio));
        tablaTitulosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_obtenercomprobante_detalles_datos_titulo_datodeenvio));
        tablaTitulosAColorear.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_depositosrecibidos_detalles_datos_titulo_datosuc));
		
		tablaDatosACambiarTamano = new ArrayList();
        nuevaTablaDatosACambiarTamano = new ArrayList();
        nuevaTablaDatosACambiarTamano.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_depositosrecibidos_detalles_datos_deporecibido));
        nuevaTablaDatosACambiarTamano.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_depositosrecibidos_detalles_datos_titulo_datosuc));
        nuevaTablaDatosACambiarTamano.add(SuiteAppCRApi.appContext.getString(R.string.bmovil_consultar_depositosrecibidos_detalles_datos_referencianum));
	}
	
	public void setNumeroFilas(int numFilas){
		numeroFilas =numFilas;
	}
	
	public void setTitulo(String titulo){
		title = titulo;
	}
	
	public void showLista(){
		// The title view stays hidden unless setTitulo received a non-null value.
		if(title != null){
			titulo = (TextView)findViewById(R.id.lista_datos_titulo);
			titulo.setText(title);
			titulo.setVisibility(View.VISIBLE);
            //Modulo Patrimonial
            if(patrimonial) {
                titulo.setTextColor(Color.parseColor("#FFFFFFFF"));
            }

			final GuiTools guiTools = GuiTools.getCurrent();
			guiTools.scale(titulo, true);

		}
		LlenarListadoAdapterCR adapter = new LlenarListadoAdapterCR();
		listview.setAdapter(adapter);
		// The list is disabled and sized to its rows below, so it acts as a static table.
		listview.setEnabled(false);
		ListAdapter listadapter = listview.getAdapter(); 
	    int totalHeight = 0;
	    // Each pass overwrites totalHeight, so the result is the last row's height times
	    // numeroFilas. For example, a 40px row with numeroFilas 5 gives 200. With an empty lista
	    // the loop never runs and totalHeight stays 0.
	    for (int i = 0; i < listadapter.getCount(); i++) {
	        View listitem = listadapter.getView(i, null, listview);
	        // Measuring with zero specs asks for the row's unconstrained natural size.
	        listitem.measure(0, 0);
	            totalHeight =  listitem.getMeasuredHeight()*numeroFilas;
	    }

	    ViewGroup.LayoutParams params = listview.getLayoutParams();
	    // Dividers are counted from the real row count, not from numeroFilas. For example, 6 rows
	    // with a 2px divider add 10px.
	    params.height = totalHeight
	    		+     (listview.getDividerHeight() * (listview.getCount() - 1));
	    listview.setLayoutParams(params);
	    listview.requestLayout();
	}
	
	
	public ArrayList<Object> getLista() {

		return lista;
	}
	
	public void setLista(ArrayList<Object> lista) {
			this.lista = lista;
	}

    public int getNumeroCeldas() {
        return numeroCeldas;
    }

    public void setNumeroCeldas(int numeroCeldas) {
        this.numeroCeldas = numeroCeldas;
    }
    
    private class LlenarListadoAdapterCR extends BaseAdapter {

		@Override
		public int getCount() {
			// lista must be set before showLista, because its size is read directly here.
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final GuiTools guiTools = GuiTools.getCurrent();
			// A recycled row is reused as is. showLista passes null, so every row it measures is
			// inflated fresh.
			if(convertView == null) {
               
				view = inflater.inflate(R.layout.list_item_productos, null);
			}
            // Only the two-cell layout is filled in. For any other numeroCeldas the row is
            // returned as inflated.
            if (getNumeroCeldas() == 2) {
                // Zero width with weights 0.47 and 0.53 splits the row between label and value in
                // that ratio.
                params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.47f);

                ArrayList<String> fila = (ArrayList<String>)lista.get(position);
                TextView celda1 = (TextView) view.findViewById(R.id.lista_celda_1);
                celda1.setText(fila.get(0));
                celda1.setLayoutParams(params);
                celda1.setGravity(Gravity.LEFT);
                celda1.setMaxLines(1);
                celda1.setSingleLine(true);
                celda1.setSelected(true);
                
                if(tablaTitulosAColorear.contains(fila.get(0))) {
                    celda1.setTextColor(getResources().getColor(R.color.primer_azul));
                }
                
                // Listed labels use 12px without ellipsizing, and all others use 13px.
                // tryScaleText then adjusts for the screen.
                if(nuevaTablaDatosACambiarTamano.contains(fila.get(0))){
                	celda1.setEllipsize(null);
                	celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX,12.0f);
                }else {
                	celda1.setTextSize(TypedValue.COMPLEX_UNIT_PX,13.0f);
                }
                
                guiTools.tryScaleText(celda1);
                
                params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.53f);
                TextView celda2 = (TextView) view.findViewById(R.id.lista_celda_2);
                celda2.setText(fila.get(1));

                // The label takes precedence: if it is in the table, the value is tercer_azul.
                // Otherwise, when the value itself is a status text, it is compared
                // case-insensitively. Liquidada is verde, devuelta is magenta, enviada is
                // tercer_azul, and proceso and validacion are naranja.
                if(tablaDatosAColorear.contains(fila.get(0)))
                	celda2.setTextColor(getResources().getColor(R.color.tercer_azul));
                else if(tablaDatosAColorear.contains(fila.get(1))) {
                    if(fila.get(1).toString().equalsIgnoreCase(SuiteAppCRApi.getInstance().getString(R.string.bmovil_consultar_interbancario_estatus_liquidada)))
                        celda2.setTextColor(getResources().getColor(R.color.verde));
                    else if(fila.get(1).toString().equalsIgnoreCase(SuiteAppCRApi.getInstance().getString(R.string.bmovil_consultar_interbancario_estatus_devuelta)))
                        celda2.setTextColor(getResources().getColor(R.color.magenta));
                    else if(fila.get(1).toString().equalsIgnoreCase(SuiteAppCRApi.getInstance().getString(R.string.bmovil_consultar_interbancario_estatus_enviada)))
                    	celda2.setTextColor(getResources().getColor(R.color.tercer_azul));
                    else if(fila.get(1).toString().equalsIgnoreCase(SuiteAppCRApi.getInstance().getString(R.string.bmovil_consultar_interbancario_estatus_proceso)))
                        celda2.setTextColor(getResources().getColor(R.color.naranja));
                    else if(fila.get(1).toString().equalsIgnoreCase(SuiteAppCRApi.getInstance().getString(R.string.bmovil_consultar_interbancario_estatus_validacion)))
                        celda2.setTextColor(getResources().getColor(R.color.naranja));
                }
                celda2.setLayoutParams(params);
                celda2.setGravity(Gravity.RIGHT);
                celda2.setMaxLines(1);
                
                // The value cell is 10px only when its label is in tablaDatosACambiarTamano, and
                // 13px otherwise.
                if(tablaDatosACambiarTamano.contains(fila.get(0)))
                	celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX,10.0f);
                else
                	celda2.setTextSize(TypedValue.COMPLEX_UNIT_PX,13.0f);
                
                celda2.setSingleLine(true);
                celda2.setSelected(true);
                guiTools.tryScaleText(celda2);
                
                // The third and fourth cells and the check button are hidden because only two
                // columns are used.
                TextView celda3 = (TextView) view.findViewById(R.id.lista_celda_3);
                celda3.setVisibility(GONE);
                TextView celda4 = (TextView) view.findViewById(R.id.lista_celda_4);
                celda4.setVisibility(GONE);
                ImageButton celda5 = (ImageButton) view.findViewById(R.id.lista_celda_check);
                celda5.setVisibility(GONE);
            }
			return view;
		}
	}
}
