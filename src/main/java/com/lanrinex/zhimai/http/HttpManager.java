/*
 * Builds Retrofit-backed APIService proxies for six backend services, choosing each proxy's base
 * URL from the current environment and a service type. One lazily created instance holds two
 * mutable values, environment and type. Each provide method sets type and then calls getRetrofit,
 * which reads both values, so the assignment and the read must stay under the same lock. Every
 * provide call builds a new OkHttpClient and Retrofit, so a proxy keeps the URL and settings in
 * force when it was made and does not follow later environment changes.
 */
package com.lanrinex.zhimai.http;

import android.text.TextUtils;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc OkHttp+RxJava+Retrofit
 */

public class HttpManager {

    /**
     * Created on the first getInstance call and never reassigned after that.
     */
    private static HttpManager mInstance;
    /**
     * Selectors for setEnvironment. In getRetrofit, any value other than ONLINE or DEVELOP falls
     * through to the test URLs.
     */
    public static final int ENVIRONMENT_DEVELOP = 0;
    public static final int ENVIRONMENT_TEST = 1;
    public static final int ENVIRONMENT_ONLINE = 2;

    /**
     * Starts as DEVELOP on the instance. When App.isRelease is true, getRetrofit overwrites it
     * with ONLINE, so getEnvironment returns ONLINE once any proxy has been built.
     */
    private int environment = ENVIRONMENT_DEVELOP;

