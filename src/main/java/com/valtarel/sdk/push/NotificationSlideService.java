/*
 * Shows one push message as a notification whose expanded view slides through a list of images,
 * with previous, next and close buttons that restart this same service. Each start intent carries
 * the push payload, and onStartCommand parses the image URL list from it. START shows image 0 in a
 * foreground notification and downloads it when it is not cached; PREV and NEXT step imageIndex
 * around the list with wrap-around; STOP and every other case end the service. Image URLs,
 * downloaded bitmaps and the payload live in static fields shared by all calls, created lazily and
 * cleared in onDestroy. showNotification rebuilds the whole notification under id 235 on every
 * change, and each button's PendingIntent carries the payload so the next start intent can rebuild
 * it.
 */
package com.valtarel.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valtarel.sdk.R;
import com.valtarel.sdk.api.RequestQueueManager;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.AppPrefs;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.ColorExtractor;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.view.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Message - 슬라이드 스타일
 */
public class NotificationSlideService extends Service {

    /**
     * Static, so the list and the bitmaps keyed by URL persist across start commands.
     * parseImageUrls refills the list on every start, while the cache keeps its bitmaps until
     * onDestroy.
     */
    private static List<String> imageUrls;
    private static HashMap<String, Bitmap> bitmapCache;

    /**
     * Extras of the latest start intent. The download callbacks read this field when they fire, so
     * they use whichever payload is current at that moment.
     */
    private static Bundle payloadBundle;
    /**
     * Position in imageUrls of the image the notification shows. START sets it to 0, PREV and NEXT
     * move it with wrap-around, and failed downloads move it back.
     */
    private int imageIndex;
    /**
     * Set again from every start intent. It is true only when the extra equals "Y".
     */
    private boolean hasThumbnail = false;

