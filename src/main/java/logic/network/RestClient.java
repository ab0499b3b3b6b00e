/*
 * Holds one Retrofit implementation of IRestApi, built in the static initializer and returned by
 * get. Requests get 10-second connect and read timeouts, pass through HttpHeadersInterceptor and
 * have their bodies decoded with Gson. The site.url base only affects relative paths, since the
 * IRestApi calls pass full addresses.
 */
package logic.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static IRestApi REST_CLIENT;

    static {
        setupRestClient();
    }

    public static IRestApi get() {
        return REST_CLIENT;
    }

    private static void setupRestClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(10, TimeUnit.SECONDS);//TimeOut
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.addInterceptor(new HttpHeadersInterceptor());
        // Retrofit rejects a base URL that lacks a trailing slash, so any site.url override must
        // end in "/".
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("site.url", "https://www.tiktok.com/"))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        REST_CLIENT = retrofit.create(IRestApi.class);
    }
}
