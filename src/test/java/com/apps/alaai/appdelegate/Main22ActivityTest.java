/*
 * Drives the card search screen against the server process that CardServer starts. Each search
 * fills the number and birth-year fields, clicks search and runs the main looper until the loading
 * dialog closes. The test then checks the outcome: the details screen opened, a field was marked,
 * or a toast was shown. setUp writes a logged-in user into the session preferences before the
 * activity is created, so lookups can report who asked.
 */
package com.apps.alaai.appdelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main22ActivityTest {

    private Main22Activity activity;
    private EditText number, year;

    @Before
    public void setUp() throws Exception {
        CardServer.start();
        // commit writes synchronously, so the session is in place before the activity is created
        // on the next line; the found-card test checks that the server saw both values.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionHandler.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SessionHandler.KEY_USERNAME, "staff7").putString(SessionHandler.KEY_FIRST_NAME, "Sara").commit();
        activity = Robolectric.setupActivity(Main22Activity.class);
        number = activity.findViewById(R.id.eID);
        year = activity.findViewById(R.id.eyear);
    }

    private void search(String cardNumber, String birthYear) throws InterruptedException {
        number.setText(cardNumber);
        year.setText(birthYear);
        activity.findViewById(R.id.b1ٍsearch).performClick();
        // awaitAnswer reads ShadowDialog.getLatestDialog, so this helper relies on the search
        // having shown a dialog.
        CardServer.awaitAnswer();
    }

    @Test
    public void foundCardOpensDetailsAndTheServerKnowsWhoAsked() throws Exception {
        // The padded number reaches the server as 100234 (see the expected server line), so the
        // input must be trimmed before it is sent.
        search(" 100234 ", "1985");

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("أحمد علي حسن", details.getStringExtra("Full_name"));
        assertEquals("198501234567", details.getStringExtra("ID_Number"));
        assertEquals("1985-06-14", details.getStringExtra("birthDate"));
        // Only the photo extra's length is checked, not its content.
        assertTrue(details.getStringExtra("Image").length() > 100);
        assertTrue(activity.isFinishing());
        // The server's lines arrive on CardServer's reader thread from another process, so this
        // polls for up to ten seconds instead of checking once.
        CardServer.waitFor(() -> CardServer.lines.contains(
                "View_Card.php card 100234 asked by ID_Canter=staff7 canterName=Sara"));
    }

    @Test
    public void unknownNumberMarksTheNumberField() throws Exception {
        search("55555", "1985");

        // An unknown number sets an error on the number field; no toast is shown and no screen is
        // started.
        assertEquals("رقم البطاقة غير موجود!", number.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherStatusToastsTheServersMessage() throws Exception {
        // Two other statuses, a birth-year mismatch and an inactive card, are both shown as a
        // toast of the server's message; the closing null check covers both searches on the same
        // activity.
        search("100234", "1990");
        assertEquals("سنة الميلاد لا تطابق البطاقة", ShadowToast.getTextOfLatestToast());

        search("100901", "1978");
        assertEquals("البطاقة غير مفعلة", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void networkErrorToasts() throws Exception {
        // setUp's CardServer.start has set this property, so it is not null here and can be
        // restored in the finally block.
        String server = System.getProperty("cards.server");
        // Nothing listens on port 1, so MySingleton's rewrite sends the request there and the
        // connection is refused.
        System.setProperty("cards.server", "http://127.0.0.1:1");
        try {
            search("100234", "1985");
        } finally {
            System.setProperty("cards.server", server);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invalidInputIsRefusedBeforeAnyRequest() {
        // Each row holds the number, the year, the field that should carry the error and its
        // expected text. The first row, with a blank number and a two-digit year, shows that an
        // empty number is reported before any check on the year.
        String[][] cases = {
                {" ", "12", "eID", "الرجاء إدخال رقم البطاقة!!!!!!!"},
                {"1234", "", "eyear", "الرجاء سنة ميلاد الخاصة بالعميل!!!!!!!!"},
                {"1234", "1985", "eID", "الرقم أقل من 5 أرقام !!!!!!!!"},
                {"12345", "198", "eyear", "سنة الميلاد لايجب أن يكون أقل من 4 أرقام !!!!!!!!"},
        };
        for (String[] c : cases) {
            // Errors are cleared first, so the error read below comes from this click and not from
            // an earlier row.
            number.setError(null);
            year.setError(null);
            number.setText(c[0]);
            year.setText(c[1]);
            activity.findViewById(R.id.b1ٍsearch).performClick();
            EditText marked = c[2].equals("eID") ? number : year;
            assertEquals(c[3], marked.getError().toString());
        }
        // No dialog ever appeared, so no row reached a lookup.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
