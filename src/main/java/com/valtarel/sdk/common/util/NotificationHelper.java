/*
 * Builds Android notification builders for incoming push messages, with each builder configured
 * from the message Bundle and from stored preferences. Every build method turns the extras into a
 * PushMsg and starts from a shared base builder. The base builder picks the notification channel
 * on API 26+ and sets sound, icon, color, priority, vibration, grouping, and the tap and dismiss
 * PendingIntents. Each build method then adds its own style or RemoteViews layout.
 * ensureNotificationChannel may replace the stored "noti_channel_id", so later builds pick up the
 * new channel. None of these methods posts a notification; each returns an unbuilt builder.
 */
package com.valtarel.sdk.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.RingtoneManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.Person;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.R;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.push.PushReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The only state is the lazily created singleton; every other setting is read from AppPrefs or
 * PrefStore at call time, so preference changes apply to the next build.
 */
public class NotificationHelper implements IAPMSConsts
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static NotificationHelper _this;

	private NotificationHelper()
	{
	}

	/**
	 * Makes a broadcast PendingIntent to PushReceiver that carries the whole push Bundle plus a
	 * type, so the receiver can tell a tap (type 2) from a dismissal (type 1).
	 */
	private PendingIntent buildBadgeIntent(Context ctx, Bundle extras, int type, int requestCode)
	{
		Intent badgeIntent = new Intent(ctx, PushReceiver.class);
		badgeIntent.setAction("pushreceiver.badge.action");
		badgeIntent.putExtras(extras);
		badgeIntent.putExtra("pushreceiver.badge.type", type);

		// Adding the type to the request code keeps the two intents of one notification distinct:
		// for notification id 500 the tap uses 502 and the dismissal 501. FLAG_UPDATE_CURRENT
		// replaces the extras of a matching PendingIntent that already exists.
		return PendingIntent.getBroadcast(ctx, (requestCode + type), badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static NotificationHelper getInstance()
	{
		if(_this == null) _this = new NotificationHelper();
		return _this;
	}

	/**
	 * Returns 0 when no color string is stored. A stored string that Color.parseColor cannot read
	 * makes it throw IllegalArgumentException.
	 */
	public int getNotificationColor(Context ctx)
	{
		int c = 0;

		String col = AppPrefs.getNotificationColor(ctx);
		if(!TextUtils.isEmpty(col))
			c = Color.parseColor(col);

		return c;
	}

	/**
	 * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size. This lets vector
	 * resources, which BitmapFactory cannot decode, be used where a Bitmap is required.
	 */
	public Bitmap drawableToBitmap(Context ctx, int drawableId)
	{
		Drawable d = ContextCompat.getDrawable(ctx, drawableId);
		// Below API 21 the drawable is wrapped and mutated, so drawing it does not change the
		// state shared with other users of the same resource.
		if(Build.VERSION.SDK_INT < 21)
			d = DrawableCompat.wrap(d).mutate();

	    Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    d.draw(canvas);

	    return bitmap;
	}

	/**
	 * Precedence, lowest to highest: the stored large-icon bitmap, then the stored resource id if
	 * it is positive, then the passed image when the use-image-as-large-icon preference is on.
	 * Returns null when none of these is available.
	 */
	public Bitmap getLargeIconOrDefault(Context ctx, Bitmap bmpLargeIcon)
	{
		Bitmap defIco = null;

		defIco = AppPrefs.getLargeIconBitmap(ctx);
		if(defIco == null)
		{
			int defIcoId = AppPrefs.getLargeIconId(ctx);
			if(defIcoId > 0)
				defIco = BitmapFactory.decodeResource(ctx.getResources(), defIcoId);
		}

		// The passed image overrides a stored default only when this preference is on and the
		// image is non-null. A null image keeps the default.
		if(AppPrefs.useImageAsLargeIcon(ctx))
		{
			if(bmpLargeIcon != null)
				defIco = bmpLargeIcon;
		}

		return defIco;
	}

	/**
	 * Delegates to buildBigPictureNotification. Its bigForm argument arrives there as useDefImg,
	 * so true selects the stored default image as the large icon.
	 */
	public NotificationCompat.Builder buildCompatBigPicture(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean bigForm)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		return buildBigPictureNotification(ctx, extras, bmpBigPic, bigForm);
	}

	/**
	 * Shows the image full width through a custom layout used for both the normal and heads-up
	 * views. When the message asks for colorizing and Palette is present, the container background
	 * is tinted with the image's extracted background color.
	 */
	public NotificationCompat.Builder buildFullImageNotification(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean bigForm, boolean useDefImg)
	{
		PushMsg msg = new PushMsg(extras);

		NotificationCompat.Builder builder = buildBaseNotification(ctx, extras, bigForm);

		Bitmap bmpImage = null;
		// With useDefImg, the layout shows the stored default image instead of the pushed picture.
		// The BigPictureStyle below still uses bmpBigPic.
		if(useDefImg) bmpImage = AppPrefs.getDefaultImage(ctx);
		else bmpImage = bmpBigPic;

		// contentView
		RemoteViews rvLayout = new RemoteViews(ctx.getPackageName(), R.layout.notification_full_image);
		// With no image, the layout keeps its resource defaults and is still attached.
		if(bmpImage != null)
		{
			if(isColorized(msg) && isPaletteAvailable())
			{
				ColorExtractor extractor = new ColorExtractor(ctx, bmpImage);
				int dominantColor = extractor.getBackgroundColor();
				rvLayout.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", dominantColor);
			}
			rvLayout.setImageViewBitmap(R.id.notification_imageview, bmpImage);
		}
		builder.setCustomContentView(rvLayout);
		builder.setCustomHeadsUpContentView(rvLayout);

		// Only the non-big form gets an expanded BigPictureStyle on top of the custom content
		// view.
		if(!bigForm)
		{
			Bitmap defIco = getDefaultLargeIcon(ctx);

			NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
			bps.bigPicture(bmpBigPic);
			bps.setBigContentTitle(toHtmlText(msg.notiTitle));
			bps.setSummaryText(toHtmlText(msg.notiMsg));

			// When the picture doubles as the large icon, the expanded view hides the large icon
			// so the image is not shown twice. Otherwise the stored default large icon is set.
			if(AppPrefs.useImageAsLargeIcon(ctx))
			{
				bps.bigLargeIcon(null);
			}
			else
			{
				if(defIco != null)
					builder.setLargeIcon(defIco);
			}

			builder.setStyle(bps);
		}

		return builder;
	}


	/**
	 * Shared base for most build methods. bigForm selects a silent, non-vibrating setup on the
	 * rich channel. Otherwise the main channel is used, with sound, lights and vibration taken
	 * from the preferences.
	 */
	public NotificationCompat.Builder buildBaseNotification(Context ctx, Bundle extras, boolean bigForm)
	{
		PushMsg msg = new PushMsg(extras);
		// A missing stored channel id starts numbering at "0". ensureNotificationChannel may
		// return a different id, such as "1", after recreating the channel.
		String channelId = PrefStore.getString(ctx, "noti_channel_id");
		if(StringUtil.isEmpty(channelId))
			channelId = "0";

		NotificationCompat.Builder builder;
		if(Build.VERSION.SDK_INT >= 26)
		{
			String activeChannelId = bigForm ? ensureRichChannel(ctx) : ensureNotificationChannel(ctx, channelId);
			builder = new NotificationCompat.Builder(ctx, activeChannelId);
			// Sets the count shown with the app badge to one per notification.
			builder.setNumber(1);
		}
		else
		{
			builder = new NotificationCompat.Builder(ctx);
		}

		builder.setAutoCancel(true);

		// Sound is set on the builder only when the ringer is in normal mode. On API 26+ the
		// channel's own sound setting governs what actually plays.
		if(!bigForm && ((AudioManager)ctx.getSystemService("audio")).getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
		{
			// An empty ring_flag counts as on. Only a non-empty value other than "Y", such as "N",
			// mutes the builder.
			if(!"Y".equals(PrefStore.getString(ctx, "ring_flag")) && !StringUtil.isEmpty(PrefStore.getString(ctx, "ring_flag")))
			{
				CLog.d("ring flag N");
			}
			else
			{
				try
				{
					int soundId = AppPrefs.getNotificationSoundId(ctx);
					CLog.d("notiSound : " + soundId);
					// A positive sound id becomes an android.resource URI in the app package. Zero
					// or a negative id uses the system default notification ringtone.
					builder.setSound(soundId > 0 ? Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId)
							: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				catch(Exception e)
				{
					CLog.e(e.getMessage());
				}
			}
		}

		builder.setSmallIcon(getSmallIconId(ctx));
		if(Build.VERSION.SDK_INT >= 21)
		{
			// getNotificationColor returns 0 when unset, so 0 still reaches setColor. The -1 check
			// skips only opaque white (0xFFFFFFFF).
			int color = getNotificationColor(ctx);
			if(color != -1)
				builder.setColor(color);
		}

		int sdkInt = Build.VERSION.SDK_INT;
		// The big form gets default priority below API 24 and maximum from 24 on. The regular form
		// gets maximum priority from API 16.
		if(bigForm)
		{
			if(sdkInt < 24)
			{
				if(Build.VERSION.SDK_INT >= 16)
					builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			}
			else
			{
				builder.setPriority(NotificationCompat.PRIORITY_MAX);
			}
		}
		else if(sdkInt >= 16)
		{
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		}

		// Lights blink 1000 ms on and 2000 ms off, for the regular form only.
		if(!bigForm)
			builder.setLights(1, 1000, 2000);

		// An empty vibration pattern keeps the big form still. The regular form uses the default
		// vibration when vibe_flag is "Y" or unset.
		if(bigForm)
			builder.setVibrate(new long[] {});
		else if("Y".equals(PrefStore.getString(ctx, "vibe_flag")) || StringUtil.isEmpty(PrefStore.getString(ctx, "vibe_flag")))
			builder.setDefaults(Notification.DEFAULT_VIBRATE);

		if(Build.VERSION.SDK_INT >= 20)
		{
			// When grouped, every notification shares one key and GROUP_ALERT_SUMMARY leaves
			// alerting to the summary. Otherwise, from API 24, each notification gets its own
			// group named after its id.
			if(AppPrefs.isNotificationGrouped(ctx))
			{
				builder.setGroup(getGroupKey());
				builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
			}
			else if(Build.VERSION.SDK_INT >= 24)
			{
				builder.setGroup(String.valueOf(msg.getNotificationId()));
			}
		}

		// Tap and dismiss both go to PushReceiver with the same extras, told apart by the type
		// value.
		builder.setContentIntent(buildBadgeIntent(ctx, extras, 2, msg.getNotificationId()));
		builder.setDeleteIntent(buildBadgeIntent(ctx, extras, 1, msg.getNotificationId()));

		return builder;
	}

	/**
	 * Delegates to buildTextNotification, always passing false for bigForm whatever the caller
	 * gives.
	 */
	public NotificationCompat.Builder buildCompatText(Context ctx, Bundle extras, boolean bigForm, boolean useDefImg)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		return buildTextNotification(ctx, extras, false, useDefImg);
	}

	/**
	 * Text that StringUtil.isHtml does not flag, including null, is returned unchanged. Above API
	 * 24 the two-argument fromHtml with legacy mode is used; API 24 and below use the one-argument
	 * form.
	 */
	public CharSequence toHtmlText(String text)
	{
		if(StringUtil.isHtml(text))
			return Build.VERSION.SDK_INT > 24 ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);

		return text;
	}

	/**
	 * Returns the id of the main channel that matches current preferences, creating or replacing
	 * it as needed. It uses API 26 classes, and callers reach it only under an API 26 check. A
	 * channel's importance, sound and vibration cannot be changed once it is created, so a
	 * mismatch forces a new channel with an incremented id.
	 */
	public String ensureNotificationChannel(Context ctx, String channelId)
	{
		NotificationManager notiManager = (NotificationManager)ctx.getSystemService("notification");
		NotificationChannel currChannel = notiManager.getNotificationChannel(channelId);
		boolean isShowBadge = AppPrefs.isShowBadge(ctx);
		// Here an unset ring_flag or vibe_flag counts as off, while the base builders treat unset
		// as on.
		boolean isPlaySound = "Y".equals(PrefStore.getString(ctx, "ring_flag"));
		boolean isEnableVibe = "Y".equals(PrefStore.getString(ctx, "vibe_flag"));
		int importance = AppPrefs.getChannelImportance(ctx);
		CLog.d("AppSetting isShowBadge " + isShowBadge + " isPlaySound " + isPlaySound + " isEnableVibe " + isEnableVibe + " importance "
				+ importance);

		if(currChannel == null)
		{
			CLog.d("notification channel initialized");
			NotificationChannel channel = new NotificationChannel(channelId, AppPrefs.getChannelName(ctx), importance);
			channel.setShowBadge(isShowBadge);
			channel.setDescription(AppPrefs.getChannelDescription(ctx));
			channel.enableVibration(isEnableVibe);
			channel.enableLights(true);
			channel.setLightColor(1);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			// The vibration pattern is 1000 ms off, then 1000 ms on.
			if(isEnableVibe)
				channel.setVibrationPattern(new long[] { 1000L, 1000L });

			if(isPlaySound)
			{
				Uri soundUri;
				try
				{
					int soundId = AppPrefs.getNotificationSoundId(ctx);
					// Throwing here sends a non-positive sound id to the catch block, which falls
					// back to the default ringtone. Any other failure while building the URI takes
					// the same path.
					if(soundId <= 0)
						throw new Exception("default ringtone is set");

					soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId);
					CLog.d("notiSound " + soundId + " uri " + soundUri.toString());
				}
				catch(Exception e)
				{
					soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					CLog.e(e.getMessage());
				}
				channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
				CLog.d("setChannelSound ring with initialize notichannel");
			}
			else
			{
				// A null sound makes the channel silent even though importance may be high.
				channel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}

			notiManager.createNotificationChannel(channel);
			return channelId;
		}

		CLog.d("notification channel is exist");
		// Name and description are the settings the system allows an app to update on an existing
		// channel. Resubmitting the channel below applies them.
		currChannel.setName(AppPrefs.getChannelName(ctx));
		currChannel.setDescription(AppPrefs.getChannelDescription(ctx));

		// With updates disabled, the existing channel is kept as it is apart from its name and
		// description.
		if(!AppPrefs.isChannelUpdateDisabled(ctx))
		{
			int channelImportance = currChannel.getImportance();
			boolean channelShowBadge = currChannel.canShowBadge();
			Uri channelSound = currChannel.getSound();
			int currChannelNumber = 0;
			boolean isSoundChanged;
			boolean channelPlaySound;

			// A channel with no sound counts as not playing sound. With a sound, the stored sound
			// id is turned into a URI the same way as at creation, and the two URI strings are
			// compared.
			if(channelSound != null)
			{
				int soundId = AppPrefs.getNotificationSoundId(ctx);
				Uri soundUri;
				if(soundId > 0)
					soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId);
				else
					soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				CLog.d("channel : " + currChannel.getSound().toString() + " set : " + soundUri.toString());
				isSoundChanged = !currChannel.getSound().toString().equals(soundUri.toString());
				channelPlaySound = true;
			}
			else
			{
				isSoundChanged = false;
				channelPlaySound = false;
			}

			boolean channelVibrate = currChannel.shouldVibrate();
			CLog.d("ChannelSetting isShowBadge " + (channelShowBadge ? "Y" : "N") + " isPlaySound " + (channelPlaySound ? "Y" : "N")
					+ " isEnableVibe " + (channelVibrate ? "Y" : "N"));

			// Every compared setting matches, so the same channel id is kept and only the
			// refreshed texts are resubmitted.
			if(isShowBadge == channelShowBadge && isPlaySound == channelPlaySound && isEnableVibe == channelVibrate && !isSoundChanged
					&& importance == channelImportance)
			{
				notiManager.createNotificationChannel(currChannel);
				return channelId;
			}

			// settings differ: channels can't be changed after creation, so recreate under a new id
			CLog.d("notification channel setting is not matched");
			// Removes every channel and channel group of the app, including the rich channel.
			// ensureRichChannel recreates that channel the next time it runs.
			for(NotificationChannel channel : notiManager.getNotificationChannels())
				notiManager.deleteNotificationChannel(channel.getId());

			for(NotificationChannelGroup group : notiManager.getNotificationChannelGroups())
				notiManager.deleteNotificationChannelGroup(group.getId());

			try
			{
				// A non-numeric stored id leaves the number at 0, so the new id becomes "1". A
				// stored "3" gives "4".
				currChannelNumber = Integer.parseInt(channelId);
			}
			catch(Exception e)
			{
				CLog.d("currentChannel parsing " + e.getMessage());
			}

			String newChannelId = "" + (currChannelNumber + 1);
			CLog.d("newchannelString : " + newChannelId);
			NotificationChannel channel = new NotificationChannel(newChannelId, AppPrefs.getChannelName(ctx), importance);
			channel.enableLights(true);
			channel.setDescription(AppPrefs.getChannelDescription(ctx));
			channel.setShowBadge(isShowBadge);
			channel.enableVibration(isEnableVibe);
			channel.setLightColor(1);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if(isEnableVibe)
				channel.setVibrationPattern(new long[] { 1000L, 1000L });

			if(isPlaySound)
			{
				Uri soundUri;
				try
				{
					int soundId = AppPrefs.getNotificationSoundId(ctx);
					if(soundId <= 0)
						throw new Exception("default ringtone is set");

					soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId);
					CLog.d("notiSound " + soundId + " uri " + soundUri.toString());
				}
				catch(Exception e)
				{
					soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					CLog.e(e.getMessage());
				}
				channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
				CLog.d("setChannelSound ring with initialize notichannel");
			}
			else
			{
				channel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}

			// The new id is saved before the channel is created, so the next build reads it from
			// prefs and finds the channel already matching.
			PrefStore.putString(ctx, "noti_channel_id", newChannelId);
			notiManager.createNotificationChannel(channel);
			return newChannelId;
		}

		notiManager.createNotificationChannel(currChannel);
		return channelId;
	}

	/**
	 * True only when the message's colorize field is exactly "Y". Null, empty or any other value
	 * gives false.
	 */
	public boolean isColorized(PushMsg msg)
	{
		boolean isColorized = false;
		String colorizeValue = msg.colorize;
		if(!TextUtils.isEmpty(colorizeValue))
		{
			if("Y".equals(colorizeValue))
			{
				isColorized = true;
			}
		}

		return isColorized;
	}

	/**
	 * Uses the small icon set by the user if its id is positive. Otherwise it reads the icon of
	 * the package behind the launch intent, then falls back to the built-in warning drawable.
	 */
	public int getSmallIconId(Context ctx)
	{
		int iconId = AppPrefs.getUserSmallIconId(ctx);
		if(iconId > 0)
		{
			CLog.i("small icon(userset) :" + iconId);
		}
		else
		{
			String packageName = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
					.getComponent().getPackageName();
			PackageManager packageManager = ctx.getPackageManager();
			try
			{
				ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				packageManager.getResourcesForApplication(appInfo);
				iconId = appInfo.icon;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

			if(iconId <= 0)
			{
				CLog.e("You must set the small icon");
				iconId = R.drawable.ic_sdk_warning;
			}
			else
			{
				CLog.i("small icon(auto) :" + iconId);
			}
		}

		// Below API 21 a resource that BitmapFactory cannot decode, such as a vector, is replaced
		// by the stored large icon id or the warning drawable.
		if(Build.VERSION.SDK_INT < 21 && BitmapFactory.decodeResource(ctx.getResources(), iconId) == null)
		{
			CLog.e("device can not support vector drawable");
			int largeIconId = AppPrefs.getLargeIconId(ctx);
			if(largeIconId > 0)
				return largeIconId;

			return R.drawable.ic_sdk_warning;
		}

		return iconId;
	}

	/**
	 * Framework-builder counterpart of buildBaseNotification, used by buildMediaNotification for
	 * Notification.MediaStyle. Any change to one should be mirrored in the other.
	 */
	public Notification.Builder buildBaseFrameworkNotification(Context ctx, Bundle extras, boolean bigForm)
	{
		PushMsg msg = new PushMsg(extras);
		String channelId = PrefStore.getString(ctx, "noti_channel_id");
		if(StringUtil.isEmpty(channelId))
			channelId = "0";

		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= 26)
		{
			String activeChannelId = bigForm ? ensureRichChannel(ctx) : ensureNotificationChannel(ctx, channelId);
			builder = new Notification.Builder(ctx, activeChannelId);
			builder.setNumber(1);
		}
		else
		{
			builder = new Notification.Builder(ctx);
		}

		builder.setAutoCancel(true);

		if(!bigForm && ((AudioManager)ctx.getSystemService("audio")).getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
		{
			if(!"Y".equals(PrefStore.getString(ctx, "ring_flag")) && !StringUtil.isEmpty(PrefStore.getString(ctx, "ring_flag")))
			{
				CLog.d("ring flag N");
			}
			else
			{
				try
				{
					int soundId = AppPrefs.getNotificationSoundId(ctx);
					CLog.d("notiSound : " + soundId);
					builder.setSound(soundId > 0 ? Uri.parse("android.resource://" + ctx.getPackageName() + "/" + soundId)
							: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				catch(Exception e)
				{
					CLog.e(e.getMessage());
				}
			}
		}

		builder.setSmallIcon(getSmallIconId(ctx));
		if(Build.VERSION.SDK_INT >= 21)
		{
			int color = getNotificationColor(ctx);
			if(color != -1)
				builder.setColor(color);
		}

		int sdkInt = Build.VERSION.SDK_INT;
		if(bigForm)
		{
			if(sdkInt < 24)
			{
				if(Build.VERSION.SDK_INT >= 16)
					builder.setPriority(Notification.PRIORITY_DEFAULT);
			}
			else
			{
				builder.setPriority(Notification.PRIORITY_MAX);
			}
		}
		else if(sdkInt >= 16)
		{
			builder.setPriority(Notification.PRIORITY_MAX);
		}

		if(!bigForm)
			builder.setLights(1, 1000, 2000);

		if(bigForm)
			builder.setVibrate(new long[] {});
		else if("Y".equals(PrefStore.getString(ctx, "vibe_flag")) || StringUtil.isEmpty(PrefStore.getString(ctx, "vibe_flag")))
			builder.setDefaults(Notification.DEFAULT_VIBRATE);

		if(Build.VERSION.SDK_INT >= 20)
		{
			if(AppPrefs.isNotificationGrouped(ctx))
			{
				builder.setGroup(getGroupKey());
				// The framework setGroupAlertBehavior exists only from API 26, so this version
				// checks for it, unlike the compat builder.
				if(Build.VERSION.SDK_INT >= 26)
					builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
			}
			else if(Build.VERSION.SDK_INT >= 24)
			{
				builder.setGroup(String.valueOf(msg.getNotificationId()));
			}
		}

		builder.setContentIntent(buildBadgeIntent(ctx, extras, 2, msg.getNotificationId()));
		builder.setDeleteIntent(buildBadgeIntent(ctx, extras, 1, msg.getNotificationId()));

		return builder;
	}

	/**
	 * Always uses the regular, non-big base, so sound, lights and vibration follow the
	 * preferences.
	 */
	public NotificationCompat.Builder buildBigPictureNotification(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean useDefImg)
	{
		PushMsg msg = new PushMsg(extras);

		NotificationCompat.Builder builder = buildBaseNotification(ctx, extras, false);

		Bitmap largeIcon;
		if(useDefImg) largeIcon = AppPrefs.getDefaultImage(ctx);
		else largeIcon = getLargeIconOrDefault(ctx, bmpBigPic);

		if(largeIcon != null)
			builder.setLargeIcon(largeIcon);

		builder.setContentTitle(toHtmlText(msg.notiTitle));
		// A stored fixed content text replaces the message in the collapsed view. The expanded
		// summary below still shows the message.
		builder.setContentText(toHtmlText(StringUtil.isEmpty(AppPrefs.getFixedContentText(ctx)) ? msg.notiMsg : AppPrefs.getFixedContentText(ctx)));

		NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle(builder);
		bps.bigPicture(bmpBigPic);
		bps.setBigContentTitle(toHtmlText(msg.notiTitle));
		bps.setSummaryText(toHtmlText(msg.notiMsg));

		// Hides the large icon in the expanded view when the picture is already used as the large
		// icon.
		if(AppPrefs.useImageAsLargeIcon(ctx))
			bps.bigLargeIcon(null);

		builder.setStyle(bps);

		return builder;
	}

	/**
	 * Builds a custom layout with a thumbnail, title, description, time, app name and small icon.
	 * The layout is used for both the normal and heads-up views.
	 */
	public NotificationCompat.Builder buildYoutubeNotification(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean bigForm, boolean useDefImg)
	{
		PushMsg msg = new PushMsg(extras);

		NotificationCompat.Builder builder = buildBaseNotification(ctx, extras, bigForm);

		Bitmap bmpImage;
		if(useDefImg) bmpImage = AppPrefs.getDefaultImage(ctx);
		else bmpImage = bmpBigPic;

		RemoteViews rvLayout;
		// Layout choice: the variant for device names whose first two characters contain "SM" on
		// API 26+, a separate layout for API 21 to 23, and the standard layout otherwise.
		if(useSamsungLayout())
			rvLayout = new RemoteViews(ctx.getPackageName(), R.layout.notification_youtube_samsung);
		else if(Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 24)
			rvLayout = new RemoteViews(ctx.getPackageName(), R.layout.notification_youtube_v21);
		else
			rvLayout = new RemoteViews(ctx.getPackageName(), R.layout.notification_youtube);

		int accentColor;
		int backgroundColor;
		int secondaryColor;
		int titleColor;
		// With palette colors, the accent comes from the primary text color. Without them, the
		// accent is the configured notification color and the other three values stay at -1.
		if(isColorized(msg) && isPaletteAvailable() && bmpImage != null)
		{
			ColorExtractor extractor = new ColorExtractor(ctx, bmpImage);
			accentColor = extractor.getPrimaryTextColor();
			secondaryColor = extractor.getSecondaryTextColor();
			backgroundColor = extractor.getBackgroundColor();
			titleColor = accentColor;
		}
		else
		{
			accentColor = getNotificationColor(ctx);
			backgroundColor = -1;
			titleColor = -1;
			secondaryColor = -1;
		}

		// An accent of 0, meaning no configured color, leaves the app name, small icon and expand
		// arrow with their layout colors.
		if(accentColor != 0)
		{
			rvLayout.setTextColor(R.id.notification_textview_appName, accentColor);
			rvLayout.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", accentColor);
			rvLayout.setInt(R.id.notification_imageview_expand, "setColorFilter", accentColor);
		}

		// Same condition as the color extraction above, so the -1 placeholders are never written
		// to the views.
		if(isColorized(msg) && isPaletteAvailable() && bmpImage != null)
		{
			rvLayout.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", backgroundColor);
			rvLayout.setTextColor(R.id.notification_textview_title, titleColor);
			rvLayout.setTextColor(R.id.notification_textview_description, secondaryColor);
			rvLayout.setTextColor(R.id.notification_textview_time, secondaryColor);
			rvLayout.setTextColor(R.id.notification_textview_dot, secondaryColor);
		}

		rvLayout.setTextViewText(R.id.notification_textview_title, toHtmlText(msg.notiTitle));
		rvLayout.setTextViewText(R.id.notification_textview_description, toHtmlText(msg.notiMsg));
		if(bmpImage != null)
			rvLayout.setImageViewBitmap(R.id.notification_imageview_thumbnail, bmpImage);

		rvLayout.setTextViewText(R.id.notification_textview_time, DateUtil.getCurrentTime());
		rvLayout.setTextViewText(R.id.notification_textview_appName, AppPrefs.getAppName(ctx));
		rvLayout.setImageViewResource(R.id.notification_imageview_smallIcon, getSmallIconId(ctx));

		builder.setCustomContentView(rvLayout);
		builder.setCustomHeadsUpContentView(rvLayout);
		// The standard title and text are also set, for system surfaces that do not use the custom
		// view.
		builder.setContentTitle(toHtmlText(msg.notiTitle));
		builder.setContentText(toHtmlText(msg.notiMsg));

		if(!bigForm)
		{
			Bitmap defIco = getDefaultLargeIcon(ctx);

			NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
			bps.bigPicture(bmpBigPic);
			bps.setBigContentTitle(toHtmlText(msg.notiTitle));
			bps.setSummaryText(toHtmlText(msg.notiMsg));

			if(AppPrefs.useImageAsLargeIcon(ctx))
			{
				bps.bigLargeIcon(null);
			}
			else
			{
				if(defIco != null)
					builder.setLargeIcon(defIco);
			}

			builder.setStyle(bps);
		}

		return builder;
	}

	/**
	 * Large icon and big-text style apply only to the regular form. The big form gets only a title
	 * and text.
	 */
	public NotificationCompat.Builder buildTextNotification(Context ctx, Bundle extras, boolean bigForm, boolean useDefImg)
	{
		PushMsg msg = new PushMsg(extras);

		NotificationCompat.Builder builder = buildBaseNotification(ctx, extras, bigForm);

		if(!bigForm)
		{
			Bitmap largeIcon;
			if(useDefImg) largeIcon = AppPrefs.getDefaultImage(ctx);
			else largeIcon = getDefaultLargeIcon(ctx);

			if(largeIcon != null)
				builder.setLargeIcon(largeIcon);
		}

		if(AppPrefs.isBigTextEnabled(ctx) && !bigForm)
		{
			NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle(builder);
			bts.setBigContentTitle(toHtmlText(msg.notiTitle));
			bts.bigText(toHtmlText(msg.notiMsg));
			builder.setContentTitle(toHtmlText(msg.notiTitle));
			// A fixed content text replaces the message in the collapsed line only. The expanded
			// big text always shows the message.
			builder.setContentText(toHtmlText(StringUtil.isEmpty(AppPrefs.getFixedContentText(ctx)) ? msg.notiMsg : AppPrefs.getFixedContentText(ctx)));
			builder.setStyle(bts);
		}
		else
		{
			builder.setContentTitle(toHtmlText(msg.notiTitle));
			builder.setContentText(toHtmlText(msg.notiMsg));
		}

		return builder;
	}

	/**
	 * Checked by reflection each time it is called. Class.forName throws rather than returning
	 * null, so a missing Palette class ends in the catch block and returns false.
	 */
	public boolean isPaletteAvailable()
	{
		try
		{
			return Class.forName("android.support.v7.graphics.Palette") != null;
		}
		catch(Exception e)
		{
			CLog.i("If you want to use colorized style, you must import Palette library");
			return false;
		}
	}

	/**
	 * Uses the framework builder because MediaStyle lives there. A new MediaSession with empty
	 * metadata is created on each call.
	 */
	public Notification.Builder buildMediaNotification(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean bigForm)
	{
		PushMsg msg = new PushMsg(extras);

		Notification.Builder builder = buildBaseFrameworkNotification(ctx, extras, false);
		builder.setShowWhen(true);
		builder.setContentTitle(toHtmlText(msg.notiTitle));
		builder.setContentText(toHtmlText(msg.notiMsg));
		builder.setLargeIcon(bmpBigPic);

		MediaSession session = new MediaSession(ctx, "apms");
		session.setMetadata(new MediaMetadata.Builder().build());

		Notification.MediaStyle style;
		// API 30+ uses the decorated media style without a session token. API 24 to 29 attach the
		// token, API 21 to 23 use plain MediaStyle with the token, and below 21 no style is set.
		if(Build.VERSION.SDK_INT >= 30)
		{
			style = new Notification.DecoratedMediaCustomViewStyle();
			builder.setStyle(style);
		}
		else if(Build.VERSION.SDK_INT >= 24)
		{
			style = new Notification.DecoratedMediaCustomViewStyle();
			style.setMediaSession(session.getSessionToken());
			builder.setStyle(style);
		}
		else if(Build.VERSION.SDK_INT >= 21)
		{
			style = new Notification.MediaStyle();
			style.setMediaSession(session.getSessionToken());
			builder.setStyle(style);
		}

		// Colorizing is applied from API 26 when the message asks for it.
		if(Build.VERSION.SDK_INT >= 26 && isColorized(msg))
			builder.setColorized(true);

		return builder;
	}

	/**
	 * Passes no image, so only the stored bitmap or resource id can be returned, or null.
	 */
	public Bitmap getDefaultLargeIcon(Context ctx)
	{
		return getLargeIconOrDefault(ctx, (Bitmap)null);
	}

	public boolean useSamsungLayout()
	{
		return PhoneState.getDeviceName().substring(0, 2).contains("SM") && Build.VERSION.SDK_INT >= 26;
	}

	/**
	 * Shows the picture and the text as two MessagingStyle messages under a Person named after the
	 * title. bmpBigPic must be non-null because it is compressed to a file.
	 */
	public NotificationCompat.Builder buildMessagingNotification(Context ctx, Bundle extras, Bitmap bmpBigPic, boolean useDefImg)
	{
		PushMsg msg = new PushMsg(extras);

		NotificationCompat.Builder builder = buildBaseNotification(ctx, extras, false);
		CharSequence title = toHtmlText(msg.notiTitle);
		CharSequence text = toHtmlText(msg.notiMsg);
		builder.setContentTitle(title);
		builder.setContentText(text);

		Bitmap largeIcon;
		if(useDefImg) largeIcon = AppPrefs.getDefaultImage(ctx);
		else largeIcon = getDefaultLargeIcon(ctx);

		IconCompat icon;
		// Without a large icon, the avatar is the small icon, decoded directly or drawn from a
		// vector. It is tinted with the notification color when that color is non-zero.
		if(largeIcon != null)
		{
			icon = IconCompat.createWithBitmap(largeIcon);
		}
		else
		{
			int smallIconId = getSmallIconId(ctx);
			Bitmap smallIcon = BitmapFactory.decodeResource(ctx.getResources(), smallIconId);
			icon = IconCompat.createWithBitmap(smallIcon == null ? drawableToBitmap(ctx, smallIconId) : smallIcon);
			int color = getNotificationColor(ctx);
			if(color != 0)
				icon.setTint(color);
		}

		Person person = new Person.Builder().setIcon(icon).setName(title).build();
		// Both messages carry a null sender, which MessagingStyle treats as sent by the user.
		Person noSender = null;
		NotificationCompat.MessagingStyle.Message imageMessage = new NotificationCompat.MessagingStyle.Message("",
				System.currentTimeMillis(), noSender);

		// the picture is shared with the system through the cache dir and FileProvider
		File imageDir = new File(ctx.getCacheDir(), "image");
		// Creates the cache subfolder that holds the shared picture before the file is written.
		if(!imageDir.exists() || !imageDir.isDirectory())
			imageDir.mkdirs();

		// The same file name is used on every call, so each call overwrites the picture from the
		// previous one. createNewFile simply returns false when the file already exists.
		File imageFile = new File(ctx.getCacheDir(), "image/bigPicture.png");
		try
		{
			imageFile.createNewFile();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmpBigPic.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		byte[] imageBytes = byteStream.toByteArray();
		FileOutputStream fileStream = null;
		try
		{
			fileStream = new FileOutputStream(imageFile);
			fileStream.write(imageBytes);
			fileStream.flush();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fileStream != null)
			{
				try
				{
					fileStream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// The authority is the app package plus ".apms.provider". FileProvider.getUriForFile
		// throws unless a provider with that authority exposes the cache image path.
		imageMessage.setData("image/png", FileProvider.getUriForFile(ctx, AppPrefs.getApplicationPackageName(ctx) + ".apms.provider", imageFile));
		// The 100 ms later timestamp orders the text message after the image.
		NotificationCompat.MessagingStyle.Message textMessage = new NotificationCompat.MessagingStyle.Message(text,
				System.currentTimeMillis() + 100L, noSender);
		builder.setStyle(new NotificationCompat.MessagingStyle(person).addMessage(imageMessage).addMessage(textMessage));

		return builder;
	}

	/**
	 * Fixed key shared by every notification when grouping is enabled.
	 */
	public String getGroupKey()
	{
		return "com.valtarel.sdk.notification_type";
	}

	/**
	 * From API 28 the FOREGROUND_SERVICE permission must be granted. Earlier versions need no such
	 * permission, so the check passes there.
	 */
	public boolean hasForegroundServicePermission(Context ctx)
	{
		if(Build.VERSION.SDK_INT >= 28)
			return ContextCompat.checkSelfPermission(ctx, "android.permission.FOREGROUND_SERVICE") == PackageManager.PERMISSION_GRANTED;

		return true;
	}

	/**
	 * Creates the fixed-id rich channel once, with high importance and no sound, lights or
	 * vibration. Later calls update only its name and description, so importance and badge stay as
	 * first created until the channel is deleted.
	 */
	public String ensureRichChannel(Context ctx)
	{
		NotificationManager notiManager = (NotificationManager)ctx.getSystemService("notification");
		NotificationChannel richChannel = notiManager.getNotificationChannel("NotificationRich.ID");
		if(richChannel == null)
		{
			boolean isShowBadge = AppPrefs.isShowBadge(ctx);
			NotificationChannel channel = new NotificationChannel("NotificationRich.ID", AppPrefs.getRichChannelName(ctx), NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(AppPrefs.getRichChannelDescription(ctx));
			channel.setShowBadge(isShowBadge);
			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setSound(null, null);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notiManager.createNotificationChannel(channel);
		}
		else
		{
			richChannel.setName(AppPrefs.getRichChannelName(ctx));
			richChannel.setDescription(AppPrefs.getRichChannelDescription(ctx));
			notiManager.createNotificationChannel(richChannel);
		}

		return "NotificationRich.ID";
	}

}
