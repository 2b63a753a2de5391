/*
 * Reads the app's version name, makes hex SHA-1 digests and checks whether a package is installed.
 * Lookup failures become an empty string, null or false.
 */
package com.sollario.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's version name, SHA-1 digests and installed-app checks.
 */
public class MiscUtils {

    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so callers always get a string back.
            return version != null ? version : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SHA-1 digest of the bytes as 40 lower-case hex digits.
     */
    public static String toSHA1(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, so a byte of -1 prints as ff
                // instead of a sign-extended value. Twenty digest bytes give 40 digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Reached only when the platform has no SHA-1 provider.
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a lookup that throws NameNotFoundException counts as not installed.
            return false;
        }
    }
}
