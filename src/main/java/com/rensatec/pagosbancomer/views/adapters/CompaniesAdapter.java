/*
 * Adapts a list of companies into clickable search rows for a RecyclerView. onCreateViewHolder
 * inflates a row, caches and scales its views in ViewHolder, and wires taps to
 * SearchFragment.selectItem. onBindViewHolder first resets the row to blank text and the default
 * logo, then fills the name, a service count and a logo chosen through Tools from an agreement or
 * company id. The adapter keeps the caller's list reference, so rows and item count follow
 * whatever that list holds.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.views.fragments.SearchFragment;

import java.util.ArrayList;

/**
 * Lists search results. Each row shows the company name, its service count and a logo.
 */
public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.ViewHolder> {

    private Activity act;
    private Context context;
    private GuiTools guiTools;
    /**
     * Held by reference and read on every bind and count, so edits made by the owner need a notify
     * call on this adapter to reach the screen.
     */
    private ArrayList<Company> listCompanies;
    /**
     * Receives every row tap; the adapter does no selection handling of its own.
     */
    private SearchFragment fragment;

    public CompaniesAdapter(Context context, GuiTools guiTools, ArrayList<Company> listCompanies, Activity act, SearchFragment fragment) {
        this.context = context;
        this.guiTools = guiTools;
        this.listCompanies = listCompanies;
        this.act = act;
        this.fragment = fragment;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped row view, not an adapter position, so the fragment works from
                // the view it is given.
                fragment.selectItem(view);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CompaniesAdapter.ViewHolder holder, int position) {
        // Resetting before the try clears text and logo left by a recycled holder, so a row whose
        // data throws shows blanks rather than another company's values.
        holder.lblName.setText("");
        holder.lblContracts.setText("");
        holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
        try {
            holder.lblName.setText(listCompanies.get(position).getName());

            // The plural starts above one: 1 gives "1 servicio", 2 gives "2 servicios", and 0
            // gives "0 servicio".
            String contratos = listCompanies.get(position).getAgreements().size() > 1 ? listCompanies.get(position).getAgreements().size() + " servicios" : listCompanies.get(position).getAgreements().size() + " servicio";
            // The count is the size of the agreements list, so a null list throws and leaves the
            // name set but the count blank.
            holder.lblContracts.setText(contratos);

            // Holds whichever object supplies the id used to pick the logo.
            Company copyCompany;
            // Agreement elements must be castable to Company; an empty list skips to the company's
            // own id. The logo comes from the first
            // agreement's id, then the company's own id, then the default.
            if (!listCompanies.get(position).getAgreements().isEmpty() && listCompanies.get(position).getAgreements().get(0).getAgreementId() != null) {
                // For example, a company whose first agreement has id X gets the logo for X, even
                // if the company has its own id.
                copyCompany = listCompanies.get(position).getAgreements().get(0);

                // getImagCompanyColor is only called after haveImage confirms a logo exists for
                // the id.
                if (Tools.haveImage(copyCompany.getAgreementId())) {
                    holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(Tools.getImagCompanyColor(copyCompany.getAgreementId())));
                } else {
                    holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
                }

            } else if (listCompanies.get(position).getCompanyId() != null) {
                // Reached when agreements is empty or its first element has a null id; the
                // company's own id then picks the logo.
                copyCompany = listCompanies.get(position);

                // With no logo for the id, the row falls back to the default color logo.
                if (Tools.haveImage(copyCompany.getCompanyId())) {
                    holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(Tools.getImagCompanyColor(copyCompany.getCompanyId())));
                } else {
                    holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
                }
            } else {
                // Neither id is available, so the default logo stays.
                holder.lblImageCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
            }
        } catch (NullPointerException e) {
            // A null company or field only logs, and the row keeps the defaults set before binding.
            Log.e("companiesAdapter", "Ocurrió un error");
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws here; only onBindViewHolder catches NullPointerException.
        return listCompanies.size();
    }

    /**
     * Caches the row's views once at creation so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private TextView lblName, lblContracts;
        private ImageView lblImageCompany;

        public ViewHolder(View v) {
            super(v);
            this.v = v;

            findViewByIdAndScale(v);
        }

        private void findViewByIdAndScale(View v) {
            System.gc();
            // The casts rely on the layout giving these ids the matching view types; a mismatch
            // throws ClassCastException at holder creation.
            lblName = (TextView) v.findViewById(R.id.tvName);
            lblContracts = (TextView) v.findViewById(R.id.tvContracts);
            lblImageCompany = (ImageView) v.findViewById(R.id.image_view_logo);
            // Scaling happens once per holder, not per bind.
            guiTools.scale(lblName);
            guiTools.scale(lblContracts);
            guiTools.scale(lblImageCompany);
        }
    }

}
