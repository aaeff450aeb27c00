/*
 * Drives every native module that a BasePackage builds for each public final String constant in
 * ConstantValue, calling each @ReactMethod reflectively with sample arguments and printing what
 * the callbacks receive. callModules first points the app at the backend, builds an Activity and a
 * ReactApplicationContext around it, logs in to IM as t1 and plants a last known network location,
 * so module methods that need a session, an activity or a position find one. callAll then invokes
 * each module's methods in name order and drains the main looper after each call. sample picks
 * each argument from its parameter type and a "method#index" label. At the end an incoming P2P
 * message is injected and every event the context emitted is printed.
 */
package com.brileTra.together;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.nativeinterface.BasePackage;
import com.brileTra.together.nativeinterface.chat.ChatBusiness;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does React Native's part for each module name in ConstantValue: builds BasePackage(name), takes its
 * modules and calls every @ReactMethod as JS would, printing what the callbacks get and what is emitted.
 * mvn -q test -Dtest=RnExample
 */
@RunWith(RobolectricTestRunner.class)
public class RnExample {

    @Test
    public void callModules() throws Exception {
        // The backend has to be running, and the app pointed at it, before any module is built,
        // because the module calls in callAll reach it.
        Backend.pointAppAt(Backend.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Modules that need an Activity read it from this context, so it is set before the first
        // module is created.
        context.setCurrentActivity(activity);
        // The RN host's IM auto-login (ChatBusiness), as the backend's seed user t1.
        ChatBusiness.doLogin(context, "t1", "t1");
        // The device's last known location (the map module's getLocation reports it), as the phone found it.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // These are the same coordinates that sample passes for double parameters, so a module
        // given a position gets the same point it would read back from the device.
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Runs the main-looper work queued by the login and the location setup before any module
        // method is called.
        shadowOf(Looper.getMainLooper()).idle();
        for (Field f : ConstantValue.class.getFields()) {
            // getFields returns public fields only, and this filter keeps just the final String
            // ones, so int constants and non-final fields never become module names.
            if (!Modifier.isFinal(f.getModifiers()) || f.getType() != String.class) {
                continue;
            }
            String name = (String) f.get(null);
            List<NativeModule> modules = new BasePackage(name).createNativeModules(context);
            // Only the first module's name is printed as the header. An empty list or a null first
            // entry prints "no module", and the loop below skips null entries.
            System.out.println("== " + name + ": " + (modules.isEmpty() || modules.get(0) == null ? "no module"
                    : modules.get(0).getName()));
            for (NativeModule module : modules) {
                if (module != null) {
                    callAll(module);
                }
            }
        }
        // A message from t101 reaches the chat that enterChat opened: ChatModule emits it to JS.
        NimServer.get().receiveMessage(SessionTypeEnum.P2P, "t101", "t101", MsgTypeEnum.text, "你好", null, null);
        // Running the looper lets the chat module's handler emit the message before the emitted
        // events are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== emitted");
        // Only the first two entries of each emitted event array are printed.
        for (Object[] event : context.getEmittedEvents()) {
            System.out.println("  " + event[0] + " " + event[1]);
        }
    }

    private static void callAll(NativeModule module) throws Exception {
        List<Method> methods = new ArrayList<>();
        for (Method m : module.getClass().getMethods()) {
            if (m.isAnnotationPresent(ReactMethod.class)) {
                methods.add(m);
            }
        }
        // Reflection does not specify the order of getMethods, so sorting by name makes the output
        // repeatable. Overloads compare equal, and because List.sort is stable they keep their
        // reflected order.
        methods.sort(new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (final Method m : methods) {
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            List<Object> shown = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                // A label such as "getLocation#0" lets sample choose a value per position, and it
                // tells the callback which method and argument it belongs to.
                args[i] = sample(types[i], m.getName() + "#" + i);
                // Callbacks are shown as "callback" instead of an anonymous class name.
                shown.add(args[i] instanceof Callback ? "callback" : args[i]);
            }
            System.out.println("  " + m.getName() + shown);
            try {
                // Only exceptions thrown by the module method itself are caught and printed. If a
                // parameter type gets null from sample, such as a primitive long, invoke throws
                // IllegalArgumentException, which propagates and fails the test.
                m.invoke(module, args);
            } catch (InvocationTargetException e) {
                System.out.println("    threw " + e.getCause());
            }
            Thread.sleep(100); // answers from the backend, the IM and the location stand-ins
            // Runs the main-looper tasks due within one second of looper time, so callbacks posted
            // to the main thread fire before the next method starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** What JS would pass: an account/URL-like string or a place keyword, small numbers, a position, a printing callback. */
    private static Object sample(Class<?> type, final String where) {
        // The callback prints its label with all the arguments it got. deepToString expands nested
        // arrays.
        if (type == Callback.class) {
            return new Callback() {
                @Override
                public void invoke(Object... args) {
                    System.out.println("    " + where + " <- " + Arrays.deepToString(args));
                }
            };
        }
        if (type == String.class) {
            // The test runs on the whole label, method name included. Any label containing "oice"
            // gets a voice file URL on the backend, getAroundByName gets a place keyword, and
            // every other String gets the account "t101".
            return where.contains("oice") ? Backend.start() + "store/voice/together/voice/u101.mp3"
                    : where.startsWith("getAroundByName") ? "咖啡" : "t101";
        }
        if (type == int.class || type == Integer.class) {
            return 1;
        }
        if (type == double.class || type == Double.class) {
            // The first argument gets the latitude and every later one the longitude. For example,
            // "m#0" gives 39.91, while "m#1" and "m#2" both give 116.40, so a (lat, lng) pair
            // matches the planted location.
            return where.endsWith("#0") ? 39.91 : 116.40;
        }
        if (type == boolean.class || type == Boolean.class) {
            return true;
        }
        // Every other type gets null, including long, float, arrays and map-like JS arguments.
        return null;
    }
}
