/*
 * Application-level injector that hands out the context, the HTTP client, Retrofit and the API
 * service. The first three go straight to the module, which caches the client and Retrofit itself.
 * The API service goes through its factory wrapped in DoubleCheck, so it is created on the first
 * getAPIService call and the same instance is returned after that.
 */
package com.brileTra.together.injection.component;

import android.app.Application;
import android.content.Context;

import com.brileTra.together.injection.module.ApplicationModule;
import com.brileTra.together.injection.module.ApplicationModule_ProvideAPIServiceFactory;
import com.brileTra.together.net.APIService;

import dagger.internal.DoubleCheck;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Hand-written in place of dagger-compiler's output (the compiler is not run). Singletons are
 * kept by the module; the API service goes through its generated factory, held once.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    private final ApplicationModule applicationModule;
    private final Provider<APIService> provideAPIServiceProvider;

    private DaggerApplicationComponent(Builder builder) {
        this.applicationModule = builder.applicationModule;
        // DoubleCheck keeps the first result. The module's provideAPIService would create a new
        // service proxy on every call, but this wrapper creates one per component.
        this.provideAPIServiceProvider =
                DoubleCheck.provider(ApplicationModule_ProvideAPIServiceFactory.create(applicationModule));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Context getContext() {
        return applicationModule.provideContext();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return applicationModule.provideOkHttpClient();
    }

    @Override
    public Retrofit getRetrofit() {
        return applicationModule.provideRetrofit();
    }

    @Override
    public APIService getAPIService() {
        return provideAPIServiceProvider.get();
    }

    /** MyApplication has no @Inject members. */
    @Override
    public void inject(Application application) {
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = applicationModule;
            return this;
        }

        public ApplicationComponent build() {
            if (applicationModule == null) {
                // Fails before any provider is wired when the builder was not given the module.
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }
    }
}
