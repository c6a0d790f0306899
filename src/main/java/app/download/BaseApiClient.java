/*
 * Base for Android HTTP clients that call a JSON web API under a partial wake lock. Subclasses
 * implement requestWithPath and requestWithBody, reached through get2 and post, using the
 * protected helpers: acquireConnection counts holders, creates the shared wake lock for the first,
 * and opens a connection with a resource-chosen URL and timeouts; executeGetRequest or executePost
 * add timestamp, cookie and appliance headers, send, and pass to getResult, which stores a new
 * access-token cookie on status 200 and otherwise throws ApiException with the parsed error. Each
 * acquireConnection needs a matching releaseWakeLock, or the count never reaches zero and the lock
 * stays held.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.zennolor.GRS830.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import app.api.ApiException;
import app.exception.DateUtil;
import app.exception.ScheduleException;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;
import rulo.state.RuloState;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiClient {


	private static final String LOG_TAG = "f";
	/**
	 * Set only on the instance whose acquireConnection created the shared lock; releaseWakeLock
	 * works on sharedWakeLock, not on this field.
	 */
	protected PowerManager.WakeLock wakeLock;
	/** The wake lock shared by every client instance, guarded by lock like wakeLockCount. */
	private static PowerManager.WakeLock sharedWakeLock;
	private static final Object lock = new Object();
	/**
	 * Open acquireConnection calls not yet matched by releaseWakeLock; read and changed only while
	 * holding lock. A new wake lock is made when it rises to 1 and released when it falls to 0.
	 */
	private static Integer wakeLockCount = 0;// WakeLockの数
	/*
	 * ***************************************************************
	 * public
	 * *************************************************************
	 */

	public static BaseApiClient createPrimary() {
		return StreamLoader.getInstance();
	}

	public static BaseApiClient createSecondary() {
		return FileLoader.getInstance();
	}

	public static BaseApiClient createWithTimeout(int connectTimeoutMillis,
			long readTimeoutMillis) {
		return TimeoutApiClient.getInstance(connectTimeoutMillis,
				readTimeoutMillis);
	}

	public ApiResponse get2(Context context, String uri) {
		return requestWithPath(context, uri);
	}

	public ApiResponse post(Context context, String uri, String body) {

		return requestWithBody(context, uri, body);
	}

	/*
	 * ******************************************************************
	 * protected
	 * **********************************************************
	 */

	protected abstract ApiResponse requestWithPath(Context context, String uri);

	protected abstract ApiResponse requestWithBody(Context context,
			String uri, String requestBody);

	/**
	 * WakeLockを取得し、Connectionを取得する
	 * 
	 * @param context
	 * @param strWebApi
	 * @return
	 */
	protected final HttpURLConnection acquireConnection(Context context,
			String strWebApi) {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "init START");
		// Holding lock over the increment and creation keeps two first callers from each making a
		// wake lock; openConnection also runs inside it, so connections are set up one at a time
		// across all clients.
		synchronized (lock) {
			AppLogger.logVerbose(strTag, " [a] iWakeLockCount : "
					+ wakeLockCount);
			try {
				// WakeLock取得
				wakeLockCount += 1;
				// For example three overlapping calls give counts 1, 2 and 3 and share one lock;
				// after the count has gone back to 0 the next call replaces sharedWakeLock with a
				// fresh one.
				if (wakeLockCount <= 1) {
					final PowerManager powerManager = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					sharedWakeLock = powerManager.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK,
							"rulob2b:PushSetting");
					sharedWakeLock.acquire();
					wakeLock = sharedWakeLock;
				}
				AppLogger.logVerbose(strTag, "init END");
				// Connection取得
				return openConnection(context, strWebApi);
			} catch (final Exception e) {
				// Any failure, including a ScheduleException from openConnection, is rewrapped
				// with only its message, and the counter stays incremented, so the caller still
				// owes a releaseWakeLock.
				AppLogger.logError(LOG_TAG, e);
				throw new ScheduleException(e.getMessage());
			}
		}
	}

	/**
	 * ネットワーク接続確認を行う.
	 * 
	 * @param context
	 *            コンテキストオブジェクトを設定
	 * @return 端末のネットワーク接続状態
	 */
	protected boolean isNetworkAvailable(final Context context) {
		// True only for an active network of type Wi-Fi, mobile or WiMAX; no active network, or
		// any other type such as Ethernet, gives false.
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "isConnection START");
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if ((info.getType() == ConnectivityManager.TYPE_WIFI)
					|| (info.getType() == ConnectivityManager.TYPE_MOBILE)
					|| (info.getType() == ConnectivityManager.TYPE_WIMAX)) {
				AppLogger.logVerbose(strTag, "isConnection END TRUE");
				return true;
			}
		}
		AppLogger.logVerbose(strTag, "isConnection END FALSE");
		return false;
	}

	/**
	 * @param context
	 * @param strWebApiName
	 * @return connection
	 */
	protected HttpURLConnection openConnection(Context context,
			String strWebApiName) {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "HttpURLConnection START");
		HttpURLConnection connection = null;
		try {

			URL url = null;
			// Anything starting with "http", https included, is taken as a full URL; otherwise
			// strWebApiName is a path appended to a base URL chosen below.
			if (strWebApiName.startsWith("http")) {
				url = new URL(strWebApiName);
			} else {
				/*
				 * 接続先の判定 バージョン名の末尾の文字で接続先を切り替える.
				 */
				final String strVerText = AppUtils
						.getAppVersionName(context);
				// The last letter of the version name picks the base URL resource, e.g. a version
				// name ending in D uses setting_web_api_url_dev, so the request goes to that base
				// plus strWebApiName.
				if (strVerText.endsWith("D")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_dev)
									+ strWebApiName);
				} else if (strVerText.endsWith("S")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_ev)
									+ strWebApiName);
				} else if (strVerText.endsWith("R")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_dev_reserve)
									+ strWebApiName);
				} else if (strVerText.endsWith("Y")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_y)
									+ strWebApiName);
				} else if (strVerText.endsWith("T")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_t)
									+ strWebApiName);
				} else if (strVerText.endsWith("N")) {

					url = new URL(
							context.getString(R.string.setting_web_api_url_n)
									+ strWebApiName);
				} else {

					// Every version name not ending in D, S, R, Y, T or N, including one without a
					// letter suffix, falls back to setting_web_api_url_p.
					url = new URL(
							context.getString(R.string.setting_web_api_url_p)
									+ strWebApiName);
				}
			}

			// This only creates the connection object; nothing is sent until connect,
			// getOutputStream or getResponseCode.
			connection = (HttpURLConnection) url.openConnection();

			// リアルタイムマップのgetの場合、タイムアウト値をリアルタイムマップ取得向けに変更する
			int intConnectTimeout = 0;
			int intReadTimeOut = 0;
			final URL url2 = connection.getURL();
			// A substring match on the full URL against the realtime-map API name gives both
			// timeouts the html_evvimex_timeout value; all other URLs use separate connect and
			// read timeouts. setRequestHeaders repeats the same test to ask for gzip.
			if (url2.toString().contains(
					context.getString(R.string.api_rulo_realtime_map)) == true) {
				intConnectTimeout = context.getResources().getInteger(
						R.integer.html_evvimex_timeout);
				intReadTimeOut = context.getResources().getInteger(
						R.integer.html_evvimex_timeout);
			} else {
				intConnectTimeout = context.getResources().getInteger(
						R.integer.html_connection_timeout);
				intReadTimeOut = context.getResources().getInteger(
						R.integer.html_read_timeout);
			}
			connection.setConnectTimeout(intConnectTimeout);
			connection.setReadTimeout(intReadTimeOut);

		} catch (final IOException e) {
			// Only IOException, including a malformed URL, is wrapped here with its cause; runtime
			// errors from resource lookups pass through.
			AppLogger.logError(LOG_TAG, e);
			throw new ScheduleException(e.getMessage(), e);
		}
		AppLogger.logVerbose(strTag, "HttpURLConnection END");
		return connection;
	}

	/**
	 * executeGetRequest
	 * 
	 * @param context
	 * @param connection
	 * @return ApiResponse
	 */
	protected ApiResponse executeGetRequest(Context context,
			HttpURLConnection connection) {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "executeGetRequest START");
		final String webAPI_URL = connection.getURL().toString();
		AppLogger.logInfo(strTag, "webAPI_URL = : " + webAPI_URL);

		// Headers must be set before connect, since they can't change once the request is sent;
		// the Timestamp is formatted by DateUtil at the moment of the call.
		try {
			// リクエストヘッダ
			connection.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");

			// タイムスタンプ
			final String dateTime = DateUtil.formatApiDateTime(context,
					new Date());
			connection.setRequestProperty("Timestamp", dateTime);
			
			//ヘッダ設定
			setRequestHeaders(context, connection);
			
			// リクエストメソッド
			connection.setRequestMethod("GET");

			connection.connect();

			// getResult returns only for status 200; any other status ends this method with its
			// exception.
			final ApiResponse response = getResult(context, connection);
			connection.disconnect();

			AppLogger.logVerbose(strTag, "executeGetRequest END " + response);
			return response;
		}
		catch (final ApiException sce) {
			// ApiException and ScheduleException are rethrown as they are, keeping the server
			// error or the localized message set deeper down; any other exception becomes a
			// ScheduleException with msg_could_not_acquire.
			throw sce;
		}
		catch (final ScheduleException e2) {
			throw e2;
		} catch (final Exception e) {
			// エラーを扱いやすい形に加工して処理上のエラーとする
			AppLogger.logError(LOG_TAG, e);
			throw new ScheduleException(
					context.getString(R.string.msg_could_not_acquire), e);
		}
	}

	/**
	 * executePost指示があった場合
	 * 
	 * @param context
	 * @param jsons
	 * @param connection
	 * @return ApiResponse
	 */
	protected ApiResponse executePost(Context context, String jsons,
			HttpURLConnection connection) {

		return executePostRequest(context, "POST", jsons, connection);
	}

	/**
	 * executePostRequest
	 * 
	 * @param context
	 * @param strRequestMethod
	 * @param jsons
	 * @return ApiResponse
	 */
	private ApiResponse executePostRequest(final Context context, final String strRequestMethod,
			final String jsons, HttpURLConnection connection) {
		final String strTag = LOG_TAG;

		AppLogger.logVerbose(strTag, "executePostRequest START");
		final String webAPI_URL = connection.getURL().toString();
		AppLogger.logInfo(strTag, "webAPI_URL = : " + webAPI_URL + " param = :"
				+ jsons);

		// The method and headers have to be set before writeBody, because getOutputStream opens
		// the connection and after that they can no longer be changed.
		try {
			// リクエストメソッド
			connection.setRequestMethod(strRequestMethod);

			// リクエストヘッダ
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");

			// タイムスタンプ
			final String dateTime = DateUtil.formatApiDateTime(context,
					new Date());
			connection.setRequestProperty("Timestamp", dateTime);

			// Keep-aliveの無効化
			connection.setRequestProperty("Connection", "close");
			
			//ヘッダ設定
			setRequestHeaders(context, connection);
			
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// writeBody already opens the connection through getOutputStream when there is a body,
			// so the following connect has nothing left to do.
			writeBody(connection, jsons);
			connection.connect();

			final ApiResponse response = getResult(context, connection);
			connection.disconnect();

			AppLogger.logVerbose(strTag, "executePostRequest END " + response);
			return response;
		}
		catch (final ApiException sce) {
			throw sce;
		}
		catch (final ScheduleException e2) {
			throw e2;
		} catch (final Exception e) {

			// エラーを扱いやすい形に加工して処理上のエラーとする
			AppLogger.logError(LOG_TAG, e);
			throw new ScheduleException(
					context.getString(R.string.msg_could_not_acquire), e);
		}
	}

	/**
	 * リクエストヘッダー設定処理
	 * 
	 * @param context
	 * @param connection
	 */
	private void setRequestHeaders(final Context context,
			HttpURLConnection connection) {
		final String strTag = LOG_TAG;

		// GZIP圧縮通信
		// リアルタイムマップのgetの場合、ヘッダーを追加(Accept-Encodingを処理)
		final URL url = connection.getURL();
		// Gzip is requested only for realtime-map URLs; readBody decides whether to unzip from the
		// reply's Content-Encoding, not from this request header.
		if (url.toString().contains(
				context.getString(R.string.api_rulo_realtime_map)) == true) {
			connection.setRequestProperty("Accept-Encoding", "gzip");
			AppLogger.logVerbose(strTag,
					"setRequestHeader Accept-Encoding : gzip");
		}

		// cookie情報追加
		final String strCookie = PreferenceStore
				.loadAccessToken(context);
		// Nothing below is sent without a non-empty stored token: the appliance headers depend on
		// it as well as the cookie.
		if ((strCookie != null) && (strCookie.length() > 0)) {

			final StringBuilder cookieValue = new StringBuilder();
			// A token of abc becomes the header Cookie: atkn=abc; the log masks the value.
			cookieValue.append("atkn=");
			cookieValue.append(strCookie);

			connection.setRequestProperty("Cookie", cookieValue.toString());
			AppLogger.logVerbose(strTag,
					"setRequestHeader Cookie : atkn=***");

			// ここでsingletonのRuloStateを取得し、appliance idが存在すれば、設定する。
			final RuloState rs = RuloState.getInstance();

			// ApplianceIdが存在した場合のみ、ApplianceId, RuloRegistDatetimeヘッダを追加処理する。
			if (rs.getRuloId() != null) {

				// ApplianceIdヘッダ追加
				connection.setRequestProperty("ApplianceId", rs.getRuloId());
				AppLogger.logVerbose(strTag,
						"setRequestHeader ApplianceId : " + rs.getRuloId());

				final String regDate = rs.getRegistrationDate();
				if (regDate != null) {
					try {
						final SimpleDateFormat isoDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd:HH:mm:ss");
						isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

						// Replacing every T with a colon turns yyyy-MM-ddTHH:mm:ss into the
						// yyyy-MM-dd:HH:mm:ss pattern, read as UTC; parse stops after the seconds,
						// so trailing text such as a zone suffix is ignored, and DateUtil then
						// reformats it for the header.
						final Date rtime = isoDateFormat.parse(regDate
								.replace("T", ":"));

						// RuloRegistDatetimeヘッダを追加
						connection.setRequestProperty("RuloRegistDatetime",
								DateUtil.formatApiDateTime(context, rtime));
						AppLogger.logVerbose(strTag,
								"setRequestHeader RuloRegistDatetime : "
										+ DateUtil
												.formatApiDateTime(context, rtime));
					} catch (final ParseException e) {
						// A date that doesn't parse only drops the RuloRegistDatetime header; the
						// request still goes out.
						AppLogger.logError(LOG_TAG, e);
					}
				}
			}
		}
	}


	/**
	 * @param connection
	 * @return 成功した場合HTTPステータスとBodyを格納したレスポンス
	 */
	private ApiResponse getResult(Context context,
			HttpURLConnection connection) {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "getResult START");
		final ApiResponse response = new ApiResponse();
		// getResponseCode sends the request if needed and waits for the status line, so a connect
		// or read timeout can surface here as SocketTimeoutException.
		try {
			// レスポンス
			final int responseCode = connection.getResponseCode();
			AppLogger.logVerbose(strTag, "HTTP ResponseCode:" + responseCode);

			// ステータスコードを元にエラー判定し、エラーの場合は例外を投げる

			// responseにHTTPステータス、Body情報を入れる
			final String body = readBody(context, connection);
			// The body is read before this test so both paths have it; only exactly 200 counts as
			// success, so 201 or 204 take the error path and throw ApiException.
			if (responseCode == 200) {

				response.setStatusCode(responseCode);
				response.setBody(body);

				// クッキー追加
				storeCookies(context, connection);
			} else {
				// エラー処理
				try {
					ApiResponse errorResponse;

					// A 503 body is parsed for maintenance_info only, other error bodies for code,
					// message and extra.
					if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
						// メンテナンス情報の場合, parseUnavailableResponseメソッドを使用
						errorResponse = parseUnavailableResponse(body);

					} else {
						errorResponse = parseResponse(body);
					}

					// Code is null when the JSON lacked it or wasn't JSON, and always for 503
					// since parseUnavailableResponse never sets it, so a 503 always carries the
					// unknown-error code and system-error message beside its maintenance info.
					if (errorResponse.getCode() == null) {
						errorResponse.setCode(context
								.getString(R.string.error_code_unknown));
						errorResponse.setMessage(context
								.getString(R.string.system_error));
					}
					// ApiException is unchecked here, as the method declares no throws, and is
					// neither JSONException nor IOException, so it leaves this method unchanged.
					throw new ApiException(responseCode, errorResponse);

				} catch (final JSONException e) {
					AppLogger.logError(LOG_TAG, e);
					throw new ScheduleException(body, e);
				}
			}
		} catch (final SocketTimeoutException ste) {
			// SocketTimeoutException is caught before its parent IOException so timeouts get the
			// retry-later message and keep their cause; other I/O errors get the generic message
			// without a cause.
			AppLogger.logError(LOG_TAG, ste);
			throw new ScheduleException(
					context.getString(R.string.msg_network_error_retry_after_while),
					ste);
		} catch (final IOException e) {
			AppLogger.logError(LOG_TAG, e);
			throw new ScheduleException(
					context.getString(R.string.msg_could_not_acquire));
		}
		AppLogger.logVerbose(strTag, "getResult END");
		return response;
	}

	/**
	 * クッキー情報をアプリ内部に保存する
	 * 
	 * @param context
	 * @param connection
	 */
	private void storeCookies(Context context, HttpURLConnection connection) {

		final Map<String, List<String>> h = connection.getHeaderFields();
		String smap = null;
		String expires = null;
		Map<String, String> attribute;
		// Only the first header entry whose key is exactly Set-Cookie is used; all its cookie
		// strings feed one attribute map, so a later cookie's atkn or expires replaces an earlier
		// one.
		for (final Map.Entry<String, List<String>> mp : h.entrySet()) {
			if ("Set-Cookie".equals(mp.getKey())) {
				attribute = new HashMap<String, String>();
				for (final String str : mp.getValue()) {
					final String strs[] = str.split(";");
					for (final String st : strs) {
						// Pieces without = such as HttpOnly are skipped, and for a piece like
						// atkn=a=b only a is kept.
						final String kl[] = st.split("=");
						if (kl.length > 1) {
							attribute.put(kl[0].trim(), kl[1].trim());
						}
					}
				}
				smap = attribute.get("atkn");
				expires = attribute.get("expires");
				break;
			}
		}
		// The token is saved only when both atkn and expires were found; otherwise the stored
		// token is left as it was.
		if ((smap != null) && (expires != null)) {
			 PreferenceStore.saveAccessToken(context, smap,
					expires);
		}

	}

	/**
	 * @param connection
	 * @return Stringでレスポンス情報を取得
	 * @throws ScheduleException
	 */
	private String readBody(Context context, HttpURLConnection connection)
			throws ScheduleException {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "getBody START");
		final StringBuilder readText = new StringBuilder();

		InputStream inputStream = null;
		BufferedReader bufferReader = null;
		try {
			try {
				try {
					// An error reply's body is on the error stream; where getInputStream throws
					// for it (any code >= 400 on Android, only 404/410 on a JVM) the catch below reads it.
					final InputStream body = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
							? connection.getErrorStream() : connection.getInputStream();
					// Unzipping follows the reply's Content-Encoding, so a gzip reply is decoded
					// even when the request did not ask for it.
					if (isGzipEncoded(connection) == true) {
						inputStream = new GZIPInputStream(body);
					} else {
						inputStream = new BufferedInputStream(body);
					}
				} catch (final FileNotFoundException fe) {
					AppLogger.logError(LOG_TAG, fe);
					if (isGzipEncoded(connection) == true) {
						inputStream = new GZIPInputStream(
								connection.getErrorStream());
					} else {
						inputStream = new BufferedInputStream(
								connection.getErrorStream());
					}
				}

				// The bytes are decoded with the platform default charset, and readLine drops line
				// breaks, so a body split over lines is joined with nothing between them.
				bufferReader = new BufferedReader(new InputStreamReader(
						inputStream, Charset.defaultCharset()));
				String line;

				while ((line = bufferReader.readLine()) != null) {
					readText.append(line);
				}

			} catch (final SocketTimeoutException ste) {
				// A timeout while reading gets the retry-later message; it is caught before the
				// outer IOException handler, which would otherwise give the generic one.
				AppLogger.logError(LOG_TAG, ste);
				throw new ScheduleException(
						context.getString(R.string.msg_network_error_retry_after_while),
						ste);
			}
		} catch (final IOException e) {
			AppLogger.logError(LOG_TAG, e);
			throw new ScheduleException(
					context.getString(R.string.msg_could_not_acquire));
		} finally {
			// Reader and stream are closed separately so a close failure is only logged and never
			// replaces the body or the original exception.
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (final IOException e) {
					AppLogger.logError(LOG_TAG, e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final IOException e) {
					AppLogger.logError(LOG_TAG, e);
				}
			}
		}
		AppLogger.logVerbose(strTag, "getBody END");
		return readText.toString();
	}

	private void writeBody(HttpURLConnection connection, String requestBody)
			throws IOException {
		// A null body writes nothing and leaves the connection unopened, so connect in
		// executePostRequest then opens it.
		if (requestBody != null) {
			OutputStreamWriter out = null;
			BufferedWriter writer = null;
			try {
				// The body is always encoded as UTF-8, matching the charset in the Content-Type
				// header.
				out = new OutputStreamWriter(connection.getOutputStream(),
						"UTF-8");
				writer = new BufferedWriter(out);
				writer.write(requestBody);
				writer.flush();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (final IOException e) {
						AppLogger.logError(LOG_TAG, e);
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (final IOException e) {
						AppLogger.logError(LOG_TAG, e);
					}
				}
			}
		}
	}

	private boolean isGzipEncoded(HttpURLConnection connection) {

		final Map<String, List<String>> h = connection.getHeaderFields();
		for (final Map.Entry<String, List<String>> mp : h.entrySet()) {
			// The header name and the first value are compared exactly, so a key spelled in other
			// case or a value such as GZIP gives false; the loop stops at the first matching key.
			if ("Content-Encoding".equals(mp.getKey())) {
				final List<String> list = mp.getValue();
				if ("gzip".equals(list.get(0))) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	protected final void releaseWakeLock(HttpURLConnection connection) {
		final String strTag = LOG_TAG;
		AppLogger.logVerbose(strTag, "end START");

		synchronized (lock) {
			wakeLockCount -= 1;
			AppLogger.logVerbose(strTag, " [r] iWakeLockCount : "
					+ wakeLockCount);
			try {
				// The lock is released only when the count reaches 0 or below, e.g. counts 3, 2, 1
				// keep it and the step to 0 releases it; isHeld avoids releasing a lock that is no
				// longer held.
				if (wakeLockCount <= 0) {
					if (sharedWakeLock.isHeld()) {
						sharedWakeLock.release();
					}
				}
				AppLogger.logVerbose(strTag, "end END");
			} catch (final Exception e) {
				AppLogger.logError(LOG_TAG, e);
				throw new ScheduleException(e.getMessage());
			}
		}
	}

	private ApiResponse parseResponse(final String errorResponse)
			throws JSONException {

		AppLogger.logVerbose(LOG_TAG, "analysisHttpResponse START");
		final ApiResponse response = new ApiResponse();
		AppLogger.logVerbose(LOG_TAG, "errorResponse: " + errorResponse);
		try {
			// getString throws on the first missing key, and the catch keeps what was set before
			// it: a body with code and message but no extra yields both and a null extra, while a
			// non-JSON body yields all nulls.
			final JSONObject object = new JSONObject(errorResponse);
			response.setCode(object.getString("code"));
			response.setMessage(object.getString("message"));
			response.setExtra(object.getString("extra"));
			AppLogger.logVerbose(LOG_TAG, "analysisHttpResponse END");
		} catch (final JSONException e) {

			// エラーを無視する
			AppLogger.logError(LOG_TAG, e);
		}
		return response;
	}

	private ApiResponse parseUnavailableResponse(final String errorResponse)
			throws JSONException {

		AppLogger.logVerbose(LOG_TAG, "analysisHttpUnAvailableResponse START");

		final ApiResponse response = new ApiResponse();

		AppLogger.logVerbose(LOG_TAG, "errorResponse: " + errorResponse);

		try {

			final JSONObject object = new JSONObject(errorResponse);

			// Only maintenance_info is read; code stays null, which makes getResult add the
			// unknown-error code.
			response.setMaintenanceInfo(object.getString("maintenance_info"));

		} catch (final JSONException e) {

			// エラーを無視する
			AppLogger.logError(LOG_TAG, e);
		}

		AppLogger.logVerbose(LOG_TAG, "analysisHttpUnAvailableResponse END");

		return response;
	}
}
