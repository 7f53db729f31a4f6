package com.pelrelin.anfang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.register.GalleryIntroduction;
import com.pelrelin.anfang.account.register.HelpDetailActivity;
import com.pelrelin.anfang.account.setting.About;
import com.pelrelin.anfang.account.setting.Feedback;
import com.pelrelin.anfang.account.setting.UserAgreement;
import com.pelrelin.anfang.account.setting.WhyBindByPhoneOrMail;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account area's static pages, and the PIN lock screen they open on return from background. */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staticPagesShowTheirContentAndCloseFromTheirButtons() {
        assertEquals("Why bind", ((TextView) Robolectric.setupActivity(WhyBindByPhoneOrMail.class).findViewById(R.id.topbar_title)).getText().toString());
        UserAgreement agreement = Robolectric.setupActivity(UserAgreement.class);
        assertEquals("file:///android_asset/mobile_agreement.html", shadowOf((WebView) agreement.findViewById(R.id.agree_protocol)).getLastLoadedUrl());
        About about = Robolectric.setupActivity(About.class);
        about.findViewById(R.id.account_setting_title_back).performClick();
        assertTrue(about.isFinishing());
        Feedback feedback = Robolectric.setupActivity(Feedback.class);
        feedback.findViewById(R.id.account_setting_feedback_sumbit).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void galleryAndHelpShowTheirButtonOnTheLastPicture() {
        GalleryIntroduction gallery = Robolectric.setupActivity(GalleryIntroduction.class);
        Gallery view = (Gallery) gallery.findViewById(R.id.gallery);
        View done = gallery.findViewById(R.id.dislay_button);
        view.getOnItemSelectedListener().onItemSelected(view, null, 2, 2);
        idle();
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(gallery.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("extra_image", 2);
        HelpDetailActivity help = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View finish = help.findViewById(R.id.account_regiter_help_button);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void lockScreenOpensOnReturnFromBackgroundAndRefusesAWrongPin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login_info", 0).edit().putBoolean("isLockScreen", true).putString("lockScreenPassword", "1234").commit();
        ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
        topTask("com.android.launcher");
        controller.pause().stop();
        topTask(app.getPackageName());
        controller.restart().start().resume();
        Intent lock = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AccountLockScreenActivity.class.getName(), lock.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AccountLockScreenActivity.class, lock).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.buffer_input);
        input.setText("1111");
        Thread.sleep(400);
        idle();
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.account_pssword_part_one)).getText().toString());
        input.setText("1234");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static void topTask(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }
}
