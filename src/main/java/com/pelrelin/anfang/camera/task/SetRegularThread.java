/*
 * Sends a weekly schedule for one camera on a background thread, or, when allDevices is true,
 * sends it through the SetRegularall endpoint without a uid. Selected weekdays become a JSON array
 * of their indexes, and the first two time ranges become [start, end] minute pairs sent as fi and
 * se. A reply with result 0 posts message 6 to the optional Handler; anything else posts 7 with
 * the parsed error code or -1.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.TimeRange;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONArray;

public class SetRegularThread extends Thread {
	final CameraContext context;
	private Handler handler = null;
	private boolean[] weekdays;
	private TimeRange timeRanges[];
	private boolean allDevices;

	public SetRegularThread(CameraContext context, Handler handler,
			boolean[] weekdays, TimeRange[] timeRanges, boolean allDevices) {
		this.handler = handler;
		this.weekdays = weekdays;
		this.timeRanges = timeRanges;
		this.allDevices = allDevices;
		this.context = context;
	}

	/**
	 * 将时间段数据转成json字符串
	 */
	private static String rangeToJson(TimeRange range) {
		// Each end becomes minutes since midnight, e.g. 8:30 to 17:45 gives [510,1065]. A null
		// range or any negative field returns null instead.
		JSONArray array = new JSONArray();
		String jsonString = null;
		if (range != null && range.startHour >= 0 && range.endHour >= 0
				&& range.startMinute >= 0 && range.endMinute >= 0) {
			array.put(range.startHour * 60 + range.startMinute);
			array.put(range.endHour * 60 + range.endMinute);
			jsonString = array.toString();
		}
		return jsonString;
	}

	public void run() {
		LogHelper.logDebug(SetRegularThread.class, "SetRegularThread start<<<<");
		boolean isSended = false;
		int code = -1;
		JSONArray weekdayArray = new JSONArray();
		// Index i of weekdays is what gets sent, e.g. {false,true,false,true} gives [1,3].
		// weekdays must be non-null, since this loop runs before the try.
		for (int i = 0; i < weekdays.length; i++) {
			if (weekdays[i]) {
				weekdayArray.put(i);
			}
		}
		String weekdayString = weekdayArray.toString();
		// timeRanges needs at least two entries, because indexes 0 and 1 are read outside the try.
		// An unusable range is sent as the empty array "[]".
		String firstTimes = rangeToJson(timeRanges[0]) == null ? "[]"
				: rangeToJson(timeRanges[0]);
		String secondTimes = rangeToJson(timeRanges[1]) == null ? "[]"
				: rangeToJson(timeRanges[1]);
		String urlParam;
		if (allDevices) {
			urlParam = "week=" + weekdayString;
		} else {
			urlParam = "uid=" + context.info.name + "&week=" + weekdayString;
		}

		if (firstTimes != null) {
			urlParam = urlParam + "&fi=" + firstTimes;
		}

		if (secondTimes != null) {
			urlParam = urlParam + "&se=" + secondTimes;
		}
		NetworkRequest request;
		if (allDevices) {
			request = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl, "/Camera/SetRegularall?", "GET",
					null, urlParam);
		} else {
			request = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl, "/Camera/SetRegular?", "GET", null,
					urlParam);
		}

		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(6);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(SetRegularThread.class,
					"SetRegularThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(7);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
