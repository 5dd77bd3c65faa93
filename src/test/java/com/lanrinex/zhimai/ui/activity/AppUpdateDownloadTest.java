package com.lanrinex.zhimai.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrinex.zhimai.common.util.FileUtil;
import com.lanrinex.zhimai.ui.activity.drawer.AboutActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDownloadTest {

    /**
     * The update download of BaseActivity fetches the apk over HTTP (a local server here) into the file the
     * app looks for, and then hands it to the installer.
     */
    @Test
    public void updateApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        final byte[] apk = new byte[200 * 1024];
        new Random(7).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/zhimai-update.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/zhimai-update.apk";
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            field("mUrl").set(activity, url);
            Method create = BaseActivity.class.getDeclaredMethod("create");
            create.setAccessible(true);
            create.invoke(activity);

            Field finished = field("downLoadFinish");
            for (int i = 0; i < 200 && !finished.getBoolean(activity); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(finished.getBoolean(activity));
            assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getPath(url)).toPath()));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = BaseActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
