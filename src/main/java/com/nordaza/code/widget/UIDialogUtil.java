/*
 * Builds and shows modal dialogs through one shared instance, so callers reach every method via
 * getInstance. Two builders, buildDialog and buildDialogRead, create and show an AlertDialog
 * around a view supplied by the caller. Each specialised method inflates a layout, fills its
 * texts, wires click and back-key handlers, and stores the result in msgDialog, agreementDialog or
 * dialog. Most of these methods do nothing while msgDialog is still showing, so only one such
 * dialog is on screen at a time and a second request is dropped. Most handlers report the user's
 * choice through DialogListener, ShowHintListener or ReadBookChooseInterface, then dismiss through
 * closeProgressBar, closeAgreemnet or closeDialog.
 */
package com.nordaza.code.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.music.DetailActivityRN;
import com.nordaza.code.activity.newhomework.adapter.DialogChooseBookListAdapter;
import com.nordaza.code.activity.newread.ReadBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.entity.AutoUpdateEntity;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.UserReadBookMsg;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

/**
 * MAKE A DIALOG for simple code.
 */
public class UIDialogUtil {

	/**
	 * Created lazily by getInstance. The synchronized methods below all lock on this one object,
	 * so opening and closing dialogs from different threads happens one call at a time.
	 */
	private static UIDialogUtil instance = null;

	/**
	 * Set by startPayDialog to the two radio buttons of the latest dialog_pay layout. They keep
	 * pointing at that layout after the dialog closes, and stay null until that method first runs.
	 */
	private RadioButton id_radio_ali_pay = null;
	private RadioButton id_radio_wexin_pay = null;

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static UIDialogUtil getInstance() {
		if (instance == null) {
			instance = new UIDialogUtil();
		}
		return instance;
	}

	/**
	 * Shortcut that passes -1 for gravity and for animation. The full overload treats those values
	 * as "keep the window defaults".
	 */
	public Dialog buildDialog(Context mContext, View view, boolean outsideCancelable) {
		return buildDialog(mContext, view, -1, -1, outsideCancelable);
	}

	/**
	 * Returns null without creating anything when the context is empty or restricted; otherwise
	 * returns an AlertDialog that is already showing. For example, Gravity.BOTTOM with an
	 * animation style id applies both settings, while -1 and -1 skip both setters.
	 */
	public Dialog buildDialog(Context mContext, View view, int gravity, int animationResId,
							  boolean outsideCancelable) {
		AlertDialog dialog = null;
		if(CheckUtil.isEmpty(mContext)||mContext.isRestricted()){
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			dialog = builder.create();
			Window window = dialog.getWindow();

			// Any exception while configuring the window is printed and swallowed. The caller may
			// then get a dialog that is showing but only partly configured.
			try {
				if (gravity >= 0)
					window.setGravity(gravity);
				if (animationResId > 0)
					window.setWindowAnimations(animationResId);
				// show() must run before setContentView. An AlertDialog installs its own layout
				// when it is first shown, so setting the view afterwards makes the supplied view
				// replace that layout.
				if(!CheckUtil.isEmpty(dialog))
					dialog.show();
				window.setContentView(view);
				// Width is forced to the full screen width taken from the application's display
				// metrics. The content then spans edge to edge, whatever width the theme would
				// give it.
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = BaseApplication.getInstance().displayMetrics.widthPixels;
				window.setAttributes(lp);
				// Outside taps dismiss the dialog only when the flag is true; back-key handling is
				// left to the listeners that callers attach.
				dialog.setCanceledOnTouchOutside(outsideCancelable);
			}catch (Exception e){
				e.printStackTrace();
			}

			// Logs whether show() took effect. This line is outside the try block, so it runs even
			// when configuration failed.
			com.nordaza.code.util.Log.d("===========library==========", "buildDialog: " + dialog.isShowing());
		}

		return dialog;
	}

	/**
	 * Same -1 defaults as the short buildDialog overload.
	 */
	public ProgressDialog buildProgressDialog(Context mContext, View view, boolean outsideCancelable) {
		return buildProgressDialog(mContext, view, -1, -1, outsideCancelable);
	}

	/**
	 * Steps run in the same order as buildDialog: window options, show, then content view and
	 * full-width layout. Unlike buildDialog there is no context check and no exception handling,
	 * so a failing show() propagates to the caller.
	 */
	public ProgressDialog buildProgressDialog(Context mContext, View view, int gravity, int animationResId,
											  boolean outsideCancelable) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		Window window = progressDialog.getWindow();
		if (gravity >= 0)
			window.setGravity(gravity);
		if (animationResId > 0)
			window.setWindowAnimations(animationResId);

		progressDialog.show();
		window.setContentView(view);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = BaseApplication.getInstance().displayMetrics.widthPixels;
		window.setAttributes(lp);
		progressDialog.setCanceledOnTouchOutside(outsideCancelable);

