/*
 * Drives the registration screens through Robolectric against StandInServer, using
 * AccountTestSupport helpers to type into fields, click a button and catch the dialog it opens,
 * read that dialog's message and press its OK button. The phone path rejects an empty number and a
 * wrong code. The code the server actually sent moves the number to the second step in the
 * "mobile" extra. There the agreement must be ticked before the account is created and the uid and
 * hashed password are handed to LoginActivity. The mail path checks the address format and
 * matching passwords, registers, and refuses a second submit of the same name.
 */
package com.pelrelin.anfang.account;

import static com.pelrelin.anfang.account.AccountTestSupport.clickForDialog;
import static com.pelrelin.anfang.account.AccountTestSupport.message;
import static com.pelrelin.anfang.account.AccountTestSupport.ok;
import static com.pelrelin.anfang.account.AccountTestSupport.type;
import static com.pelrelin.anfang.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.pelrelin.anfang.LoginActivity;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.register.RegisterByMail;
import com.pelrelin.anfang.account.register.RegisterFirstByPhone;
import com.pelrelin.anfang.account.register.RegisterSecondByPhone;
import com.pelrelin.anfang.account.session.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register by phone (code from the service, then a password) and by mail, as the login screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Reads the string resource from the application, so each assertion compares against the same
     * text the screen shows instead of a copied literal.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test so both tests begin from AccountTestSupport's reset state rather
        // than from what the other test left behind.
        AccountTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test because the phone test ends by reading AccountHelper.getInstance,
        // and whatever AccountTestSupport holds for that helper must not carry over.
        AccountTestSupport.forgetHelper();
    }

    @Test
    public void registerByPhoneAcceptsTheSentCodeOnlyAndThenLogsIn() throws Exception {
        Activity first = Robolectric.setupActivity(RegisterFirstByPhone.class);
        // With no number typed, the click must only raise the not-null toast.
        first.findViewById(R.id.account_register_get_verify_code).performClick();
        assertEquals(text(R.string.account_register_mobile_not_null), ShadowToast.getTextOfLatestToast());
        type(first, R.id.account_register_phone, "13800000001");
        // clickForDialog returns the dialog opened by the click, and its message must be the
        // resource text for a sent code.
        assertEquals(text(R.string.account_register_get_verify_code_success), message(clickForDialog(first.findViewById(R.id.account_register_get_verify_code))));

        type(first, R.id.account_register_mobile_verify_code, "000000");
        first.findViewById(R.id.account_register_phone_step_one_next).performClick();
        assertEquals(text(R.string.account_register_verify_code_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        // StandInServer.lastCode returns the code issued for this number, so the test never
        // hardcodes it.
        type(first, R.id.account_register_mobile_verify_code, StandInServer.lastCode("13800000001"));
        first.findViewById(R.id.account_register_phone_step_one_next).performClick();
        // getNextStartedActivity takes the intent off the started queue, and its "mobile" extra is
        // how the number reaches step two.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("13800000001", next.getStringExtra("mobile"));

        // Building the second step with that intent is what hands it the mobile number.
        Activity second = Robolectric.buildActivity(RegisterSecondByPhone.class, next).setup().get();
        type(second, R.id.account_register_phone_input_password_hint, "secret12");
        type(second, R.id.account_register_phone_confirm_password_hint, "secret12");
        // The passwords match, but with the agreement box unticked the click only toasts.
        second.findViewById(R.id.account_register_phone_positive_button).performClick();
        assertEquals(text(R.string.account_register_please_accept_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) second.findViewById(R.id.account_register_protocol_checkbox)).setChecked(true);
        Dialog done = clickForDialog(second.findViewById(R.id.account_register_phone_positive_button));
        // This success message is checked against a literal, unlike the mail path, which uses a
        // resource.
        assertEquals("registered", message(done));
        // The account already exists before OK is pressed, so it is created on submit rather than
        // when the dialog is dismissed.
        StandInServer.Account created = StandInServer.account("13800000001");
        assertNotNull(created);
        // Only pressing OK starts LoginActivity.
        ok(done);
        Intent login = shadowOf(second).getNextStartedActivity();
        assertEquals("com.pelrelin.anfang.LoginActivity", login.getComponent().getClassName());
        assertEquals(created.uid, login.getStringExtra("uid"));
        assertEquals(AccountTestSupport.md5("secret12"), login.getStringExtra("password"));
        assertEquals(created.password, login.getStringExtra("password"));
        // Starting LoginActivity with that intent signs in. waitFor polls until another start is
        // recorded, and after that AccountHelper must report the new uid.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        waitFor(() -> shadowOf(second).getNextStartedActivity() != null);
        assertEquals(created.uid, AccountHelper.getInstance(second).getAccountUid());
    }

    @Test
    public void registerByMailFromStepOne() throws Exception {
        Activity first = Robolectric.setupActivity(RegisterFirstByPhone.class);
        first.findViewById(R.id.account_register_mail).performClick();
        // The mail link on step one starts RegisterByMail, and the screen is built from that
        // recorded intent.
        Activity mail = Robolectric.buildActivity(RegisterByMail.class, shadowOf(first).getNextStartedActivity()).setup().get();
        type(mail, R.id.account_register_email_edit, "not-a-mail");
        mail.findViewById(R.id.account_register_by_mail_submit).performClick();
        // The address format is checked before anything else, so only the illegal-mail toast
        // appears.
        assertEquals(text(R.string.account_register_mail_illegal), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.account_register_email_edit, "anna@example.com");
        type(mail, R.id.account_register_password_edit, "secret12");
        // The two passwords differ by one character, so submit must stop at the mismatch toast.
        type(mail, R.id.account_register_confirm_password_edit, "secret13");
        mail.findViewById(R.id.account_register_by_mail_submit).performClick();
        assertEquals(text(R.string.account_register_password_password_different), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.account_register_confirm_password_edit, "secret12");
        ((CheckBox) mail.findViewById(R.id.account_register_accept_agreement_checkbox)).setChecked(true);
        Dialog done = clickForDialog(mail.findViewById(R.id.account_register_by_mail_submit));
        // The mail success dialog uses a resource string, unlike the phone path.
        assertEquals(text(R.string.account_registerpage_success_dialog_msg), message(done));
        assertNotNull(StandInServer.account("anna@example.com"));
        ok(done);
        // Pressing OK finishes the mail screen.
        assertTrue(mail.isFinishing());

        // The fields still hold the same address, so resubmitting makes the server refuse the name
        // in a dialog.
        Dialog again = clickForDialog(mail.findViewById(R.id.account_register_by_mail_submit));
        assertEquals("user name already used", message(again));
    }
}
