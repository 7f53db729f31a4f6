/*
 * Drives the app's own system-account sign-in: the AuthenticatorActivity login form and the
 * authenticator held by AuthenticationService. The form rejects empty fields before contacting
 * StandInServer. It then either shows a failure toast, or adds the account to AccountManager with
 * its uid and finishes with RESULT_OK. The authenticator returns an Intent for the form while no
 * account exists, refuses with a toast once one does, and hands out a token.
 */
package com.pelrelin.anfang.account;

import static com.pelrelin.anfang.account.AccountTestSupport.type;
import static com.pelrelin.anfang.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.authenticator.AuthenticationService;
import com.pelrelin.anfang.account.authenticator.AuthenticatorActivity;
import com.pelrelin.anfang.account.custom.AccountStorage;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The system-account login screen: a good password adds the account, a wrong one and a second account are refused. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.reset();
    }

    /**
     * Waits until the latest toast has the expected text. It is used where the toast follows a
     * server answer; the empty-field toasts are checked right after the click.
     */
    private static void toast(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.forgetHelper();
    }

    @Test
    public void loginAddsTheSystemAccountOnlyWithTheRightPassword() throws Exception {
        final StandInServer.Account user = StandInServer.addAccount("13800000007", "secret12");
        final Activity screen = Robolectric.setupActivity(AuthenticatorActivity.class);
        // With both fields empty the username is checked first; the password toast appears only
        // once a username is typed.
        screen.findViewById(R.id.account_login_button).performClick();
        assertEquals(text(R.string.account_login_username_is_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_login_edit_text_username, "13800000007");
        screen.findViewById(R.id.account_login_button).performClick();
        assertEquals(text(R.string.account_login_password_is_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_login_edit_text_password, "wrongpw1");
        screen.findViewById(R.id.account_login_button).performClick();
        toast(text(R.string.account_login_login_failed));

        type(screen, R.id.account_login_edit_text_password, "secret12");
        screen.findViewById(R.id.account_login_button).performClick();
        // The screen finishing shows the account was added; the checks below depend on it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account[] accounts = manager.getAccountsByType(AccountTestSupport.TYPE);
        assertEquals(1, accounts.length);
        // The server uid is kept as "account_uid" user data on the system account, and
        // AccountStorage holds it under "uid" keyed by that same uid.
        assertEquals(user.uid, manager.getUserData(accounts[0], "account_uid"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(user.uid, AccountStorage.getValue(screen, user.uid, "uid"));
    }

    @Test
    public void theServicesAuthenticatorOpensTheLoginScreenOnceAndHandsOutTheToken() throws Exception {
        AuthenticationService service = Robolectric.setupService(AuthenticationService.class);
        // The authenticator is a private field, read by reflection so its methods can be called
        // directly rather than through AccountManager.
        Field field = AuthenticationService.class.getDeclaredField("authenticator");
        field.setAccessible(true);
        AbstractAccountAuthenticator authenticator = (AbstractAccountAuthenticator) field.get(service);
        // With no account yet, addAccount answers with an Intent for the login form under
        // KEY_INTENT.
        Intent login = authenticator.addAccount(null, AccountTestSupport.TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());

        AccountTestSupport.signIn("13800000010", "secret12");
        Account account = AccountManager.get(service).getAccountsByType(AccountTestSupport.TYPE)[0];
        // Once an account exists, addAccount returns an empty bundle and shows the exists toast,
        // which is seen only after the main looper is idled.
        assertTrue(authenticator.addAccount(null, AccountTestSupport.TYPE, null, null, null).isEmpty());
        AccountTestSupport.idle();
        assertEquals(text(R.string.account_exist_toast), ShadowToast.getTextOfLatestToast());
        Bundle token = authenticator.getAuthToken(null, account, "com.pelrelin.android.anfang.authtoken", null);
        // The token handed out is the MD5 hex of the password, as md5 computes it.
        assertEquals(AccountTestSupport.md5("secret12"), token.getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void aSecondAccountIsRefused() throws Exception {
        AccountTestSupport.signIn("13800000008", "secret12");
        // The second user exists on the server with a valid password, so only the one-account rule
        // can refuse it.
        StandInServer.addAccount("13800000009", "secret12");
        Activity screen = Robolectric.setupActivity(AuthenticatorActivity.class);
        type(screen, R.id.account_login_edit_text_username, "13800000009");
        type(screen, R.id.account_login_edit_text_password, "secret12");
        screen.findViewById(R.id.account_login_button).performClick();
        toast(text(R.string.account_exist_toast));
        assertEquals(1, AccountManager.get(screen).getAccountsByType(AccountTestSupport.TYPE).length);
        // The form stays open after the refusal.
        assertTrue(!screen.isFinishing());
    }
}
