/*
 * Robolectric tests of the Contact screen, which shows a consent dialog on opening. fill sets the
 * name, surname, email and message fields in order and clicks send. The tests check toasts, focus,
 * the started activities and what lands under messages in the database.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.AskActivity;
import com.garvivan.ui.Contact;
import com.garvivan.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ContactTest extends AppTest {
    private Contact contact;

    private void fill(String name, String surname, String email, String message) {
        int[] ids = {R.id.name, R.id.surname, R.id.emails, R.id.editTextTextMultiLine};
        String[] values = {name, surname, email, message};
        for (int i = 0; i < 4; i++) ((EditText) contact.findViewById(ids[i])).setText(values[i]);
        contact.findViewById(R.id.sendbutton).performClick();
        idle();
    }

    private void toast(int message) {
        assertEquals(contact.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentThenMessageIsStoredWithUser() {
        String uid = signedIn(NOW, 1);
        contact = start(Contact.class);
        // Pressing yes without ticking the checkbox shows notchecked and leaves the dialog open;
        // after ticking, yes closes it.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.yes).performClick();
        toast(R.string.notchecked);
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.checkBoxOne).performClick();
        consent.findViewById(R.id.yes).performClick();
        assertFalse(consent.isShowing());
        // A 20-character message, one character longer than the one rejected in formChecksInOrder.
        fill("Ali", "Veli", "ali@mail.example", "12345678901234567890");
        Map<?, ?> messages = (Map<?, ?>) get("messages");
        Map<?, ?> sent = (Map<?, ?>) messages.values().iterator().next();
        assertEquals(1, messages.size());
        assertEquals(uid, sent.get("uid"));
        assertEquals("12345678901234567890", sent.get("message"));
        // The stored time is the server time NOW set by signedIn.
        assertEquals(NOW, sent.get("time"));
        toast(R.string.contactmemessagesendsuccess);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void consentLinksAndInstagram() {
        signedIn(NOW, 1);
        contact = start(Contact.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.contact_howtouse).performClick();
        assertEquals(AskActivity.class.getName(), nextStarted());
        // Pressing no on the consent dialog leads to MainActivity.
        consent.findViewById(R.id.no).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        contact.findViewById(R.id.imageButtonig).performClick();
        assertEquals("https://instagram.com/example.account", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void formChecksInOrder() {
        signedIn(NOW, 1);
        contact = start(Contact.class);
        fill("", "", "", "");
        toast(R.string.add_new_number_page_add_name_error);
        fill("Ali", "", "", "");
        toast(R.string.contactmenamesur);
        fill("Ali", "Veli", "", "");
        toast(R.string.login_activty_page_forgot_pw_dialog_email_empty);
        // 19 characters is too short and moves focus to the message field; the bad email "ali" is
        // reported only once the message is long enough, so the message check runs first.
        fill("Ali", "Veli", "ali", "1234567890123456789");
        toast(R.string.contactmemessages);
        assertTrue(contact.findViewById(R.id.editTextTextMultiLine).isFocused());
        fill("Ali", "Veli", "ali", "12345678901234567890");
        toast(R.string.sign_up_activity_validate_form_email_wrong);
        // None of the rejected forms writes a message or closes the screen.
        assertNull(get("messages"));
        assertFalse(contact.isFinishing());
    }
}
