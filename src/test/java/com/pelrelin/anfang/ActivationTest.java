/*
 * Robolectric tests of box activation, run against StandInServer, which is started once for the
 * class. Each test builds ActivationFirst or ActivationSecondByBarCode with the extras their
 * callers send, then drives buttons and EditTexts. Before checking dialogs and AccountManager, a
 * test waits on the activity's activationTask thread or on the server's box record. The QR path
 * runs a real CaptureActivity on one synthetic preview frame, so the scanner's decoder is
 * exercised and not bypassed.
 */
package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrelin.anfang.plugins.zxing.common.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInBox;
import standin.StandInServer;

/** Box activation: now/later, an SN scanned from a QR code or typed, malformed SNs refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * Sixteen letters and digits; a sixteen-character value with a symbol is refused, as the last
     * test shows.
     */
    static final String SN = "A1B2C3D4E5F6G7H8";

    @BeforeClass
    public static void server() {
        // Only the first test calls reset, because it needs an empty account and box table.
        StandInServer.start();
    }

    @Test
    public void aTypedSnActivatesTheBoxForTheAccountAndABoundBoxIsRefused() throws Exception {
        // Clears accounts and boxes left by earlier tests so that the SN below starts unowned.
        StandInServer.reset();
        final StandInServer.Account account = StandInServer.addAccount("13800000002", "secret");
        final StandInBox box = StandInServer.addBox(SN, null);
        // A box already owned by another account supplies the refused case.
        StandInServer.addBox("SNTAKEN000000001", StandInServer.addAccount("13800000003", "other"));
        final ActivationSecondByBarCode activity = openSecond(account.uid, "13800000002", account.password);
        EditText input = activity.findViewById(R.id.activate_barcode_input_result);

        input.setText("SNTAKEN000000001");
        activity.findViewById(R.id.activate_device_positive_button).performClick();
        // activationTask runs off the main thread; waiting for it to end and for a dialog to
        // appear keeps the dialog from being read before the server answers.
        StandIn.waitFor(() -> !activity.activationTask.isAlive() && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("box already bound", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        input.setText(SN);
        activity.findViewById(R.id.activate_device_positive_button).performClick();
        // Success is checked on both sides: the server records the account's uid as owner, and the
        // app adds exactly one Android account.
        StandIn.waitFor(() -> account.uid.equals(box.owner) && android.accounts.AccountManager.get(activity).getAccounts().length == 1);
        android.accounts.Account added = android.accounts.AccountManager.get(activity).getAccounts()[0];
        assertEquals("13800000002", added.name);
        // The app keeps the server uid on the added account as user data under account_uid.
        assertEquals(account.uid, android.accounts.AccountManager.get(activity).getUserData(added, "account_uid"));
        assertEquals(activity.getString(R.string.activation_box_success_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Started as LoginHandler starts it when the account has no box (19996). */
    static ActivationSecondByBarCode openSecond() {
        return openSecond("u-1", "alice", "pw");
    }

    /**
     * The activity is built with uid, username, password and start_main_parge false, then run
     * through setup so that its views exist before any click.
     */
    static ActivationSecondByBarCode openSecond(String uid, String username, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivationSecondByBarCode.class)
                .putExtra("uid", uid).putExtra("username", username).putExtra("password", password)
                .putExtra("start_main_parge", false);
        return Robolectric.buildActivity(ActivationSecondByBarCode.class, intent).setup().get();
    }

    @Test
    public void nowOpensTheSnScreenWithTheAccountAndLaterCloses() {
        // EquipmentHandler starts it by component with the account's name and password
        Intent intent = new Intent().setComponent(new ComponentName("com.pelrelin.anfang", "com.pelrelin.anfang.ActivationFirst"))
                .putExtra("username", "alice").putExtra("password", "pw");
        // The component is named by string rather than by class, as the caller launches it.
        ActivationFirst first = Robolectric.buildActivity(ActivationFirst.class, intent).setup().get();
        first.findViewById(R.id.activation_btn_now_id).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ActivationSecondByBarCode.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", next.getStringExtra("username"));
        assertEquals("pw", next.getStringExtra("password"));
        first.findViewById(R.id.activation_btn_later_id).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void aScannedQrCodeFillsTheSnFieldAndAMalformedOneIsRefused() throws Exception {
        ActivationSecondByBarCode activity = openSecond();
        activity.findViewById(R.id.activate_open_scan_barcode).performClick();
        // The scanner is started for a result, so the decoded text comes back through the
        // activation screen's result path.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Intent result = scanFrameWith(scan.intent, SN);
        // Hands the capture activity's result intent to the activation screen as if the scanner
        // had returned.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals(SN, ((EditText) activity.findViewById(R.id.activate_barcode_scan_result)).getText().toString());
        assertTrue(activity.findViewById(R.id.activate_device_positive_button).isEnabled());

        // A decoded text that is not an SN gets a refusal dialog, and the SN accepted before stays
        // in the field.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, scanFrameWith(scan.intent, "http://x.example/1"));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.activation_box_wrong_sn), shadowOf(refused).getMessage().toString());
        assertEquals(SN, ((EditText) activity.findViewById(R.id.activate_barcode_scan_result)).getText().toString());
    }

    @Test
    public void aTypedSnThatIsNotSixteenLettersOrDigitsStartsNoActivation() {
        ActivationSecondByBarCode activity = openSecond();
        EditText input = activity.findViewById(R.id.activate_barcode_input_result);
        input.setText("A1B2C3D4E5F6G7H!");
        // The button stays enabled for any sixteen characters, so the letters-and-digits check
        // happens on click, and a failed check creates no activationTask.
        assertTrue(activity.findViewById(R.id.activate_device_positive_button).isEnabled());
        activity.findViewById(R.id.activate_device_positive_button).performClick();
        assertNull(activity.activationTask);
        // Shorter input disables the button, so length is checked while the text changes.
        input.setText("A1B2");
        assertTrue(!activity.findViewById(R.id.activate_device_positive_button).isEnabled());
    }

    /** Runs the scanner on one camera preview frame that shows a QR code of text. */
    static Intent scanFrameWith(Intent started, String text) throws Exception {
        // CaptureActivity is built from the exact intent the activation screen started, so the
        // scanner gets that intent's extras.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // The fake surface holder does not call its own callbacks, so surfaceCreated is called
        // here to let the activity go on as if its preview surface existed.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the private field named camera; renaming that field breaks this
        // helper.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square and sized to the shorter preview side; a 640x480 preview, for
        // example, gets a 480x480 code in the top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The default preview format, NV21, has width*height luminance bytes followed by half as
        // many chroma bytes: 640x480 gives 460800 bytes, and the chroma part stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0 and every other pixel 255, giving a
                // black-on-white code; pixels outside the square stay white.
                frame[y * size.width + x] = (x < side && y < side && code.get(x, y)) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Idling runs any work the decode queued on the main looper before the finish and result
        // are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }
}
