/*
 * Keeps one shared instance bound to a Context and uses it to report the device's push token,
 * consent flags and user identity to two back ends: the Neolane SDK, through registerInNeolane,
 * and the app's own server, through a JSON body posted with KalConnection to a URL read from
 * string resources. fcmUpdateInfo, fcmLogin and fcmLogOut each do their work on a new background
 * thread, so callers get no result or error back. createInstance must run before getInstance or
 * any instance method. The static helpers need no instance: one reports a message opening, and one
 * posts a system notification, optionally with a downloaded picture.
 */
package kal.FlightInfo.fcmservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.valtarel.sdk.APMS;
import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.util.KalConnection;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.PrefManager;
import kal.FlightInfo.common.util.PrefUtils;
import kal.FlightInfo.push.NotiReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmService {
    private static final String TAG = "FcmService";
    /**
     * Stays null until createInstance runs; the Context given to that first call is the one every
     * later call uses.
     */
    private static FcmService instance;
    private Context context;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads from both constructing one. Later calls
     * ignore their context argument.
     */
    public static FcmService createInstance(Context context) {
        if (instance == null) {
            synchronized (FcmService.class) {
                if (instance == null) {
                    instance = new FcmService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null if createInstance has not been called yet.
     */
    public static FcmService getInstance() {
        return instance;
    }
    protected FcmService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sends the given consent flags, as given, to Neolane and to the update-info URL. The token is
     * read on the calling thread before the worker starts, while language, country and membership
     * number are read inside the worker.
     */
    public void fcmUpdateInfo(final String pushAgreeYn, final String marketAgreeYn) {
        LogControl.d(TAG, "### fcmUpdate pushAgreeYn : " + pushAgreeYn + ", marketAgreeYn : "+ marketAgreeYn );
        final String token = APMS.getInstance(context).getPushToken();
        Thread thread = new Thread(new Runnable() {
            public void run() {

                Map<String, Object> neolane_parmas = new HashMap<>();
                String language = PrefUtils.getString(context,"pref_cookies_lang");//언어설정
                String country = PrefUtils.getString(context,"pref_cookies_country");//국가설정
                String skypassNumber = KalSession.getInstace().skypassNumber;//kalsesion skypass number

                String userid = KalSession.getInstace().userId;

                neolane_parmas.put("receive_agr_yn", pushAgreeYn);
                neolane_parmas.put("marketing_agr_yn", marketAgreeYn);
                neolane_parmas.put("language_cd", language);
                neolane_parmas.put("region_cd", country);
                neolane_parmas.put("skypass_member_number", skypassNumber);
                LogControl.d(TAG, "### fcmUpdateInfo() check neolane token : " + token  + ", UserID : " + userid + ", params : "  + neolane_parmas);
                // Runs synchronously on this worker, so the server post below starts only after
                // Neolane registration returns or its exception is swallowed.
                registerInNeolane(context, token, userid,neolane_parmas);



                JSONObject obj = new JSONObject();
                try {
                    obj.put("appTokenId", token);
                    obj.put("pushAgreeYn", pushAgreeYn);
                    obj.put("marketAgreeYn", marketAgreeYn);
                    obj.put("osType", "A");
                    obj.put("osVersion", Build.VERSION.RELEASE);
                    obj.put("modelName", Build.MODEL);
                    // A missing package entry only drops appVersion; the rest of the body is still
                    // built and sent.
                    try {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        obj.put("appVersion", pInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A fixed value, not derived from the language preference read above.
                    obj.put("locale","ko-kr");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String url = context.getResources().getString(R.string.url_fcm_user_updateInfo);

                // The response is not used; the thread ends after this call.
                KalConnection.getInstance().getJsonbyPost(url, obj);
            }
        });

        thread.start();
    }

    /**
     * Like fcmUpdateInfo, but the consent flags come from the values APMS holds instead of
     * arguments, and the server body also carries userId and skypassNo.
     */
    public void fcmLogin(final String userid) {

        LogControl.i(TAG, "fcmLogin user id = " + userid);

        final APMS mAPms = APMS.getInstance(context);

        Thread thread = new Thread(new Runnable() {
            public void run() {

                String skypassNumber = KalSession.getInstace().skypassNumber;
                // Read inside the worker, unlike fcmUpdateInfo, so it is the token at the time the
                // thread runs.
                final String token = APMS.getInstance(context).getPushToken();
                String language = PrefUtils.getString(context, "pref_cookies_lang");//언어설정
                String country = PrefUtils.getString(context, "pref_cookies_country");//국가설정
                Map<String, Object> neolane_parmas = new HashMap<>();
                neolane_parmas.put("receive_agr_yn", mAPms.getNotiFlag());
                neolane_parmas.put("marketing_agr_yn", mAPms.getMktFlag());
                neolane_parmas.put("language_cd", language);
                neolane_parmas.put("region_cd", country);
                neolane_parmas.put("skypass_member_number", skypassNumber);
                LogControl.d(TAG, "### fcmLogin() check neolane token : " + token  + ", UserID : " + userid + ", params : "  + neolane_parmas);
                registerInNeolane(context, token, userid, neolane_parmas);


                JSONObject obj = new JSONObject();
                try {
                    obj.put("appTokenId", token);
                    obj.put("userId", userid);
                    obj.put("skypassNo", skypassNumber);
                    obj.put("pushAgreeYn", mAPms.getNotiFlag());
                    obj.put("marketAgreeYn", mAPms.getMktFlag());
                    obj.put("osType", "A");
                    obj.put("osVersion", Build.VERSION.RELEASE);
                    obj.put("modelName", Build.MODEL);
                    // This lookup shares the outer try, so a NameNotFoundException skips
                    // appVersion and the locale after it, yet the post below still happens with
                    // the fields added so far.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    obj.put("appVersion", pInfo.versionName);
                    obj.put("locale","ko-kr");
                    LogControl.i(TAG, skypassNumber + " fcmLogin skypassNo 2:" + PrefManager.getSkypassNo(context, null));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String url = context.getResources().getString(R.string.url_fcm_user_login);

                KalConnection.getInstance().getJsonbyPost(url, obj);
                // Logged once the post returns; the server's answer is not checked.
                LogControl.d("FCM", "FCM Login OK! " + skypassNumber);
            }
        });

        thread.start();
    }

    /**
     * Sends only the current push token to the logout URL; Neolane is not contacted.
     */
    public void fcmLogOut() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                String token = APMS.getInstance(context).getPushToken();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("appTokenId", token);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String url = context.getResources().getString(R.string.url_fcm_user_logout);

                KalConnection.getInstance().getJsonbyPost(url, obj);
            }
        });

        thread.start();
    }

    /**
     * Configures the Neolane singleton and registers the device; a null parameter map is replaced
     * by an empty one. Every exception is caught and printed, so callers cannot tell whether
     * registration succeeded.
     */
    public static void registerInNeolane(Context context, String token, String userid, Map<String, Object> neolane_parmas ) {

        Map<String, Object> params = new HashMap<>();
        if (neolane_parmas != null) {
            params = neolane_parmas;
        }

        /*** The integration key and hosts must be set before any operation with Neolane. **/
        try {
            Neolane.getInstance().setIntegrationKey(context.getResources().getString(R.string.adobe_camp_integration_key));
            Neolane.getInstance().setMarketingHost(context.getResources().getString(R.string.adobe_camp_marketing_host));
            Neolane.getInstance().setTrackingHost(context.getResources().getString(R.string.adobe_camp_tracking_host));
            Neolane.getInstance().registerDevice(token, userid, params, context);
        } catch(NeolaneException ne) {
            ne.printStackTrace();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same key and hosts as registerInNeolane so it does not depend on that having run
     * first. messageId must parse as an int, or Integer.valueOf throws NumberFormatException on
     * the caller's thread, since nothing here catches it.
     */
    public static void notifyOpeningNeolane(final Context context, final String trackingId, final String messageId) {

        Neolane.getInstance().setIntegrationKey(context.getResources().getString(R.string.adobe_camp_integration_key));
        Neolane.getInstance().setMarketingHost(context.getResources().getString(R.string.adobe_camp_marketing_host));
        Neolane.getInstance().setTrackingHost(context.getResources().getString(R.string.adobe_camp_tracking_host));

        NeolaneAsyncRunner runner = new NeolaneAsyncRunner(Neolane.getInstance());

        // Runs asynchronously; the listener only logs each outcome and nothing is passed back to
        // the caller.
        runner.notifyOpening(Integer.valueOf(messageId), trackingId, new NeolaneAsyncRunner.RequestListener() {
            @Override
            public void onNeolaneException(NeolaneException e, Object state) {
                LogControl.d(TAG, "onNeolaneException()");
            }

            @Override
            public void onIOException(IOException e, Object state) {
                LogControl.d(TAG, "onIOException()");
            }

            @Override
            public void onComplete(String response, Object state) {
                LogControl.d(TAG, "onComplete()");
            }
        });
    }

    /**
     * messageId, parsed as an int, is both the notification id and the PendingIntent request code,
     * so a later message with the same id replaces the earlier notification and, through
     * FLAG_UPDATE_CURRENT, its extras. Any exception, such as a non-numeric or null messageId, is
     * caught and printed, and then no notification appears.
     */
    public static void handleNotification(Context context, String message, String title, String detailImageUrl, String messageId, String channelId, Bundle pushData) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification sends a broadcast to NotiReceiver carrying every entry of
            // pushData as an extra.
            Intent intent = new Intent(context, NotiReceiver.class);
            intent.putExtras(pushData);
            PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(messageId), intent,PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pi)
                    .setAutoCancel(true);

            // Downloads synchronously on the calling thread; with no image or a failed download
            // the notification keeps its plain text style.
            Bitmap detailImageBitmap = getBitmapFromUrl(detailImageUrl);
            if (detailImageBitmap != null) {
                NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
                notificationStyle.setSummaryText(message);
                notificationStyle.bigPicture(detailImageBitmap);
                mBuilder.setStyle(notificationStyle);
            }

            // Both branches set the same small icon; on Android O and later a high-importance
            // channel with the given id is also created before notify, because notifications there
            // are only shown on an existing channel.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSmallIcon(R.drawable.noti_small_icon);

            } else {
                mBuilder.setSmallIcon(R.drawable.noti_small_icon);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(channelId, "Channel", importance);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(Integer.parseInt(messageId), mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty URL and on any failure to connect or read; BitmapFactory
     * also yields null when the bytes are not a decodable image. The stream is closed in finally
     * either way.
     */
    private static Bitmap getBitmapFromUrl(String imageUrl) {
        if (imageUrl == null || "".equals(imageUrl)) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
