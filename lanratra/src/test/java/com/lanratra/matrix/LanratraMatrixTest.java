package com.lanratra.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.lanratra.sdk.LanratraRuntime;
import com.lanratra.sdk.platform.IPlatform;
import com.lanratra.sdk.platform.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dalvik.system.DexClassLoader;

@RunWith(RobolectricTestRunner.class)
public class LanratraMatrixTest {

    @Test
    public void loadExtractsTheSoOfThisAbiNextToTheApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("lanratra", 0);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "LanratraMatrix.apk")));
        for (String name : new String[]{"lib/", "lib/armeabi-v7a/libmatrix.so", "lib/x86/libother.so"}) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
        }
        zip.close();
        LanratraMatrix.load(context, null);
        assertEquals("lib/armeabi-v7a/libmatrix.so", new String(Files.readAllBytes(new File(dir, "libmatrix.so").toPath()), "UTF-8"));
        assertFalse(new File(dir, "libother.so").exists());
    }

    @Test
    public void classNotInTheAppIsCopiedFromAssetsAndLoadedThroughADexClassLoader() throws Exception {
        Field current = LanratraMatrix.class.getDeclaredField("currentPlatform");
        current.setAccessible(true);
        current.set(null, null);
        Map<String, String> plugins = new LinkedHashMap<String, String>(Properties.PLUGINS);
        Properties.PLUGINS.clear();
        Properties.PLUGINS.put("Test", "LanratraPlugin.Test.apk|com.lanratra.plugin.test.Test_Impl");
        final List<Integer> codes = new ArrayList<Integer>();
        try {
            LanratraMatrix.init(RuntimeEnvironment.getApplication(), "appid", "secret", (code, msg, extra) -> codes.add(code));
        } finally {
            Properties.PLUGINS.clear();
            Properties.PLUGINS.putAll(plugins);
        }
        // No class in the asset: the lookup finds no platform.
        assertEquals("[-1010]", codes.toString());
        File copy = new File(RuntimeEnvironment.getApplication().getDir("lanratra", 0), "LanratraPlugin.Test.apk");
        assertEquals(copy.getAbsolutePath(), LanratraRuntime.RUNTIME_PATH);
        assertEquals("not a dex file\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        DexClassLoader loader = (DexClassLoader) LanratraRuntime.RUNTIME_CLASSLOADER;
        assertSame(IPlatform.class, loader.loadClass(IPlatform.class.getName()));
    }
}
