/*
 * Hosts a two-page pager, with the bookshelf at position 0 and the bookstore at position 1, and
 * keeps the two tab labels in step through isSelected. It also serves as the callback target that
 * both fragments use to open units. Opening a unit builds a folder name from the book's pic type,
 * book id and unit id, reads that folder's map.xml into the shared netUnitModel, and starts a
 * reader activity for a result. onActivityResult then updates openReadBook, may reopen the choose
 * dialog, and sets the static jumpToBookSelf flag that onResume consumes. The highlights path
 * copies unit files into a cache folder, runs DRMAsyncTask, then loads subtitles and starts the
 * video activity.
 */
package com.nordaza.code.activity.newread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.VideoSVGActivity;
import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.adapter.BaseNewReadAdapter;
import com.nordaza.code.activity.newread.base.LibraryNewReadFragmentActivity;
import com.nordaza.code.activity.newread.widget.BaseNewReadViewPager;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNewReadActivity extends LibraryNewReadFragmentActivity implements View.OnClickListener, LibraryNewReadFragmentActivity.NewReadInterface
		, FileLoadInfo.DownLoadFileInterface,UIDialogUtil.ReadBookChooseInterface {
	
	/**
	 * 广播参数
	 */
	public static final String BOOK_LIST_STATUS = "book_list_status";
	public static int appId = 0;
	
	private LinearLayout new_read_title_back;
	private TextView new_read_bookself_tv,new_read_bookstore_tv;
	private BaseNewReadViewPager new_read_viewpager;
	private BaseNewReadAdapter adapter;
	private RelativeLayout read_guide_layout;
	/**
	 * onCreate overwrites this from preferences before initView reads it. The default true means
	 * the guide shows when the key has never been written.
	 */
	private boolean isFirstInto = true;
	/**
	 * Order fixes the page indexes: 0 is the bookshelf and 1 is the store. isSelected codes and
	 * the onResume checks rely on the same numbering.
	 */
	private List<Fragment> fmList= new ArrayList<Fragment>();
	private BookStoreBroadcast bookStoreBroadcast=new BookStoreBroadcast();
	
	/**
	 * This is the book last handed to openReadBook, or to openTextView when its folder exists. It
	 * stays null until then, and onActivityResult reads and saves it.
	 */
	private NewReadBook openReadBook = null;
	/**
	 * One model is reused for every launch. Its unitXMLs list is cleared and refilled each time,
	 * so it only holds the most recently opened unit.
	 */
	public NetUnitModel netUnitModel = new NetUnitModel();
	String mapStrRead,mapStr;
	String PfilePath;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setNewReadContentView(R.layout.new_read_base_layout);
		// This must run before initView, which decides from it whether to show the guide.
		isFirstInto = PreferencesUtil.getPreferences("is_first_into_read", true);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.ACTION_NEW_READACTIVITY);
		// Unregistered in onDestroy; the pair must stay matched, because unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		this.registerReceiver(bookStoreBroadcast, intentFilter);
		
		initView();
		
		//设置去商城消息
		NewReadBookSelfFragment.setNewReadBookSelfFragmentInterface(new NewReadBookSelfFragment.NewReadBookSelfFragmentInterface() {
			@Override
			public void startToStoreFragment(BaseNewReadActivity bContext) {
				isSelected(1);
				new_read_viewpager.setCurrentItem(1, true);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a payment returns, both flags are reset first so the refresh broadcast fires once
		// per payment. Page 0 sends DOWNLOAD_SECCESSFUL with msg 2, and page 1 sends the pay
		// action with status 0.
		if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1) {
			PayEntity.isSuccess_pay = 2;
			PayEntity.setPayALipayStatus(false);

			if (new_read_viewpager.getCurrentItem() == 0) {// 如果是书架支付下载 刷新失败按钮
				Intent intent = new Intent();
				intent.setAction("DOWNLOAD_SECCESSFUL");
				intent.putExtra("msg", 2);
				sendBroadcast(intent);
			} else if(new_read_viewpager.getCurrentItem() == 1){ //如果是书城支付下载 刷新列表
				Intent intent = new Intent();
				intent.setAction(LibraryNewReadFragmentActivity.NEW_READ_PAY_ACTION);
				intent.putExtra(BOOK_LIST_STATUS, 0);
				sendBroadcast(intent);
			}
		}
		// onActivityResult sets this before onResume runs on return, so the pager moves to the
		// bookshelf then. It is cleared so later resumes stay put.
		if (jumpToBookSelf){
			isSelected(0);
			new_read_viewpager.setCurrentItem(0, true);
			jumpToBookSelf = false;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Closes the choose dialog so it does not remain open while another activity covers this
		// one.
		UIDialogUtil.getInstance().closeChooseReadDialog(true);
	}

	private void initView() {
		read_guide_layout = (RelativeLayout) findViewById(R.id.read_guide_layout);
		// Hidden by default. The preference is written false immediately, so the guide appears on
		// one entry only, even if it is never tapped.
		read_guide_layout.setVisibility(View.GONE);
			//是否第一次进入，第一次进入时显示引导页
			if (isFirstInto){
				isFirstInto = false;
				read_guide_layout.setVisibility(View.VISIBLE);
				PreferencesUtil.putPreferences("is_first_into_read", false);
			}else {
				read_guide_layout.setVisibility(View.GONE);
			}

		// A tap anywhere on the guide dismisses it.
		read_guide_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_guide_layout.setVisibility(View.GONE);
			}
		});
		
		new_read_title_back = (LinearLayout) findViewById(R.id.new_read_title_back);
		new_read_title_back.setOnClickListener(this);
		
		new_read_bookself_tv = (TextView) findViewById(R.id.new_read_bookself_tv);
		new_read_bookself_tv.setOnClickListener(this);
		new_read_bookstore_tv = (TextView) findViewById(R.id.new_read_bookstore_tv);
		new_read_bookstore_tv.setOnClickListener(this);
		
		new_read_viewpager = (BaseNewReadViewPager) findViewById(R.id.new_read_viewpager);

		fmList.add(new NewReadBookSelfFragment(this,this));
		fmList.add(new NewReadBookStoreFragment(this,this));
		
		adapter = new BaseNewReadAdapter(getSupportFragmentManager(),fmList);
		new_read_viewpager.setAdapter(adapter);
		// Swipes go through pagerChangeMethod, so the tab labels follow the visible page.
		new_read_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerChangeMethod(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Start on the bookshelf without animation.
		isSelected(0);
		new_read_viewpager.setCurrentItem(0, false);
	}
	
	/**
	 * Called from onPageSelected. Re-selecting the already selected position adds no new page
	 * change, and positions other than 0 or 1 are ignored.
	 */
	private void pagerChangeMethod(int position){
		if (position == 0) {
			isSelected(0);
			new_read_viewpager.setCurrentItem(0, false);
		}else if (position == 1) {
			isSelected(1);
			new_read_viewpager.setCurrentItem(1, false);
		}
	}
	
	/**
	 * Type 0 shows the bookshelf label as selected and the store label as unselected, and type 1
	 * does the reverse. Any other value leaves both labels unchanged.
	 */
	private void isSelected(int type){
		if (type == 0) {//书架
			new_read_bookself_tv.setTextColor(getResources().getColor(R.color.white));
			new_read_bookself_tv.setBackgroundResource(R.mipmap.icon_new_read_bookself_select);
			new_read_bookstore_tv.setTextColor(getResources().getColor(R.color.default_blue));
			new_read_bookstore_tv.setBackgroundResource(R.mipmap.icon_new_read_bookstore_noselect);
		}else if (type == 1) {
			new_read_bookself_tv.setTextColor(getResources().getColor(R.color.default_blue));
			new_read_bookself_tv.setBackgroundResource(R.mipmap.icon_new_read_bookself_noselect);
			new_read_bookstore_tv.setTextColor(getResources().getColor(R.color.white));
			new_read_bookstore_tv.setBackgroundResource(R.mipmap.icon_new_read_bookstore_select);
		}
	}

	@Override
	public void onClick(View v) { // 块点击
		int id = v.getId();
		if (id == R.id.new_read_title_back) {
			finish();
		} else if (id == R.id.new_read_bookself_tv) {
			isSelected(0);
			// The one-argument setCurrentItem scrolls smoothly, and onPageSelected then applies
			// isSelected a second time.
			new_read_viewpager.setCurrentItem(0);
		} else if (id == R.id.new_read_bookstore_tv) {
			isSelected(1);
			new_read_viewpager.setCurrentItem(1);
		}
	}
	
	
	@Override
	public void downloadBook(){
		
	}
	

	@Override
	public void openReadChooseDialog(NewReadBook nrb) {
		// An empty book is ignored. The progress bar is closed and loadHistoryBookMsg runs on nrb
		// before the dialog is built, so the dialog sees whatever it set.
		if (!CheckUtil.isEmpty(nrb)) {
			UIDialogUtil.getInstance().closeProgressBar(true);
			NewReadBook.loadHistoryBookMsg(nrb);
			UIDialogUtil.getInstance().startChooseReadDialog(
					this,nrb,this);
		}
	}

	@Override
	public void getUnitSencentdataMsg(String pickType) {

	}

	@Override
	public void dialogNetStatusDialog(Context context, String str) {
		BaseActivity.dialogNetStatusDialog(context, str);
	}

	@Override
	public void fragmengSendBroadcast(ReadBook readBook) {

	}
	
	@Override
	public void openReadBook(NewReadBook nrb){
		// Stored before launch so the result handler can update and save this book.
		openReadBook = nrb;
		// A flag of 1 goes to the end page with request 160; anything else opens the reader with
		// request 151. onActivityResult handles both codes.
		if (nrb.getIsMoveToEndPage() == 1) {//如果闯过关了，直接去末尾页面
			Intent intent = new Intent(BaseNewReadActivity.this,ReadEndActivity.class);
			intent.putExtra("READ_END_PARTITON", nrb);
			startActivityForResult(intent, 160);
		}else {
			try {
				// Example: pic type "0", book 12, unit 3 gives "curriculum_5_book_12_unit_3". Pic
				// type "2" gives "21curriculum_5_book_12_unit_3", where the "1" marks read
				// folders, as opposed to the "2" used by openTextView.
				if (nrb.getPicType().compareTo("0") == 0) {
					mapStrRead = "curriculum_5_book_" + nrb.getBookId() + "_unit_" + nrb.getUnitId();
				} else {
					mapStrRead = nrb.getPicType() + "1" + "curriculum_5_book_" + nrb.getBookId() + "_unit_" + nrb.getUnitId();
				}
				List<UnitXML> listunitXMLs_ = UnitXML.getMapXMLData(mapStrRead + "/map.xml");
				// A missing or empty map launches nothing and shows no message.
				if (!CheckUtil.isEmpty(listunitXMLs_)) {
					netUnitModel.unitXMLs.clear();
					netUnitModel.unitXMLs.addAll(listunitXMLs_);
					netUnitModel.isDownload = 1;
					netUnitModel.setBookId(nrb.getBookId());
					netUnitModel.setId(nrb.getUnitId());
					((UnitXML) netUnitModel.getUnitXMLs().get(0)).unitId = Integer.parseInt(netUnitModel.id);
					Intent intent = new Intent(BaseNewReadActivity.this, ReadBookActivity.class);
					intent.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK", netUnitModel);
					intent.putExtra("SHOPPING_CART_LIST", nrb);
					this.startActivityForResult(intent, 151);
				}
			} catch (Exception e) {
				// Any failure, including a null pic type, is only logged.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void openTextView(NewReadBook nrb) {
		// The absolute path uses the "2" marker; whether that folder exists decides between
		// opening the unit and downloading it.
		if (nrb.getPicType().compareTo("0") == 0) {
			PfilePath = BaseApplication.getInstance().getFileHomePath()
					+ "curriculum_5_book_"
					+ nrb.getBookId() + "_unit_"
					+ nrb.getUnitId();
		} else {
			PfilePath = BaseApplication.getInstance().getFileHomePath()
					+ nrb.getPicType() + "2"
					+ "curriculum_5_book_"
					+ nrb.getBookId() + "_unit_"
					+ nrb.getUnitId();
		}

		File pfile = new File(PfilePath);
		if (pfile.exists()) {
			openReadBook = nrb;
			if (nrb.getPicType().compareTo("0") == 0) {
				mapStr = "curriculum_5_book_" + nrb.getBookId() + "_unit_" + nrb.getUnitId();
			} else {
				mapStr = nrb.getPicType() + "2" + "curriculum_5_book_" + nrb.getBookId() + "_unit_" + nrb.getUnitId();
			}

			List<UnitXML> listunitXMLs_ = UnitXML.getMapXMLData(mapStr + "/map.xml");
			if (!CheckUtil.isEmpty(listunitXMLs_)) {
				netUnitModel.unitXMLs.clear();
				netUnitModel.unitXMLs.addAll(listunitXMLs_);
				netUnitModel.isDownload = 1;
				netUnitModel.setBookId(nrb.getBookId());
				netUnitModel.setId(nrb.getUnitId());
				((UnitXML) netUnitModel.getUnitXMLs().get(0)).unitId = Integer.parseInt(netUnitModel.id);
				Intent intent = new Intent(BaseNewReadActivity.this, LookAndSayActivity.class);
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
				intent.putExtra("PICKTYPE",nrb.picType);
				intent.putExtra(Config.LOOKANDSAY_FROM,"1");
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,nrb.name);
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,nrb.getBookId());
				// Only the first unit entry is passed, with request 1105.
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModel.getUnitXMLs().get(0));
				startActivityForResult(intent, 1105);
			}
		}else {//下载有声书
			// When the folder is absent, the unit is downloaded with type "2". Callbacks go to
			// fileInterface rather than to this activity.
			FileLoadInfo.downLoadUtilZipRead(BaseNewReadActivity.this, false, fileInterface,nrb.getUnitId(),nrb.getBookId(),nrb.name,nrb,nrb.picType,"2","");
		}
	}
	/**
	 * Of its three callbacks, only dialogNetStatusDialog has a body; the other two are empty.
	 */
	FileLoadInfo.DownLoadFileInterface fileInterface=new FileLoadInfo.DownLoadFileInterface() {

		@Override
		public void getUnitSencentdataMsg(String pickType) {

		}

		@Override
		public void dialogNetStatusDialog(Context context, String str) {
			BaseActivity.dialogNetStatusDialog(context,str);
		}

		@Override
		public void fragmengSendBroadcast(ReadBook rb) {
		}
	};

	public ShareData shareInfo = null;
	@Override
	public void openShareDialog(final NewReadBook nrb) {
		// If the content check fails or the book is empty, nothing happens and no message is
		// shown.
		if (BaseActivity.isContentStatus(BaseNewReadActivity.this) && !CheckUtil.isEmpty(nrb)) {
			NetLoading.getInstance().getReadbookShareData(this, nrb.getBookId(), 0,new RequestInfo.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception exception, int statusCode, String resultString,boolean isCache) {
					// A non-200 status shows a toast with the code. A failed code check or empty
					// data shows another toast, and an empty id shows a third. Only a non-empty id
					// stores shareInfo and shares with type 5.
					if (statusCode==200){
						ShareData info = ModelParser.parseModel(resultString, ShareData.class);
						if (!CheckUtil.isEmpty(info) && info.CheckCode() && !CheckUtil.isEmpty(info.data)) {
							if (CheckUtil.isEmpty(info.data.getId())) {
								ToastUtil.superToast(BaseNewReadActivity.this,"\u8be5\u672c\u4e66\u6ca1\u6709\u5206\u4eab\u4fe1\u606f!");
							} else {
								shareInfo = info.data;
								BaseActivity.shareReadBookMethod(BaseNewReadActivity.this, shareInfo,String.valueOf(nrb.getBookId()),5,"-1");
							}
						} else {
							ToastUtil.superToast(BaseNewReadActivity.this, "info \u6570\u636e\u8bbf\u95ee\u5931\u8d25");
						}
					}else {
						ToastUtil.superToast(BaseNewReadActivity.this, "info \u5206\u4eab\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\u9519\u8bef\u7801:"+statusCode);
					}

				}
			});
		}
	}

	@Override
	public void openHighlights(NewReadBook nrb) {
		// Always uses the "1" marker, even for pic type "0". Example: pic type "3", book 12, unit
		// 3 gives a cache folder of <cacheDir>/Highlights/31curriculum_5_book_12_unit_3.
		strTitle = nrb.getPicType() + "1" + "curriculum_5_book_" + nrb.getBookId() + "_unit_" + nrb.getUnitId();
		cachaFile = getCacheDir().getAbsolutePath()+"/Highlights/" + strTitle;
		sourceFilePath = BaseApplication.getInstance().getFileHomePath();
		// copy's return value is ignored, but copy also sets bookName, which onReading passes on,
		// so the copy must run first.
		copy(sourceFilePath + strTitle, cachaFile);
		onReading(strTitle);
	}
	public String strTitle;
	public String cachaFile;
	public String sourceFilePath;
	public String bookName;
	/**
	 * Returns -1 when the source is missing and 0 otherwise. It recurses into subfolders, copies
	 * only entries whose names contain ".json", and records in bookName the last file whose name
	 * lacks png, .svg, .json and .txt, in listFiles order.
	 */
	public int copy(String fromFile, String toFile) {
		// 要复制的文件目录
		File[] currentFiles;
		File root = new File(fromFile);
		// 如同判断SD卡是否存在或者文件是否存在
		// 如果不存在则 return出去
		if (!root.exists()) {
			return -1;
		}
		// 如果存在则获取当前目录下的全部文件 填充数组
		currentFiles = root.listFiles();

		// 目标目录
		File targetDir = new File(toFile);
		// 创建目录
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		// 遍历要复制该目录下的全部文件
		for (int i = 0; i < currentFiles.length; i++) {
			if (currentFiles[i].isDirectory())// 如果当前项为子目录 进行递归
			{
				// The target of each subfolder mirrors its name under toFile.
				copy(currentFiles[i].getPath() + "/", toFile
						+ "/" + currentFiles[i].getName() + "/");

			}
			if (currentFiles[i].getName().contains(".json")) {
				CopySdcardFile(currentFiles[i].getPath(),
						toFile + "/" + currentFiles[i].getName());
			} else if (!currentFiles[i].isDirectory() && currentFiles[i].getName().indexOf("png") == -1
					&& !currentFiles[i].getName().contains(".svg")
					&& !currentFiles[i].getName().contains(".json")
					& !currentFiles[i].getName().contains(".txt")) {
				bookName = currentFiles[i].getName();
				continue;
			}

		}

		return 0;
	}
	/**
	 * Copies in 1 KB chunks and returns 0 on success or -1 on any exception. The finally block
	 * closes both streams quietly, which also covers the failure path.
	 */
	public int CopySdcardFile(String fromFile, String toFile) {

		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream, and the loop stops on any value not above zero.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();

			return 0;

		} catch (Exception ex) {
			return -1;
		} finally {
			IOUtils.closeQuietly(fosfrom);
			IOUtils.closeQuietly(fosto);
		}

	}
	/**
	 * Relies on openHighlights having set cachaFile and sourceFilePath, and on copy having set
	 * bookName. DRMAsyncTask receives the source and cache folders in that order.
	 */
	public void onReading(final String strTitle) {
		String fact_path = sourceFilePath + strTitle;
		File originDir = new File(fact_path);

		File cacheDir = new File(cachaFile);

		DRMAsyncTask drmAsyncTask = new DRMAsyncTask(
				new DRMAsyncTask.OnDRMListener() {
					@Override
					public void onDRMComplete() {
						// Subtitles come from sync.txt in the cache folder. A read or JSON failure
						// is only logged, and the video activity still starts.
						File strPath = new File(cachaFile + "/sync.txt");
						try {
							FileInputStream fis = new FileInputStream(strPath);
							String str = BaseActivity.convertStreamToString(fis);
							JSONObject jsonObject = new JSONObject(str);
							JsonParsing.getInstance().setSubtitles(jsonObject);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Intent i = new Intent(BaseNewReadActivity.this, VideoSVGActivity.class);
						i.putExtra("sourceFilePath", sourceFilePath);
						i.putExtra("title", strTitle);
						i.putExtra("bookName", bookName);
						BaseNewReadActivity.this.startActivity(i);

					}

				});

		drmAsyncTask.execute(originDir, cacheDir);

	}
	/**
	 * This flag is static, so it outlives a single instance. onActivityResult sets it and onResume
	 * consumes it.
	 */
	public static boolean jumpToBookSelf = false;
	/**
	 * 根据intent结果调整书籍
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null result intent skips everything, including the save.
		if(!CheckUtil.isEmpty(data)){
			switch (requestCode) {
				case 151:
				case 152:
				case 153:
				case 160:
				case 1105:
					boolean isBack = data.getBooleanExtra("INTENT_RESULT_BACK",false);
					int b = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
					int courseID = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM_COURSEID, -1);
					// A stored course id of 1 or less is replaced by the result's value. Example:
					// stored 0 and no extra gives -1.
					if(!CheckUtil.isEmpty(openReadBook) && (openReadBook.getCourseId() <=0 || openReadBook.getCourseId() <=1)){
						openReadBook.setCourseId(courseID);
					}
					// Cleared first, so only a back result leaves it set.
					jumpToBookSelf = false;
					if(isBack){
						jumpToBookSelf = true;
						// The value -10 only closes the progress bar. Any other value, including
						// the default -1, reopens the choose dialog for openReadBook.
						if (b != -10){
							if (!CheckUtil.isEmpty(openReadBook)) {
								openReadChooseDialog(openReadBook);
							}
						}else {
							jumpToBookSelf = true;
							UIDialogUtil.getInstance().closeProgressBar(true);
						}
					}
					// Saves whether or not the result was a back, and with whatever openReadBook
					// holds.
					NewReadBook.saveOrUpdateMsg(openReadBook, 0);
					break;
				default:
					
					break;
			}
		}
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(bookStoreBroadcast);
	}

	/**
	 * This is a non-static inner class, so it can call the activity's sendBroadcast and
	 * openReadChooseDialog.
	 */
	public class BookStoreBroadcast extends BroadcastReceiver {
		
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Expects a serialized NewReadBook under "msg"; when it is absent the result is null
	    	// and the broadcast is ignored.
	    	NewReadBook nrb=(NewReadBook)intent.getSerializableExtra("msg");
	    	if (!CheckUtil.isEmpty(nrb)) {
	    		//发送广播
	    		Intent mIntent = new Intent();
				mIntent.setAction("DOWNLOAD_SECCESSFUL");
				mIntent.putExtra("msg", 1);
				// Sends msg 1 here, while onResume sends msg 2, so receivers can tell the two
				// sources apart.
				sendBroadcast(mIntent);

				openReadChooseDialog(nrb);
	    	}
	    }
		
	}

}
