/*
 * Shows a completed payment as a full-screen receipt dialog built from a static Bill, with close,
 * save-as-image, share and email actions. onCreateView inflates the layout, creates a
 * BillPresenter for that bill, then init runs fullScreen, findViewById, scaleView and setData in
 * that order, because the last two read the view fields the lookup fills. Save and share both draw
 * the ticket view into a bitmap in takeScreenshot and write it as a JPEG in saveScreenshot, which
 * then opens the share chooser or a confirmation alert. Each action also sends an analytics map
 * through one of four advancedFinger methods. Closing removes the fragment with a transaction that
 * is held until onResume if the fragment is paused.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.presenter.BillPresenter;
import com.rensatec.pagosbancomer.presenter.PayServicePresenter;
import com.rensatec.pagosbancomer.utils.FormatDateUtils;
import com.rensatec.pagosbancomer.utils.MyWebView;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single onClick serves the four buttons by comparing the clicked view against each cached
 * button reference.
 */
public class BillDialogFragment extends BaseFragment implements View.OnClickListener{

    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Static so that the static shareImage can read the company name. The three-argument
     * constructor writes it, and every instance reads it, so an instance built with the
     * no-argument constructor shows whichever bill was assigned last.
     */
    private static Bill bill;
    private BillPresenter presenter;
    private ImageView cardLogo, companyLogo;
    private TextView lblCompany, lblAgreement, lblAlias, lblReference, lblDate, txtAuth, lblAuth,txtFolio,lblFolio,
            lblCard, lblTotal;
    private ImageButton saveBill, shareBill, emailBill, btnClose;
    private String urlPago="https://www.opinator.com/opi/App_Multipagos_pago";
    public ViewGroup viewHuella;
    private boolean isFragmentInForeground = false; //true cuando este en el foreground
    private FragmentTransaction mFragmentTransaction = null; //En caso de que esta variable tenga algo, la transacción deberá realizarse
    private ContentResolver cr;
    private View rootView;
    /**
     * Set to true by the register button of the promotions dialog; it is public and static so
     * other screens can read it.
     */
    public static Boolean isMarketingPromotion = false;
    private LinearLayout ly_account_file;
    private LinearLayout lLFolio;

    private ServiceDetailActivity serviceDetailActivity;
    private FragmentManager fragmentManagerInstance;

    public BillDialogFragment() {
    }

