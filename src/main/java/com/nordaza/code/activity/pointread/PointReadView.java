/*
 * Builds one page of a point-read book: it sizes the page image to the screen, lays a transparent
 * Button over each hotspot parsed from the page's button XML, and tags each Button with its sound
 * path plus the book id. A tap reads the saved play-mode preference and then plays one sound, a
 * list for the page, or a list for the whole book built from every page's buttons. The host
 * activity, parser, URL lists and per-page totals are static, so all instances share them and the
 * most recently built view's values win. In "quanshu" mode, getUnitUrlList must fill arrays before
 * playAllBook and the end listener read it.
 */
package com.nordaza.code.activity.pointread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyLog;
import com.nordaza.code.R;
import com.nordaza.code.model.entity.PointReadButton;
import com.nordaza.code.model.entity.PointReadPage;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DisplayUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every hotspot Button registers this view as its touch handler, and the touch logic then works
 * only through the static host and the shared lists.
 */
public class PointReadView extends LinearLayout implements View.OnTouchListener{

	/**
	 * This is static, so every instance and all static helpers use the host passed to the most
	 * recent constructor.
	 */
	private static PointRead context = null;
	/**
	 * initView rebuilds this whole-book end listener each time it runs, and playAllBook installs
	 * it on the player.
	 */
	private static AudioPlayer.AudioPlayerListeren audioPlayerListeren = null;
	
	private PointReadViewListener pointReadViewListener = null;
	private int iPosition = 0;
	private PointReadPage pointReadPage = null;
	/**
	 * Each initView replaces this with the hotspots of the page it is building, so it holds only
	 * the latest page.
	 */
	private static List<PointReadButton> buttons = new ArrayList<PointReadButton>();
	
	/**
	 * These hold the drawn page size in pixels and the factor that turns 747-unit source
	 * coordinates into pixels.
	 */
	private float imgWidth = 0,imaHeight = 0,scale = 0;
	private float x = 0,y = 0,w = 0,h = 0;
	private static PullPointReadParser paeserPointRead = null;
	private static RelativeLayout mContainer = null;
	/**
	 * This is the whole-book path list. getUrlList appends to it, so callers clear it before
	 * rebuilding.
	 */
	public static ArrayList<String>  mlist=new ArrayList<String>();
	public static List<String> list = new ArrayList<String>();
	/**
	 * num is the saved page index, mcount is the child count of the group scanned last, width is
	 * the screen width, and pageNoSound is the last page that got the placeholder sound.
	 */
	public static int position,mcount,num =0, width=0,pageNoSound=0;
	static int[] arrays;
	/**
	 * startNum is the one-based index of the tapped sound, and before is the tag prefix that list
	 * builders append track numbers to.
	 */
	static int startNum = 1;
	static String before = null;
	static String type = null;
	public interface PointReadViewListener {
		public void onPoint(int iPosition);
	}

	/**点读**/
	public PointReadView(PointRead context, AttributeSet attrs) {
		super(context, attrs);
		PointReadView.context = context;
		initView();
	}
	/**点读**/
	public PointReadView(PointRead context, PointReadViewListener pointReadViewListener, int iPosition) {
		super(context);
		PointReadView.context = context;
		this.pointReadViewListener = pointReadViewListener;
		this.iPosition = iPosition;
		initView();
		setButtonColor();
	}
	
