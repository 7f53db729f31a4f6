/*
 * Opens each static page of the account area with Robolectric and checks one visible effect: a
 * title, the page loaded into a WebView, or the screen finishing after a button click. The gallery
 * and help pages show their closing button only on the last picture. The test moves both to index
 * 2 and idles the main looper, so UI work posted by the selection or the pager setup runs before
 * visibility is read.
 */
package com.pelrelin.anfang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.register.GalleryIntroduction;
import com.pelrelin.anfang.account.register.HelpDetailActivity;
import com.pelrelin.anfang.account.setting.About;
import com.pelrelin.anfang.account.setting.Feedback;
import com.pelrelin.anfang.account.setting.UserAgreement;
import com.pelrelin.anfang.account.setting.WhyBindByPhoneOrMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account area's static pages. */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    /**
     * Runs every task queued on the main looper. Visibility changes posted after a selection or
     * setup would not be visible yet without this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staticPagesShowTheirContentAndCloseFromTheirButtons() {
        assertEquals("Why bind", ((TextView) Robolectric.setupActivity(WhyBindByPhoneOrMail.class).findViewById(R.id.topbar_title)).getText().toString());
        UserAgreement agreement = Robolectric.setupActivity(UserAgreement.class);
        // The WebView shadow records the last URL loaded, so the page is checked without being
        // rendered.
        assertEquals("file:///android_asset/mobile_agreement.html", shadowOf((WebView) agreement.findViewById(R.id.agree_protocol)).getLastLoadedUrl());
        About about = Robolectric.setupActivity(About.class);
        about.findViewById(R.id.account_setting_title_back).performClick();
        assertTrue(about.isFinishing());
        Feedback feedback = Robolectric.setupActivity(Feedback.class);
        // Nothing is typed, so submitting empty feedback must still close the page.
        feedback.findViewById(R.id.account_setting_feedback_sumbit).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void galleryAndHelpShowTheirButtonOnTheLastPicture() {
        GalleryIntroduction gallery = Robolectric.setupActivity(GalleryIntroduction.class);
        Gallery view = (Gallery) gallery.findViewById(R.id.gallery);
        View done = gallery.findViewById(R.id.dislay_button);
        // The selection listener is called directly with position and id 2 and no item view, which
        // stands for choosing the third picture without scrolling.
        view.getOnItemSelectedListener().onItemSelected(view, null, 2, 2);
        idle();
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(gallery.isFinishing());

        // "extra_image" picks the page the pager opens on. With 2 and three pages that is the last
        // one, so the finish button must be visible.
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
}
