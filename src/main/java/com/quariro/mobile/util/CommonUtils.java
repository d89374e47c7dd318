package com.quariro.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.license.LicenseConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers shared by the reader: logging, masking and cropping of images and pixel buffers,
 * coordinate mapping, data file copying and the Korean licence region codes.
 */
public class CommonUtils {
    private static final String TAG = "MIDReader";

    /** Bytes per pixel of the ARGB_8888 buffers (RGBA byte order, as copyPixelsToBuffer writes). */
    private static final int PIXEL_BYTES = 4;

    /**
     * Logs with the reader's tag. Levels "e" and "w" are always written; "v", "d" and "i" only
     * while MIDReaderProfile.DEBUGABLE is set.
     */
    public static void log(String level, String message) {
        if ("e".equals(level)) {
            Log.e(TAG, message);
        } else if ("w".equals(level)) {
            Log.w(TAG, message);
        } else if (MIDReaderProfile.getInstance().DEBUGABLE) {
            if ("v".equals(level)) Log.v(TAG, message);
            else if ("i".equals(level)) Log.i(TAG, message);
            else Log.d(TAG, message);
        }
    }

    /**
     * Fills rect with color. An immutable bitmap is copied first; a null, empty or negative rect
     * leaves the bitmap as it is.
     */
    public static Bitmap addMasking(Bitmap bitmap, Rect rect, int color) {
        if (bitmap == null || rect == null || rect.left < 0 || rect.top < 0 || rect.width() <= 0 || rect.height() <= 0) {
            return bitmap;
        }
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        new Canvas(target).drawRect(rect, paint);
        return target;
    }

    /** JPEG at quality 100, or null for a null bitmap. */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /** Overwrites the array with zeros so the data does not linger in memory. */
    public static void clearByteArray(byte[] data) {
        if (data == null) return;
        for (int i = 0; i < data.length; i++) data[i] = 0;
    }

    public static void clearByteImg(byte[] img) {
        clearByteArray(img);
    }

