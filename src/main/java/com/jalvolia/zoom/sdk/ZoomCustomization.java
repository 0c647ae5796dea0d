/*
 * Holds the appearance and behaviour settings for the screens: flags for optional screens, colors,
 * fonts, exit animation styles and nested customization objects. Plain settings are public fields
 * set directly. The nested objects and exit styles go through setters that never store null,
 * replacing it with a default. On devices below Android M the setters also downgrade CIRCLE_FADE
 * to NONE.
 */
package com.jalvolia.zoom.sdk;

import android.graphics.Typeface;
import android.os.Build;

public final class ZoomCustomization {

    public boolean showPreEnrollmentScreen = true;
    public boolean showUserLockedScreen = true;
    public boolean showRetryScreen = true;
    ZoomInstructions instructionsImages = new ZoomInstructions();
    ZoomFrameCustomization frameCustomization = new ZoomFrameCustomization();
    ZoomFeedbackCustomization feedbackCustomization = new ZoomFeedbackCustomization();
    ZoomOvalCustomization ovalCustomization = new ZoomOvalCustomization();
    ZoomCancelButtonCustomization cancelButtonCustomization = new ZoomCancelButtonCustomization();
    /**
     * Colors and the logo all default to 0; nothing in this class gives 0 a meaning, so code that
     * reads these fields decides how to treat it.
     */
    public int mainBackgroundColor = 0;
    public int mainForegroundColor = 0;
    public int resultsScreenBackground = 0;
    public int resultsScreenForegroundColor = 0;
    public int buttonTextNormalColor = 0;
    public int buttonBackgroundNormalColor = 0;
    public int buttonTextHighlightColor = 0;
    public int buttonBackgroundHighlightColor = 0;
    public int brandingLogo = 0;
    public boolean enableLowLightMode = true;
    /**
     * Fonts are created when the object is built; below Lollipop the medium family is replaced by
     * bold sans-serif for button and header text.
     */
    public Typeface screenSubtextFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public Typeface screenButtonFont = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", Typeface.BOLD);
    public Typeface screenHeaderFont = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", Typeface.BOLD);
    /**
     * Both exit styles start as CIRCLE_FADE only on Android M and above, the same rule the setters
     * enforce.
     */
    ZoomExitAnimationStyle exitAnimationSuccessCustom= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZoomExitAnimationStyle.CIRCLE_FADE : ZoomExitAnimationStyle.NONE;
    ZoomExitAnimationStyle exitAnimationUnsuccessCustom = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZoomExitAnimationStyle.CIRCLE_FADE : ZoomExitAnimationStyle.NONE;
    /**
     * Both default to -1; nothing in this class reads these IDs or keeps them in step with the
     * style fields.
     */
    public int exitAnimationUnsuccessResourceID = -1;
    public int exitAnimationSuccessResourceID = -1;

    public final void setExitAnimationSuccessCustom(ZoomExitAnimationStyle style) {
        // Null becomes CIRCLE_FADE, which the next check may downgrade. Example: passing null
        // stores NONE on API 21 and CIRCLE_FADE on API 23.
        exitAnimationSuccessCustom = style == null ? ZoomExitAnimationStyle.CIRCLE_FADE : style;
        boolean shouldFallback = exitAnimationSuccessCustom == ZoomExitAnimationStyle.CIRCLE_FADE && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (shouldFallback)
            exitAnimationSuccessCustom = ZoomExitAnimationStyle.NONE;
    }

    public final ZoomExitAnimationStyle getExitAnimationSuccessCustom() {
        return exitAnimationSuccessCustom;
    }

    public final void setExitAnimationUnsuccessCustom(ZoomExitAnimationStyle style) {
        // Same rule as the success style: null means CIRCLE_FADE, and CIRCLE_FADE below M is
        // stored as NONE.
        exitAnimationUnsuccessCustom = style == null ? ZoomExitAnimationStyle.CIRCLE_FADE : style;
        if (exitAnimationUnsuccessCustom == ZoomExitAnimationStyle.CIRCLE_FADE && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            exitAnimationUnsuccessCustom = ZoomExitAnimationStyle.NONE;
    }

    public final ZoomExitAnimationStyle getExitAnimationUnsuccessCustom() {
        return exitAnimationUnsuccessCustom;
    }

    public final void setInstructionsImages(ZoomInstructions instructions) {
        // Null installs a fresh default instead of clearing the field; a non-null object is kept
        // by reference, so later changes to it show through the getter.
        instructionsImages = instructions == null ? new ZoomInstructions() : instructions;
    }

    public final ZoomInstructions getInstructionsImages() {
        return instructionsImages;
    }

    public final void setFrameCustomization(ZoomFrameCustomization customization) {
        // Same null-to-default rule as the other setters, so the getter returns either the
        // caller's object or a new default one.
        frameCustomization = customization != null ? customization : new ZoomFrameCustomization();
    }

    public final ZoomFrameCustomization getFrameCustomization() {
        return frameCustomization;
    }

    public final void setFeedbackCustomization(ZoomFeedbackCustomization customization) {
        feedbackCustomization = customization == null ? new ZoomFeedbackCustomization() : customization;
    }

    public final ZoomFeedbackCustomization getFeedbackCustomization() {
        return feedbackCustomization;
    }

    public final void setOvalCustomization(ZoomOvalCustomization customization) {
        ovalCustomization = customization == null ? new ZoomOvalCustomization() : customization;
    }

    public final ZoomOvalCustomization getOvalCustomization() {
        return ovalCustomization;
    }

    public final void setCancelButtonCustomization(ZoomCancelButtonCustomization customization) {
        cancelButtonCustomization = customization != null ? customization : new ZoomCancelButtonCustomization();
    }

    public final ZoomCancelButtonCustomization getCancelButtonCustomization() {
        return cancelButtonCustomization;
    }
}
