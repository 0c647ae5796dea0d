/*
 * Shows a grid of company tiles for a catalogue dialog, each with a logo or, failing that, a
 * default logo plus the company name. A company of type "OTROS" becomes a text tile labelled
 * "Buscar" instead of a logo. Taps go to the fragment's selectItem with the tapped view: the
 * Buscar tile is forwarded on every tap, while a company tile is highlighted and forwarded only
 * while selectionAllowed is still true. Every tap also calls Tools.resetTimer.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.views.fragments.CompaniesCatalogueDialogFragment;

import java.util.ArrayList;

public class CustomGridAdapter extends RecyclerView.Adapter<CustomGridAdapter.ViewHolder> {

    private Context context;
    private View view;
    private CompaniesCatalogueDialogFragment fragment;
    private GuiTools guiTools;
    private int image;
    private String type;
    private final ArrayList<Company> companies;
    /**
     * Starts true and is set false by the first company-tile tap; nothing in this adapter sets it
     * back, so later company taps are ignored for the adapter's lifetime.
     */
    private boolean selectionAllowed = true;

    public CustomGridAdapter(Context context, ArrayList<Company> companies, CompaniesCatalogueDialogFragment fragment, GuiTools guiTools) {
        this.context = context;
        this.companies = companies;
        this.fragment = fragment;
        this.guiTools = guiTools;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public CustomGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_company, parent, false);
        CustomGridAdapter.ViewHolder viewHolder = new CustomGridAdapter.ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.resetTimer();
                // The tile kind is read back from the label text set in onBindViewHolder, so the
                // search tile is recognised only while its text is exactly "Buscar".
                if (viewHolder.txtLogo.getText().toString().equals("Buscar")) {
                    fragment.selectItem(view);
                } else {
                    // Only the first company selection is handled
                    if (selectionAllowed) {
                        selectionAllowed = false;
                        // Looked up inside the tapped view, so only that tile gets the selected
                        // background.
                        RelativeLayout viewItem = view.findViewById(R.id.rl_company_item);
                        viewItem.setBackground(ContextCompat.getDrawable(context, R.drawable.item_company_selected));
                        fragment.selectItem(view);
                    }
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomGridAdapter.ViewHolder holder, int position) {

        // getImagCompanyWhite maps the agreement id to a drawable id; a result of 0 selects the
        // default white logo with the company name in the branch below.
        image = Tools.getImagCompanyWhite(companies.get(position).getAgreementId());
        type = companies.get(position).getType();

        // INVISIBLE rather than GONE keeps the thumbnail's layout space, so the Buscar tile keeps
        // the same layout as logo tiles; its text size is given in raw pixels taken from a
        // dimension resource.
        if (type.equals("OTROS")) {
            holder.imgThumbnail.setVisibility(View.INVISIBLE);
            holder.txtLogo.setText("Buscar");
            holder.txtLogo.setVisibility(View.VISIBLE);
            holder.txtLogo.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.txtLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_16));
            holder.txtLogo.setPadding(0, 0, 0, 15);
        } else {
            holder.imgThumbnail.setVisibility(View.VISIBLE);
            if (image == 0) {
                holder.imgThumbnail.setImageResource(R.drawable.logo_default_white);
                holder.txtLogo.setVisibility(View.VISIBLE);
                holder.txtLogo.setText(companies.get(position).getName());
            } else {
                holder.imgThumbnail.setImageResource(image);
                holder.txtLogo.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    /**
     * Inner class so it can reach the adapter's guiTools; the logo and label are scaled once per
     * holder, when it is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public TextView txtLogo;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            System.gc();
            cardView = (CardView) view.findViewById(R.id.card_view);
            imgThumbnail = (ImageView) view.findViewById(R.id.img_logo_company);
            txtLogo = (TextView) view.findViewById(R.id.txtLogo);
            guiTools.scale(imgThumbnail);
            guiTools.scale(txtLogo, true);
        }
    }
}
