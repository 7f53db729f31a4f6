/*
 * A scripted walk through the app that prints screens rather than asserting them. It seeds
 * StandInServer with one account and one box holding two cameras and three files. It then steps
 * from the launcher screen through every intro page, login and each bottom tab, printing every
 * screen through Screens.screen. main runs the same test outside Maven through JUnitCore and exits
 * with 1 when the test fails.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInBox;
import standin.StandInServer;

/**
 * The start command (README): starts the app as Android does, in Robolectric, from the launcher
 * activity the manifest names, with the stand-in servers on loopback and a box with cameras and
 * files; prints each screen reached (activity and visible text). Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Both the seeded account and the typed login use these values, so they must stay the same.
     */
    static final String USER = "13800000001", PASSWORD = "secret1";

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    private static void show(Activity activity) {
        System.out.println("screen  " + Screens.screen(activity));
    }

    @Test
    public void start() throws Exception {
        System.out.println("servers " + StandInServer.start());
        // reset follows start, so servers already running from another test class begin empty.
        StandInServer.reset();
        Screens.newProcess();
        StandInServer.Account user = StandInServer.addAccount(USER, PASSWORD);
        StandInBox box = StandInServer.addBox("SNBOX00000000001", user);
        StandInBox.Camera garden = box.addCamera("CAMUID0000000001", "Garden", true);
        StandInBox.Camera door = box.addCamera("CAMUID0000000002", "Door", true);
        box.addFile(garden, "2026-12-15", "Warning_08_30_00.jpg");
        box.addFile(garden, "2026-12-15", "Warning_09_00_00.mp4");
        box.addFile(door, "2026-12-14", "Warning_20_15_00.jpg");
        System.out.println("account " + USER + " / " + PASSWORD + ", box " + box.name + " with cameras Garden, Door and 3 files");

        Activity splash = Screens.launch();
        show(splash);
        Activity intro = Screens.next();
        ViewPager pager = intro.findViewById(R.id.pager);
        // Each page is selected without animation, and the looper is idled so that work queued by
        // the page change runs before the screen is printed.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            show(intro);
        }
        Screens.click(intro, "Start");
        Activity login = Screens.next();
        show(login);
        ((EditText) login.findViewById(R.id.login_edit_text_username)).setText(USER);
        ((EditText) login.findViewById(R.id.login_edit_text_password)).setText(PASSWORD);
        Screens.click(login, "Log in");
        Activity tabs = Screens.next();
        show(tabs);
        Activity cameras = Screens.currentTab(tabs);
        // The camera tab fills its list asynchronously; waiting for the second camera's name makes
        // sure the printed screen shows the whole list.
        Screens.waitFor(() -> Screens.screen(cameras).contains("Door"));
        show(cameras);
        Screens.click(tabs, "History");
        show(tabs);
        show(Screens.currentTab(tabs));
        Screens.click(tabs, "Settings");
        show(tabs);
        show(Screens.currentTab(tabs));
        Screens.click(tabs, "Live view");
        show(tabs);
        Activity viewer = Screens.currentTab(tabs);
        // The live view tab also fills in later, so it is waited on for the same camera name.
        Screens.waitFor(() -> Screens.screen(viewer).contains("Door"));
        show(viewer);
    }
}
