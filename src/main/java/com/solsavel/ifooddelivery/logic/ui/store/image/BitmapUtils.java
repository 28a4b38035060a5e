/*
 * Static helpers that move Android bitmaps between image views, files, byte arrays and HTTP URLs,
 * decoding through BitmapFactory and encoding with Bitmap.compress at quality 100. saveScaledImage
 * runs two decodes of one file and then passes the smaller bitmap to saveBitmapPng. No method
 * keeps state between calls. The file, decode and download helpers report failure as a null result
 * or a printed stack trace rather than a thrown exception.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class BitmapUtils {

    /**
     * Throws ClassCastException if the view's drawable is not a BitmapDrawable; PNG is lossless,
     * so the quality value 100 does not change the bytes.
     */
    public static byte[] viewToPngBytes(ImageView imageView) {
        Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    public static void saveScaledImage(String filePath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the decode fills options.outHeight without allocating pixels and
        // returns null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        int imageHeight = options.outHeight;

        // Integer division aims for a height near 200 pixels: a 1000-pixel-tall image gives 5, and
        // anything under 200 gives 0, which the next line raises to 1. The decoder rounds the
        // sample size down to a power of two, so 5 decodes at 4, about 250 pixels tall.
        int scale = (int) (imageHeight / 200);
        if (scale <= 0) scale = 1;

        options.inJustDecodeBounds = false;
        // The sample size divides each side, for example a sample size of 2 decodes 1000x800 to
        // 500x400, a quarter of the pixels.
        options.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        // filePath is used as the directory prefix, so the PNG goes to filePath + fileName.
        saveBitmapPng(bitmap, filePath, fileName);
    }

    public static void saveBitmapPng(Bitmap image, String pathName, String fileName) {
        File dir = new File(pathName);
        try {
            // The mkdirs result is not checked; if the directory still cannot be made, the
            // FileOutputStream below throws FileNotFoundException.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Plain concatenation, so pathName needs a trailing separator for the file to land
            // inside the directory created above.
            FileOutputStream fOut = new FileOutputStream(new File(pathName + fileName));
            try {
                // flush runs only when compress reports success, and the finally block closes the
                // stream either way.
                if (image.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                    fOut.flush();
                }
            } finally {
                fOut.close();
            }
        }
        catch (FileNotFoundException e) {
            // Errors are printed and not rethrown, so the caller cannot tell whether the file was
            // written.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmapJpeg(Bitmap image, String pathName, String fileName) {
        File dir = new File(pathName);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream fOut = new FileOutputStream(new File(pathName + fileName));
            try {
                if (image.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    fOut.flush();
                }
            } finally {
                fOut.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when bmp1 is null; bmp2 is read without a check and must be non-null. The
     * result has bmp1's size.
     */
    public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;

        if (bmp1 != null) {
            int bmp1Width = bmp1.getWidth();
            int bmp1Height = bmp1.getHeight();
            int bmp2Width = bmp2.getWidth();
            int bmp2Height = bmp2.getHeight();

            bmOverlay = Bitmap.createBitmap(bmp1Width, bmp1Height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);
            // Example: bmp1 100x80 and bmp2 20x20 put bmp2's top-left at (85, 65), so its last 5
            // columns and rows fall outside the canvas and are clipped.
            canvas.drawBitmap(bmp2, bmp1Width - bmp2Width + 5, bmp1Height - bmp2Height + 5, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return bmOverlay;
    }

    public static byte[] bitmapToJpegBytes(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the encoded bytes.
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] imageInByte = stream.toByteArray();

        return imageInByte;
    }

    public static Bitmap decodeFile(File file) {
        Bitmap result = null;

        // A missing file returns null without decoding; BitmapFactory also returns null for data
        // it cannot decode.
        if (file.exists()) {
            try {
                result = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static Bitmap decodePath(String path) {
        Bitmap result = null;

        try {
            // No existence check here; a missing path still ends as null.
            result = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
        }

        return result;
    }

    public static Bitmap downloadBitmap(String stringUrl) {
        Bitmap bitmap = null;
        URL url = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            url = new URL(stringUrl);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL, a status other than 200, an IOException or undecodable data all leave
        // the result null.
        if (url == null) {
            return null;
        }

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.connect();

            int response = connection.getResponseCode();
            if  (response == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
