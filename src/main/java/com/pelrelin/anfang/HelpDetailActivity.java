/*
 * Shows the introduction images in a full-screen ViewPager, one page for each entry of
 * introImages. It opens at the page named by the "extra_image" extra when one is given. It
 * registers with the application on create and unregisters on destroy, and it reports pause and
 * resume to the analytics agent.
 */
package com.pelrelin.anfang;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelrelin.anfang.update.BaseUpdateFragmentActivity;

public class HelpDetailActivity extends BaseUpdateFragmentActivity {

	/**
	 * The array length sets the page count passed to the pager adapter.
	 */
	public static final Integer[] introImages = { R.drawable.introduce_one,
			R.drawable.introduce_two, R.drawable.introduce_three };

	private ViewPager pager;

	private HelpDetailPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce_image_detail_pager);
		MyApplication.getInstance().registerActivity(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		pagerAdapter = new HelpDetailPagerAdapter(HelpDetailActivity.this,
				getSupportFragmentManager(), introImages.length);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// The full-screen flag is added after the content and the adapter are set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// -1 means no extra was passed, which leaves the pager on its first page.
		int position = getIntent().getIntExtra("extra_image", -1);
		if (position != -1) {
			pager.setCurrentItem(position);
		}

	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
