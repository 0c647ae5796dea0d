/*
 * Lists a service's bills in a RecyclerView, each row showing a month-based date, the amount in
 * MXN and a status label. Each row's click records an analytics event, sets an app-wide
 * bill-detail flag and passes the row view to the history fragment's showBill. Binding takes one
 * of two paths keyed on the bill's type: "MP" bills use the timestamp and map status codes to
 * Spanish labels, while other bills use the payment or expiration date and show the status as
 * received. The service given to the constructor is read only when deciding how the "AMP" status
 * is shown.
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

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailHistoryFragment;

import java.util.ArrayList;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.ViewHolder> {

    private Activity act;
    private Context context;
    private GuiTools guiTools;
    private ArrayList<Bill> listBills;
    private ServiceDetailHistoryFragment histFragment;
    private Service service;

    public BillsAdapter(Context context, ServiceDetailHistoryFragment fragment, GuiTools guiTools, ArrayList<Bill> listBills, Activity act, Service service) {
        this.context = context;
        this.guiTools = guiTools;
        this.histFragment = fragment;
        this.listBills = listBills;
        this.act = act;
        this.service = service;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bills_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppsFlyerLib.getInstance().trackEvent(context, "SR_" + "Historial_" + "Selección de recibo", null);
                MultiPaymentsApp.setValueIsBillDetail(true);
                histFragment.showBill(view);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BillsAdapter.ViewHolder holder, int position) {
        // Clear all three labels because holders are reused; an exception caught below leaves
        // whichever labels were already set.
        holder.lblBillDate.setText("");
        holder.lblBillAmount.setText("");
        holder.lblBillStatus.setText("");
        try {
            // Only NullPointerException is caught, so a null bill, type, date, amount or status
            // ends the bind quietly, while a non-numeric amount or a date with too few
            // slash-separated parts throws out of this method.
            if (listBills.get(position).getType().equals("MP")) {
                // The timestamp is split on '/' and shown as Tools.month of the second part
                // followed by the first part, so a timestamp a/b/c reads month(b) + " " + a.
                holder.lblBillDate.setText(Tools.month(listBills.get(position).getTimestamp().split("/")[1]) + " " + listBills.get(position).getTimestamp().split("/")[0]);
                String amountText = Tools.formatToCurrencyAmount(Double.parseDouble(listBills.get(position).getAmount()));
                holder.lblBillAmount.setText(amountText + " MXN");
                // AMP counts as paid only when the service itself is of type MP; on any other
                // service it falls through to EN PROCESO. DISP also maps to PAGADO, the three REJ
                // codes to RECHAZADO, DEV to DEVOLUCIÓN, and any unknown code to EN PROCESO.
                if (listBills.get(position).getStatus().equals("AMP") && service.getType().equals("MP")) {
                    holder.lblBillStatus.setText("PAGADO");
                } else if (listBills.get(position).getStatus().equals("DISP")) {
                    holder.lblBillStatus.setText("PAGADO");
                } else if (listBills.get(position).getStatus().equals("REJ")) {
                    holder.lblBillStatus.setText("RECHAZADO");
                } else if (listBills.get(position).getStatus().equals("REJN")) {
                    holder.lblBillStatus.setText("RECHAZADO");
                } else if (listBills.get(position).getStatus().equals("REJM")) {
                    holder.lblBillStatus.setText("RECHAZADO");
                } else if (listBills.get(position).getStatus().equals("DEV")) {
                    holder.lblBillStatus.setText("DEVOLUCIÓN");
                } else {
                    holder.lblBillStatus.setText("EN PROCESO");
                }
            } else {
                // When the payment date equals this placeholder value the expiration date is shown
                // instead; either is split on '/' into Tools.month of the second part plus the
                // third part, so x/y/z reads month(y) + " " + z.
                if (!listBills.get(position).getPaymentDate().equals("01/01/0001")) {
                    holder.lblBillDate.setText(Tools.month(listBills.get(position).getPaymentDate().split("/")[1]) + " " + listBills.get(position).getPaymentDate().split("/")[2]);
                } else {
                    holder.lblBillDate.setText(Tools.month(listBills.get(position).getExpirationDate().split("/")[1]) + " " + listBills.get(position).getExpirationDate().split("/")[2]);
                }
                String s = Tools.formatToCurrencyAmount(Double.parseDouble(listBills.get(position).getAmount()));
                holder.lblBillAmount.setText(s + " MXN");
                // Non-MP bills show the raw status string with no mapping.
                holder.lblBillStatus.setText(listBills.get(position).getStatus());
            }
        } catch (NullPointerException e) {
            Log.e("billsAdapter", "Ocurrió un error");
        }
    }

    @Override
    public int getItemCount() {
        return listBills.size();
    }

    /**
     * Inner (non-static) class so it can use the adapter's guiTools to scale its three labels
     * once, when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private TextView lblBillDate, lblBillAmount, lblBillStatus;

        public ViewHolder(View v) {
            super(v);
            this.v = v;
            findViewByIdAndScale(v);
        }

        private void findViewByIdAndScale(View v) {
            System.gc();
            lblBillDate = (TextView) v.findViewById(R.id.tv_bill_date);
            lblBillAmount = (TextView) v.findViewById(R.id.tv_bill_total);
            lblBillStatus = (TextView) v.findViewById(R.id.tv_bill_status);
            guiTools.scale(lblBillDate);
            guiTools.scale(lblBillAmount);
            guiTools.scale(lblBillStatus);
        }
    }
}
