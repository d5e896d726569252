package com.lanratra.sdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

	public static final String GBK = "GBK";
	public static final String UTF_8 = "UTF-8";

	public static final String ISO_8859_1 = "ISO-8859-1";

	public static final String GET = "GET";
	public static final String POST = "POST";

	public static final int HTTP_SUCCESS = 200;
	public static final int HTTP_NOT_FOUND = 404;

	public static final int HTTP_REDIRECT = 302;

	public static final int LOG_NONE = 0;
	public static final int LOG_REQUEST = 1;
	public static final int LOG_RESPONSE = 2;
	public static final int LOG_HEADER = 3;
	public static final int LOG_ALL = 4;

	public static final int PROGRESS_0_01 = 1;
	public static final int PROGRESS_0_1 = 10;
	public static final int PROGRESS_1 = 100;

	/**
	 * Levels are cumulative because every check uses >=. LOG_HEADER also prints request and
	 * response, and LOG_ALL prints nothing more than LOG_HEADER here.
	 */
	public static int LOG = LOG_NONE;// 打印log
	public static double PROGRESS = PROGRESS_1;// 进度条精度（1百分点/0.1百分点/0.01百分点）
	/**
	 * -1 logs the whole body. A value n of 0 or more logs the first n characters plus "...". The
	 * returned string is never cut.
	 */
	public static int MAX_RESPONSE = -1;// 打印log中，响应数据达到MAX_RESPONSE时，截断不再打印
	public static final int TIMEOUT = 5000;// 默认超时5秒

	public static boolean KEEP_SESSION = false;// 请求时是否保持Session
	/**
	 * A single cookie value is shared by every thread. While KEEP_SESSION is on, it is sent only
	 * to SESSIONHOST, the host that set it.
	 */
	private static String SESSIONID = "";
	private static String SESSIONHOST = "";

	public static String PROXY_IP = "";// 代理IP地址
	public static int PROXY_PORT = 0;// 代理端口号

	public enum BodyType {
		KeyValue, String
	}

	public enum MethodType {
		GET, POST
	}

	public interface OnProgressListener {

		/**
		 * 进度更新method
		 *
		 * @param progress
		 *            进度
		 */
		public void onProgress(double progress);
	}

	static {
		// 允许HttpURLConnection设置受限的请求头
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	private static void LOG(String msg) {
		System.out.println(msg);
	}

	/**
	 * doGet方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @return 返回内容
	 */
	public static String doGet(String url) {
		return doHTTPRequest(MethodType.GET, url, null, null, null, null, UTF_8, TIMEOUT);
	}

	/**
	 * doGet方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param code
	 *            获取响应内容编码
	 * @return 返回内容
	 */
	public static String doGet(String url, String code) {
		return doHTTPRequest(MethodType.GET, url, null, null, null, null, code, TIMEOUT);
	}

	/**
	 * doGet方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @return 返回内容
	 */
	public static String doGet(String url, Map<String, String> params) {
		return doHTTPRequest(MethodType.GET, url, params, null, null, null, UTF_8, TIMEOUT);
	}

	/**
	 * doGet方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param code
	 *            获取响应内容编码
	 * @return 返回内容
	 */
	public static String doGet(String url, Map<String, String> params, String code) {
		return doHTTPRequest(MethodType.GET, url, params, null, null, null, code, TIMEOUT);
	}

	/**
	 * doGet方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param code
	 *            获取响应内容编码
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @return 返回内容
	 */
	public static String doGet(String url, Map<String, String> params, Map<String, String> headers, String code,
			int timeout) {
		return doHTTPRequest(MethodType.GET, url, params, headers, null, null, code, timeout);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params) {
		return doHTTPRequest(MethodType.POST, url, params, null, null, BodyType.KeyValue, UTF_8, TIMEOUT);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param bodyType
	 *            请求体的类型
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params, BodyType bodyType) {
		return doHTTPRequest(MethodType.POST, url, params, null, null, bodyType, UTF_8, TIMEOUT);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param code
	 *            获取响应内容编码
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params, String code) {
		return doHTTPRequest(MethodType.POST, url, params, null, null, BodyType.KeyValue, code, TIMEOUT);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param bodyType
	 *            请求体的类型
	 * @param code
	 *            获取响应内容编码
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params, BodyType bodyType, String code) {
		return doHTTPRequest(MethodType.POST, url, params, null, null, bodyType, code, TIMEOUT);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param bodyType
	 *            请求体的类型
	 * @param code
	 *            获取响应内容编码
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params, Map<String, String> headers, BodyType bodyType,
			String code, int timeout) {
		return doHTTPRequest(MethodType.POST, url, params, headers, null, bodyType, code, timeout);
	}

	/**
	 * doPost方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param code
	 *            获取响应内容编码
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @return 返回内容
	 */
	public static String doPost(String url, Map<String, String> params, Map<String, String> headers, String body,
			BodyType bodyType, String code, int timeout) {
		return doHTTPRequest(MethodType.POST, url, params, headers, body, bodyType, code, timeout);
	}

	/**
	 * doGet方式请求文件。
	 *
	 * @param url
	 *            请求地址
	 * @param file
	 *            保存文件
	 * @return 返回内容
	 */
	public static String doDownload(String url, File file) {
		return doHTTPDownload(MethodType.GET, url, null, null, null, null, null, TIMEOUT, file, null);
	}

	/**
	 * doGet方式请求文件。
	 *
	 * @param url
	 *            请求地址
	 * @param file
	 *            保存文件
	 * @param listener
	 *            进度信息监听事件
	 * @return 返回内容
	 */
	public static String doDownload(String url, File file, OnProgressListener listener) {
		return doHTTPDownload(MethodType.GET, url, null, null, null, null, null, TIMEOUT, file, listener);
	}

	/**
	 * doDownload方式请求文件。
	 *
	 * @param method
	 *            请求方式(GET/POST)
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @param file
	 *            保存文件
	 * @param listener
	 *            可请求进度信息监听事件
	 * @return 返回内容
	 */
	public static String doDownload(MethodType method, String url, Map<String, String> params,
			Map<String, String> headers, String body, BodyType bodyType, int timeout, File file,
			OnProgressListener listener) {
		return doHTTPDownload(method, url, params, headers, body, bodyType, null, timeout, file, listener);
	}

	/**
	 * doHttps的GET方式请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回内容
	 */
	public static String doHttpsGet(String url) {
		return doHttps(MethodType.GET, url, null, null, null, null, UTF_8, TIMEOUT, null, null);
	}

	/**
	 * doHttps的POST方式请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回内容
	 */
	public static String doHttpsPost(String url, String body, BodyType bodyType) {
		return doHttpsPost(url, null, null, body, bodyType);
	}

	/**
	 * doHttps的POST方式请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回内容
	 */
	public static String doHttpsPost(String url, Map<String, String> params, Map<String, String> headers, String body,
			BodyType bodyType) {
		return doHttps(MethodType.POST, url, params, headers, body, bodyType, UTF_8, TIMEOUT, null, null);
	}

	/**
	 * doHttps方式发送https请求。
	 *
	 * @param method
	 *            请求方式(GET/POST)
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @param file
	 *            保存文件
	 * @param listener
	 *            可请求进度信息监听事件
	 * @return 返回内容
	 */
	public static String doHttps(MethodType method, String url, Map<String, String> params, Map<String, String> headers,
			String body, BodyType bodyType, String code, int timeout, File file, OnProgressListener listener) {
		// This is the only path with isHttps true. There an https URL connects directly and
		// ignores PROXY_IP.
		return doRequest(method, url, params, headers, body, bodyType, code, timeout, file, listener, true);
	}

	/**
	 * doHTTPRequest方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param code
	 *            获取响应内容编码
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @return 返回内容
	 */
	private static String doHTTPRequest(MethodType method, String url, Map<String, String> params,
			Map<String, String> headers, String body, BodyType bodyType, String code, int timeout) {
		return doRequest(method, url, params, headers, body, bodyType, code, timeout, null, null, false);
	}

	/**
	 * doHTTPDownload方式请求文件。
	 *
	 * @param method
	 *            请求方式(GET/POST)
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @param file
	 *            保存文件
	 * @param listener
	 *            可请求进度信息监听事件
	 * @return 返回内容
	 */
	private static String doHTTPDownload(MethodType method, String url, Map<String, String> params,
			Map<String, String> headers, String body, BodyType bodyType, String code, int timeout, File file,
			OnProgressListener listener) {
		return doRequest(method, url, params, headers, body, bodyType, code, timeout, file, listener, false);
	}

	/**
	 * doHTTPRequest方式发送http请求。
	 *
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头部
	 * @param body
	 *            请求体
	 * @param bodyType
	 *            请求体的类型
	 * @param code
	 *            获取响应内容编码
	 * @param timeout
	 *            超时时间（单位毫秒）
	 * @return 返回内容
	 */
	private static String doRequest(MethodType method, String url, Map<String, String> params,
			Map<String, String> headers, String body, BodyType bodyType, String code, int timeout, File file,
			OnProgressListener listener, boolean isHttps) {
		Map<String, String> requestParam = null;
		StringBuilder requestInfo = new StringBuilder();
		StringBuilder responseInfo = new StringBuilder();
		StringBuilder paramsBuilder = new StringBuilder();
		StringBuilder finalParam = new StringBuilder();

		requestInfo.append("|========||========||========||========||========||========||========||========|")
				.append("\n");
		requestInfo.append("request | " + method.name());

		if (bodyType != null) {
			requestInfo.append(" | BodyType=" + bodyType.name());
		}

		requestInfo.append(" | Params={");

		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		URL reqUrl = null;
		HttpURLConnection conn = null;

		try {
			// Query pairs already in the URL are split on "&", sorted as whole "name=value"
			// strings and their values decoded and encoded once, so "%20" is sent as "+". A pair
			// without "=", such as "a", is a name with an empty value.
			if (url.indexOf("?") > -1) {
				requestParam = new HashMap<String, String>();
				int start = url.indexOf("?") + 1;
				int end = url.length();
				String param = url.substring(start, end);
				String[] paramArr = param.split("&");
				// Because sorting works on whole strings, "b=1&a=2" becomes "a=2&b=1". For a
				// duplicate name the map keeps the last value, while finalParam keeps both.
				Arrays.sort(paramArr);
				if (paramArr != null && paramArr.length > 0) {
					for (String nv : paramArr) {
						if (nv == null || "".equals(nv)) {
							continue;
						}
						int eq = nv.indexOf("=");
						String name = eq > -1 ? nv.substring(0, eq) : nv;
						String value = eq > -1 ? URLDecoder.decode(nv.substring(eq + 1), UTF_8) : "";
						requestParam.put(name, value);
						finalParam.append(name).append("=");
						finalParam.append(URLEncoder.encode(value, UTF_8)).append("&");
						requestInfo.append(name + "=" + value + "; ");
					}
					// 地址以"?"结尾时没有参数
					if (finalParam.length() > 0 && "&".equals(finalParam.substring(finalParam.length() - 1))) {
						finalParam.deleteCharAt(finalParam.length() - 1);
					}
					if ("; ".equals(requestInfo.substring(requestInfo.length() - 2))) {
						requestInfo.delete(requestInfo.length() - 2, requestInfo.length());
					}
					requestInfo.append("}").append("\n");
				}
			}

			if (params != null && !params.isEmpty()) {
				// Params are sorted by key, so {b=2, a=1} always gives "a=1&b=2". A null value is
				// sent as the text "null", and newlines are stripped from values.
				TreeMap<String, String> tree = new TreeMap<String, String>(comparator);
				tree.putAll(params);
				for (Map.Entry<String, String> entry : tree.entrySet()) {
					String name = entry.getKey();
					// 去除换行符
					String value = String.valueOf(entry.getValue()).replaceAll("\n", "");

					paramsBuilder.append(name).append("=");
					paramsBuilder.append(URLEncoder.encode(value, UTF_8)).append("&");

					// If the URL query already closed the Params brace, it is reopened so both
					// sets are logged inside one brace.
					if (requestInfo.lastIndexOf("}\n") == requestInfo.length() - 2) {
						requestInfo.delete(requestInfo.length() - 2, requestInfo.length());
						requestInfo.append("; ");
					}
					requestInfo.append(name + "=" + value + "; ");
				}
				if ("&".equals(paramsBuilder.substring(paramsBuilder.length() - 1))) {
					paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
				}
				if ("; ".equals(requestInfo.substring(requestInfo.length() - 2))) {
					requestInfo.delete(requestInfo.length() - 2, requestInfo.length());
				}
			}
			requestInfo.append("}").append("\n");

			String reqBody;
			if (MethodType.POST == method) {// POST方式请求
				reqUrl = new URL(url);
				// Any bodyType other than KeyValue, null included, sends body as given. In that
				// case params are not sent at all, and a POST URL is always used unchanged.
				if (BodyType.KeyValue == bodyType) {
					reqBody = paramsBuilder.toString();
				} else {
					reqBody = body;
				}

			} else {
				reqBody = "";
				if (-1 == url.indexOf("?") && null != paramsBuilder
						&& !"".equals(paramsBuilder.toString())) {// 地址重新拼装
					reqUrl = new URL(url + "?" + paramsBuilder.toString());
				} else if (-1 < url.indexOf("?") && null != paramsBuilder
						&& !"".equals(paramsBuilder.toString())) {
					String requestTemp = "";
					if (null != requestParam && !requestParam.isEmpty()) {
						requestTemp = finalParam.toString();
						if (requestParam.size() > 0) {
							requestTemp = requestTemp + "&";
						}
					}
					reqUrl = new URL(url.substring(0, url.indexOf("?")) + "?" + requestTemp + paramsBuilder.toString());
				} else {
					// Without params, the URL is used as given, so its query is neither sorted nor
					// re-encoded.
					reqUrl = new URL(url);
				}
			}

			requestInfo.append(reqUrl.toString()).append("\n");
			if (reqBody != null && !"".equals(reqBody)) {
				requestInfo.append("body:" + reqBody).append("\n");
			}

			// 根据请求方式建立连接
			if (isHttps && "https".equals(reqUrl.getProtocol().toLowerCase(Locale.getDefault()))) {
				conn = (HttpsURLConnection) reqUrl.openConnection();
			} else {
				// The proxy is used only when both PROXY_IP is non-empty and PROXY_PORT > 0.
				if (null != PROXY_IP && !"".equals(PROXY_IP) && PROXY_PORT > 0) {
					conn = (HttpURLConnection) reqUrl
							.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_IP, PROXY_PORT)));
				} else {
					conn = (HttpURLConnection) reqUrl.openConnection();
				}
			}
			conn.setRequestMethod(method.name());
			// The timeout bounds connecting and each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Only 302 is followed, further down. Other 3xx statuses fall into the last branch and
			// return null.
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);

			// 启用gzip或deflate压缩
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

			// 设置session
			if (KEEP_SESSION && null != SESSIONID && !"".equals(SESSIONID) && reqUrl.getHost().equalsIgnoreCase(SESSIONHOST)) {
				conn.setRequestProperty("Cookie", SESSIONID);
			}

			// 设置header
			if (null != headers && !headers.isEmpty()) {
				// Caller headers are set after Accept-Encoding and Cookie, so a header with the
				// same name replaces those. Content-Type and Content-Length set below for POST
				// replace a caller's value in turn.
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					String name = entry.getKey();
					String value = entry.getValue();
					if (value != null) {
						// 去除换行符
						conn.setRequestProperty(name, value.replaceAll("\n", ""));
					}
				}
			}

			byte[] data = null;
			// A POST with an empty or null body sends no body and no content headers.
			if (MethodType.POST == method && null != reqBody && !"".equals(reqBody)) {
				conn.setDoOutput(true);
				// The length counts UTF-8 bytes, not characters: "中" adds 3.
				data = reqBody.getBytes(UTF_8);
				// Form content type is sent even for BodyType.String bodies.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Content-Length is a restricted header for HttpURLConnection. It is sent only
				// because the static initializer enables allowRestrictedHeaders before this class
				// first opens a connection.
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			}

			// 打印请求header
			if (LOG >= LOG_HEADER) {
				requestInfo.append("\n").append("request header:[").append("\n");
				Map<String, List<String>> headerFields = conn.getRequestProperties();
				if (headerFields != null && !headerFields.isEmpty()) {
					TreeMap<String, List<String>> tree = new TreeMap<String, List<String>>(comparator);
					tree.putAll(headerFields);
					for (Map.Entry<String, List<String>> entry : tree.entrySet()) {
						String name = entry.getKey();
						List<String> value = entry.getValue();
						requestInfo.append("    ").append((name == null ? "" : name + ": ") + value.get(0))
								.append("\n");
					}
				}
				requestInfo.append("]").append("\n");
			}
			if (LOG >= LOG_REQUEST) {
				LOG(requestInfo.append((LOG == LOG_REQUEST) ? "\n" : "").toString());
			}

			// 写入数据
			if (MethodType.POST == method && null != data) {
				// getOutputStream starts the request, so every setRequestProperty call must come
				// before it.
				out = new BufferedOutputStream(conn.getOutputStream());
				out.write(data);
				out.flush();
			}

			if (LOG >= LOG_HEADER) {
				responseInfo.append("response header:[").append("\n");
				// getHeaderFields waits for the response, so it must follow writing the body. The
				// status line has a null key, which the comparator puts first and which prints
				// without a name.
				Map<String, List<String>> headerFields = conn.getHeaderFields();
				if (headerFields != null && !headerFields.isEmpty()) {
					TreeMap<String, List<String>> tree = new TreeMap<String, List<String>>(comparator);
					tree.putAll(headerFields);
					for (Map.Entry<String, List<String>> entry : tree.entrySet()) {
						String name = entry.getKey();
						List<String> value = entry.getValue();
						responseInfo.append("    ").append((name == null ? "" : name + ": ")
								+ (value == null ? "" : new String(value.get(0).getBytes(ISO_8859_1)))).append("\n");
					}
				}
				responseInfo.append("]\n");
			}

			// 获取Session
			if (KEEP_SESSION) {
				// The cookie is captured for every status, including a 302, so the redirected
				// request already carries it. Only the name=value part is kept: "JSESSIONID=abc;
				// Path=/" becomes "JSESSIONID=abc".
				String session = conn.getHeaderField("Set-Cookie");
				if (null != session && !"".equals(session)) {
					SESSIONID = session.split(";")[0];
					SESSIONHOST = reqUrl.getHost();
				}
			}

			// 获取响应信息
			if (HTTP_SUCCESS == conn.getResponseCode()) {
				if (LOG >= LOG_RESPONSE) {
					responseInfo.append(HTTP_SUCCESS + " " + new String(conn.getResponseMessage().getBytes(ISO_8859_1)))
							.append("\n");
				}

				// Only a 200 body is decompressed. Accept-Encoding above asks for gzip or deflate,
				// so decoding is done here by hand.
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
				} else if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new BufferedInputStream(new InflaterInputStream(conn.getInputStream()));
				} else {
					in = new BufferedInputStream(conn.getInputStream());
				}

			} else if (HTTP_NOT_FOUND == conn.getResponseCode()) {
				// 404
				if (LOG >= LOG_RESPONSE) {
					responseInfo.append(HTTP_NOT_FOUND + " " + new String(conn.getResponseMessage().getBytes(ISO_8859_1)))
							.append("\n");
				}

				in = new BufferedInputStream(conn.getErrorStream());
			} else if (HTTP_REDIRECT == conn.getResponseCode()) {
				// HTTP重定向，请求Location地址
				if (LOG >= LOG_RESPONSE) {
					responseInfo.append(HTTP_REDIRECT + " " + new String(conn.getResponseMessage().getBytes(ISO_8859_1)))
							.append("\n");
				}

				String location = conn.getHeaderField("Location");
				if (LOG >= LOG_RESPONSE) {
					responseInfo.append("Location: " + location).append("\n");
					LOG(responseInfo.toString());
				}

				// The redirect is followed by a recursive call on the raw Location value, reusing
				// method and bodyType, and headers and body only on the same host, with requestParam
				// (the first URL's own query pairs) in place of the caller's params, so for GET those
				// pairs are appended to Location. A relative Location makes new URL throw
				// MalformedURLException, and the call then returns null. This call's finally block
				// runs only after the nested request has returned.
				boolean sameHost = reqUrl.getHost().equalsIgnoreCase(new URL(location).getHost());
				return doRequest(method, location, requestParam, sameHost ? headers : null, sameHost ? body : null, bodyType, code, timeout, file, listener,
						isHttps);

			} else {
				// other
				if (LOG >= LOG_RESPONSE) {
					responseInfo.append(conn.getResponseCode() + " " + new String(conn.getResponseMessage().getBytes(ISO_8859_1)))
							.append("\n");
				}
			}

			// 其他状态码不读取响应内容
			if (null != in) {
				// 响应结果信息，循环读取
				byte[] buffer = new byte[1024];
				int readBytes = -1;
				// 下载：200的响应内容写入文件，按PROGRESS精度回调进度，返回文件路径
				if (null != file && HTTP_SUCCESS == conn.getResponseCode()) {
					fos = new FileOutputStream(file);
					long total = conn.getContentLengthLong();
					long done = 0;
					double last = -1;
					while ((readBytes = in.read(buffer)) != -1) {
						fos.write(buffer, 0, readBytes);
						done += readBytes;
						double progress = Math.floor(done * 10000.0 / total / PROGRESS) * PROGRESS / 100;
						if (null != listener && total > 0 && progress > last) {
							listener.onProgress(progress);
							last = progress;
						}
					}
					fos.flush();
					return file.getAbsolutePath();
				}
				baos = new ByteArrayOutputStream();
				while ((readBytes = in.read(buffer)) != -1) {// 读字节
					baos.write(buffer, 0, readBytes);// 写字节
				}

				// 获取响应内容编码
				String cType = conn.getContentType();
				// A charset in Content-Type overrides code: "text/html; charset=GBK" gives "GBK".
				// If several appear, the last wins.
				if (null != cType && !"".equals(cType) && cType.contains("charset")) {
					String[] cTypeArr = cType.split(";");
					if (null != cTypeArr && cTypeArr.length > 0) {
						String cCode = code;
						for (String c : cTypeArr) {
							if (null != c && c.contains("charset")) {
								cCode = c.substring(c.indexOf("=") + 1, c.length());
								if (LOG >= LOG_RESPONSE) {
									// This drops the status line's trailing newline so the charset
									// note stays on that line.
									responseInfo.deleteCharAt(responseInfo.length() - 1);
									responseInfo.append(" | Use Content Charset: " + cCode).append("\n");
								}
							}
						}
						code = cCode;
					}
				}
				// An unknown charset name throws UnsupportedEncodingException, and the request
				// then returns null.
				String resInfo = baos.toString(null == code ? UTF_8 : code); // 如果缺省了字符编码会出现乱码

				if (HTTP_SUCCESS == conn.getResponseCode()) {
					if (LOG >= LOG_RESPONSE) {
						if (-1 < MAX_RESPONSE && resInfo.length() > MAX_RESPONSE) {
							responseInfo.append("\n").append(resInfo.substring(0, MAX_RESPONSE) + "...").append("\n");
						} else {
							responseInfo.append("\n").append(resInfo).append("\n");
						}
						LOG(responseInfo.toString());
					}
					// Only a 200 returns the body. A 404 body is only logged.
					return resInfo;
				}

				// 404时只记录响应内容，返回null
				if (LOG >= LOG_RESPONSE) {
					if (-1 < MAX_RESPONSE && resInfo.length() > MAX_RESPONSE) {
						responseInfo.append("\n").append(resInfo.substring(0, MAX_RESPONSE) + "...").append("\n");
					} else {
						responseInfo.append("\n").append(resInfo).append("\n");
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected before the streams are closed. Close errors are only
			// printed.
			if (null != conn) {
				conn.disconnect();
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is reached for 404, other statuses and caught IOExceptions. All of them return
		// null.
		if (LOG >= LOG_RESPONSE) {
			LOG(responseInfo.toString());
		}
		return null;
	}

	/**
	 * Null sorts before any string; otherwise it uses case-sensitive natural order, so "Z" comes
	 * before "a". The null case is needed for the status-line key in header maps.
	 */
	private static Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null && o2 != null) {
				return -1;
			}
			if (o1 != null && o2 == null) {
				return 1;
			}
			return o1.compareTo(o2);
		}

	};

}
