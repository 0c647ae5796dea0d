package com.jalvolia.zoom.sdk;

import android.os.Bundle;

/**
 * Screen shown when a session ends without a result and the retry screen is enabled. Its
 * arguments say whether the attempt timed out. The action button starts a new session; the back
 * button cancels.
 */
public final class ZoomRetryFragment extends ZoomDialogFragment {

    private boolean zoomTimeout;

    public ZoomRetryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            zoomTimeout = getArguments().getBoolean("zoomTimeout");
        }
    }

    @Override
    protected void onReady() {
        dialogIcon.setText(R.string.zoom_sdk_icon_user_fail_fill);
        dialogHeader.setText(R.string.zoom_retry_header);
        setDialogText(zoomTimeout ? R.string.zoom_retry_message_timeout : R.string.zoom_retry_message);
        actionButton.setText(R.string.zoom_action_try_again);
    }

    @Override
    protected void onCancelled() {
        ((ZoomBaseActivity) getActivity()).onCancelRequested(false);
    }

    @Override
    protected void onFadeComplete() {
        ((ZoomBaseActivity) getActivity()).onTimeoutRetry();
    }
}
