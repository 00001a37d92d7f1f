/*
 * Covers the card check screen. A number can be typed or read by BarCodeScannerActivity and
 * returned as its result; either way it is looked up on the local card server, and the test waits
 * for the loading dialog to close. Empty numbers are refused on both paths, and a denied runtime
 * permission shows a toast. setUp clears the queue of started activities, so each test reads only
 * the intents its own actions caused.
 */
package com.apps.alaai.appdelegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Main23ActivityTest {

    private Main23Activity activity;
    private EditText number;

    @Before
    public void setUp() throws Exception {
        CardServer.start();
        activity = Robolectric.setupActivity(Main23Activity.class);
        number = activity.findViewById(R.id.eID2);
        // Anything started while the activity was created is dropped here, so later reads of the
        // queue return the details intent or null.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void check(String cardNumber) throws InterruptedException {
        number.setText(cardNumber);
        activity.findViewById(R.id.searchn).performClick();
        CardServer.awaitAnswer();
    }

    /**
     * openedDetails pops the next started intent and asserts that it targets the details screen.
     */
    private Intent openedDetails() {
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), details.getComponent().getClassName());
        return details;
    }

    @Test
    public void typedKnownNumberOpensDetailsWithTheCardsStatus() throws Exception {
        check("100901");

        Intent details = openedDetails();
        assertEquals("خالد عمر يوسف", details.getStringExtra("Full_name"));
        // The details screen receives the card's status text as the statusCard extra.
        assertEquals("غير مفعلة", details.getStringExtra("statusCard"));
    }

    @Test
    public void typedUnknownNumberToasts() throws Exception {
        check("42");

        // Unlike the search screen, an unknown number here gives a toast rather than a field
        // error.
        assertEquals("رقم البطاقة غير موجود!!!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyNumberIsRefusedTypedOrScanned() {
        number.setText("  ");
        activity.findViewById(R.id.searchn).performClick();
        assertEquals("الرجاء إدخال رقم البطاقة!!!!!!!", number.getError().toString());

        number.setError(null);
        // scan is called directly, as its onClick handler would be. The empty BarCodeNumber then
        // comes back through receiveResult on the intent the activity started, and it must raise
        // the same error as typed input.
        activity.scan(null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("BarCodeNumber", ""));
        assertEquals("الرجاء إدخال رقم البطاقة!!!!!!!", number.getError().toString());
        // Neither empty input opened a dialog, so neither started a lookup.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scannedCodeIsLookedUp() throws Exception {
        activity.findViewById(R.id.search).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The request code 1006 is what matches the scanner's result when it returns.
        assertEquals(1006, scan.requestCode);
        // setup runs onResume, which opens Robolectric's shadow camera, so scanner.camera is set
        // and its preview size can be read.
        BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class, scan.intent).setup().get();

        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // An NV21 frame has width*height luminance bytes followed by half as many chroma bytes,
        // hence the factor 3/2. An all-255 frame is blank white, so decoding finds no code and the
        // scanner stays open.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        // The QR code is drawn at preview size into the luminance bytes only: pixel (x, y) is at
        // index y*width+x, 0 for black and 255 for white. The chroma bytes keep 255 because
        // PlanarYUVLuminanceSource reads only the first width*height bytes.
        BitMatrix code = new QRCodeWriter().encode("100577", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // A decoded frame sets RESULT_OK with the code and finishes the scanner.
        assertTrue(scanner.isFinishing());
        ShadowActivity scanned = shadowOf(scanner);
        assertEquals("100577", scanned.getResultIntent().getStringExtra("BarCodeNumber"));

        // The scanner's own result code and intent are handed to the check screen as if the
        // scanner had returned, which starts the lookup.
        shadowOf(activity).receiveResult(scan.intent, scanned.getResultCode(), scanned.getResultIntent());
        CardServer.awaitAnswer();
        Intent details = openedDetails();
        assertEquals("فاطمة محمد سالم", details.getStringExtra("Full_name"));
        assertEquals("مفعلة", details.getStringExtra("statusCard"));
    }

    @Test
    public void refusedPermissionsToast() {
        // No click comes before this, so the permission request was made while the activity was
        // being created.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                asked.requestedPermissions);

        // Storage is granted and camera denied; a single denial is enough to show the toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("يرجى التأكد من الأذونات في الهاتف!!!!", ShadowToast.getTextOfLatestToast());
    }
}
