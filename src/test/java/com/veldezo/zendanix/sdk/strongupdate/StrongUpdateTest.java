package com.veldezo.zendanix.sdk.strongupdate;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.forgetFileProviderRoots;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldezo.entity.CallbackInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.listener.SDKListener;
import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadConfig;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;
import com.veldezo.zendanix.sdk.strongupdate.helper.UpdateChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.server.BackendStub;

/**
 * Forced update as GameSdkManager.init starts it: UpdateChecker against the stand-in, then the
 * update screen downloading the APK the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StrongUpdateTest {
    private BackendStub stub;
    private Application app;
    private final List<Integer> exits = new ArrayList<Integer>();
    private SDKInitInfo info;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.shared();
        stub.reset();
        forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // The installed game is version 3.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        // The stand-in serves a real APK of this package (the resources APK aapt built).
        Properties config = new Properties();
        InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        stub.settings.put("update.apkFile", config.getProperty("android_resource_apk"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        info = new SDKInitInfo();
        info.setContext(host);
        info.setSdkListener(new SDKListener() {
            public void onInit(int code) { }
            public void onLogin(CallbackInfo i, int code) { }
            public void onPay(int code) { }
            public void onLogout(int code) { }
            public void onExit(int code) { exits.add(code); }
        });
    }

    /** Checks for an update the way GameSdkManager.init does and returns the screen it opened, or null. */
    private Intent check(int serverVersion) throws Exception {
        final int before = stub.requests.size();
        stub.settings.put("update.versionCode", serverVersion);
        UpdateChecker.checkAndShowUpdate(app, 1, "zendanix", 1, true, info);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stub.requests.size() > before;
            }
        });
        // The answer is posted back to the main looper shortly after the stand-in got the request.
        final long end = System.currentTimeMillis() + 500;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newerVersionOpensUpdateScreenAndExitTellsHost() throws Exception {
        // Same version as installed: nothing opens.
        assertNull(check(3));

        Intent intent = check(4);
        assertNotNull(intent);
        assertEquals(GameUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(stub.getBaseUrl() + "/download/game_v4.apk", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("isLandscape", false));
        // A new version marks any older completed APK as stale.
        assertTrue(DownloadConfig.hasNewVersion);

        GameUpdateActivity screen = Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertNotNull(text(root, "v4：修复已知问题"));
        text(root, "退出游戏").performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[0]", exits.toString());
    }

    @Test
    public void updateScreenDownloadsPausesContinuesAndInstalls() throws Exception {
        Intent intent = check(5);
        final GameUpdateActivity screen = Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
        final View root = screen.getWindow().getDecorView();

        // No network: only a toast.
        setNetwork(-1);
        text(root, "立即更新").performClick();
        assertEquals("无网络连接，无法下载", ShadowToast.getTextOfLatestToast());

        // Wi-Fi: the progress screen opens and the download starts; the stand-in holds the answer
        // until the test has paused.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        CountDownLatch gate = new CountDownLatch(1);
        stub.settings.put("update.gate", gate);
        text(root, "立即更新").performClick();
        assertFalse(DownloadManager.getInstance().isIdle());
        text(root, "暂停").performClick();
        final View continueButton = text(root, "继续更新");
        assertEquals(View.VISIBLE, ((View) continueButton.getParent()).getVisibility());
        gate.countDown();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().isIdle();
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());

        // Continue: the whole file arrives, progress reaches 100 % and the installer opens.
        continueButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (TextView view : findAll(root, TextView.class)) {
                    if ("立即安装".equals(view.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        byte[] apk = stub.apkBytes();
        File saved = new File(DownloadConfig.getSavePath(screen, intent.getStringExtra("url")));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        ProgressBar bar = (ProgressBar) root.findViewById(
                screen.getResources().getIdentifier("progressbar", "id", screen.getPackageName()));
        assertEquals(apk.length, bar.getMax());
        assertEquals(apk.length, bar.getProgress());
        assertEquals("100%", ((TextView) root.findViewById(
                screen.getResources().getIdentifier("percent_text", "id", screen.getPackageName()))).getText());
        assertInstallIntent(shadowOf(app).getNextStartedActivity());

        // 立即安装 opens the installer again for the same file.
        text(root, "立即安装").performClick();
        assertInstallIntent(shadowOf(app).getNextStartedActivity());

        // The file is gone: confirming the error dialog downloads it again, with the progress in view,
        // and the installer opens once more.
        assertTrue(saved.delete());
        text(root, "立即安装").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isShown());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertInstallIntent(shadowOf(app).getNextStartedActivity());
    }

    private static void assertInstallIntent(Intent install) {
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.veldezo.zendanix.sdk.zendanix.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
