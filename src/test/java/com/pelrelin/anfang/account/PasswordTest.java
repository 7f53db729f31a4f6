/*
 * Runs the password recovery and change screens against StandInServer and checks the password the
 * server ends up holding, the MD5 hex of the new one. Each flow shows the screen's own checks as a
 * toast, then a server refusal as a dialog, then success. StandInServer.lastCode supplies the code
 * the server sent, so the test types what a user would receive. Recovery needs no login; the
 * change test signs in first and opens ModifyPassword from the settings screen.
 */
package com.pelrelin.anfang.account;

import static com.pelrelin.anfang.account.AccountTestSupport.clickForDialog;
import static com.pelrelin.anfang.account.AccountTestSupport.md5;
import static com.pelrelin.anfang.account.AccountTestSupport.message;
import static com.pelrelin.anfang.account.AccountTestSupport.ok;
import static com.pelrelin.anfang.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.bind.BindByMail;
import com.pelrelin.anfang.account.register.ForgetPasswordByMail;
import com.pelrelin.anfang.account.register.ForgetPasswordByMailVerifyCode;
import com.pelrelin.anfang.account.register.ForgetPasswordByPhone;
import com.pelrelin.anfang.account.register.ForgetPasswordTab;
import com.pelrelin.anfang.account.register.ModifyPassword;
import com.pelrelin.anfang.account.setting.AccountSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Forgot password by phone and by mail, and change password, against the stand-in account service. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.forgetHelper();
    }

    @Test
    public void forgotPasswordTabsSwitchBetweenPhoneAndMail() {
        ForgetPasswordTab tabs = Robolectric.setupActivity(ForgetPasswordTab.class);
        // The tab host starts on the ByPhone tab, and checking the mail radio button alone
        // switches it to ByMail.
        assertEquals("ByPhone", tabs.getTabHost().getCurrentTabTag());
        ((RadioButton) tabs.findViewById(R.id.radio_btn_bymail)).setChecked(true);
        assertEquals("ByMail", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void forgotPasswordByPhoneSetsTheNewPasswordWithTheSentCode() throws Exception {
        StandInServer.Account user = StandInServer.addAccount("13800000002", "oldpass1");
        Activity screen = Robolectric.setupActivity(ForgetPasswordByPhone.class);
        type(screen, R.id.account_forget_password_mobile_edit, "13800000002");
        // The code dialog shows after the server has answered, so lastCode is read only once it
        // has been accepted.
        ok(clickForDialog(screen.findViewById(R.id.account_forget_passrod_phone_get_verify_code)));
        type(screen, R.id.account_forget_password_mobile_verify_code_edit, StandInServer.lastCode("13800000002"));
        type(screen, R.id.acccount_forget_password_input, "newpass1");
        type(screen, R.id.account_forget_password_confirm, "newpass2");
        screen.findViewById(R.id.account_forget_password_positive_button).performClick();
        // A confirmation that differs from the new password is refused with a toast on the click
        // itself.
        assertEquals(text(R.string.account_register_password_password_different), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_forget_password_confirm, "newpass1");
        Dialog done = clickForDialog(screen.findViewById(R.id.account_forget_password_positive_button));
        assertEquals(text(R.string.account_forget_forget_password_success_body), message(done));
        // The server keeps the MD5 hex of the new password, not the text.
        assertEquals(md5("newpass1"), user.password);
        ok(done);
        // Accepting the success dialog finishes the recovery screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordByMailRefusesAWrongCodeAndTakesTheMailedOne() throws Exception {
        StandInServer.Account user = StandInServer.addAccount("anna@example.com", "oldpass1");
        Activity mail = Robolectric.setupActivity(ForgetPasswordByMail.class);
        mail.findViewById(R.id.account_forget_password_send_mail).performClick();
        // An empty mail is refused with a toast before any request.
        assertEquals(text(R.string.account_register_mail_not_null), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.account_forget_password_mail_edit, "nobody@example.com");
        // An unknown mail is refused by the server, and its own text is shown in the dialog.
        assertEquals("user does not exist", message(clickForDialog(mail.findViewById(R.id.account_forget_password_send_mail))));
        type(mail, R.id.account_forget_password_mail_edit, "anna@example.com");
        Dialog sent = clickForDialog(mail.findViewById(R.id.account_forget_password_send_mail));
        assertEquals(text(R.string.account_forget_password_send_mail_verifycode_sucess), message(sent));
        ok(sent);
        mail.findViewById(R.id.account_forget_password_mail_next).performClick();
        Intent next = shadowOf(mail).getNextStartedActivity();
        // The next screen gets the mail under the extra "mail" and is built from that Intent.
        assertEquals("anna@example.com", next.getStringExtra("mail"));

        Activity code = Robolectric.buildActivity(ForgetPasswordByMailVerifyCode.class, next).setup().get();
        type(code, R.id.account_forget_password_mail_code, "000000");
        type(code, R.id.account_forget_password_mail_new_password, "newpass1");
        Dialog wrong = clickForDialog(code.findViewById(R.id.account_forget_password_mail_submit));
        // A wrong code comes back as the verification-code error dialog, which is dismissed before
        // retrying.
        assertEquals(text(R.string.account_get_verification_code_error), message(wrong));
        ok(wrong);
        // The code the server sent to this mail.
        type(code, R.id.account_forget_password_mail_code, StandInServer.lastCode("anna@example.com"));
        Dialog done = clickForDialog(code.findViewById(R.id.account_forget_password_mail_submit));
        assertEquals(text(R.string.account_forget_password_reset_password_by_mail_sucess), message(done));
        assertEquals(md5("newpass1"), user.password);
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        StandInServer.Account user = AccountTestSupport.signIn("13800000003", "oldpass1");
        Activity settings = Robolectric.setupActivity(AccountSetting.class);
        settings.findViewById(R.id.account_setting_modify_password).performClick();
        Activity screen = Robolectric.buildActivity(ModifyPassword.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        type(screen, R.id.account_modify_password_old_psw, "oldpass1");
        type(screen, R.id.account_modify_password_new_psw, "oldpass1");
        type(screen, R.id.account_modify_password_confirm_psw, "oldpass1");
        screen.findViewById(R.id.account_modify_password_positive_button).performClick();
        // Old, new and confirmation all the same are refused on the screen with a toast.
        assertEquals(text(R.string.account_setting_modify_old_and_newpassword_equal), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_modify_password_old_psw, "wrongpw1");
        type(screen, R.id.account_modify_password_new_psw, "newpass1");
        type(screen, R.id.account_modify_password_confirm_psw, "newpass1");
        Dialog wrong = clickForDialog(screen.findViewById(R.id.account_modify_password_positive_button));
        // A wrong old password with a matching new pair reaches the server and comes back as an
        // error dialog.
        assertEquals(text(R.string.account_setting_modify_oldpassword_error), message(wrong));
        ok(wrong);
        type(screen, R.id.account_modify_password_old_psw, "oldpass1");
        Dialog done = clickForDialog(screen.findViewById(R.id.account_modify_password_positive_button));
        assertEquals(text(R.string.account_modify_password_sucess), message(done));
        // The server now holds the MD5 hex of the new password.
        assertEquals(md5("newpass1"), user.password);
        ok(done);

        // binding a mail right after, without logging in again, sends the new password
        settings.findViewById(R.id.account_setting_mail_btn).performClick();
        Activity mail = Robolectric.buildActivity(BindByMail.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        type(mail, R.id.account_bind_input_mail, "bert@example.com");
        assertEquals(text(R.string.account_account_bind_mail_message_success), message(clickForDialog(mail.findViewById(R.id.account_bind_mail_button))));
        assertEquals("bert@example.com", user.email);
    }
}
