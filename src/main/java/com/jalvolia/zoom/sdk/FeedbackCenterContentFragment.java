/*
 * Builds and animates one instruction screen whose layout depends on the ScreenType that
 * newInstance stores in the arguments. onCreateView binds and styles the views, then shows either
 * a plain header and message or a row of feedback icons, swapping in one custom drawable from
 * ZoomSDK.currentCustomization when one is configured. Callers then use prepareForAnimation to
 * hide the headers and icons, a reveal method to animate them in and fire the Code callback, or a
 * show method to jump straight to the final state. The pulse methods loop scale animations on the
 * icons until animationFinished is set.
 */
package com.jalvolia.zoom.sdk;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;

public final class FeedbackCenterContentFragment extends Fragment implements Runnable {
    protected TextView header, text1, icon, iconSubtext;
    private TextView text2;
    private IconHeaderView feedbackIconsHeader, customFeedbackIconsHeader;
    protected ImageView image, iconMessage1, iconMessage2, iconMessage3;
    private ImageView iconMessageCustom;
    private RelativeLayout customImageContent;
    private Space iconsTopSpacer, iconsBottomSpacer;

    /**
     * Read once from the arguments in onCreateView; only GENERIC uses the plain header and message
     * views, and the other types use the icon header.
     */
    private ScreenType screenType;

    protected enum ScreenType {
        GENERIC,
        LIGHTING,
        FACE_ANGLE,
        RETRY
    }

    /**
     * Receives onAnimationEnd when a reveal sequence completes; the reveal methods call it without
     * a null check, so setCallback must run before any of them.
     */
    public interface Code {
        void onAnimationEnd();
    }

