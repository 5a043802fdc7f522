/*
 * Runs a full-screen custom camera. A SurfaceView preview gets a SurfaceCallback, the shutter
 * captures a JPEG through PictureTakenCallback, and a confirm layer offers a still image view with
 * confirm and cancel buttons. saveJpeg writes the captured bytes and records photoPath.
 * compressImageFile downsamples and rewrites a file in place, and fixExifOrientation reads the
 * orientation stored in photoPath. Each helper listener and callback receives this activity in its
 * constructor. State passes between steps through fields such as camera, cameraParams and
 * photoPath.
 */
package com.beldavik.jiaduobao.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.widget.CameraCallback;
import com.beldavik.jiaduobao.widget.RectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @description: 拍摄照片，用于自定义camera
 * 
 */
public class CameraActivity extends BaseActivity implements CameraCallback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    ImageView takePhotoButton;
    private ImageView cancelButton;
    private ImageView confirmButton;
    Camera camera;
    private Point screenSize;
    Camera.Parameters cameraParams;
    private ImageView autoFocusButton;
    ImageView flashButton;

    Context context;
    RectView rectView;
    int rotation;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    FrameLayout confirmLayout, previewLayout;
    ImageView stillImageView;
    String photoPath;
    CameraHelper cameraHelper;

    /**
     * Both are read from PackageManager in onCreate. focusCamera checks hasAutoFocus before it
     * calls autoFocus.
     */
    boolean hasFlash, hasAutoFocus;

    /**
     * The confirm and cancel listeners are attached before the camera permission check, and the
     * confirm layer starts hidden. Without the permission, the activity shows a toast, finishes
     * and returns, which leaves surfaceHolder, autoFocusCallback and screenSize unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        initImageLoader();
        rectView = (RectView) findViewById(R.id.rectView1);
        rectView.setListener(this);
        previewLayout = (FrameLayout) findViewById(R.id.camera_preview_framelayout);
        confirmLayout = (FrameLayout) findViewById(R.id.camera_preview_confirm_or_not);
        confirmLayout.setVisibility(View.GONE);
        stillImageView = (ImageView) findViewById(R.id.still_imageview);
        confirmButton = (ImageView) findViewById(R.id.confirm);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new ConfirmPhotoListener(this));
        cancelButton.setOnClickListener(new CancelPhotoListener(this));
        // 检查相机权限
        if (!AppUtils.hasPermission(this,
                Manifest.permission.CAMERA)) {
            Toast.makeText(this, "抱歉，您未授权该应用程序使用相机功能", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        context = this;

        PackageManager packageManager = getPackageManager();
        hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        hasAutoFocus = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        takePhotoButton = (ImageView) findViewById(R.id.takephoto);
        takePhotoButton.setOnClickListener(new TakePhotoListener(this));
        flashButton = (ImageView) findViewById(R.id.btn_flash);
        autoFocusButton = (ImageView) findViewById(R.id.btn_autofocus);
        autoFocusButton.setOnClickListener(new AutoFocusToggleListener(this));
        flashButton.setOnClickListener(new FlashToggleListener(this));
        initSurface();

        autoFocusCallback = new AutoFocusCallback(this);

        // screenSize holds the display width and height in pixels. It sets the target aspect ratio
        // for both size choosers, so it must be set before either of them runs.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenSize = new Point(display.getWidth(), display.getHeight());
    }

    /**
     * When both limits are given, the result is the larger of two factors. The first,
     * ceil(sqrt(w*h/maxRatio)), brings the pixel count under maxRatio. The second is the smaller
     * of each side divided by reqWidth and floored. With compressImageFile's 480 and 460800, a
     * 3264x2448 image gives ceil(sqrt(17.34)) = 5 and min(6, 5) = 5, so 5. A 400x300 image gives 1
     * and min(0, 0) = 0, so 1. options must already hold outWidth and outHeight.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int maxRatio) {
        double widthRatio = options.outWidth;
        double heightRatio = options.outHeight;
        double totalRatio = widthRatio * heightRatio;
        int totalInSampleSize = maxRatio == -1 ? 1 : (int) Math
                .ceil(Math.sqrt(totalRatio / maxRatio));
        int widthInSampleSize = reqWidth == -1 ? 128 : (int) Math.min(
                Math.floor(widthRatio / reqWidth), Math.floor(heightRatio / reqWidth));
        int inSampleSize = widthInSampleSize >= totalInSampleSize ? (maxRatio == -1
                && reqWidth == -1 ? 1
                : (reqWidth != -1 ? widthInSampleSize : totalInSampleSize))
                : totalInSampleSize;

        return inSampleSize;
    }

    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    /**
     * Clears any pending one-shot preview callback and disables the shutter button before
     * capturing, so repeated taps cannot start a second takePicture. Nothing in this method
     * enables the button again.
     */
    final void takePhoto() {
        if (camera != null) { // 防止Camera对象释放后，一些预置指令到达执行
            camera.setOneShotPreviewCallback(null);
            takePhotoButton.setEnabled(false);
            capture();
        }
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    Camera.AutoFocusCallback autoFocusCallback;

    /**
     * The shutter and raw callbacks are null, so only the JPEG data reaches pictureCallback.
     */
    private void capture() {
        System.gc();
        if (camera != null) {
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Builds the name from a millisecond timestamp inside the folder saveJpeg creates. Two
     * captures in the same millisecond get the same path, and the second overwrites the first.
     */
    private String createPhotoPath() {
        // 获得当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return Environment.getExternalStorageDirectory() + "/exampleClient/pictmp/"
                + "_" + sdf.format(new Date()).toString() + ".jpg";
    }

    /**
     * Creates the folder if needed, writes the bytes to a fresh timestamped path and stores that
     * path in photoPath, which fixExifOrientation later opens. Write errors are only printed, so
     * the returned File may be missing or partial, and callers get no failure signal.
     */
    File saveJpeg(byte[] jpeg) {
        String path = Environment.getExternalStorageDirectory() + "/exampleClient/pictmp/";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        photoPath = createPhotoPath();
        File jpegFile = new File(photoPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(jpegFile);
            fos.write(jpeg);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        System.gc();
        return jpegFile;
    }

    /**
     * Decodes in two passes. With inJustDecodeBounds set, the first pass only fills the image size
     * into options, which calculateInSampleSize needs. The second pass decodes the downsampled
     * bitmap. The result overwrites the same file as JPEG at quality 90, and the bitmap is then
     * recycled.
     */
    final void compressImageFile(String filePath) {
        // 取得图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800 * 576);

        options.inJustDecodeBounds = false;

        bmp = BitmapFactory.decodeFile(filePath, options);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        bmp.recycle();
        bmp = null;
        System.gc();
    }

    /**
     * 修改图片方向
     */
    final int fixExifOrientation() {
        // Returns the EXIF orientation code of photoPath, or ORIENTATION_NORMAL when the tag is
        // absent, and writes that same value back before saving. A read or write failure returns
        // 0. saveJpeg must have set photoPath first.
        int orientation = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(photoPath);
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        return orientation;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs initImageLoader to have run, and onCreate calls it before anything else.
     */
    public void displayImage(String path, ImageView imageView) {
        imageLoader.displayImage(path, imageView, displayOptions);
    }

    /**
     * Initialises the ImageLoader singleton with the application context. LIFO order serves the
     * most recently requested image first. The display options use no memory or disk cache,
     * RGB_565 bitmaps, EXIF-aware rotation, a 300 ms fade-in, and the loading drawable for empty,
     * failed and pending loads.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .showImageOnLoading(R.drawable.img_loading)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheOnDisk(false)
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Falls back to the current preview size when the camera lists none. A sorted copy drops sizes
     * under 1024x768 pixels (960x720 = 691200 is dropped) and sizes whose short-to-long ratio is
     * more than 0.15 from the screen's width/height. A size whose short side equals screenSize.x
     * and whose long side equals screenSize.y returns at once: on a 1080x1920 screen, 1920x1080
     * returns (1920, 1080). Otherwise the first remaining size in PreviewSizeComparator order
     * wins, and the current preview size is the last fallback.
     */
    final Point chooseBestPreviewSize() {
        Camera.Size previewSize = cameraParams.getPreviewSize();
        List<Camera.Size> list = cameraParams.getSupportedPreviewSizes();
        if (list == null) {
            return new Point(previewSize.width, previewSize.height);
        }
        // The copy is what gets sorted and pruned with the iterator, so the list from the
        // parameters stays as it was.
        list = new ArrayList<Camera.Size>(list);
        Collections.sort(list, new PreviewSizeComparator(this));
        StringBuilder sb = new StringBuilder();
        for (Camera.Size size : list) {
            sb.append(size.width).append('x').append(size.height).append(' ');
        }

        double ratio = (double) screenSize.x / (double) screenSize.y;
        Iterator<Camera.Size> it = list.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            int w = size.width, h = size.height;
            if (w * h < 1024 * 768) {
                it.remove();
                continue;
            }
            boolean switchSide = w > h;
            int sideA = switchSide ? h : w, sideB = switchSide ? w : h;
            double t = (double) sideA / (double) sideB;
            if (Math.abs(t - ratio) > 0.15) {
                it.remove();
                continue;
            }
            if (sideA == screenSize.x && sideB == screenSize.y) {
                return new Point(w, h);
            }
        }
        if (!list.isEmpty()) {
            Camera.Size size = list.get(0);
            return new Point(size.width, size.height);
        }
        return new Point(previewSize.width, previewSize.height);
    }

    /**
     * Applies the same 0.15 aspect-ratio filter as the preview choice, but with no minimum size
     * and no early exact match. It returns the first remaining size in PictureSizeComparator
     * order, or the current picture size when none fit.
     */
    final Point chooseBestPictureSize() {
        List<Camera.Size> list = cameraParams.getSupportedPictureSizes();
        StringBuilder sb = new StringBuilder();
        for (Camera.Size size : list) {
            sb.append(size.width).append('x').append(size.height).append(" ");
        }
        Camera.Size sz = cameraParams.getPictureSize();
        list = new ArrayList<Camera.Size>(list);
        Collections.sort(list, new PictureSizeComparator(this));

        double ratio = (double) screenSize.x / (double) screenSize.y;
        Iterator<Camera.Size> it = list.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            int w = size.width, h = size.height;
            boolean switchSide = w > h;
            int sideA = switchSide ? h : w, sideB = switchSide ? w : h;
            double t = (double) sideA / (double) sideB;
            if (Math.abs(t - ratio) > 0.15) {
                it.remove();
            }
        }
        Point sizeToReturn = null;
        if (!list.isEmpty()) {
            Camera.Size size = list.get(0);
            sizeToReturn = new Point(size.width, size.height);
        } else {
            sizeToReturn = new Point(sz.width, sz.height);
        }
        return sizeToReturn;
    }

    /**
     * When hasAutoFocus is true, camera must already be open, because autoFocus is called on it
     * directly. The result arrives in autoFocusCallback.
     */
    @Override
    public void focusCamera() {
        if (hasAutoFocus)
            camera.autoFocus(autoFocusCallback);
        else {
            Toast.makeText(this, "抱歉，您的手机不支持自动聚焦功能", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean flashOn = false;

    /**
     * 开启/关闭闪光灯
     *
     * @return 当前闪光灯的状态(true：开启,false：关闭)
     */
    public boolean toggleFlash() {
        // Switches only between OFF and AUTO: OFF becomes AUTO, and any other mode, AUTO and ON
        // included, becomes OFF. It returns false and changes nothing when there is no camera or
        // the current mode is null or empty.
        if (camera != null) {
            String mode = cameraParams.getFlashMode();
            if (mode != null && !"".equals(mode)) {
                if (mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    camera.setParameters(cameraParams);
                    flashOn = true;
                } else {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    flashOn = false;
                }
                return flashOn;
            }
        }
        return false;
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未授权相机时onCreate提前结束，surfaceHolder未初始化
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }


}
