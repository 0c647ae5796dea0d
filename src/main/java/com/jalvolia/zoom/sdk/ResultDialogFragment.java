/*
 * Dialog fragment that shows a header, icon and message read as resource ids from its arguments,
 * with an OK button, and tells the hosting ZoomBaseActivity that capture has ended when the dialog
 * is cancelled or its fade completes.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;

public final class ResultDialogFragment extends ZoomDialogFragment  {

    private int headerTextRes;
    private int iconRes;
    private int errorTextRes;
    private boolean isZoomAuthentication;

    /**
     * Base Constructor
     */
    public ResultDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys missing from the bundle read back as 0 or false.
        if (getArguments() != null) {
            headerTextRes = getArguments().getInt("header");
            errorTextRes = getArguments().getInt("error");
            iconRes = getArguments().getInt("icon");
            isZoomAuthentication = getArguments().getBoolean("zoomAuthentication");
        }
    }

    @Override
    protected void onReady() {
        dialogIcon.setText(iconRes);
        dialogHeader.setText(headerTextRes);
        setDialogText(errorTextRes);
        actionButton.setText(R.string.zoom_action_ok);
    }

    /**
     * Cancel and fade completion both end the capture, so the host activity must be a
     * ZoomBaseActivity or the cast throws ClassCastException.
     */
    @Override
    protected void onCancelled() {
        ((ZoomBaseActivity)getActivity()).onCaptureEnd();

    }

    @Override
    protected void onFadeComplete() {
        ((ZoomBaseActivity)getActivity()).onCaptureEnd();
    }


}
