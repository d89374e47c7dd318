/*
 * Runs an image-slideshow push notification as a started foreground service. A start intent's
 * extras are parsed into a frame delay and a list of image URLs. The first frame is shown at once,
 * and later frames are preloaded into a shared URL-to-bitmap map. The pause button in the expanded
 * view sends ACTION_PAUSE back to the service, which starts or stops a background thread. That
 * thread advances currentIndex and posts messages to BitmapHandler, which redraws notification 236
 * with that frame. The static fields hold this state so that the handler, the thread and later
 * start intents can all reach it.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAnimatedService extends Service {

    /**
     * Delay in milliseconds used when the payload gives no usable frame delay.
     */
    private final long defaultFrameDelay = (long) 1000;
    /**
     * Milliseconds the animation thread sleeps between frames. It is set on every start intent by
     * parseFrameDelay, so it is never below 250.
     */
    private volatile long frameDelay;
    /**
     * Index into imageUrls of the frame being shown. It is written by the animation thread and
     * read by the handler.
     */
    private volatile int currentIndex;

    /**
     * True while the slideshow is advancing. The animation thread clears it after one full pass,
     * and ACTION_PAUSE flips it.
     */
    private volatile boolean isAnimating;
    /**
     * True when the last expanded view drawn shows the pause overlay. It is set by
     * showNotification from isAnimating and read by the thread and the handler.
     */
    private volatile boolean isPausedView;

    /**
     * The thread's run loop checks this field, not its own thread, so setting it to null ends the
     * loop at the next check.
     */
    private volatile AnimateThread animateThread;
    /**
     * Extras of the latest start intent. They are static so that handler redraws and image
     * callbacks rebuild the notification from the same payload.
     */
    private static Bundle extras;
    /**
     * Decoded frames keyed by URL. A frame is drawn from here when present; otherwise it is
     * fetched and stored on success.
     */
    private static HashMap<String, Bitmap> bitmapCache;
    /**
     * Frame URLs for the current payload. It is replaced on every start intent, and set to null
     * when the payload has no usable image list.
     */
    private static volatile List<String> imageUrls;
    /**
     * Receives frame commands from the animation thread and from ACTION_PAUSE, and redraws the
     * notification for currentIndex.
     */
    private static BitmapHandler handler;
    /**
     * Set again from every start intent. It is true only when the extra equals "Y".
     */
    private boolean hasThumbnail = false; //썸네일 존재 여부

    public NotificationAnimatedService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Creates the shared containers only when they are still null, because the static fields can
     * outlive an earlier instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // The handler and animation thread exist only on Lollipop and later, where the custom
        // animated views are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (handler == null) {
                handler = new BitmapHandler(this);
            }
            if (animateThread == null) {
                animateThread = new AnimateThread(handler);
            }
        }
        isAnimating = false;
        isPausedView = false;
        currentIndex = 0;
    }

    /**
     * Tears down the shared state in order: it stops the thread, posts STOP and drops the handler,
     * then empties the URL list, the cache and the extras, and finally removes the foreground
     * notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.d("NotificationAnimatedService onDestroy()");
        if (animateThread != null) {
            if (!animateThread.isInterrupted()) {
                animateThread.interrupt();
            }
            animateThread = null;
        }
        if (handler != null) {
            // Posted before the handler field is cleared, so any message handled afterwards finds
            // imageUrls already null.
            handler.sendEmptyMessage(BitmapHandler.BITMAP_STOP);
            handler = null;
        }
        if (imageUrls != null) {
            imageUrls = null;
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        isAnimating = false;
        isPausedView = false;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Re-creates any shared state that onDestroy cleared, then dispatches on the action. START
     * shows the first frame. PAUSE toggles the animation. Every other action, a null intent, or a
     * payload without images stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
            }
            if (imageUrls == null) {
                imageUrls = new ArrayList<>();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (handler == null) {
                    handler = new BitmapHandler(this);
                }
                if (animateThread == null) {
                    animateThread = new AnimateThread(handler);
                }
            }

            String action = intent.getAction();
            CLog.d("NotificationAnimatedService startId : " + startId + " action : " + action);
            // Kept in the static field so that later redraws from the handler use this payload.
            extras = intent.getExtras();
            String hasThumbnail_str = intent.getStringExtra("EXTRA_KEY_HAS_THUMBNAIL"); //썸네일 여부 설정(Y - 존재)
            hasThumbnail = false;
            if (!TextUtils.isEmpty(hasThumbnail_str)){
                if("Y".equals(hasThumbnail_str)){
                    hasThumbnail = true;
                }
            }
            // The frame delay and the URL list are both taken from the same PushMsg parsed from
            // the extras.
            PushMsg pushMsg = new PushMsg(extras);
            frameDelay = parseFrameDelay(pushMsg.frameDelayTime);
            imageUrls = loadImageUrls(pushMsg);

            // An empty or null list falls through to stopSelf below, as does any action other than
            // START or PAUSE.
            if (imageUrls != null && imageUrls.size() > 0) {
                if ("NotificationAnimatedService.ACTION_START".equals(action)) {
                    // Fetches frames from index 2 onward in the background. The first frame is
                    // handled just below.
                    preloadImages(imageUrls);
                    currentIndex = 0;
                    final String imageUrl = imageUrls.get(0);
                    if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                        Bitmap bitmap = bitmapCache.get(imageUrl);
                        // The first call passes needForeground true, so the service enters the
                        // foreground with notification 236.
                        showNotification(bitmap, true, extras);
                    } else {
                        // Shows the notification without an image first so that the service
                        // reaches the foreground before the download finishes, then redraws once
                        // the bitmap arrives.
                        showNotification(null, true, extras);

                        if (!TextUtils.isEmpty(imageUrl)) {
                            RequestQueue requestQueue = RequestQueueManager.getInstance().getRequestQueue();
                            ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
                            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CLog.e("onErrorResponse:" + error.getMessage());
                                    // If the first frame cannot be fetched, the notification falls
                                    // back to the plain base style, which has no slideshow
                                    // controls.
                                    showSimpleNotification(false, extras);
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                    if (imageContainer != null && imageContainer.getBitmap() != null) {
                                        Bitmap bitmap = imageContainer.getBitmap();
                                        if (imageUrl != null) {
                                            CLog.d("getImageListByAsync() image " + 0 + " is cashed " + imageUrl);
                                            if (bitmapCache != null) {
                                                if (bitmap != null) {
                                                    bitmapCache.put(imageUrl, bitmap);
                                                }
                                            }
                                        }
                                        // The redraw uses needForeground false, because the
                                        // service already entered the foreground above.
                                        showNotification(bitmap, false, extras);
                                    }
                                }
                            });
                        } else {
                            CLog.i("imageUrl is not loaded / " + currentIndex);
                        }
                    }
                    return START_NOT_STICKY;

                } else if ("NotificationAnimatedService.ACTION_PAUSE".equals(action)) {
                    // Pressing while animating stops the slideshow. The thread is interrupted and
                    // dropped, so resuming later needs a new thread.
                    if (isAnimating) {
                        isAnimating = false;
                        if (animateThread != null) {
                            animateThread.interrupt();
                            animateThread = null;
                        }
                        // Redraws so the pause overlay comes back, unless it is already shown.
                        if (!isPausedView) {
                            Message msg = handler.obtainMessage();
                            msg.what = BitmapHandler.BITMAP_TOGGLE;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Pressing while stopped resumes the slideshow. The handler is re-created
                        // in case onDestroy or a pre-Lollipop start left it null.
                        isAnimating = true;
                        if (handler == null) {
                            handler = new BitmapHandler(this);
                        }
                        // A terminated thread cannot be restarted, so a new one replaces it.
                        if (animateThread == null || animateThread.getState() == Thread.State.TERMINATED) {
                            animateThread = new AnimateThread(handler);
                        }
                        // A thread still alive from the previous pass keeps running and resumes
                        // once isAnimating is set. Only a fresh thread is started here.
                        if (animateThread.getState() == Thread.State.NEW) {
                            animateThread.start();
                        }
                        CLog.i("animateThread is started");
                    }
                    // Both branches redraw the current frame so the overlay shown matches the new
                    // isAnimating value.
                    Message msg = handler.obtainMessage();
                    msg.what = BitmapHandler.BITMAP_VIEW;
                    handler.sendMessage(msg);
                    return START_NOT_STICKY;
                }
                // ACTION_STOP 및 그 밖의 액션은 서비스를 종료한다
            }

        } else {
            CLog.i("intent is null");
        }
        // Reached on a null intent, an empty image list, or any action that is neither START nor
        // PAUSE, such as the close button's ACTION_STOP.
        stopSelf();
        return START_NOT_STICKY;
    }


    /**
     * Builds and posts notification 236 for one frame. The base style comes from
     * NotificationHelper, chosen by the payload style. On Lollipop and later a custom expanded
     * view with pause and close buttons is attached. Drawing also sets isPausedView from
     * isAnimating, which the animation thread reads. A null bitmap draws the layout without the
     * main image.
     */
    private void showNotification(Bitmap bitmap, boolean needForeground, Bundle extras) {
        if (extras != null) {
            String extraValue; //The keyword used for determining style
            int resutlNumber = 0;
            NotificationCompat.Builder builder = null;

            PushMsg msg = new PushMsg(extras);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Before Lollipop, the else branch builds a static full-image notification and turns
            // animation off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (!TextUtils.isEmpty(msg.getStyle())) {      //The keyword used for determining style
                    extraValue = msg.getStyle();                //The keyword used for determining style
                    // Style "F" and style "Y" keep the helper's own collapsed view, marked by
                    // resutlNumber 0. Any other style, or no style, uses the base notification
                    // with resutlNumber 1, which gets the custom collapsed view built below.
                    if ("F".equals(extraValue)) {                                   //[Full] Style
                        builder = NotificationHelper.getInstance().buildFullImageNotification(getApplicationContext(), extras, bitmap, true, hasThumbnail);
                        resutlNumber = 0;
                    } else if ("Y".equals(extraValue)) {                            //[Youtube] Style
                        builder = NotificationHelper.getInstance().buildYoutubeNotification(getApplicationContext(), extras, bitmap, true, hasThumbnail);
                        resutlNumber = 0;
                    } else {                                                        //Default Style
                        builder = NotificationHelper.getInstance().buildBaseNotification(getApplicationContext(), extras, true);
                        resutlNumber = 1;
                    }
                } else {                                        //Default Style
                    builder = NotificationHelper.getInstance().buildBaseNotification(getApplicationContext(), extras, true);
                    resutlNumber = 1;
                }

                // The collapsed text prefers a custom message stored in AppPrefs and falls back to
                // the payload message. The expanded view further down always uses the payload
                // message.
                String description = (StringUtil.isEmpty(AppPrefs.getCustomNotiMessage(getApplicationContext()))) ? msg.notiMsg : AppPrefs.getCustomNotiMessage(getApplicationContext());
                String appName = AppPrefs.getAppName(getApplicationContext());
                int smallIconResId = NotificationHelper.getInstance().getSmallIconId(getApplicationContext());
                String dateStr = DateUtil.getCurrentTimeText();
                Bitmap largeIcon;
                // With a thumbnail flag of "Y", the app icon is used instead of a large icon
                // derived from the frame bitmap.
                if(hasThumbnail){
                    largeIcon = AppPrefs.getAppIcon(getApplicationContext()); //앱 아이콘을 대형 아이콘으로 사용
                }else {
                    largeIcon = NotificationHelper.getInstance().getLargeIconOrDefault(getApplicationContext(), bitmap);
                }

                int titleColor = 0;
                int contentTextColor = 0;
                int backgroundColor = 0;
                int appNameColor = 0;

                // Palette colours are used only when the payload asks for colorizing, the palette
                // is available and a frame bitmap exists. Otherwise only the app-name tint is set,
                // and the other three colours stay 0.
                if (NotificationHelper.getInstance().isColorized(msg) && NotificationHelper.getInstance().isPaletteAvailable() && bitmap != null) {
                    ColorExtractor colorExtractor = new ColorExtractor(getApplicationContext(), bitmap);
                    titleColor = colorExtractor.getTitleColor();
                    contentTextColor = colorExtractor.getContentTextColor();
                    backgroundColor = colorExtractor.getBackgroundColor();
                    appNameColor = titleColor;
                } else {
                    appNameColor = NotificationHelper.getInstance().getNotificationColor(getApplicationContext());
                }

                // The custom collapsed view is built only for the base style.
                if (resutlNumber != 0) {
                    //[Notification] collapsed_notification_layout
                    RemoteViews collapsedRemoteViews;
                    if (NotificationHelper.getInstance().useSamsungLayout()) {
                        collapsedRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_collapsed_samsung);
                    } else {
                        collapsedRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
                    }
                    if (NotificationHelper.getInstance().isColorized(msg) && NotificationHelper.getInstance().isPaletteAvailable() && bitmap != null) {
                        collapsedRemoteViews.setInt(R.id.notification_relativelayout_container, "setBackgroundColor", backgroundColor);
                        collapsedRemoteViews.setTextColor(R.id.notification_textview_title, titleColor);
                        collapsedRemoteViews.setTextColor(R.id.notification_textview_description, contentTextColor);
                        collapsedRemoteViews.setTextColor(R.id.notification_textview_time, contentTextColor);
                        collapsedRemoteViews.setTextColor(R.id.notification_textview_dot, contentTextColor);
                    }
                    collapsedRemoteViews.setTextViewText(R.id.notification_textview_title, NotificationHelper.getInstance().toHtmlText(msg.notiTitle));
                    collapsedRemoteViews.setTextViewText(R.id.notification_textview_description, NotificationHelper.getInstance().toHtmlText(description));
                    collapsedRemoteViews.setTextViewText(R.id.notification_textview_appName, appName);
                    collapsedRemoteViews.setTextViewText(R.id.notification_textview_time, dateStr);
                    collapsedRemoteViews.setImageViewResource(R.id.notification_imageview_smallIcon, smallIconResId);

                    // A colour of 0 means no tint was chosen, so the default layout colours stay.
                    if (appNameColor != 0) {
                        collapsedRemoteViews.setTextColor(R.id.notification_textview_appName, appNameColor);
                        collapsedRemoteViews.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", appNameColor);
                        collapsedRemoteViews.setInt(R.id.notification_imageview_expand, "setColorFilter", appNameColor);
                    }

                    if (largeIcon != null) {
                        collapsedRemoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
                        collapsedRemoteViews.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIcon);
                    }

                    //Android 7.0(Nougat) 이상
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The custom collapsed and heads-up views are applied only on API 24 and
                        // later.
                        builder.setCustomContentView(collapsedRemoteViews);
                        builder.setCustomHeadsUpContentView(collapsedRemoteViews);
                    }
                }

                //[Notification] layout_notification_animated_expanded
                RemoteViews expandedRemoteViews;
                // The Samsung and default layouts are expected to share the view ids set below.
                if (NotificationHelper.getInstance().useSamsungLayout()) {
                    expandedRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded_samsung);
                } else {
                    expandedRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_animated_expanded);
                }


                if (NotificationHelper.getInstance().isColorized(msg) && NotificationHelper.getInstance().isPaletteAvailable() && bitmap != null) {
                    expandedRemoteViews.setInt(R.id.notification_relativelayout_container, "setBackgroundColor", backgroundColor);
                    expandedRemoteViews.setTextColor(R.id.notification_textview_title, titleColor);
                    expandedRemoteViews.setTextColor(R.id.notification_textview_description, contentTextColor);
                    expandedRemoteViews.setTextColor(R.id.notification_textview_time, contentTextColor);
                    expandedRemoteViews.setTextColor(R.id.notification_textview_dot, contentTextColor);
                }

                expandedRemoteViews.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_up_fill);
                expandedRemoteViews.setTextViewText(R.id.notification_textview_title, NotificationHelper.getInstance().toHtmlText(msg.notiTitle));
                expandedRemoteViews.setTextViewText(R.id.notification_textview_description, NotificationHelper.getInstance().toHtmlText(msg.notiMsg));
                expandedRemoteViews.setTextViewText(R.id.notification_textview_appName, appName);
                expandedRemoteViews.setTextViewText(R.id.notification_textview_time, dateStr);
                expandedRemoteViews.setImageViewResource(R.id.notification_imageview_smallIcon, smallIconResId);

                if (appNameColor != 0) {
                    expandedRemoteViews.setTextColor(R.id.notification_textview_appName, appNameColor);
                    expandedRemoteViews.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", appNameColor);
                    expandedRemoteViews.setInt(R.id.notification_imageview_expand, "setColorFilter", appNameColor);
                }

                // The app preference to hide the large icon overrides any icon chosen above, but
                // it applies only to the expanded view.
                if (AppPrefs.isLargeIconHidden(getApplicationContext())) {
                    expandedRemoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
                } else {
                    if (largeIcon != null) {
                        expandedRemoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
                        expandedRemoteViews.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIcon);
                    }
                }


                // The pause overlay, which also acts as the play button, is shown only while
                // stopped. Its click sends ACTION_PAUSE with the same extras, so onStartCommand
                // can toggle and redraw.
                if (isAnimating) {
                    isPausedView = false;
                    expandedRemoteViews.setViewVisibility(R.id.notification_imageview_pause, View.GONE);
                } else {
                    isPausedView = true;
                    expandedRemoteViews.setViewVisibility(R.id.notification_imageview_pause, View.VISIBLE);
                    Intent pauseIntent = new Intent(getApplicationContext(), NotificationAnimatedService.class);
                    pauseIntent.putExtras(extras);
                    pauseIntent.setAction("NotificationAnimatedService.ACTION_PAUSE");
                    // Request code 3 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras on each redraw.
                    PendingIntent pausePendingIntent =
                            PendingIntent.getService(getApplicationContext(),
                                    3, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    expandedRemoteViews.setOnClickPendingIntent(R.id.notification_relativelayout_pause, pausePendingIntent);
                }

                if (bitmap != null) {
                    expandedRemoteViews.setImageViewBitmap(R.id.notification_imageview, bitmap);
                }

                Intent closeIntent = new Intent(getApplicationContext(), NotificationAnimatedService.class);
                closeIntent.putExtras(extras);
                closeIntent.setAction("NotificationAnimatedService.ACTION_STOP");
                // Request code 2 keeps the close intent separate from the pause intent.
                // ACTION_STOP reaches the stopSelf path in onStartCommand.
                PendingIntent closePendingIntent =
                        PendingIntent.getService(getApplicationContext(),
                                2, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                expandedRemoteViews.setOnClickPendingIntent(R.id.notification_relativelayout_close, closePendingIntent);

                // The expanded view replaces any big content view that the style builder set.
                builder.setCustomBigContentView(expandedRemoteViews);

            }else {

                // This path sets isAnimating to false, so a later toggle redraw does not treat the
                // slideshow as running.
                builder = NotificationHelper.getInstance().buildFullImageNotification(getApplicationContext(), extras, bitmap, true, hasThumbnail);
                isAnimating = false;

            }

            // Frames repost the same id many times, and only the first post alerts the user.
            builder.setOnlyAlertOnce(true);
            if (needForeground) {
                // Only the first draw after a start passes true. Later frame updates just call
                // notify.
                startForeground(236, builder.build());
            }

            // The foreground call and the notify call both use id 236, so every frame replaces the
            // same notification.
            manager.notify(236, builder.build());
        } else {
            CLog.i("payload is null");
            stopSelf();
        }
    }

    /**
     * 3번째 이후 이미지를 미리 로드
     */
    private void preloadImages(List<String> imageUrls) {

        // Starts at index 2 because the list begins with the first URL twice, and index 0 is
        // fetched by onStartCommand.
        for (int i = 2; i < imageUrls.size(); i++) {
            final int j = i;
            final String imageUrl = imageUrls.get(j);

            // Empty URLs and URLs already in the cache are skipped, so a URL that appears more
            // than once is fetched only once here.
            if (TextUtils.isEmpty(imageUrl) || bitmapCache.containsKey(imageUrl)) {
                CLog.i("imageUrl is not loaded / " + currentIndex);
                continue;
            }

            RequestQueue requestQueue = RequestQueueManager.getInstance().getRequestQueue();
            // Clears the request queue's response cache before each fetch.
            requestQueue.getCache().clear();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
            // Requests run in the background. Each success stores the bitmap, and a failure only
            // logs, which leaves that frame missing from the cache.
            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CLog.e("onErrorResponse:" + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer != null && imageContainer.getBitmap() != null) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (imageUrl != null) {
                            CLog.d("getImageListByAsync() image " + j + " loading is complete " + imageUrl);
                            // The cache may have been set to null by onDestroy before this
                            // response arrives.
                            if (bitmapCache == null) {
                                bitmapCache = new HashMap<>();
                            }
                            if (bitmap != null) {
                                bitmapCache.put(imageUrl, bitmap);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * 기본 스타일 알림 표시
     */
    private void showSimpleNotification(boolean needForeground, Bundle extras) {
        // Used when the first frame fails to load. It posts a plain notification under the same id
        // 236, so the slideshow notification is replaced.
        if (extras != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PushMsg msg = new PushMsg(extras);
            //기본 알림 메시지 생성
            NotificationCompat.Builder builder = NotificationHelper.getInstance().buildBaseNotification(getApplicationContext(), extras, true);
            // Keeps later reposts under the same id silent.
            builder.setOnlyAlertOnce(true);
            Notification notification = builder.build();
            if (needForeground) {
                startForeground(236, notification);
            }
            manager.notify(236, notification);
        } else {
            CLog.i("payload is null");
            stopSelf();
        }
    }

    /**
     * Replaces the shared imageUrls list with a new one built from the "img" JSON array inside
     * msg.contents.
     */
    private List<String> loadImageUrls(PushMsg msg) {
        // The new list is assigned to the static field at once, even on the paths that return
        // null.
        imageUrls = new ArrayList<>();
        String contents = msg.contents;
        try {
            if (!TextUtils.isEmpty(contents)) {
                JSONObject jsonObj = new JSONObject(contents);
                // getString throws JSONException when "img" is missing, which ends in a null
                // return.
                String img = jsonObj.getString("img");
                if (!TextUtils.isEmpty(img)) {
                    JSONArray imgArr = new JSONArray(img);
                    // The first URL goes in before the loop, and the loop adds it again. For
                    // example, ["a","b","c"] becomes [a, a, b, c], so the first frame is held for
                    // two ticks.
                    imageUrls.add(imgArr.getString(0));
                    for (int i = 0; i < imgArr.length(); i++) {
                        imageUrls.add(imgArr.getString(i));
                    }
                    return imageUrls;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Null is returned for empty contents, an empty "img", or a JSON error. The caller then
        // stores null and stops the service.
        return null;
    }

    /**
     * 프레임 지연 시간(밀리초), 최소 250, 기본 1000
     */
    private long parseFrameDelay(String delay) {
        // isDigitsOnly rejects signs and decimals. A digit string too long for a long makes
        // parseLong throw, which is caught and gives the default. For example, "100" becomes 250,
        // "1500" stays 1500, and "abc" gives 1000.
        if (!TextUtils.isEmpty(delay) && TextUtils.isDigitsOnly(delay)) {
            try {
                long time = Long.parseLong(delay);
                if (time < 250) {
                    time = (long) 250;
                }
                CLog.i("getFrameDelayTime : " + time);
                return time;
            } catch (Exception e) {
            }
        }
        return defaultFrameDelay;
    }

    /**
     * Runs on the looper of the thread that created it, and redraws the frame at currentIndex for
     * any frame command. For BITMAP_STOP, it only drops queued STOP messages.
     */
    class BitmapHandler extends Handler {
        private static final int BITMAP_TOGGLE = 1;
        private static final int BITMAP_VIEW = 2;
        private static final int BITMAP_PAUSE = 3;
        /**
         * Sent only from onDestroy.
         */
        private static final int BITMAP_STOP = 237;
        /**
         * Held weakly so that queued messages do not keep the service alive.
         */
        private final WeakReference<NotificationAnimatedService> serviceRef;

        public BitmapHandler(NotificationAnimatedService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored once the service is collected, or when the URL list is null or
            // empty.
            NotificationAnimatedService service = serviceRef.get();
            if (service != null) {
                final int what = msg.what;
                if (imageUrls != null && imageUrls.size() > 0) {

                    // currentIndex is read once here, so the redraw and any async fetch both use
                    // the same URL even if the thread advances meanwhile.
                    final String imageUrl = imageUrls.get(currentIndex);
                    switch (what) {
                        case BITMAP_TOGGLE:
                        case BITMAP_VIEW:
                        case BITMAP_PAUSE:
                            // Toggle, view and pause commands are handled the same way. What
                            // differs is how showNotification draws the overlay, which depends on
                            // isAnimating at that moment.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                if (bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
                                    CLog.d("BitmapHandler " + currentIndex + " command : " + what + " url : " + imageUrl + " (Cashed)");
                                    showNotification(bitmapCache.get(imageUrl), false, extras);
                                } else {
                                    CLog.d("BitmapHandler " + currentIndex + " command : " + what + " url : " + imageUrl + " (Async)");
                                    RequestQueue requestQueue = RequestQueueManager.getInstance().getRequestQueue();
                                    // A cache miss clears the response cache and fetches the
                                    // image. It then redraws with that image once it arrives,
                                    // which may be after later frames have been drawn.
                                    requestQueue.getCache().clear();
                                    ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
                                    imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            CLog.e("onErrorResponse:" + error.getMessage());
                                        }

                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                            if (imageContainer != null && imageContainer.getBitmap() != null) {
                                                Bitmap bitmap = imageContainer.getBitmap();
                                                if (imageUrl != null) {
                                                    if (bitmapCache != null) {
                                                        if (bitmap != null) {
                                                            bitmapCache.put(imageUrl, bitmap);
                                                        }
                                                    }
                                                }
                                                // Redraws only on success. A failed fetch leaves the
                                                // previous frame showing.
                                                showNotification(bitmap, false, extras);
                                            }
                                        }
                                    });
                                }
                            } else {
                                CLog.i("imageUrl is not loaded / " + currentIndex);
                            }

                            // Once stopped with the overlay shown, the thread is no longer needed.
                            // Dropping it makes the next ACTION_PAUSE start a new one.
                            if (!isAnimating) {
                                if (isPausedView) {
                                    if (animateThread != null) {
                                        animateThread.interrupt();
                                        animateThread = null;
                                    }
                                }
                            }
                            break;
                        case BITMAP_STOP:
                            // Only clears queued STOP messages, and only when the URL list is
                            // still non-empty.
                            removeMessages(BITMAP_STOP);
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }


    /**
     * Ticks the slideshow: every frameDelay milliseconds it advances currentIndex and posts a
     * redraw to the handler. It ends when interrupted or when the animateThread field is cleared.
     */
    class AnimateThread extends Thread {
        private BitmapHandler handler;

        public AnimateThread(BitmapHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            try {
                // For example, after the handler sets animateThread to null on pause, the next
                // check ends this loop.
                while (animateThread != null && !animateThread.isInterrupted()) {
                    List<String> urls = imageUrls;
                    // With no URLs or no handler, the thread interrupts itself, which ends the
                    // loop when it is the thread held in animateThread.
                    if (urls != null && urls.size() > 0 && handler != null) {
                        if (isAnimating) {
                            Message msg;
                            // If the pause overlay still shows, the first tick after resuming only
                            // redraws, and showNotification then hides the overlay.
                            if(isPausedView) {
                                msg = handler.obtainMessage();
                                msg.what = BitmapHandler.BITMAP_PAUSE;
                            }else{
                                // Reaching the end wraps to 0 and stops, so each start plays a
                                // single pass. For example, with 4 URLs and currentIndex 3,
                                // nextIndex becomes 0 and isAnimating turns false.
                                int nextIndex = currentIndex + 1;
                                if (nextIndex >= urls.size()) {
                                    nextIndex = 0;
                                    isAnimating = false;
                                }
                                // A frame not yet cached is skipped by one, with the same wrap
                                // rule. For example, with [a, a, b, c] and only a cached, the step
                                // from 1 to 2 lands on 3 instead.
                                if(bitmapCache != null && !bitmapCache.containsKey(urls.get(nextIndex))) { //다음 이미지가 없을때(로딩중인 이미지)
                                    nextIndex++;
                                    if (nextIndex >= urls.size()) {
                                        nextIndex = 0;
                                        isAnimating = false;
                                    }
                                }
                                // The index is published before the message is sent, because the
                                // handler reads currentIndex when it runs.
                                currentIndex = nextIndex;
                                msg = handler.obtainMessage();
                                msg.what = BitmapHandler.BITMAP_TOGGLE;
                            }
                            handler.sendMessage(msg);
                            // An interrupt during this sleep throws InterruptedException and ends
                            // the thread.
                            Thread.sleep(frameDelay);
                        } else {
                            // After the pass ends, one PAUSE redraw brings the overlay back. The
                            // handler then clears animateThread, which ends this loop.
                            if (!isPausedView) {
                                Message msg = handler.obtainMessage();
                                msg.what = BitmapHandler.BITMAP_PAUSE;
                                handler.sendMessage(msg);
                                isPausedView = true;
                            }
                        }
                    } else {
                        // Interrupting makes the loop test false when this thread is the one held
                        // in the field.
                        interrupt();
                    }
                }
            } catch (InterruptedException e) {
                CLog.i("animateThread is stoppped");
            }

        }
    }
}
