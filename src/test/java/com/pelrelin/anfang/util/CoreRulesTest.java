/*
 * Plain JUnit tests, with no Android runner, of static helpers that other screens use: CommonUtils
 * name checks, ErrorCodeMapper's mapping of server codes to string resources, the ordering of
 * VersionInfo and RequestThrottle's per-screen request state. The throttle's state is shared
 * between its static methods and the instance from getInstance.
 */
package com.pelrelin.anfang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules the lower layers give every screen: names, error messages, version order, throttling. */
public class CoreRulesTest {

    @Test
    public void nameValidationRefusesEmptyAndTooLong() {
        // validateName returns 0 for a valid name, 1 for an empty one and 2 for a too-long one.
        // The spaces around " Garden " are ignored, a name of only spaces counts as empty, and 21
        // letters are already too long.
        assertEquals(0, CommonUtils.validateName(" Garden "));
        assertEquals(1, CommonUtils.validateName("   "));
        assertEquals(2, CommonUtils.validateName("abcdefghijklmnopqrstu"));
        assertTrue(CommonUtils.isAllDigits("0123"));
        assertFalse(CommonUtils.isAllDigits("12a"));
    }

    @Test
    public void errorCodesMapToMessagesAndUnknownCodesToMinusOne() {
        // Unknown codes give -1 rather than a resource id, so a caller must check for -1 before
        // passing the result to getString.
        assertEquals(R.string.error_server_username_or_password_not_match, ErrorCodeMapper.errorCodeToStringRes(9));
        assertEquals(R.string.error_server_parameter_required, ErrorCodeMapper.errorCodeToStringRes(18));
        assertEquals(R.string.no_box, ErrorCodeMapper.errorCodeToStringRes(10017));
        assertEquals(R.string.login_check_penetrate_failed, ErrorCodeMapper.errorCodeToStringRes(20002));
        assertEquals(-1, ErrorCodeMapper.errorCodeToStringRes(4242));
    }

    @Test
    public void versionsSortByTheirJoinedDateParts() {
        List<VersionInfo> list = new ArrayList<VersionInfo>();
        list.add(version("2014", "03", "02"));
        list.add(version("2013", "12", "31"));
        list.add(version("2014", "01", "15"));
        // The expected order is that of the dates: 2013-12-31, then 2014-01-15, then 2014-03-02. A
        // sort by month alone would put "01" first and fail the first check.
        Collections.sort(list);
        assertEquals("2013", list.get(0).minor);
        assertEquals("01", list.get(1).major);
        assertEquals("03", list.get(2).major);
    }

    @Test
    public void throttleHoldsARequestUntilItFinishesAndAMinutePasses() {
        RequestThrottle throttle = RequestThrottle.getInstance();
        // A request that was never started counts as stale, so it may run.
        assertTrue(throttle.isStale("SettingActivity", "refreshEquipment"));
        RequestThrottle.markStarted("SettingActivity", "refreshEquipment");
        assertTrue(RequestThrottle.isRunning("SettingActivity", "refreshEquipment"));
        assertFalse(throttle.isStale("SettingActivity", "refreshEquipment"));
        RequestThrottle.markFinished("SettingActivity", "refreshEquipment");
        assertFalse(RequestThrottle.isRunning("SettingActivity", "refreshEquipment"));
        // Finishing alone does not make the request stale again, so it stays held after
        // markFinished.
        assertFalse(throttle.isStale("SettingActivity", "refreshEquipment"));
    }

    /**
     * Puts the year in minor, the month in major and the day in patch, the fields whose joined
     * value the sort follows.
     */
    private static VersionInfo version(String year, String month, String day) {
        VersionInfo info = new VersionInfo();
        info.minor = year;
        info.major = month;
        info.patch = day;
        return info;
    }
}
