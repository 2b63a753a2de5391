package com.sollario.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Facts about the device: phone or tablet, screen density, Google or Amazon build, a stable id.
 */
public class DeviceUtils {

    /**
     * Screens smaller than the "large" size class count as phones.
     */
    public static boolean isPhone(Context context) {
        if (context == null) {
            return true;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getScreenDensityScale(Context context) {
        if (context == null) {
            return 1f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * False on Amazon devices, which use the Amazon store.
     */
    public static boolean isGoogle() {
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * An id that stays the same for this device and the given value.
     */
    public static String generateUdid(Context context, String value) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null) {
            androidId = Build.MANUFACTURER + Build.MODEL;
        }
        String seed = androidId + (value != null ? value : "");
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
