package com.weltevo.timeclock.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.weltevo.timeclock.google.zxing.client.android.camera.open.OpenCameraInterface;
import com.weltevo.timeclock.google.zxing.client.android.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * Owns the camera for the QR scanner: opens it, shows its preview on a surface when one is there,
 * and hands every preview frame to the callback while the preview runs.
 */
public final class CameraManager {

  private final Context context;
  private final OpenCameraInterface openCameraInterface;
  private final Camera.PreviewCallback previewCallback;
  private final Runnable cameraNotFound;
  private Camera camera;
  private SurfaceHolder surfaceHolder;
  private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
  private int previewWidth;
  private int previewHeight;

  /**
   * @param previewCallback gets every preview frame
   * @param cameraNotFound runs when the camera cannot be opened
   */
  public CameraManager(Context context, Camera.PreviewCallback previewCallback, Runnable cameraNotFound) {
    this.context = context;
    this.previewCallback = previewCallback;
    this.cameraNotFound = cameraNotFound;
    this.openCameraInterface = new OpenCameraManager().build();
  }

  public void setPreviewCameraId(int cameraId) {
    this.cameraId = cameraId;
  }

  /**
   * Opens the camera unless it is open already. Returns false when the device has no such camera
   * or it cannot be opened.
   */
  private boolean openDriver() {
    if (camera != null) {
      return true;
    }
    Camera theCamera;
    try {
      // The interface opens the first back-facing camera, which is camera 0; any other id is
      // opened by its number.
      theCamera = cameraId == 0 ? openCameraInterface.open() : Camera.open(cameraId);
    } catch (RuntimeException e) {
      // Camera.open throws when the camera is in use or the permission is missing.
      return false;
    }
    if (theCamera == null) {
      return false;
    }
    Camera.Size size = theCamera.getParameters().getPreviewSize();
    previewWidth = size.width;
    previewHeight = size.height;
    camera = theCamera;
    return true;
  }

  /**
   * Turns the back camera's picture upright for the current screen rotation.
   */
  private int displayOrientation() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int screenDegrees = 90 * windowManager.getDefaultDisplay().getRotation();
    return (info.orientation - screenDegrees + 360) % 360;
  }

  public void closeDriver() {
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  /**
   * The surface the next {@link #startPreview()} shows the preview on; null when it is gone.
   */
  public void setSurfaceHolder(SurfaceHolder holder) {
    surfaceHolder = holder;
  }

  /**
   * Starts the preview and the delivery of frames, opening the camera first when needed. May be
   * called before the surface exists: the surface, once created, starts the preview again on it.
   */
  public void startPreview() {
    if (!openDriver()) {
      cameraNotFound.run();
      return;
    }
    // The display can only be set while the preview is stopped.
    camera.stopPreview();
    if (surfaceHolder != null) {
      camera.setDisplayOrientation(displayOrientation());
    }
    try {
      camera.setPreviewDisplay(surfaceHolder);
    } catch (IOException e) {
      // The preview then runs without a picture.
    }
    camera.setPreviewCallback(previewCallback);
    camera.startPreview();
  }

  public void stopPreview() {
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
    }
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public int getPreviewHeight() {
    return previewHeight;
  }
}
