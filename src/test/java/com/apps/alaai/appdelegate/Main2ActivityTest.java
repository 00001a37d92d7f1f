/*
 * Checks the details screen when it receives every extra the search screens pass. Each text view
 * must show its extra, and the Base64 photo must be decoded into the ImageView. Clicking the photo
 * must open a dialog whose PhotoView holds the very same Bitmap object.
 */
package com.apps.alaai.appdelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /**
     * Finds the view by id, casts it to TextView and returns its text as a String.
     */
    private static String text(Main2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardAndZoomsItsPhotoInADialog() throws Exception {
        // The photo is read from stubs/photos/blue.png relative to the working directory and
        // encoded with the standard Base64 encoder, which adds no line breaks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("Full_name", "أحمد علي حسن").putExtra("Phone_number", "0912345678")
                .putExtra("Receive_card", "2024-03-01").putExtra("Expiration", "2029-03-01")
                .putExtra("ID_Number", "198501234567").putExtra("birthDate", "1985-06-14")
                .putExtra("statusCard", "مفعلة")
                .putExtra("Image", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("stubs/photos/blue.png"))));
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();

        assertEquals("أحمد علي حسن", text(activity, R.id.tname_view));
        assertEquals("198501234567", text(activity, R.id.tID_Person));
        assertEquals("0912345678", text(activity, R.id.tPhonNumber));
        assertEquals("2024-03-01", text(activity, R.id.tReceive));
        assertEquals("2029-03-01", text(activity, R.id.tExpiration));
        assertEquals("1985-06-14", text(activity, R.id.tbirth));
        // The statusCard extra is shown in the view with id content_request_btn.
        assertEquals("مفعلة", text(activity, R.id.content_request_btn));
        ImageView photo = activity.findViewById(R.id.clint_image);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A width of 48 pixels shows that the Image extra was decoded into a real bitmap.
        assertEquals(48, bitmap.getWidth());

        photo.performClick();
        PhotoView zoomable = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        // assertSame requires the identical object, so the dialog must show the bitmap the screen
        // already holds rather than decoding the photo again.
        assertSame(bitmap, ((BitmapDrawable) zoomable.getDrawable()).getBitmap());
    }
}
