package com.brileTra.together.nativeinterface.upload;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.brileTra.together.common.ConstantValue;

/**
 * Native module of the RN layer's file upload. BasePackage registers it under this name;
 * nothing in this tree calls into it, so it has no methods of its own.
 */
public class UploadModule extends ReactContextBaseJavaModule {

    public UploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ConstantValue.NIFRM_THIRD_UPLOAD;
    }
}
