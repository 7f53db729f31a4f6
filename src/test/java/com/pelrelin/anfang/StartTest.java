package com.pelrelin.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pelrelin.anfang.account.authenticator.AuthenticationService;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.request.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInBox;
import standin.StandInServer;

/** The start's jobs, each from the launcher, against the stand-in servers. */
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

    /** The first start from the launcher: splash, the intro pages, the last page's button to the login. */
    private static Activity firstStart() throws Exception {
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity intro = Screens.next();
        assertTrue(splash.isFinishing());
        assertEquals("HelpDetailActivity:", Screens.screen(intro));
        ViewPager pager = intro.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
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

    /** Logs in on the login screen; returns the main tabs it leads to. */
    private static Activity logIn(Activity login) throws Exception {
        type(login, R.id.login_edit_text_username, "13800000001");
        type(login, R.id.login_edit_text_password, "secret1");
        Screens.click(login, "Log in");
        Activity tabs = Screens.next();
        assertTrue(tabs instanceof MainBottomMenuActivity);
        return tabs;
    }

    @Test
    public void firstStartThenManualLoginRefusesEmptyAndWrongAndReachesTheBoxCamerasInTheMainTabs() throws Exception {
        Activity login = firstStart();
        Screens.click(login, "Log in");
        assertEquals(login.getString(R.string.account_login_username_is_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_text_username, "13800000001");
        type(login, R.id.login_edit_text_password, "wrong");
        Screens.click(login, "Log in");
        Screens.waitFor(() -> login.getString(R.string.account_login_login_failed).equals(ShadowToast.getTextOfLatestToast()));

        Activity tabs = logIn(login);
        assertEquals(server, NetworkFactory.baseUrl);
        assertEquals(user.uid, Screens.accountUid());
        assertTrue(Screens.screen(tabs).contains("\"Monitoring\" \"Monitoring\" \"History\" \"Settings\""));
        Activity cameras = Screens.currentTab(tabs);
        assertTrue(cameras instanceof MainCameraListActivity);
        Screens.waitFor(() -> Screens.screen(cameras).contains("Garden") && Screens.screen(cameras).contains("Door"));
    }

    @Test
    public void aLaterStartWithTheSystemAccountLogsInByItself() throws Exception {
        logIn(firstStart());
        Screens.newProcess();
        Activity splash = Screens.launch();
        Activity login = Screens.next();
        assertTrue(splash.isFinishing());
        assertEquals("13800000001", login.getIntent().getStringExtra("username"));
        assertEquals(user.uid, login.getIntent().getStringExtra("uid"));
        assertTrue(Screens.next() instanceof MainBottomMenuActivity);
    }

    @Test
    public void theMainTabsSwitchRefreshOfferMoreAndAskBeforeExit() throws Exception {
        Activity tabs = logIn(firstStart());
        Activity cameras = Screens.currentTab(tabs);
        View more = tabs.findViewById(R.id.topbar_more);
        Screens.click(tabs, "History");
        assertTrue(Screens.screen(tabs).contains("\"History\" \"Monitoring\""));
        assertTrue(Screens.currentTab(tabs) instanceof CameraFileListsActivity);
        Screens.click(tabs, "Settings");
        assertEquals("com.pelrelin.anfang.SettingActivity", Screens.currentTabIntent(tabs).getComponent().getClassName());
        assertEquals(View.GONE, more.getVisibility());
        Screens.click(tabs, "Monitoring");
        assertEquals(View.VISIBLE, more.getVisibility());

        // refresh and More go to the camera list's handler
        final int[] posted = new int[2];
        MyApplication.getInstance().setMainHandler(new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                posted[msg.what == 94 ? 0 : 1] = msg.what;
            }
        });
        tabs.findViewById(R.id.topbar_refresh).performClick();
        more.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(94, posted[0]);
        assertEquals(100, posted[1]);

        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.screen(tabs).contains(tabs.getString(R.string.setting_exit_prompt_msg)));
        assertTrue(!tabs.isFinishing());
    }

    @Test
    public void anExpiredSessionThatCannotBeRenewedGoesBackToTheLogin() throws Exception {
        Activity tabs = logIn(firstStart());
        Screens.currentTab(tabs);
        user.password = Md5Util.md5("changed elsewhere");
        StandInServer.expireTokens();
        tabs.findViewById(R.id.topbar_refresh).performClick();
        Activity login = Screens.next();
        assertTrue(Screens.screen(login), login instanceof LoginActivity);
        assertEquals(login.getString(R.string.error_server_session_account_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screens.accountUid());
    }

    @Test
    public void removingTheAccountFromTheSystemFinishesEveryScreen() throws Exception {
        Activity login = firstStart();
        Activity tabs = logIn(login);
        Activity about = Screens.start(new Intent(login, About.class));
        // the user removes the account in the system settings: the system asks the app's authenticator
        Account account = AccountManager.get(login).getAccountsByType("com.pelrelin.android.anfang.account")[0];
        AuthenticationService service = Robolectric.buildService(AuthenticationService.class).create().get();
        Field authenticator = AuthenticationService.class.getDeclaredField("authenticator");
        authenticator.setAccessible(true);
        ((AbstractAccountAuthenticator) authenticator.get(service)).getAccountRemovalAllowed(null, account);
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertTrue(tabs.isFinishing());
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
