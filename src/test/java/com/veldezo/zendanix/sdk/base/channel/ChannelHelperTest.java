package com.veldezo.zendanix.sdk.base.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Rules of the base helpers as the SDK's init and login use them through ChannelHelper. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void setManifestPackageId(int id) {
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt(StringResources.MetaDataKeys.packageIdKey, id);
    }

    @Test
    public void packageIdFromManifestIsSavedAndReadBack() {
        // A normal manifest id is used and saved for later starts.
        setManifestPackageId(1234);
        assertEquals(1234, ChannelHelper.resolvePackageId(context, true));
        assertTrue(new File(ChannelHelper.getChannelFilePath(context, "sm_channel")).isFile());
        // A main-package manifest id (ends in 0000) yields to the saved id.
        setManifestPackageId(20000);
        assertEquals(1234, ChannelHelper.resolvePackageId(context, false));
        // No manifest id: a toast says so, and the saved id still answers, from the stored copy
        // once the channel file is gone.
        setManifestPackageId(0);
        ChannelHelper.deleteChannelFile(context, "sm_channel");
        assertEquals(1234, ChannelHelper.resolvePackageId(context, false));
        ShadowLooper.idleMainLooper();
        assertEquals(StringResources.Strings.missingPackageIdTip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPackageIdWithNothingSavedIsUsedButNotSaved() {
        setManifestPackageId(30000);
        assertEquals(30000, ChannelHelper.resolvePackageId(context, true));
        assertEquals("0", ChannelHelper.readLocalChannel(context));
    }

    @Test
    public void functionSwitchesComeFromFunctionConfig() throws Exception {
        // Without the file every function is off.
        assertFalse(ChannelHelper.isFunctionEnabled(context, "2"));
        File config = new File(context.getFilesDir(), "function.config");
        assertTrue(FileUtil.writeText(config.getPath(),
                CipherUtils.encrypt("", "[{\"key\":\"2\"},{\"key\":\"5\"}]")));
        assertTrue(ChannelHelper.isFunctionEnabled(context, "2"));
        assertTrue(ChannelHelper.isFunctionEnabled(context, "5"));
        assertFalse(ChannelHelper.isFunctionEnabled(context, "3"));
    }

    @Test
    public void accountPhoneAndIdNumberChecks() {
        assertTrue(ValidatorUtils.isValidAccount("zx123456789"));
        assertFalse(ValidatorUtils.isValidAccount("1abcdef"));
        assertFalse(ValidatorUtils.isValidAccount("ab_cdef"));
        assertTrue(ValidatorUtils.isPhoneNumber("13800138000"));
        assertFalse(ValidatorUtils.isPhoneNumber("23800138000"));
        assertFalse(ValidatorUtils.isPhoneNumber("1380013800"));
        assertTrue(ValidatorUtils.isValidRealName("张三"));
        assertFalse(ValidatorUtils.isValidRealName("张"));

        EditText id = new EditText(context);
        id.setText("11010519491231002X");
        assertTrue(ValidatorUtils.checkIdNumber(id));
        id.setText("110105194912310021");
        assertFalse(ValidatorUtils.checkIdNumber(id));
        ShadowLooper.idleMainLooper();
        assertEquals(StringResources.Strings.idNumberInvalidTip, ShadowToast.getTextOfLatestToast());
        id.setText("11010519491331002X");
        assertFalse(ValidatorUtils.checkIdNumber(id));
        id.setText("");
        assertFalse(ValidatorUtils.checkIdNumber(id));
        ShadowLooper.idleMainLooper();
        assertEquals(StringResources.Strings.idNumberEmptyTip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedValuesRoundTrip() {
        // Init and login read stored values that may not be there yet.
        assertEquals("", ObjectStore.getString(context, StringResources.DeviceKeys.sdkIdentifyKey));
        assertNull(ObjectStore.getObject(context, StringResources.DeviceKeys.initializedKey));

        DeviceInfo deviceInfo = ChannelHelper.collectDeviceInfo(context);
        ObjectStore.putObject(context, StringResources.DeviceKeys.deviceInfoKey, deviceInfo);
        ObjectStore.putObject(context, StringResources.DeviceKeys.initializedKey, Boolean.TRUE);
        ObjectStore.putString(context, StringResources.DeviceKeys.permissionKey, "true");
        assertEquals(deviceInfo, ObjectStore.getObject(context, StringResources.DeviceKeys.deviceInfoKey));
        assertEquals(Boolean.TRUE, ObjectStore.getObject(context, StringResources.DeviceKeys.initializedKey));
        assertEquals("true", ObjectStore.getString(context, StringResources.DeviceKeys.permissionKey));

        PrefUtils.saveDeviceInfo(context, "dev1", "13800138000", "true", null);
        Map<String, String> device = PrefUtils.getDevicePrefs(context, "dev1");
        assertEquals("13800138000", device.get(StringResources.DeviceKeys.PHONE));
        assertEquals("true", device.get(StringResources.DeviceKeys.AUTO_LOGIN));
        assertEquals("", device.get(StringResources.DeviceKeys.KEY));
        assertNull(PrefUtils.getDevicePrefs(context, "dev2").get(StringResources.DeviceKeys.PHONE));

        PrefUtils.savePhoneLogin(context, "13800138000", "auth-token");
        Map<String, String> prefs = PrefUtils.getPrefs(context);
        assertEquals("13800138000", prefs.get("phone"));
        assertEquals("auth-token", prefs.get("loginAuth"));
    }
}
