package com.weltevo.timeclock.google.zxing.client.android.camera.open;

/**
 * Hands out the {@link OpenCameraInterface} implementation to code outside this package; the
 * platform one is the only implementation.
 */
public final class OpenCameraManager {

  public OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }
}
