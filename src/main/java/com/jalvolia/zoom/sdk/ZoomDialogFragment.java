/*
 * Provides a base Fragment for dialog screens. onCreateView inflates a fixed layout, and
 * setupViews finds its views, styles them from ZoomSDK.currentCustomization and wires the clicks.
 * All buttons start disabled. A runnable posted to the root view enables them and calls the
 * subclass's onReady. onPause removes that runnable and cancels any running fade; onResume posts
 * it again if it has not run yet. Either back button disables everything and calls onCancelled.
 * The action button highlights, disables everything, sets a fade-out exit animation and fades
 * itself out before calling onFadeComplete. Subclasses fill in text with setDialogText and
 * setSecondaryText, and can fade the foreground with fadeOutThen.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Base fragment for the dialog screens with icon, texts, a back button and an action button.
 */
abstract class ZoomDialogFragment extends Fragment {

    /**
     * Set in onCreateView. Used as the Handler for posting and removing readyRunnable, so the
     * lifecycle callbacks depend on the view having been created.
     */
    private View rootView;
    protected ViewGroup backgroundView;
    protected ViewGroup foregroundView;
    /**
     * onCreateAnimator returns these when they are set, so subclasses can replace the fragment
     * transition. The action click sets exitAnimator.
     */
    protected Animator enterAnimator;
    protected Animator exitAnimator;
    protected View centerContentView;

    protected TextView backButton;
    protected ImageView backButtonCustom;
    /**
     * Only the most recent fadeOutThen animation is kept here, so onPause can cancel only that
     * one.
     */
    private AnimatorSet fadeAnimatorSet;
    protected TextView dialogIcon;
    protected TextView iconSubtext;
    private ImageView dialogImage;
    protected TextView dialogHeader;
    private TextView dialogText1;
    private TextView dialogText2;
    private TextView dialogText3;
    private TextView dialogText4;
    protected Button actionButton;
    protected View warningBanner;
    private TextView warningIcon;
    private TextView warningText;

    protected abstract void onReady();

    protected abstract void onCancelled();

