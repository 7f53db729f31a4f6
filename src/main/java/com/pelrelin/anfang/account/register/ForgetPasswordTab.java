/*
 * Hosts the phone and mail reset screens as two tabs of one TabActivity. The tab indicators are
 * empty, so switching is done by the radio group, whose checked id is mapped to a tab tag. The
 * activity registers itself with MyApplication on create and unregisters on destroy.
 */
package com.pelrelin.anfang.account.register;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.tutk.P2PCam264.P2PCamera;

public class ForgetPasswordTab extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Context context;
	private TabHost tabHost;
	private Intent phoneIntent, mailIntent;
	RadioButton byPhoneRadio = null;
	RadioButton byMailRadio = null;
	private RadioGroup tabGroup;
	ImageButton backButton = null;
	ImageButton rightButton = null;
	TextView titleView = null;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tags must match those given to newTabSpec in onCreate.
		switch (checkedId) {
		case R.id.radio_btn_byphone:
			tabHost.setCurrentTabByTag("ByPhone");
			break;

		case R.id.radio_btn_bymail:
			tabHost.setCurrentTabByTag("ByMail");
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_forget_password_tabhost);
		MyApplication.getInstance().registerActivity(this);
		context = this;
		P2PCamera.init();
		tabGroup = (RadioGroup) findViewById(R.id.main_tab);
		tabGroup.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		phoneIntent = new Intent(this, ForgetPasswordByPhone.class);

		tabHost.addTab(tabHost
				.newTabSpec("ByPhone")
				.setIndicator(null, null)
				.setContent(phoneIntent));
		mailIntent = new Intent(this, ForgetPasswordByMail.class);
		tabHost.addTab(tabHost
				.newTabSpec("ByMail")
				.setIndicator(null, null)
				.setContent(mailIntent));
		byPhoneRadio = (RadioButton) findViewById(R.id.radio_btn_byphone);
		byMailRadio = (RadioButton) findViewById(R.id.radio_btn_bymail);
		// The group listener is already attached and both tabs exist, so checking this button
		// selects the ByPhone tab.
		byPhoneRadio.setChecked(true);
	}

	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

}
