/*
 * Opens a camera by delegating to the platform's default Camera.open(), which returns null when
 * the device has no back-facing camera.
 */
package com.weltevo.timeclock.google.zxing.client.android.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
  @Override
  public Camera open() {
    return Camera.open();
  }
}