    /**
     * True when the customization supplies a nonzero drawable. It decides which of the two back
     * buttons readyRunnable enables.
     */
    private boolean customImageShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops onReady from firing while the fragment is paused. readyPending stays true, so
        // onResume knows to post the runnable again.
        rootView.removeCallbacks(readyRunnable);
        if (fadeAnimatorSet != null) {
            // Cancelling an Animator also delivers onAnimationEnd, so the callAfter passed to
            // fadeOutThen still runs when a pause interrupts the fade.
            fadeAnimatorSet.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (readyPending) {
            // Removing before posting keeps at most one copy of readyRunnable queued if resume
            // runs more than once.
            rootView.removeCallbacks(readyRunnable);
            rootView.post(readyRunnable);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // A null animator for a direction falls back to the default Fragment transition.
        if (enter && enterAnimator != null) {
            return enterAnimator;
        }
        if (!enter && exitAnimator != null) {
            return exitAnimator;
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false for attach lets the fragment manager attach the view itself. setupViews
        // must run after rootView is set, because every lookup goes through it.
        rootView = layoutInflater.inflate(R.layout.fragment_zoom_dialog, viewGroup, false);
        setupViews();
        return rootView;
    }

    /**
     * Guards the global layout listener so the action button is resized only on the first layout
     * pass.
     */
    private boolean layoutDone = false;
    private Runnable readyRunnable;
    /**
     * True from setupViews until readyRunnable runs. It tells onResume whether the runnable still
     * has to fire.
     */
    private boolean readyPending = false;

    /**
     * Looks up, styles and wires the views of the inflated layout.
     */
    void setupViews() {
        centerContentView = rootView.findViewById(R.id.centerContentView);
        backButton = rootView.findViewById(R.id.backButton);
        backButton.setTypeface(ReportUploadRunnable.iconFont);
        ViewStyler.applyTextColor(backButton);
        backButton.setEnabled(false);
        backButtonCustom = rootView.findViewById(R.id.backButtonCustom);
        backButtonCustom.setEnabled(false);
        // A nonzero customImage switches to the image back button and hides the text-icon one.
        // Otherwise the image button is hidden.
        if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
            customImageShown = true;
            backButtonCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
            backButton.setVisibility(View.GONE);
        } else {
            backButtonCustom.setVisibility(View.GONE);
        }
        // TOP_RIGHT moves both back buttons to the right edge. CUSTOM and DISABLED hide both. Any
        // other location keeps the layout's left alignment.
        switch (ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
            case TOP_RIGHT:
                RelativeLayout.LayoutParams paramsOne = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                paramsOne.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsOne.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) backButtonCustom.getLayoutParams();
                paramsTwo.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The changed params are set again so each view picks up the new alignment rules.
                backButton.setLayoutParams(paramsOne);
                backButtonCustom.setLayoutParams(paramsTwo);
                break;
            case CUSTOM:
                backButton.setVisibility(View.GONE);
                backButtonCustom.setVisibility(View.GONE);
                break;
            case DISABLED:
                backButton.setVisibility(View.GONE);
                backButtonCustom.setVisibility(View.GONE);
                break;
        }

        dialogIcon = rootView.findViewById(R.id.zoomDialogIcon);
        dialogIcon.setTypeface(ReportUploadRunnable.iconFont);
        ViewStyler.applyTextColor(dialogIcon);
        iconSubtext = rootView.findViewById(R.id.zoomDialogIconSubtext);
        ViewStyler.applyTextColor(iconSubtext);
        dialogImage = rootView.findViewById(R.id.zoomDialogImage);
        dialogHeader = rootView.findViewById(R.id.zoomDialogHeader);
        dialogHeader.setTypeface(ReportUploadRunnable.headerFont);
        ViewStyler.applyTextColor(dialogHeader);
        dialogHeader.setTypeface(ReportUploadRunnable.headerFont);
        dialogText1 = rootView.findViewById(R.id.zoomDialogText1);
        dialogText2 = rootView.findViewById(R.id.zoomDialogText2);
        dialogText3 = rootView.findViewById(R.id.zoomDialogText3);
        dialogText4 = rootView.findViewById(R.id.zoomDialogText4);
        dialogText1.setTypeface(ReportUploadRunnable.subtextFont);
        dialogText2.setTypeface(ReportUploadRunnable.subtextFont);
        dialogText3.setTypeface(ReportUploadRunnable.subtextFont);
        dialogText4.setTypeface(ReportUploadRunnable.subtextFont);
        ViewStyler.applyTextColor(dialogText1);
        ViewStyler.applyTextColor(dialogText2);
        ViewStyler.applyTextColor(dialogText3);
        ViewStyler.applyTextColor(dialogText4);
        warningBanner = rootView.findViewById(R.id.warningBanner);
        warningIcon = rootView.findViewById(R.id.warningIcon);
        warningText = rootView.findViewById(R.id.warningText);
        warningText.setTypeface(ReportUploadRunnable.subtextFont);
        warningIcon.setTypeface(ReportUploadRunnable.iconFont);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogText1.setLetterSpacing(0.05f);
            dialogText2.setLetterSpacing(0.05f);
            dialogText3.setLetterSpacing(0.05f);
            dialogText4.setLetterSpacing(0.05f);
        }
        // Tighter header margins on lower density screens
        if (getResources().getConfiguration().densityDpi < 320) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // For example, at 1.5 display density this gives 22 px and 15 px. These become the
            // header's top and bottom margins and its side margins.
            int px15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            View headerView = dialogHeader;
            // The margins are changed only when the header's params support them; otherwise the
            // header keeps its layout margins.
            if (headerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                headerParams.setMargins(px10, px15, px10, px15);
                headerView.requestLayout();
            }
        }

        actionButton = rootView.findViewById(R.id.zoomDialogActionButton);
        ViewStyler.applyNormalButtonBackground(actionButton);
        if (ZoomSDK.currentCustomization.buttonTextNormalColor != 0) {
            actionButton.setTextColor(ZoomSDK.currentCustomization.buttonTextNormalColor);
        }
        actionButton.setEnabled(false);
        actionButton.setTypeface(ReportUploadRunnable.buttonFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setLetterSpacing(0.05f);
        }
        // The height is read here because getHeight is 0 until the button has been laid out.
        actionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutDone) return;
                layoutDone = true;

                int originalHeight = actionButton.getHeight();
                // The layout height is scaled by sizeRatio and the int cast drops the fraction.
                // For example, 120 px times 0.8 gives 96 px, and the text size becomes 16 sp.
                int scaledHeight = (int) (originalHeight * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
                int targetHeightPx = scaledHeight;

                // New LinearLayout params keep only the measured width and the new height. Any
                // other settings of the old params, such as margins, are dropped.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(actionButton.getWidth(),
                        targetHeightPx);
                actionButton.setLayoutParams(params);
                actionButton.setTextSize(20 * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
            }
        });

        backgroundView = rootView.findViewById(R.id.zoomDialogBackground);
        foregroundView = rootView.findViewById(R.id.zoomDialogForeground);

        ViewStyler.applyBackground(backgroundView);
        // Hides the activity's own background view so the dialog background applied above shows.
        // This needs the fragment to be attached when setupViews runs.
        getActivity().findViewById(R.id.backgroundColor).setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // All buttons are disabled before onCancelled, so a second tap cannot start
                // another cancel or an action. The action text falls back to white when no normal
                // color is customized.
                backButton.setEnabled(false);
                backButtonCustom.setEnabled(false);
                final int checkmarkColor = ZoomSDK.currentCustomization.buttonTextNormalColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.buttonTextNormalColor;
                actionButton.setTextColor(checkmarkColor);
                actionButton.setEnabled(false);
                onCancelled();
            }
        });
        // Same handling as the text back button, so either back button ends in one onCancelled
        // call.
        backButtonCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                backButton.setEnabled(false);
                backButtonCustom.setEnabled(false);
                final int checkmarkColor = ZoomSDK.currentCustomization.buttonTextNormalColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.buttonTextNormalColor;
                actionButton.setTextColor(checkmarkColor);
                actionButton.setEnabled(false);
                onCancelled();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewStyler.applyHighlightButtonBackground(actionButton);

                if (ZoomSDK.currentCustomization.buttonTextHighlightColor != 0) {
                    actionButton.setTextColor(ZoomSDK.currentCustomization.buttonTextHighlightColor);
                }
                backButton.setEnabled(false);
                backButtonCustom.setEnabled(false);
                actionButton.setEnabled(false);
                // Leaving the fragment after an action then fades its view from alpha 1 to 0 over
                // 1000 ms, instead of using the default transition.
                exitAnimator = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f).setDuration(1000);
                fadeOutButton();
            }
        });
        readyPending = true;
        // Posting delays enabling until the root view's handler runs this runnable, after the
        // current setup has finished. The reference is kept so onPause and onResume can remove and
        // post it again.
        rootView.post(readyRunnable = new Runnable() {
            @Override
            public void run() {
                readyPending = false;
                // Stops enabling buttons or calling onReady once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                if (getActivity() != null) {
                    // Only the back button that setupViews left visible is enabled.
                    if (!customImageShown) {
                        backButton.setEnabled(true);
                    } else {
                        backButtonCustom.setEnabled(true);
                    }
                    actionButton.setEnabled(true);
                    onReady();
                }
            }
        });
    }

    /**
     * Shows the string resource, split over the first two text views when it has two paragraphs.
     */
    protected final void setDialogText(int stringResourceId) {
        // Exactly two paragraphs go into the first two text views. For example, "A\n\nB" shows "A"
        // and "B". One paragraph, or three or more, puts the whole resource into the first view
        // and hides the second. Because split drops trailing empty strings, "A\n\n" counts as one
        // paragraph.
        String[] split = getString(stringResourceId).split("\n\n");
        if (split.length == 2) {
            dialogText1.setText(split[0]);
            dialogText2.setText(split[1]);
            dialogText2.setVisibility(View.VISIBLE);
        } else {
            dialogText1.setText(stringResourceId);
            dialogText2.setVisibility(View.GONE);
        }
    }

    /**
     * Fades foregroundView from opaque to transparent over durationMillis, then runs callAfter. A
     * later call replaces fadeAnimatorSet, so onPause can cancel only the newest fade.
     */
    protected final void fadeOutThen(Runnable callAfter, int durationMillis) {
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(foregroundView, View.ALPHA, 1.0f, 0.0f)
        );
        fadeAnimatorSet.setDuration(durationMillis);
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when onPause cancels the fade, so callAfter must be able to run
                // early.
                callAfter.run();
            }
        });
        fadeAnimatorSet.start();
    }

    /**
     * Shows text in the second view whatever setDialogText chose before, including when it hid
     * that view.
     */
    protected final void setSecondaryText(String text) {
        dialogText2.setText(text);
        dialogText2.setVisibility(View.VISIBLE);
    }

    /**
     * Fades out the action button, then calls onFadeComplete while still attached.
     */
    protected void fadeOutButton() {
        // setListener replaces any listener on this view's property animator. The 300 ms fade ends
        // with onFadeComplete only while the fragment is still added.
        actionButton.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    onFadeComplete();
                }
            }
        });
    }

    /**
     * Called once the action button has faded out.
     */
    protected abstract void onFadeComplete();
}