    /**
     * Changes only proxies built after this call. The value is also passed to SPUtil.setParam
     * under the key "environment".
     */
    public void setEnvironment(int environment) {
        this.environment = environment;
        SPUtil.setParam(App.getContext(),"environment", environment);
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * Service selectors that getRetrofit maps to base URLs; each provide method sets exactly one
     * of them.
     */
    public static final int TYPE_FANG = 0;
    private static final int TYPE_JAVA_CENTER = 1;
    private static final int TYPE_JAVA_SERVER = 2;
    private static final int TYPE_PHP = 3;
    private static final int TYPE_TYMAI = 4;
    private static final int TYPE_BASE = 6;

    /**
     * Every provide call overwrites this before getRetrofit reads it, so the starting value is
     * never used to pick a URL.
     */
    private int type = TYPE_JAVA_CENTER;

    /**
     * Private so that instances come only from getInstance.
     */
    private HttpManager() {
    }


    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops a thread that was waiting on the lock from creating another instance.
     */
    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null)
                    mInstance = new HttpManager();
            }
        }
        return mInstance;
    }


    /**
     * Each call builds a separate client with two application interceptors, 60-second connect and
     * read timeouts, and retry on connection failure.
     */
    private OkHttpClient getOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // App.LANGUAGE is read inside intercept, so each request carries the value current when it
        // is sent, not the value from when the client was built.
        Interceptor mHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                Request request = originRequest.newBuilder()
                        .addHeader("System-Language", App.LANGUAGE)
                        .build();
                return chain.proceed(request);
            }
        };

        // BODY level passes request and response headers and bodies to this logger.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {

                    @Override
                    public void log(String message) {
                        // A logged line containing the socket-closed text posts a new
                        // SocketException to the default EventBus even when printing is off.
                        // TextUtils.isEmpty skips null and empty messages before contains runs.
                        if (!TextUtils.isEmpty(message) && message.contains("java.net.SocketException: Socket closed")) {
                            EventBus.getDefault().post(new SocketException("Socket closed"));
                        }
                        if (App.printLog) {
                            LogUtil.i("OK_HTTP", "httpManager:" + message);
                        }
                    }
                }
        );
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they are added. The logger therefore sees each
        // request before System-Language is added, and its output does not show that header.
        builder.addInterceptor(logInterceptor)
                .addInterceptor(mHeaderInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);


        return builder.build();

    }

    private Retrofit getRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient okHttpClient = getOkHttpClient();


        // If getInstance or init throws, this stays null. The exception is only printed and
        // building continues.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // default trust managers: server certificates are verified against the system CAs
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each check delegates to HttpsURLConnection's default verifier, so hostnames are matched
        // as they are for HttpsURLConnection.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };


        // OkHttpClient has no setters for these, so they are replaced by reflection
        try {
            // The verifier field is set before the socket factory. If the second step throws, for
            // example because sslContext is null, the verifier is already replaced while the
            // socket factory keeps the client's value. A missing field is caught and printed, and
            // the client is used as built.
            Class<?> okhttpClientClass = Class.forName("okhttp3.OkHttpClient");
            Field hostnameField = okhttpClientClass.getDeclaredField("hostnameVerifier");
            hostnameField.setAccessible(true);
            hostnameField.set(okHttpClient, hostnameVerifier);

            Field sslSocketFactoryField = okhttpClientClass.getDeclaredField("sslSocketFactory");
            sslSocketFactoryField.setAccessible(true);
            sslSocketFactoryField.set(okHttpClient, sslContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty only when type matches no branch. That does not happen here, because each
        // provide method sets one of the six mapped types.
        String baseUrl = "";
        // A release build ignores the stored environment, forces ONLINE and uses the same URLs as
        // the ONLINE branch.
        if (App.isRelease) {
            this.environment = ENVIRONMENT_ONLINE;
            if (type == TYPE_FANG) {
                baseUrl = "https://api.pulse-service.example/fang/";
            } else if (type == TYPE_JAVA_CENTER) {
                baseUrl = "https://api.pulse-service.example/tycenter/";
            } else if (type == TYPE_JAVA_SERVER) {
                baseUrl = "https://api.pulse-service.example/server/";
            } else if (type == TYPE_PHP) {
                baseUrl = "https://www.web-portal.example/appweb/#/";
            } else if (type == TYPE_TYMAI) {
                baseUrl = "https://api.pulse-service.example/taiyimai/";
            } else if (type == TYPE_BASE) {
                baseUrl = "https://api.pulse-service.example/";
            }
        } else if (environment == ENVIRONMENT_ONLINE) {
            if (type == TYPE_FANG) {
                baseUrl = "https://api.pulse-service.example/fang/";
            } else if (type == TYPE_JAVA_CENTER) {
                baseUrl = "https://api.pulse-service.example/tycenter/";
            } else if (type == TYPE_JAVA_SERVER) {
                baseUrl = "https://api.pulse-service.example/server/";
            } else if (type == TYPE_PHP) {
                baseUrl = "https://www.web-portal.example/appweb/#/";
            } else if (type == TYPE_TYMAI) {
                baseUrl = "https://api.pulse-service.example/taiyimai/";
            } else if (type == TYPE_BASE) {
                baseUrl = "https://api.pulse-service.example/";
            }
        } else if (environment == ENVIRONMENT_DEVELOP) {
            if (type == TYPE_FANG) {
                baseUrl = "http://api.dev.pulse-service.example/fang/";
            } else if (type == TYPE_JAVA_CENTER) {
                baseUrl = "http://api.dev.pulse-service.example/tycenter/";
            } else if (type == TYPE_JAVA_SERVER) {
                baseUrl = "http://api.dev.pulse-service.example/server/";
            } else if (type == TYPE_PHP) {
                baseUrl = "https://doctor.dev.pulse-service.example/appweb/#/";
            } else if (type == TYPE_TYMAI) {
                baseUrl = "http://api.dev.pulse-service.example/taiyimai/";
            } else if (type == TYPE_BASE) {
                baseUrl = "https://api.dev.pulse-service.example/";
            }
        } else {
            if (type == TYPE_FANG) {
                baseUrl = "https://api.test.pulse-service.example/fang/";
            } else if (type == TYPE_JAVA_CENTER) {
                baseUrl = "https://api.test.pulse-service.example/tycenter/";
            } else if (type == TYPE_JAVA_SERVER) {
                baseUrl = "https://api.test.pulse-service.example/server/";
            } else if (type == TYPE_PHP) {
                baseUrl = "https://doctor.test.pulse-service.example/appweb/#/";
            } else if (type == TYPE_TYMAI) {
                baseUrl = "https://api.test.pulse-service.example/taiyimai/";
            } else if (type == TYPE_BASE) {
                baseUrl = "https://api.test.pulse-service.example/";
            }
        }
        // Retrofit requires the base URL's path to end in '/', and every URL above meets that. The
        // RxJava2 adapter lets APIService methods return Observables, and Gson converts bodies.
        builder.baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient);


        return builder.build();
    }


    /**
     * synchronized stops another provide call from changing type between this assignment and
     * getRetrofit reading it. Without it, a concurrent provideFangApi could make this method
     * return a proxy on the fang URL.
     */
    public synchronized APIService provideCenterApi() {
        this.type = TYPE_JAVA_CENTER;
        return getRetrofit().create(APIService.class);
    }

    public synchronized APIService provideServerApi() {
        this.type = TYPE_JAVA_SERVER;
        return getRetrofit().create(APIService.class);
    }

    public synchronized APIService providePhpApi() {
        this.type = TYPE_PHP;
        return getRetrofit().create(APIService.class);
    }

    /**
     * BASE maps to the root of the API host, with no service path.
     */
    public synchronized APIService provideBaseApi() {
        this.type = TYPE_BASE;
        return getRetrofit().create(APIService.class);
    }

    public synchronized APIService provideFangApi() {
        this.type = TYPE_FANG;
        return getRetrofit().create(APIService.class);
    }

    public synchronized APIService provideTYMaiApi() {
        this.type = TYPE_TYMAI;
        return getRetrofit().create(APIService.class);
    }
}
