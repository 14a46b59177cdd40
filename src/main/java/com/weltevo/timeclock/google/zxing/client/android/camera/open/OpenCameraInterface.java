/*
 * Contract for any object that opens and returns an android.hardware.Camera to its caller.
 */
package com.weltevo.timeclock.google.zxing.client.android.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
  Camera open();
}
