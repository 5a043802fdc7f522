// Stand-in for the device's camera, for the host runner (Host): Robolectric's own camera hands the app an
// empty picture; this one hands it a real JPEG of the picture size, a plain picture that the host makes.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** The shutter at once; the JPEG (a light page with a dark block on grey) a moment later, as a camera does. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(size.width / 8f, size.height / 8f, size.width * 7 / 8f, size.height * 7 / 8f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(size.width / 4f, size.height / 4f, size.width * 3 / 4f, size.height * 3 / 8f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) {
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), camera));
        }
    }
}