		return progressDialog;
	}

	/**
	 * Shared slot for nearly every dialog this class shows. A non-null value that is showing
	 * blocks new dialogs; closeProgressBar and closeChooseReadDialog dismiss it.
	 */
	public Dialog msgDialog = null;
	/**
	 * Kept apart from msgDialog so startAgreement can open while another dialog is showing. Only
	 * closeAgreemnet dismisses it.
	 */
	public Dialog agreementDialog = null;

	/**
	 * Returns a horizontal progress dialog carrying the progress_text message, but does not show
	 * it. The caller must call show() and update the progress.
	 */
	public ProgressDialog netBuildProgressDialog(Context mContext) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(mContext.getResources().getString(
				R.string.progress_text));
		return progressDialog;
	}

	/**
	 * Static helper that wraps the netloading_dialog layout in a loading dialog and returns it
	 * without showing it. The image animation starts before the dialog exists, and an empty msg
	 * keeps the layout's own tip text. Only the inner dialog_view layout becomes the content,
	 * stretched to fill the parent.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.netloading_dialog, null);
		LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
				R.anim.netloading_progress);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if (!CheckUtil.isEmpty(msg)) {
			tipTextView.setText(msg);
		}

		// The loading_dialog style sets the window's look. setCancelable(false) blocks both the
		// back key and outside taps, so only code can dismiss this dialog.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
	}

	/**
	 * Callback for dialogs with an OK action and a cancel action. The string passed to clickOk
	 * depends on the method: "0" in most cases, "1" from startDefaultDialog's back key on a
	 * DetailActivityRN, or a list position from chooseBookDialog.
	 */
	public interface DialogListener {
		void clickOk(String id);

		void clickCancel();
	}

	/**
	 * The same two actions without a value; used by the hint, pay-hint, update and
	 * choose-read-free dialogs that need no result.
	 */
	public interface ShowHintListener {
		void clickOk();

		void clickCancel();
	}
	
	/**
	 * Shows a one-button message dialog built from the caller's layout, which must contain
	 * dialog_title_txt and dialog_know_text. Does nothing while msgDialog is showing.
	 */
	public synchronized void leapfrogJoinGroups(final Activity context,
			String message, String btmsg, int resource, final boolean canCancel,
			final DialogListener dialogListener) {

		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, resource, null);

			// Scales the inflated layout by the app-wide width ratio before it is attached to the
			// window.
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view, false);
			// buildDialog returns null for an empty or restricted context; this check skips all
			// the wiring in that case.
			if(!CheckUtil.isEmpty(msgDialog)){
				TextView dialog_title_txt = (TextView) view
						.findViewById(R.id.dialog_title_txt);
				dialog_title_txt.setText(message);
				TextView dialog_know_text = (TextView) view
						.findViewById(R.id.dialog_know_text);
				dialog_know_text.setText(btmsg);
				dialog_know_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialogListener!=null){
							dialogListener.clickOk("0");
						}
						// The listener runs first and the dialog is dismissed afterwards, so the
						// callback still sees the dialog showing.
						closeProgressBar(true);
					}
				});
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						// When canCancel is true, the back key dismisses the dialog directly and
						// the key is consumed. Otherwise false is returned and the key goes to the
						// dialog's default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
							if (msgDialog != null && msgDialog.isShowing()) {
								msgDialog.dismiss();
							}
							return true;
						}
						return false;
					}

				});
			}
		}
	}
	
	/**
	 * Shows the nocontent_hint layout with a single OK button. An empty titleMsg or message keeps
	 * the layout's default text. The back key always dismisses the dialog without calling the
	 * listener.
	 */
	public synchronized void showNoWifiHint(final Context context, boolean isShow, Drawable drawable,String titleMsg,
			String message, String btOkMsg, final DialogListener dialogListener) {

		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.nocontent_hint, null);
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view,
					false);

			TextView dialog_hint_title = (TextView) view
					.findViewById(R.id.dialog_hint_title);
			TextView dialog_msg_wifi_hint_tv = (TextView) view
					.findViewById(R.id.dialog_msg_wifi_hint_tv);
			if(!CheckUtil.isEmpty(titleMsg))
			   dialog_hint_title.setText(titleMsg);
			if(!CheckUtil.isEmpty(message))
			   dialog_msg_wifi_hint_tv.setText(message);

			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			// isShow swaps the header: true shows the image and hides the title, false does the
			// reverse.
			if(isShow){
				dialog_msg_img.setVisibility(View.VISIBLE);
				dialog_hint_title.setVisibility(View.GONE);
			}else{
				dialog_msg_img.setVisibility(View.GONE);
				dialog_hint_title.setVisibility(View.VISIBLE);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_wifi_ok_bt);
			dialog_ok_bt.setText(btOkMsg);
			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogListener!=null){
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Shows show_hint_dialog_layout in one of two modes chosen by type. In confirm mode it has an
	 * optional title, a message and two buttons. Any other type shows the success panel with
	 * imgResId and successMsg and no buttons.
	 */
	public synchronized void showHintDialog(final Context context, int type, String msgTitle, String msg, String btOkMsg, String btCancelMsg,
											int imgResId, String successMsg, final ShowHintListener listener ) {
		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.show_hint_dialog_layout, null);
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view, false);


			RelativeLayout show_hint_confirm_layout = (RelativeLayout) view.findViewById(R.id.show_hint_confirm_layout);
			TextView show_hint_dialog_cancel_tv = (TextView) view.findViewById(R.id.show_hint_dialog_cancel_tv);
			TextView show_hint_dialog_ok_tv = (TextView) view.findViewById(R.id.show_hint_dialog_ok_tv);
			final ImageView show_hint_view = (ImageView) view.findViewById(R.id.show_hint_view);
			TextView show_hint_dialog_msgtitle_tv = (TextView) view.findViewById(R.id.show_hint_dialog_msgtitle_tv);
			TextView show_hint_dialog_msg_tv = (TextView) view.findViewById(R.id.show_hint_dialog_msg_tv);

			LinearLayout show_hint_dialog_success_layout = (LinearLayout) view.findViewById(R.id.show_hint_dialog_success_layout);
			ImageView show_hint_dialog_img = (ImageView) view.findViewById(R.id.show_hint_dialog_img);
			TextView show_hint_dialog_success_hint_tv = (TextView) view.findViewById(R.id.show_hint_dialog_success_hint_tv);

			// type is compared with 0 only, so any non-zero value, including negative ones,
			// selects the success panel.
			if(type==0){
				show_hint_confirm_layout.setVisibility(View.VISIBLE);
				show_hint_dialog_success_layout.setVisibility(View.GONE);
				if(!CheckUtil.isEmpty(msgTitle)){
					show_hint_dialog_msgtitle_tv.setVisibility(View.VISIBLE);
					show_hint_dialog_msgtitle_tv.setText(msgTitle);
				}else{
					show_hint_dialog_msgtitle_tv.setVisibility(View.GONE);
					show_hint_dialog_msgtitle_tv.setText("");
				}

				if(!CheckUtil.isEmpty(msg)){
					show_hint_dialog_msg_tv.setVisibility(View.VISIBLE);
					show_hint_dialog_msg_tv.setText(msg);
				}else{
					show_hint_dialog_msg_tv.setVisibility(View.GONE);
					show_hint_dialog_msg_tv.setText("");
				}

				// An empty label hides its button, and show_hint_view is hidden whenever either
				// button is hidden. Example: btOkMsg "OK" with btCancelMsg null leaves only the OK
				// button and hides show_hint_view.
				if(!CheckUtil.isEmpty(btCancelMsg)){
					show_hint_dialog_cancel_tv.setVisibility(View.VISIBLE);
					show_hint_dialog_cancel_tv.setText(btCancelMsg);
				}else{
					show_hint_dialog_cancel_tv.setVisibility(View.GONE);
					show_hint_dialog_cancel_tv.setText("");
					show_hint_view.setVisibility(View.GONE);
				}

				if(!CheckUtil.isEmpty(btOkMsg)){
					show_hint_dialog_ok_tv.setVisibility(View.VISIBLE);
					show_hint_dialog_ok_tv.setText(btOkMsg);
				}else{
					show_hint_dialog_ok_tv.setVisibility(View.GONE);
					show_hint_dialog_ok_tv.setText("");
					show_hint_view.setVisibility(View.GONE);
				}

				// Both handlers are attached even to a hidden button; a view with GONE visibility
				// receives no clicks.
				show_hint_dialog_ok_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.clickOk();
						}
						closeProgressBar(true);
					}
				});

				show_hint_dialog_cancel_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.clickCancel();
						}
						closeProgressBar(true);
					}
				});

				// In confirm mode the back key dismisses the dialog without calling either
				// listener method.
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							closeProgressBar(true);
							return true;
						}
						return false;
					}
				});
			}else{
				show_hint_confirm_layout.setVisibility(View.GONE);
				show_hint_dialog_success_layout.setVisibility(View.VISIBLE);
				// Passing -1 keeps the layout's own image.
				if(imgResId != -1){
					show_hint_dialog_img.setImageResource(imgResId);
				}
				if(!CheckUtil.isEmpty(successMsg)){
					show_hint_dialog_success_hint_tv.setText(successMsg);
				}

				// In success mode the back key is consumed and outside taps are off, so nothing
				// here closes the dialog. The caller must dismiss it, for example with
				// closeProgressBar.
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							return true;
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * 支付试听
	 * @param context
	 * @param title  试听标题
	 * @param msgTitle   详细介绍
	 * @param price       定价
	 * @param btOkMsg    确认
	 * @param btCancelMsg   取消
	 * @param listener
	 */
	public synchronized void showMusicPayHint(final Context context, String title, String msgTitle,String price, String btOkMsg, String btCancelMsg,
			final ShowHintListener listener ) {
		// Unlike most other methods, this one does not rescale the layout. The whole build runs
		// inside a try block whose exceptions are only printed, so a failure can leave msgDialog
		// showing a partly wired dialog.
		Log.w("支付提示++++");
		// If a dialog is already showing, this request is only logged and nothing else happens.
		if (!CheckUtil.isEmpty(msgDialog) && msgDialog.isShowing()) {
			Log.w("支付提示-----++++");
		}else{
			Log.w("context:" + context.toString());
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.show_music_pay_hint_layout, null);

				Log.w("支付提示==+++");

				msgDialog = UIDialogUtil.getInstance().buildDialog(context, view, false);

				TextView show_listen_pay_hint_title_tv = (TextView) view.findViewById(R.id.show_listen_pay_hint_title_tv);
				TextView show_listen_pay_hint_msg_tv = (TextView) view.findViewById(R.id.show_listen_pay_hint_msg_tv);
				TextView show_listen_pay_hint_price_tv = (TextView) view.findViewById(R.id.show_listen_pay_hint_price_tv);
				TextView show_listen_pay_hint_back_tv = (TextView) view.findViewById(R.id.show_listen_pay_hint_back_tv);
				TextView show_listen_pay_hint_pay_tv = (TextView) view.findViewById(R.id.show_listen_pay_hint_pay_tv);
				Log.w("支付提示=====");
				if (!CheckUtil.isEmpty(title)) {
					show_listen_pay_hint_title_tv.setVisibility(View.VISIBLE);
					show_listen_pay_hint_title_tv.setText(title);
				} else {
					show_listen_pay_hint_title_tv.setVisibility(View.GONE);
					show_listen_pay_hint_title_tv.setText("");
				}

				if (!CheckUtil.isEmpty(msgTitle)) {
					show_listen_pay_hint_msg_tv.setVisibility(View.VISIBLE);
					show_listen_pay_hint_msg_tv.setText(msgTitle);
				} else {
					show_listen_pay_hint_msg_tv.setVisibility(View.GONE);
					show_listen_pay_hint_msg_tv.setText("");
				}

				// Title, detail and price are each hidden when empty. Empty button labels, by
				// contrast, keep the layout's default text.
				if (!CheckUtil.isEmpty(price)) {
					show_listen_pay_hint_price_tv.setVisibility(View.VISIBLE);
					show_listen_pay_hint_price_tv.setText(price);
				} else {
					show_listen_pay_hint_price_tv.setVisibility(View.GONE);
					show_listen_pay_hint_price_tv.setText("");
				}

				if (!CheckUtil.isEmpty(btOkMsg)) {
					show_listen_pay_hint_pay_tv.setText(btOkMsg);
				}

				if (!CheckUtil.isEmpty(btCancelMsg)) {
					show_listen_pay_hint_back_tv.setText(btCancelMsg);
				}

				show_listen_pay_hint_pay_tv
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.clickOk();
								}
								closeProgressBar(true);
							}
						});

				show_listen_pay_hint_back_tv
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.clickCancel();
								}
								closeProgressBar(true);
							}
						});

				// The back key dismisses the dialog without calling the listener.
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							closeProgressBar(true);
							return true;
						}
						return false;
					}
				});
				Log.w("支付提示---");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the update prompt filled from entity; a null entity keeps the layout's default texts
	 * and both buttons. The back key is always consumed, so the dialog closes only through one of
	 * its buttons.
	 */
	public synchronized void showAutoUpdateDialog(final Context context, AutoUpdateEntity entity,
			final ShowHintListener listener) {
		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.show_auto_update_layout, null);
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context,
					view,  false);

			TextView auto_update_tv = (TextView) view.findViewById(R.id.auto_update_tv);
			TextView auto_update_later_tv = (TextView) view.findViewById(R.id.auto_update_later_tv);
			TextView auto_update_hint_msg_tv = (TextView) view.findViewById(R.id.auto_udpate_hint_msg_tv);
			TextView auto_hint_tv = (TextView) view.findViewById(R.id.auto_hint_tv);
			ImageView auto_update_center_line_img = (ImageView) view.findViewById(R.id.auto_update_center_line_img);

			if(!CheckUtil.isEmpty(entity)){
				if(!CheckUtil.isEmpty(entity.getVersion_id())){
					// A non-empty version id is wrapped in brackets in front of a fixed suffix; an
					// empty id falls back to a fixed heading.
					auto_hint_tv.setText("【"+ entity.getVersion_id() + "】新版上线");
				}else{
					auto_hint_tv.setText("更新提示");
				}

				if(!CheckUtil.isEmpty(entity.getDesc())){
					auto_update_hint_msg_tv.setText(entity.getDesc());
					// The scrolling movement method lets a long description scroll inside the
					// TextView instead of being cut off at its height.
					auto_update_hint_msg_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
				}else{
					auto_update_hint_msg_tv.setText("新版本更新!");
				}

				// Only a status of exactly "1" hides the later button and the line image beside
				// it. A null, empty or any other status keeps both visible.
				if(!(CheckUtil.isEmpty(entity.getStatus())) && (entity.getStatus().compareTo("1") == 0)){ //强制更新
					auto_update_later_tv.setVisibility(View.GONE);
					auto_update_center_line_img.setVisibility(View.GONE);
				}else{
					auto_update_later_tv.setVisibility(View.VISIBLE);
					auto_update_center_line_img.setVisibility(View.VISIBLE);
				}
			}

			auto_update_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CheckUtil.isEmpty(listener)){
						listener.clickOk();
					}
					closeProgressBar(true);
				}
			});

			auto_update_later_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CheckUtil.isEmpty(listener)){
						listener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Overload that passes false for testShowLeft, so the message keeps the layout's alignment.
	 */
	public void startDefaultDialog(Activity context, String msgTitle, String message, Drawable drawable,
								   String btOkMsg, String btCancelMsg, DialogListener dialogListener) {
		startDefaultDialog(context, false, msgTitle, message, drawable, btOkMsg, btCancelMsg, dialogListener);
	}
	/**
	 * Shows dialog_default_new with a title, a message, an optional image and two buttons. Unlike
	 * most methods it does not rescale the layout. testShowLeft set to true left-aligns a
	 * non-empty message.
	 */
	public synchronized void startDefaultDialog(final Activity context, boolean testShowLeft, String msgTitle, String message, Drawable drawable,
			String btOkMsg, String btCancelMsg, final DialogListener dialogListener) {

		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.dialog_default_new, null);
			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view,
				false);

			TextView dialog_msgtitle_text = (TextView) view.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}
			TextView dialog_msg_text = (TextView) view.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
				if (testShowLeft) {
					dialog_msg_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}

			ImageView dialog_msg_img = (ImageView) view.findViewById(R.id.dialog_msg_img);
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.GONE);
			} else {
				dialog_msg_img.setImageDrawable(drawable);
				dialog_msg_img.setVisibility(View.VISIBLE);
			}

			TextView dialog_ok_bt = (TextView) view.findViewById(R.id.dialog_ok_bt);
			// Button labels are set as given, with no fallback when they are empty.
			dialog_ok_bt.setText(btOkMsg);

			TextView dialog_cancel_bt = (TextView) view
					.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);

			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});

			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// The back key always dismisses the dialog. Before that, it reports clickOk
					// with "0" when the host is a ReadBookActivity and "1" when it is a
					// DetailActivityRN; any other host gets no callback.
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						if (context instanceof ReadBookActivity){
							if(dialogListener!=null){
								dialogListener.clickOk("0");
							}
						}else if(context instanceof DetailActivityRN){
							if(dialogListener!=null){
								dialogListener.clickOk("1");
							}
						}
						closeProgressBar(true);
						return true;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Uses the same layout and button handling as startDefaultDialog, but with no left-align
	 * option. The back key is consumed without closing, so only the buttons dismiss this dialog.
	 */
	public synchronized void startDefaultDialogPay(final Activity context, String msgTitle,
											String message, Drawable drawable, String btOkMsg,
											String btCancelMsg, final DialogListener dialogListener) {

		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.dialog_default_new,
					null);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view,
					false);

			TextView dialog_msgtitle_text = (TextView) view
					.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}

			TextView dialog_msg_text = (TextView) view
					.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
			}

			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.GONE);
			} else {
				// When a drawable is given, the image keeps whatever visibility the layout
				// defines.
				dialog_msg_img.setImageDrawable(drawable);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_ok_bt);
			dialog_ok_bt.setText(btOkMsg);

			TextView dialog_cancel_bt = (TextView) view
					.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);

			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});

			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						return true;
					}
					return false;
				}

			});
		}
	}
	
	/**
	 * Shows dialog_pay with a title, a message and two buttons, and stores its two radio buttons
	 * in the instance fields so other code can read the choice.
	 */
	public synchronized void startPayDialog(final Activity context, String msgTitle, String message, Drawable drawable, String btOkMsg, String btCancelMsg, final DialogListener dialogListener) {
		if (msgDialog == null || msgDialog.isShowing() == false) {
			View view = View.inflate(context, R.layout.dialog_pay, null);
			RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
			
			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view, false);
			
			TextView dialog_msgtitle_text = (TextView) view.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}

			id_radio_ali_pay = (RadioButton)view.findViewById(R.id.id_radio_ali_pay);
			id_radio_wexin_pay = (RadioButton)view.findViewById(R.id.id_radio_wexin_pay);
			
			TextView dialog_msg_text = (TextView) view.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
			}

			ImageView dialog_msg_img = (ImageView) view.findViewById(R.id.dialog_msg_img);
			// An empty drawable makes the image visible with the layout's own picture; a given
			// drawable replaces that picture.
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.VISIBLE);
			} else {
				dialog_msg_img.setImageDrawable(drawable);
			}

			TextView dialog_ok_bt = (TextView) view.findViewById(R.id.dialog_ok_bt);
			dialog_ok_bt.setText(btOkMsg);

			TextView dialog_cancel_bt = (TextView) view.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);

			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});

			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			// The back key dismisses the dialog without any callback.
			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 *  注册协议
	 * @param context
	 * @param url
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void registerAgreement(final Activity context, String url,
									  String btmsg, int resource, final boolean canCancel,
									  final boolean canFinish) {
		// Guarded by the separate field dialog, so this works independently of msgDialog. A new
		// dialog is built only when that field is null or not showing.
		if (dialog == null || dialog.isShowing() == false) {
			View view = View.inflate(context, resource, null);

			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			dialog = UIDialogUtil.getInstance().buildDialog(context, view,
					false);
			WebView wv_dialog = (WebView) view.findViewById(R.id.wv_agreement_dialog_webview);

			TextView tv_dialog = (TextView) view.findViewById(R.id.tv_agreement_dialog);
			tv_dialog.setText(btmsg);
			// The page loads into the WebView, and AgreementWebClient handles any links followed
			// inside it.
			wv_dialog.loadUrl(url);
			wv_dialog.getSettings().setBuiltInZoomControls(true);//显示放大缩小
			wv_dialog.setWebViewClient(new AgreementWebClient());

			tv_dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog(true);
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// When canCancel is true, the back key closes the dialog through closeDialog.
					// Otherwise the key is passed on to the dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeDialog(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Holds only the registerAgreement dialog; closeDialog is the one method that dismisses it.
	 */
	public Dialog dialog = null;
	/**
	 * Loads each followed link in the same WebView, so navigation stays inside the dialog.
	 */
	class AgreementWebClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Returns true only when it actually dismissed the dialog; it returns false when canClose is
	 * false, the field is null or the dialog is not showing. closeAgreemnet, closeProgressBar and
	 * closeChooseReadDialog repeat this pattern.
	 */
	private synchronized boolean closeDialog(final boolean canClose) {
		boolean re = false;
		if (canClose && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			re = true;
		}
		return re;
	}
	/**
	 * 网络条款
	 * @param context
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void startAgreement(final Activity context,
											  String btmsg, int resource, final boolean canCancel,
											  final boolean canFinish) {
		// Guarded by agreementDialog rather than msgDialog, so it can open while msgDialog is
		// showing.
		if (agreementDialog == null || agreementDialog.isShowing() == false) {
			View view = View.inflate(context, resource, null);

			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			agreementDialog = UIDialogUtil.getInstance().buildDialog(context, view,
					false);
			WebView dialog_loading_txt = (WebView) view
					.findViewById(R.id.dialog_loading_txt);
			// Loads a fixed page address with zoom controls off. No WebViewClient is set here,
			// unlike registerAgreement.
			dialog_loading_txt.loadUrl("http://www.site.example/policy.html");
			dialog_loading_txt.getSettings().setBuiltInZoomControls(false);

			TextView dialog_loading_bt = (TextView) view
					.findViewById(R.id.dialog_loading_bt);
			dialog_loading_bt.setText(btmsg);
			dialog_loading_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeAgreemnet(true);
				}
			});

			agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeAgreemnet(true);
						return true;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Shows the caller's layout, which must contain dialog_loading_txt and dialog_loading_bt, with
	 * one message and one button. canCancel controls both setCancelable and the back-key handler.
	 */
	public synchronized void startProgressBar(final Activity context,
			String message, String btmsg, int resource, final boolean canCancel,
			final boolean canFinish) {

		if (msgDialog == null || msgDialog.isShowing() == false) {

			View view = View.inflate(context, resource, null);

			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view,
					false);
			TextView dialog_loading_txt = (TextView) view
					.findViewById(R.id.dialog_loading_txt);
			dialog_loading_txt.setText(message);

			TextView dialog_loading_bt = (TextView) view
					.findViewById(R.id.dialog_loading_bt);
			dialog_loading_bt.setText(btmsg);
			dialog_loading_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeProgressBar(true);
				}
			});

			// With canCancel false, setCancelable(false) also stops the default back handling, so
			// only the button closes the dialog. With canCancel true, the key listener closes it
			// through closeProgressBar.
			msgDialog.setCancelable(canCancel);
			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Dismisses agreementDialog under the same rules as closeDialog.
	 */
	private synchronized boolean closeAgreemnet(final boolean canClose) {
		boolean re = false;
		if (canClose && agreementDialog != null && agreementDialog.isShowing()) {
			agreementDialog.dismiss();
			re = true;
		}
		return re;
	}
	
	/**
	 * The common close path for msgDialog; most button and back-key handlers in the
	 * msgDialog-based methods end here.
	 */
	public synchronized boolean closeProgressBar(final boolean canClose) {
		boolean re = false;
		if (canClose && msgDialog != null && msgDialog.isShowing()) {
			msgDialog.dismiss();
			re = true;
		}
		return re;
	}

	/**
	 * Same as startProgressBar, except that it skips all the wiring when buildDialog returned
	 * null.
	 */
	public synchronized void startMessageDialog(final Activity context,
			String message, String btmsg, int resource,final boolean canCancel,
			final boolean canFinish) {
		if (msgDialog == null || msgDialog.isShowing() == false) {

			View view = View.inflate(context, resource, null);
			
			RelayoutViewTool.relayoutViewWithScale(view,
					BaseApplication.screenWidthScale);

			msgDialog = UIDialogUtil.getInstance().buildDialog(context, view,false);
			if(!CheckUtil.isEmpty(msgDialog)){
				TextView dialog_loading_txt = (TextView) view
						.findViewById(R.id.dialog_loading_txt);
				dialog_loading_txt.setText(message);
				TextView dialog_loading_bt = (TextView) view
						.findViewById(R.id.dialog_loading_bt);
				dialog_loading_bt.setText(btmsg);
				dialog_loading_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeProgressBar(true);
					}
				});

				msgDialog.setCancelable(canCancel);
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
							closeProgressBar(true);
							return true;
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Passes -1 for gravity and animation, which keeps the window defaults.
	 */
	public Dialog buildDialogRead(Context mContext, View view, boolean outsideCancelable) {
		return buildDialogRead(mContext, view, -1, -1, outsideCancelable);
	}

	/**
	 * Like buildDialog, but uses the transparent full-screen style and does not override the
	 * window width, so the style's size applies. Only isRestricted is checked, so a null context
	 * throws, and nothing is caught.
	 */
	public Dialog buildDialogRead(Context mContext, View view, int gravity, int animationResId,
							  boolean outsideCancelable) {
		AlertDialog dialog = null;
		if(mContext.isRestricted()){
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen_Transparent);
			dialog = builder.create();
			Window window = dialog.getWindow();

			if (gravity >= 0)
				window.setGravity(gravity);
			if (animationResId > 0)
				window.setWindowAnimations(animationResId);
			if(!CheckUtil.isEmpty(dialog))
				dialog.show();
			window.setContentView(view);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The attributes are written back unchanged.
			window.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(outsideCancelable);

			com.nordaza.code.util.Log.d("===========library==========", "buildDialog: " + dialog.isShowing());
		}

		return dialog;
	}
	/**
	 * Returns the average score from the first stored record for the current user and this book
	 * under the new_read_type key, or -1 when no record exists. The book id fills two arguments of
	 * getAllList. Token's user model must already be set.
	 */
	public static int getScoreFromDB(int bookid){
		List<UserMessageModel> models = UserMessageModel.getAllList(Token.getInstance().userMsgModel.id, bookid
				, bookid, "new_read_type");
		if(!CheckUtil.isEmpty(models)&&models.size()>0){
			return  models.get(0).avescore;
		}else{
			return -1;
		}
	}

	/**
	 * Actions offered by the choose-read dialog; each one receives the book being shown.
	 */
	public interface ReadBookChooseInterface{
		void openTextView(NewReadBook newReadBook);
		void openReadBook(NewReadBook newReadBook);
		void openHighlights(NewReadBook newReadBook);
		void openShareDialog(NewReadBook newReadBook);
	}
	/**
	 * Identical to closeProgressBar; both dismiss msgDialog.
	 */
	public synchronized boolean closeChooseReadDialog(final boolean canClose) {
		boolean re = false;
		if (canClose && msgDialog != null && msgDialog.isShowing()) {
			msgDialog.dismiss();
			re = true;
		}
		return re;
	}
	/**
	 * Shows a full-screen book detail with read, practice and share actions. Before building, it
	 * records a count for the book and copies any saved score and progress into newReadBook, so
	 * the button labels reflect them. Errors while building the view are logged and swallowed.
	 */
	public synchronized void startChooseReadDialog(final Activity context, final NewReadBook newReadBook, final ReadBookChooseInterface bookChooseInterface) {
		if (msgDialog == null || msgDialog.isShowing() == false) {
			BaseActivity.setCountUp(context, newReadBook.getBookId(), "3");
			UserReadBookMsg userReadBookMsg = UserReadBookMsg.getUserMsg(newReadBook.getBookId());
			if(!CheckUtil.isEmpty(userReadBookMsg)){
				// Integer.parseInt throws NumberFormatException on a non-numeric saved score. This
				// runs before the try block, so that exception reaches the caller and no dialog is
				// shown.
				newReadBook.setAveScore(Integer.parseInt(userReadBookMsg.getAvescore()));
				newReadBook.setReadbookpercent(userReadBookMsg.getProgress());
			}
			try{
				View view = View.inflate(context, R.layout.dialog_readbook_choose, null);
				// Only the title bar is rescaled, not the whole layout.
				RelayoutViewTool.relayoutViewWithScale(view.findViewById(R.id.readbook_titlebar_layout),
						BaseApplication.screenWidthScale);

				// Uses the full-screen read builder, so the dialog covers the screen instead of
				// getting buildDialog's width-only sizing.
				msgDialog = UIDialogUtil.getInstance().buildDialogRead(context, view,false);

				ImageView dialog_readbook_bookimg = (ImageView)view.findViewById(R.id.dialog_readbook_bookimg);
				if(!CheckUtil.isEmpty(newReadBook.getPhoto())){
					// The photo path is appended to a fixed host prefix, and default_book_img
					// serves as the placeholder while the image loads or if it fails.
					ImageLoading.getInstance().downLoadImage(dialog_readbook_bookimg, "http://files.site.example" +newReadBook.getPhoto(),
							R.mipmap.default_book_img, 0);
				}

				ImageView dialog_readbook_status_iv = (ImageView)view.findViewById(R.id.dialog_readbook_status_iv);
				if(!CheckUtil.isEmpty(newReadBook.getStatus())){ //标签 0推荐 1限免 2已购买
					dialog_readbook_status_iv.setVisibility(View.VISIBLE);
					if(newReadBook.getStatus().compareTo("0") == 0){
						dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_recommend);
					}else if(newReadBook.getStatus().compareTo("1") == 0){
						dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_limitfree);
					}else if(newReadBook.getStatus().compareTo("2") == 0){
						dialog_readbook_status_iv.setImageResource(R.mipmap.icon_readbook_bought);
					}else{
						dialog_readbook_status_iv.setVisibility(View.GONE);
					}
				}else{
					dialog_readbook_status_iv.setVisibility(View.GONE);
				}

				TextView dialog_readbook_bookname = (TextView) view.findViewById(R.id.dialog_readbook_bookname);
				dialog_readbook_bookname.setText(newReadBook.getName());

				RatingBar new_read_book_list_item_ratingbar = (RatingBar) view.findViewById(R.id.new_read_book_list_item_ratingbar);
				try{
					// A difficulty at or below 0.5 is raised to "0.5" before it is shown: "0.3"
					// becomes 0.5, while "2.5" stays 2.5. An unparseable value throws, the
					// exception is swallowed, and the rating bar keeps its default.
					if(Float.parseFloat(newReadBook.getDifficulty()) <= 0.5f){
						newReadBook.setDifficulty("0.5");
					}
					new_read_book_list_item_ratingbar.setRating(Float.parseFloat(newReadBook.getDifficulty()));
				}catch (Exception e){

				}
				TextView dialog_readbook_bookread_num = (TextView) view.findViewById(R.id.dialog_readbook_bookread_num);
				dialog_readbook_bookread_num.setText((newReadBook.getRead_count()+"人已阅读"));

				// Only a positive progress replaces the read button's label; the percent is cast
				// to int for display.
				if(newReadBook.getReadbookpercent()>0) {
					Button readbook_choose_newread = (Button) view.findViewById(R.id.readbook_choose_newread);
					readbook_choose_newread.setText("阅读（已读"
							+ (int) newReadBook.getReadbookpercent() + "%）");
				}
				// A negative score keeps the practice button's default label; a score of 0 or more
				// is shown in the label.
				if(newReadBook.getAveScore()>=0){
					Button readbook_choose_text = (Button)view.findViewById(R.id.readbook_choose_text);
					readbook_choose_text.setText("练习（得分"
							+ newReadBook.getAveScore() + "分）");
				}
				//返回键
				view.findViewById(R.id.readbook_titlebar_left_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeProgressBar(true);
					}
				});
				//分享
				view.findViewById(R.id.dialog_readbook_title_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing leaves the dialog open, unlike the other actions.
						if(!CheckUtil.isEmpty(bookChooseInterface)){
							bookChooseInterface.openShareDialog(newReadBook);
						}
					}
				});
				//得分
				view.findViewById(R.id.readbook_choose_text).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CheckUtil.isEmpty(bookChooseInterface)){
							bookChooseInterface.openTextView(newReadBook);
						}
						closeProgressBar(true);
					}
				});
				//阅读
				view.findViewById(R.id.readbook_choose_newread).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A picType of "2" opens highlights and any other value opens the reader.
						// Exactly one callback runs when an interface is given, and the dialog
						// closes either way.
						if(newReadBook.getPicType().compareTo("2") == 0){
							if(!CheckUtil.isEmpty(bookChooseInterface)){
								bookChooseInterface.openHighlights(newReadBook);
							}
						}
						if(!CheckUtil.isEmpty(bookChooseInterface) && (newReadBook.getPicType().compareTo("2") != 0)){
							bookChooseInterface.openReadBook(newReadBook);
						}
						closeProgressBar(true);
					}
				});
				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							closeProgressBar(true);
							return true;
						}
						return false;
					}
				});
			}catch (Exception e){
				Log.i("yichang==",e.toString());
			}
		}
	}
	
	/**
	 * The last position reported by the book list adapter; it stays -1 until an item is tapped and
	 * is reset for each new dialog.
	 */
	public int iChooseBookItem = -1;
	/**
	 * Shows a list of books in a full-screen dialog and reports the tapped position as a string
	 * through clickOk. The OK button does not close the dialog, so the listener or the caller must
	 * call closeProgressBar.
	 */
	public synchronized void chooseBookDialog(final Activity context,List<NetBookModel> netBookModels, final DialogListener dialogListener){
		if (msgDialog == null || msgDialog.isShowing() == false) {
			iChooseBookItem = -1;
			View view = View.inflate(context, R.layout.dialog_homework_book_choose, null);

			msgDialog = UIDialogUtil.getInstance().buildDialogRead(context, view,false);
			// A vertical list with default item animations; the adapter receives its data before
			// it is attached.
			XRecyclerView homework_choosebook_list = (XRecyclerView)view.findViewById(R.id.homework_choosebook_list);
			homework_choosebook_list.setLayoutManager(new LinearLayoutManager(context));
			homework_choosebook_list.setItemAnimator(new DefaultItemAnimator());
			DialogChooseBookListAdapter dialogChooseBookListAdapter = new DialogChooseBookListAdapter(context, new DialogChooseBookListAdapter.BookItemClickInterface() {
				@Override
				public void itemClick(int position) {
					iChooseBookItem = position;
				}
			});
			dialogChooseBookListAdapter.setData(netBookModels);
			homework_choosebook_list.setAdapter(dialogChooseBookListAdapter);

			//取消
			view.findViewById(R.id.homework_choosebook_button_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeProgressBar(true);
				}
			});
			//确定
			view.findViewById(R.id.homework_choosebook_button_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CheckUtil.isEmpty(dialogListener)){
						// With no item tapped, the listener receives "-1"; tapping the item at
						// position 2 sends "2".
						dialogListener.clickOk(iChooseBookItem+"");
					}
				}
			});

			// The back key dismisses the dialog without a callback.
			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});
		}
	}
}
