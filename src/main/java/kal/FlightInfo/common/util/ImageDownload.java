/*
 * Saves a base64 PNG, handed in as text, into the public Pictures folder and then opens it in a
 * viewer. imgDownlod decodes the text and lets Glide build a Bitmap. When the Bitmap is ready,
 * write stores it under a name built from the session's skypass number. It then asks the media
 * scanner to index the file, and the scan callback starts a view intent for the scanned URI. The
 * Context is kept in a field shared by these steps, so a second call before the first finishes
 * replaces it.
 */
package kal.FlightInfo.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kal.FlightInfo.common.KalSession;

public class ImageDownload{

    private static final String TAG = ImageDownload.class.getSimpleName();

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lazily created and not synchronized; callers are expected on one thread.
     */
    private static ImageDownload instance;

    public static ImageDownload getInstance() {

        if(instance == null ) {
            instance = new ImageDownload();
        }
        return instance;
    }
    public void imgDownlod(Context ctx, String base64Str) {

        // Only this exact data-URL prefix is stripped; other prefixes stay in the text, and
        // Base64.decode throws IllegalArgumentException on invalid input.
        String base64Image = base64Str.replace("data:image/png;base64,", "");
        final byte[] decodeString = Base64.decode(base64Image, Base64.DEFAULT);
        context = ctx;

        Glide.with(context)
                .asBitmap()
                .load(decodeString)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null skypass number gives "SKYPASS_MOBILE_CARD_.png".
                        String fileName =
                                "SKYPASS_MOBILE_CARD_"
                                        + (KalSession.getInstace().skypassNumber == null ? "" : KalSession.getInstace().skypassNumber) +
                                        ".png";

                        LogControl.d(TAG, "fileName:" + fileName);
                        LogControl.d(TAG, "resource:" + resource);

                        write(fileName, resource);
                    }
                });

    }
    private void write(final String fileName, final Bitmap bitmap) {

        String state = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File dir = new File(state);

        final File file = new File(dir, fileName);
        // A failed delete is only logged; FileOutputStream then truncates and overwrites the file
        // anyway.
        if(file.exists()) {
            if(file.delete()) {
                LogControl.d(TAG, "삭제 성공");
            } else {
                LogControl.d(TAG, "삭제 실패");
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // Once the gallery has scanned the file, open it in a viewer
            MediaScannerConnection.scanFile(context, new String[] {file.toString() }, null,
                    (path, uri) -> {
                        LogControl.d(TAG, "Scanned " + path + ":");
                        LogControl.i(TAG, "-> uri=" + uri);
                        LogControl.i(TAG, "-> Uri.parse(uri.toString())=" + 		Uri.parse(uri.toString()));

                        String strNewUri = uri.toString();

                        if(strNewUri.contains("?")) {
                            strNewUri = strNewUri.substring(0, strNewUri.lastIndexOf("?"));
                        }
                        LogControl.i(TAG, "-> newUri=" + strNewUri);
                        Intent i = new Intent ();

                        i.setAction(android.content.Intent.ACTION_VIEW);

                        // Below Jelly Bean no data is set, so the intent carries no URI.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                            i.setDataAndNormalize(Uri.parse(strNewUri));

                        context.startActivity(i);
                    });
        }
        catch (FileNotFoundException e) {
            LogControl.e(TAG, e.getMessage());
        }
        catch (IOException e) {
            LogControl.e(TAG, e.getMessage());
        }
    }
}
