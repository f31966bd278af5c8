/*
 * Shows a downloaded point-read textbook as swipeable page images with timed audio tracks, and
 * blocks locked units behind a purchase prompt. onCreate reads the chosen book from the intent and
 * restores this user's position in it from preferences. It then parses the book file under
 * PATH_DIR or offers to download it, and TouchReadBroadcast reloads everything when an
 * ACTION_TOUCHREAD broadcast names this book. The pager listener, unit popup, three play buttons
 * and the audio-end callback all read and write choosePage, chooseUnit, choosePointitem and
 * audioplaytype, and onPause saves them back. Purchase state from getNewStudyBook feeds
 * isShowPayHint, which decides whether a page may be shown or played.
 */
package com.nordaza.code.activity.touchread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.model.entity.PointReadUnitEntity;
import com.nordaza.code.model.model.BookReadPercent;
import com.nordaza.code.model.model.TouchBookModel;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.CopyAssetsToSD;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.HScrollView;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 点读开发
 * 
 */
public class TouchReadActivity extends BaseBitmapActivity implements
		View.OnClickListener{
	private LinearLayout pointread_share_layout = null;// 分享选择
	private LinearLayout pointread_back_layout = null;// 返回按键
	private LinearLayout pointread_title_layout = null;// 标题栏
	private RelativeLayout hsv;/*单击暂激item 的区域*/
	private TextView pointread_title_tv = null;// 内容

	private Button pointread_left = null;// 单句播放
	private Button pointread_middle = null;// 单页循环
	private Button pointread_right = null;// 连续播放
	
	
	/**
	 * Static, so one BookReadPercent instance is shared by every TouchReadActivity.
	 */
	public static BookReadPercent bookReadPercent = new BookReadPercent();
	/**
	 * Built by initPopupWindowView and shown under the title bar by isShowPup; it holds the unit
	 * list.
	 */
	public PopupWindow pointread_popupwindow = null;
	private ListView pointread_listview = null;
	private TouchReadPupAdapter pupAdapter = null;
	/**
	 * Replaced with a new adapter on every initHscrollView call; setChoosePointitem calls
	 * resetData on it to redraw the highlighted track.
	 */
	public TouchReadHSViewAdapter pointReadHSVAdapter ;
	public  HScrollView pointread_hscrollview = null;
	private List<PointReadUnitEntity> pointReadData;// 获取电子课本数据
	public String userId = "";// 用户id
	
	/**
	 * Title, message and button texts passed to the purchase dialog in showPayHint.
	 */
	public String str_title = " 您可以继续体验免费点读单元";
	public String str_titleMsg = "或  使用整本点读课本, 只需要支付:";
	public String str_btnOkMsg = "前往支付";
	public String str_btnCancelMsg = "继续体验";
	/**
	 * onCreate sets this from has_buy, and getNewStudyBook may later overwrite it using has_buy
	 * and the price.
	 */
	public boolean isHasBuyPointRead = true;// 是否已经购买
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private TouchReadBroadcast touchReadBroadcast = new TouchReadBroadcast();// 注册广播，接收点读内容更新
	//音频播放方式  0,单句播放  1，单页循环 2,连续播放
	public int audioplaytype = 0;
	//pointitem 点读指针
	public int choosePointitem = 0; 

	/**
	 * Index into touchBookModel.getPage_list(); it is restored from and saved to preferences under
	 * a key built from the book id and user id.
	 */
	public int choosePage = 0;// 显示当前页
	/**
	 * Zero-based unit index, derived as a page's class_num minus 1, so class_num "1" maps to unit
	 * 0.
	 */
	public int chooseUnit = 0;// 显示当前单元

	protected NetBookModel netBookModel = null;
	/**
	 * Reused for the attributes of each play-button analytics event; every click overwrites the
	 * "style" key.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Null until the book file has been parsed by getData or the broadcast receiver, and many
	 * methods below read it.
	 */
	public TouchBookModel touchBookModel = null;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentViewLine(R.layout.touchread_layout);
		MobclickAgent.onEvent(this, "pointRead_exposure");
		// The intent must carry a NetBookModel under "CHOOSE_BOOK", because every following step
		// reads netBookModel.
		netBookModel = (NetBookModel) getIntent().getSerializableExtra(
				"CHOOSE_BOOK");
		// The book counts as bought only when has_buy equals "1"; any other value leaves it
		// unbought until getNewStudyBook refines it.
		isHasBuyPointRead = "1".compareTo(netBookModel.getHas_buy()) == 0;
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Config.ACTION_TOUCHREAD);
		// Registered before the book is loaded, so a broadcast that arrives while the download is
		// still running can trigger the reload.
		this.registerReceiver(touchReadBroadcast, filter);
		// An empty user id leaves the preference keys below keyed only by the book id.
		userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		
		// PATH_DIR is the app's file home, plus a directory name from TouchEncryptName built from
		// the encrypt flag and book id, plus a trailing slash. The book file, img/ and mp3/ paths
		// are all appended to it.
		PATH_DIR = BaseApplication.getInstance().getFileHomePath()
				+ TouchEncryptName.getPathName(netBookModel.isEncrypt(),
						netBookModel.getBookId()) + "/";
		
		Log.w("url==filePath==" + PATH_DIR
				+ TouchEncryptName.getFileName(netBookModel.isEncrypt(), 0));
		// Each key is a prefix plus book id plus user id. For book "12" and user "7" the first key
		// is "TOUCH_POINTREADTYPE127", which keeps every user's position in every book separate.
		// onPause writes the same four keys.
		audioplaytype = PreferencesUtil.getPreferences(  "TOUCH_POINTREADTYPE" + netBookModel.getBookId()
				+ userId, 0);
		chooseUnit = PreferencesUtil.getPreferences( "TOUCH_POINTDATESNO"
				+ netBookModel.getBookId() + userId, 0);
		choosePage = PreferencesUtil.getPreferences("TouchPOINTREADPAGE"
				+ netBookModel.getBookId() + userId, 0);
		choosePointitem = PreferencesUtil.getPreferences( "TOUCH_POINTREAD_PAGE_BUTTON" + 
				netBookModel.getBookId() + userId, 0);
		// initView must run before getData, because getData reaches initHscrollView and
		// showNoChoose, and both use the views bound there.
		initView();
		getPointReadUnit();
		Log.d("onCreate::"+netBookModel+"::"+ netBookModel.isEncrypt());
		getData(PATH_DIR
				+ TouchEncryptName.getFileName(netBookModel.isEncrypt(), 0));
		// Message 0 falls to the default branch of audiohandler, which then schedules message 1;
		// this starts the 30 ms playback polling loop half a second after creation.
		audiohandler.sendEmptyMessageDelayed(0, 500);
		
	}


	@Override
	public void onPause() {
		super.onPause();
		// showNoChoose sets audioplaytype to 0, so the play mode saved below is that reset value.
		showNoChoose();
		// Stops any audio so playback does not continue while the activity is paused.
		AudioPlayer.stop();
		Log.d("onPause::"+chooseUnit+"::"+ choosePage+"::"+  choosePointitem+"::"+ audioplaytype);
		PreferencesUtil.putPreferences("TOUCH_POINTREAD_PAGE_BUTTON" + 
				netBookModel.getBookId() + userId,choosePointitem);
 
		PreferencesUtil.putPreferences(  "TOUCH_POINTREADTYPE" + netBookModel.getBookId()
				+ userId, audioplaytype);
 		PreferencesUtil.putPreferences("TouchPOINTREADPAGE"
				+ netBookModel.getBookId() + userId, choosePage);
 		PreferencesUtil.putPreferences(  "TOUCH_POINTDATESNO"
				+ netBookModel.getBookId() + userId,chooseUnit);
		
		
	}

	@Override
	public void onBackPressed() {

		// The back key goes through cleanPayFinish, the same call used by the title back button
		// and the download dialog's cancel.
		cleanPayFinish();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(touchReadBroadcast);
		// Ends list playback with status 13 and single-page playback with status 7, the same codes
		// the title back button uses.
		if (isPlayingList()) {
			AudioPlayer.getInstance().stop();
			setPlayStatus(13);
		}
		if (isPlaying()) {
			AudioPlayer.getInstance().stop();
			setPlayStatus(7);
		}
		// handleMessage reschedules itself only while audiohandler is not null, so clearing it
		// ends the polling loop.
		audiohandler = null;
		// Clears the listener and context that initAudioPlay handed to AudioPlayer.
		AudioPlayer.getInstance().setAudioPlayListener(null);
		AudioPlayer.getInstance().setContext(null);

	}
 /**
  * 广播,接受点读推送
  *
  */
	public class TouchReadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only when the "msg" extra is a NetBookModel with this activity's book id and
			// the action is ACTION_TOUCHREAD; broadcasts for other books are ignored.
			String action = intent.getAction();
			NetBookModel temp = (NetBookModel) intent
					.getSerializableExtra("msg");
			if ((!CheckUtil.isEmpty(temp) && temp.getBookId().compareTo(
					netBookModel.getBookId()) == 0)
					&& action.compareTo(Config.ACTION_TOUCHREAD) == 0
			) {
				// Re-parses the same file path getData uses, then rebuilds the audio list, views,
				// unit popup and pager in that order. The popup must exist before the pager sets
				// the unit title.
				touchBookModel = TouchBookModel
						.loadReadBook(
								netBookModel.isEncrypt(),
								PATH_DIR
										+ TouchEncryptName.getFileName(
												netBookModel.isEncrypt(), 0));
				AudioPlayer.getInstance().setPlayBeanList(  touchBookModel
 						.getMp3BeanList(PATH_DIR + "mp3/"));
				initView();
				initPopupWindowView();
				initHscrollView(0);
				
			}
		}
	}


	/**
	 * 读取数据
	 * 
	 * @param filePath
	 */
	private void getData(String filePath) {
		// When the book file exists it is parsed and the screen is built at once; otherwise the
		// user must download it first, or the activity ends when there is no network.
		File file = new File(filePath);
		Log.w("getPointData::" + filePath);
		if (file.exists()) {
			touchBookModel = TouchBookModel
					.loadReadBook(netBookModel.isEncrypt(), filePath);

			AudioPlayer.getInstance().setPlayBeanList(  touchBookModel
					.getMp3BeanList(PATH_DIR + "mp3/"));
			initPopupWindowView();
			initHscrollView(0);
	 	} else {
			MobclickAgent.onEvent (this, "pointReadDownload_exposure");
			if (!isContentStatus(this)) {
				ToastUtil.superToast(this, "当前无网络,请连接网络!");
				cleanPayFinish();
			} else {
				String msg = "";
				final boolean isWifiUse=NetworkUtils.isWifiConnected(this);
				// "download_mobile_tip" counts downloads the user accepted while off Wi-Fi. Below
				// 2, a mobile connection gets the warning text; for example, a counter of 0 shows
				// the warning, accepting raises it to 1, and after a second acceptance later
				// dialogs use the plain message.
				if (PreferencesUtil.getPreferences("download_mobile_tip", 0) < 2) {
					if (isWifiUse) {
						msg = "下载点读资源才能使用哦";
					}else{
						msg = "当前网络模式在非wifi网络下，是否继续下载";
					}
				}else{
					msg = "下载点读资源才能使用哦!";
				}
				
				UIDialogUtil.getInstance().startDefaultDialog(this,
						msg, "", null,
						"下载", "取消", new UIDialogUtil.DialogListener() {
							@Override
							public void clickOk(String idOrName) {
								// The counter grows only when the dialog was raised on a non-Wi-Fi
								// connection.
								if (!isWifiUse) {
									PreferencesUtil.putPreferences("download_mobile_tip",
											PreferencesUtil.getPreferences("download_mobile_tip", 0) + 1);
								}
								// Downloads and unpacks the resources into PATH_DIR;
								// downLoadFileInterface receives the outcome, and
								// TouchReadBroadcast handles the reload for this book.
								FileLoadInfo.downLoadUtilZipRead(
										TouchReadActivity.this,
										netBookModel.isEncrypt(),
										downLoadFileInterface, "",
										netBookModel.getBookId(), "2",
										netBookModel, "", "", PATH_DIR);
								MobclickAgent.onEvent(TouchReadActivity.this, "pointReadDownloadClick_click");
							}

							@Override
							public void clickCancel() {
								cleanPayFinish();
								MobclickAgent.onEvent(TouchReadActivity.this, "pointReadDownloadCancel_click");
							}
						});
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared on every return, so the unit popup can open again after the user comes back from
		// payment.
		tornpay = false;
		// Makes sure empty.mp3 exists in the app home by copying it from assets; both callbacks
		// ignore the result. Pages whose mp3 name ends with "/empty.mp3" are refused by the
		// single-play methods.
		File file = new File(BaseApplication.getInstance().getSelfHome()+"/empty.mp3");
		if(!file.exists()){
			CopyAssetsToSD.getInstance(this).copyAssetsToSD("empty.mp3", "/empty.mp3").setFileOperateCallback(
					new CopyAssetsToSD.FileOperateCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed(String error) {
						}
					});		}
		// Resets the static payment flags in PayEntity each time the screen returns to the
		// foreground.
		PayEntity.isSuccess_pay = 2;
		PayEntity.setPayALipayStatus(false);

		// Re-reads purchase state on every resume, so a purchase made on the payment screen takes
		// effect on return.
		getNewStudyBook();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// Called from onCreate and again by TouchReadBroadcast; each call re-binds the views and
		// replaces their listeners.
		pointread_title_tv = (TextView) findViewById(R.id.pointread_title_tv);
		pointread_title_tv.setText(netBookModel.getName());
		pointread_back_layout = (LinearLayout) findViewById(R.id.pointread_back_layout);
		pointread_back_layout.setOnClickListener(this);
		pointread_title_layout = (LinearLayout) findViewById(R.id.pointread_title_layout);
		pointread_title_layout.setOnClickListener(this);
		pointread_share_layout = (LinearLayout) findViewById(R.id.pointread_share_layout);
		pointread_share_layout.setOnClickListener(this);

		pointread_left = (Button) findViewById(R.id.pointread_left);
		pointread_left.setOnClickListener(this);
		pointread_middle = (Button) findViewById(R.id.pointread_middle);
		pointread_middle.setOnClickListener(this);
		pointread_right = (Button) findViewById(R.id.pointread_right);
		pointread_right.setOnClickListener(this);
		hsv=(RelativeLayout)findViewById(R.id.hsv);
		hsv.setOnClickListener(this);
		pointread_hscrollview = (HScrollView) findViewById(R.id.pointread_hscrollview);
		pointread_hscrollview.setSwitchInterface( new HScrollView.SwitchInterface(){
 
			@Override
			public boolean onSwitchPage(int arg0) {
 				return false;
			}

			@Override
			public boolean onSwitchCancel(int arg0) {
				return  false;
			}
		} );
		// Share data is requested again every time the views are initialised.
		getShareInfo();
	}
	/**
	 * Returns false and shows the purchase dialog when pageNum belongs to a locked unit; unlike
	 * setChoosePage it never moves the pager.
	 */
	public boolean checkPay(int pageNum, boolean isSinglePay){
		boolean isAllow = true;
		if (!isShowPayHint(pageNum)) {
			showNoChoose();
			showPayHint();
			isAllow = false;
		}
		return isAllow;
	}
	/**
	 * On an allowed page it moves the pager and resets the pointer to the first track. On a locked
	 * page it stops playback, shows the purchase dialog and leaves choosePage unchanged.
	 */
	public boolean setChoosePage(int pageNum, boolean isSinglePay){
		boolean isAllow = true;
		if (!isShowPayHint(pageNum)) {
			showNoChoose();
			showPayHint();
			android.util.Log.d("setChoosePage 0","2"+pageNum+":::"+choosePage);
			isAllow =  false;
		}else{
			android.util.Log.d("setChoosePage 4","2"+pageNum+":::"+choosePage);
			choosePage = pageNum;
			choosePointitem =0;
			pointread_hscrollview.setCurrentItem(pageNum,isSinglePay);
		}
		return isAllow ;
	}
	
	/**
	 * Finds the pager child whose tag equals choosePage and calls resetView on it; itemIndex is
	 * only logged.
	 */
	public void updateView(int itemIndex ){
		if (! CheckUtil.isEmpty(pointread_hscrollview)) {
			Log.e(":::updateViewitemIndex"+choosePointitem+":::"+itemIndex +":::");
			View view = pointread_hscrollview.findViewWithTag(choosePage); 
			if (! CheckUtil.isEmpty(view) && view instanceof TouchPointReadView){
				 TouchPointReadView pointReadView = (TouchPointReadView) view;
				 pointReadView.resetView();
			}
		}
	}
	
	/**
	 * apostion is a playback position in milliseconds, while track times are strings in seconds.
	 * The loop finds the first track whose start-to-end range holds the position, and the
	 * highlight only moves forward. Example: tracks 0–1.5 s and 1.5–3.2 s, position 2000 → 1500 ≤
	 * 2000 < 3200 → chpi 1; with choosePointitem 0 it becomes 1 and the page redraws. When no
	 * track matches, nothing changes.
	 */
	public void setChoosePointitem(int apostion){
		
		int chpi= 0;
		// A page without tracks has nothing to highlight.
		if (CheckUtil.isEmpty(getPageBean( choosePage).getTracks())) {
			return;
		}
		for (TouchBookModel.PageListBean.TracksBean tkb : getPageBean(choosePage).getTracks()) {
			if (apostion >= Double.parseDouble(tkb.getStart_time()) * 1000 &&
					apostion < Double.parseDouble( tkb.getEnd_time()) * 1000) {
				if (chpi >= choosePointitem) {
				choosePointitem = chpi;
				
				Log.e(chpi+"choosePointitem:::"+choosePointitem+":::"+apostion +":::"+tkb.getStart_time()+":::"+tkb.getEnd_time());
				updateView(choosePointitem);
				pointReadHSVAdapter.resetData();
				}
				Log.e(chpi+":::"+choosePointitem+":::"+apostion +":::"+tkb.getStart_time()+":::"+tkb.getEnd_time());
				return;	
			}
			chpi++;
		}
		
		
	}
	
	
/**
* 获取分享的数据，显示分享的菜单项
* 
 */
	private void getShareInfo() {
		// Offline nothing happens, and the share button keeps whatever visibility it had.
		if (!isContentStatus(this)) {
		} else {
			try {
				NetLoading.getInstance().getPointReadShareData(
						this,
						netBookModel.getBookId(),
						3,
						new RequestInfo.NetRequestCallback() {
							public void requestSuccess(Exception e, int code,
									String result, boolean isCache) {
								// Only a 200 reply with a valid code and data counts. An empty id
								// hides and disables the share button; otherwise the button is
								// shown and shareInfo is stored for the share click and shareMide.
								if (code == 200) {
									ShareData info = ModelParser.parseModel(
											result, ShareData.class);
									if (!CheckUtil.isEmpty(info)
											&& info.CheckCode()
											&& !CheckUtil.isEmpty(info.data)) {
										if (CheckUtil.isEmpty(info.data.getId())) {
											pointread_share_layout
													.setVisibility(View.INVISIBLE);
											pointread_share_layout
													.setClickable(false);
										} else {
											pointread_share_layout
													.setVisibility(View.VISIBLE);
											pointread_share_layout
													.setClickable(true);
											shareInfo = info.data;
/** 点读分享成功*/
											MobclickAgent.onEvent (TouchReadActivity.this, "pointRead_share_success");
 										}
									} else {
										MobclickAgent.onEvent (TouchReadActivity.this, "pointRead_share_fail");
										ToastUtil.superToast(TouchReadActivity.this, "info 数据访问失败");
									}
								} else {
									ToastUtil.superToast(TouchReadActivity.this,
											"info 分享信息获取失败错误码:" + code);
/** 点读分享失败*/
									MobclickAgent.onEvent (TouchReadActivity.this, "pointRead_share_fail");
                }
            }
          });
      
      } catch (Exception e) {
      }
    }
  }



	/**
	 * 获取电子书信息,更新购买标签
	 * 
	 */
	private void getNewStudyBook( ) {
		// Recomputes isHasBuyPointRead from the server; offline the value from onCreate stays.
		if (!isContentStatus(this)) {
		} else {
			try {
				NetLoading.getInstance().getPayData(this, netBookModel.getBookId(),
						0, false, new RequestInfo.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code,
													   String result, boolean isCache) {
								if (code == 200) {
									NewPayEntity tempPay = ModelParser
											.parseModel(result,
													NewPayEntity.class);
									Log.w("url==tempPay" + tempPay);
									if (!CheckUtil.isEmpty(tempPay)
											&& tempPay.CheckCode()) {
										if (!CheckUtil.isEmpty(tempPay.getData())) {
											NewPayEntity newPayEntity = tempPay
													.getData();
											Log.w("url==newPayEntity" + newPayEntity);
											// With both has_buy and userId present, the book
											// counts as bought when has_buy is "1" or the price is
											// below 0.01. Example: has_buy "0", price "9.9" → not
											// bought; has_buy "0", price "0.00" → bought.
											if (!CheckUtil.isEmpty(newPayEntity
													.getHas_buy())
													&& !CheckUtil.isEmpty(userId)) {
												String hasBy = newPayEntity
														.getHas_buy();
												isHasBuyPointRead = "1"
														.compareTo(hasBy) == 0;
												float pract = Float
														.parseFloat(newPayEntity
																.getPrice());
												if (!isHasBuyPointRead
														&& pract >= 0.01) {
													isHasBuyPointRead = false;
												}else{
													isHasBuyPointRead = true;
												}

											} else {
												// Without a logged-in user or has_buy, only the
												// price decides; if the price is empty too, the flag
												// keeps its previous value.
												if (!CheckUtil
														.isEmpty(newPayEntity
																.getPrice())) {
													float pract = Float
															.parseFloat(newPayEntity
																	.getPrice());
													if (pract >= 0.01) {
														isHasBuyPointRead = false;
													}else{
														isHasBuyPointRead = true;
													}
												}
											}
											/** 更新适配器*/
											if (!CheckUtil.isEmpty(pupAdapter)) {
												pupAdapter
														.notifyDataSetChanged();
											}
 										}
									}
								}
							}
						});

			} catch (Exception e) {
			}
 		}
	}

	/**获取 单元购买状态
	 * @return
	 */
	private int getPointReadPay() {
		// Returns the index of the first unit whose is_free is "1", which isShowPayHint uses as
		// the lock boundary. It returns 2 when the book is bought, the unit list is empty,
		// chooseUnit is out of range, or no unit matches. Example: is_free "0","0","1" → 2.
		int pay = 2;

		if( isHasBuyPointRead || CheckUtil.isEmpty(pointReadData) || chooseUnit<0||chooseUnit>=pointReadData.size()){
			return pay;
		}else{
/** 查找免费的单元*/			for (int i = 0; i < pointReadData.size(); i++) {
			if("1".compareTo(pointReadData.get(i).getIs_free())==0){
				pay = i;
				return pay;
			}
		}
		}


		return pay;
	}
	
	

	/**根据page 判断是否可以继续点读
	 * @param pagenum
	 * @return
	 */
	private boolean isShowPayHint(int pagenum) {
		// Returns true when the page may be shown. Page indexes at or beyond the page count, a
		// bought book, or an uncreated popup adapter all allow the page. Otherwise a page is
		// locked when its unit (class_num minus 1) is at or above getPointReadPay().
		if(pagenum>=touchBookModel.getPage_list().size()){
			return true;
		}
			// Example: class_num "3" gives unit 2; if getPointReadPay() returns 2, then 2 ≥ 2 and
			// the method returns false.
			int chooseunit = Integer.parseInt(touchBookModel.getPage_list().get(pagenum).getClass_num())-1;
			if ( !isHasBuyPointRead && ! CheckUtil.isEmpty(pupAdapter)) { 
				
					if (CheckUtil.isEmpty(pointReadData) ){
						return true;
					}else if(chooseUnit < pointReadData.size() ){
						if (chooseunit >=getPointReadPay() ){
							return false;
						}
					}

					return true;
			}
			return true;
			
		
	}

	/** 
	 * 显示购买界面
	 */
	private void showPayHint() {
		// The price comes from netBookModel. OK starts payment through toReactPay with "13", and
		// cancel only stops playback and resets the buttons.
		UIDialogUtil.getInstance().showMusicPayHint(this, str_title,
				str_titleMsg,
				netBookModel.getPrice(), str_btnOkMsg, str_btnCancelMsg,
				new UIDialogUtil.ShowHintListener() {
					@Override
					public void clickOk() {
						toReactPay("13", netBookModel);
					}

					@Override
					public void clickCancel() {
						showNoChoose();
					}
				});
	}

	/**
	 * 获取 点读处理数据
	 */
	private void getPointReadUnit() {

		// Offline, the units come from the local store by book id, without a title refresh.
		// Online, each fetched unit is saved or updated locally and then the title is refreshed.
		if (!isContentStatus(this)) {
			pointReadData = PointReadUnitEntity
					.getPointReadUnit(netBookModel.getBookId());

		} else {
			try {
				NetLoading.getInstance().getPointReadUnit(this,
						netBookModel.getBookId(),
						new RequestInfo.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code,
									String result, boolean isCache) {
								if (code == 200) {
									PointReadUnitEntity pointReadUnit = ModelParser
											.parseModel(result,
													PointReadUnitEntity.class);
									if ((!CheckUtil.isEmpty(pointReadUnit) && pointReadUnit
											.CheckCode())
											&& !CheckUtil.isEmpty(pointReadUnit
													.getData())) {
										pointReadData = pointReadUnit
												.getData();
										pointReadData.size();
										// 保存到数据库
										if(pointReadData.size()>0){
											for (int i = 0; i <   pointReadData.size(); i++) {
											PointReadUnitEntity.saveOrUpdate( pointReadUnit.getData().get(i));
											}
										}  

										// The pager may already have set its page before the units
										// arrived, and setChooseUnitTitle does nothing without
										// unit data, so the title is set again here.
										setChooseUnitTitle(choosePage);
									}
								}
							}
						});

			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 不显示任何选项
	 */
	private void showNoChoose() { 
		// Unlike showNoChooseDefault, this also resets the play mode to 0.
		showNoChooseDefault();
		audioplaytype = 0;   
	}
	/**
	 * Stops audio, sets status -1 and returns all three buttons to their normal look;
	 * audioplaytype is left unchanged, so the play-failure paths use this.
	 */
	public void showNoChooseDefault(){ 
		AudioPlayer.getInstance().stop();
		setPlayStatus(-1);
		pointread_left.setTextColor(getResources().getColor(R.color.pointread_txt));
		pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
		pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		pointread_right.setTextColor(getResources().getColor(R.color.pointread_txt));
		
		pointread_left.setBackgroundResource(R.drawable.button_pointread_left_normal);
		pointread_right.setBackgroundResource(R.drawable.button_pointread_right_normal);
		pointread_middle.setBackgroundResource(R.drawable.button_pointread_middle_normal);
	}

	
	/**
	 * 获得当前的netBookModel
	 * 
	 * @return
	 */
	public NetBookModel getNetBookModel() {
		return netBookModel;
	}
	
	private boolean isScrolling = false;
	private boolean isPopUnit = false;// 记录是否已经选取目录
	private void initHscrollView(int currentItem ) {
		// The old adapter is detached before a new one is built, so the pager drops its old pages.
		// initAudioPlay then installs a fresh end-of-audio listener and sets status -1.
		pointReadHSVAdapter = null;
		pointread_hscrollview.setAdapter(null);
		initAudioPlay();
		pointReadHSVAdapter = new TouchReadHSViewAdapter(this,new TouchReadHSViewAdapter.PointReadPagerAdapterListener() {
			@Override
			public void clickListItemId(int arg2) {
				
			}
		},new TouchPointReadView.PointReadViewListener() {
			@Override
			public void onPoint(int item ) {
				// Tapping a track on a page view goes through onClickChooseItem.
				onClickChooseItem(item);
			}
		});
		Log.w("initHscrollView"+" 000");
		if (!CheckUtil.isEmpty(pointReadHSVAdapter)) {
			pointReadHSVAdapter.resetData();
			pointReadHSVAdapter.notifyDataSetChanged();
		}
		pointread_hscrollview.setAdapter(pointReadHSVAdapter);
		pointread_hscrollview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING, so isScrolling is true only while
				// the user's finger drags the pager.
				if (arg0 ==1 ) {
					isScrolling =true;
				}else {
					isScrolling =false;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Runs only for user drags, not for the jump made from the unit popup. lastValue
				// holds the previous pixel offset. A growing offset means moving toward the next
				// page, which raises the purchase dialog if that page is locked; for example,
				// dragging from page 3 with page 4 locked.
				if(isScrolling  && !isPopUnit){
					if (lastValue >arg2 && arg0 !=0) {
						showNoChoose();
					} else if(lastValue <arg2) {
						showNoChoose();
						if(!isShowPayHint(arg0 + 1)){
							showNoChoose();
							showPayHint();
							return ;
						}
					}
					// On the first page, a shrinking offset or an all-zero callback triggers the
					// "already the first page" toast, and only when choosePage is not above 0.
					if ((arg0 == 0  && lastValue >arg2)//第一页向左滑动
							|| (lastValue == 0 && arg0 == 0 && arg1 == 0 && arg2 ==0)//第一页向右滑动
							) {
						if (choosePage <=0) {
							choosePage = 0;
							ToastUtil.superToast(TouchReadActivity.this, "已经是第一页啦");
						}
					} else {
						showNoChoose();
					}
					showNoChoose();
		
				}
				// Keeps this offset for the next callback; onPageSelected overwrites it with the
				// page index.
				lastValue = arg2;
			}
			@Override
			public void onPageSelected(int position) {
				// The pointer goes back to the first track only when the page actually changes.
				if (choosePage == position) {
				
				}else{
					choosePointitem =0;
				}
				choosePage = position;
				// A position equal to the page count ends the dragging state.
				if (touchBookModel.getPage_list().size() == position) {
					isScrolling =false;
				}
				lastValue = position;
				setChooseUnitTitle(choosePage);
			}
		});
		// Restores the saved page once the new adapter is in place, then sets the unit title for
		// it.
		pointread_hscrollview.setCurrentItem(choosePage );
		setChooseUnitTitle(choosePage);
	}
	private int lastValue = -1; 
	
	/** 作用，滑动到新的一页，设置点读标题*/
	private void setChooseUnitTitle(int choosep){ 
		
		// Every condition must hold: unit data and book loaded, page index in range, and unit
		// index (class_num minus 1) inside the unit list. Example: class_num "2" → chooseUnit 1 →
		// the second unit's name. A non-null touchBookModel means initPopupWindowView has already
		// run on both load paths, so pupAdapter is set.
		if (choosep >= 0 
				&& !CheckUtil.isEmpty(pointReadData) && !CheckUtil.isEmpty(touchBookModel)
				&& !CheckUtil.isEmpty(touchBookModel.getPage_list()) 
				&& choosep <=touchBookModel.getPage_list().size()-1 
				&& Integer.parseInt(touchBookModel.getPage_list().get(choosep).getClass_num())-1 <= pointReadData.size()-1
				) {
			chooseUnit=  Integer.parseInt(touchBookModel.getPage_list().get(choosep).getClass_num())-1;
			pointread_title_tv.setText(pointReadData.get(chooseUnit).getName());
			pupAdapter.notifyDataSetChanged();
		}
		
	} 
	

	/**
	 * Set when payment starts from the unit list; while true, isShowPup returns at once, and
	 * onResume clears it.
	 */
	private boolean tornpay = false;// 是否进入订单界面
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.pointread_back_layout) {// 返回
			MobclickAgent.onEvent(this, "pointRead_backButtonClick_click");
			/**
			 * 如果在列表页播放
			 */
			if (isPlayingList()) {
				AudioPlayer.getInstance().stop();
				setPlayStatus(13);
			}
			/**
			 * 如果在单页播放
			 */
			if (isPlaying()) {
				AudioPlayer.getInstance().stop();
				setPlayStatus(7);
			}
			cleanPayFinish();

		} else if (id == R.id.pointread_title_layout) {// 点击title
			/**
			 * 打开关闭pup
			 */
			isShowPup();
		} else if (id == R.id.pointread_share_layout) {
			// A fresh share request is started, but shareReadBookMethod runs at once with the
			// shareInfo already stored; the new reply only serves later clicks.
			getShareInfo() ;
			shareReadBookMethod(TouchReadActivity.this, shareInfo,
					netBookModel.getBookId(), 5,"-1");
			showNoChoose();
			MobclickAgent.onEvent(this, "pointRead_share_click");
			
			
		} else if (id == R.id.pointread_left) {// 重复单句				
				// Left is single-sentence mode (0), middle is page loop (1) and right is
				// continuous play (2); isChoose 1 makes a click toggle the mode.
				showType("pointread_left", 1);
				map.put("style","单句播放");
				MobclickAgent.onEvent(this, "pointRead_playButtonClick_click",map);
		} else if (id == R.id.pointread_right) {// 连续播放
			showType("pointread_right", 1);
			map.put("style","政策循环");
			MobclickAgent.onEvent(this, "pointRead_playButtonClick_click",map);
		} else if (id == R.id.pointread_middle) {// 单页循环
			showType("pointread_middle", 1);
			map.put("style","单页循环");
			MobclickAgent.onEvent(this, "pointRead_playButtonClick_click",map);
		}
	}
	
	public void hScrollViewArrowScroll(int status) {
		pointread_hscrollview.arrowScroll(status);
	}
	
	/**
	 * Tapping the highlighted track again sends isChoose 1, which toggles single-sentence playback
	 * off if it is playing. Tapping another track sends isChoose 0, which restarts playback at
	 * that track. Example: track 2 highlighted, tap 2 → toggle; tap 4 → play track 4.
	 */
	public void onClickChooseItem(int item) {
		if (choosePointitem == item) {
			choosePointitem = item;
			showType("pointread_left",1);
		}else{
			choosePointitem = item; 
			showType("pointread_left"  ,0);
		}
	}
	/**
	 * Each branch accepts a button name or an alias string, highlights that button and resets the
	 * other two, then starts, restarts or stops audio depending on isChoose and the current play
	 * state.
	 */
	public void showType(String type,int isChoose){
	Log.d(audioplaytype+"showType::"+ choosePointitem   +type+isChoose);
	if (type.compareTo("pointread_left") == 0 || type.compareTo("danju") == 0 ) {
		 pointread_left.setTextColor(getResources().getColor(R.color.white));
		 pointread_left .setBackgroundResource(R.drawable.button_pointread_left_choose);
		 
		 pointread_middle.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_middle .setBackgroundResource(R.drawable.button_pointread_middle_normal);
		 
		 pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_right.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_right .setBackgroundResource(R.drawable.button_pointread_right_normal);

		// While single-sentence audio plays, a second click stops it. If another mode is playing,
		// audio restarts in single-sentence mode at the current track; when idle, it just starts.
		if (isChoose == 1) {
			if (isPlaying()  ) {
				if (audioplaytype == 0) {//单句播放
				setPlayStatus(-1);
				AudioPlayer.getInstance().stop();
				pointread_left.setTextColor(getResources().getColor(R.color.pointread_txt));
        		pointread_left .setBackgroundResource(R.drawable.button_pointread_left_normal);
                pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
				}else{
					AudioPlayer.stop();
 					playSingleMp3Time(choosePage,  choosePointitem) ;
 					pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
						 null, null);
				}
			}else{
				pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
	                     null, null);
 				playSingleMp3Time(choosePage, choosePointitem);

			}
		}else if (isChoose == 0) {
			AudioPlayer.stop();
			playSingleMp3Time(choosePage, choosePointitem) ;
			pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
                    null, null);
		}else{
			pointread_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
					null, null);
		}
		audioplaytype =0;

	}else if (type.compareTo("pointread_right") == 0 || type.compareTo("quanshu") == 0) {
		 pointread_left.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_left .setBackgroundResource(R.drawable.button_pointread_left_normal);
		 
		 pointread_middle.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_middle .setBackgroundResource(R.drawable.button_pointread_middle_normal);
		 
		 pointread_right.setTextColor( getResources().getColor(R.color.white));
		 pointread_right .setBackgroundResource(R.drawable.button_pointread_right_choose);
		 
		 // If list playback is already running in continuous mode, the click stops it. Otherwise
		 // continuous play starts at choosePage over the whole book's mp3 list.
		 if (isChoose == 1) {
			 Log.d(audioplaytype+"showType::000"+type+isChoose);
				if (isPlayingList() ) {
	 				if (audioplaytype==2) {
	 					Log.d(audioplaytype+"showType::001"+type+isChoose);
	 					
						pointread_right.setTextColor(getResources().getColor(R.color.pointread_txt));
						pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
	 	        		pointread_right .setBackgroundResource(R.drawable.button_pointread_right_normal);
						AudioPlayer.getInstance().stop();
						setPlayStatus(-1);
					}else{
						pointread_right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
			                     null, null);
		 				audioplaytype=2;
						playAllBook(choosePage,touchBookModel.getMp3BeanList(PATH_DIR + "mp3/"));
					}
				} else {
					Log.d(audioplaytype+"showType::002"+type+isChoose);
					
					pointread_right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
                            null, null);
	 				audioplaytype=2;
					playAllBook(choosePage ,touchBookModel.getMp3BeanList(PATH_DIR + "mp3/"));
				}
				audioplaytype=2;
				Log.d(audioplaytype+"showType::003"+type+isChoose);
			}  else {
				pointread_right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
                         null, null);
			}
		 	
	}else if (type.compareTo("pointread_middle") == 0 || type.compareTo("danye") == 0) {
		 pointread_left.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_left .setBackgroundResource(R.drawable.button_pointread_left_normal);
		 
		 pointread_middle.setTextColor( getResources().getColor(R.color.white));
		 pointread_middle .setBackgroundResource(R.drawable.button_pointread_middle_choose);
		 
		 pointread_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				 null, null);
		 pointread_right.setTextColor( getResources().getColor(R.color.pointread_txt));
		 pointread_right .setBackgroundResource(R.drawable.button_pointread_right_normal);

		 Log.d(audioplaytype+"pointread_middle::000"+type+isChoose);

		 // If list playback is running, the click stops it and switches to page-loop mode. If
		 // page-loop audio is playing, it stops; any other state starts the page's audio from the
		 // current track.
		 if (isChoose == 1) {
				if (isPlayingList()  ) {
		 			Log.d(audioplaytype+"pointread_middle::001"+type+isChoose);
		 			AudioPlayer.getInstance().stop();
					audioplaytype = 1;
					setPlayStatus(-1);

					pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
					pointread_middle .setBackgroundResource(R.drawable.button_pointread_middle_normal);
					pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);

				} else if( isPlaying()){
					if (audioplaytype == 1) {
						Log.d(audioplaytype+"pointread_middle::001000"+type+isChoose);

						AudioPlayer.getInstance().stop();
						setPlayStatus(-1);

						pointread_middle.setTextColor(getResources().getColor(R.color.pointread_txt));
						pointread_middle .setBackgroundResource(R.drawable.button_pointread_middle_normal);
						pointread_middle.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
					}else{
						Log.d(audioplaytype+"pointread_middle::002"+type+isChoose);
						AudioPlayer.getInstance().stop();
						audioplaytype = 1;
						playSingleMp3(choosePage, choosePointitem);
						pointread_middle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
								null, null);

					}
				}else{
					Log.d(audioplaytype+"pointread_middle::003"+type+isChoose);
					setPlayStatus(0);
					audioplaytype = 1;
					playSingleMp3(choosePage, choosePointitem);
					pointread_middle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
							null, null);
				}
			} else {
				pointread_middle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.diandu), null,
                         null, null);
			}
			Log.d(audioplaytype+"pointread_middle::004"+type+isChoose);
			audioplaytype=1;
		
	}
}
	
	
	/**
	 * 点击title 方法,判断pup是否打开
	 */
	private void isShowPup() {
		try {
			// The popup cannot open while the activity is finishing or a payment started from the
			// unit list is pending.
			if (this.isFinishing() || tornpay) {
	 			return;
			}
			if (!CheckUtil.isEmpty(pointread_popupwindow)
					&& pointread_popupwindow.isShowing()) {
				pointread_popupwindow.dismiss();
			} else {
/** 单元选择目录*/
				MobclickAgent.onEvent(this, "pointRead_openUnitList_click");
				if (CheckUtil.isEmpty(pointread_popupwindow)) {
					initPopupWindowView();
				}
				
				// Dims the window to 150/255 (about 0.59) while the popup shows; the popup's
				// dismiss listener restores full opacity.
				backgroundAlpha(150.0f / 255.0f);
				if (!CheckUtil.isEmpty(pointread_popupwindow)) {
					pointread_popupwindow.showAsDropDown(pointread_title_layout,
							0, 0);
				}
				// The units may have arrived after the popup was built, so the adapter gets the
				// latest list each time the popup opens.
				if(!CheckUtil.isEmpty(pupAdapter)){
					pupAdapter.setData(pointReadData);
					pupAdapter.notifyDataSetChanged();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

 
/**
* 初始化 pup控制器
 */
	public void initPopupWindowView( ) {
		// Builds a new adapter and popup on every call. itemClick jumps to the chosen unit and
		// closes the popup, clearing isPopUnit; itemPay marks the payment as pending and starts
		// it.
		view = LayoutInflater.from(this).inflate(
				R.layout.pointread_list_popupwindow_layout, null);
		pupAdapter = new TouchReadPupAdapter(this, new TouchReadPupAdapter.PointReadInterface() {
			@Override
			public void itemClick(int arg2) {
				MobclickAgent.onEvent(TouchReadActivity.this, "pointRead_chapterSelection_click");
				initItem(arg2);
				if (pointread_popupwindow != null
						&& pointread_popupwindow.isShowing()) {
					pointread_popupwindow.dismiss();
					isPopUnit = false;
				}
			}
			@Override
			public void itemPay() {
				tornpay = true;
				toReactPay("13", netBookModel);
			}
		});

		pointread_popupwindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With outside touch, focus and a non-null background drawable set, taps outside the popup
		// and the back key dismiss it.
		pointread_popupwindow.setOutsideTouchable(true);
		pointread_popupwindow.setFocusable(true);
		pointread_popupwindow.setBackgroundDrawable(new BitmapDrawable());
		pointread_popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		pointread_listview = (ListView) view
				.findViewById(R.id.pointread_listview);
		pointread_listview.setAdapter(pupAdapter);
		// pointReadData may still be null here; isShowPup passes the list again when the popup
		// opens.
		pupAdapter.setData(pointReadData);
		pointread_popupwindow.setAnimationStyle(R.style.Music_Animation);

	}

	/**
	 * 改变透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; 1 restores full opacity.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		TouchReadActivity.this.getWindow().setAttributes(lp);
	}

	/**
	 * 更新点读数据
	 * 
	 * @param result
	 */
	private void initItem(int result) {
		// Choosing the current unit only updates the title. Any other unit stops playback and
		// jumps to its first page through the catalogue's page_list_index. Example: unit 2 with
		// page_list_index "14" → choosePage 14, pointer 0, jump without animation.
		if (!CheckUtil.isEmpty(pointReadData) && result<pointReadData.size()&& !CheckUtil.isEmpty(touchBookModel) && !CheckUtil.isEmpty(touchBookModel.getCatagroy())) {
			pointread_title_tv.setText(pointReadData.get(result).getName());
			if (result != chooseUnit  ) {
				showNoChoose();
				chooseUnit = result;
				int v = Integer.parseInt(touchBookModel.getCatagroy().get(chooseUnit).getPage_list_index());
				if(choosePage!= v){
				choosePage = v;
				choosePointitem =0;
 				}

				// isPopUnit turns off the drag checks in onPageScrolled during this jump;
				// itemClick resets it right after closing the popup.
				isPopUnit  = true;
				pointread_hscrollview.setCurrentItem(choosePage,   false  );
			}
		}
	}
	/** 不需要更新title*/
	@Override
	protected void initHeader() {

	}

	/**
	 * 图片回调
	 */
	@Override
	public void setBitMap(String url) {
	}
 
	/**
	 * Returns null when the book, its page list or that entry is missing; page must be a valid
	 * index into the list.
	 */
	public TouchBookModel.PageListBean getPageBean(int page){
		if( CheckUtil.isEmpty(touchBookModel)||CheckUtil.isEmpty(touchBookModel.getPage_list()) || CheckUtil.isEmpty(touchBookModel.getPage_list().get(page))){
			return null;
		}
		return touchBookModel.getPage_list().get(page);
	}
	/**根据page 获取page 图片
	 * @param page
	 * @return
	 */
	public String getPageImg(int page){
		// Absolute image path under PATH_DIR/img/, with the file name mapped through
		// TouchEncryptName; returns an empty string when data is missing.
		if( CheckUtil.isEmpty(touchBookModel)||CheckUtil.isEmpty(touchBookModel.getPage_list()) || CheckUtil.isEmpty(touchBookModel.getPage_list().get(page))){
			return "";
		}
		return  PATH_DIR + "img/"+TouchEncryptName.getTouchECodeName( touchBookModel.getPage_list().get(page).getImg_name());
	}
	public String getPageImgStr(int page){
		if( CheckUtil.isEmpty(touchBookModel)||CheckUtil.isEmpty(touchBookModel.getPage_list()) || CheckUtil.isEmpty(touchBookModel.getPage_list().get(page))){
			return "";
		}
		// Same name as getPageImg, but relative to PATH_DIR.
		return  "img/"+TouchEncryptName.getTouchECodeName( touchBookModel.getPage_list().get(page).getImg_name());
	}
	
	public String getPageMp3(int page){
		if( CheckUtil.isEmpty(touchBookModel)||CheckUtil.isEmpty(touchBookModel.getPage_list()) || CheckUtil.isEmpty(touchBookModel.getPage_list().get(page))){
			return "";
		}
		// Absolute path of the page's mp3 under PATH_DIR/mp3/, using the same name mapping as the
		// images.
		return  PATH_DIR + "mp3/"+TouchEncryptName.getTouchECodeName( touchBookModel.getPage_list().get(page).getMp3().getName());
	}
	
	public void initAudioPlay() {
		// Of the callbacks, only audioPlayEnd has logic; the others return false.
		audioPlayerListeren = new AudioPlayer.AudioPlayerListeren() {
			@Override
			public boolean audioPlayStop(boolean arg0) {
				return false;
			}
  
			@Override
			public boolean audioPlayStart(boolean arg0) {

				return false;
			}

			@Override
			public boolean audioPlayStart(int playItem) {
				return false;
			}

			@Override
			public boolean audioPlayEnd(int playItem) {
				boolean back = false;
				if (CheckUtil.isEmpty(TouchReadActivity.this)) {
					AudioPlayer.getInstance().stop();
					setPlayStatus(-1);
				} else if(audioplaytype  <=1 ) {
					/** 取消播放 */
					setPlayStatus(-1);
					back = true;
				} else { 
						Log.d(choosePage +":::"+"audioPlayEnd::001:");
						Log.d((getPlayStatus()==1)+":::"+"audioPlayEnd:::"+PreferencesUtil.getPreferences("TOUCH_POINTREADTYPE"
								+ netBookModel.getBookId() + userId, 0));
						// Continuous mode with status 1: an item past the list goes back to page
						// 0. Otherwise, when a next item exists, the next page is checked for a
						// lock and then shown, and playback keeps going. Example: 10 entries,
						// playItem 4 → 5 < 10 → choosePage advances and the pager scrolls right.
						if(getPlayStatus()==1 && playItem >=touchBookModel.getMp3BeanLists().size() ){
							choosePage = 0;
							chooseUnit =0;
							choosePointitem =0;
							pointread_hscrollview.setCurrentItem(choosePage,false);
						}else
						//非单句，单页播放 循环连续播放
						if(getPlayStatus()==1 && playItem +1 <touchBookModel.getMp3BeanLists().size()  ){
							
							if(!isShowPayHint(choosePage + 1)){
								showNoChoose();
								showPayHint();
							}else{
								choosePage++;
								choosePointitem =0;
								hScrollViewArrowScroll(View.FOCUS_RIGHT );
								setPlayStatus(1);
							} 
						} else if(getPlayStatus()==1 && choosePage >=touchBookModel.getMp3BeanLists().size()  ){
								choosePage = 0;
								choosePointitem =0;
								setPlayStatus(13);
							}
						  
				}
				return back;
			}
		};
		AudioPlayer.getInstance().setContext( this);
		AudioPlayer.getInstance().setAudioPlayListener(audioPlayerListeren);
		setPlayStatus( -1);
	}
	
/**
 * 从指定页开始连续播放
 * @param startnum
 * @param totalBeenList
 */
	public void playAllBook( int startnum ,List<TouchBookModel.PageListBean.Mp3Bean> totalBeenList ) {
/** 播放列表页*/
 		
		Log.w(startnum+":::"+"audioPlayEnd:: playAllBook" +totalBeenList.size() );
/** 超出范围时从第一页开始*/	
		if( startnum >=totalBeenList.size()){
			choosePage = 0;
			choosePointitem =0;
			startnum =0;
		}
		audioplaytype=2;
		setPlayStatus(1);
/** 音频播放*/		
		AudioPlayer.getInstance().playMapList(audioplaytype,  startnum  , totalBeenList,this);
	}
	/**
	 * 播放选定的 PLAYITEM  音频
	* @param playItem
	 */
	public void playSingleMp3(int playItem,int choosePointitem) {
		// If AudioPlayer has no list yet, it is filled from the book's mp3 entries.
		if(CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList())){

			AudioPlayer.getInstance().setPlayBeanList(touchBookModel
					.getMp3BeanList(PATH_DIR + "mp3/"));
		}

		// The parameter choosePointitem shadows the field, but the empty.mp3 test and the track
		// lookup use the field choosePage, while playItem picks the list entry; callers pass
		// choosePage for both. Playback starts at the track's start time in milliseconds, for
		// example "2.35" → 2350.0.
		if (!CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList())
				&& playItem < AudioPlayer.getInstance().getPlayBeanList().size()
				&&   !CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList())
					&&!touchBookModel.getMp3BeanLists().get(choosePage).getName().endsWith("/empty.mp3")

				) {
			audioplaytype=1;
			Log.w(audioplaytype+":::"+"playSingleMp3::" +" playAllBook" + playItem);
			setPlayStatus(0);
			AudioPlayer.getInstance().playBeanMedia(audioplaytype,  playItem,  
					Double.parseDouble(
							getPageBean(choosePage).getTracks().get(choosePointitem).getStart_time() ) * 1000
							 
					);
		}else{
			// Refused pages show the no-audio toast and reset the buttons without changing the
			// play mode.
			ToastUtil.superToast(this, "当前页无此音频");
			showNoChooseDefault();
		}
	}
	/**
	 * 按点读条目的起止时间播放
	 */
	public void playSingleMp3Time(int playItem,int choosePointitem) {

		// Works like playSingleMp3, but in single-sentence mode and with playback bounded by the
		// track's start and end times, both in milliseconds.
		if(CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList())){
			AudioPlayer.getInstance().setPlayBeanList(touchBookModel
					.getMp3BeanList(PATH_DIR + "mp3/"));
		}
		if (!CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList()) && playItem < AudioPlayer.getInstance().getPlayBeanList().size()
				&&   !CheckUtil.isEmpty(AudioPlayer.getInstance().getPlayBeanList())
								&&!touchBookModel.getMp3BeanLists().get(choosePage).getName().endsWith("/empty.mp3")
				 ) {
			audioplaytype=0;
			setPlayStatus(0);
			AudioPlayer.getInstance().playBeanMedia(audioplaytype,  playItem,
					
					Double.parseDouble(
							getPageBean(choosePage).getTracks().get(choosePointitem).getStart_time() ) * 1000, 
							
					Double.parseDouble(
							getPageBean(choosePage).getTracks().get(choosePointitem).getEnd_time() ) * 1000);
		}else{
			Log.d("playSingleMp3Time"+playItem +":::"+ AudioPlayer.getInstance().getPlayBeanList().size()+":::"+(AudioPlayer.getInstance().getPlayBeanList().size()-1<=playItem));
			
			ToastUtil.superToast(this, "当前页无此音频");
			showNoChooseDefault();
		}
	}
	
	/**
	 * Message 1 polls checkPlayStatus when a player exists; message 2 shows the purchase dialog
	 * and does not reschedule. Any other message just reschedules. After each poll the next
	 * message 1 comes 30 ms later, about 33 checks a second, until onDestroy nulls audiohandler.
	 */
	private Handler audiohandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!CheckUtil.isEmpty(AudioPlayer.getInstance().getmPlayer())) {
					AudioPlayer.getInstance().checkPlayStatus();
				}
				break;
			case 2:
				showPayHint();
				return;
			default:
				break;
			}
			// 定时检查播放状态
			if (!CheckUtil.isEmpty(audiohandler)) {
				audiohandler.sendEmptyMessageDelayed(1, 30);
			}
		}
		
	};
	private int PROGRESS_TIME_STATE = 0;
	
	// 点读播放管理
	public AudioPlayer.AudioPlayerListeren audioPlayerListeren = null;

	@Override
	public boolean shareMide() {
		// Shares to the WEIXIN_CIRCLE target and returns true only when getShareInfo has stored
		// share data; otherwise it returns false without sharing.
		boolean shareMide = false;
		if (!CheckUtil.isEmpty(shareInfo)) {
shareMethod(5, shareInfo, netBookModel.getBookId(),  "0",5,"-", SHARE_MEDIA.WEIXIN_CIRCLE);
			
			shareMide = true;
		}else{
			shareMide = false;
		}
		return shareMide;
	}
	public boolean isHasShare(){
		// True once a successful getShareInfo reply has stored share data.
		return !CheckUtil.isEmpty(shareInfo);
	}
	
	
}
