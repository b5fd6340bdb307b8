/*
 * Caches images as PNG files in the app's cache directory, naming each file by passing its URL
 * through MD5.digest. put turns a BitmapDrawable into PNG bytes and writes them to root + key +
 * ".png"; get decodes that file back into a Drawable, and contains only checks that the file
 * exists. All three methods swallow exceptions, so a failure shows up as false, as null, or as a
 * write that silently does not happen. getInstance hands out one shared instance.
 */
package com.dorvebex.LivingMuseum.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvebex.LivingMuseum.manager.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCacheUtil {

    private static ImageCacheUtil instance = null;

    /**
     * Built once per instance; the trailing separator lets root + key + ".png" form a full path
     * directly.
     */
    private String root = AppManager.getContext().getCacheDir() + File.separator;

    // 检查文件是否存在
    public boolean contains(String url) {

        boolean bRet = false;
        try {
            String key = MD5.digest(url);
            String fname = root + key + ".png";
            File f = new File(fname);
            bRet = f.exists();
        } catch (Exception ex) {

        }
        return bRet;
    }

    // 如果现在存在直接返回
    public Drawable get(String url) {
        try {
            // 将key生成固定长度的md5，防止使用字符导致文件路径出错
            String key = MD5.digest(url);
            String fname = root + key + ".png";
            File f = new File(fname);

            if (!f.exists()) {
                return null;
            }
            return (Drawable) Drawable.createFromPath(fname);
        } catch (Exception ex) {

        }
        return null;
    }

    public void put(String url, Drawable drawable) {
        try {
            String key = MD5.digest(url);
            String fname = root + key + ".png";
            File f = new File(fname);

            // The cast in drawable2bitmap throws ClassCastException for any Drawable that is not a
            // BitmapDrawable; the catch below absorbs it and nothing is written.
            Bitmap bmp = drawable2bitmap(drawable);
            byte[] bytes = bitmap2bytes(bmp);
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (Exception ex) {

        }

    }

    private Bitmap drawable2bitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        return bitmap;
    }

    private byte[] bitmap2bytes(Bitmap bitmap) {
        byte[] bytes = null;

        if (bitmap == null) {
            bytes = null;
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 100 is ignored by PNG compression, which is lossless, so the bytes depend
            // only on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            bytes = os.toByteArray();
        }

        return bytes;
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ImageCacheUtil getInstance() {
        if (instance == null) {
            instance = new ImageCacheUtil();
        }
        return instance;
    }
}