	/**
	 * 
	  *功能描述: 按保存的标记恢复 button 高亮，标记无效时清除标记
	 */
	private void setButtonColor(){
		// The key joins the book id and the logged-in user id, so each user keeps a separate
		// last-tapped tag per book.
		String strType = (String) PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + context.getNetBookModel().getBookId() + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "");
		// A mark of four characters or fewer counts as no mark and is reset to empty. A longer one
		// is matched against the Buttons of every view the host holds, not only this one.
		if(strType.length() > 4){
			for (int i = 0; i < context.getPointReadViews().size(); i++) {
				PointReadView pointReadView = context.getPointReadViews().get(i);
				getButtons(pointReadView, strType);
			}
		}else{
			Log.w("checkPlayType POINTREAD_PAGE_BUTTON 1" +strType);
			PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + context.getNetBookModel().getBookId() + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "");
		}
	}
	
	
	private void initView() {

		// Any exception here, such as a bad page index or a coordinate that won't parse, is logged
		// and leaves the view partly built. The end listener below is still created.
		try {
			// Clearing here empties the whole-book list that all instances share.
			mlist.clear();
			Display mDisplay = context.getWindowManager().getDefaultDisplay();
			width = mDisplay.getWidth();
			int height = mDisplay.getHeight();
			
			this.imgWidth = width;
			// This is integer arithmetic before the float store. A 1080 x 1920 screen gives 1080 *
			// 1046 / 747 = 1512, keeping the 747:1046 ratio at full width.
			this.imaHeight = width * 1046 / 747;
				
			// If the full-width height doesn't fit above the status bar and a 115 dp bottom strip,
			// height is capped and width shrinks to keep the ratio. With 1920 height, a status bar
			// of 75 and a strip of 345, the room is 1500, so 1512 becomes 1500 and the width
			// becomes 1500*747/1046 = 1071.
			int bottomSpace = DisplayUtil.dip2px(context, 115);
			if(imaHeight > (height - getStatusHeight(context) - bottomSpace)){
				this.imaHeight = height - getStatusHeight(context) - bottomSpace;
				this.imgWidth = (height - getStatusHeight(context) - bottomSpace) * 747 / 1046;
			}

			// With width 1071, scale is about 1.434, so a hotspot at source x 100 lands 143 pixels
			// in.
			scale = imgWidth/747;
			
			pointReadPage = getPointReadPage();

			paeserPointRead = new PullPointReadParser();	
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pointread_viewpager_item, null);
			mContainer.setTag(pointReadPage.getPageno());
			this.addView(mContainer, lp);
			
			RelativeLayout relativeLayout = new RelativeLayout(context);
			
			// The inner layout gets exactly the computed size and is centered. It gets the page
			// image as background only if that file exists.
			android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(floatToInt(imgWidth), floatToInt(imaHeight));
			File file = new File(pointReadPage.getPagebg());
			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(pointReadPage.getPagebg());
				relativeLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
			}
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
			mContainer.addView(relativeLayout, lp2);
			
			buttons = paeserPointRead.parse(context.getNetBookModel().isEncrypt(),pointReadPage.getButtonxml());
			
			for (PointReadButton button : buttons) {
				Button button1 = new Button(context);
				button1.setId(button.getId());

				// For books whose isEncrypt() is false, the character at index 14 of the sound
				// path becomes 'P', which needs a path of at least 15 characters.
				StringBuffer strb = new StringBuffer(button.getSoundpath());
				String str = (String) PreferencesUtil.getPreferences("POINTREAD_PAGE_BUTTON" + String.valueOf(context.getNetBookModel().getBookId()) + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "");
				if (!context.getNetBookModel().isEncrypt()) {
					strb.setCharAt(14, 'P');
				}

				// The tag is the path plus the book id. Only a Button whose tag equals the saved
				// mark is highlighted, and the rest get background resource 0.
				if (str.compareTo(strb+ String.valueOf(context.getNetBookModel().getBookId())) == 0) {
					button1.setBackgroundResource(R.drawable.button);
				} else {
					button1.setBackgroundResource(0x00000000);
				}
				
				Log.d(str + "\nPointReadButtonsetTag:::"+strb+ String.valueOf(context.getNetBookModel().getBookId()));
				button1.setTag(strb+ String.valueOf(context.getNetBookModel().getBookId()));
				button1.setOnTouchListener(this);
				// Coordinates arrive as strings in source units. Each is scaled and rounded, and x
				// and y become margins from the page layout's top-left.
				x = Float.parseFloat(button.getX());
				y = Float.parseFloat(button.getY());
				w = Float.parseFloat(button.getWidth());
				h = Float.parseFloat(button.getHeight());
				w = scale*w;
				h = scale*h;
				x = scale*x;
				y = scale*y;
				
				android.widget.RelativeLayout.LayoutParams lp1=new android.widget.RelativeLayout.LayoutParams(floatToInt(w), floatToInt(h));
				lp1.leftMargin = floatToInt(x);
				lp1.topMargin = floatToInt(y);
				
				relativeLayout.addView(button1,lp1);
			}
		} catch (Exception e) {
			
			Log.w(VolleyLog.TAG,e.getMessage());
		}
		
		/**事件**/
		
		audioPlayerListeren = new AudioPlayer.AudioPlayerListeren() {
			@Override
			public boolean audioPlayStart(boolean br) {
				return false;
			}
			
			@Override
			public boolean audioPlayStart(int playItem) {
				return false;
			}
			
			@Override
			public boolean audioPlayStop(boolean br) {
				return false; 
			}

			@Override
			public boolean audioPlayEnd(int playItem) {
				// In "quanshu" mode with status 1, when the finished index reaches the running
				// total for the current page, the host moves to the next page and scrolls right.
				// With totals 3, 4, 6, item 2 ending on page 0 gives 3 >= 3, so playback moves to
				// page 1.
				if(playItem >= 0){	//播放完后切换下一首 
					
					if(CheckUtil.isEmpty(context)){
						AudioPlayer.stop();
					}else{
					
						Log.d(playItem + ":::audioPlayEnd::000:"+arrays.length);
						Log.d(context.choosePointitem + ":::audioPlayEnd::001:"+getPlayNum(context.choosePointitem));
						Log.d((context.getPlayStatus() == 1) + ":::audioPlayEnd:::" + (String) PreferencesUtil.getPreferences("POINTREADTYPE" + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "danju"));
					
						if(context.getPlayStatus() == 1 && ((String) PreferencesUtil.getPreferences("POINTREADTYPE" + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "danju")).compareTo("quanshu") == 0){
						
							if(playItem+1 >= getPlayNum(context.choosePointitem)){
								
								context.choosePointitem++;
								// If the page just entered is the one marked silent, a toast is
								// shown once and the mark resets to 0.
								if(context.choosePointitem == pageNoSound){
									ToastUtil.superToast(context, "当前页无音频");
									pageNoSound = 0;
								}
								context.hScrollViewArrowScroll(FOCUS_RIGHT);
								PointRead.setPlayStatus(1);
							}
						}
						
						Log.d(context.choosePointitem + ":::audioPlayEnd::: context"+context.getPointReadViews().size());
						//全书播放结束
						if(context.choosePointitem >= context.getPointReadViews().size()){
							context.choosePointitem = 0;
							PointRead.setPlayStatus(13);
							mlist.clear();
							list.clear();
							context.bookPlayHanlder.sendMessage(context.bookPlayHanlder.obtainMessage(20));
							
						} 
							
					}
				}
				return false;
			}
		};
	}
	
	/*
	接口的匹配是float和int类型
	因此，要进行精度处理
	四舍五入原则
	*/
	private int floatToInt(float f){
		// This rounds half away from zero: 2.5 gives (25+5)/10 = 3, -2.5 gives -3, and 2.4 gives
		// 2.9, which truncates to 2. Zero stays 0.
		int i = 0;
		if(f > 0){
			i = (int)(((f*10)+5)/10);
		}
		else if(f < 0){
			i = (int)(((f*10)-5)/10);
		}
		return i;
	}

	/*
	状态栏的大小通过系统反射得到，失败时返回 -1。
	*/
	public static int getStatusHeight(Context context){
		// The internal dimen id is read by reflection and resolved through this context's
		// resources. Any failure yields -1, and initView's fit check uses that value as it is.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	
	public PointReadPage getPointReadPage() {
		// An index outside the host's page data throws, and initView catches it.
		return (PointReadPage) context.getPageData().get(iPosition);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only up runs checkPlayType, so one tap runs it once. Returning
		// true consumes every event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			String str = v.getTag().toString();
			int k = 0;
			
			// The tag's first eight characters, plus a file name that EncryptName picks for the
			// encryption flag, point to the page's button XML. Its hotspot count k sets how many
			// paths "danye" mode builds, and a parse failure leaves k at 0.
			String url = PointRead.PATH_DIR +  str.substring(0, 8) + EncryptName.getFileName(context.getNetBookModel().isEncrypt(), 1);
			
			Log.d("onTouch :::url" +url);
			
			try {
				k = paeserPointRead.parse(context.getNetBookModel().isEncrypt(), url).size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//获取当前的点读所有Buttons
			checkPlayType(str, k, (List<PointReadView>) context.getPointReadViews());
		}
		return true;
	}
	
	public static void checkPlayType(String str, int k, List<PointReadView> pointReadViews) {
		//读取播放类型，默认单句
		type = (String) PreferencesUtil.getPreferences("POINTREADTYPE" + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "danju");
		context.showType(type, 0);
		startNum = 1;
		list = new ArrayList<String>();
		list.clear();
		mlist.clear();
		
		Log.d(before+"checkPlayType:::"+ str);
		
		
		// For both list modes, the start index comes from the tag. Encrypted tags decode
		// characters 14 up to ".mp3" and parse the result from index 4 on. Plain tags parse
		// characters 19 and 20 when the tag is longer than 19 characters, and use 1 otherwise.
		if(type.compareTo("quanshu") == 0 || type.compareTo("danye") == 0){
			if(context.getNetBookModel().isEncrypt()){
	    		int p = str.indexOf(".mp3");
	    		String ecodename = str.substring(14, str.indexOf(".mp3"));
				Log.d(ecodename + "checkPlayType::0:" + str);
	    		ecodename = EncryptName.getDeCode(ecodename);
	    		Log.d(ecodename + "checkPlayType::1:" + str);
	    		
	    		if(!CheckUtil.isEmpty(ecodename)){
	    			startNum = Integer.parseInt(ecodename.substring(4));
	    		}

				before = str.substring(0,14);
			}else{
				if(str.length()>19){
					startNum = Integer.parseInt(str.substring(19,21));
				}else{
					startNum =1;
				}
				before = str.substring(0,20);
			}
		}
		
		if(type.compareTo("quanshu") == 0){
			Log.d(":::checkPlayType::quanshu:" + str);
			// The sound file is the host directory plus the tag without its last four characters.
			File file = new File(context.getPathDir()
					+ str.substring(0, str.length() - 4));
			if (!file.exists()) {
				ToastUtil.superToast(context, "当前页无音频");
				((Button)context.findViewById(R.id.pointread_right)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				
				// startNum is one-based, so the zero-based start is startNum - 1. getUnitUrlList
				// runs before playAllBook's body, which needs the arrays it fills.
				playAllBook(startNum - 1, getUnitUrlList());
			}
		}else if(type.compareTo("danye") == 0){
			// Indexes below 10 are appended to before. From 10 up, before loses its last
			// character, so a prefix "abc0" gives "abc03.mp3" for 3 and "abc12.mp3" for 12.
			for (int i = 1; i <= k; i++) {
				if(context.getNetBookModel().isEncrypt()){
					list.add(context.getPathDir() + getESoundPath(i, str));
				}else if(i < 10){
					list.add(context.getPathDir() + before + i + ".mp3");
				}else{
					list.add(context.getPathDir() + before.substring(0,before.length() - 1) + i + ".mp3");
				}
			}
			
			if (list.size() == 0) {
				ToastUtil.superToast(context, "当前页无音频");
				((Button)context.findViewById(R.id.pointread_middle)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				AudioPlayer.playList(startNum - 1, list, context, pointReadViews);
				PointRead.setPlayStatus(1);
			}
		}else{
			// In single mode, every view's Buttons are re-highlighted against the tapped tag, one
			// file plays, and the tag is saved as the mark.
			for (int i = 0; i < pointReadViews.size(); i++) {
				PointReadView pointReadView = pointReadViews.get(i);
				getButtons(pointReadView, str);
			}

			File file = new File(context.getPathDir()
					+ str.substring(0, str.length() - 4));
			if (!file.exists()) {
				ToastUtil.superToast(context, "当前页无音频");
				((Button)context.findViewById(R.id.pointread_left)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				AudioPlayer.play(context.getPathDir()
						+ str.substring(0, str.length() - 4), context);
				PreferencesUtil.putPreferences("POINTREAD_PLAYTYPE", 2);
				PointRead.setPlayStatus(0);
				// This listener replaces any whole-book listener. When playback ends, it clears
				// the left button's icon and sets status 7.
				AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
					@Override
					public boolean audioPlayStart(boolean br) {
						PointRead.setPlayStatus(0);
						return false;
					}

					@Override
					public boolean audioPlayEnd(int playItem) {
						Button button = (Button) context
								.findViewById(R.id.pointread_left);
						button.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);
						PointRead.setPlayStatus(7);
						return false;
					}

					@Override
					public boolean audioPlayStop(boolean br) {
						return false;
					}

					@Override
					public boolean audioPlayStart(int playItem) {
						return false;
					}
				});
			}
			Log.w("checkPlayType POINTREAD_PAGE_BUTTON 2" +str);
			// Only single mode saves the tapped tag, and setButtonColor restores it when a view is
			// built.
			PreferencesUtil.putPreferences("POINTREAD_PAGE_BUTTON" + context.getNetBookModel().getBookId() + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), str);
			//重新读取播放类型，默认单句
			type = (String) PreferencesUtil.getPreferences("POINTREADTYPE" + (String)PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), "danju");
		}
	}
	
	/**
	 * 从当前页起播放全书
	 */
	
	private static void playAllBook(int startnum, List<String> list) {
		
		// A choosePointitem from 1 to arrays.length adds the running total of the pages before it.
		// With totals 3, 4, 6 and page 2, start 0 becomes 4, the first track of page 2. Page 0
		// adds nothing.
		if (context.choosePointitem >= 1
				&& context.choosePointitem <= arrays.length) {
			startnum += arrays[context.choosePointitem - 1];// 一本书的播放
		}
		
		Log.w(startnum + ":::audioPlayEnd:: playAllBook" + list.size());
		AudioPlayer.playList(startnum, list, context, context
				.getPointReadViews());
		PointRead.setPlayStatus(1);
		// The whole-book listener is installed after playList starts, so end events then follow
		// page totals.
		AudioPlayer.setAudioPlayListener(audioPlayerListeren);
		
	}
	
	/**
	 * 获取整个教辅url的list
	 * */
	private static List<String> getUnitUrlList() {
		mlist.clear();	//全部重新拼装
		pageNoSound = 0;
		// The saved page index is read under a key that includes a stored date number. Negative
		// values become 0, and the host's choosePointitem is set to match.
		int savedDateNo = (Integer) (PreferencesUtil.getPreferences("POINTDATESNO" + context.getNetBookModel().getBookId(),0));
		num = (Integer) (PreferencesUtil.getPreferences("POINTREADPAGE" + context.getNetBookModel().getBookId() + savedDateNo,0));

		if (num <= 0)
			num = 0;
		if (context.choosePointitem != num)
			context.choosePointitem = num;

		// Because getUrlList appends to the shared mlist, each arrays[i] is a running total
		// through page i, not that page's own count. Pages with 3, 0 and 2 sounds give 3, 4, 6.
		// The silent page gets the silent empty.mp3 so its total still rises, and pageNoSound keeps only
		// the last such page.
		arrays = new int[context.getPointReadViews().size()];
		for (int i = 0; i < context.getPointReadViews().size(); i++) {	//每一页
			PointReadView pointReadView = context.getPointReadViews().get(i);
			mlist = (ArrayList<String>) getUrlList(pointReadView);
			arrays[i] = mlist.size();
			if(i > 0){ 
				if(arrays[i] == arrays[i-1]){
					pageNoSound = i;
					
					mlist.add(BaseApplication.getInstance().getSelfHome()+"/empty.mp3");
					arrays[i] = arrays[i] + 1;
				}
			}
			Log.w(i + ":" + pageNoSound + "::audioPlayEnd:::arrays 1" + arrays[i]);
		}
		return mlist;
	}
	
    private static int getPlayNum(int iPlayNum){    
    	// Negative indexes read arrays[0], and indexes past the end return the last running total,
    	// which is the whole-book count.
    	if(iPlayNum <= 0) iPlayNum = 0;			

    	if(iPlayNum >= arrays.length){
    		return arrays[arrays.length-1];
    	}
    	return arrays[iPlayNum];
    }
	
	/**
	 * This keeps the tag's first 14 characters and decodes the part up to ".mp3". It then keeps
	 * six decoded characters for a one-digit num or five for a two-digit num, appends num, and
	 * re-encodes the result.
	 */
	private static String getESoundPath(int num, String str){
		String soundPath = str.substring(0,14);
		String ecodename = str.substring(14, str.indexOf(".mp3"));
		Log.d(ecodename + "checkPlayType::0:" + str);
		ecodename = EncryptName.getDeCode(ecodename);
		Log.d(ecodename + "checkPlayType::1:" + str);
		ecodename = EncryptName.getECodeName(ecodename.substring(0, num>=10?5:6) + num);
		soundPath += ecodename;
		return soundPath;
	}

	/**
	 * 
	 * 功能描述: 递归获取MP3
	 */
	private static List<String> getUrlList(ViewGroup viewGroup) {
		
		// Paths are added depth-first, one per Button, numbered by the Button's position j+1
		// within its own parent. Nested groups add to the same mlist, so their return values are
		// not needed.
		if (viewGroup == null) {
			return null;
		}
		
		mcount = viewGroup.getChildCount();
		for (int j = 0; j < mcount; j++) {
			View view = viewGroup.getChildAt(j);
			if (view instanceof Button) {
				Button newDtv = (Button) view;
				String str = newDtv.getTag().toString();
				int i = j + 1;
		        
				if(context.getNetBookModel().isEncrypt()){
					mlist.add(context.getPathDir() + getESoundPath(i, str));
				}else{
					// For plain books, before is reset from each Button's tag, so the numbering
					// prefix follows the Button being scanned.
					before = str.substring(0,20);
					Log.w(before+"getUrlList"+str);
					if(i < 10){
						mlist.add(context.getPathDir() + before + i + ".mp3");		
					}else{
						mlist.add(context.getPathDir() + before.substring(0,before.length() - 1) + i + ".mp3");		
					}
				}
			}else if (view instanceof ViewGroup) {
				getUrlList((ViewGroup) view);
			}
		}
		return mlist;
	}

	//递归高亮与标记相同的 Button，其余清除背景
	private static void getButtons(ViewGroup viewGroup, String str) {
		if (viewGroup == null) {
			return;
		}
		int count = viewGroup.getChildCount();
		for (int j = 0; j < count; j++) {
			View view = viewGroup.getChildAt(j);
			if (view instanceof Button) {
				Button newDtv = (Button) view;
				String tag = newDtv.getTag().toString();
				// Only an exact tag match is highlighted, and because tags end with the book id,
				// the same path in another book never matches.
				if (tag.compareTo(str) == 0) {
					newDtv.setBackgroundResource(R.drawable.button);
				} else {
					newDtv.setBackgroundResource(0x00000000);
				}
			}else if (view instanceof ViewGroup) {
				getButtons((ViewGroup) view, str);
			}
		}
	}
	
}
