/*
 * Lists payment accounts and cards as RecyclerView rows, sorting the caller's list by payment type
 * when the adapter is built. An "account" row shows a masked account number with optional alias
 * and the balance, with no delete button; any other row shows a brand image and the last four
 * digits, colored through spans that depend on whether the status is PEND. Taps go to the dialog
 * fragment when one was given, else to the plain fragment: delete forwards the account, and a card
 * tap opens enrollment for pending cards and, only in the dialog, selects other cards.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.views.fragments.PaymentMethodsDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.PaymentMethodsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.ViewHolder> {
    private Context context;
    private Activity act;
    private PaymentMethodsDialogFragment dialogFragment;
    private PaymentMethodsFragment fragment;
    private GuiTools guiTools;
    private ArrayList<Account> listAccounts;
    /**
     * Three color spans built once in the constructor from color resources and reused by every
     * bind.
     */
    private ForegroundColorSpan mPendingCardSpanColor;
    private ForegroundColorSpan mValidatedCardSpanColor;
    private ForegroundColorSpan mInactiveCardSpanColor;

    public PaymentMethodsAdapter(Context context, GuiTools guiTools, ArrayList<Account> listAccounts, Activity activity, PaymentMethodsDialogFragment dialogFragment, PaymentMethodsFragment fragment) {
        this.context = context;
        this.guiTools = guiTools;

        // Collections.sort reorders the caller's own list in place, by case-sensitive String order
        // of payment type; a null payment type throws here, outside any catch.
        Collections.sort(listAccounts, new Comparator<Account>() {
            @Override
            public int compare(Account p1, Account p2) {
                return p1.getPaymentType().compareTo(p2.getPaymentType());
            }
        });

        this.listAccounts = listAccounts;
        this.act = activity;
        this.dialogFragment = dialogFragment;
        this.fragment = fragment;

        this.mPendingCardSpanColor = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorD35284));
        this.mValidatedCardSpanColor = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color7CA843));
        this.mInactiveCardSpanColor = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color33121212));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payment_method_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // This local context, taken from the row view, hides the field for the rest of the
            // bind and is used for the string resources.
            final Context context = holder.v.getContext();
            // Recycled rows are reset: balance hidden, full opacity restored after a pending card
            // dimmed it to 0.2, and both texts cleared.
            holder.txtBalance.setVisibility(View.GONE);

            holder.imgCard.setAlpha(1.0f);
            holder.lblTypeCard.setAlpha(1.0f);
            holder.txtCard.setText("");
            holder.lblTypeCard.setText("");
            Account account = listAccounts.get(position);
            String card = account.getCardType();
            String paymentType = account.getPaymentType();
            String bank = account.getBank();
            String accountCardNumber = account.getAccountCardNumber();
            String status = account.getStatus();

            if(paymentType.equals("account")) {
                // The card_debit image set further down replaces this one, so account rows end up
                // showing card_debit.
                holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_bbva));

                // A number that already holds an asterisk is shown as received; otherwise only its
                // last five characters are kept behind five asterisks, e.g. 0123456789 becomes
                // *****56789, followed by " - alias" unless the alias is empty or the text "null".
                // A number shorter than five characters throws an index exception that the catch
                // below does not cover.
                if (accountCardNumber.contains("*")) {
                    holder.txtCard.setText(accountCardNumber);
                } else {
                    int longitud = accountCardNumber.length();
                    if (account.getAccountAlias() != null) {
                        accountCardNumber = accountCardNumber.substring(longitud - 5, longitud);
                        String alias_account =
                                account.getAccountAlias() != null ? account.getAccountAlias() : "";

                        if (alias_account == null || alias_account.equals("") || alias_account.equals("null")) {
                            holder.txtCard.setText("*****" + accountCardNumber);
                        } else {
                            holder.txtCard.setText("*****" + accountCardNumber + " - " + alias_account);
                        }
                    } else {
                        accountCardNumber = accountCardNumber.substring(longitud - 5, longitud);
                        holder.txtCard.setText("*****" + accountCardNumber);
                    }
                }

                holder.lblTypeCard.setText("Número de cuenta");
                holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_debit));
                holder.imbDelete.setVisibility(View.GONE);
                // The balance is shown as the account returns it, prefixed with "Saldo: $" and
                // with no formatting.
                holder.txtBalance.setText("Saldo: $"+listAccounts.get(position).getAccountBalance());
                holder.txtBalance.setVisibility(View.VISIBLE);
            }
            else {
                holder.imbDelete.setVisibility(View.VISIBLE);
                holder.txtBalance.setVisibility(View.GONE);
                // Brand image: MASTER and VISA have their own, any other type falls to the amex
                // image, and bank EVTABEX overrides all three. A null card type or bank throws
                // NullPointerException, which ends the bind.
                switch (card) {
                    case "MASTER":
                        holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_mastercard));
                        break;
                    case "VISA":
                        holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_visa));
                        break;
                    default:
                        holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_amex));
                        break;
                }
                if (bank.equals("EVTABEX"))
                    holder.imgCard.setImageDrawable(act.getResources().getDrawable(R.drawable.card_bbva));

                // Keeps the last four characters, e.g. 4111111111111111 gives 1111; fewer than
                // four characters throws an uncaught index exception.
                accountCardNumber = accountCardNumber.substring(accountCardNumber.length() - 4, accountCardNumber.length());

                holder.lblTypeCard.setText(context.getString(R.string.payment_methods_adapter_card_number));

                // Pending cards color the last nine characters of the label with the pending color
                // and the rest with the inactive one, and dim image and type label to 0.2;
                // validated cards color only the last eight characters. These counts are tied to
                // the trailing words of the two string resources, so rewording them means changing
                // the counts.
                if (status.equals("PEND")) {
                    String label = context.getString(R.string.payment_methods_adapter_card_pending, accountCardNumber);
                    int length = label.length();
                    SpannableString spannableString = new SpannableString(label);
                    spannableString.setSpan(mInactiveCardSpanColor, 0, length - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(mPendingCardSpanColor, length - 9, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txtCard.setText(spannableString);
                    holder.imgCard.setAlpha(0.2f);
                    holder.lblTypeCard.setAlpha(0.2f);
                } else {
                    String label = context.getString(R.string.payment_methods_adapter_card_validated, accountCardNumber);
                    int length = label.length();
                    SpannableString spannableString = new SpannableString(label);
                    spannableString.setSpan(mValidatedCardSpanColor, length - 8, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txtCard.setText(spannableString);
                }

            }

            // Listeners are set on every bind and capture the bound position; they read
            // listAccounts at click time, so if the list changes without a rebind the click acts
            // on whatever account now sits at that position.
            if (dialogFragment != null) {
                holder.imbDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Account accountToDelete = listAccounts.get(position);
                        dialogFragment.deleteCard(accountToDelete);
                    }
                });

                holder.rlCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Account account = listAccounts.get(position);

                        // In the dialog, a pending card opens enrollment and any other card is
                        // selected.
                        if (account.getStatus().equals("PEND")) {
                            dialogFragment.showPaymentMethodsEnrollView(account);
                        } else {
                            dialogFragment.selectCard(account);
                        }
                    }
                });
            } else {
                holder.imbDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Account accountToDelete = listAccounts.get(position);
                        fragment.deleteCard(accountToDelete);
                    }
                });

                holder.rlCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Account account = listAccounts.get(position);

                        // Outside the dialog only pending cards react to a tap; validated cards do
                        // nothing.
                        if (account.getStatus().equals("PEND")) {
                            fragment.showPaymentMethodsEnrollView(account);
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught and logged with its message; index errors from
            // the substrings above still propagate.
            Log.e("InitActivity", "Ocurrio un error " + e.getMessage());
        }
    }

    /**
     * Inner, not static, so it can use the adapter's guiTools; imgCard, lblTypeCard, txtCard,
     * txtBalance and imbDelete are scaled once on creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private ImageView imgCard;
        private TextView lblTypeCard;
        private TextView txtCard;
        private TextView txtBalance;
        private ImageButton imbDelete;
        private RelativeLayout rlDelete;
        private RelativeLayout rlCard;

        public ViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            findViewByIdAndScale(v);
        }

        private void findViewByIdAndScale(View v) {
            System.gc();
            this.v = v;
            imgCard = v.findViewById(R.id.imgCard);
            lblTypeCard = v.findViewById(R.id.lblTypeCard);
            txtCard = v.findViewById(R.id.txtCard);
            txtBalance = v.findViewById(R.id.txtBalance);
            imbDelete = v.findViewById(R.id.imbDelete);
            rlDelete = v.findViewById(R.id.rlDelete);
            rlCard = v.findViewById(R.id.rlCard);

            guiTools.scale(imgCard);
            guiTools.scale(lblTypeCard);
            guiTools.scale(txtCard);
            guiTools.scale(txtBalance);
            guiTools.scale(imbDelete);
        }
    }

    @Override
    public int getItemCount() {
        return listAccounts.size();
    }
}
