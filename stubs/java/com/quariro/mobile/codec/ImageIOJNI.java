/*
 * Stand-in for the native image codec library behind data.ImageIOAdapter (cannot be had here).
 * Its licence checks always refuse, like a licence server that grants nothing; no key or setting
 * makes them pass. The codec work is done in plain Java: images decode through BitmapFactory and
 * are written as JPEG or as little-endian TIFF (uncompressed RGB, or one JPEG strip); TIFFs are
 * read back page by page (little-endian only) to merge, split, count and tag them. Outputs in
 * memory are handed out as handles: info[0] handle, info[1] length, info[2] format.
 */
package com.quariro.mobile.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageIOJNI {
    public static final int ERR_NONE = 0;
    public static final int ERR_LICENSE = -1;
    public static final int ERR_DECODE = 1;
    public static final int ERR_FORMAT = 2;
    public static final int ERR_IO = 3;
    public static final int ERR_NO_IMAGE = 4;
    public static final int ERR_HANDLE = 5;

    private static final int FORMAT_JPEG = 1;
    private static final int FORMAT_TIFF = 3;
    private static final int COMP_JPEG_IN_TIFF = 7;

    private static final int TAG_WIDTH = 256;
    private static final int TAG_LENGTH = 257;
    private static final int TAG_BITS = 258;
    private static final int TAG_COMPRESSION = 259;
    private static final int TAG_PHOTOMETRIC = 262;
    private static final int TAG_STRIP_OFFSETS = 273;
    private static final int TAG_SAMPLES = 277;
    private static final int TAG_ROWS_PER_STRIP = 278;
    private static final int TAG_STRIP_BYTES = 279;

    private static final int TYPE_SHORT = 3;
    private static final int TYPE_LONG = 4;

    private String mModulePath;
    private String mI2ILibraryPath;
    private Bitmap mLoaded;
    private final Map<Long, byte[]> mBuffers = new HashMap<>();
    private long mNextHandle = 1;

    private static final class Entry {
        final int type;
        final int count;
        final byte[] value;

        Entry(int type, int count, byte[] value) {
            this.type = type;
            this.count = count;
            this.value = value;
        }
    }

    private static final class Page {
        final TreeMap<Integer, Entry> entries = new TreeMap<>();
        byte[] data;
    }

    public void loadImageModule(String path) {
        mModulePath = path;
    }

    public void setI2ILibraryPath(String path) {
        mI2ILibraryPath = path;
    }

    public int checkLicense(Object key) {
        return ERR_LICENSE;
    }

    public int CheckLicenseForAndroid(Context context) {
        return ERR_LICENSE;
    }

    /** Decodes src and writes it in outputFormat; JPEG takes compressType as quality (0-100). */
    public int saveImage_Mem(byte[] src, int length, int outputFormat, int compressType, double level, long[] info) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, length);
        if (bitmap == null) return ERR_DECODE;
        byte[] out = encode(bitmap, outputFormat, compressType);
        return out == null ? ERR_FORMAT : hand(out, outputFormat, info);
    }

    /** Copies the output behind info[0] into out and frees it. */
    public synchronized int getImageByInfo_Mem(long[] info, byte[] out) {
        byte[] data = mBuffers.remove(info[0]);
        if (data == null) return ERR_HANDLE;
        if (out.length < data.length) return ERR_FORMAT;
        System.arraycopy(data, 0, out, 0, data.length);
        return ERR_NONE;
    }

    public int loadImage_FILE(String path, String option) {
        mLoaded = BitmapFactory.decodeFile(path);
        return mLoaded == null ? ERR_DECODE : ERR_NONE;
    }

    /** Writes the image loaded by loadImage_FILE. */
    public int saveImage_FILE(String path, int outputFormat, int compressType, double level, String option) {
        if (mLoaded == null) return ERR_NO_IMAGE;
        byte[] out = encode(mLoaded, outputFormat, compressType);
        return out == null ? ERR_FORMAT : writeFile(path, out);
    }

    /** One TIFF holding the pages of the first and then of the second. */
    public int mergeTIFF_Mem(byte[] first, int firstLength, byte[] second, int secondLength, long[] info) {
        List<Page> a = readTiff(first, firstLength);
        List<Page> b = readTiff(second, secondLength);
        if (a == null || b == null) return ERR_FORMAT;
        a.addAll(b);
        return hand(writeTiff(a), FORMAT_TIFF, info);
    }

    public int extractTIFF_FILE(String source, int index, String target) {
        byte[] data = readFile(source);
        List<Page> pages = data == null ? null : readTiff(data, data.length);
        if (pages == null) return data == null ? ERR_IO : ERR_FORMAT;
        if (index < 0 || index >= pages.size()) return ERR_NO_IMAGE;
        List<Page> one = new ArrayList<>();
        one.add(pages.get(index));
        return writeFile(target, writeTiff(one));
    }

    /** Number of pages, or a negative error. */
    public int getTIFFTotalPage_FILE(String source) {
        byte[] data = readFile(source);
        if (data == null) return -ERR_IO;
        List<Page> pages = readTiff(data, data.length);
        return pages == null ? -ERR_FORMAT : pages.size();
    }

    /** Adds (or replaces) tag on the first page; tagInfo holds the TIFF field type and count. */
    public int addSingleTag_Mem(byte[] image, int length, int tag, int[] tagInfo, byte[] data, long[] info) {
        List<Page> pages = readTiff(image, length);
        if (pages == null || pages.isEmpty() || typeSize(tagInfo[0]) * tagInfo[1] > data.length) return ERR_FORMAT;
        pages.get(0).entries.put(tag, new Entry(tagInfo[0], tagInfo[1], data.clone()));
        return hand(writeTiff(pages), FORMAT_TIFF, info);
    }

    public int generateFaxImage_FILE(String source, int sharpness, int saveType, String target) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) return ERR_DECODE;
        return writeFile(target, writeTiff(faxPages(bitmap, sharpness, saveType)));
    }

    public int generateFaxImage_Mem(byte[] source, int length, int sharpness, int saveType, long[] info) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, length);
        if (bitmap == null) return ERR_DECODE;
        return hand(writeTiff(faxPages(bitmap, sharpness, saveType)), FORMAT_TIFF, info);
    }

    private synchronized int hand(byte[] data, int format, long[] info) {
        long handle = mNextHandle++;
        mBuffers.put(handle, data);
        info[0] = handle;
        info[1] = data.length;
        info[2] = format;
        return ERR_NONE;
    }

    private static byte[] encode(Bitmap bitmap, int format, int compressType) {
        if (format == FORMAT_JPEG) {
            return jpeg(bitmap, Math.max(0, Math.min(100, compressType)));
        }
        if (format != FORMAT_TIFF) return null;
        Page page = new Page();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        page.entries.put(TAG_WIDTH, longValue(width));
        page.entries.put(TAG_LENGTH, longValue(height));
        page.entries.put(TAG_SAMPLES, shortValue(3));
        page.entries.put(TAG_PHOTOMETRIC, shortValue(2));
        if (compressType == COMP_JPEG_IN_TIFF) {
            page.entries.put(TAG_BITS, shorts(8, 8, 8));
            page.entries.put(TAG_COMPRESSION, shortValue(COMP_JPEG_IN_TIFF));
            page.data = jpeg(bitmap, 90);
        } else if (compressType <= 1) {
            page.entries.put(TAG_BITS, shorts(8, 8, 8));
            page.entries.put(TAG_COMPRESSION, shortValue(1));
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            page.data = new byte[pixels.length * 3];
            for (int i = 0; i < pixels.length; i++) {
                page.data[i * 3] = (byte) Color.red(pixels[i]);
                page.data[i * 3 + 1] = (byte) Color.green(pixels[i]);
                page.data[i * 3 + 2] = (byte) Color.blue(pixels[i]);
            }
        } else {
            return null;
        }
        List<Page> pages = new ArrayList<>();
        pages.add(page);
        return writeTiff(pages);
    }

    /**
     * A fax page: grey levels cut at a threshold that rises with sharpness (0-9); saveType 0
     * writes 1 bit per pixel (white is zero), 1 writes the 8-bit black and white image.
     */
    private static List<Page> faxPages(Bitmap bitmap, int sharpness, int saveType) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int threshold = 96 + Math.max(0, Math.min(9, sharpness)) * 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Page page = new Page();
        page.entries.put(TAG_WIDTH, longValue(width));
        page.entries.put(TAG_LENGTH, longValue(height));
        page.entries.put(TAG_COMPRESSION, shortValue(1));
        page.entries.put(TAG_SAMPLES, shortValue(1));
        boolean oneBit = saveType == 0;
        page.entries.put(TAG_BITS, shortValue(oneBit ? 1 : 8));
        page.entries.put(TAG_PHOTOMETRIC, shortValue(oneBit ? 0 : 1));
        int rowBytes = oneBit ? (width + 7) / 8 : width;
        page.data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                boolean black = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000 < threshold;
                if (oneBit) {
                    if (black) page.data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                } else {
                    page.data[y * rowBytes + x] = (byte) (black ? 0 : 255);
                }
            }
        }
        List<Page> pages = new ArrayList<>();
        pages.add(page);
        return pages;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static Entry shortValue(int v) {
        return shorts(v);
    }

    private static Entry shorts(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putShort((short) v);
        return new Entry(TYPE_SHORT, values.length, b.array());
    }

    private static Entry longValue(int v) {
        return new Entry(TYPE_LONG, 1, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
    }

    private static int typeSize(int type) {
        switch (type) {
            case 3: case 8: return 2;
            case 4: case 9: case 11: return 4;
            case 5: case 10: case 12: return 8;
            default: return 1;
        }
    }

    private static long unsigned(ByteBuffer b, int type, int offset) {
        return type == TYPE_SHORT ? b.getShort(offset) & 0xFFFF : b.getInt(offset) & 0xFFFFFFFFL;
    }

    /** The pages of a little-endian TIFF, each with its strips joined into one; null if unreadable. */
    private static List<Page> readTiff(byte[] tiff, int length) {
        if (tiff == null || length < 8 || tiff[0] != 'I' || tiff[1] != 'I') return null;
        ByteBuffer b = ByteBuffer.wrap(tiff, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        List<Page> pages = new ArrayList<>();
        try {
            if (b.getShort(2) != 42) return null;
            long ifd = b.getInt(4) & 0xFFFFFFFFL;
            while (ifd != 0 && pages.size() < 1000) {
                int at = (int) ifd;
                int n = b.getShort(at) & 0xFFFF;
                Page page = new Page();
                for (int i = 0; i < n; i++) {
                    int e = at + 2 + i * 12;
                    int tag = b.getShort(e) & 0xFFFF, type = b.getShort(e + 2) & 0xFFFF, count = b.getInt(e + 4);
                    int size = typeSize(type) * count;
                    int from = size <= 4 ? e + 8 : b.getInt(e + 8);
                    byte[] value = new byte[size];
                    System.arraycopy(tiff, from, value, 0, size);
                    page.entries.put(tag, new Entry(type, count, value));
                }
                Entry offsets = page.entries.remove(TAG_STRIP_OFFSETS);
                Entry counts = page.entries.remove(TAG_STRIP_BYTES);
                page.entries.remove(TAG_ROWS_PER_STRIP);
                if (offsets == null || counts == null) return null;
                ByteBuffer ov = ByteBuffer.wrap(offsets.value).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer cv = ByteBuffer.wrap(counts.value).order(ByteOrder.LITTLE_ENDIAN);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int i = 0; i < offsets.count; i++) {
                    int off = (int) unsigned(ov, offsets.type, i * typeSize(offsets.type));
                    int cnt = (int) unsigned(cv, counts.type, i * typeSize(counts.type));
                    data.write(tiff, off, cnt);
                }
                page.data = data.toByteArray();
                pages.add(page);
                ifd = b.getInt(at + 2 + n * 12) & 0xFFFFFFFFL;
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
        return pages.isEmpty() ? null : pages;
    }

    private static TreeMap<Integer, Entry> layout(Page page, int stripOffset) {
        TreeMap<Integer, Entry> entries = new TreeMap<>(page.entries);
        Entry length = page.entries.get(TAG_LENGTH);
        entries.put(TAG_ROWS_PER_STRIP, length != null ? length : longValue(1));
        entries.put(TAG_STRIP_OFFSETS, longValue(stripOffset));
        entries.put(TAG_STRIP_BYTES, longValue(page.data.length));
        return entries;
    }

    private static int even(int n) {
        return (n + 1) & ~1;
    }

    private static int outOfLineSize(TreeMap<Integer, Entry> entries) {
        int size = 0;
        for (Entry e : entries.values()) if (e.value.length > 4) size += even(e.value.length);
        return size;
    }

    private static byte[] writeTiff(List<Page> pages) {
        int total = 8;
        for (Page p : pages) {
            TreeMap<Integer, Entry> entries = layout(p, 0);
            total += 2 + 12 * entries.size() + 4 + outOfLineSize(entries) + even(p.data.length);
        }
        ByteBuffer out = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            int ifd = out.position();
            int n = layout(p, 0).size();
            int values = ifd + 2 + 12 * n + 4;
            int strip = values + outOfLineSize(layout(p, 0));
            TreeMap<Integer, Entry> entries = layout(p, strip);
            out.putShort((short) n);
            int next = values;
            for (Map.Entry<Integer, Entry> me : entries.entrySet()) {
                Entry e = me.getValue();
                out.putShort(me.getKey().shortValue()).putShort((short) e.type).putInt(e.count);
                if (e.value.length <= 4) {
                    byte[] inline = new byte[4];
                    System.arraycopy(e.value, 0, inline, 0, e.value.length);
                    out.put(inline);
                } else {
                    out.putInt(next);
                    next += even(e.value.length);
                }
            }
            boolean last = i == pages.size() - 1;
            out.putInt(last ? 0 : strip + even(p.data.length));
            for (Entry e : entries.values()) {
                if (e.value.length > 4) {
                    out.put(e.value);
                    if ((e.value.length & 1) == 1) out.put((byte) 0);
                }
            }
            out.put(p.data);
            if ((p.data.length & 1) == 1) out.put((byte) 0);
        }
        return out.array();
    }

    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int writeFile(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return ERR_NONE;
        } catch (IOException e) {
            return ERR_IO;
        }
    }
}
