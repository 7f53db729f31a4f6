package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.pelrelin.anfang.account.authenticator.AuthenticationService;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.request.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInBox;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String server;
    private StandInServer.Account user;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.reset();
        Screens.newProcess();
        user = StandInServer.addAccount("13800000001", "secret1");
        StandInBox box = StandInServer.addBox("SNBOX00000000001", user);
        box.addCamera("CAMUID0000000001", "Garden", true);
        box.addCamera("CAMUID0000000002", "Door", true);
    }

    /** The first start: the intro pages (as the splash opens them), the last page's button to the login. */
    private static Activity firstStart() throws Exception {
        Activity intro = Screens.start(new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class));
        assertEquals("HelpDetailActivity:", Screens.screen(intro));
        ViewPager pager = intro.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals("HelpDetailActivity: \"Start\"", Screens.screen(intro));
        Screens.click(intro, "Start");
        Activity login = Screens.next();
        assertTrue(intro.isFinishing());
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void manualLoginRefusesEmptyAndWrongAndGoesOnThroughBoxRouteAndCamerasToTheMainTabs() throws Exception {
        Activity login = firstStart();
        Screens.click(login, "Log in");
        assertEquals(login.getString(R.string.account_login_username_is_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_edit_text_username, "13800000001");
        type(login, R.id.login_edit_text_password, "wrong");
        Screens.click(login, "Log in");
        Screens.waitFor(() -> login.getString(R.string.account_login_login_failed).equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.login_edit_text_password, "secret1");
        Screens.click(login, "Log in");
        Intent main = Screens.nextIntent();
        assertEquals("com.pelrelin.anfang.MainBottomMenuActivity", main.getComponent().getClassName());
        assertEquals(server, NetworkFactory.baseUrl);
        assertEquals(2, CameraManager.getInstance().getCameraCount());
        assertEquals("true", login.getSharedPreferences("userinfo_pre", 0).getString("loginFlag", null));
        assertEquals(user.uid, Screens.accountUid());
    }

    @Test
    public void removingTheAccountFromTheSystemFinishesEveryScreen() throws Exception {
        Activity login = firstStart();
        type(login, R.id.login_edit_text_username, "13800000001");
        type(login, R.id.login_edit_text_password, "secret1");
        Screens.click(login, "Log in");
        Screens.nextIntent();
        Activity about = Screens.start(new Intent(login, About.class));
        // the user removes the account in the system settings: the system asks the app's authenticator
        Account account = AccountManager.get(login).getAccountsByType("com.pelrelin.android.anfang.account")[0];
        AuthenticationService service = Robolectric.buildService(AuthenticationService.class).create().get();
        Field authenticator = AuthenticationService.class.getDeclaredField("authenticator");
        authenticator.setAccessible(true);
        ((AbstractAccountAuthenticator) authenticator.get(service)).getAccountRemovalAllowed(null, account);
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void anUnverifiedMailAddressGetsTheActivationMailAgain() throws Exception {
        StandInServer.Account mail = StandInServer.addAccount("user@mail.example", "secret2");
        mail.emailVerified = 0;
        Activity login = firstStart();
        type(login, R.id.login_edit_text_username, "user@mail.example");
        type(login, R.id.login_edit_text_password, "secret2");
        Screens.click(login, "Log in");
        Screens.waitFor(() -> Screens.screen(login).contains("Account not activated"));
        Screens.clickDialog("Send the mail again");
        Screens.waitFor(() -> mail.mailSent
                && login.getString(R.string.account_registerpage_send_mail_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