    Code callback;
    /**
     * Set to true only by the reveal methods' custom-image branches; startPulse and repeatPulse
     * check it at each loop turn and stop rescheduling once it is true.
     */
    protected boolean animationFinished = false;
    /**
     * Becomes false when onCreateView picks a custom drawable; every reveal and show method then
     * animates only the custom header and leaves the default icon views alone.
     */
    private boolean defaultIcons = true;

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pre_enroll_center_content, container, false);

        icon = fragmentView.findViewById(R.id.zoomDialogIcon);
        icon.setTypeface(ReportUploadRunnable.iconFont);
        ViewStyler.applyTextColor(icon);

        iconSubtext = fragmentView.findViewById(R.id.zoomDialogIconSubtext);
        ViewStyler.applyTextColor(iconSubtext);

        image = fragmentView.findViewById(R.id.zoomDialogImage);

        header = fragmentView.findViewById(R.id.preEnrollHeader);
        ViewStyler.applyTextColor(header);
        header.setTypeface(ReportUploadRunnable.headerFont);

        feedbackIconsHeader = fragmentView.findViewById(R.id.feedbackIconsHeader);
        ViewStyler.applyTextColor(feedbackIconsHeader);
        feedbackIconsHeader.setTypeface(ReportUploadRunnable.headerFont);

        customFeedbackIconsHeader = fragmentView.findViewById(R.id.feedbackIconsHeaderCustom);
        ViewStyler.applyTextColor(customFeedbackIconsHeader);
        customFeedbackIconsHeader.setTypeface(ReportUploadRunnable.headerFont);

        customImageContent = fragmentView.findViewById(R.id.customImageContent);

        text1 = fragmentView.findViewById(R.id.zoomDialogText1);
        text2 = fragmentView.findViewById(R.id.zoomDialogText2);
        text1.setTypeface(ReportUploadRunnable.subtextFont);
        text2.setTypeface(ReportUploadRunnable.subtextFont);
        ViewStyler.applyTextColor(text1);
        ViewStyler.applyTextColor(text2);

        iconMessage1 = fragmentView.findViewById(R.id.iconMessage1);
        iconMessage2 = fragmentView.findViewById(R.id.iconMessage2);
        iconMessage3 = fragmentView.findViewById(R.id.iconMessage3);
        iconMessageCustom = fragmentView.findViewById(R.id.iconMessageCustom);
        iconsTopSpacer = fragmentView.findViewById(R.id.iconsTopSpacer);
        iconsBottomSpacer = fragmentView.findViewById(R.id.iconsBottomSpacer);

        // TextView.setLetterSpacing exists only from API 21, so older devices keep the default
        // spacing.
        if(Build.VERSION.SDK_INT >= 21) {
            text1.setLetterSpacing(0.05f);
            text2.setLetterSpacing(0.05f);
        }

        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance or given an equivalent Bundle before it is attached.
        screenType = (ScreenType) getArguments().get("screenType");
        if(screenType == ScreenType.GENERIC) {
            header.setText(getArguments().getString("header"));
        }
        else {
            // Both icon headers get the same text because onCreateView only later decides which of
            // them is shown.
            feedbackIconsHeader.setText(getArguments().getString("header"));
            customFeedbackIconsHeader.setText(getArguments().getString("header"));
        }

        // Only GENERIC reads the "message" argument; the other types ignore it and rely on
        // setMessageText or the icons instead.
        if(screenType == ScreenType.GENERIC) {
            text1.setText(getArguments().getString("message"));
        }
        else if(screenType == ScreenType.LIGHTING) {
            // INVISIBLE rather than GONE keeps the header's space in the layout while the icon
            // header is shown instead.
            header.setVisibility(View.INVISIBLE);
            text1.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            iconSubtext.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

            // A non-zero resource id means a custom image is configured. It replaces all three
            // default icons, and defaultIcons is cleared so the animation methods take the custom
            // path.
            if(ZoomSDK.currentCustomization.instructionsImages.badLightingImage != 0) {
                feedbackIconsHeader.setVisibility(View.GONE);
                customFeedbackIconsHeader.setVisibility(View.VISIBLE);
                customImageContent.setVisibility(View.VISIBLE);
                defaultIcons = false;

                iconMessage1.setVisibility(View.GONE);
                iconMessage2.setVisibility(View.GONE);
                iconMessage3.setVisibility(View.GONE);
                iconMessageCustom.setVisibility(View.VISIBLE);
                iconMessageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.instructionsImages.badLightingImage));
            }
            else {
                // Lighting is the only type that shows all three default icons, which
                // revealThreeFeedbackIcons and showThreeIconsImmediately animate and settle.
                iconMessage1.setVisibility(View.VISIBLE);
                iconMessage2.setVisibility(View.VISIBLE);
                iconMessage3.setVisibility(View.VISIBLE);

                iconMessage1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.good_lighting));
                iconMessage2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bad_lighting1));
                iconMessage3.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bad_lighting2));
            }

        }
        else if(screenType == ScreenType.FACE_ANGLE) {
            header.setVisibility(View.INVISIBLE);
            text1.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            iconSubtext.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

            if(ZoomSDK.currentCustomization.instructionsImages.badAngleImage != 0) {
                feedbackIconsHeader.setVisibility(View.GONE);
                customFeedbackIconsHeader.setVisibility(View.VISIBLE);
                customImageContent.setVisibility(View.VISIBLE);
                defaultIcons = false;

                iconMessage1.setVisibility(View.GONE);
                iconMessage2.setVisibility(View.GONE);
                iconMessage3.setVisibility(View.GONE);
                iconMessageCustom.setVisibility(View.VISIBLE);
                iconMessageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.instructionsImages.badAngleImage));
            }
            else {
                // Face angle uses two default icons and hides the third, so revealFeedbackIcons or
                // revealFeedbackIconsAlt fits this layout.
                iconMessage1.setVisibility(View.VISIBLE);
                iconMessage2.setVisibility(View.VISIBLE);
                iconMessage3.setVisibility(View.GONE);

                // The spacers are shown only when the row holds two icons instead of three.
                iconsTopSpacer.setVisibility(View.VISIBLE);
                iconsBottomSpacer.setVisibility(View.VISIBLE);

                iconMessage1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.good_face_angle));
                iconMessage2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bad_face_angle));
            }
        }
        else if(screenType == ScreenType.RETRY) {
            header.setVisibility(View.INVISIBLE);
            text1.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            iconSubtext.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

            if(ZoomSDK.currentCustomization.instructionsImages.genericImage != 0) {
                feedbackIconsHeader.setVisibility(View.GONE);
                customFeedbackIconsHeader.setVisibility(View.VISIBLE);
                customImageContent.setVisibility(View.VISIBLE);
                defaultIcons = false;

                iconMessage1.setVisibility(View.GONE);
                iconMessage2.setVisibility(View.GONE);
                iconMessage3.setVisibility(View.GONE);
                iconMessageCustom.setVisibility(View.VISIBLE);
                iconMessageCustom.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.instructionsImages.genericImage));
            }
            else {
                // Retry uses the same two-icon layout as face angle, pairing the good-lighting and
                // good-angle drawables.
                iconMessage1.setVisibility(View.VISIBLE);
                iconMessage2.setVisibility(View.VISIBLE);
                iconMessage3.setVisibility(View.GONE);

                iconsTopSpacer.setVisibility(View.VISIBLE);
                iconsBottomSpacer.setVisibility(View.VISIBLE);

                iconMessage1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.good_lighting));
                iconMessage2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.good_face_angle));
            }
        }

        // @formatter:off
        float newRatio = (ZoomSDK.currentCustomization.frameCustomization.sizeRatio + ((1 - ZoomSDK.currentCustomization.frameCustomization.sizeRatio)/2));
        // newRatio lies halfway between sizeRatio and 1, so text shrinks half as much as the
        // frame: sizeRatio 0.8 gives 0.9, making the header 28.8sp and text1 18sp.
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32 * newRatio);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 * newRatio);
        // @formatter:on

        return fragmentView;
    }

    /**
     * Stores title, description and screen type under the keys that onCreateView reads back; the
     * enum goes in as a Serializable.
     */
    protected static FeedbackCenterContentFragment newInstance(String title, String desc, ScreenType screenType) {
        FeedbackCenterContentFragment fragment = new FeedbackCenterContentFragment();

        Bundle args = new Bundle();
        args.putString("header", title);
        args.putString("message", desc);
        args.putSerializable("screenType", screenType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs the views bound by onCreateView. It sets the start values that the reveal methods
     * animate back to alpha 1, scale 1 and translation 0.
     */
    protected final void prepareForAnimation() {
        header.setAlpha(0);
        feedbackIconsHeader.setAlpha(0);
        customFeedbackIconsHeader.setAlpha(0);
        iconMessage1.setAlpha(0);
        iconMessage2.setAlpha(0);
        iconMessage3.setAlpha(0);

        // Headers start 30% enlarged so the reveal can shrink them to normal size while they fade
        // in.
        header.setScaleX(1.3f);
        header.setScaleY(1.3f);
        feedbackIconsHeader.setScaleX(1.3f);
        feedbackIconsHeader.setScaleY(1.3f);
        customFeedbackIconsHeader.setScaleX(1.3f);
        customFeedbackIconsHeader.setScaleY(1.3f);

        // Icons start offset sideways in alternating directions, so each slides in from the
        // opposite side of its neighbour.
        iconMessage1.setTranslationX(100);
        iconMessage2.setTranslationX(-100);
        iconMessage3.setTranslationX(100);
    }

    /**
     * Splits the string on a blank line: "A\n\nB" puts A in text1 and B in a visible text2. Any
     * other part count, such as no separator or three parts, puts the whole string in text1 and
     * hides text2.
     */
    protected final void setMessageText(int stringResource) {
        String[] parts = getString(stringResource).split("\n\n");
        if(parts.length == 2) {
            text1.setText(parts[0]);
            text2.setText(parts[1]);
            text2.setVisibility(View.VISIBLE);
        } else {
            text1.setText(stringResource);
            text2.setVisibility(View.GONE);
        }
    }


    protected final void setCallback(Code callback) {
        this.callback = callback;
    }

    /**
     * Runs one pulse cycle on the first two icons. iconMessage2's chain calls startPulse again at
     * its end, so the cycle repeats until animationFinished stops it.
     */
    protected final void startPulse() {
        if(animationFinished) return;

        // After 1200ms iconMessage1 grows to 1.1 over 400ms, then run() on this fragment shrinks
        // it back.
        iconMessage1.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(400)
                .setStartDelay(1200)
                .withEndAction(this);

        // Starts 250ms after iconMessage1 so the two icons pulse one after another, and it is this
        // chain that restarts the loop.
        iconMessage2.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(400)
                .setStartDelay(1450)
                .withEndAction(new Runnable() {
                    // Shrinks back to normal size over 500ms, then calls startPulse for the next
                    // cycle.
                    @Override public void run() {
                        iconMessage2.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(500)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    @Override public void run() {
                                        startPulse();
                                    }
                                });
                    }
                });
    }

    /**
     * Pulses only iconMessage1: 1200ms wait, grow to 1.1 over 400ms, shrink over 500ms, then call
     * itself again until animationFinished is true.
     */
    protected final void repeatPulse() {
        if(animationFinished) return;

        iconMessage1.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(400)
                .setStartDelay(1200)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        iconMessage1.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(500)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    @Override public void run() {
                                        repeatPulse();
                                    }
                                });
                    }
                });
    }

    /**
     * In the default path, the header fades and shrinks in over 800ms after 50ms. iconMessage1
     * slides in from 850ms for 1000ms, then iconMessage2 for 1000ms, so the callback fires about
     * 2850ms after the call.
     */
    protected final void revealFeedbackIcons() {

        // With a custom image there are no icon animations to chain an end action on, so a 1000ms
        // timer fires the callback instead.
        if(!defaultIcons) {
            // Setting the flag here makes the next pulse turn stop.
            animationFinished = true;

            customFeedbackIconsHeader.animate()
                    .alpha(1)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(800)
                    .setStartDelay(50);

            // new Handler() binds to the calling thread's Looper, so the call must come from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    callback.onAnimationEnd();
                }
            }, 1000);
            return;
        }

        feedbackIconsHeader.animate()
            .alpha(1)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(800)
            .setStartDelay(50);

        // The 850ms delay lets the header's 50ms delay plus 800ms fade finish before the first
        // icon moves.
        iconMessage1.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(1000)
                .setStartDelay(850)
                .withEndAction(new Runnable() {
                    // iconMessage2 starts only when iconMessage1 ends, so the icons slide in one
                    // at a time and the callback waits for both.
                    @Override public void run() {
                        iconMessage2.animate()
                                .alpha(1)
                                .translationX(0)
                                .setDuration(1000)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    @Override public void run() {
                                        callback.onAnimationEnd();
                                    }
                                });
                    }
                });
    }

    /**
     * Jumps to the final state of revealFeedbackIcons without animating and without calling the
     * callback; it leaves iconMessage3 untouched.
     */
    protected final void showIconsImmediately() {
        if(!defaultIcons) {
            customFeedbackIconsHeader.setAlpha(1);
            customFeedbackIconsHeader.setScaleX(1.0f);
            customFeedbackIconsHeader.setScaleY(1.0f);
            return;
        }

        feedbackIconsHeader.setAlpha(1);
        feedbackIconsHeader.setScaleX(1.0f);
        feedbackIconsHeader.setScaleY(1.0f);

        iconMessage1.setAlpha(1);
        iconMessage1.setTranslationX(0);
        iconMessage2.setAlpha(1);
        iconMessage2.setTranslationX(0);
    }

    /**
     * Runs the same timings, flag change and callback as revealFeedbackIcons.
     */
    protected final void revealFeedbackIconsAlt() {
        if(!defaultIcons) {
            animationFinished = true;

            customFeedbackIconsHeader.animate()
                    .alpha(1)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(800)
                    .setStartDelay(50);

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    callback.onAnimationEnd();
                }
            }, 1000);
            return;
        }

        feedbackIconsHeader.animate()
                .alpha(1)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(800)
                .setStartDelay(50);

        iconMessage1.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(1000)
                .setStartDelay(850)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        iconMessage2.animate()
                                .alpha(1)
                                .translationX(0)
                                .setDuration(1000)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    @Override public void run() {
                                        callback.onAnimationEnd();
                                    }
                                });
                    }
                });
    }

    /**
     * Sets the same final values as showIconsImmediately.
     */
    protected final void showIconsImmediatelyAlt() {
        if(!defaultIcons) {
            customFeedbackIconsHeader.setAlpha(1);
            customFeedbackIconsHeader.setScaleX(1.0f);
            customFeedbackIconsHeader.setScaleY(1.0f);
            return;
        }

        feedbackIconsHeader.setAlpha(1);
        feedbackIconsHeader.setScaleX(1.0f);
        feedbackIconsHeader.setScaleY(1.0f);

        iconMessage1.setAlpha(1);
        iconMessage1.setTranslationX(0);
        iconMessage2.setAlpha(1);
        iconMessage2.setTranslationX(0);
    }

    /**
     * Extends the default chain to the third icon: 850ms wait and three 1000ms slides, so the
     * callback fires about 3850ms after the call. The custom branch behaves as in
     * revealFeedbackIcons.
     */
    protected final void revealThreeFeedbackIcons() {
        if(!defaultIcons) {
            animationFinished = true;

            customFeedbackIconsHeader.animate()
                    .alpha(1)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(800)
                    .setStartDelay(50);

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    callback.onAnimationEnd();
                }
            }, 1000);
            return;
        }

        feedbackIconsHeader.animate()
                .alpha(1)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(800)
                .setStartDelay(50);

        iconMessage1.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(1000)
                .setStartDelay(850)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        iconMessage2.animate()
                                .alpha(1)
                                .translationX(0)
                                .setDuration(1000)
                                .setStartDelay(0)
                                .withEndAction(new Runnable() {
                                    @Override public void run() {
                                        // iconMessage3 slid in from the same side as iconMessage1,
                                        // reversing the direction of iconMessage2 just before it.
                                        iconMessage3.animate()
                                                .alpha(1)
                                                .translationX(0)
                                                .setDuration(1000)
                                                .setStartDelay(0)
                                                .withEndAction(new Runnable() {
                                                    @Override public void run() {
                                                        callback.onAnimationEnd();
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Also settles iconMessage3, matching revealThreeFeedbackIcons.
     */
    protected final void showThreeIconsImmediately() {
        if(!defaultIcons) {
            customFeedbackIconsHeader.setAlpha(1);
            customFeedbackIconsHeader.setScaleX(1.0f);
            customFeedbackIconsHeader.setScaleY(1.0f);
            return;
        }

        feedbackIconsHeader.setAlpha(1);
        feedbackIconsHeader.setScaleX(1.0f);
        feedbackIconsHeader.setScaleY(1.0f);

        iconMessage1.setAlpha(1);
        iconMessage1.setTranslationX(0);
        iconMessage2.setAlpha(1);
        iconMessage2.setTranslationX(0);
        iconMessage3.setAlpha(1);
        iconMessage3.setTranslationX(0);
    }

    /**
     * Called as the end action of iconMessage1's grow step in startPulse, because the fragment
     * itself is the Runnable passed there.
     */
    @Override public final void run() {
        // Shrinks iconMessage1 back over 500ms, then hands a new HttpMethodUtil built with this
        // fragment to withEndAction.
        iconMessage1.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setStartDelay(0)
                .withEndAction(new HttpMethodUtil(this));
    }
}
