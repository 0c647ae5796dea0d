package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 * Requests the next auto focus cycle, keeping the periodic loop that surfaceCreated() started.
 */
final class AutoFocusRetryTask implements Runnable {

    private LegacyAutoFocusCallback callback;

  AutoFocusRetryTask(LegacyAutoFocusCallback callback) {
    this.callback = callback;
  }

  /**
   * <br>This method is part of the internal implementation and is not to be used otherwise.<br>
   *
   * <p>{@inheritDoc}</p>
   */
  @Override
  public void run() {
    try {
      // The stopped and null checks end the loop once stop() has run.
      if (!callback.scanner.stopped) {
        if (callback.scanner.autoFocusSupported) {
          //  NOTE: auto focusing has to be requested by a call to autoFocus(..) periodically.
          //        Here we do it recursively.
          if (callback.scanner.camera != null) {
            callback.scanner.camera.autoFocus(new LegacyAutoFocusCallback(callback.scanner));
          }
        }
      }
    } catch (final Exception e) {
      callback.scanner.listener.onExceptionThrown(e);
    }
  }

}
