package com.brileTra.together.nativeinterface;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.brileTra.together.common.ConstantValue;

/**
 * Native module of the RN layer's splash screen. BasePackage registers it under this name;
 * nothing in this tree calls into it, so it has no methods of its own.
 */
public class SplashModule extends ReactContextBaseJavaModule {

    public SplashModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ConstantValue.NIFRM_SPLASH;
    }
}
