package com.tencent.ttpic.util;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * File and path helpers.
 */
public class FileUtils {

    /**
     * Deletes one file. Returns true when it is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes file, or a directory with everything under it. Returns true when nothing is left.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return deleteFile(file);
    }

    /**
     * The path to open with the AssetManager for an asset path given without "assets://": a
     * leading "/" is dropped.
     */
    public static String resolveAssetPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        String result = path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * Removes "." segments, resolves ".." and merges repeated separators, e.g. "/a//b/../c/./d"
     * gives "/a/c/d". A ".." above the root is dropped.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        boolean absolute = path.startsWith("/");
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty() && !"..".equals(parts.get(parts.size() - 1))) {
                    parts.remove(parts.size() - 1);
                } else if (!absolute) {
                    parts.add(part);
                }
            } else {
                parts.add(part);
            }
        }
        StringBuilder result = new StringBuilder(absolute ? "/" : "");
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                result.append('/');
            }
            result.append(parts.get(i));
        }
        return result.toString();
    }

    /**
     * A file name for the download of url: the MD5 of the url in hex, plus the extension of its
     * last path segment when it has one, e.g. "....png". The same url always gives the same name.
     */
    public static String toFileName(String url) {
        if (url == null) {
            return null;
        }
        String extension = "";
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        if (dot > 0 && dot < last.length() - 1) {
            extension = last.substring(dot);
        }
        return md5Hex(url.getBytes()) + extension;
    }

    static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