    /** Three bytes per pixel, R G B, rows top to bottom. */
    public static byte[] convertBitmapToRgb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) Color.red(pixels[i]);
            rgb[i * 3 + 1] = (byte) Color.green(pixels[i]);
            rgb[i * 3 + 2] = (byte) Color.blue(pixels[i]);
        }
        return rgb;
    }

    /**
     * Maps a rect on the preview display onto the taken picture. A portrait display over a
     * landscape picture is turned a quarter (the back camera's 90 degrees). The display shows the
     * preview's field of view; where the picture's aspect ratio differs from the preview's, the
     * part of the picture outside that field is skipped on both sides.
     */
    public static Rect convertDisplayROIToPictureROI(Point display, Point preview, Point picture, Rect roi) {
        float dispW = display.x, dispH = display.y;
        float left = roi.left, top = roi.top, right = roi.right, bottom = roi.bottom;
        if (display.x < display.y && picture.x > picture.y) {
            left = roi.top;
            right = roi.bottom;
            top = display.x - roi.right;
            bottom = display.x - roi.left;
            dispW = display.y;
            dispH = display.x;
        }
        float previewRatio = (float) Math.max(preview.x, preview.y) / Math.min(preview.x, preview.y);
        if (picture.x < picture.y) previewRatio = 1f / previewRatio;
        float fieldW = Math.min(picture.x, picture.y * previewRatio);
        float fieldH = Math.min(picture.y, picture.x / previewRatio);
        float offX = (picture.x - fieldW) / 2f;
        float offY = (picture.y - fieldH) / 2f;
        return new Rect(
                (int) (offX + left * fieldW / dispW),
                (int) (offY + top * fieldH / dispH),
                (int) (offX + right * fieldW / dispW),
                (int) (offY + bottom * fieldH / dispH));
    }

    /**
     * Replaces a Korean region name at the start of a driver's licence number with its two-digit
     * code ("서울12-345678-90" gives "1112-345678-90"). Numbers without a region name come back
     * trimmed and otherwise unchanged.
     */
    public static String convertRegionCode(String licenseNumber) {
        if (licenseNumber == null) return "";
        String number = licenseNumber.trim();
        for (int i = 0; i < LicenseConstants.REGION_NAMES.length; i++) {
            if (number.startsWith(LicenseConstants.REGION_NAMES[i])) {
                return LicenseConstants.REGION_CODES[i] + number.substring(LicenseConstants.REGION_NAMES[i].length());
            }
        }
        return number;
    }

    /** A small white bitmap that stands in for a missing page image. */
    public static Bitmap createDummyBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** The recognition data file the engine loads; one per application package. */
    public static String getCrmFileName(Context context) {
        return context.getPackageName() + ".crm";
    }

    /**
     * Copies the pixels of rect out of an ARGB_8888 buffer whose rows are rowWidth pixels wide.
     * The rect is clipped to the buffer.
     */
    public static byte[] getFaceImageByte(byte[] argb, Rect rect, int rowWidth) {
        Rect clip = clipToBuffer(argb, rect, rowWidth);
        byte[] face = new byte[rect.width() * rect.height() * PIXEL_BYTES];
        if (clip == null) return face;
        int lineBytes = clip.width() * PIXEL_BYTES;
        for (int y = clip.top; y < clip.bottom; y++) {
            int src = (y * rowWidth + clip.left) * PIXEL_BYTES;
            int dst = ((y - rect.top) * rect.width() + (clip.left - rect.left)) * PIXEL_BYTES;
            System.arraycopy(argb, src, face, dst, lineBytes);
        }
        return face;
    }

    /**
     * Paints rect opaque black in an ARGB_8888 buffer whose rows are rowWidth pixels wide, in
     * place, and returns the same buffer. The rect is clipped to the buffer.
     */
    public static byte[] getMaskingImageByte(byte[] argb, Rect rect, int rowWidth) {
        Rect clip = clipToBuffer(argb, rect, rowWidth);
        if (clip == null) return argb;
        for (int y = clip.top; y < clip.bottom; y++) {
            for (int x = clip.left; x < clip.right; x++) {
                int i = (y * rowWidth + x) * PIXEL_BYTES;
                argb[i] = 0;
                argb[i + 1] = 0;
                argb[i + 2] = 0;
                argb[i + 3] = (byte) 0xFF;
            }
        }
        return argb;
    }

    private static Rect clipToBuffer(byte[] argb, Rect rect, int rowWidth) {
        if (argb == null || rect == null || rowWidth <= 0) return null;
        int rows = argb.length / (rowWidth * PIXEL_BYTES);
        Rect clip = new Rect(rect);
        if (!clip.intersect(0, 0, rowWidth, rows)) return null;
        return clip;
    }

    /**
     * Copies a data file of the engine from the assets (or from res/raw when
     * LOAD_DATA_FROM_RAW_FOLDER is set, looked up by the name without extension) into the files
     * directory and returns its path. An existing copy is kept unless overwrite is set. Returns
     * null when the file is not packaged or cannot be copied.
     */
    public static String saveDataFile(Context context, String fileName, boolean overwrite) {
        if (fileName == null || fileName.isEmpty()) return null;
        File target = new File(context.getFilesDir(), fileName);
        if (target.exists() && !overwrite) return target.getAbsolutePath();
        InputStream in = null;
        OutputStream out = null;
        try {
            if (MIDReaderProfile.getInstance().LOAD_DATA_FROM_RAW_FOLDER) {
                int dot = fileName.lastIndexOf('.');
                String resName = (dot > 0 ? fileName.substring(0, dot) : fileName).toLowerCase();
                int id = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
                if (id == 0) throw new IOException("no raw resource " + resName);
                in = context.getResources().openRawResource(id);
            } else {
                in = context.getAssets().open(fileName);
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            return target.getAbsolutePath();
        } catch (IOException e) {
            log("e", "data file not available: " + fileName);
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Writes data to folder/name in the app's external files directory (internal if none). */
    public static void saveFile(Context context, byte[] data, String folder, String name) {
        if (data == null) return;
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = folder == null ? base : new File(base, folder);
        if (!dir.exists() && !dir.mkdirs()) {
            log("e", "cannot create " + dir);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(data);
        } catch (IOException e) {
            log("e", "cannot write " + name);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Shows the app string named resName as a toast, when toasts are enabled in the profile and
     * the app defines that string.
     */
    public static void showToastMessage(Activity activity, String resName) {
        if (activity == null || !MIDReaderProfile.getInstance().ENABLE_TOAST) return;
        int id = activity.getResources().getIdentifier(resName, "string", activity.getPackageName());
        if (id == 0) {
            log("w", "no string " + resName);
            return;
        }
        Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            log("w", "close failed");
        }
    }
}
