package com.taltevik.workorders.requests;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of networking/services. They reach the same host as the Volley
 * requests (Config.Url, so the "host" preference applies) and carry the same headers as
 * RequestManager's, with the token read anew for every request. Bodies are converted with the
 * app's shared Gson.
 */
public class NetworkServiceFactory {
    private static final long TIMEOUT_SECONDS = 30;

    public static <T> T createService(Context context, Class<T> service) {
        final Context appContext = context.getApplicationContext();
        final String userAgent = IOUtils.buildUserAgent(appContext);

        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    final Request.Builder request = chain.request().newBuilder()
                            .header("client-id", Config.getClient())
                            .header("x-gb-action-id", UUID.randomUUID().toString());
                    final String token = AccountUtils.getAuthToken(appContext);
                    if (!TextUtils.isEmpty(token)) {
                        request.header("access-token", token);
                    }
                    if (userAgent != null) {
                        request.header("User-Agent", userAgent);
                    }
                    final String userId = AccountUtils.getPreference(appContext, "id");
                    if (userId != null) {
                        request.header("x-user-id", userId);
                    }
                    return chain.proceed(request.build());
                })
                .build();

        // Retrofit needs the trailing "/"; the services' relative paths ("api/v1/...") resolve
        // against it like their absolute ones ("/api/...").
        return new Retrofit.Builder()
                .baseUrl(Config.Url.getInstance(appContext).HOST_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Config.GsonFactory.Get()))
                .build()
                .create(service);
    }
}