    /**
     * Stores the bill in the static field rather than in the instance, which is where setData,
     * saveScreenshot and shareImage look for it.
     */
    public BillDialogFragment(ServiceDetailActivity serviceDetailActivity, Bill bill, FragmentManager fm) {
        this.serviceDetailActivity = serviceDetailActivity;
        BillDialogFragment.bill = bill;
        this.fragmentManagerInstance = fm;
        this.rootView = null;
    }



    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Runs the base dismissal first and then forwards the same dialog to the listener; without a
     * listener nothing extra happens.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_bill, container, false);
        // The presenter is created before init but is only used later, by the delayed promotions
        // request and by the email button.
        presenter = new BillPresenter(bill);
        init();

        Tools.setupApp(R.string.screen_bill, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_bill, getActivity());
        FabricTwitter.screenName(R.string.screen_bill, getActivity());

        cr = getActivity().getContentResolver();
        // The flag is cleared before the request is scheduled, so only the first receipt opened
        // after it is set asks for promotions, 1500 ms later on the main thread's Handler.
        if (ServiceDetailActivity.showPromotion) {
            ServiceDetailActivity.showPromotion = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.gc();
                    presenter.getPromotions();
                }
            }, 1500);
        }

        /*** Controles produccion ***/
        advancedFingerExito();

        return rootView;
    }

    /**
     * fullScreen must come first because requestFeature is only accepted before the dialog's
     * content is set. findViewById must come before scaleView and setData, because both
     * dereference the fields it fills.
     */
    private void init() {
        Tools.resetTimer();
        fullScreen();
        findViewById();
        scaleView();
        setData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each time the fragment starts, a check runs 4000 ms later; while the app reports no bill
        // detail it shows the rating dialog and writes false back to the same flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MultiPaymentsApp.isIsBillDetail()) {
                    Tools.showDialogCalificacion(null);
                    MultiPaymentsApp.setValueIsBillDetail(false);
                }
            }
        }, 4000);
    }

    /**
     * Caches the views that setData and onClick need and registers this fragment as the click
     * listener for the four action buttons. The folio row starts hidden and only setData can
     * reveal it, for an account payment that has a folio.
     */
    private void findViewById() {
        lblCompany = (TextView) rootView.findViewById(R.id.lblCompany);
        lblAgreement = (TextView) rootView.findViewById(R.id.lblAgreement);
        companyLogo = (ImageView) rootView.findViewById(R.id.imageLogo);
        cardLogo = (ImageView) rootView.findViewById(R.id.cardLogo);
        lblAlias = (TextView) rootView.findViewById(R.id.lblAlias);
        lblReference = (TextView) rootView.findViewById(R.id.lblReference);
        lblDate = (TextView) rootView.findViewById(R.id.lblDate);
        txtAuth = (TextView) rootView.findViewById(R.id.txtAuth);
        lblAuth = (TextView) rootView.findViewById(R.id.lblAuth);

        txtFolio = (TextView) rootView.findViewById(R.id.txtFolio);
        lblFolio = (TextView) rootView.findViewById(R.id.lblFolio);

        lblCard = (TextView) rootView.findViewById(R.id.lblCard);
        lblTotal = (TextView) rootView.findViewById(R.id.lblTotal);
        saveBill = (ImageButton) rootView.findViewById(R.id.saveBill);
        shareBill = (ImageButton) rootView.findViewById(R.id.shareBill);
        emailBill = (ImageButton) rootView.findViewById(R.id.emailBill);
        btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);

        lLFolio = (LinearLayout) rootView.findViewById(R.id.lLFolio);
        lLFolio.setVisibility(View.GONE);

        saveBill.setOnClickListener(this);
        shareBill.setOnClickListener(this);
        emailBill.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        ly_account_file = (LinearLayout) rootView.findViewById(R.id.ly_account_file);
    }

    private void fullScreen() {
        // Title removal and the transparent background must be applied here, during onCreateView,
        // before the dialog receives its content view.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window background is transparent so only the layout's own background and shape are
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(windowParams);
    }

    /**
     * Fills the receipt from the static bill. Text fields come first, then the agreement row and
     * company logo, then the card image, then payment-type overrides, and finally the visibility
     * of the action buttons.
     */
    public void setData() {
        lblAlias.setText(bill.getAlias());
        lblReference.setText(bill.getReference());
        lblDate.setText(bill.getDate());

        // For type "MP" the raw date set just above is replaced by the result of FormatDateUtils,
        // using the pattern dd/MM/yyyy HH:mm:ss.
        if (bill.getType().equals("MP")) {
            lblDate.setText(FormatDateUtils.formatDateStringToSimpleDateFormat(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US), bill.getDate()));
        }

        lblAuth.setText(bill.getAuth());

        // The card row is shown only when a non-empty card mask exists; otherwise the whole row is
        // hidden rather than shown blank.
        if (bill != null && bill.getCardMask() != null && !bill.getCardMask().equals("")) {
            ly_account_file.setVisibility(View.VISIBLE);
            lblCard.setText(bill.getCardMask());
        } else {
            ly_account_file.setVisibility(View.GONE);
        }

        // The amount string is parsed as a double, so a non-numeric amount throws
        // NumberFormatException and a null amount throws NullPointerException. A valid amount is
        // formatted by Tools and followed by " MXN".
        lblTotal.setText(Tools.formatToCurrencyAmount(Double.parseDouble(bill.getAmount())) + " MXN");
        int idLogo = 0;
        String agreement = bill.getAgreementId();

        String companyServiceType = bill.getCompanyServiceType();
        // The agreement row appears only for service type "CIE" with an agreement that has at
        // least one visible character. A company logo is looked up only in that branch, so every
        // other bill keeps idLogo at 0.
        if ((companyServiceType != null) && (companyServiceType.equals("CIE")) && (agreement != null) && (TextUtils.isGraphic(agreement))) {
            if (Tools.haveImage(agreement))
                idLogo = Tools.getImagCompanyColor(bill.getAgreementId());
            lblAgreement.setText(getString(R.string.generic_company_agreement, agreement));
            lblAgreement.setVisibility(View.VISIBLE);
        } else {
            lblAgreement.setVisibility(View.GONE);
        }
        // An idLogo of 0 means no company image was found: the default logo is shown together with
        // the company name. A found logo is shown alone and the name is hidden.
        if (idLogo == 0) {
            companyLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_default_color));
            companyLogo.setVisibility(View.VISIBLE);
            lblCompany.setVisibility(View.VISIBLE);
            lblCompany.setText(bill.getCompanyName());
        } else {
            companyLogo.setImageDrawable(getResources().getDrawable(idLogo));
            companyLogo.setVisibility(View.VISIBLE);
            lblCompany.setVisibility(View.GONE);
        }
        int resCard = 0;
        // The bank value is checked before the card type, so an EVTABEX bill always gets the
        // card_bbva image whatever its card type. getIdentifier returns 0 for a missing drawable,
        // and an unlisted card type also leaves 0.
        if (bill.getBank().equals("EVTABEX")) {
            resCard = getResources().getIdentifier("card_bbva", "drawable", getActivity().getPackageName());
        } else if (bill.getCardType().equals("AMEX")) {
            resCard = getResources().getIdentifier("card_amex", "drawable", getActivity().getPackageName());
        } else if (bill.getCardType().equals("MASTER")) {
            resCard = getResources().getIdentifier("card_mastercard", "drawable", getActivity().getPackageName());
        } else if (bill.getCardType().equals("VISA")) {
            resCard = getResources().getIdentifier("card_visa", "drawable", getActivity().getPackageName());
        }


        // Account payments replace the card image with card_debit and relabel the authorization as
        // "GUÍA CIE". The folio row is revealed only when the folio is non-null and is neither the
        // text "null" nor "<null>".
        if (bill.getPaymentType().equals("account")){
            resCard = getResources().getIdentifier("card_debit", "drawable", getActivity().getPackageName());
            txtAuth.setText("GUÍA CIE");
            lblFolio.setVisibility(View.VISIBLE);
            txtFolio.setVisibility(View.VISIBLE);

            if (bill.getFolio()!= null && !bill.getFolio().equals("null") && !bill.getFolio().equals("<null>")) {
                txtFolio.setText("FOLIO DE EMPRESA");
                String folio = bill.getFolio();
                lLFolio.setVisibility(View.VISIBLE);
                lblFolio.setText(folio);
            }
        }

        // A resCard of 0 clears the card image instead of failing.
        cardLogo.setImageResource(resCard);
        saveBill.setVisibility(View.VISIBLE);
        shareBill.setVisibility(View.VISIBLE);

        // Email is offered only for non-card payments; save and share are always visible.
        if (bill.getPaymentType().equals("card"))
            emailBill.setVisibility(View.GONE);
        else
            emailBill.setVisibility(View.VISIBLE);
    }

    /**
     * Initializes the shared GuiTools instance with the current window metrics, then scales each
     * receipt view one at a time; the agreement label is scaled through its cached field.
     */
    private void scaleView() {
        System.gc();
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());
        guiTools.scale(rootView.findViewById(R.id.btnClose));
        guiTools.scale(rootView.findViewById(R.id.txtTitle));
        guiTools.scale(rootView.findViewById(R.id.lblCompany));
        guiTools.scale(rootView.findViewById(R.id.imageLogo));
        guiTools.scale(rootView.findViewById(R.id.imgOK));
        guiTools.scale(rootView.findViewById(R.id.textInfo));
        guiTools.scale(rootView.findViewById(R.id.textInfo2));
        guiTools.scale(rootView.findViewById(R.id.txtAlias));
        guiTools.scale(rootView.findViewById(R.id.lblAlias));
        guiTools.scale(rootView.findViewById(R.id.txtReference));
        guiTools.scale(rootView.findViewById(R.id.lblReference));
        guiTools.scale(rootView.findViewById(R.id.txtDate));
        guiTools.scale(rootView.findViewById(R.id.lblDate));
        guiTools.scale(rootView.findViewById(R.id.txtAuth));
        guiTools.scale(rootView.findViewById(R.id.lblAuth));
        guiTools.scale(rootView.findViewById(R.id.cardLogo));
        guiTools.scale(rootView.findViewById(R.id.lblCard));
        guiTools.scale(rootView.findViewById(R.id.txtTotal));
        guiTools.scale(rootView.findViewById(R.id.lblTotal));

        guiTools.scale(rootView.findViewById(R.id.txtFolio));
        guiTools.scale(rootView.findViewById(R.id.lblFolio));

        guiTools.scale(rootView.findViewById(R.id.txt_commision));
        guiTools.scale(lblAgreement);

    }

    /**
     * unbindDrawables runs inside a try because rootView is null when onCreateView never ran, and
     * that NullPointerException is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindDrawables(rootView.findViewById(R.id.layout_pay_service));

        } catch (NullPointerException e) {
            Log.e("BillDialogFragment", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Walks the tree depth first. It detaches each background drawable's callback so the drawable
     * no longer refers to its view, and it empties each ViewGroup after its children have been
     * handled. An exception is logged and stops the walk below that view.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("BillDialogFragment", "Ocurrió un error");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {

            // When the app is in pay-service mode, closing opens MainActivity instead of removing
            // the dialog. Otherwise the dialog is removed, and if the pending list asked for a
            // refresh the history is updated and the back button is made unclickable.
            if (MultiPaymentsApp.getInstance().isPayService()) {
                Intent intent = new Intent(MultiPaymentsApp.getInstance().getActivity(), MainActivity.class);
                startActivity(intent);
            } else {
                close();
                if (ServiceDetailPendingFragment.isUpdate) {
                    ServiceDetailPendingFragment.isUpdate = false;
                    ServiceDetailHistoryFragment.update();
                    ServiceDetailActivity.imbBack.setClickable(false);
                }
            }
            // The pay-service flag is cleared on both paths, so the next close on this screen
            // takes the plain close path unless the flag is set again.
            MultiPaymentsApp.getInstance().setPayService(false);
        } else if (v == saveBill) {
            /*** Controles produccion ***/
            advancedFingerGuardaImagen();

            /*** Controles appsFly ***/
            String eventName = "SR_Pendiente_Pagar ahora_Confirmar pago_Guardar imagen";
            AppsFlyerLib.getInstance().trackEvent(getActivity(), eventName, null);
            // Passing false saves the image and shows the confirmation alert; a false return from
            // the save shows the failure toast.
            if (!takeScreenshot(rootView.findViewById(R.id.lLticket), false))
                Toast.makeText(getActivity(), "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();

        } else if (v == shareBill) {
            /*** Controles produccion ***/
            advancedFingerCompartir();

            /*** Controles appsFly ***/
            String eventName = "SR_Pendiente_Pagar ahora_Confirmar pago_Compartir";
            AppsFlyerLib.getInstance().trackEvent(getActivity(), eventName, null);
            // Passing true saves the image and then opens the share chooser with the saved file.
            if (!takeScreenshot(rootView.findViewById(R.id.lLticket), true))
                Toast.makeText(getActivity(), "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();

        } else if (v == emailBill) {
            /*** Controles produccion ***/
            advancedFingerEnviarMail();

            // The email itself is handled by the presenter; this fragment only sends the tracking
            // data first.
            presenter.sendEmail();
        }
    }

    /**
     * The view must already be laid out: a width or height of 0 makes createBitmap throw
     * IllegalArgumentException, and nothing here catches it. The canvas is filled white when there
     * is no background because the JPEG written later has no alpha channel.
     */
    public boolean takeScreenshot(View ticket, Boolean shouldShare) {
        Bitmap bitmap = Bitmap.createBitmap(ticket.getWidth(), ticket.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = ticket.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        ticket.draw(canvas);
        return saveScreenshot(bitmap, shouldShare);
    }

    /**
     * Writes the bitmap to external storage and returns true on success. The file name is the bill
     * alias in lower case with its spaces removed, followed by the last five digits of the current
     * time in milliseconds. For example, alias "Luz Casa" with a time ending in 48213 gives
     * luzcasa48213.jpg. Any Throwable, including one raised by the share or alert step, is logged
     * and returns false, so the caller shows its toast.
     */
    public boolean saveScreenshot(Bitmap bitmap, Boolean shouldShare) {
        try {
            Calendar now = Calendar.getInstance();
            String timeInMillisS = String.valueOf(now.getTimeInMillis());
            String lastFiveDigits = timeInMillisS.substring(timeInMillisS.length() - 5, timeInMillisS.length());

            // mkdir creates only the last directory, so the Pictures folder must already exist for
            // the new file to open.
            String directory = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/";

            File createDir = new File(directory);
            if (!createDir.exists())
                createDir.mkdir();

            String fileName = bill.getAlias().toLowerCase().replace(" ", "") + lastFiveDigits + ".jpg";

            File myFile = new File(directory + fileName);
            String imageFullUrl = directory + fileName;
            FileOutputStream fos = new FileOutputStream(myFile);
            // The JPEG is written at quality 100, then the stream is flushed and closed before the
            // media scan reads the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The scan registers the new file with the media store so gallery apps can list it;
            // the completion callback does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[]{myFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            if (shouldShare)
                shareImage(imageFullUrl);
            else {
                popUpUserDisabled();
            }

            return true;
        } catch (Throwable e) {
            Log.e("BillDialogFragment", "Ocurrió un error");
            return false;
        }
    }

    /**
     * Static and built from app-wide objects rather than this fragment. It asks the PackageManager
     * for every activity that handles a plain-text ACTION_SEND and builds one explicit intent per
     * activity. Those intents are added as extra chooser entries beside a mailto intent.
     */
    public static void shareImage(String filePath) {
        MultiPaymentsApp.setActivityChange(true);
        System.gc();
        List<LabeledIntent> intentShareList = new ArrayList<LabeledIntent>();
        PackageManager pm = MultiPaymentsApp.getInstance().getActivity().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);


        // Each handler gets its own intent with an explicit component, so the chooser opens
        // exactly that activity.
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            Uri uri;
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setType("text/plain");

            // Packages whose names contain the first two substrings receive only a text promotion.
            // Every other package receives the saved image, a caption that includes the company
            // name in lower case, and a read grant on the URI.
            if (packageName.contains("twitter")) {
                intent.putExtra(Intent.EXTRA_TEXT, "Conoce #Multipagos, tu App para controlar el pago de servicios (Luz, Teléfono, etc.), descárgala http://bit.ly/2bgbP10 @ExampleBank");
            } else if (packageName.contains("facebook")) {
                intent.putExtra(Intent.EXTRA_TEXT, "http://bit.ly/2bgbP10");
            } else {
                // The authority string must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(MultiPaymentsApp.getInstance().getActivity(), "com.example.homefolder.example.provider", new File(filePath));
                intent.putExtra(Intent.EXTRA_TEXT, "Yo, ya pagué " + bill.getCompanyName().toLowerCase() + " con mi celular con la App de Multipagos y tú? ¡Pruébala en Android o iPhone!\nhttp://bit.ly/2bgbP10");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Mail handlers are skipped here because the mailto intent at the base of the
                // chooser already offers the mail apps, and this keeps them from appearing twice.
                if (packageName.contains("android.email") || packageName.contains("android.gm"))
                    continue;

            }

            // The LabeledIntent keeps the handler's own label and icon, so it shows up in the
            // chooser like a normal entry.
            intentShareList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }


        // The chooser lists mail apps for this SENDTO intent, with its own subject and text and no
        // attachment, and adds the labeled intents on top through EXTRA_INITIAL_INTENTS.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Conoce Multipagos");
        intent.putExtra(Intent.EXTRA_TEXT, "Conoce Multipagos, la App para que nunca se te vuelva a pasar pagar la Luz, Telmex, tu Plan Telcel, Izzi, SKY o tus tarjetas Liverpool o Amex, descárgala en tu tienda de aplicaciones  Android o iPhone \nhttp://bit.ly/2bgbP10");

        Intent chooserIntent = Intent.createChooser(intent, "Compartir con...");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentShareList.toArray(new LabeledIntent[intentShareList.size()]));

        // The chooser is started from the ServiceDetailActivity held by the app singleton, not
        // from this fragment.
        MultiPaymentsApp.getInstance().getServiceDetailActivity().startActivity(chooserIntent);
    }

    /**
     * Confirms a completed save with a single accept button. It is not cancelable, so the user
     * must press accept to close it.
     */
    public void popUpUserDisabled() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultiPaymentsApp.getInstance().getServiceDetailActivity());
        alertDialogBuilder.setPositiveButton(getString(R.string.alert_txt_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setMessage(getString(R.string.popup_save_screenshot));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }

    /**
     * Shows the activity indicator, loads the URL into a web view and attaches the web view to a
     * dialog only after a page finishes loading.
     */
    private void webViewResultados(String urlWebView) {
        Tools.showActivityIndicator(getString(R.string.alert_operation), getString(R.string.alert_connecting));

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // The web view is created on the application context instead of the fragment's activity.
        final MyWebView opiWebView = new MyWebView(getActivity().getApplicationContext());

        opiWebView.getSettings().setJavaScriptEnabled(true);

        opiWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        opiWebView.requestFocus(View.FOCUS_DOWN);
        opiWebView.requestFocusFromTouch();

        // Both shouldOverrideUrlLoading overloads, the string form and the request form, send the
        // URL to the same private helper, so the behaviour is the same on every API level.
        opiWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoading(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            /**
             * Revisa la URL cargada y cierra el diálogo al llegar a la página de agradecimiento
             * @param url URL
             * @return siempre false, la carga no se intercepta
             */
            private boolean shouldOverrideUrlLoading(String url) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                    Log.e("BillDialogFragment", "Ocurrió un error");
                }
                String scheme = Uri.parse(url).getScheme();
                Log.i("checandom", "shouldOverrideUrlLoading() URL : " + url);
                Log.i("checandom", "Scheme : " + scheme);


                // When a URL contains /thank/you/, the dialog is dismissed 2000 ms later; every
                // URL still loads inside the web view because the helper returns false.
                if (url.contains("/thank/you/")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 2000);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Tools.hideActivityIndicator();
                dialog.setContentView(opiWebView);
                dialog.show();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        opiWebView.loadUrl(urlWebView);
    }

    /**
     * Static promotions dialog built on the app's view context. It greets the user by the first
     * word of the user's name and names the service by the first word of the push title. For
     * example, "First Last" gives "First," and "Gas Natural" gives "Gas". A null name or title
     * throws NullPointerException.
     */
    public static void showPromotions(String pushTitle) {
        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the close icon or the register button removes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_promotions);
        TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        TextView lblMessageText = (TextView) dialog.findViewById(R.id.lblMessageText);
        TextView lblMessageText1 = (TextView) dialog.findViewById(R.id.lblMessageText1);
        TextView lblMessageText3 = (TextView) dialog.findViewById(R.id.lblMessageText3);
        String userName = MultiPaymentsApp.getInstance().getAppUser().getName();
        String servicename = pushTitle;
        String firstName = userName.split(" ")[0].trim();
        String service = servicename.split(" ")[0].trim();
        lblMessage.setText(firstName + ",");
        TextView lblService = (TextView) dialog.findViewById(R.id.lblService);
        lblService.setText(service);

        ImageView lblclose = (ImageView) dialog.findViewById(R.id.lblclose);
        lblclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing passes the first promotion to DataHandler.modifyPromotions with false
                // before cancelling the dialog.
                DataHandler.modifyPromotions(PayServicePresenter.firstPromotion, false);
                dialog.cancel();
            }
        });

        Button btnLate = (Button) dialog.findViewById(R.id.btnLate);
        btnLate.setText("REGISTRAR");
        // Register clears the pending-update flag, pops the current activity's framework back
        // stack, sets the marketing flag, and starts adding a new service for the company the
        // presenter stored.
        btnLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceDetailPendingFragment.isUpdate = false;
                MultiPaymentsApp.getInstance().getActivity().getFragmentManager().popBackStackImmediate();
                isMarketingPromotion = true;
                MultiPaymentsApp.getInstance().getServiceDetailActivity().addNewService(BillPresenter.companyWithParameters);
                dialog.cancel();
            }
        });

        Tools.scaleAlertPromotions(dialog);
        dialog.show();
    }

    /**
     * Builds the analytics map for the success page and sends it with huellaAvanzada. The four
     * advancedFinger methods differ only in the page suffix used in pageName, siteSection2 and
     * previousPageName.
     */
    private void advancedFingerExito() {
        String areaPrivate = "privada";
        Map<String, Object> advancedData = new HashMap<>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advancedData.put("pageSegment", "personas");
        advancedData.put("pageName", "app:" + areaPrivate + ":personas:pago servicio:pagina exitosa");

        advancedData.put("siteSection1", "pago servicio");
        advancedData.put("siteSection2", "pago servicio" + ":" + "pagina exitosa");

        advancedData.put("siteSection3", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection5", "");
        advancedData.put("siteSection6", "");
        advancedData.put("siteSection7", "");
        advancedData.put("siteSection8", "");
        advancedData.put("siteSection9", "");
        advancedData.put("siteSection10", "");

        advancedData.put("authenticationStatus", "logado");
        advancedData.put("language", "ES");
        advancedData.put("area", areaPrivate);
        advancedData.put("georegion", "MX");
        advancedData.put("pageType", "transaccion");
        advancedData.put("contentVersion", ":::");
        // The environment value depends on the DEVELOPMENT switch, so development and production
        // builds report different environments.
        advancedData.put("siteEnvironment", (ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android"));
        advancedData.put("userProfile", "");
        // The value stored is the user object itself, as returned by getAppUser, not a separate
        // identifier field.
        advancedData.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        // The previous page is taken from the helper, which is given this page's name.
        advancedData.put("previousPageName", helper.getPreviousPage("app:" + areaPrivate + ":personas:pago servicio:pagina exitosa"));

        advancedData.put("verticalPixels", helper.getNumVerticalPixels());

        advancedData.put("timeParting", helper.getTimeParting());
        advancedData.put("sessionInterval", helper.getSessionInterval());
        advancedData.put("returningVisitor", helper.getReturningVisitor());
        advancedData.put("GPSGeolocation", "0.000000,0.000000");
        advancedData.put("businessUnit", "Example Bank");
        advancedData.put("visitsPageNumber", "+1");
        advancedData.put("siteAppName", "App Example Bank Multipagos");

        advancedData.put("age", "25");
        advancedData.put("gender", "masculino");
        advancedData.put("mcid", helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advancedData, false);
    }

    /**
     * Same map as the success page, with the suffix "guardar imagen", sent when the save button is
     * pressed.
     */
    private void advancedFingerGuardaImagen() {
        String areaPrivate = "privada";
        Map<String, Object> advancedData = new HashMap<>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advancedData.put("pageSegment", "personas");
        advancedData.put("pageName", "app:" + areaPrivate + ":personas:pago servicio:guardar imagen");

        advancedData.put("siteSection1", "pago servicio");
        advancedData.put("siteSection2", "pago servicio" + ":" + "guardar imagen");

        advancedData.put("siteSection3", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection5", "");
        advancedData.put("siteSection6", "");
        advancedData.put("siteSection7", "");
        advancedData.put("siteSection8", "");
        advancedData.put("siteSection9", "");
        advancedData.put("siteSection10", "");

        advancedData.put("authenticationStatus", "logado");
        advancedData.put("language", "ES");
        advancedData.put("area", areaPrivate);
        advancedData.put("georegion", "MX");
        advancedData.put("pageType", "transaccion");
        advancedData.put("contentVersion", ":::");
        advancedData.put("siteEnvironment", (ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android"));
        advancedData.put("userProfile", "");
        advancedData.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        advancedData.put("previousPageName", helper.getPreviousPage("app:" + areaPrivate + ":personas:pago servicio:guardar imagen"));

        advancedData.put("verticalPixels", helper.getNumVerticalPixels());

        advancedData.put("timeParting", helper.getTimeParting());
        advancedData.put("sessionInterval", helper.getSessionInterval());
        advancedData.put("returningVisitor", helper.getReturningVisitor());
        advancedData.put("GPSGeolocation", "0.000000,0.000000");
        advancedData.put("businessUnit", "Example Bank");
        advancedData.put("visitsPageNumber", "+1");
        advancedData.put("siteAppName", "App Example Bank Multipagos");

        advancedData.put("age", "25");
        advancedData.put("gender", "masculino");
        advancedData.put("mcid", helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advancedData, false);
    }

    /**
     * Same map as the success page, with the suffix "compartir", sent when the share button is
     * pressed.
     */
    private void advancedFingerCompartir() {
        String areaPrivate = "privada";
        Map<String, Object> advancedData = new HashMap<>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advancedData.put("pageSegment", "personas");
        advancedData.put("pageName", "app:" + areaPrivate + ":personas:pago servicio:compartir");

        advancedData.put("siteSection1", "pago servicio");
        advancedData.put("siteSection2", "pago servicio" + ":" + "compartir");

        advancedData.put("siteSection3", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection5", "");
        advancedData.put("siteSection6", "");
        advancedData.put("siteSection7", "");
        advancedData.put("siteSection8", "");
        advancedData.put("siteSection9", "");
        advancedData.put("siteSection10", "");

        advancedData.put("authenticationStatus", "logado");
        advancedData.put("language", "ES");
        advancedData.put("area", areaPrivate);
        advancedData.put("georegion", "MX");
        advancedData.put("pageType", "transaccion");
        advancedData.put("contentVersion", ":::");
        advancedData.put("siteEnvironment", (ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android"));
        advancedData.put("userProfile", "");
        advancedData.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        advancedData.put("previousPageName", helper.getPreviousPage("app:" + areaPrivate + ":personas:pago servicio:compartir"));

        advancedData.put("verticalPixels", helper.getNumVerticalPixels());

        advancedData.put("timeParting", helper.getTimeParting());
        advancedData.put("sessionInterval", helper.getSessionInterval());
        advancedData.put("returningVisitor", helper.getReturningVisitor());
        advancedData.put("GPSGeolocation", "0.000000,0.000000");
        advancedData.put("businessUnit", "Example Bank");
        advancedData.put("visitsPageNumber", "+1");
        advancedData.put("siteAppName", "App Example Bank Multipagos");

        advancedData.put("age", "25");
        advancedData.put("gender", "masculino");
        advancedData.put("mcid", helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advancedData, false);
    }

    /**
     * Same map as the success page, with the suffix "enviar correo", sent before the presenter
     * sends the email.
     */
    private void advancedFingerEnviarMail() {
        String areaPrivate = "privada";
        Map<String, Object> advancedData = new HashMap<>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advancedData.put("pageSegment", "personas");
        advancedData.put("pageName", "app:" + areaPrivate + ":personas:pago servicio:enviar correo");

        advancedData.put("siteSection1", "pago servicio");
        advancedData.put("siteSection2", "pago servicio" + ":" + "enviar correo");

        advancedData.put("siteSection3", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection4", "");
        advancedData.put("siteSection5", "");
        advancedData.put("siteSection6", "");
        advancedData.put("siteSection7", "");
        advancedData.put("siteSection8", "");
        advancedData.put("siteSection9", "");
        advancedData.put("siteSection10", "");

        advancedData.put("authenticationStatus", "logado");
        advancedData.put("language", "ES");
        advancedData.put("area", areaPrivate);
        advancedData.put("georegion", "MX");
        advancedData.put("pageType", "transaccion");
        advancedData.put("contentVersion", ":::");
        advancedData.put("siteEnvironment", (ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android"));
        advancedData.put("userProfile", "");
        advancedData.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        advancedData.put("previousPageName", helper.getPreviousPage("app:" + areaPrivate + ":personas:pago servicio:enviar correo"));

        advancedData.put("verticalPixels", helper.getNumVerticalPixels());

        advancedData.put("timeParting", helper.getTimeParting());
        advancedData.put("sessionInterval", helper.getSessionInterval());
        advancedData.put("returningVisitor", helper.getReturningVisitor());
        advancedData.put("GPSGeolocation", "0.000000,0.000000");
        advancedData.put("businessUnit", "Example Bank");
        advancedData.put("visitsPageNumber", "+1");
        advancedData.put("siteAppName", "App Example Bank Multipagos");

        advancedData.put("age", "25");
        advancedData.put("gender", "masculino");
        advancedData.put("mcid", helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advancedData, false);
    }

    /**
     * Commits a removal that close prepared while the fragment was paused, then clears it so it is
     * committed only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentInForeground = true;
        if (mFragmentTransaction != null) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, close stores its transaction instead of committing
        // it.
        isFragmentInForeground = false;
    }

    // Si el fragmento no está en primer plano, la transacción se confirma en onResume
    private void close() {
        // Nothing happens when the fragment is detached, because getActivity returns null. A
        // commit after the state has been saved throws IllegalStateException, which is why the
        // commit waits for the foreground flag.
        FragmentActivity act = getActivity();
        if (act != null){
            mFragmentTransaction = act.getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.remove(this);

            if(isFragmentInForeground) {
                mFragmentTransaction.commit();
                mFragmentTransaction = null;
            }
        }
    }
}
