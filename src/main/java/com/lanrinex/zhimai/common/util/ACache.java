/*
 * Stores strings and serialized objects as one file per key, in a subdirectory of the app cache
 * dir. get hands out one shared instance per directory path. Every file access on that instance
 * goes through its lock, so a put and a read of the same key never interleave. Keys are
 * URL-encoded into file names. Failures are logged and become a skipped write or a null read,
 * never an exception.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：字符串和Serializable对象，每个key一个文件，放在应用缓存目录下。
 * Missing or unreadable keys read as null.
 */
public class ACache {
    private static final String DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute directory path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        // Lookup and insert happen under one lock, so two threads never create two instances for
        // the same directory.
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // Stored as raw UTF-8 bytes; getAsObject on such a key fails to deserialize and returns
        // null.
        write(key, value.getBytes(UTF_8));
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object is serialized fully in memory first, so one that cannot be serialized leaves
        // the old file untouched.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            Log.w("ACache", "put " + key + ": " + e);
            return;
        }
        write(key, bytes.toByteArray());
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Returns whatever type was stored and leaves the cast to the caller; a stored class
            // that has since changed incompatibly fails here and reads as null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w("ACache", "getAsObject " + key + ": " + e);
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private synchronized void write(String key, byte[] data) {
        // The directory is created lazily on the first write, so reads before then simply find no
        // file.
        if (!mDir.exists() && !mDir.mkdirs()) {
            Log.w("ACache", "cannot create " + mDir);
            return;
        }
        // FileOutputStream truncates the file, so each write replaces the whole previous value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
        } catch (IOException e) {
            Log.w("ACache", "write " + key + ": " + e);
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("ACache", "read " + key + ": " + e);
            return null;
        }
    }

    private File file(String key) {
        try {
            // Encoding keeps keys that contain path characters inside mDir; e.g. "a/b" becomes the
            // file "a%2Fb".
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
