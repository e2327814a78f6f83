/*
 * Builds Retrofit service interfaces that all share one OkHttpClient. That client's interceptor
 * passes every request URL through HttpClient.toServer before sending it, and the base URL comes
 * from the same call. Each create call builds a new Retrofit instance around the shared client.
 */
package com.prinelio.base_code.net;

import com.prinelio.base_code.http.HttpClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * desc: Retrofit 接口的创建，请求发往 HttpClient 设置的服务器
 */
public class RetrofitClient {

    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Only the URL is replaced; the method, headers and body of the original
                    // request are kept.
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .url(HttpClient.toServer(request.url().toString())).build());
                }
            }).build();

    /**
     * Responses are parsed with Gson, and service methods can return RxJava 2 types.
     */
    public static <S> S create(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(HttpClient.toServer("/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
