/*
 * Shows saved services as RecyclerView rows with alias, due date, company name, logo and a colored
 * flag for payment state or days left. The constructor keeps the caller's service and company
 * lists and fills the shared DataHandler user from the app when it is unset, because every bind
 * reads the user type. onCreateViewHolder inflates a row and hands a tap to the fragment's
 * getServiceAndCompany and a long press to its deleteService, passing only the row view.
 * onBindViewHolder resets the row, then picks logo, name and flag from service type, user type,
 * status and expiration days, with getAliasCompany turning an agreement id into a company short
 * name.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.views.fragments.MyServicesFragment;

import java.util.ArrayList;

public class MyServicesAdapter extends RecyclerView.Adapter<MyServicesAdapter.ViewHolder> {
    private Context context;
    private Activity act;
    private MyServicesFragment servicesFragment;
    private GuiTools guiTools;
    /**
     * Kept as the reference the caller passed; getItemCount and every bind read it directly, so
     * the caller's later changes show once the adapter is notified.
     */
    private ArrayList<Service> listServices;
    /**
     * Read only by getAliasCompany, to give CIE rows a company short name for EVTABEX users.
     */
    private ArrayList<Company> listCompanies;

    public MyServicesAdapter(Context context, MyServicesFragment servicesFragment, GuiTools guiTools, ArrayList<Service> listServices, ArrayList<Company> listCompanies, Activity activity) {
        this.context = context;
        this.servicesFragment = servicesFragment;
        this.guiTools = guiTools;
        this.listServices = listServices;
        this.listCompanies = listCompanies;
        this.act=activity;

        // Binding reads DataHandler.getUser().getUserType() for each row, so the user is restored
        // here before the first bind; if it is still null, each bind is cut short by the caught
        // NullPointerException after alias and date are set.
        if (DataHandler.getUser() == null)
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_services_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Listeners are attached once per created view, not per bind, so they hold no position;
        // the fragment gets only the clicked row view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                servicesFragment.getServiceAndCompany(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                servicesFragment.deleteService(v);
                // Returning true consumes the long press, so the plain click listener is not fired
                // for the same touch.
                return true;
            }
        });
        return viewHolder;
    }

    /**
     * Any null along the way (user, service type, status, agreement id) is caught below and ends
     * binding for that row. The views then keep whatever an earlier step left in them, over the
     * blank state set at the start of each bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so company text, text logo, logo image and flag views are cleared
        // first; otherwise a row could keep another service's values when a branch below leaves
        // them untouched.
        holder.lblCompany.setText("");
        holder.txtLogo.setText("");
        holder.imgLogoCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
        holder.rlFlag.setVisibility(View.GONE);
        holder.lblDays.setVisibility(View.GONE);
        holder.txtDays.setVisibility(View.GONE);
        try {
            holder.lblAlias.setText(listServices.get(position).getAlias());

            holder.lblDate.setText("FECHA LÍMITE: " + listServices.get(position).getMaxDate());

            // EVTABEX users see the company short name for CIE services, found by agreement id;
            // everyone else sees the service name. An agreement id with no matching company gives
            // an empty label.
            if (DataHandler.getUser().getUserType().equals("EVTABEX") && listServices.get(position).getType().equals("CIE")) {
                holder.lblCompany.setText(getAliasCompany(listServices.get(position).getAgreementId()));
            } else {
                holder.lblCompany.setText(listServices.get(position).getName());
            }

            // CIE services whose agreement id passes Tools.isTop11 get that company's color image
            // and no text logo; all other rows go through the fallback chain below.
            if (listServices.get(position).getType().equals("CIE") && Tools.isTop11(listServices.get(position).getAgreementId())) {
                holder.imgLogoCompany.setImageDrawable(context.getResources().getDrawable(Tools.getImagCompanyColor(listServices.get(position).getAgreementId())));
                holder.txtLogo.setVisibility(View.GONE);
            } else {
                // Image lookup order is agreement id first, then company id but only for non-CIE
                // types, else the default logo. A null agreement id skips the first lookup rather
                // than passing null to Tools.haveImage.
                if (listServices.get(position).getAgreementId() != null && Tools.haveImage(listServices.get(position).getAgreementId())) {
                    holder.imgLogoCompany.setImageDrawable(context.getResources().getDrawable(Tools.getImagCompanyColor(listServices.get(position).getAgreementId())));
                } else if (!listServices.get(position).getType().equals("CIE") && Tools.haveImage(listServices.get(position).getCompanyId())) {
                    holder.imgLogoCompany.setImageDrawable(context.getResources().getDrawable(Tools.getImagCompanyColor(listServices.get(position).getCompanyId())));
                } else {
                    holder.imgLogoCompany.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default_color));
                }

                if (DataHandler.getUser().getUserType().equals("EVTABEX") && listServices.get(position).getType().equals("CIE")) {
                    holder.txtLogo.setText(getAliasCompany(listServices.get(position).getAgreementId()));
                } else {
                    holder.txtLogo.setText(listServices.get(position).getName());
                }

                holder.txtLogo.setVisibility(View.GONE);
                holder.txtLogo.setTextColor(act.getResources().getColor(R.color.colorWhite));
            }

            int days = listServices.get(position).getExpirationDays();
            boolean firstBill = listServices.get(position).isFirstBill();
            String serviceStatus = listServices.get(position).getStatus();
            // serviceStatus keeps the raw status for the code comparisons below, while the
            // DOMICILIADO check uses the value normalized by Tools.validateStatus; that check wins
            // over days and status, showing a gray flag with that word and no day count.
            String sisteStatus = Tools.validateStatus(listServices.get(position).getStatus());
            if (sisteStatus.equals("DOMICILIADO")) {
                holder.rlFlag.setVisibility(View.VISIBLE);
                holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorGray5));
                holder.txtDays.setVisibility(View.GONE);
                holder.lblDays.setText("DOMICILIADO");
                holder.lblDays.setVisibility(View.VISIBLE);
            }
            else if(days > 10 && !firstBill){
                //RECHAZADOS TODOS
                if ((listServices.get(position).getType().equals("MP") || DataHandler.getUser().getUserType().equals("MP")) && (serviceStatus.equals("REJ") || serviceStatus.equals("REJN") || serviceStatus.equals("REJM") || serviceStatus.equals("DEV"))) {
                    // With more than ten days left and not a first bill, only two cases raise a
                    // flag: an MP service or MP user with status REJ, REJN, REJM or DEV, shown
                    // here as a magenta PAGO RECHAZADO, and the in-process statuses below.
                    // Anything else hides the flag.
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorMagenta));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("PAGO RECHAZADO");
                    //EN PROCESO PARA CIE Y CDE
                }else if(listServices.get(position).getStatus().equals("EN PROCESO") || listServices.get(position).getStatus().equals("EPC")){
                    // EN PROCESO or EPC gives a yellow EN PROCESO flag; the day count is written
                    // into txtDays but kept hidden.
                    holder.txtDays.setText(String.valueOf(days));
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorYellow));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("EN PROCESO");
                }else{
                    holder.lblDays.setVisibility(View.GONE);
                    holder.rlFlag.setVisibility(View.GONE);
                    holder.txtDays.setVisibility(View.GONE);
                }
            }else{
                Log.e("dias", ""+days);
                Log.e("firstBill", ""+firstBill);
                Log.e("status", serviceStatus);

                // Ten days or fewer, or a first bill: the flag starts visible with the day count,
                // and the checks below set its color and may swap the count for a label.
                holder.lblDays.setVisibility(View.VISIBLE);
                holder.rlFlag.setVisibility(View.VISIBLE);
                holder.txtDays.setVisibility(View.VISIBLE);
                holder.txtDays.setText(String.valueOf(days));

                //EN PROCESO MP
                if((listServices.get(position).getType().equals("MP") || DataHandler.getUser().getUserType().equals("MP")) &&
                        !serviceStatus.equals("CRD") && !serviceStatus.equals("DISP") &&
                        !serviceStatus.equals("PA") && !serviceStatus.equals("AMP") &&
                        !serviceStatus.equals("REJ") && !serviceStatus.equals("REJN") &&
                        !serviceStatus.equals("REJM") && !serviceStatus.equals("DEV")){
                    // An MP service or MP user whose status is none of CRD, DISP, PA, AMP or the
                    // rejection codes is labelled EN PROCESO in yellow. The chain below still
                    // runs, so unless a status branch there matches, its days-based color replaces
                    // the yellow: an unlisted status with 6 days ends blue, still labelled EN
                    // PROCESO.
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorYellow));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("EN PROCESO");
                }

                // Rejection codes for MP rows, then EN PROCESO or EPC, then a literal PAGO
                // RECHAZADO status each replace the count with a label; only when none matches
                // does the days-based color apply.
                if ((listServices.get(position).getType().equals("MP") || DataHandler.getUser().getUserType().equals("MP")) && (serviceStatus.equals("REJ") || serviceStatus.equals("REJN") || serviceStatus.equals("REJM") || serviceStatus.equals("DEV"))) {
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorMagenta));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("PAGO RECHAZADO");
                    //EN PROCESO PARA CIE Y CDE
                }else if (listServices.get(position).getStatus().equals("EN PROCESO") || listServices.get(position).getStatus().equals("EPC")){
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorYellow));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("EN PROCESO");
                }else if(listServices.get(position).getStatus().equals("PAGO RECHAZADO")){
                    holder.lblDays.setVisibility(View.VISIBLE);
                    holder.rlFlag.setVisibility(View.VISIBLE);
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorMagenta));
                    holder.txtDays.setVisibility(View.GONE);
                    holder.lblDays.setText("PAGO RECHAZADO");
                } else if(days >= 3){
                    // Remaining days pick the flag color: 3 or 4 yellow, 5 and up blue, and below
                    // 3, including zero or negative counts, magenta. For a non-MP row with an
                    // unmatched status, 7 days shows 7 on blue and 2 days shows 2 on magenta.
                    if(days == 3 || days == 4) {
                        holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorYellow));
                    }else {
                        holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorBlue));
                    }
                } else {
                    holder.rlFlag.setBackgroundColor(act.getResources().getColor(R.color.colorMagenta));
                }
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught, and logged without its details; an index or
            // other runtime error from this bind still propagates.
            Log.e("myServicesAdapter", "Ocurrió un error");
        }

    }

    /**
     * Inner, not static, so it can reach the adapter's guiTools; each child view is found and
     * scaled once when the holder is created, and binds reuse those views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private ImageView imgLogoCompany;
        private TextView txtLogo;
        private TextView lblAlias;
        private TextView lblCompany;
        private TextView lblDate;
        private LinearLayout rlFlag;
        private TextView lblDays;
        private TextView txtDays;
        private LinearLayout separator;

        public ViewHolder(View itemView) {
            super(itemView);
            v = itemView;

            findViewByIdAndScale(v);
        }

        private void findViewByIdAndScale(View v) {
            System.gc();
            imgLogoCompany = v.findViewById(R.id.imgLogoCompany);
            txtLogo = v.findViewById(R.id.txtLogo);
            lblAlias = v.findViewById(R.id.lblAlias);
            lblCompany = v.findViewById(R.id.lblCompany);
            lblDate = v.findViewById(R.id.lblDate);
            lblDays = v.findViewById(R.id.lblDays);
            txtDays = v.findViewById(R.id.txtDays);
            rlFlag = v.findViewById(R.id.rlFlag);
            separator = v.findViewById(R.id.separator);

            guiTools.scale(imgLogoCompany);
            guiTools.scale(txtLogo);
            guiTools.scale(lblAlias);
            guiTools.scale(lblCompany);
            guiTools.scale(lblDate);
            guiTools.scale(lblDays);
            guiTools.scale(txtDays);
            guiTools.scale(rlFlag);
            guiTools.scale(separator);
        }
    }

    @Override
    public int getItemCount() {
        return listServices.size();
    }

    /**
     * Linear search over listCompanies; the first company whose non-null agreement id equals the
     * argument wins. A null argument or no match returns an empty string, which then shows as an
     * empty company label.
     */
    private String getAliasCompany(String agreementId) {
        String aliasComp = "";
        for (Company comp : listCompanies) {
            if (comp.getAgreementId() != null && comp.getAgreementId().equals(agreementId)) {
                aliasComp = comp.getShortName();
                break;
            }
        }

        return aliasComp;
    }
}
