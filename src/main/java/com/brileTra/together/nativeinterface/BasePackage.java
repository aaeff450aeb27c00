/*
 * Creates the native modules that React Native loads, with each package instance standing for one
 * module name. createNativeModules returns an empty list when that name is null or empty.
 * Otherwise it returns a one-entry list whose entry comes from getNativeModule, which matches the
 * name against the ConstantValue constants. No JavaScript modules or view managers are
 * contributed.
 */
package com.brileTra.together.nativeinterface;

import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.nativeinterface.chat.ChatModule;
import com.brileTra.together.nativeinterface.db.DBModule;
import com.brileTra.together.nativeinterface.login.ThirdLoginModule;
import com.brileTra.together.nativeinterface.map.MapToolsModule;
import com.brileTra.together.nativeinterface.poster.PosterViewModule;
import com.brileTra.together.nativeinterface.share.ThirdShareModule;
import com.brileTra.together.nativeinterface.sms.ThirdSmsModule;
import com.brileTra.together.nativeinterface.upload.UploadModule;
import com.brileTra.together.nativeinterface.voice.VoiceModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasePackage implements ReactPackage {
    /**
     * 一个Package仅对应单个moduleName
     */
    public String moduleName;

    /**
     * The name is compared with equals in getNativeModule, so it must match a ConstantValue
     * constant exactly, case included, to produce a module.
     */
    public BasePackage(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Nothing is declared for the JavaScript side; only native modules come from this package.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package registers no custom views.
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules;
        // TextUtils.isEmpty treats null and "" alike, so a package built with either contributes
        // no module at all.
        if (TextUtils.isEmpty(moduleName)) {
            modules = Collections.emptyList();
        } else {
            // The list is mutable and receives exactly one entry, the result of getNativeModule.
            modules = new ArrayList<>();
            modules.add(getNativeModule(reactContext));
        }

        return modules;
    }

    /**
     * 创建模块
     */
    public NativeModule getNativeModule(ReactApplicationContext reactContext) {
        // The names are tested in order and the first equal constant wins. For example, a name
        // equal to NIFRM_SPLASH fails the ten earlier tests and yields a new SplashModule. A name
        // matching none of the constants reaches the final null branch.
        return ConstantValue.NIFRM_MAP.equals(moduleName) ? new MapToolsModule(reactContext)
                : ConstantValue.NIFRM_THIRD_LOGIN.equals(moduleName) ? new ThirdLoginModule(reactContext)
                : ConstantValue.NIFRM_THIRD_SHARE.equals(moduleName) ? new ThirdShareModule(reactContext)
                : ConstantValue.NIFRM_THIRD_POSTER.equals(moduleName) ? new PosterViewModule(reactContext)
                : ConstantValue.NIFRM_THIRD_SMS.equals(moduleName) ? new ThirdSmsModule(reactContext)
                : ConstantValue.NIFRM_THIRD_DB.equals(moduleName) ? new DBModule(reactContext)
                : ConstantValue.NIFRM_THIRD_CHAT.equals(moduleName) ? new ChatModule(reactContext)
                : ConstantValue.NIFRM_THIRD_UPLOAD.equals(moduleName) ? new UploadModule(reactContext)
                : ConstantValue.NIFRM_THIRD_VOICE.equals(moduleName) ? new VoiceModule(reactContext)
                : ConstantValue.NIFRM_THIRD_REGISTER.equals(moduleName) ? new RegisterModule(reactContext)
                : ConstantValue.NIFRM_SPLASH.equals(moduleName) ? new SplashModule(reactContext)
                : null;
    }
}
