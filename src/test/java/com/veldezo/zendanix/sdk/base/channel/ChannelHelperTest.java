/*
 * Tests ChannelHelper under Robolectric in three areas. It checks how the package id is chosen
 * between the manifest meta-data, a saved channel file and a stored copy, and how function
 * switches are read from an encrypted function.config in the app's files directory. It also checks
 * how a web link starts WebActivity. setUp marks external storage as mounted before each test.
 * setManifestPackageId rewrites the manifest meta-data in place, so one test can step through
 * several manifest values in order, each step relying on what the earlier steps saved.
 */
package com.veldezo.zendanix.sdk.base.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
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

/** ChannelHelper's package id and function switches, as the SDK's init uses them, and its web links. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {
    /**
     * The Robolectric application, used both to edit the package info and as the context passed to
     * every ChannelHelper call.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted so that code under test which checks Environment's
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void setManifestPackageId(int id) {
        // Edits the package info that Robolectric's package manager holds for this app, so later
        // meta-data reads by ChannelHelper see the new id without a new context.
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // A manifest with no meta-data leaves the Bundle null, so one is created; putInt then
        // replaces whatever id an earlier call set.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt(StringResources.MetaDataKeys.packageIdKey, id);
    }

    @Test
    public void packageIdFromManifestIsSavedAndReadBack() {
        // A main-package manifest id (ends in 0000) with nothing saved is used but not saved.
        setManifestPackageId(30000);
        assertEquals(30000, ChannelHelper.resolvePackageId(context, true));
        // "0" here means no channel has been saved, since 30000 ends in 0000.
        assertEquals("0", ChannelHelper.readLocalChannel(context));
        // A normal manifest id is used and saved for later starts.
        setManifestPackageId(1234);
        assertEquals(1234, ChannelHelper.resolvePackageId(context, true));
        // Resolving a normal id writes the sm_channel file under the path getChannelFilePath
        // gives.
        assertTrue(new File(ChannelHelper.getChannelFilePath(context, "sm_channel")).isFile());
        // A main-package manifest id (ends in 0000) yields to the saved id.
        setManifestPackageId(20000);
        // This step depends on the 1234 saved just above; with nothing saved, the manifest id
        // would have been returned as at the first step.
        assertEquals(1234, ChannelHelper.resolvePackageId(context, false));
        // No manifest id: a toast says so, and the saved id still answers, from the stored copy
        // once the channel file is gone.
        setManifestPackageId(0);
        // With the file gone, the 1234 can only come from the stored copy.
        ChannelHelper.deleteChannelFile(context, "sm_channel");
        assertEquals(1234, ChannelHelper.resolvePackageId(context, false));
        // The toast is posted to the main looper, so the looper is run before the latest toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(StringResources.Strings.missingPackageIdTip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionSwitchesComeFromFunctionConfig() throws Exception {
        // Without the file every function is off.
        assertFalse(ChannelHelper.isFunctionEnabled(context, "2"));
        File config = new File(context.getFilesDir(), "function.config");
        // Entries are JSON objects with a key field, encrypted with CipherUtils as ChannelHelper
        // expects; "2" and "5" are listed and "3" is not, so only "3" stays off.
        assertTrue(FileUtil.writeText(config.getPath(),
                CipherUtils.encrypt("", "[{\"key\":\"2\"},{\"key\":\"5\"}]")));
        assertTrue(ChannelHelper.isFunctionEnabled(context, "2"));
        assertTrue(ChannelHelper.isFunctionEnabled(context, "5"));
        assertFalse(ChannelHelper.isFunctionEnabled(context, "3"));
    }

    @Test
    public void webLinkOpensTheWebPageFromTheApplicationContext() {
        // The Application itself is passed, not an Activity, and openUrl reports true once the
        // start is issued.
        assertTrue(ChannelHelper.openUrl(context, "http://127.0.0.1:9/notice?web_type=", false));
        // The shadow application records started intents rather than launching them, and
        // getNextStartedActivity hands back the one openUrl issued.
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/notice?web_type=", started.getStringExtra(StringResources.ExtraKeys.URL));
    }
}