    /**
     * Returning null means the service cannot be bound and is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The static fields may already exist from an earlier instance, so they are only created
        // when null.
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.d("NotificationSlideService onDestroy()");

        // Clearing and nulling the statics means a later instance starts without the old URLs,
        // bitmaps or payload.
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (payloadBundle != null) {
            payloadBundle.clear();
            payloadBundle = null;
        }

        // Takes the service out of the foreground and removes the notification that was attached
        // to it.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Ensures both statics exist before parseImageUrls and the cache lookups below use them.
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }

        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }

        if (intent != null) {
            String action = intent.getAction();

            CLog.d("NotificationSlideService startId : " + startId + " action : " + action);

            // Replaces the shared payload with this intent's extras. The button intents carry the
            // same extras, so PREV and NEXT keep showing the same message.
            payloadBundle = intent.getExtras();
            String isThumbnail = intent.getStringExtra("EXTRA_KEY_HAS_THUMBNAIL");
            hasThumbnail = false;
            if ("Y".equals(isThumbnail)) {
                hasThumbnail = true;
            }
            // parseImageUrls returns null when the payload has no usable image list. That skips
            // every action branch and ends the service further down.
            imageUrls = parseImageUrls(new PushMsg(payloadBundle));
            if (imageUrls != null && imageUrls.size() > 0) {
                if ("NotificationSlideService.ACTION_START".equals(action)) {
                    // Index 1 is not preloaded here, so it is fetched the first time NEXT reaches
                    // it.
                    preloadImages(imageUrls); //세 번째 이미지부터 모두 caching

                    // imageIndex is reset to 0 here, so this is the same URL that the download
                    // below fetches with get(0).
                    imageIndex = 0;
                    String imageUrl = imageUrls.get(imageIndex); //첫이미지 1개를 먼저 노출
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // A cached first image goes straight into the foreground notification, and
                        // the download is skipped.
                        if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                            Bitmap bitmap = bitmapCache.get(imageUrl);
                            showNotification(bitmap, true, payloadBundle);
                            return START_NOT_STICKY;
                        }

                        //첫이미지 1개가 캐싱이 되어있지 않은경우 처리
                        //먼저 기본 노티를 노출하고
                        showNotification(null, true, payloadBundle);

                        //이미지를 다운로드 한후 다시이미지 포함형 노티를 노출
                        imageUrl = imageUrls.get(0);
                        // The text-only notification above already made the service foreground, so
                        // a downloaded image is shown with foreground false. A failed download
                        // replaces it with the plain text layout from showPlainNotification.
                        if (!TextUtils.isEmpty(imageUrl)) { //이미지 url refresh
                            RequestQueue queue = RequestQueueManager.getInstance().getRequestQueue();
                            ImageLoader imageLoader = new ImageLoader(queue, new ImageCache());
                            final String finalImageUrl = imageUrl;
                            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CLog.e("onErrorResponse:" + error.getMessage());
                                    showPlainNotification(false, payloadBundle);
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                                    // Volley can call onResponse with a null bitmap before the
                                    // image has loaded. Those calls are ignored, and only a real
                                    // bitmap is cached and shown.
                                    if (response != null && response.getBitmap() != null) {
                                        Bitmap bitmap = response.getBitmap();
                                        if (finalImageUrl != null) {
                                            CLog.d("getImageListByAsync() image 0 is cashed " + finalImageUrl);
                                            if (bitmapCache != null && bitmap != null) {
                                                bitmapCache.put(finalImageUrl, bitmap);
                                            }
                                        }
                                        showNotification(bitmap, false, payloadBundle);
                                    }
                                }
                            });
                        } else {
                            CLog.i("imageUrl is not loaded / " + imageIndex);
                        }
                    } else {
                        CLog.i("imageUrl is not loaded / " + imageIndex);
                    }
                    // Returning without stopSelf keeps the service running, so later button
                    // presses find the static state still filled.
                    return START_NOT_STICKY;
                } else if ("NotificationSlideService.ACTION_PREV".equals(action)) {
                    // Steps back with wrap-around: with 4 images, index 0 becomes 3.
                    imageIndex -= 1;
                    if (imageIndex < 0) {
                        imageIndex = imageUrls.size() - 1;
                    }

                    // If the URL at the new index is empty, only the index changes and a line is
                    // logged; the notification stays as it is.
                    String imageUrl = imageUrls.get(imageIndex);
                    CLog.i("notifyNotificationWithImage " + imageUrl + "(" + imageIndex + ")");
                    if (!TextUtils.isEmpty(imageUrl)) { //이미지 url refresh
                        // A cached image updates the notification at once, without a network call.
                        if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                            Bitmap bitmap = bitmapCache.get(imageUrl);
                            showNotification(bitmap, false, payloadBundle);
                            return START_NOT_STICKY;
                        }

                        RequestQueue queue = RequestQueueManager.getInstance().getRequestQueue();
                        ImageLoader imageLoader = new ImageLoader(queue, new ImageCache());
                        final String finalImageUrl = imageUrl;
                        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CLog.e("onErrorResponse:" + error.getMessage());
                                // On failure the image one more step back is shown if it is
                                // already cached. Otherwise imageIndex returns to the image that
                                // the notification still shows.
                                if (imageUrls == null) {
                                    return;
                                }
                                int prevIndex = imageIndex - 1;
                                if (prevIndex < 0) {
                                    prevIndex = imageUrls.size() - 1;
                                }
                                String imageUrl = imageUrls.get(prevIndex);
                                if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                                    imageIndex = prevIndex;
                                    Bitmap bitmap = bitmapCache.get(imageUrl);
                                    showNotification(bitmap, false, payloadBundle);
                                } else {
                                    // Example with 4 images showing index 2: PREV moved to 1,
                                    // which failed. prevIndex 0 is not cached, so (1 + 1) % 4
                                    // restores 2.
                                    imageIndex = (imageIndex + 1) % imageUrls.size();
                                }
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                                if (response != null && response.getBitmap() != null) {
                                    Bitmap bitmap = response.getBitmap();
                                    if (finalImageUrl != null) {
                                        CLog.d("getImageListByAsync() image " + imageIndex + " is cashed " + finalImageUrl);
                                        if (bitmapCache != null && bitmap != null) {
                                            bitmapCache.put(finalImageUrl, bitmap);
                                        }
                                    }
                                    showNotification(bitmap, false, payloadBundle);
                                }
                            }
                        });
                    } else {
                        CLog.i("imageUrl is not loaded / " + imageIndex);
                    }
                    return START_NOT_STICKY;
                } else if ("NotificationSlideService.ACTION_NEXT".equals(action)) {
                    // Steps forward with wrap-around: with 4 images, index 3 becomes 0.
                    imageIndex += 1;
                    if (imageIndex >= imageUrls.size()) {
                        imageIndex = 0;
                    }

                    String imageUrl = imageUrls.get(imageIndex);
                    CLog.i("notifyNotificationWithImage " + imageUrl + "(" + imageIndex + ")");
                    if (!TextUtils.isEmpty(imageUrl)) { //이미지 url refresh
                        if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                            Bitmap bitmap = bitmapCache.get(imageUrl);
                            showNotification(bitmap, false, payloadBundle);
                            return START_NOT_STICKY;
                        }

                        RequestQueue queue = RequestQueueManager.getInstance().getRequestQueue();
                        // Only this path empties the shared request queue's cache before the
                        // fetch, so cached responses in that queue are not reused for this image.
                        queue.getCache().clear();
                        ImageLoader imageLoader = new ImageLoader(queue, new ImageCache());

                        final String finalImageUrl = imageUrl;
                        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CLog.e("onErrorResponse:" + error.getMessage());
                                // On failure the index advances one more step and shows that
                                // image only if it is already cached. Otherwise imageIndex returns
                                // to the image that the notification still shows.
                                if (imageUrls == null) {
                                    return;
                                }
                                imageIndex += 1;
                                if (imageIndex >= imageUrls.size()) {
                                    imageIndex = 0;
                                }
                                String imageUrl = imageUrls.get(imageIndex);
                                if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                                    Bitmap bitmap = bitmapCache.get(imageUrl);
                                    showNotification(bitmap, false, payloadBundle);
                                } else {
                                    // Example with 4 images showing index 1: NEXT moved to 2,
                                    // which failed, and the extra step reached 3. If 3 is not
                                    // cached, (3 + 4 - 2) % 4 gives 1 again. Adding the size
                                    // before subtracting keeps the value non-negative.
                                    imageIndex = (imageIndex + imageUrls.size() - 2) % imageUrls.size();
                                }
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                                if (response != null && response.getBitmap() != null) {
                                    Bitmap bitmap = response.getBitmap();
                                    if (finalImageUrl != null) {
                                        CLog.d("getImageListByAsync() image " + imageIndex + " is cashed" + finalImageUrl);
                                        if (bitmapCache != null && bitmap != null) {
                                            bitmapCache.put(finalImageUrl, bitmap);
                                        }
                                    }
                                    showNotification(bitmap, false, payloadBundle);
                                }
                            }
                        });
                    } else {
                        CLog.i("imageUrl is not loaded / " + imageIndex);
                    }
                    return START_NOT_STICKY;
                } else if ("NotificationSlideService.ACTION_STOP".equals(action)) {
                }
            }
        } else {
            CLog.i("intent is null");
        }
        // Reached for STOP, unknown actions, a null intent or an empty or missing image list.
        // Stopping leads to onDestroy, which clears the statics and removes the foreground
        // notification.
        stopSelf();

        return START_NOT_STICKY;
    }

    private void preloadImages(List<String> imageUrls) {
        // Starts at index 2 because index 0 is handled by the START path and index 1 is left for
        // the first NEXT. URLs that are empty or already cached are skipped, and each download
        // only fills bitmapCache without showing anything.
        for (int i = 2; i < imageUrls.size(); i++) {
            // Copied into a final local for the callback's log. It hides the imageIndex field,
            // which the else branch therefore names as this.imageIndex.
            final int imageIndex = i;
            String imageUrl = imageUrls.get(i);
            if (!TextUtils.isEmpty(imageUrl) && !bitmapCache.containsKey(imageUrl)) {
                RequestQueue queue = RequestQueueManager.getInstance().getRequestQueue();
                ImageLoader imageLoader = new ImageLoader(queue, new ImageCache());

                final String finalImageUrl = imageUrl;
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CLog.e("onErrorResponse:" + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                        if (response != null && response.getBitmap() != null) {
                            Bitmap bitmap = response.getBitmap();
                            if (finalImageUrl != null) {
                                CLog.d("getImageListByAsync() image " + imageIndex + " loading is complete " + finalImageUrl);
                                // The service may have been destroyed before the download
                                // finishes, which nulls the cache, so the cache is created again
                                // here before the put.
                                if (bitmapCache == null) {
                                    bitmapCache = new HashMap<>();
                                }
                                if (bitmap != null) {
                                    bitmapCache.put(finalImageUrl, bitmap);
                                }
                            }
                        }
                    }
                });
            } else {
                CLog.i("imageUrl is not loaded / " + this.imageIndex);
            }
        }
    }

    /**
     * Builds and posts notification 235 for the given bitmap, which is null before an image has
     * loaded. On Lollipop and later the builder comes from NotificationHelper according to the
     * message style, and then a custom collapsed layout (text styles only) and the expanded slide
     * layout with its buttons are attached. Earlier versions use the helper's big-picture compat
     * builder. forground true also makes the service foreground with the same id, and a null
     * payload stops the service.
     */
    private void showNotification(Bitmap imageBitmap, boolean forground, Bundle payload) {

        if (payload != null) {
            PushMsg pushMsg = new PushMsg(payload);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean isImageCenter = true;

                // Styles "F" and "Y" use the image builders and keep the standard collapsed view.
                // Any other or empty style uses the text builder and gets the custom collapsed
                // layout below.
                if (!TextUtils.isEmpty(pushMsg.getStyle())) {
                    if ("F".equals(pushMsg.getStyle())) {
                        notificationBuilder = NotificationHelper.getInstance().buildFullImageNotification(getApplicationContext(),
                                payload, imageBitmap, true, hasThumbnail);
                        isImageCenter = false;
                    } else if (!"Y".equals(pushMsg.getStyle())) {
                        isImageCenter = true;
                        notificationBuilder = NotificationHelper.getInstance().buildTextNotification(getApplicationContext(),
                                payload, true, hasThumbnail);
                    } else {
                        notificationBuilder = NotificationHelper.getInstance().buildYoutubeNotification(getApplicationContext(),
                                payload, imageBitmap, true, hasThumbnail);
                        isImageCenter = false;
                    }
                } else {
                    isImageCenter = true;
                    notificationBuilder = NotificationHelper.getInstance().buildTextNotification(getApplicationContext(),
                            payload, true, hasThumbnail);
                }

                // When a message is stored in the app preferences, it replaces the push text in
                // the collapsed layout; the expanded layout below still shows pushMsg.notiMsg.
                String description = AppPrefs.getNotiMsg(getApplicationContext());
                if (StringUtil.isEmpty(description)) {
                    description = pushMsg.notiMsg;
                } else {
                    description = AppPrefs.getNotiMsg(getApplicationContext());
                }
                String appName = AppPrefs.getAppName(getApplicationContext());
                int smallIcon = NotificationHelper.getInstance().getSmallIconId(getApplicationContext());


                String time = DateUtil.getCurrentTime();
                // With a thumbnail the stored app thumbnail becomes the large icon; otherwise the
                // helper picks one from the current image or a default.
                Bitmap largeIcon;
                if(hasThumbnail) { //썸네일이 포함된 메세지인 경우 기존 샘플앱의 썸네일을 장비의 앱아이콘 위치에 그대로 보여준다.
                    largeIcon = AppPrefs.getThumbnailBitmap(getApplicationContext());
                } else {
                    largeIcon = NotificationHelper.getInstance().getLargeIconOrDefault(getApplicationContext(), imageBitmap);
                }
                // A color of 0 means no accent color, and then the tinting blocks below are
                // skipped.
                int textColor = 0, titleColor = 0, backColor = 0, color = 0;

                // Colors come from the image only when the message asks for it, the palette is
                // available and a bitmap exists. Otherwise the accent is the helper's notification
                // color and the layouts keep their own text and background colors.
                if (NotificationHelper.getInstance().isColorized(pushMsg)
                        && NotificationHelper.getInstance().isPaletteAvailable() && imageBitmap != null) {
                    ColorExtractor ce = new ColorExtractor(getApplicationContext(), imageBitmap);
                    titleColor = ce.getTitleColor();
                    textColor = ce.getBodyColor();
                    backColor = ce.getBackgroundColor();
                    color = titleColor;
                } else {
                    color = NotificationHelper.getInstance().getNotificationColor(getApplicationContext());
                }

                if (isImageCenter) {
                    RemoteViews notificationLayout;
                    if (NotificationHelper.getInstance().useSamsungLayout()) {
                        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_collapsed_samsung);
                    } else {
                        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
                    }

                    if (NotificationHelper.getInstance().isColorized(pushMsg)
                            && NotificationHelper.getInstance().isPaletteAvailable() && imageBitmap != null) {
                        notificationLayout.setInt(R.id.notification_relativelayout_container, "setBackgroundColor", backColor);
                        notificationLayout.setTextColor(R.id.notification_textview_title, titleColor);
                        notificationLayout.setTextColor(R.id.notification_textview_description, textColor);
                        notificationLayout.setTextColor(R.id.notification_textview_time, textColor);
                        notificationLayout.setTextColor(R.id.notification_textview_dot, textColor);
                    }

                    notificationLayout.setTextViewText(R.id.notification_textview_title, NotificationHelper.getInstance().toHtmlText(pushMsg.notiTitle));
                    notificationLayout.setTextViewText(R.id.notification_textview_description, NotificationHelper.getInstance().toHtmlText(description));
                    notificationLayout.setTextViewText(R.id.notification_textview_appName, appName);
                    notificationLayout.setTextViewText(R.id.notification_textview_time, time);
                    notificationLayout.setImageViewResource(R.id.notification_imageview_smallIcon, smallIcon);

                    if (color != 0) {
                        notificationLayout.setTextColor(R.id.notification_textview_appName, color);
                        notificationLayout.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", color);
                        notificationLayout.setInt(R.id.notification_imageview_expand, "setColorFilter", color);
                    }

                    if (largeIcon != null) {
                        notificationLayout.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
                        if(hasThumbnail) {
                            notificationLayout.setImageViewBitmap(R.id.notification_imageview_largeIcon,
                                    largeIcon);
                        }else {
                            notificationLayout.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIcon);
                        }
                    }

                    // The custom content and heads-up views are attached only on API 24 and later;
                    // below that the collapsed layout is built but not used.
                    if (Build.VERSION.SDK_INT >= 24) {
                        notificationBuilder.setCustomContentView(notificationLayout);
                        notificationBuilder.setCustomHeadsUpContentView(notificationLayout);
                    }
                }

