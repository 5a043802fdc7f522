package com.beldavik.jiaduobao;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Sms;
import backend.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests (extend it, with @RunWith(RobolectricTestRunner.class)): starts the
 * backend replacement (stubs/backend) before the application is created, restores its seed before each test,
 * waits for network replies, reads SMS codes and logs a user in.
 * Every test class must run in the one sandbox that robolectric.properties sets up (no @Config changing the
 * sdk, application or qualifiers per class): the backend binds its fixed ports once per JVM.
 */
public abstract class AppTestSupport {

    /** Runs before Robolectric creates the application (whose onCreate syncs the code tables). */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        // Fresco (the upload screens) loads no native code under Robolectric
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /** Restores the seed (and starts the backend again if a test stopped it). */
    @Before
    public void resetBackend() throws Exception {
        Backend.start();
        Store.reset();
    }

    /** The app's singletons keep the first application they see: the next test's application makes its own. */
    @After
    public void forgetSingletons() throws Exception {
        com.beldavik.jiaduobao.db.DbOperator.clean();
        for (String name : new String[] {"com.beldavik.jiaduobao.db.UpdateSqlManager#mUpdate",
                "com.beldavik.jiaduobao.standardcode.StandardCodeManager#mInstance", "com.beldavik.jiaduobao.register.AreaDataManager#am",
                "com.beldavik.jiaduobao.loan.interestrate.InterestRateManager#manager", "com.beldavik.jiaduobao.managermoney.bean.CarBrandManager#manager",
                "com.beldavik.jiaduobao.util.StandardDao#instance"}) {
            Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Lets the main looper run, the clock advancing with real time as on a device (loopj posts its replies
     * there), until the condition holds; fails after timeoutMs.
     */
    public static void waitFor(long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; waited <= timeoutMs; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("still waiting after " + timeoutMs + " ms");
    }

    /** The last SMS code the backend sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return Sms.last(phone);
    }

    /** Creates a user with a token in the backend and stores it as login/LoginActivity does (prefs "save"). */
    public static JSONObject logIn(String phone) throws Exception {
        JSONObject user = Store.insert("user", new JSONObject().put("phone", phone)
                .put("token", UUID.randomUUID().toString()).put("createTime", Backend.now()));
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("userId", user.getString("id")).putString("token", user.getString("token"))
                .putString("userAccount", phone).putString("createTime", user.getString("createTime")).commit();
        return user;
    }
}
