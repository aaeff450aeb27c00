package com.brileTra.together.service;

import android.app.Application;
import android.content.Intent;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.db.DbLogUtils;
import com.brileTra.together.model.DbLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    @Test
    public void bootStartsPushAndSendsStoredLogs() throws Exception {
        AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        DbLogUtils logs = new DbLogUtils(app);
        logs.add(new DbLog("demo-token-1", "open", "robolectric", "2.7.0", "test", "u-1"));
        logs.add(new DbLog("demo-token-1", "match", "robolectric", "2.7.0", "test", "u-1"));

        // The system's broadcast after boot reaches the receiver the manifest names.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.settle(1);
        assertSame(app, JPushInterface.initContext);
        assertTrue(JPushInterface.debugMode);
        for (int i = 0; i < 40 && logs.getLastId() != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the backend took the logs, so they are gone from the device", 0, logs.getUpTo(Long.MAX_VALUE).size());
    }
}
