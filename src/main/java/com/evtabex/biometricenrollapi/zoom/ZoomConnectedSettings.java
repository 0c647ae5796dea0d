/*
 * Declares a Fragment subclass with no fields or behaviour of its own.
 */
package com.evtabex.biometricenrollapi.zoom;

import android.app.Fragment;

public class ZoomConnectedSettings extends Fragment {
}
