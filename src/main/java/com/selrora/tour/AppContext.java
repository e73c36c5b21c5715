/*
 * Gives static access to the App instance, to one file-backed string cache and to a device id
 * string. getCache builds a single AppCache on its first call, in the "app_cache" folder under the
 * app's cache directory. put stores a value through write and getAsString reads it back; both
 * locate the file through file(key) and lock on the same AppCache. Each stored file holds the
 * expiry as decimal text, a newline, then the value in UTF-8, e.g. put("k", "v", 60) at 1000 ms
 * writes "61000\nv".
 */
package com.selrora.tour;

import android.content.Context;

import com.selrora.tour.util.DeviceUuidFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Static access to the application context, its string cache and the device id.
 */
public class AppContext {

    /**
     * Created by the first getCache call and reused for the rest of the process.
     */
    private static AppCache mCache;

    /**
     * The App instance; usable once App.onCreate has started.
     */
    public static Context getAppContext() {
        return App.getApp();
    }

    /**
     * Class-level lock so two threads calling this first cannot build two caches, whose separate
     * locks would let reads and writes of the same key interleave.
     */
    public static synchronized AppCache getCache() {
        if (mCache == null) {
            mCache = new AppCache(new File(getAppContext().getCacheDir(), "app_cache"));
        }
        return mCache;
    }

    public static String getDeviceUUID(Context context) {
        // A new factory is built on each call, and the UUID is returned in its string form.
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * Strings kept as files in the app's cache directory, one per key, optionally with a lifetime.
     * The first line of a file holds the expiry time in ms (0 = never).
     */
    public static class AppCache {

        /**
         * Write and read both name this charset, so the bytes do not depend on the platform
         * default.
         */
        private static final Charset UTF8 = Charset.forName("UTF-8");

        private final File mDir;

        AppCache(File dir) {
            mDir = dir;
            // The result of mkdirs is ignored here; file(key) tries again before every access.
            mDir.mkdirs();
        }

        public void put(String key, String value) {
            // An expiry of 0 tells getAsString never to drop the value.
            write(key, 0, value);
        }

        /**
         * The value is dropped saveTime seconds from now.
         */
        public void put(String key, String value, int saveTime) {
            // The 1000L makes the product a long: saveTime 3000000 gives 3,000,000,000 ms, more
            // than an int can hold.
            write(key, System.currentTimeMillis() + saveTime * 1000L, value);
        }

        /**
         * Null when the key was never put or its lifetime is over.
         */
        public synchronized String getAsString(String key) {
            File file = file(key);
            if (!file.exists())
                return null;
            String content;
            try {
                InputStream in = new FileInputStream(file);
                try {
                    // The buffer is sized to the file, and the loop repeats because one read may
                    // return fewer bytes. At end of stream it stops early and decodes only what
                    // was read.
                    byte[] data = new byte[(int) file.length()];
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0)
                            break;
                        read += n;
                    }
                    content = new String(data, 0, read, UTF8);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Any read error is reported the same way as a missing key.
                return null;
            }
            int newline = content.indexOf('\n');
            // write always puts a newline after the expiry, so a file without one is treated as
            // missing.
            if (newline < 0)
                return null;
            long expiry;
            try {
                // A first line that is not a number also yields null, and the file is left in
                // place.
                expiry = Long.parseLong(content.substring(0, newline));
            } catch (NumberFormatException e) {
                return null;
            }
            // Zero skips the check. An expired file is deleted, so the next read stops at the
            // exists test.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            // The value is everything after the first newline, so it may contain newlines itself:
            // "0\na\nb" yields "a\nb".
            return content.substring(newline + 1);
        }

        private synchronized void write(String key, long expiry, String value) {
            // A null value leaves any earlier file for the key untouched.
            if (value == null)
                return;
            try {
                // FileOutputStream truncates the file, so the new content replaces the old value
                // completely.
                OutputStream out = new FileOutputStream(file(key));
                try {
                    out.write((expiry + "\n" + value).getBytes(UTF8));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Failures are only printed; put gives the caller no sign of them.
                e.printStackTrace();
            }
        }

        private File file(String key) {
            // Recreates the directory if it has been removed since the cache was built.
            mDir.mkdirs();
            try {
                // Encoding keeps each key a single file name in mDir, e.g. "a/b" becomes "a%2Fb".
                return new File(mDir, URLEncoder.encode(key, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected to be reached.
                throw new IllegalStateException(e);
            }
        }
    }
}
