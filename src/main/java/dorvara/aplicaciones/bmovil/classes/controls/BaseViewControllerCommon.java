/*
 * Base activity that builds a screen from a shared frame of header, title, divider and body,
 * inflates each screen's own body layout into that body, and gives subclasses common tools:
 * enrollment buttons and progress bars, card-number formatting, keyboard and scroll handling,
 * progress indicators and alerts. The onCreate variants store the section bitmask before init
 * reads it, and init must run before the body is inflated because it is what finds the body
 * container. Most alerts go through MessageDialog on SuiteApp.appContext, and several are gated by
 * the habilitado flag so only one is up at a time. Static fields hold the last constructed
 * instance, the registered input fields and one back button, so all screens share them.
 */
package dorvara.aplicaciones.bmovil.classes.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public abstract class BaseViewControllerCommon extends BaseViewControllerCommons {

    /**
     * Bit flags checked against activityParameters: init shows the header only when bit 2 is set,
     * and setTitle shows the title only when bit 4 is set, so parameters 6 enables both and 4
     * enables the title alone.
     */
    public static final int SHOW_HEADER = 2;
    public static final int SHOW_TITLE = 4;
    /**
     * Fields registered for tap handling, shared by every screen because the array is static;
     * onStart resets it to null, so a screen that registers none gets the keyboard hidden on any
     * short tap.
     */
    protected static EditText[] sFields;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed screen, not
     * necessarily the visible one.
     */
    private static BaseViewControllerCommon me;
    protected Button btnAnteriorEnrol;
    protected LinearLayout layoutProgress;
    protected ImageView btnAtras;
    public boolean statusdesactivado;
    protected ProgressBar skHigh;
    protected SeekBar skLow;
    protected Button btnContinuarEnrol;
    protected ImageButton btnChat;
    protected BaseViewsControllerCommons parentViewsController;
    //Header
    protected LinearLayout mHeaderLayout;
    // Body
    protected ViewGroup mBodyLayout;
    /**
     * The one tracked progress dialog; each show method dismisses the previous one before
     * replacing this reference.
     */
    protected ProgressDialog mProgressDialog;
    //Dialog
    protected boolean mShowingDialogPopup = false;
    protected boolean habilitado = true;
    /**
     * Filled from the default display in init; animateContainer reads widthPixels from it, so
     * those values stay zero until init has run.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    private Activity activity;
    private LinearLayout mTitleLayout;
    private AlertDialog mAlertDialog;
    private ImageView mTitleDivider;
    private BaseDelegateCommons delegate;
    private int activityParameters;
    /**
     * Uptime in milliseconds of the last ACTION_DOWN; dispatchTouchEvent subtracts it on ACTION_UP
     * to tell a tap from a press.
     */
    private long touchDownTime;
    private LinearLayout contentHeader;
    /**
     * Percentage the next progress animation starts from; starts at 0 and updateProgressBar
     * overwrites it on every call.
     */
    private int seekBarPreviousState = 0;
    private TextView helpEnrol;
    /**
     * Static, so it points to the back button of whichever screen last ran initEnrol;
     * mostrarBtnAnterior acts on that button.
     */
    public static Button btnAnterior;


    public BaseViewControllerCommon() {
        me = this;
    }

    public static BaseViewControllerCommon getInstance() {
        return me;
    }

    /**
     * Runs the five-argument setup, then sets the help text in white; a null text skips this,
     * which matters because setTextToHelp calls equals on the text.
     */
    public void onCreate(Bundle savedInstanceState, int parameters, int body, int layout, View.OnClickListener listener, String textohelpEnrol) {
        onCreate(savedInstanceState, parameters, body, layout, listener);
        if (textohelpEnrol != null) {
            setTextToHelp(textohelpEnrol, R.color.blanco);
        }
    }

    /**
     * Full enrollment setup: window flags and status bar colour, the given layout, section lookup,
     * button wiring, and finally the body inflated into the body container.
     */
    public void onCreate(Bundle savedInstanceState, int parameters, int body, int layout, View.OnClickListener listener) {
        // requestWindowFeature must come before setContentView, which Android enforces with an
        // exception, so window configuration is done first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = BaseViewControllerCommon.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.azul_enrol_header));
        }
        // Stored before init because init reads the SHOW_HEADER bit from it to decide the header's
        // visibility.
        this.activityParameters = parameters;
        setContentView(layout);

        init();
        initEnrol(listener);
        // The header gets a quarter of the screen height: on a 1920 px tall display it becomes 480
        // px. This needs init to have looked up mHeaderLayout first.
        ViewGroup.LayoutParams layoutParams = this.mHeaderLayout.getLayoutParams();
        layoutParams.height = BaseViewControllerCommon.this.getResources().getDisplayMetrics().heightPixels / 4;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the screen's own views become children of the body
        // container.
        layoutInflater.inflate(body, this.mBodyLayout, true);
    }


    /**
     * Looks views up by name through SuiteApp.getResourceId. The four buttons used for listeners
     * must exist in the layout, while the progress bars and help text may be missing. btn_anterior
     * is looked up twice, so btnAnteriorEnrol and the static btnAnterior refer to the same button.
     */
    public void initEnrol(View.OnClickListener listener) {
        btnContinuarEnrol = (Button) findViewById(SuiteApp.getResourceId("btn_continuar", "id", this));
        btnAnteriorEnrol = (Button) findViewById(SuiteApp.getResourceId("btn_anterior", "id", this));
        btnChat = (ImageButton) findViewById(SuiteApp.getResourceId("btn_chat","id",this));
        skHigh = (ProgressBar) findViewById(SuiteApp.getResourceId("barprogressHigh", "id", this));
        layoutProgress = (LinearLayout) findViewById(SuiteApp.getResourceId("layoutProgress", "id", this));
        skLow = (SeekBar) findViewById(SuiteApp.getResourceId("barprogressLow", "id", this));
        helpEnrol = (TextView) findViewById(SuiteApp.getResourceId("tv_ayuda", "id", this));
        btnAtras = (ImageView) findViewById(SuiteApp.getResourceId("btnAtras", "id", this));
        btnAnterior = (Button) findViewById(SuiteApp.getResourceId("btn_anterior","id",this));

        // One shared listener serves continue, previous, chat and back; the listener has to tell
        // them apart by view.
        btnContinuarEnrol.setOnClickListener(listener);
        btnAnteriorEnrol.setOnClickListener(listener);
        btnChat.setOnClickListener(listener);
        btnAtras.setOnClickListener(listener);



        // Both bars are disabled so the user cannot drag them; below Lollipop the seek bar is
        // shown in place of the progress bar and its container.
        if (skHigh != null && skLow != null) {
            skHigh.setEnabled(false);
            skLow.setEnabled(false);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                skHigh.setVisibility(View.INVISIBLE);
                layoutProgress.setVisibility(View.GONE);

                skLow.setVisibility(View.VISIBLE);
            }
        }


        // Scales the help text for the current screen size; GuiTools is initialised with this
        // window manager before scaling.
        if (helpEnrol != null) {
            GuiTools guiTools = GuiTools.getCurrent();
            guiTools.init(getWindowManager());
            guiTools.scale(helpEnrol, true);
        }

    }


    /**
     * Animates whichever bar is visible from seekBarPreviousState to the new value. For example,
     * after a call with 25, a call with 50 animates 25 to 50 over 1000 ms. Below Lollipop both
     * bars are set directly with no animation. The previous state is stored even when no branch
     * runs.
     */
    protected void updateProgressBar(int percentage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ProgressBar progress = skHigh.getVisibility() == View.VISIBLE ? skHigh : skLow;
            ObjectAnimator animation = ObjectAnimator.ofInt(progress, "progress", seekBarPreviousState, percentage);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                skLow.setProgress(percentage);
                skHigh.setProgress(percentage);
            } else {
                animation.setDuration(1000);
                animation.start();
                // Each animation event invalidates the title layout so it redraws while the bar
                // moves.
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTitleLayout.invalidate();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTitleLayout.invalidate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mTitleLayout.invalidate();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        mTitleLayout.invalidate();
                    }
                });
            }
        }

        seekBarPreviousState = percentage;
    }

    /**
     * Explicit size variant; setTextSize with a plain number uses sp units, and the text is parsed
     * as HTML, so markup such as bold tags is rendered.
     */
    protected void setTextToHelp(String text, int color, int size) {
        helpEnrol.setTextSize(size);
        helpEnrol.setTextColor(this.getResources().getColor(color));
        helpEnrol.setText(Html.fromHtml(text));
    }

    /**
     * The two password help strings get 12 sp and any other text 16 sp; text must not be null.
     */
    protected void setTextToHelp(String text, int color) {
        if (text.equals(getString(R.string.help_pass)) || text.equals(getString(R.string.help_passC))) {
            helpEnrol.setTextSize(12);
        } else {
            helpEnrol.setTextSize(16);
        }
        helpEnrol.setTextColor(this.getResources().getColor(color));
        helpEnrol.setText(Html.fromHtml(text));
    }

    /**
     * The global layout listener runs on every layout pass of the tree and is never removed; it
     * scrolls only while the keyboard appears open and this field has focus.
     */
    protected void addCenterWhenScrollfocus(final EditText edt) {

        edt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(edt.getRootView())) {

                    if (edt.hasFocus()) {
                        centerScrollInview(edt, 0);

                    }

                }
            }
        });
    }

    /**
     * Treats the keyboard as open when the visible window frame ends more than 100 dp above the
     * root view's bottom. At density 3 the threshold is 300 px, so a root bottom of 2000 with a
     * visible bottom of 1200 gives 800 and returns true.
     */
    private boolean keyboardShown(View rootView) {

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > (100 * metrics.density);
    }


    /**
     * Only acts when the body is a ScrollView, and waits 500 ms so the layout can settle, for
     * example after the keyboard opens.
     */
    public void centerScrollInview2(final View view, final int conpensation) {
        if (mBodyLayout instanceof ScrollView) {
            mBodyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] coordinates = new int[2];
                    view.getLocationInWindow(coordinates);
                    int viewTop = coordinates[1];
                    mBodyLayout.getLocationInWindow(coordinates);
                    int mainViewTop = coordinates[1];
                    ((ScrollView) mBodyLayout).scrollTo(0, viewTop - mainViewTop + view.getHeight() + conpensation);
                }
            }, 500);
        }
    }

    /**
     * Scrolls the body so the given view ends up near the top, using the same delayed offset
     * calculation; nothing happens when the body is not a ScrollView.
     */
    public void centerScrollInview(final View view, final int conpensation) {
        if (mBodyLayout instanceof ScrollView) {
            mBodyLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int[] coordinates = new int[2];
                    view.getLocationInWindow(coordinates);
                    int viewTop = coordinates[1];
                    mBodyLayout.getLocationInWindow(coordinates);
                    int mainViewTop = coordinates[1];
                    ((ScrollView) mBodyLayout).scrollTo(0, viewTop - mainViewTop + view.getHeight() + conpensation);
                }
            }, 500);
        }
    }


    /**
     * Reformats card input in place as four-digit groups separated by the five-character "  -  ".
     * The first branch drops a single space or dash the user typed, unless it belongs to a
     * separator. The switch works on length minus one to decide when to add or remove a separator.
     */
    public void getFormatCard(Editable s) {

        if ((s.toString().endsWith(" ") || s.toString().endsWith("-"))
                && !s.toString().endsWith("  -  ") && !s.toString().endsWith("  - ")) {
            s.delete(s.length() - 1, s.length());
        } else {
            int sign = s.length() - 1;
            switch (sign) {
                // Length 4: the fourth digit was just typed, so the separator goes at index 4 and
                // the length becomes 9; cases 12 and 21 do the same after the second and third
                // groups.
                case 3:
                    if (canInsert(s, "  -  "))
                        s.insert(4, "  -  ");
                    break;
                // Length 8 means one character of the first separator was deleted; the last five
                // characters are cut, so "1234  - " becomes "123".
                case 7:
                    s.delete(s.length() - 5, s.length());
                    break;
                case 12:
                    if (canInsert(s, "  -  "))
                        s.insert(13, "  -  ");
                    break;
                case 21:
                    if (canInsert(s, "  -  "))
                        s.insert(22, "  -  ");
                    break;
                // Length 16 with no dash means 16 digits arrived at once, for example by pasting;
                // the text is rebuilt with a separator after digit indices 3, 7 and 11.
                case 15:
                    if (!s.toString().contains("-")) {
                        char[] digits = s.toString().toCharArray();
                        String str = "";
                        for (int i = 0; i < digits.length; i++) {
                            str = str + digits[i];
                            if (i == 3 || i == 7 || i == 11) {
                                str = str + "  -  ";
                            }
                        }
                        s.clear();
                        s.append(str);

                    }
                    break;
                // Lengths 17 and 26 are the same backspace case for the second and third
                // separators: "1234  -  5678  - " becomes "1234  -  567".
                case 16:
                    s.delete(s.length() - 5, s.length());
                    break;
                case 25:
                    s.delete(s.length() - 5, s.length());
                    break;

            }
        }
    }

    /**
     * Allows a separator only right after a digit and only while the text splits on it into at
     * most three parts, meaning at most two separators exist. With "1234  -  5678  -  9012" there
     * are three parts, so the third separator is allowed; after that the split gives four and
     * further inserts are refused.
     */
    private boolean canInsert(Editable s, String escape) {
        if (!Character.isDigit(s.charAt(s.length() - 1))) {
            return false;
        } else {
            String text = s.toString();
            String arraystr[] = TextUtils.split(text, String.valueOf(escape));
            if (arraystr.length > 3)
                return false;
        }
        return true;
    }


    /**
     * Formats a whole number at once: "1234567890123456" becomes "1234  -  5678  -  9012  -
     * 3456". The third insert at index 22 needs at least 12 input characters, or the builder
     * throws IndexOutOfBoundsException.
     */
    public String getFormatCard(String cardNumber) {
        Editable s = new SpannableStringBuilder(cardNumber);
        s.insert(4, "  -  ");
        s.insert(13, "  -  ");
        s.insert(22, "  -  ");
        return s.toString();
    }


    /**
     * Plain setup on the common base layout: no status bar colour, no enrollment button wiring,
     * and no header height change.
     */
    public void onCreate(Bundle savedInstanceState, int parameters, int body) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activityParameters = parameters;
        setContentView(SuiteApp.getResourceId("layout_base_activity_common", "layout", this));
        init();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(body, this.mBodyLayout, true);
    }


    /**
     * Looks up the frame sections and hides title, optional content header and divider until
     * setTitle shows them. Header, title, divider and body must exist in the layout, because they
     * are used without null checks.
     */
    private void init() {
        this.mHeaderLayout = (LinearLayout) findViewById(SuiteApp.getResourceIdConContext("header_layout", "id", this));
        this.mTitleLayout = (LinearLayout) findViewById(SuiteApp.getResourceIdConContext("title_layout", "id", this));

        this.contentHeader = (LinearLayout) findViewById(SuiteApp.getResourceIdConContext("contentheader", "id", this));

        this.mTitleDivider = (ImageView) findViewById(SuiteApp.getResourceIdConContext("title_divider", "id", this));
        this.mBodyLayout = (ViewGroup) findViewById(SuiteApp.getResourceIdConContext("body_layout", "id", this));

        this.mHeaderLayout.setVisibility((this.activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE : View.GONE);
        this.mTitleLayout.setVisibility(View.GONE);
        if (this.contentHeader != null)
            this.contentHeader.setVisibility(View.GONE);
        this.mTitleDivider.setVisibility(View.GONE);
        // Fills the metrics that animateContainer later uses for the screen width.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        scaleForCurrentScreen();
    }


    /**
     * Static and unguarded, so initEnrol must have run on some screen first or btnAnterior is
     * null; INVISIBLE keeps the button's space in the layout.
     */
    public static void mostrarBtnAnterior(boolean mostrar) {

        if (mostrar) {
            btnAnterior.setVisibility(View.VISIBLE);

        } else {
            btnAnterior.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sFields = null;
    }


    /**
     * parentViewsController is used without a null check, so setParentViewsController must have
     * been called before the screen stops.
     */
    @Override
    protected void onStop() {
        parentViewsController.consumeAccionesDeAlto();
        super.onStop();
    }

    /**
     * A gated MessageDialog alert open on this screen, the suite context, goes away with it
     * without its dismiss listener running, so the shared gate is reopened here.
     */
    @Override
    protected void onDestroy() {
        if (SuiteApp.appContext == this)
            MessageDialog.habilitado = true;
        super.onDestroy();
    }





    /**
     * Scales every section for the current screen; the title icon and text are scaled only when
     * both resource names resolve to nonzero ids.
     */
    private void scaleForCurrentScreen() {
        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        gTools.scale(this.mHeaderLayout);
        gTools.scale(this.mTitleLayout);
        if (SuiteApp.getResourceId("title_icon", "id", this.mTitleLayout) != 0 && SuiteApp.getResourceId("title_text", "id", this.mTitleLayout) != 0) {
            gTools.scale(this.mTitleLayout.findViewById(SuiteApp.getResourceId("title_icon", "id", this.mTitleLayout)));
            gTools.scale(this.mTitleLayout.findViewById(SuiteApp.getResourceId("title_text", "id", this.mTitleLayout)), true);
        }

        if (this.contentHeader != null) {
            gTools.scale(this.contentHeader);
        }
        gTools.scale(this.mTitleDivider);
        gTools.scale(this.mBodyLayout);

    }

    /**
     * Uses the default title colour.
     */
    public void setTitle(int title, int icon) {
        setTitle(title, icon, R.color.segundo_azul);
    }

    /**
     * Does nothing visible unless the SHOW_TITLE bit was set at creation; otherwise all title
     * parts stay hidden. The icon goes into the view named title_divider inside the content
     * header, and icon or title values of zero or less are skipped.
     */
    public void setTitle(int title, int icon, int color) {

        String titleText = null;

        if ((this.activityParameters & SHOW_TITLE) == SHOW_TITLE) {

            this.mTitleLayout.setVisibility(View.VISIBLE);
            ImageView titleIconView = null;
            if (this.contentHeader != null)
                titleIconView = (ImageView) this.contentHeader.findViewById(SuiteApp.getResourceId("title_divider", "id", this.contentHeader));

            if (icon > 0 && titleIconView != null) {
                Drawable drawable = getResources().getDrawable(icon);
                titleIconView.setImageDrawable(drawable);
            }

            if (title > 0) {
                // The title string is resolved through SuiteApp.appContext rather than this
                // activity.
                titleText = SuiteApp.appContext.getString(title);
                final TextView titleTextView = (TextView) this.mTitleLayout.findViewById(SuiteApp.getResourceId("title_text", "id", this.mTitleLayout));
                titleTextView.setTextColor(this.getResources().getColor(color));

                titleTextView.setText(titleText);
            }

            if (this.contentHeader != null)
                this.contentHeader.setVisibility(View.VISIBLE);
            this.mTitleDivider.setVisibility(View.VISIBLE);


        } else {
            this.mTitleLayout.setVisibility(View.GONE);
            if (this.contentHeader != null)
                this.contentHeader.setVisibility(View.GONE);
            this.mTitleDivider.setVisibility(View.GONE);
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so each height is the content's natural height, not
     * the laid-out one; the result adds header, title and divider.
     */
    public float getHeaderHeight() {
        this.mHeaderLayout.measure(0, 0);
        this.mTitleLayout.measure(0, 0);
        if (this.contentHeader != null)
            this.contentHeader.measure(0, 0);
        this.mTitleDivider.measure(0, 0);
        return this.mHeaderLayout.getMeasuredHeight() + this.mTitleLayout.getMeasuredHeight() + this.mTitleDivider.getMeasuredHeight();
    }

    public float getBodyHeight() {
        this.mBodyLayout.measure(0, 0);
        return this.mBodyLayout.getMeasuredHeight();
    }

    /**
     * Inflating with a non-null root attaches the views, so they are appended after any children
     * the body already has.
     */
    protected final void setBodyLayout(int layout) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(layout, this.mBodyLayout);
    }

    /**
     * Each interaction, including key presses sent through onKeyDown, is forwarded to the parent
     * controller when one is set.
     */
    @Override
    public void onUserInteraction() {
        if (ServerCommons.ALLOW_LOG)
            Log.i(this.getClass().getSimpleName(), "User Interacted");
        if (this.parentViewsController != null)
            this.parentViewsController.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Returns a copy so callers cannot change the shared static array; null when no fields are
     * registered.
     */
    protected EditText[] getFields() {
        if (sFields == null)
            return null;

        return sFields.clone();
    }

    /**
     * Null fields read as the empty string, and surrounding whitespace is trimmed.
     */
    protected String getText(EditText field) {
        if (field != null)
            return field.getText().toString().trim();
        else
            return "";
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();

        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Back always goes through goBack and returns true, so the framework's own back handling never
     * runs; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onUserInteraction();
        boolean back = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back = true;
            goBack();
        } else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;
    }

    /**
     * Only a release within 150 ms of the press counts as a tap, so drags and long presses never
     * hide the keyboard. A tap inside any registered field keeps it open, and a tap anywhere hides
     * it when no fields are registered. The event is always passed on to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_UP:
                long elapsedTime = SystemClock.elapsedRealtime() - touchDownTime;
                if (elapsedTime <= 150) {
                    boolean touchedOutside = true;
                    EditText[] fields = this.getFields();
                    if (fields != null && fields.length > 0) {
                        for (EditText editText : fields) {
                            if (isPointInsideView(event.getRawX(), event.getRawY(), editText)) {
                                touchedOutside = false;
                                break;
                            }
                        }
                        if (touchedOutside)
                            this.hideSoftKeyboard();
                    } else
                    {
                        this.hideSoftKeyboard();
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Raw screen coordinates are compared with getLocationOnScreen, so both use the same origin.
     * The comparisons are strict, so a point exactly on an edge counts as outside: with a view at
     * x 100 and width 50, x 100 and x 150 are outside.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];

        // Point is inside the view
        return x > viewX &&
                x < (viewX + view.getWidth())
                && y > viewY
                && y < (viewY + view.getHeight());

    }

    /**
     * The keyboard is hidden while the window still has its token. The parent is marked as
     * changing before finish, and the back transition is set after finish so it applies to this
     * closing screen.
     */
    @Override
    public void goBack() {

        this.hideSoftKeyboard();
        this.parentViewsController.setActivityChanging(true);
        this.finish();
        this.parentViewsController.overrideScreenBackTransition();
    }

    /**
     * Shows an indeterminate, non-cancelable dialog on SuiteApp.appContext after dismissing any
     * earlier one.
     */
    @Override
    public void muestraIndicadorActividad(String strTitle, String strMessage) {
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        mProgressDialog = ProgressDialog.show(SuiteApp.appContext, strTitle, strMessage, true);
        mProgressDialog.setCancelable(false);
    }

    public void muestraIndicadorActividadEnrolV3(String strTitle, String strMessage) {
        muestraIndicadorActividadCommonEnrolV3(strTitle, strMessage, SuiteApp.appContext);
    }

    /**
     * Builds a transparent dialog on the given context and swaps its content for a custom layout
     * after show(), because the default view is built during show. The title is left blank and the
     * subtitle is a fixed string, so strTitle and strMessage are not displayed.
     */
    public void muestraIndicadorActividadCommonEnrolV3(String strTitle, String strMessage, Context context) {
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.custom_progres);
        TextView titulo = (TextView) mProgressDialog.findViewById(R.id.indicadortitle);
        titulo.setText("");
        TextView subTitulo = (TextView) mProgressDialog.findViewById(R.id.indicadorsubtitle);
        subTitulo.setText(context.getString(R.string.indicador_mensaje));
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void muestraIndicadorActividadCommon(String strTitle, String strMessage, Context context) {
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        mProgressDialog = ProgressDialog.show(context, strTitle, strMessage, true);
        mProgressDialog.setCancelable(false);
    }


    /**
     * Posted to the UI thread so it can be called from a background thread; creating dialogs off
     * that thread fails.
     */
    public void muestraIndicadorActividad(final AppCompatActivity activity, final Context context, final String strTitle, final String strMessage) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    ocultaIndicadorActividad();
                }
                mProgressDialog = ProgressDialog.show(context, strTitle, strMessage, true);
                mProgressDialog.setCancelable(false);
            }
        });


    }

    /**
     * Dismisses only a showing dialog; the reference is kept, so later show calls dismiss it again
     * harmlessly.
     */
    @Override
    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public BaseViewsControllerCommons getParentViewsController() {
        return this.parentViewsController;
    }

    @Override
    public void setParentViewsController(BaseViewsControllerCommons parentViewsController) {
        this.parentViewsController = parentViewsController;
    }

    /**
     * Empty default so screens that make no server calls need not override it.
     */
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
    }

    public BaseDelegateCommons getDelegateApp() {
        return this.delegate;
    }

    public void setDelegate(BaseDelegateCommons delegate) {
        this.delegate = delegate;
    }

    /**
     * Returning false here and in onPrepareOptionsMenu means no options menu is ever shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Dismisses and forgets the tracked alert; an exception from dismiss, for example on a window
     * already gone, is logged and swallowed.
     */
    @Override
    public void hideCurrentDialog() {
        try {
            if (mAlertDialog != null) {

                this.mAlertDialog.dismiss();
                this.mAlertDialog = null;
            }
        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG)
                Log.e(BaseViewControllerCommon.class.getSimpleName(), ex.getMessage());
            Log.d("Excepcion: ", ex.toString());
        }
    }

    public void setCurrentDialog(AlertDialog dialog) {
        this.mAlertDialog = dialog;
    }

    /**
     * The body looked up again and cast, so it throws ClassCastException when the body is not a
     * ScrollView.
     */
    private ScrollView getScrollView() {
        return (ScrollView) findViewById(SuiteApp.getResourceId("body_layout", "id", this));
    }

    protected void moverScroll() {
        // Posted so the scroll to the top runs after pending layout passes; scrolling earlier
        // would use stale content sizes.
        getScrollView().post(new Runnable() {
            @Override
            public void run() {
                getScrollView().fullScroll(ScrollView.FOCUS_UP);
                if (ServerCommons.ALLOW_LOG) Log.d(getClass().getName(), "Mover scroll");
            }
        });
    }


    //region Errors and Alerts
    @Override
    public void showErrorMessage(String text, DialogInterface.OnClickListener listener) {
        // Empty text shows nothing, and null text throws when its length is read.
        if (text.length() > 0)
            MessageDialog.showErrorMessage(SuiteApp.appContext, text, listener);
    }

    @Override
    public void showErrorMessage(int text) {
        // Resource ids of zero or less are ignored.
        if (text > 0)
            MessageDialog.showErrorMessage(SuiteApp.appContext, SuiteApp.appContext.getString(text));
    }

    @Override
    public void showErrorMessage(String text) {
        MessageDialog.showErrorMessage(SuiteApp.appContext, text);
    }

    @Override
    public void showInformationAlert(int text) {
        // Information alerts given by resource id, and the plain string variant below, use
        // MessageDialog.showErrorMessage.
        if (text > 0)
            MessageDialog.showErrorMessage(SuiteApp.appContext, SuiteApp.appContext.getString(text));
    }

    @Override
    public void showInformationAlert(String text) {
        if (text.length() > 0)
            MessageDialog.showErrorMessage(SuiteApp.appContext, text);
    }

    @Override
    public void showInformationAlert(int message, DialogInterface.OnClickListener controlador) {
        if (message > 0)
            MessageDialog.showInformationMessage(SuiteApp.appContext, message, controlador);
    }

    @Override
    public void showInformationAlert(String message, DialogInterface.OnClickListener controlador) {
        MessageDialog.showInformationMessage(SuiteApp.appContext, message, controlador);
    }

    @Override
    public void showInformationAlert(int title, int message, DialogInterface.OnClickListener controlador) {
        if (message > 0)
            MessageDialog.showInformationMessage(SuiteApp.appContext, title, message, controlador);
    }

    @Override
    public void showInformationAlert(String title, String message, DialogInterface.OnClickListener controlador) {
        MessageDialog.showInformationMessage(SuiteApp.appContext, title, message, controlador);
    }

    @Override
    public void showInformationAlertEspecial(String title, String errorCode, String description, DialogInterface.OnClickListener controlador) {
        MessageDialog.showInformationAlertEspecial(SuiteApp.appContext, title, errorCode, description, controlador);
    }

    public void showInformationAlert(int title, int message, int btn, DialogInterface.OnClickListener controlador) {
        if (message > 0)
            MessageDialog.showInformationMessage(SuiteApp.appContext, getString(title), getString(message), getString(btn), controlador);
    }

    /**
     * habilitado blocks a second dialog while one is up. It is cleared only when a dialog is shown,
     * and stays false until setHabilitado(true) is called.
     */
    @Override
    public void showInformationAlert(String title, String message, String btn, DialogInterface.OnClickListener controlador) {
        if (!habilitado)
            return;

        if (message.length() > 0) {
            habilitado = false;
            MessageDialog.showInformationMessage(SuiteApp.appContext, title, message, btn, controlador);
        }
    }

    @Override
    public void showInformationAlertEspecial(String title, String errorCode, String description, String button, DialogInterface.OnClickListener controlador) {
        if (!habilitado)
            return;

        if (description.length() > 0) {
            habilitado = false;
            MessageDialog.showInformationAlertEspecial(SuiteApp.appContext, title, errorCode, description, button, controlador);
        }
    }

    /**
     * The strings are resolved before posting, and the dialog is built on the UI thread on the
     * given context. The habilitado gate is closed when it opens and reopened by the dismiss
     * listener, and storing the dialog lets hideCurrentDialog close it.
     */
    public void showInformationAlert(final Activity activity, final Context context, int text, final DialogInterface.OnClickListener onClickListener) {

        final String title = SuiteApp.appContext.getString(R.string.label_information);
        final String buttonText = SuiteApp.appContext.getString(R.string.label_ok);
        final String mensaje = SuiteApp.appContext.getString(text);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!habilitado)
                    return;

                if (mensaje.length() > 0) {
                    habilitado = false;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setIcon(R.drawable.anicalertaaviso);
                    alertDialogBuilder.setMessage(mensaje);
                    alertDialogBuilder.setPositiveButton(buttonText, onClickListener);
                    alertDialogBuilder.setCancelable(false);
                    mAlertDialog = alertDialogBuilder.create();
                    mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            habilitado = true;
                        }
                    });
                    mAlertDialog.show();

                }
            }
        });
    }

    @Override
    public void showYesNoAlert(String text, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, text, controlador);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(String title, String text, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlertEspecialTitulo(SuiteApp.appContext, title, text, controlador);
    }

    @Override
    public void showYesNoAlert(int text, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, text, controlador);
    }

    @Override
    public void showYesNoAlert1(int text, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        MessageDialog.showYesNoAlert1(SuiteApp.appContext, text, controladorSi, controladorNo);
    }

    @Override
    public void showYesNoAlert(int text, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, text, controladorSi, controladorNo);
    }

    @Override
    public void showYesNoAlert(String title, String text, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, text, controlador);
    }

    @Override
    public void showYesNoAlert(String text, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, text, controladorSi, controladorNo);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(String text, String message, DialogInterface.OnClickListener Si, DialogInterface.OnClickListener No) {
        MessageDialog.showYesNoAlertEspecialTitulo(SuiteApp.appContext, text, message, Si, No);
    }

    @Override
    public void showYesNoAlert(int title, int message, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, controlador);
    }

    @Override
    public void showYesNoAlert(String title, String message, String si, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, controlador);
    }

    @Override
    public void showYesNoAlert(int title, int message, int si, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, controlador);
    }

    @Override
    public void showYesNoAlert(String title, String message, String si, String no, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, no, controlador);
    }

    @Override
    public void showYesNoAlert(int title, int message, int si, int no, DialogInterface.OnClickListener controlador) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, no, controlador);
    }

    @Override
    public void showYesNoAlert(int title, int message, int si, int no, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, no, controladorSi, controladorNo);
    }

    @Override
    public void showYesNoAlert(String title, String message, String si, String no, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        // Same gate as the other gated alerts: a call while it is closed is dropped, and an empty
        // message leaves it open.
        if (!habilitado)
            return;

        if (message.length() > 0) {
            habilitado = false;
            MessageDialog.showYesNoAlert(SuiteApp.appContext, title, message, si, no, controladorSi, controladorNo);
        }
    }

    public void showYesNoAlertEspecial(String title, String errorCode, String description, String si, String no, DialogInterface.OnClickListener controladorSi, DialogInterface.OnClickListener controladorNo) {
        // Gated like the other alerts; an empty description shows nothing and leaves the gate
        // open.
        if (!habilitado)
            return;

        if (description.length() > 0) {
            habilitado = false;
            MessageDialog.showYesNoAlertEspecial(SuiteApp.appContext, title, errorCode, description, si, no, controladorSi, controladorNo);
        }
    }

    /**
     * Reopens or closes the gate used by the gated alerts; after a MessageDialog alert the caller
     * must reopen it.
     */
    @Override
    public void setHabilitado(boolean enabled) {
        this.habilitado = enabled;
    }

    public boolean isHabilitado() {
        return this.habilitado;
    }
    //endregion

    protected void habilitarBtn(final Button btnAt, boolean enable) {
        // A null button is ignored; enabled state and text colour change together, dark when
        // enabled and grey when disabled.
        if (btnAt == null)
            return;
        if (enable) {
            btnAt.setEnabled(true);
            btnAt.setTextColor(ContextCompat.getColor(this,R.color.negro2));
        } else {
            btnAt.setEnabled(false);
            btnAt.setTextColor(ContextCompat.getColor(this,R.color.gris_texto_2));
        }
    }





    /**
     * Runs the custom indicator on the UI thread of the given activity, on the given context.
     */
    public void muestraIndicadorActividadEnrrolV3(final Activity activity, final Context context, final String strTitle, final String strMessage) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                muestraIndicadorActividadCommonEnrolV3(strTitle, strMessage, context);
            }
        });


    }

    /**
     * Converts dp to pixels and truncates: 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public int dpToPixels(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Slides the view to its resting place in 700 ms, starting one screen width to the right when
     * showing and one width to the left otherwise. It depends on metrics filled by init.
     */
    public void animateContainer(View view, boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ObjectAnimator mover;

            if (show) {
                mover = ObjectAnimator.ofFloat(view, "translationX", metrics.widthPixels, 0);
            } else {
                mover = ObjectAnimator.ofFloat(view, "translationX", -1 * metrics.widthPixels, 0);
            }
            mover.setDuration(700);
            mover.start();
        }
    }

    /**
     * Wipes every key in the shared preferences file; apply writes asynchronously. It then resets
     * the stored intent value to "0" and marks this window secure.
     */
    public void cleanSharedPreferences(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences("bmovil_preferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        ConfigPublicDataFileWrapper.getInstance(context).setIntent("0");
        flagSecure();
    }

    public void flagSecure(){
        // FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Chooses the account identifier by product, "enrolamiento", "prestamos" or a default, then
     * initialises the messaging SDK. On success the conversation opens on the UI thread; failure
     * does nothing. producto must be non-null, and context must be an AppCompatActivity because
     * openActivity casts it.
     */
    public void initActivityConversation( Context context, String producto) {

        String nivel = "YOUR_EVDEDEX_ACCOUNT_ID";

        if (producto.equals("enrolamiento")) {
            nivel = "YOUR_EVDEDEX_ACCOUNT_ID";
        }else if(producto.equals("prestamos")){
            nivel = "YOUR_EVDEDEX_LOANS_ACCOUNT_ID";
        }

        String appId = Constants.APPID;

        EvdeDex.initialize(context, new InitEvdeDexProperties(nivel, appId, new InitEvdeDexCallBack() {

            @Override
            public void onInitSucceed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        openActivity(context);

                    }
                });

            }

            @Override
            public void onInitFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

        }));
    }


    /**
     * Returns true only when the current Mexico City time is strictly between 08:00:00 and
     * 23:00:00 of that day. Formatting and then parsing the current time in that zone drops
     * milliseconds, and start and end are built from the same zone's date. At exactly 08:00:00 the
     * start difference is 0, so the result is false; at 22:59:59 it is true.
     */
    public static boolean  horario_atencion() throws ParseException {
        Date date = new Date();
        DateFormat hourdateFormatlg = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", new Locale("es", "ES"));
        DateFormat hourdateFormat = new SimpleDateFormat("dd/MM/yyy", new Locale("es", "ES"));
        DateFormat dayNameFormat = new SimpleDateFormat("EEE", new Locale("es", "ES"));

        Calendar calendar = new GregorianCalendar();
        TimeZone timeZonemx = TimeZone.getTimeZone("America/Mexico_City");
        calendar.setTimeZone(timeZonemx);
        hourdateFormatlg.setTimeZone(timeZonemx);
        hourdateFormat.setTimeZone(timeZonemx);
        dayNameFormat.setTimeZone(timeZonemx);
        Date dateActual = hourdateFormatlg.parse(hourdateFormatlg.format(calendar.getTime()));
        String strDia = dayNameFormat.format(calendar.getTime());
        Date dateInicio = hourdateFormatlg.parse(hourdateFormat.format(date)+ " " + "08:00:00");
        Date dateFin = hourdateFormatlg.parse(hourdateFormat.format(date)+ " " + "23:00:00");


        long tiempoActual = dateActual.getTime();
        long tiempoInicio = dateInicio.getTime();
        long tiempoFin = dateFin.getTime();
        long diferenciaInicio = tiempoActual - tiempoInicio;
        long diferenciaFin = tiempoActual - tiempoFin;

        return diferenciaInicio > 0 && diferenciaFin < 0;
    }


    /**
     * Opens the conversation screen first, then sets the consumer profile phone number from the
     * session's client number; context must be an AppCompatActivity for the cast.
     */
    public void openActivity( Context context) {

        EvdeDex.showConversation((AppCompatActivity) context);
        Session session = Session.getInstance(context);

        EvdeDex.setUserProfile(new ConsumerProfile.Builder()
                .setPhoneNumber(session.getClientNumber())
                .build());

    }

    /**
     * The dialog is built on this activity and is cancelable, so back dismisses it without
     * leaving. Accept opens the system app-details settings for the context's package.
     */
    public void alerta_mensaje(final Context context) {

        final AlertDialog.Builder alerta = new AlertDialog.Builder(BaseViewControllerCommon.this);
        alerta.setMessage("Es necesario aceptar los permisos para un buen funcionamiento de la app.");
        alerta.setTitle("Aviso");
        alerta.setCancelable(true);
        alerta.setIcon(R.drawable.anicalertaaviso);
        alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets a non-activity context start the screen, and the other two flags
                // keep the settings screen out of history and recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        AlertDialog alertaDialog = alerta.create();
        alertaDialog.show();

    }

    /**
     * Sets up a caller-supplied dialog: requestWindowFeature has to come before setContentView,
     * and the width is 90 percent of the screen, so 1080 px gives 972. cerrarSesion picks the
     * second message with the "understand" label, otherwise the retry texts. The given click
     * listener is the only handler, and this method never dismisses the dialog.
     */
    public void showDatosIncorrectos(Context context, Dialog dialog, boolean cerrarSesion, View.OnClickListener click){
        LayoutInflater li = LayoutInflater.from(context);
        final View view = li.inflate(R.layout.datos_incorrectos, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.setContentView(view);
        double width = getResources().getDisplayMetrics().widthPixels * 0.90;
        dialog.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btnCallCenter = (Button) view.findViewById(R.id.btnnuevocodigo);
        TextView txttextcodigoIncorrecto = (TextView) view.findViewById(R.id.txttextcodigoIncorrecto);
        ImageView imglinea = (ImageView) view.findViewById(R.id.imglinea);
        imglinea.setImageDrawable(getResources().getDrawable(R.drawable.icn_error_operacion));

        if(cerrarSesion){
            txttextcodigoIncorrecto.setText(getString(R.string.datos_incorrectos_second));
            btnCallCenter.setText(getString(R.string.datos_incorrectos_entiendo));
        }else{
            txttextcodigoIncorrecto.setText(getString(R.string.datos_incorrectos));
            btnCallCenter.setText(getString(R.string.datos_incorrectos_reintentar));
        }

        btnCallCenter.setOnClickListener(click);

        dialog.show();
    }
}
