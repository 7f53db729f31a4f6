/*
 * Handles the start button on the last help page. If no "loginFlag" user info is stored, it opens
 * LoginActivity with isCheckAppUpdate set to false. In both cases it then finishes the hosting
 * activity.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.common.PreferenceUtils;

final class LoginRedirectClickListener implements View.OnClickListener
{
    final ImageDetailFragment fragment;

    LoginRedirectClickListener(final ImageDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
        if (PreferenceUtils.getUserInfo(this.fragment.getActivity(), "loginFlag") == null)
        {
            final Intent intent = new Intent();
            intent.putExtra("isCheckAppUpdate", false);
            intent.setClass(this.fragment.getActivity(), LoginActivity.class);
            this.fragment.startActivity(intent);
        }
        // Finishing after startActivity removes the help screen from the back stack, whether or
        // not login was opened.
        this.fragment.getActivity().finish();
    }
}
