/*
 * Sends HTTP POST requests and reports the outcome either as an int status (0 for HTTP 200, -1
 * otherwise) or as a JSONObject. Form-encoded key/value maps go through an Apache
 * DefaultHttpClient from getHttpClient, which adds a fixed proxy when the active network's extra
 * info is "cmwap". Raw string bodies and RequestBean JSON go through HttpURLConnection, which one
 * of the setHttpURLConnection overloads prepares and opens before the body is written. Every
 * public method first checks the URL with isUrlCorrect. All members are static and hold no mutable
 * state, and each call builds and releases its own client or connection.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {
	private static final String TAG = HttpPostUtil.class.getSimpleName();
	/**
	 * Connect timeout in milliseconds (10 000), shared by the Apache client parameters and
	 * HttpURLConnection.setConnectTimeout.
	 */
	private static final int CONNECTION_TIME_OUT = 10 * 1000;
	/**
	 * Read timeout in milliseconds (6 000), used as the Apache SO_TIMEOUT and as
	 * HttpURLConnection.setReadTimeout.
	 */
	private static final int SOCKET_TIME_OUT = 6 * 1000;
	/**
	 * Proxy host and port that getHttpClient installs only when isCmwapNet returns true.
	 */
	public static final String CmwapNet_IP = "10.0.0.172";
	public static final int CmwapNet_Port = 80;
	public static final String Content_Type_XML = "application/xml; charset=UTF-8";

	/**
	 * True only when the active network reports extra info equal to "cmwap", ignoring case. No
	 * active network or null extra info gives an empty string, which yields false. The context
	 * must be non-null because getSystemService is called on it directly.
	 */
	private static boolean isCmwapNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		String mNetworkType;
		if (mNetworkInfo != null && mNetworkInfo.getExtraInfo() != null) {
			mNetworkType = mNetworkInfo.getExtraInfo().toLowerCase();
		} else {
			mNetworkType = "";
		}

		if (mNetworkType.equalsIgnoreCase("cmwap"))
			return true;
		else
			return false;
	}

	/**
	 * Builds a new client on every call with both timeouts set. The caller owns it and must shut
	 * down its connection manager after use.
	 */
	private static DefaultHttpClient getHttpClient(Context context) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIME_OUT);
		// 当联网方式是CmwapNet时,设置连接的代理
		if (isCmwapNet(context)) {
			HttpHost proxy = new HttpHost(CmwapNet_IP, CmwapNet_Port);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}

		return httpClient;
	}

	/**
	 * Prepares a JSON POST with caching and redirects off, a 10 s connect timeout and a 6 s read
	 * timeout.
	 */
	private static void setHttpURLConnection(HttpURLConnection uRLConnection) {
		// All request properties must be set before connect(), because HttpURLConnection rejects
		// header changes once connected. Callers therefore only write the body and read the status
		// after this returns.
		try {
			uRLConnection.setDoInput(true);// 允许从HttpURLConnection读取
			uRLConnection.setDoOutput(true);// 允许向HttpURLConnection写入
			uRLConnection.setRequestMethod("POST");// 设置请求方法 1.GET；2.POST
			uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);// 设置连接主机超时（单位：毫秒）
			uRLConnection.setReadTimeout(SOCKET_TIME_OUT);
			uRLConnection.setUseCaches(false);// 不使用Cache
			uRLConnection.setInstanceFollowRedirects(false);// 不进行重定向
			uRLConnection.setRequestProperty("Accept",
					"application/json;charset=UTF-8");
			uRLConnection.setRequestProperty("Pragma", "no-cache");
			uRLConnection.setRequestProperty("Cache-Control", "no-cache");
			uRLConnection.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			uRLConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void setHttpURLConnection(HttpURLConnection uRLConnection,
			String Content_Type) {
		try {
			uRLConnection.setDoInput(true);// 允许从HttpURLConnection读取
			uRLConnection.setDoOutput(true);// 允许向HttpURLConnection写入
			uRLConnection.setRequestMethod("POST");// 设置请求方法 1.GET；2.POST
			uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);// 设置连接主机超时（单位：毫秒）
			uRLConnection.setReadTimeout(SOCKET_TIME_OUT);
			uRLConnection.setUseCaches(false);// 不使用Cache
			uRLConnection.setInstanceFollowRedirects(false);// 不进行重定向
			uRLConnection.setRequestProperty("Accept", "*/*");
			uRLConnection.setRequestProperty("Pragma", "no-cache");
			uRLConnection.setRequestProperty("Cache-Control", "no-cache");
			uRLConnection.addRequestProperty("Content-Type", Content_Type);
			uRLConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行http post,返回状态码
	 * 
	 * @param context
	 * @param url
	 * @param requestParam
	 * @return
	 */
	public static int doHttpPostReturnStatus(Context context, String url,
			HashMap<String, String> requestParam) {
		if (!isUrlCorrect(url)) {
			return -1;
		}
		HttpClient client = getHttpClient(context);
		HttpPost post = new HttpPost(url);
		// HashMap iteration order is unspecified, so the order of form fields in the body can
		// differ from the order they were inserted.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (requestParam != null) {
			for (String key : requestParam.keySet()) {
				params.add(new BasicNameValuePair(key, requestParam.get(key)));
			}
		}
		try {
			// A null or empty map sends a POST with no entity at all rather than an empty form.
			if (0 != params.size()) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = client.execute(post);
			LogUtil.iT("getStatusCode()", "" + response.getStatusLine().getStatusCode());
			// Only status 200 counts as success; any other status, 400, 404 or 500, returns -1.
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				return -1;
			}

			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on every exit from the try block, including the 0 and -1 returns, so the
			// per-call client is always released.
			client.getConnectionManager().shutdown();
		}
	}

	/***
	 * 执行http post 常规版
	 * 
	 * @param context
	 * @param url
	 * @param requestParam
	 * @return
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context,
			String url, HashMap<String, String> requestParam) {
		// Returns the parsed body only for HTTP 200 with valid JSON. A bad URL, another status, an
		// IO error or a JSON parse error all end in null.
		if (isUrlCorrect(url) == false) {
			return null;
		}
		LogUtil.iT("doHttpPostReturnJsonObject.requestParam", String.valueOf(requestParam));
		InputStreamReader inStreamReader = null;
		BufferedReader buffReader = null;
		HttpClient client = getHttpClient(context);
		String line = null;
		StringBuilder builder = new StringBuilder();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (requestParam != null) {
			for (Map.Entry<String, String> entry : requestParam.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		try {
			if (0 != params.size()) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = client.execute(post);
			JSONObject responseJSON = null;
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// The reader uses the platform default charset, not a charset taken from the
				// response headers.
				inStreamReader = new InputStreamReader(response.getEntity()
						.getContent());
				buffReader = new BufferedReader(inStreamReader, 2048 * 1);
				// readLine drops line terminators, so a body such as {"a":, newline, 1} is joined
				// into {"a":1}. That is harmless for JSON because whitespace between tokens is
				// insignificant.
				line = buffReader.readLine();
				while (line != null) {
					builder.append(line);
					line = buffReader.readLine();
				}
				try {
					responseJSON = new JSONObject(builder.toString());
					LogUtil.iT("doHttpPostReturnJsonObject.responseJSON",
							responseJSON.toString());
					return responseJSON;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the return inside the try as well, closing the readers and then shutting
			// down the client.
			try {
				if (inStreamReader != null) {
					inStreamReader.close();
				}
				if (buffReader != null) {
					buffReader.close();
				}
				inStreamReader = null;
				buffReader = null;
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				inStreamReader = null;
				buffReader = null;
			}
		}
		return null;
	}

	/**
	 * 执行http post,返回状态码
	 * 
	 * @param context
	 * @param server_url
	 * @param data
	 * @return
	 */
	public static int doHttpPostReturnStatus(Context context,
			String server_url, String data) {
		// Writes data unchanged as a JSON-typed body and returns 0 for HTTP 200 and -1 for any
		// other status. data must be non-null, because OutputStreamWriter.write(null) throws a
		// NullPointerException that the catch blocks do not handle.
		URL url = null;
		HttpURLConnection uRLConnection = null;
		OutputStreamWriter outputStreamWriter = null;
		try {
			if (!isUrlCorrect(server_url)) {
				return -1;
			}
			url = new URL(server_url);
			uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			// OutputStreamWriter without a charset encodes with the platform default, while the
			// Content-Type header declares UTF-8.
			outputStreamWriter = new OutputStreamWriter(
					uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			// The status is requested twice, for the log and for the check. The second call
			// returns the code already received instead of sending the request again.
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
				uRLConnection.disconnect();
				return 0;
			} else {
				uRLConnection.disconnect();
				return -1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/***
	 * 执行http post
	 * 
	 * @param context
	 * @param server_url
	 * @param data
	 * @param Content_Type
	 *            post数据主题文件格式
	 * @return
	 */
	public static int doHttpPostReturnStatus(Context context,
			String server_url, String data, String Content_Type) {
		URL url = null;
		HttpURLConnection uRLConnection = null;
		OutputStreamWriter outputStreamWriter = null;
		try {
			if (!isUrlCorrect(server_url)) {
				return -1;
			}
			url = new URL(server_url);
			uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection, Content_Type);
			outputStreamWriter = new OutputStreamWriter(
					uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("data", data);
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
				uRLConnection.disconnect();
				return 0;
			} else {
				uRLConnection.disconnect();
				return -1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/***
	 * 执行http post
	 * 
	 * @param context
	 * @param server_url
	 * @param data
	 * @return
	 */
	public static JSONObject doHttpPostReturnJsonObjects(Context context,
			String server_url, String data) {
		// A null or non-http URL returns null. A non-200 status or bad JSON returns an object with
		// resultCode -1, and an IO error returns null.
		if (!isUrlCorrect(server_url)) {
			return null;
		}
		URL url = null;
		HttpURLConnection uRLConnection = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inStreamReader = null;
		JSONObject responseJSON = null;
		BufferedReader buffReader = null;
		String line = null;
		// Created only on the 200 branch, so it stays null for other statuses.
		StringBuilder builder = null;
		try {
			url = new URL(server_url);
			uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			outputStreamWriter = new OutputStreamWriter(
					uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
				inStreamReader = new InputStreamReader(
						uRLConnection.getInputStream());
				builder = new StringBuilder();
				buffReader = new BufferedReader(inStreamReader, 2048 * 1);
				line = buffReader.readLine();
				while (line != null) {
					builder.append(line);
					line = buffReader.readLine();
				}
				try {
					responseJSON = new JSONObject(builder.toString());
					LogUtil.iT("responseJSON", responseJSON.toString());
					// Disconnects only after a successful parse. The finally block disconnects
					// again on every path, so all outcomes release the connection.
					uRLConnection.disconnect();

				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable 200 bodies become an object with resultCode -1 and a parse-error
					// errormsg instead of null, so callers can tell them apart from IO failures,
					// which return null.
					try {
						responseJSON = new JSONObject();
						responseJSON.put("resultCode", -1);
						responseJSON.put("errormsg", "数据解析异常");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				// Any status other than 200 yields the same resultCode -1 shape, with a
				// server-error errormsg.
				try {
					responseJSON = new JSONObject();
					responseJSON.put("resultCode", -1);
					responseJSON.put("errormsg", "服务器异常");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returned from inside the try block, so the finally block below still closes the
			// readers and disconnects before the caller receives it.
			return responseJSON;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The input reader is closed twice and nulled twice. Closing an already closed reader
			// has no further effect.
			try {
				if (inStreamReader != null) {
					inStreamReader.close();
				}
				if (buffReader != null) {
					buffReader.close();
				}
				if (inStreamReader != null) {
					inStreamReader.close();
				}
				inStreamReader = null;
				buffReader = null;
				inStreamReader = null;
				if (uRLConnection != null) {
					uRLConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				inStreamReader = null;
				buffReader = null;
				inStreamReader = null;
			}
		}
		return null;
	}

	/***
	 * 执行http post,JSON 数据请求
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context,
			RequestBean data) {
		// data must be non-null, because getApiUrl is called on it before any check. A URL without
		// an http prefix returns null.
		if (!isUrlCorrect(data.getApiUrl())) {
			return null;
		}
		URL url = null;
		HttpURLConnection uRLConnection = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inStreamReader = null;
		JSONObject responseJSON = null;
		BufferedReader buffReader = null;
		String line = null;
		StringBuilder builder = null;
		try {
			builder = new StringBuilder();
			url = new URL(data.getApiUrl());
			uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			outputStreamWriter = new OutputStreamWriter(
					uRLConnection.getOutputStream());
			// toJson is called once for the log and once for the body, so both are expected to
			// give the same text.
			LogUtil.iT("请求data", data.toJson());
			outputStreamWriter.write(data.toJson());
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
				inStreamReader = new InputStreamReader(
						uRLConnection.getInputStream());
				buffReader = new BufferedReader(inStreamReader, 2048 * 1);
				line = buffReader.readLine();
				while (line != null) {
					builder.append(line);
					line = buffReader.readLine();
				}
				// A JSONException here, or from the put calls below, is handled by the catch that
				// builds the resultCode -1 parse-error object. Only a malformed URL or an IO error
				// returns null.
				responseJSON = new JSONObject(builder.toString());
				LogUtil.iT("responseJSON", responseJSON.toString());
			} else {
				responseJSON = new JSONObject();
				responseJSON.put("resultCode", -1);
				responseJSON.put("errormsg", "服务器异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				responseJSON = new JSONObject();
				responseJSON.put("resultCode", -1);
				responseJSON.put("errormsg", "数据解析异常");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects on every path, including the early null returns from the catch blocks.
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
		}
		return responseJSON;
	}

	private static boolean isUrlCorrect(String url) {
		if (url == null || !url.startsWith("http")) {
			return false;
		}
		return true;
	}
}
