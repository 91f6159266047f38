/*
 * Makes a smaller, upright copy of an image file on external storage. The file is read twice:
 * first for its dimensions only, to choose a power-of-two sample size, then fully at that size.
 * The EXIF orientation tag picks a rotation through rotateImage, and getFileExt decides whether
 * the copy is written as PNG or JPEG. Any failure yields null instead of a file. getFilename
 * separately builds a timestamped .jpg path whose folder depends on the Android version.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CompressFile {

    public static File getCompressedImageFile(File file, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            int inSampleSize = 1;
            //Default is 1 which is full image

            if (getFileExt(file.getName()).equals("png") || getFileExt(file.getName()).equals("PNG")) {
                options.inSampleSize = 6;
            } else {
                options.inSampleSize = 6;
            }
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            //Check for the minimum size you want to get, and keep on changing inSampleSize
            while ((options.outWidth / inSampleSize) / 2 >= 100 && (options.outHeight / inSampleSize) / 2 >= 100) {
                inSampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;

            fis = new FileInputStream(file);

            Bitmap sourceBitmap = BitmapFactory.decodeStream(fis, null, options2);

            int orientation;
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());

            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // EXIF values 6, 8 and 3 mean rotated 90, 270 and 180 degrees. Every other value,
            // including the flipped ones, is left as decoded.
            switch (orientation) {
                case 6:
                    sourceBitmap = rotateImage(sourceBitmap, 90);

                    break;
                case 8:
                    sourceBitmap = rotateImage(sourceBitmap, 270);
                    break;

                case 3:
                    sourceBitmap = rotateImage(sourceBitmap, 180);
                    break;

            }

            fis.close();
            File destFolder = new File(Environment.getExternalStorageDirectory() + "/" + "FolderName");

            if (!destFolder.exists()) {
                // mkdir creates only the last folder, and a failure returns null.
                if (!destFolder.mkdir())
                    return null;
            }

            File destFile = new File(new File(destFolder.getAbsolutePath()), file.getName());
            // An earlier copy with the same name is replaced.
            if (destFile.exists())
                destFile.delete();

            FileOutputStream fos = new FileOutputStream(destFile);
            if (getFileExt(file.getName()).equals("png") || getFileExt(file.getName()).equals("PNG")) {
                // Quality 100, so the size drop comes from downsampling alone.
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return destFile;

        } catch (Exception ignored) {
        }
        return null;
    }





    /**
     * Returns the text after the last dot, or the whole name if there is none. "photo.JPG" gives
     * "JPG", so only "png" and "PNG" are treated as PNG.
     */
    public static String getFileExt(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }


    public static Bitmap rotateImage(Bitmap sourceBitmap, float degree) {
        Matrix matrix = new Matrix();
        // The rotated bitmap is a new one with filtering on, sized to fit the turned image.
        matrix.postRotate(degree);

        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }


    /**
     * Only builds a path named after the current milliseconds; the folder is created but the file
     * is not.
     */
    public String getFilename() {
        File file;
        String uriSting;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            file = new File(path, (System.currentTimeMillis()) + ".jpg");
            path.mkdirs();
            uriSting = file.getAbsolutePath();
            return uriSting;
        } else {
            File dir = new File(Environment.getExternalStorageDirectory().getPath(),
                    "saved_images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            uriSting = (dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
            return uriSting;
        }
    }

}
