/*
 * Robolectric tests of ActivityRepairReview on the four records from
 * ActivitySearchTest.saveRecords. Each test starts a GreenMail SMTP server on a free local port
 * and points GmailSender at it through its system properties, with SSL off and no login, and
 * clears those properties afterwards. confirmEmail presses the email button, accepts the dialog
 * and runs the main looper so the posted result is handled. The tests check which labelled lines
 * each record type shows or hides, that a confirmed email reaches the technician and both cc
 * addresses and closes the review, and that being offline or a stopped server shows an error and
 * keeps the review open.
 */
package com.qualeto.mobilerecordstool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityRepairReviewTest {
    /**
     * A new in-process mail server for each test, which collects every message sent to it.
     */
    private GreenMail greenMail;
    /**
     * The records in saveRecords order: time record, engine repair, PM service, generator repair.
     */
    private Record[] records;

    /** A Geocoder that knows one street at every point. */
    @Implements(Geocoder.class)
    public static class OneStreetGeocoder {
        /**
         * This replaces the geocoder only in tests that list the class in Config. The second line
         * is built from the coordinates, so the saved fix yields "40.75/-73.98", and
         * LocationAddress joins the two lines into "1 Main St, 40.75/-73.98".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main St");
            address.setAddressLine(1, latitude + "/" + longitude);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        // Port 0 lets the system pick a free port, which is read back below for gmailsender.port.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        System.setProperty("gmailsender.host", "127.0.0.1");
        System.setProperty("gmailsender.port", String.valueOf(greenMail.getSmtp().getPort()));
        // Plain SMTP fits the local server. gmailsender.user stays unset, so GmailSender turns
        // authentication off.
        System.setProperty("gmailsender.ssl", "false");
        // EmailThread runs its background part at once; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        records = ActivitySearchTest.saveRecords();
    }

    @After
    public void tearDown() {
        greenMail.stop();
        // Clearing the properties sends other tests back to GmailSender's defaults.
        for (String key : new String[]{"host", "port", "ssl"}) {
            System.clearProperty("gmailsender." + key);
        }
    }

    private static ActivityRepairReview review(Record record) {
        // The review reads the record id and its type from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRepairReview.class)
                .putExtra("recordNumber", (long) record.getId()).putExtra("repairType", record.recordType);
        return Robolectric.buildActivity(ActivityRepairReview.class, intent).setup().get();
    }

    /** The text of a review line, or null while it is hidden. */
    private static String line(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Any view that is not VISIBLE, whether GONE or INVISIBLE, returns null, so assertNull
        // means the line is hidden for that record type.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void confirmEmail(Activity activity) {
        activity.findViewById(R.id.buttonReviewEmail).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The mail result is posted to the main looper, so the looper must run before the toast
        // and the finish state can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reviewShowsTheFieldsOfEachRecordType() {
        // For the engine repair, each line is a label, a space, a newline and then the value.
        Activity engine = review(records[1]);
        assertEquals("Engine Make \nCAT", line(engine, R.id.textViewReviewEngineMake));
        // The 1234.5 passed as distance in saveRecords is shown here as the engine distance.
        assertEquals("Engine Distance \n1234.5", line(engine, R.id.textViewReviewEngineDistance));
        assertEquals("Equipment VIN \nVIN-7", line(engine, R.id.textViewReviewEquipmentSerialNumber));
        // saveRecords sets the DSID to "DS-" plus the work order, which gives "DS-WO-100".
        assertEquals("DSID \nDS-WO-100", line(engine, R.id.textViewReviewRepairDsid));
        assertNull(line(engine, R.id.textViewReviewGeneratorMake));

        Activity pm = review(records[2]);
        assertEquals("Service Type \nAnnual", line(pm, R.id.textViewReviewPmServiceType));
        assertEquals("Customer Name \nAcme", line(pm, R.id.textViewReviewCustomerName));
        assertEquals("Generator Name \nGen A", line(pm, R.id.textViewReviewGeneratorName));
        // For the PM record the same distance argument, 300, is shown as unit hours; as a double
        // it prints "300.0".
        assertEquals("Unit Hours \n300.0", line(pm, R.id.textViewReviewGeneratorHours));
        // The PmRecord flag true is shown as "Yes".
        assertEquals("PMR Needed \nYes", line(pm, R.id.textViewReviewPmrNeeded));
        assertEquals("Parts Needed \nfilter", line(pm, R.id.textViewReviewPartsNeeded));
        assertNull(line(pm, R.id.textViewReviewEngineMake));

        Activity generator = review(records[3]);
        assertEquals("Generator Make \nKohler", line(generator, R.id.textViewReviewGeneratorMake));
        assertEquals("ATS Make \nASCO", line(generator, R.id.textViewReviewAtsMake));
        assertEquals("Engine Serial # \nESN-1", line(generator, R.id.textViewReviewEngineSerialNumber));
        // saveRecords sets the notes to "notes " plus the work order.
        assertEquals("Technician Notes \nnotes GEN-300", line(generator, R.id.textViewReviewRepairNotes));
        assertNull(line(generator, R.id.textViewReviewEquipmentName));
    }

    /**
     * The shadow gives the mail body a known calculated address.
     */
    @Test
    @Config(shadows = OneStreetGeocoder.class)
    public void emailConfirmedDeliversTheRecordAndClosesTheReview() throws Exception {
        Activity activity = review(records[1]);
        confirmEmail(activity);

        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(3, mails.length); // one copy for the technician and each cc address
        MimeMessage mail = mails[0];
        // The subject joins the technician name, the work order and the record date with " - ".
        assertEquals("Jane Tech - WO: WO-100 - " + records[1].date, mail.getSubject());
        assertEquals("tech@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals(2, mail.getRecipients(Message.RecipientType.CC).length);
        assertTrue(mail.getContentType().startsWith("text/html"));
        String body = (String) mail.getContent();
        assertTrue(body, body.contains("Make: <b>CAT</b><br>Model: <b>C15</b>"));
        // The address comes from OneStreetGeocoder applied to the fix saved as latitude 40.75,
        // longitude -73.98.
        assertTrue(body, body.contains("Calculated Address:<br><b>1 Main St, 40.75/-73.98</b>"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.email_successful_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailOfflineOrFailingSaysSoAndKeepsTheReviewOpen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The network info is kept so the test can go back online after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Activity activity = review(records[3]);

        shadowOf(cm).setActiveNetworkInfo(null);
        confirmEmail(activity);
        assertEquals(activity.getString(R.string.not_online_email_error), ShadowToast.getTextOfLatestToast());
        // Offline, nothing reaches the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertFalse(activity.isFinishing());

        // online, but the mail server is down
        shadowOf(cm).setActiveNetworkInfo(online);
        greenMail.stop();
        confirmEmail(activity);
        assertEquals(activity.getString(R.string.email_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Without OneStreetGeocoder this lookup finds no address and returns NO_ADDRESS.
        assertEquals(LocationAddress.NO_ADDRESS, LocationAddress.getAddressFromLocation(40.75, -73.98, activity));
    }
}
