/*
 * OkHttp interceptor that rebuilds each outgoing request with JSON Accept and Content-Type headers
 * before passing it on down the chain.
 */
package logic.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the JSON headers every REST call sends.
 */
public class HttpHeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under the same name instead of adding a second
        // one.
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        return chain.proceed(request);
    }
}
