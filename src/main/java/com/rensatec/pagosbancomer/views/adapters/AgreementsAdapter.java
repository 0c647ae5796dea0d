/*
 * Shows a list of companies in a RecyclerView, one row per company with its short name and, when
 * the company has an agreement id, a second formatted label. Each row is inflated in
 * onCreateViewHolder and given a click listener that hands the tapped row view to the fragment's
 * getAgreementDetail. onBindViewHolder then fills the cached labels from the list entry at the
 * given position. The list passed to the constructor is held by reference, so getItemCount
 * reflects its current size.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.views.fragments.AgreementServiceFragment;

import java.util.ArrayList;

public class AgreementsAdapter extends RecyclerView.Adapter<AgreementsAdapter.ViewHolder> {

    private Context context;
    private Activity act;
    private GuiTools guiTools;
    /**
     * Backing list read by position in onBindViewHolder and sized by getItemCount; a null list
     * makes getItemCount throw.
     */
    private ArrayList<Company> listCompanies;
    private AgreementServiceFragment fragment;

    public AgreementsAdapter(Context context, GuiTools guiTools, ArrayList<Company> listCompanies, Activity act, AgreementServiceFragment fragment) {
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_agreements_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the row view, not a position, so the fragment must work
                // out which company was tapped from that view.
                fragment.getAgreementDetail(view);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so both labels are reset first; if the lookup below throws, the
        // row keeps this empty state instead of another company's data.
        holder.lblName.setText("");
        holder.lblAgreement.setVisibility(View.GONE);

        try {
            Company company = listCompanies.get(position);

            holder.lblName.setText(company.getShortName());

            String agreementId = company.getAgreementId();
            // Null and empty ids both hide the second label, so a company without an agreement
            // shows only its name.
            if (agreementId != null && !agreementId.isEmpty()) {
                holder.lblAgreement.setText(context.getString(R.string.generic_company_agreement_cie, agreementId));
                holder.lblAgreement.setVisibility(View.VISIBLE);
            } else {
                holder.lblAgreement.setVisibility(View.GONE);
            }

        } catch (NullPointerException e) {
            // A null company or field only logs here, and the row stays blank.
            Log.e("agreementsAdapter", "Ocurrió un error");
        }
    }

    @Override
    public int getItemCount() {

        return listCompanies.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private TextView lblName;
        private TextView lblAgreement;

        public ViewHolder(View v) {
            super(v);
            this.v = v;

            findViewByIdAndScale(v);
        }

        private void findViewByIdAndScale(View v) {
            System.gc();
            lblName = (TextView) v.findViewById(R.id.tvName);
            lblAgreement = (TextView) v.findViewById(R.id.tvAgreement);
        }
    }

}
