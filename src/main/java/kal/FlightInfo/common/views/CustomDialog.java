/*
 * Builds and shows two modal dialogs, each with a centered white title bar and a yes/no button
 * pair. For the general dialog, the caller sets the title, message and button labels through the
 * setters on this object before calling showComDialog. That dialog's buttons run an extra
 * app-level action only when the call tag equals UptoDateVer's simple name. The push-agreement
 * dialog instead reports the choice to a result listener.
 */
package kal.FlightInfo.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kal.FlightInfo.R;
import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.util.KalUtil;
import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.common.util.UptoDateVer;

public class CustomDialog extends AlertDialog.Builder {

	private static final String TAG = CustomDialog.class.getSimpleName();
	
	TextView tv_title;
	TextView tv_message;
	
	/**
	 * A separate builder is created on each showComDialog call; the inherited builder state is
	 * used only to capture title and message.
	 */
	AlertDialog.Builder builder;
	
	String callTag;
	
	String title;
	String message;
	String yes;
	String no;
	
	int layoutResId;
	int messageId;
	private Context ctx;
	
	public CustomDialog(Context context) {
		super(context);
		ctx = context;

	}
	
	public CustomDialog(Context context, int layoutResID, String callTag) {
		super(context, layoutResID);
		ctx = context;
		this.layoutResId = layoutResID;
		this.callTag = callTag;
	}
	
	
	/**
	 * The inflated layout must contain tv_message, btn_yes and btn_no, and title, message, yes and
	 * no must already be set.
	 */
	public void showComDialog() {
		LogControl.d(TAG, "showComDialog() call");
		
		builder = new AlertDialog.Builder(ctx);

		View layout = View.inflate(ctx, layoutResId, null);
		
		tv_title = new TextView(ctx);
		tv_title.setText(title);
		tv_title.setBackgroundColor(Color.WHITE);
		// 20dp converted to pixels, rounded
		int marginInDp = 
		         (int) (20 * ctx.getResources().getDisplayMetrics().density + 0.5F);
		tv_title.setPadding(marginInDp, marginInDp, marginInDp, marginInDp);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setTextSize(20);
		
		builder.setCustomTitle(tv_title);
		builder.setView(layout).setCancelable(false);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		// Lookups run after show() because the dialog's content views are only attached once it is
		// shown.
		tv_message = dialog.findViewById(R.id.tv_message);
		tv_message.setText(message);
		
		Button btn_yes = dialog.findViewById(R.id.btn_yes);
		btn_yes.setText(yes);
		
		Button btn_no = dialog.findViewById(R.id.btn_no);
		btn_no.setText(no);
		
		btn_yes.setOnClickListener(new View.OnClickListener() {
			
			Context context = ctx;
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				// Yes on the version-update dialog sends the user to the store through
				// KalUtil.Market4Update; any other tag just closes the dialog.
				if(callTag.equals(UptoDateVer.class.getSimpleName())) {
					KalUtil.Market4Update(context);
				} 
			}
		});
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			Context context = ctx;
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// No on the version-update dialog ends the app through KalUtil.killApp.
				if(callTag.equals(UptoDateVer.class.getSimpleName())) {
					KalUtil.killApp(context);
				}
			}
		});
	}
	
	public void showDialog(Activity activity, final MainActivity.ResultListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View layout = View.inflate(activity, R.layout.push_agreement_check, null);

		TextView titleView = new TextView(activity);
		titleView.setText(activity.getResources().getString(R.string.push_agreement_title));
		titleView.setBackgroundColor(Color.WHITE);
		// 20dp converted to pixels, rounded
		int marginInDp =
				(int) (20 * activity.getResources().getDisplayMetrics().density + 0.5F);
		titleView.setPadding(marginInDp, marginInDp, marginInDp, marginInDp);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(20);

		builder.setCustomTitle(titleView);
		// Not cancelable, so only the two buttons close the dialog and deliver a result.
		builder.setView(layout).setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();

		Button btn_yes = dialog.findViewById(R.id.btn_yes);

		Button btn_no = dialog.findViewById(R.id.btn_no);

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				listener.onPositiveResult();

			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onNegativeResult();

			}
		});
		dialog.show();
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		// The text is kept so showComDialog can place it in its own tv_message view, since that
		// dialog is built from a fresh builder.
		this.message = message.toString();
		return super.setMessage(message);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		// Kept for the custom title view that showComDialog creates.
		this.title = title.toString();
		return super.setTitle(title);
	}
	
	public void setYes(String yes) {
		this.yes = yes;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
