/*
 * Drives the signed-in account settings screen under Robolectric against StandInServer, and checks
 * what each screen it opens does to the server's account record. Each test starts with a fresh
 * server, a cleared AccountHelper and a user signed in through the real login screen. It then
 * builds the settings activity with settings(), which waits for the loading dialog to close before
 * any view is read. The tests follow the app's own path: a click on settings records a started
 * Intent, and that Intent is passed to Robolectric.buildActivity to bring up the next screen.
 * Results are checked on the views and directly on the StandInServer.Account fields.
 */
package com.pelrelin.anfang.account;

import static com.pelrelin.anfang.account.AccountTestSupport.clickForDialog;
import static com.pelrelin.anfang.account.AccountTestSupport.message;
import static com.pelrelin.anfang.account.AccountTestSupport.ok;
import static com.pelrelin.anfang.account.AccountTestSupport.type;
import static com.pelrelin.anfang.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.LoginActivity;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.UnBindBox;
import com.pelrelin.anfang.account.bind.BindByMail;
import com.pelrelin.anfang.account.bind.BindByPhone;
import com.pelrelin.anfang.account.register.DestroyAccount;
import com.pelrelin.anfang.account.setting.AccountSetting;
import com.pelrelin.anfang.account.setting.SecuritySetting;
import com.pelrelin.anfang.account.unbind.UnbindByMail;
import com.pelrelin.anfang.account.unbind.UnbindByPhone;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The account settings page (opened by the settings tab) and the screens it opens, signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    /**
     * The server-side record of the signed-in user. Tests read its fields after each change to see
     * what reached the server, and setUp writes its mail fields directly.
     */
    private StandInServer.Account user;

    /**
     * Resolves a string resource of the app, so assertions compare against the same text the
     * screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.reset();
        // Signs in through the real login screen before each test, so every screen here runs with
        // a system account and a token present.
        user = AccountTestSupport.signIn("13800000004", "secret12");
        // Written on the server record before any screen loads, so the settings page starts with a
        // bound mail and shows the unbind label checked below.
        user.email = "anna@example.com";
        user.emailVerified = 1;
    }

    /**
     * Returns only once loading has ended. The condition holds only when the latest dialog is a
     * ProgressDialog that is no longer showing, so a null dialog or any other dialog keeps waitFor
     * looping until it times out. Reading views earlier would see the layout's defaults instead of
     * the user's data.
     */
    private Activity settings() throws Exception {
        final Activity screen = Robolectric.setupActivity(AccountSetting.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog loading = ShadowDialog.getLatestDialog();
                return loading instanceof ProgressDialog && !loading.isShowing();
            }
        });
        return screen;
    }

    /** Clicks the row's button, confirms the unbind dialog, and returns the screen it opens. */
    private static Intent confirmUnbind(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The confirmation must be accepted first; without it no activity is started and
        // getNextStartedActivity returns null.
        AccountTestSupport.ok(ShadowDialog.getLatestDialog());
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Runs after every test, pass or fail, so the AccountHelper built for this test's application
     * is not reused by the next one.
     */
    @After
    public void tearDown() throws Exception {
        AccountTestSupport.forgetHelper();
    }

    @Test
    public void settingsShowTheUsersDataFromTheService() throws Exception {
        Activity screen = settings();
        assertEquals("13800000004", ((TextView) screen.findViewById(R.id.account_setting_phone_number)).getText().toString());
        assertEquals("anna@example.com", ((TextView) screen.findViewById(R.id.account_setting_mail)).getText().toString());
        assertEquals(text(R.string.account_setting_category_go_unbind), ((TextView) screen.findViewById(R.id.account_setting_mail_btn)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.account_security_question_btn).getVisibility());
    }

    @Test
    public void unbindAndBindPhone() throws Exception {
        // the box's unbind screen, as the box management opens it, counts down for the phone the login keeps
        Intent box = new Intent().putExtra("username", "13800000004").putExtra("uid", user.uid);
        final Activity unbindBox = Robolectric.buildActivity(UnBindBox.class, box).setup().get();
        unbindBox.findViewById(R.id.unbind_box_verify_code).performClick();
        // The verify-code button turning unclickable shows that the countdown started. waitFor
        // keeps idling the main looper until the worker thread's answer has been handled.
        waitFor(() -> !unbindBox.findViewById(R.id.unbind_box_verify_code).isClickable());

        // The phone row's button asks for confirmation first; confirmUnbind accepts it and returns
        // the Intent for the unbind screen.
        Intent unbind = confirmUnbind(settings(), R.id.account_bind_phone_number_btn);
        assertEquals(UnbindByPhone.class.getName(), unbind.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UnbindByPhone.class, unbind).setup().get();
        type(screen, R.id.account_unbind_input_password, "wrongpw1");
        // A wrong password comes back as an error dialog once the server answers; it is dismissed
        // before the right password is typed.
        Dialog wrong = clickForDialog(screen.findViewById(R.id.account_unbind_by_phone_button));
        assertEquals(text(R.string.account_client_passwore_error), message(wrong));
        ok(wrong);
        type(screen, R.id.account_unbind_input_password, "secret12");
        assertEquals(text(R.string.account_unbind_unbind_mobile_message_success), message(clickForDialog(screen.findViewById(R.id.account_unbind_by_phone_button))));
        // The server now holds an empty string for the mobile, not null.
        assertEquals("", user.mobile);

        Activity settings = settings();
        // With the phone gone, the same button opens BindByPhone directly, with no confirmation
        // dialog to accept.
        settings.findViewById(R.id.account_bind_phone_number_btn).performClick();
        Intent bind = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindByPhone.class.getName(), bind.getComponent().getClassName());
        Activity phone = Robolectric.buildActivity(BindByPhone.class, bind).setup().get();
        type(phone, R.id.account_account_input_mobile, "13900000005");
        // The code dialog appears once the server has sent a code. After that,
        // StandInServer.lastCode can return the code to type.
        ok(clickForDialog(phone.findViewById(R.id.account_phone_bind_get_verify_code)));
        type(phone, R.id.account_account__mobile_verify_code, "000000");
        phone.findViewById(R.id.account_account_bind_phone_button).performClick();
        // Asserted right after the click with no waiting, so the wrong code is turned down by a
        // toast on the click itself.
        assertEquals(text(R.string.account_register_verify_code_wrong), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.account_account__mobile_verify_code, StandInServer.lastCode("13900000005"));
        Dialog bound = clickForDialog(phone.findViewById(R.id.account_account_bind_phone_button));
        assertEquals(text(R.string.account_account_bind_mobile_message_success), message(bound));
        assertEquals("13900000005", user.mobile);
        ok(bound);
        // Accepting the success dialog finishes the bind screen.
        assertTrue(phone.isFinishing());
    }

    @Test
    public void unbindAndBindMail() throws Exception {
        // The mail row also asks for confirmation before it opens UnbindByMail.
        Intent unbind = confirmUnbind(settings(), R.id.account_setting_mail_btn);
        Activity screen = Robolectric.buildActivity(UnbindByMail.class, unbind).setup().get();
        screen.findViewById(R.id.account_unbind_by_mail_button).performClick();
        // An empty password is refused with a toast on the click, with no waiting.
        assertEquals(text(R.string.account_register_password_not_null), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_unbind_input_password_edittext, "secret12");
        assertEquals(text(R.string.account_unbind_unbind_mail_message_success), message(clickForDialog(screen.findViewById(R.id.account_unbind_by_mail_button))));
        assertEquals("", user.email);

        Activity settings = settings();
        settings.findViewById(R.id.account_setting_mail_btn).performClick();
        Activity mail = Robolectric.buildActivity(BindByMail.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // A mail with nothing after the @ is rejected on the screen with a toast.
        type(mail, R.id.account_bind_input_mail, "bert@");
        mail.findViewById(R.id.account_bind_mail_button).performClick();
        assertEquals(text(R.string.account_register_mail_illegal), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.account_bind_input_mail, "Bert@Example.com");
        assertEquals(text(R.string.account_account_bind_mail_message_success), message(clickForDialog(mail.findViewById(R.id.account_bind_mail_button))));
        // The stored mail is the lower-case form of what was typed, and a newly bound mail starts
        // unverified with emailVerified 0.
        assertEquals("bert@example.com", user.email);
        assertEquals(0, user.emailVerified);
    }

    @Test
    public void securityQuestionsNeedTwoAnswers() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.account_security_setting_lin).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The security screen receives the user's uid under the extra key "username", not the
        // phone number.
        assertEquals(user.uid, intent.getStringExtra("username"));
        final Activity screen = Robolectric.buildActivity(SecuritySetting.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.question_list);
        // The questions arrive from the server on a worker thread. The list can be used only once
        // its adapter holds all three.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        answer(list, 0, "Hill");
        screen.findViewById(R.id.account_security_problem_button).performClick();
        // A single answer is not enough to submit; the at-least-two toast shows at once.
        assertEquals(text(R.string.account_at_least_two_questions_prompt), ShadowToast.getTextOfLatestToast());
        answer(list, 2, "Rex");
        Dialog done = clickForDialog(screen.findViewById(R.id.account_security_problem_button));
        assertEquals(text(R.string.account_security_question_answer_submit_sucess), message(done));
        // Answers are stored under keys one higher than the list position: position 0 becomes "1"
        // and position 2 becomes "3".
        assertEquals("Hill", user.answers.get("1"));
        assertEquals("Rex", user.answers.get("3"));
    }

    /**
     * Clicks a row with its position also passed as the row id, then idles so the answer dialog is
     * shown. It types into the dialog's answer field and presses its ensure button. The clicked
     * view is passed as null, so the screen's item listener gets no row view.
     */
    private static void answer(ListView list, int position, String answer) {
        list.performItemClick(null, position, position);
        AccountTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.answer_edit)).setText(answer);
        dialog.findViewById(R.id.ensure).performClick();
    }

    @Test
    public void destroyAccountAndLogOutRemoveTheSystemAccount() throws Exception {
        // Obtained before the flow so the system accounts can be counted once the account is gone.
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        Activity settings = settings();
        settings.findViewById(R.id.account_setting_destroy_account).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DestroyAccount.class.getName(), opened.getComponent().getClassName());
        Activity destroy = Robolectric.buildActivity(DestroyAccount.class, opened).setup().get();
        type(destroy, R.id.account_destroy_password, "wrongpw1");
        Dialog wrong = clickForDialog(destroy.findViewById(R.id.account_destroy_submit));
        // This text is the server's answer shown as it is, not a string resource.
        assertEquals("user name and password do not match", message(wrong));
        ok(wrong);
        type(destroy, R.id.account_destroy_password, "secret12");
        Dialog done = clickForDialog(destroy.findViewById(R.id.account_destroy_submit));
        // The account is already gone from StandInServer when the success dialog shows, before
        // that dialog is accepted.
        assertNull(StandInServer.account("13800000004"));
        ok(done);
        // Lets the work started by the dialog's button finish before the system accounts are
        // counted.
        AccountTestSupport.idle();
        assertEquals(0, manager.getAccountsByType(AccountTestSupport.TYPE).length);
        // Brings up the login screen that destroy opened; setup must not throw now that no account
        // is left.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(destroy).getNextStartedActivity()).setup();

        // A second user signs in to check that logging out also removes the system account, opens
        // LoginActivity and finishes settings.
        AccountTestSupport.signIn("13800000006", "secret12");
        settings = settings();
        settings.findViewById(R.id.account_cancellation_the_account_btn).performClick();
        AccountTestSupport.idle();
        assertEquals(0, manager.getAccountsByType(AccountTestSupport.TYPE).length);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.pelrelin.anfang.LoginActivity", login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aServiceAnsweringAnErrorStatusGivesTheServerErrorDialog() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.account_setting_destroy_account).performClick();
        Activity destroy = Robolectric.buildActivity(DestroyAccount.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Port 0 lets the system pick a free port. Every path is answered with 503 and no body,
        // which the length -1 gives.
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> { exchange.sendResponseHeaders(503, -1); exchange.close(); });
        down.start();
        // Points the app's requests at the failing server. The finally block stops that server and
        // calls StandInServer.start even if the assertion fails, so later tests are not left with
        // it.
        System.setProperty("anfang.server", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            type(destroy, R.id.account_destroy_password, "secret12");
            assertEquals(text(R.string.account_server_error), message(clickForDialog(destroy.findViewById(R.id.account_destroy_submit))));
        } finally {
            down.stop(0);
            StandInServer.start();
        }
    }

    @Test
    public void thePinLockIsSetHereAndAskedForOnReturnFromBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built through a controller rather than setupActivity, so this same activity can be moved
        // through pause, stop and restart below.
        ActivityController<AccountSetting> controller = Robolectric.buildActivity(AccountSetting.class).setup();
        CheckBox pinLock = (CheckBox) controller.get().findViewById(R.id.account_setting_lock_screen);
        pinLock.performClick();
        // Checking the box opens an AlertDialog whose content view is the PIN field. Accepting it
        // with 1234 leaves the box checked.
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(pin).getView()).setText("1234");
        ok(pin);
        assertTrue(pinLock.isChecked());
        // The process reads as cached before the stop and as foreground before the restart, so on
        // resume the screen sees a return from the background and starts the lock screen.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.restart().start().resume();
        Intent lock = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AccountLockScreenActivity.class.getName(), lock.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AccountLockScreenActivity.class, lock).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.buffer_input);
        input.setText("1111");
        // A wrong PIN is reported only after this sleep and an idle, and it empties the first PIN
        // box. The right PIN below finishes the screen at once with RESULT_OK.
        Thread.sleep(400);
        AccountTestSupport.idle();
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.account_pssword_part_one)).getText().toString());
        input.setText("1234");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Unchecking the box removes the saved PIN from the "login_info" preferences.
        pinLock.performClick();
        assertFalse(app.getSharedPreferences("login_info", 0).contains("lockScreenPassword"));
    }

    /** The importance a device gives the app's process: cached once home is pressed, foreground again on return. */
    private static void appImportance(int importance) {
        Context app = RuntimeEnvironment.getApplication();
        // A single process entry for this package and pid, so a lookup of the app's own process
        // gets exactly this importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }
}
