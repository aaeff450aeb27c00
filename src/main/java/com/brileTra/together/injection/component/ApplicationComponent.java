/*
 * Singleton Dagger component built from ApplicationModule; it exposes the context, HTTP client,
 * Retrofit and API service so dependent components, such as ActivityComponent, can reuse those
 * bindings.
 */
package com.brileTra.together.injection.component;

import android.app.Application;
import android.content.Context;

import com.brileTra.together.injection.module.ApplicationModule;
import com.brileTra.together.net.APIService;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    Context getContext();
    OkHttpClient getOkHttpClient();
    Retrofit getRetrofit();
    APIService getAPIService();
    void inject(Application application);

}
