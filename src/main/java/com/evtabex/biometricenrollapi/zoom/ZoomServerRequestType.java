/*
 * Lists the three request kinds: enrollment, authentication and liveness check.
 */
package com.evtabex.biometricenrollapi.zoom;

public enum ZoomServerRequestType {
  Enroll,
  Authenticate,
  LivenessCheck
}
