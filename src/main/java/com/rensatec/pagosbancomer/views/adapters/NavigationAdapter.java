package com.rensatec.pagosbancomer.views.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.models.NavigationItem;

import java.util.ArrayList;

/**
 * Feeds the navigation menu with one text row per item.
 */
public class NavigationAdapter extends BaseAdapter {

    ArrayList<NavigationItem> arrayitms;
    private Activity activity;
    GuiTools guiTools;
    private int counter_patch = 0;

    public NavigationAdapter(Activity activity, ArrayList<NavigationItem> arrayitms, GuiTools guiTools) {
        super();
        this.activity = activity;
        this.arrayitms = arrayitms;
        this.guiTools = guiTools;
    }

    @Override
    public Object getItem(int position) {
        return arrayitms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single layout.
        return 0;
    }

    public int getCount() {
        return arrayitms.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        Fila view;
        LayoutInflater inflator = activity.getLayoutInflater();

        // The title is scaled only when a new row is inflated. Every row, new or recycled,
        // gets the current item's title.
        if (convertView == null) {
            view = new Fila();

            vi = inflator.inflate(R.layout.layout_item_menu, null);

            view.titulo_itm = (TextView) vi.findViewById(R.id.txtMenu);
            guiTools.scale(view.titulo_itm);
            vi.setTag(view);
        } else {
            view = (Fila) vi.getTag(); //se asigna el view del tag a la vista item general
        }
        NavigationItem itm = arrayitms.get(position);
        view.titulo_itm.setText(itm.getTitulo());

        Log.v("MENU", itm.getTitulo());

        return vi;

    }

    /**
     * Holder for the row's title view.
     */
    public static class Fila {//Patron ViewHolder que contendra los datos necesarios para el item y cada uno de sus elementos
        TextView titulo_itm;
    }
}
