/*
 * Sends app requests through Apache HttpClient and turns the replies into a string or a file on
 * disk. sendRequest builds either a POST form or a GET URL. It adds token_id and client_id when
 * TokenManager asks for them. In relay mode (PenetrateDetector mode 0) it also rewrites thumbnail
 * and download URLs to the file server that fetchServerInfo reports. fetchString and downloadFile
 * each create a new client for every call and then read the body. Failures are logged and end as a
 * null or partial result, not as an exception.
 */
package com.pelrelin.anfang.network;

import android.text.TextUtils;

import com.pelrelin.anfang.EquipmentManager;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.FileRecord;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.AuthException;
import com.pelrelin.anfang.util.TokenManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient extends DefaultHttpClient {

	/**
	 * Asks the relay for the file server's details through fetchString and parses the line with
	 * JsonParser.parseFileUrls; an empty reply gives null.
	 */
	private static FileRecord fetchServerInfo() throws JSONException, AuthException {
		NetworkRequest request = NetworkFactory.getInstance().createRequest("http://my.relay.example", "/getFileServerInfo?", "GET", null, null);
		String json = fetchString(request);

		if (json.length() != 0) {
			return JsonParser.parseFileUrls(json);
		}

		return null;
	}

	public NetworkClient() {

	}

	/**
	 * POST sends the parameter map as a UTF-8 form body; any other method becomes a GET whose URL
	 * is the host and path plus the query. All three timeouts start at 30 seconds, and the caller
	 * must read or consume the returned response's entity.
	 */
	public final HttpResponse sendRequest(NetworkRequest request) throws IOException {
		String url = request.getHostAndPath();
		
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		ConnManagerParams.setTimeout(httpParams, 30000);

		HttpResponse httpResponse = null;
		
		if("POST".equals(request.getMethod())) {

			// add data
			List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();

			// Token fields are added only when TokenManager requests them. A stored token is
			// reused; otherwise a new one is fetched. If that fetch throws AuthException, the
			// value sent stays whatever getToken returned.
			if(TokenManager.getInstance().isRefreshRequested()) {
				String accessToken = TokenManager.getInstance().getToken();
				if (TextUtils.isEmpty(accessToken)) {
					try {
						accessToken = TokenManager.getInstance().fetchAccessToken();
					} catch (AuthException e) {
						e.printStackTrace();
					}
				}
				
				if(request.getParams() != null) {
					request.getParams().put("token_id", accessToken);
					request.getParams().put("client_id", TokenManager.clientId);
				}
			}

			if(request.getParams() != null) {
				for(Map.Entry<String, String> entry : ((Map<String, String>) request.getParams()).entrySet()) {
					nameValueList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			
			HttpPost post = new HttpPost(url);
			LogHelper.logDebug(NetworkClient.class, "finally postConnectUrl:"+url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValueList, "UTF-8");

			post.setEntity(entity );
			post.setParams(httpParams);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			httpResponse = execute(post);
		} else {
			if(request.getQuery() != null) {
				url += request.getQuery();
			}
			
			// Same token rule as for POST, but here both values are appended to the URL as
			// &token_id=...&client_id=....
			if(TokenManager.getInstance().isRefreshRequested()) {
				String accessToken = TokenManager.getInstance().getToken();
				if (TextUtils.isEmpty(accessToken)) {
					try {
						accessToken = TokenManager.getInstance().fetchAccessToken();
					} catch (AuthException e) {
						e.printStackTrace();
					}
				}
				
				url += "&token_id=" + accessToken + "&client_id="+TokenManager.clientId;
			}
			
			// Requests going through the relay are redirected to the file server
			if(PenetrateDetector.getPenetrateMode() == 0) {
				if(url.contains("/GetThumbImageZip?")) {
					FileRecord fileRecord;
					try {
						fileRecord = fetchServerInfo();
						// With title T and path P, .../KEY/GetThumbImageZip?a=1 becomes T/, then
						// EquipmentManager.equipmentKey, then /P/, followed by
						// /GetThumbImageZip?a=1.
						url = fileRecord.title + "/"
								+ EquipmentManager.equipmentKey + "/" + fileRecord.path + "/"
								+ url.substring(url
										.indexOf("/GetThumbImageZip?"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(url.contains("/DownloadFile?")) {
					try {
						FileRecord fileRecord = fetchServerInfo();
						// For .../webMessageRelayService/ABC/DownloadFile?f=1, videoTemp starts at
						// webMessageRelayService, and videoEquipKey is ABC, the text between its
						// first '/' and '/DownloadFile?'.
						String videoTemp = url.substring(url.indexOf("webMessageRelayService"));
						String videoEquipKey = videoTemp.substring(videoTemp.indexOf("/") + 1, videoTemp.indexOf("/DownloadFile?"));
						// A key equal to the current equipment key, ignoring case, is written as
						// EquipmentManager.equipmentKey; any other key is kept in the rewritten
						// URL.
						if(videoEquipKey == null || videoEquipKey.compareToIgnoreCase(EquipmentManager.equipmentKey) == 0 ) {
							url = fileRecord.title + "/"
									+ EquipmentManager.equipmentKey + "/" + fileRecord.path + "/"
									+ url.substring(url
											.indexOf("/DownloadFile?"));
						} else {
							url = fileRecord.title + "/"
								+ videoEquipKey + "/" + fileRecord.path + "/"
								+ url.substring(url
										.indexOf("/DownloadFile?"));
						}
					} catch (AuthException autherror) {
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if(url.contains("/GetThumbImage?")) {
					FileRecord fileRecord;
					try {
						fileRecord = fetchServerInfo();
						url = fileRecord.title + "/"
							+ EquipmentManager.equipmentKey + "/" + fileRecord.path + "/"
							+ url.substring(url.indexOf("/GetThumbImage?"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Both log lines hide the token: the replacement turns token_id=abc&x=1 into
			// token_id=***&x=1.
			LogHelper.logError(NetworkClient.class, "connectUrl:"+url.replaceAll("token_id=[^&]*", "token_id=***"));
			HttpGet get = new HttpGet(url);
			LogHelper.logDebug(NetworkClient.class, "finally getConnectUrl:"+url.replaceAll("token_id=[^&]*", "token_id=***"));

			get.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			get.setHeader("Accept", "*/*");
			
			Map<String, String> headers = request.getHeaders();
			
			// Only Cookie and If-Modified-Since are copied over, and only when they are non-empty.
			// The startPos entry is never sent as a header; it only controls ranged downloads.
			if (headers != null) {				
				String value = headers.get("Cookie");
				if (value != null && value.length() > 0) {
					get.setHeader("Cookie", value);
				}
				
				value = headers.get("If-Modified-Since");
				if (value != null && value.length() > 0) {
					get.setHeader("If-Modified-Since", value);
				}
				
				//for simple download
				String startPos = headers.get("startPos");
				// startPos is the byte offset to resume from. When it is absent the value is -1
				// and no range is set. A non-numeric value throws NumberFormatException out of
				// sendRequest.
				Long fileSize = startPos != null ? Long.valueOf(startPos) : -1L;
				if (fileSize >= 0) {
					get.setHeader("Connection", "Keep-Alive");
	
					// The longer 600 second timeouts still apply, because httpParams is attached
					// to the GET only afterwards.
					HttpConnectionParams.setConnectionTimeout(httpParams, 600000);
					HttpConnectionParams.setSoTimeout(httpParams, 600000);
					ConnManagerParams.setTimeout(httpParams, 600000);
					
					// On a direct route the request asks for an open range from the offset, and
					// for no range at all at offset 0. Through the relay every request gets a 512
					// KiB window: startPos 1048576 gives bytes=1048576-1572863.
					if(PenetrateDetector.getPenetrateMode() != 0) {
						if (fileSize != 0) {
							get.setHeader("Range", "bytes=" + fileSize + "-");
						}
					} else {
						get.setHeader("Range","bytes=" + fileSize + "-" + (fileSize + 512 * 1024 - 1));
					}
				}
			}

			get.setParams(httpParams);
			
			httpResponse = execute(get);
		}

		return httpResponse;
	}

	/**
	 * Returns only the first line of a 200 reply's body, or null for any other status or an
	 * IOException.
	 */
	public static String fetchString(NetworkRequest request) {
		InputStream is = null;
		BufferedReader reader = null;
		String json = null;
		
		try {
			HttpResponse response = new NetworkClient().sendRequest(request);
			int statusCode = response.getStatusLine().getStatusCode();
			LogHelper.logDebug(NetworkClient.class, "mStatusCode:"+statusCode);
			
			if(statusCode == HttpStatus.SC_OK) {
				Header header = response.getEntity().getContentEncoding();
				
				if(header != null && "gzip".equals(header.getValue())) {
					response.setEntity(new GzipEntity(response.getEntity()));
				}
				
				is = response.getEntity().getContent();

				reader = new BufferedReader(new InputStreamReader(is));
				
				json = reader.readLine();
				LogHelper.logDebug(NetworkClient.class, "retry:"+request.isEnabled()+","+request.getPath()+" >>>> json:" + json);
				reader.close();
				is.close();
				// While the request is enabled, a JSON reply with result 1 and errCode 1028 or
				// 1029 clears the stored token and fetches a new one. If the new token is
				// non-empty, it calls disable(false) and sends the request again, returning the
				// line from that call. A reply that is not JSON falls through unchanged.
				if (request.isEnabled()) {
					try {
						JSONObject object = new JSONObject(json);
						if (object.getInt("result") == 1) {
							int errCode = object.getInt("errCode");
							if (errCode == 1029  || errCode == 1028
									) {
								TokenManager.clearToken();
								if (!TextUtils.isEmpty(TokenManager.getInstance().fetchAccessToken())) {
									request.disable(false);
									json = fetchString(request);
								}
							}
						}
					} catch (Exception e) {
						// not a JSON error reply: keep the line as read
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.logDebug(NetworkClient.class, e.toString());
			json = null;
		} finally {
			// Closing here covers an exception thrown before the closes above; closing an already
			// closed Closeable has no effect.
			try {
				if (reader != null) {
					reader.close();
				}
				if(is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * Writes the response body to path, replacing any existing file, and returns the Last-Modified
	 * value, or null when there is none. The expected size is the entity's Content-Length. Copying
	 * stops when that many bytes have been written or the stream ends.
	 */
	public static String downloadFile(NetworkRequest request, String path,
			int version) {

		InputStream is = null;
		FileOutputStream os = null;
		String phpState = null;
		long thumbSize = 0;
		long downloadSize = 0;
		long previousSize = -1;
		byte[] buffer = new byte[1024 * 4];

		File file = new File(path);
		LogHelper.logDebug(NetworkClient.class, "file path >>> " + path);

		if (!file.exists()) {
			downloadSize = 0;
			is = null;
			os = null;
		}

		try {
			boolean retry;
			do {
				retry = false;
				HttpResponse response = new NetworkClient().sendRequest(request);
						
				// Nothing is saved unless the response carries Last-Modified; its value becomes
				// the return value even when no body is written.
				Header etagHeader = response.getFirstHeader("Last-Modified");
				if (null != etagHeader) {
					phpState = etagHeader.getValue();

					if ((phpState.length() <= 0)
							|| (phpState.compareToIgnoreCase("") != 0)) {

						int statusCode = response.getStatusLine().getStatusCode();
						LogHelper.logDebug(NetworkClient.class, "mStatusCode >>> "
								+ statusCode);
						// For any status other than 200 or 206, thumbSize keeps its earlier value,
						// which is 0 on the first pass, so the copy loop writes nothing.
						if (statusCode == HttpStatus.SC_OK
								|| statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
							thumbSize = response.getEntity().getContentLength();
							LogHelper.logDebug(NetworkClient.class, "fileSize >>> "
									+ thumbSize);
						}

						if (null != os) {
							os.close();
						}
						if (null != is) {
							is.close();
						}
						// Every attempt starts over: the earlier streams are closed, the count is
						// reset, and the file is deleted and recreated, with missing parent
						// directories made first.
						downloadSize = 0;

						if (file.exists()) {
							file.delete();
							file.createNewFile();
						} else {
							File dir = file.getParentFile();
							if (!dir.exists()) {
								dir.mkdirs();
							}
							file.createNewFile();
						}

						os = new FileOutputStream(file);
						is = response.getEntity().getContent();
						int len = -1;

						// A write failure leaves the loop without an exception, keeping the bytes
						// written so far.
						while (((len = is.read(buffer, 0, 1024 * 4)) != -1)
								&& (downloadSize < thumbSize)) {
							try {
								os.write(buffer, 0, len);
								downloadSize += len;
							} catch (IOException e) {
								e.printStackTrace();
								LogHelper.logDebug(NetworkClient.class,
										"Write file error. " + file.toString());
								break;
							}
						}

						// The stream ended before the expected size: request again while attempts get further
						retry = (len == -1) && (downloadSize < thumbSize)
								&& (downloadSize > previousSize);
						// A retry happens only when the stream ended short of thumbSize and this
						// attempt got further than the last one. With thumbSize 10000, a first
						// pass of 6000 (previousSize -1) retries; a second pass of 6000 or less
						// then stops the loop.
						previousSize = downloadSize;
					}
				}
			} while (retry);

		} catch (Exception e) {
			// Any failure, including one from sendRequest, ends the download; the file keeps what
			// was written, and phpState keeps the last value read.
			LogHelper.logDebug(NetworkClient.class, "DownloadThumbs >>> "
					+ e.toString());
		} finally {
			try {
				if (null != is) {
					is.close();
				}

				if (null != os) {
					os.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				LogHelper.logDebug(NetworkClient.class, "fsOut close >>> "
						+ e.toString());
			}
		}

		return phpState;
	}

}
