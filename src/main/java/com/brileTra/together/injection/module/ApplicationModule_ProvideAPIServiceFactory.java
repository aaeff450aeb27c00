/*
 * Supplies the APIService binding by delegating to ApplicationModule.provideAPIService. get and
 * provideInstance both end in proxyProvideAPIService, so each lookup calls the module method once
 * more. create is the static way to build a factory bound to one module.
 */
package com.brileTra.together.injection.module;

import com.brileTra.together.net.APIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAPIServiceFactory
    implements Factory<APIService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAPIServiceFactory(ApplicationModule module) {  
    this.module = module;
  }

  @Override
  public APIService get() {  
    return provideInstance(module);
  }

  public static APIService provideInstance(ApplicationModule module) {
    return proxyProvideAPIService(module);
  }

  public static ApplicationModule_ProvideAPIServiceFactory create(ApplicationModule module) {  
    return new ApplicationModule_ProvideAPIServiceFactory(module);
  }

  public static APIService proxyProvideAPIService(ApplicationModule instance) {  
    // Fails fast with a NullPointerException carrying this message when the module returns null,
    // since the binding is not marked nullable.
    return Preconditions.checkNotNull(
        instance.provideAPIService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
