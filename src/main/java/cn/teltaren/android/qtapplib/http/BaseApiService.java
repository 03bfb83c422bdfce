/*
 * Builds Retrofit clients and API proxies: a lazily created singleton holds one client for the
 * main API and one for the report API, each with Gson conversion, the project timeout and a
 * logging interceptor. Base URLs are read from system properties, with built-in defaults, when the
 * class loads. getApiImp and getApiImpReport create a new proxy from the matching client on each
 * call; no client is built here for the cloud URL.
 */
package cn.teltaren.android.qtapplib.http;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class BaseApiService {

	public final static String BASE_URL = System.getProperty("qfd.api.url", "https://api.service.example/v1.0/");

	public static final String BASE_URL_REPORT = System.getProperty("qfd.report.url", "https://report.service.example/");

	public static final String CLOUD_URL = System.getProperty("qfd.cloud.url", "https://cloud.service.example/");
	private static BaseApiService mBaseApiService;
	private Retrofit defRetrofit;
	private Retrofit defRetrofitReport;

	private BaseApiService() {
		defRetrofit = buildRetrofit(BASE_URL);
		defRetrofitReport = buildRetrofit(BASE_URL_REPORT);
	}

	public static BaseApiService getService() {
		// The instance is built on first use, and that builds both Retrofit clients at once.
		if (mBaseApiService == null) {
			mBaseApiService = new BaseApiService();
		}
		return mBaseApiService;
	}

	public <T> T getApiImp(Class<T> clazz) {
		return defRetrofit.create(clazz);
	}

	public <T> T getApiImpReport(Class<T> clazz) {
		return defRetrofitReport.create(clazz);
	}

	/**
	 * Lets callers supply their own Retrofit, such as one from buildRetrofit with another base
	 * URL.
	 */
	public <T> T getApiImp(Class<T> clazz, Retrofit retrofit) {
		return retrofit.create(clazz);
	}

	public static Retrofit buildRetrofit(String baseUrl) {
		// A null base URL yields a null Retrofit rather than an exception.
		if (baseUrl == null) {
			return null;
		}

		OkHttpClient httpClient = new OkHttpClient();
		// The same timeout value, in seconds, applies to both read and connect.
		httpClient.setReadTimeout(ProjectConfig.timeoutData,
				TimeUnit.SECONDS);
		httpClient.setConnectTimeout(
				ProjectConfig.timeoutData, TimeUnit.SECONDS);
		httpClient.interceptors().add(new LoggingInterceptor());

		return new Retrofit.Builder().baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient).build();

	}

	public static class LoggingInterceptor implements Interceptor {

		@Override
		public Response intercept(Chain chain) throws IOException {

			Request request = chain.request();
			// Outside debug mode the request passes straight through and no body is read or
			// logged.
			if (!ProjectConfig.DEBUG_MODE) {
				return chain.proceed(request);
			}
			DebugUtils.printLogI("LoggingInterceptor",
					"inside intercept callback");

			long t1 = System.nanoTime();
			String requestLog = String.format(
					"Sending request %s on %s%n%s", request.url(),
					chain.connection(), request.headers());
			if (request.method().compareToIgnoreCase("post") == 0) {
				requestLog = "\n" + requestLog + "\n"
						+ bodyToString(request);
			}

			DebugUtils.printLogD("TAG", "headers\n" + request.headers());
			DebugUtils.printLogD("TAG", "requesturl\n"
					+ request.urlString());
			DebugUtils.printLogD("TAG", "request\n" + bodyToString(request));
			ReportHelper.logDebug("TAG", "headers\n" + request.headers());
			ReportHelper.logDebug("TAG", "requesturl\n" + request.urlString());
			ReportHelper.logDebug("TAG", "request\n" + bodyToString(request));

			Response response = chain.proceed(request);

			long t2 = System.nanoTime();
			String responseLog = String.format(
					"Received response for %s in %.1fms%n%s", response
							.request().url(), (t2 - t1) / 1e6d, response
							.headers());

			// In debug mode the whole response body is buffered into memory as one string.
			String bodyString = response.body().string();

			DebugUtils.printLogD("TAG", "response bodyString" + bodyString);
			DebugUtils.printLogD("TAG", "response" + "\n" + responseLog);
			ReportHelper.logDebug("TAG", "response bodyString" + bodyString);
			ReportHelper.logDebug("TAG", "response" + "\n" + responseLog);

			// 响应体已被读取，需要重新包装后返回
			return response.newBuilder()
					.body(ResponseBody.create(response.body().contentType(), bodyString)).build();
		}

		public static String bodyToString(final Request request) {

			try {
				// The body is written into a separate buffer only to produce log text; a request
				// without a body, such as a GET, gives an empty string, and a write failure gives
				// a fixed text instead of throwing.
				final Request copy = request.newBuilder().build();
				if (copy.body() == null) {
					return "";
				}
				final Buffer buffer = new Buffer();
				copy.body().writeTo(buffer);
				return buffer.readUtf8();
			} catch (final IOException e) {
				return "did not work";
			}
		}
	}

}
