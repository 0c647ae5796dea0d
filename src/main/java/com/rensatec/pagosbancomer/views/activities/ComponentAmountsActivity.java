/*
 * A LinearLayout that shows one PaymentAmount at a time from a list, with left and right arrows
 * that cycle through the list and wrap at both ends. The constructor inflates the layout, finds
 * the views and scales them. The caller must then call setListAmounts, and may set the index and
 * the flagBill flag, before init. init builds a ComponentAmountsBillsPresenter from the selected
 * item, gives it the list and index, and renders. Each render reads the selected amount back from
 * the presenter. It shows either a fixed formatted balance or, for the "Ingresa cantidad" entry,
 * an editable field whose TextWatcher keeps the text in a "$" money format.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.PaymentAmount;
import com.rensatec.pagosbancomer.presenter.ComponentAmountsBillsPresenter;

import java.util.ArrayList;

public class ComponentAmountsActivity extends LinearLayout implements
        View.OnClickListener {


	private ImageButton btnArrowLeft;

    private ImageButton btnArrowRight;

    private TextView viewComponentAmounts;

    private TextView amountBalance;

    private EditText edtAmountBalance;

	private RelativeLayout rLayoutComponentAmounts;

    private TextView lblWithdrawalAmount;

    private String balance;

    /**
     * The list set by the caller; the index below selects its current entry.
     */
    private ArrayList<PaymentAmount> listAmounts;

    private ComponentAmountsBillsPresenter componentAmountsPresenter;

    /**
     * Never stored below zero; see setIndexAmountSelected.
     */
    private int indexAmountSelected;

    private boolean selected;

    private boolean flagBill;

    private TextWatcher amountWatcher;

    /**
     * The layout is inflated with attachToRoot true, so findViewById on this view finds its
     * children; scaleView must follow findviews because it scales the fields that findviews fills.
     */
    public ComponentAmountsActivity(Context context, LinearLayout.LayoutParams layoutParams) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.layout_amounts_bills_to_pay, this, true);
        layout.setLayoutParams(layoutParams);
        findviews();
        scaleView();
    }

    public void init() {
        // Requires listAmounts to have been set and the index to be inside it; an empty list makes
        // get throw IndexOutOfBoundsException.
        PaymentAmount itemAmount = listAmounts.get(indexAmountSelected);
        componentAmountsPresenter = new ComponentAmountsBillsPresenter(itemAmount);
        componentAmountsPresenter.setAccountsActivity(this);
        // With one amount the arrows are hidden and the label switched, because there is nothing
        // to cycle to; with two or more they are shown.
        if (this.getListAmounts().size() < 2){
            desactivarCantidadSiguientePrevia();
        } else if (this.getListAmounts().size() > 1) {
            activarCantidadSiguientePrevia();
        }

        componentAmountsPresenter.setListAmounts(this.getListAmounts());
        // The presenter's index field is written directly, so it starts on the same entry as this
        // view.
        componentAmountsPresenter.indexAmount = this.getIndexAmountSelected();
        actualizaComponente();
    }

    public void findviews() {
        setBtnArrowLeft((ImageButton) findViewById(R.id.btn_arrowleft));
        setBtnArrowRight((ImageButton) findViewById(R.id.btn_arrowright));
        setViewComponentAmounts((TextView) findViewById(R.id.txt_type_pay));
        setAmountBalance((TextView) findViewById(R.id.txt_amount_balance));
        setEdtAmountBalance((EditText) findViewById(R.id.edt_amount_balance));
        lblWithdrawalAmount = (TextView) findViewById(R.id.lbl_withdrawal_amount);
		rLayoutComponentAmounts = (RelativeLayout) findViewById(R.id.layout_withdrawal_amount);
        this.getBtnArrowLeft().setOnClickListener(this);
        this.getBtnArrowRight().setOnClickListener(this);
        // The description text view also gets this listener, but onClick only resets the timer for
        // it; only the arrows change the amount.
        this.getViewComponentAmounts().setOnClickListener(this);
        // setSelected is overridden below to store only the local flag, so this does not change
        // the View's own selected state.
        this.setSelected(false);
    }

    private void scaleView() {

        System.gc();
        GuiTools gTools = GuiTools.getCurrent();
        gTools.scale(rLayoutComponentAmounts);
        gTools.scale(this.getBtnArrowLeft());
        gTools.scale(lblWithdrawalAmount, true);
        gTools.scale(this.getViewComponentAmounts(), true);
        gTools.scale(this.getAmountBalance(), true);
        gTools.scale(this.getEdtAmountBalance(), true);
        gTools.scale(this.getBtnArrowRight());

    }

    @Override
    public void onClick(View v) {
        // Every click, arrow or not, restarts the app timer first.
        Tools.resetTimer();
        if (v == this.getBtnArrowLeft()) {
            // The real selected state of the arrow buttons marks which arrow was pressed last.
            this.getBtnArrowLeft().setSelected(true);
            this.getBtnArrowRight().setSelected(false);
            this.muestraCantidadPrevia();
        } else if (v == this.getBtnArrowRight()) {
            this.getBtnArrowRight().setSelected(true);
            this.getBtnArrowLeft().setSelected(false);
            this.muestraCantidadSiguiente();
        }
    }

    /**
     * Moves to the next amount and wraps at the end: with 3 amounts, index 2 becomes 0 and index 1
     * becomes 2.
     */
    public void muestraCantidadSiguiente() {

        this.getViewComponentAmounts().setEnabled(false);
        this.setSelected(true);
        // The presenter is advanced first; actualizaComponente then copies this view's new index
        // into it before rendering.
        componentAmountsPresenter.setNextAccount();
        if (this.getIndexAmountSelected() == this.getListAmounts().size() - 1){
            this.setIndexAmountSelected(0);
        } else {
            this.setIndexAmountSelected(this.getIndexAmountSelected()+1);
        }
        actualizaComponente();
    }

    /**
     * Moves to the previous amount and wraps at the start: with 3 amounts, index 0 becomes 2.
     */
    public void muestraCantidadPrevia() {

        this.getViewComponentAmounts().setEnabled(false);
        this.setSelected(true);
        componentAmountsPresenter.setPreviousAccount();
        if (this.getIndexAmountSelected() == 0){
            this.setIndexAmountSelected(this.getListAmounts().size() - 1);
        } else {
            this.setIndexAmountSelected(this.getIndexAmountSelected()-1);
        }
        actualizaComponente();
    }

    public void desactivarCantidadSiguientePrevia() {
        // Used when there is a single amount; the label text is replaced with the
        // withdrawal-amount string resource.
        lblWithdrawalAmount.setText(getResources().getString(R.string.payment_service_withdrawal_amount));
        this.getBtnArrowRight().setVisibility(View.INVISIBLE);
        this.getBtnArrowLeft().setVisibility(View.INVISIBLE);
        this.getViewComponentAmounts().setEnabled(false);
    }

    public void activarCantidadSiguientePrevia() {
        this.getBtnArrowRight().setVisibility(View.VISIBLE);
        this.getBtnArrowLeft().setVisibility(View.VISIBLE);
        this.getViewComponentAmounts().setEnabled(true);
    }

    public void setListAmounts(ArrayList<PaymentAmount> listAmounts) {
        this.listAmounts = listAmounts;
    }

    /**
     * Renders the selected amount. The amount text must parse as a double, or Double.parseDouble
     * throws NumberFormatException, and the description must not be null.
     */
    public void actualizaComponente() {
        componentAmountsPresenter.indexAmount = this.getIndexAmountSelected();
        componentAmountsPresenter.updateSelectedAmount();
        // The entry field is cleared on every render, so any typed amount is lost when the user
        // switches entries.
        this.getEdtAmountBalance().setText("");
        balance = Tools.convertDoubleToBigDecimalAndReturnString(Double.parseDouble(componentAmountsPresenter.getAmountSelected().getAmount()), true);
        String description = componentAmountsPresenter.getAmountSelected().getDescription();
        if (!description.isEmpty()) {
            this.getViewComponentAmounts().setText(description);
        } else {
            this.getViewComponentAmounts().setText("");
        }
        if (this.flagBill) {
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it twice.
            lblWithdrawalAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
        }
        // This exact description switches to free-entry mode: the fixed balance is hidden, and the
        // edit field is shown with a "$0.00" hint and the formatting watcher.
        if (description.equals("Ingresa cantidad")) {
            this.getAmountBalance().setVisibility(View.GONE);
            this.getEdtAmountBalance().setVisibility(View.VISIBLE);
            this.getEdtAmountBalance().setHint("$0.00");
            this.edtAmountListeners();
        } else {
            this.getEdtAmountBalance().setVisibility(View.GONE);
            this.getAmountBalance().setVisibility(View.VISIBLE);
            // Fixed amounts show the balance string formatted by Tools.
            this.getAmountBalance().setText(Tools.formatAmount(balance, false));
        }
    }

    public ComponentAmountsBillsPresenter getComponentAmountsPresenter() {
        return componentAmountsPresenter;
    }

    public ImageButton getBtnArrowLeft() {
        return btnArrowLeft;
    }

    public void setBtnArrowLeft(ImageButton btnArrowLeft) {
        this.btnArrowLeft = btnArrowLeft;
    }

    public ImageButton getBtnArrowRight() {
        return btnArrowRight;
    }

    public void setBtnArrowRight(ImageButton btnArrowRight) {
        this.btnArrowRight = btnArrowRight;
    }

    public TextView getViewComponentAmounts() {
        return viewComponentAmounts;
    }

    public void setViewComponentAmounts(TextView viewComponentAmounts) {
        this.viewComponentAmounts = viewComponentAmounts;
    }

    public TextView getAmountBalance() {
        return amountBalance;
    }

    public void setAmountBalance(TextView amountBalance) {
        this.amountBalance = amountBalance;
    }

    public EditText getEdtAmountBalance() {
        return edtAmountBalance;
    }

    public void setEdtAmountBalance(EditText edtAmountBalance) {
        this.edtAmountBalance = edtAmountBalance;
    }

    public ArrayList<PaymentAmount> getListAmounts() {
        return listAmounts;
    }

    public int getIndexAmountSelected() {
        return indexAmountSelected;
    }

    public void setIndexAmountSelected(int indexAmountSelected) {
        // Negative values are clamped to 0; there is no upper bound check against the list size.
        if (indexAmountSelected < 0){
            this.indexAmountSelected = 0;
        } else {
            this.indexAmountSelected = indexAmountSelected;
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFlagBill() {
        return flagBill;
    }

    public void setFlagBill(boolean flagBill) {
        this.flagBill = flagBill;
    }


    /**
     * Removes the previous watcher first, so returning to free-entry mode several times never
     * leaves more than one watcher attached.
     */
    public void edtAmountListeners() {
        if (amountWatcher != null) {
            this.getEdtAmountBalance().removeTextChangedListener(amountWatcher);
        }
        amountWatcher = new TextWatcher() {

            Editable s;

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Drops a leading zero before a digit: "$05" has length 3, contains "$0" and ends
                // in "5", so it becomes "$" + "5" = "$5". Setting text from inside onTextChanged
                // fires this watcher again on the new text.
                if (s.length() == 3 && s.toString().contains("$0")) {
                    String fraccion = s.toString().substring(s.length() - 1,
                            s.length());
                    if (!(fraccion.equals("0")) && !(fraccion.equals("."))) {
                        getEdtAmountBalance().setText(
                                "$"
                                        + s.toString().substring(2, s.length()));
                        getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                    }
                }

                // "$00" collapses to "$"; "$." and a lone "." both become "$0.".
                if (s.toString().equals("$00")) {
                    getEdtAmountBalance().setText("$");
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                } else if (s.toString().equals("$.")) {
                    getEdtAmountBalance().setText("$0.");
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                } else if (s.length() == 1 && s.toString().equals(".")) {
                    getEdtAmountBalance().setText("$0" + s);
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                } else if (s.length() > 4
                        && s.toString()
                        .substring(s.length() - 4, s.length() - 3)
                        .equals(".")) {
                    getEdtAmountBalance().setText(s.subSequence(0, s.length() - 1));
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                } else if (s.length() > 8
                        && !getEdtAmountBalance().getText().toString().trim()
                        .contains(".")) {

                    getEdtAmountBalance().setText(
                            s.subSequence(0, s.length() - 1));
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());

                }
                // Adds the "$" prefix whenever the field has text without one: typing "5" into an
                // empty field gives "$5".
                if (getEdtAmountBalance().getText().toString().trim().length() > 0
                        && !getEdtAmountBalance().getText().toString().trim()
                        .contains("$")) {
                    getEdtAmountBalance().setText("$" + s.toString());
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                }
                // If text was typed before the "$", everything before it is cut off: "7$5" has "$"
                // at index 1 and becomes "$5".
                int index = getEdtAmountBalance().getText().toString().trim()
                        .indexOf("$");
                if (index != 0) {
                    if (s.length() > 1) {
                        getEdtAmountBalance().setText(s.subSequence(index, s.length()));
                    }
                    // The cursor is moved to the end after each rewrite, because setText would
                    // otherwise leave it at the start.
                    getEdtAmountBalance().setSelection(getEdtAmountBalance().getText().length());
                }
            }
        };
        this.getEdtAmountBalance().addTextChangedListener(amountWatcher);
    }

}
