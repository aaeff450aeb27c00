/*
 * Supplies the application context and a lazily built, shared network stack. provideRetrofit
 * builds Retrofit around provideOkHttpClient, and provideAPIService creates the API interface from
 * that Retrofit. Both builders are synchronized on the module, so concurrent first calls still
 * produce one client and one Retrofit.
 */
package com.brileTra.together.injection.module;

import android.content.Context;

import com.brileTra.together.net.APIService;
import com.brileTra.together.utils.ConstantsNet;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Application-wide bindings. The HTTP client and Retrofit are built once, on first use, so
 * ConstantsNet.BASE_URL is read when the first request is made, not when the app starts.
 */
@Module
public class ApplicationModule {
    private final Context context;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    public ApplicationModule(Context context) {
        // Keeping the application context rather than the one passed in means a passed activity is
        // not held for the app's lifetime.
        this.context = context.getApplicationContext();
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    public synchronized OkHttpClient provideOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    @Provides
    @Singleton
    public synchronized Retrofit provideRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConstantsNet.BASE_URL)
                    .client(provideOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @Provides
    @Singleton
    public APIService provideAPIService() {
        // Nothing is cached here, so each call creates a new service proxy. The component keeps
        // one instead.
        return provideRetrofit().create(APIService.class);
    }
}