                // The expanded slide layout is built for every style on Lollipop and later.
                RemoteViews notificationLayout;
                if (NotificationHelper.getInstance().useSamsungLayout()) {
                    notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_slide_expanded_samsung);
                } else {
                    notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_slide_expanded);
                }

                if (NotificationHelper.getInstance().isColorized(pushMsg)
                        && NotificationHelper.getInstance().isPaletteAvailable() && imageBitmap != null) {
                    notificationLayout.setInt(R.id.notification_relativelayout_container, "setBackgroundColor", backColor);
                    notificationLayout.setTextColor(R.id.notification_textview_title, titleColor);
                    notificationLayout.setTextColor(R.id.notification_textview_description, textColor);
                    notificationLayout.setTextColor(R.id.notification_textview_time, textColor);
                    notificationLayout.setTextColor(R.id.notification_textview_dot, textColor);
                }
                //shrink, expand 이미지를 설정
                notificationLayout.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_up_fill);

                notificationLayout.setTextViewText(R.id.notification_textview_title, NotificationHelper.getInstance().toHtmlText(pushMsg.notiTitle));
                notificationLayout.setTextViewText(R.id.notification_textview_description, NotificationHelper.getInstance().toHtmlText(pushMsg.notiMsg));
                notificationLayout.setTextViewText(R.id.notification_textview_appName, appName);
                notificationLayout.setTextViewText(R.id.notification_textview_time, time);
                notificationLayout.setImageViewResource(R.id.notification_imageview_smallIcon, smallIcon);

                if (color != 0) {
                    notificationLayout.setTextColor(R.id.notification_textview_appName, color);
                    notificationLayout.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", color);
                    notificationLayout.setInt(R.id.notification_imageview_expand, "setColorFilter", color);
                }

                // Unlike the collapsed layout, the expanded one follows the stored preference to
                // hide the large icon.
                if (AppPrefs.isLargeIconHidden(getApplicationContext())) {
                    notificationLayout.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
                } else if (largeIcon != null) {
                    notificationLayout.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
                    if(hasThumbnail) {
                        notificationLayout.setImageViewBitmap(R.id.notification_imageview_largeIcon,
                                largeIcon);
                    }else {
                        notificationLayout.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIcon);
                    }
                }

                //이전 컨트롤
                Intent intent1 = new Intent(getApplicationContext(), NotificationSlideService.class);
                intent1.setAction("NotificationSlideService.ACTION_PREV");
                intent1.putExtras(payload);
                // Each button gets its own request code and action. FLAG_UPDATE_CURRENT makes a
                // matching pending intent carry the newest payload extras.
                PendingIntent pendingIntent1 = PendingIntent.getService(getApplicationContext(), 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationLayout.setOnClickPendingIntent(R.id.notification_relativelayout_back, pendingIntent1);

                //다음 컨트롤
                Intent intent2 = new Intent(getApplicationContext(), NotificationSlideService.class);
                intent2.setAction("NotificationSlideService.ACTION_NEXT");
                intent2.putExtras(payload);
                PendingIntent pendingIntent2 = PendingIntent.getService(getApplicationContext(), 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationLayout.setOnClickPendingIntent(R.id.notification_imageview_next, pendingIntent2);

                //닫기 컨트롤
                Intent intent3 = new Intent(getApplicationContext(), NotificationSlideService.class);
                intent3.setAction("NotificationSlideService.ACTION_STOP");
                intent3.putExtras(payload);
                PendingIntent pendingIntent3 = PendingIntent.getService(getApplicationContext(), 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationLayout.setOnClickPendingIntent(R.id.notification_relativelayout_close, pendingIntent3);

                // With a null bitmap the image view keeps the layout's own content, as in the
                // first notification of an uncached START.
                if (imageBitmap != null) {
                    notificationLayout.setImageViewBitmap(R.id.notification_imageview, imageBitmap);
                }

                notificationBuilder.setCustomBigContentView(notificationLayout);
            } else {
                notificationBuilder = NotificationHelper.getInstance().buildCompatBigPicture(getApplicationContext(), payload,
                        imageBitmap, hasThumbnail);
            }

            // startForeground receives a build made before setOnlyAlertOnce is applied; the notify
            // call right after posts the same id with that flag set.
            if (forground) {
                startForeground(235, notificationBuilder.build());
            }

            notificationBuilder.setOnlyAlertOnce(true);
            // Reusing id 235 replaces the earlier notification, so each slide step updates it in
            // place, and with only-alert-once it does not alert again.
            notificationManager.notify(235, notificationBuilder.build());
        } else {
            CLog.i("payload is null");
            stopSelf();
        }
    }

    /**
     * Text-only fallback used when the first image download fails. Like showNotification, it posts
     * id 235 and stops the service on a null payload.
     */
    private void showPlainNotification(boolean forground, Bundle payload) {
        if (payload != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PushMsg pushMsg = new PushMsg(payload);
            NotificationCompat.Builder notificationBuilder = null;
            // The builder is built once here, and the same Notification object serves both the
            // foreground call and notify.
            notificationBuilder = NotificationHelper.getInstance().buildTextNotification(getApplicationContext(), payload,
                    true, hasThumbnail);

            notificationBuilder.setOnlyAlertOnce(true);

            Notification notification = notificationBuilder.build();
            if (forground) {
                startForeground(235, notification);
            }
            notificationManager.notify(235, notification);
        } else {
            CLog.i("payload is null");
            stopSelf();
        }
    }

    /**
     * Clears the shared imageUrls, refills it from the "img" entry in the message contents and
     * returns that same list. Example: contents {"img":["u0","u1","u2"]} gives [u0, u1, u2]. Empty
     * contents, a missing "img", an empty value or invalid JSON return null instead.
     */
    private List<String> parseImageUrls(PushMsg pushMsg) {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.clear();

        String imageUrlsString = pushMsg.contents;
        try {
            if (!TextUtils.isEmpty(imageUrlsString)) {
                JSONObject jsonObject = new JSONObject(imageUrlsString);
                // The string form of the value is parsed as a JSON array, so it can be either an
                // array or a string holding array text.
                String imgUrl = jsonObject.getString("img");
                if (!TextUtils.isEmpty(imgUrl)) {
                    JSONArray jsonArray = new JSONArray(imgUrl);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imageUrls.add(jsonArray.getString(i));
                    }
                    return imageUrls;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
