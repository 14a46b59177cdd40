package com.weltevo.timeclock.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltevo.timeclock.google.zxing.client.android.camera.CameraManager;

/**
 * Camera preview that reads QR codes. Each preview frame is decoded on the thread the camera
 * delivers it on, which is the thread that started the preview (the main thread), and the result
 * goes to the listener. Without a listener no frame is decoded.
 *
 * The camera opens when the surface is created or when {@code getCameraManager().startPreview()}
 * is called, and is released when the surface is destroyed.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {

        /**
         * A QR code was read; points are its finder patterns in preview frame coordinates.
         */
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        /**
         * A preview frame held no readable QR code.
         */
        void QRCodeNotFoundOnCamImage();
    }

    private OnQRCodeReadListener mOnQRCodeReadListener;
    private final QRCodeReader mQRCodeReader = new QRCodeReader();
    private final CameraManager mCameraManager;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraManager = new CameraManager(context, this, new Runnable() {
            @Override
            public void run() {
                if (mOnQRCodeReadListener != null) {
                    mOnQRCodeReadListener.cameraNotFound();
                }
            }
        });
        getHolder().addCallback(this);
    }

    /**
     * Null stops decoding until a listener is set again; the preview keeps running.
     */
    public void setOnQRCodeReadListener(OnQRCodeReadListener onQRCodeReadListener) {
        mOnQRCodeReadListener = onQRCodeReadListener;
    }

    public QRCodeReader getQRCodeReader() {
        return mQRCodeReader;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /**
     * Chooses the camera opened next time, e.g. {@code Camera.CameraInfo.CAMERA_FACING_BACK}.
     */
    public void setCameraId(int cameraId) {
        mCameraManager.setPreviewCameraId(cameraId);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraManager.setSurfaceHolder(holder);
        mCameraManager.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraManager.setSurfaceHolder(null);
        mCameraManager.closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        OnQRCodeReadListener listener = mOnQRCodeReadListener;
        if (listener == null) {
            return;
        }
        int width = mCameraManager.getPreviewWidth();
        int height = mCameraManager.getPreviewHeight();
        // Preview frames are NV21: the first width * height bytes are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = mQRCodeReader.decode(bitmap);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            listener.QRCodeNotFoundOnCamImage();
            return;
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        listener.onQRCodeRead(result.getText(), points);
    }
}
