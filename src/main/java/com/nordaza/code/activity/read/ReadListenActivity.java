/*
 * Plays the read-along points of one book unit, keeping a page pager and a sentence list on the
 * same point and counting listens per point. initLAdapter loads the book and unit from the Intent,
 * parses the unit's sentence XML under PATH_DIR, attaches stored scores, and wires both views and
 * the AudioPlayer end callback. choosePointitem is the shared current point, and iRuningStatus
 * picks single play, which stops after one clip, or continuous play, which advances. pageSelectd
 * lets one view move the other without the echoed callback moving it back. A 500 ms timer fades
 * the play button when idle; onPause saves the unit average and onStop the current point.
 */
package com.nordaza.code.activity.read;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nordaza.code.R;
import com.nordaza.code.activity.read.adapter.ReadListenAdapter;
import com.nordaza.code.activity.read.adapter.ReadListenListAdapter;
import com.nordaza.code.activity.read.adapter.ReadListenListView;
import com.nordaza.code.activity.read.adapter.ReadListenPager;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReadListenActivity extends BaseBitmapActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ReadListenPager study_read_listen_pager = null;
	private ReadListenAdapter readListenAdapter = null;
	private ImageView study_read_listen_button = null;

	private ReadListenListView study_read_listen_list = null;
	private ReadListenListAdapter readListenListAdapter = null;

	/**
	 * Book id from the ReadBook extra; updateScore parses it with Integer.parseInt, so a
	 * non-numeric id throws NumberFormatException there.
	 */
	private String bookid = "";
	public NetUnitModel netUnitModel = new NetUnitModel();
	public List<SentenceXML> sentenceXMLs = new ArrayList<SentenceXML>();// 朗读点
	public List<NewCourseModel> newCourseModels = null;// 读书得分

	/**
	 * Index into netUnitModel's UnitXML list; it selects the sentence XML, the stored score list
	 * and the preferences key for the saved point.
	 */
	public int chooseItem = 0;
	/**
	 * Index of the current point in sentenceXMLs; the pager page, the list selection, playback and
	 * the saved position all follow it.
	 */
	public int choosePointitem = 0;

	/**
	 * 运行状态 -1 未播放 0 单句播放 1 连续播放
	 */
	public int iRuningStatus = -1;
	private ReadBook readBook = null;
	/**
	 * Set when the pager is released outside continuous play; the next list scroll then moves the
	 * list to choosePointitem instead of moving the pager.
	 */
	private boolean isPageTouchd = false;
	/**
	 * Set by a list touch outside continuous play, so the next scroll moves the pager to the first
	 * visible row.
	 */
	private boolean isListViewTouch = false;
	/**
	 * One-shot flag read by setPageItem and setViewPageItem. When it is true, the next call only
	 * clears it. When it is false, the call acts and sets it, which absorbs the callback that its
	 * own move triggers.
	 */
	private boolean pageSelectd = true;

	/**
	 * Period in ms of the idle check that fades the play button.
	 */
	public static final int RECORDER_TIMER = 500;// 轮询定时器
	// 两个动画时间
	public static final int iDEFAULT_ANIMATION_TIME = 2000;
	public static final int iTOUCH_ANIMATION_TIME = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentViewRelay(R.layout.study_readlistener_activity);
		setSystemBar();
		// Clearing PATH_DIR makes initLAdapter rebuild it from this unit's book and unit ids.
		PATH_DIR = "";
		study_read_listen_pager = (ReadListenPager) findViewById(R.id.study_read_listen_pager);
		study_read_listen_list = (ReadListenListView) findViewById(R.id.study_read_listen_list);
		study_read_listen_list.setContextA(this);
		study_read_listen_button = (ImageView) findViewById(R.id.study_read_listen_button);
		study_read_listen_button.setOnClickListener(this);
		findViewById(R.id.study_read_lookandsay).setOnClickListener(this);
		findViewById(R.id.study_read_listen_back).setOnClickListener(this);

		initTimer();

		// Must run after the findViewById calls above, because the listeners it installs use
		// study_read_listen_button and the list.
		initLAdapter();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}

	private void setSystemBar() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older versions keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	/**
	 * 读取本地得分状态并关联到朗读点
	 */
	private void updateCourseScore() {
		// Reloads the stored score rows for the current unit. choosePointitem is then restored
		// from the value onStop saved for this unit, and keeps its current value when none is
		// stored.
		newCourseModels = NewCourseModel.getCouseList(netUnitModel
				.getUnitXMLs().get(chooseItem).id);

		choosePointitem = PreferencesUtil.getPreferences("choosePointitem"
				+ netUnitModel.getUnitXMLs().get(chooseItem).getId(),
				choosePointitem);

		// unitnum and readnum are left unchanged when their lists are empty.
		if (!CheckUtil.isEmpty(sentenceXMLs)) {
			readBook.unitnum = sentenceXMLs.size();
		}
		if (!CheckUtil.isEmpty(newCourseModels)) {
			readBook.readnum = newCourseModels.size();
		}

		if (!CheckUtil.isEmpty(newCourseModels)
				&& !CheckUtil.isEmpty(sentenceXMLs)) {
			// Each score row is attached to the first sentence whose id equals its curriculum id,
			// and the row's id is set to that sentence id. Rows with no matching sentence stay
			// unattached.
			for (int i = 0; i < newCourseModels.size(); i++) {
				for (int j = 0; j < sentenceXMLs.size(); j++) {
					if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs
							.get(j).getId()) {
						sentenceXMLs.get(j).newCourseModel = newCourseModels
								.get(i);
						sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs
								.get(j).getId();
						break;
					}
				}
			}
		}
	}

	/**
	 * 读书点读界面初始化
	 * 
	 * @return
	 */
	private boolean initLAdapter() {
		// 从Intent得到选择的书本和单元
		readBook = (ReadBook) getIntent().getSerializableExtra(
				"SHOPPING_CART_LIST");
		netUnitModel = (NetUnitModel) getIntent().getSerializableExtra(
				"ACTIVITY_INTENT_READLISTEN_BOOK");
		// readBook is dereferenced right away, so the SHOPPING_CART_LIST extra must be present.
		bookid = readBook.getId();

		if (!CheckUtil.isEmpty(netUnitModel)) {
			if (CheckUtil.isEmpty(PATH_DIR)) {
				// Example: book 12, unit 3 gives curriculum_5_book_12_unit_3/. The sentence XML is
				// that directory plus the chosen UnitXML's url, and audio is read from the app
				// file home plus the same directory.
				PATH_DIR = "curriculum_5_book_" + netUnitModel.getBookId()
						+ "_unit_" + netUnitModel.getId() + "/";
			}

			sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR
					+ netUnitModel.getUnitXMLs().get(chooseItem).getUrl());

			updateCourseScore();
		}

		readListenAdapter = new ReadListenAdapter(this,
				new ReadListenAdapter.ReadListenAdapterInterface() {
					@Override
					public void onItem(int item) {

					}
				});
		readListenAdapter.resetData();
		study_read_listen_pager.setAdapter(readListenAdapter);
		// A release outside continuous play marks the swipe as user-driven, so onPageSelected
		// plays the new point. Any touch reveals a faded button and restarts the idle clock.
		// Returning false leaves the swipe to the pager.
		study_read_listen_pager.setOnTouchListener(new View.OnTouchListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:

					if (iRuningStatus == -1 || iRuningStatus == 0) {
						isPageTouchd = true;
						pageSelectd = false;
					}
					break;
				default:
					break;
				}

				if (!isAniRunning && study_read_listen_button.getAlpha() <= 0.5F) {
					startBtAnimation(true, iTOUCH_ANIMATION_TIME);
				}
				invisiblePlayButton();
				return false;
			}
		});

		study_read_listen_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// setPageItem runs first so that a move made by code (pageSelectd true) is
				// absorbed. Only a user swipe also stops audio and plays the new point in single
				// mode.
				setPageItem(position);
				if (isPageTouchd) {
					choosePointitem = position;
					iRuningStatus = 0;
					// 如果当前状态为暂停、播放时只设状态为停止
					AudioPlayer.stop();
					// 播放单点音频 针对暂停状态
					playAudio(choosePointitem);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		study_read_listen_list.showOrHideFooter(false);
		readListenListAdapter = new ReadListenListAdapter(this,
				new ReadListenListAdapter.ReadListenListAdapterInterface() {
					@Override
					public void onItemClick(int item) {
						// itemp keeps the point from before the tap for the play decision below.
						int itemp = choosePointitem;
						invisiblePlayButton();
						startBtAnimation(true, iTOUCH_ANIMATION_TIME);

						// Status 1 is treated as playing, since playAudio pauses on it. During
						// continuous play such a tap only reveals the button.
						if (AudioPlayer.getAudioStatus() == 1
								&& iRuningStatus == 1) {
							startBtAnimation(true, iTOUCH_ANIMATION_TIME);
							return;
						}

						if (item != choosePointitem) {
							// For a new row, clearing pageSelectd makes setViewPageItem move the
							// pager and update choosePointitem. The list is then refreshed at the
							// current first row's offset, and the flag is set so the pager's own
							// page change is absorbed.
							pageSelectd = false;
							setViewPageItem(item);
							int i = 0;
							View v = study_read_listen_list.getChildAt(0);
							i = (v == null) ? 0 : v.getTop();
							readListenListAdapter.resetData();
							study_read_listen_list.setSelection(choosePointitem);
							study_read_listen_list.setSelectionFromTop(
									choosePointitem, i);
							pageSelectd = true;
						}

						choosePointitem = item;

						// 满足以下任一条件时停止当前音频并播放所选条目
						if (itemp == choosePointitem
								&& AudioPlayer.getAudioStatus() != 1) {

						} else if (choosePointitem != itemp
								&& iRuningStatus != 1) {

						} else if (AudioPlayer.getAudioStatus() == 2
								&& iRuningStatus == 1) {

						} else {
							return;
						}

						// Reached in three cases: the tapped point is the current one and is not
						// playing; another point is tapped outside continuous play; or continuous
						// play is paused (status 2). For example, a tap on a different row during
						// continuous play with status 0 returns above. Each reached case restarts
						// in single mode.
						AudioPlayer.stop();
						iRuningStatus = 0;
						// 播放音频
						playAudio(item);
					}
				});
		study_read_listen_list.setAdapter(readListenListAdapter);
		
		
		// Clearing pageSelectd lets the next scroll move the pager; outside continuous play the
		// touch also marks that scroll as user-driven.
		study_read_listen_list.setOnTouchListener(new View.OnTouchListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pageSelectd = false;
				if (iRuningStatus == -1 || iRuningStatus == 0) {
					isListViewTouch = true;
				}
				if (!isAniRunning && study_read_listen_button.getAlpha() <= 0.5F) {
					startBtAnimation(true, iTOUCH_ANIMATION_TIME);
				}
				invisiblePlayButton();
				return false;
			}
		});
		study_read_listen_list.setOnScrollListener(new XListView.OnXScrollListener() {
			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// During continuous play audioPlayEnd drives both views, so scroll events are
				// ignored.
				if (iRuningStatus == 1) {
					return;
				}
				// Skips events whose visible rows run past the item count; for example, total 10,
				// first 8 and visible 3 give 2 < 3.
				if (totalItemCount - firstVisibleItem >= visibleItemCount) {
					// After a pager swipe the list follows the pager, not the reverse, and both
					// touch flags are cleared.
					if (isPageTouchd) {
						study_read_listen_list.requestFocus();
						isPageTouchd = false;
						isListViewTouch = false;
						setListItem(choosePointitem);
						return;
					}

					// Otherwise the pager follows the first visible row.
					if (isListViewTouch || !pageSelectd) {
						isListViewTouch = false;
						setViewPageItem(firstVisibleItem);
					}
				}

			}
		});

		// 设置初始值
		setListItem(choosePointitem);
		study_read_listen_pager.setCurrentItem(choosePointitem);
		pageSelectd = true; // the list's first scroll keeps the saved point

		AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

			@Override
			public boolean audioPlayStart(boolean br) {
				return false;
			}

			@Override
			public boolean audioPlayStart(int playItem) {
				return false;
			}

			@Override
			public boolean audioPlayEnd(int playItem) {
				// 播放结束
				if ((choosePointitem + 1) > sentenceXMLs.size()) {

				} else {
					// A listen is recorded for each finished clip while choosePointitem is a valid
					// index, in either mode.
					updateScore(choosePointitem, true, false);
				}

				// 连续播放状态下自动播放下一条并滚动页面
				if (iRuningStatus == 1) {

					// The last point ends continuous play; for example, with 5 points, finishing
					// index 4 gives 5 > 4 and stops.
					if ((choosePointitem + 1) > sentenceXMLs.size() - 1) {
						AudioPlayer.stop();
						iRuningStatus = -1;
						study_read_listen_button
								.setBackgroundResource(R.mipmap.study_read_listen_button_play);
					} else {
						// To advance, clearing pageSelectd makes setPageItem move the list. The
						// pager then jumps to the index when the image URL matches the previous
						// point, or else scrolls one page right. setPageItem has set the flag, so
						// the resulting onPageSelected is absorbed.
						pageSelectd = false;
						choosePointitem++;
						AudioPlayer.play(
								BaseApplication.getInstance()
										.getFileHomePath()
										+ PATH_DIR
										+ sentenceXMLs.get(choosePointitem)
												.getMp3(), ReadListenActivity.this);
						setPageItem(choosePointitem);

						if (sentenceXMLs
								.get(choosePointitem)
								.getImg_url()
								.compareTo(
										sentenceXMLs
												.get(choosePointitem - 1)
												.getImg_url()) == 0) {
							study_read_listen_pager
									.setCurrentItem(choosePointitem);
						} else {
							study_read_listen_pager.arrowScroll(View.FOCUS_RIGHT);
						}
					}

				} else {
					// In single mode a finished clip stops and the play icon comes back.
					AudioPlayer.stop();
					iRuningStatus = -1;
					study_read_listen_button
							.setBackgroundResource(R.mipmap.study_read_listen_button_play);
				}
				return false;
			}

			@Override
			public boolean audioPlayStop(boolean br) {
				return false;
			}

		});

		return true;
	}

	
	
	
	
	
	
	
	/**
	 * 全部播放
	 */
	private void allPlay() {
		// Switches to continuous mode and stops the current clip without starting playback.
		iRuningStatus = 1;
		if (iRuningStatus == 1) {
			// 如果当前状态为暂停、播放时只设状态为停止
			AudioPlayer.stop();
		}
	}

	/**
	 * 读书音频播放
	 * 
	 * @param item
	 * @return 始终返回true
	 */
	public boolean playAudio(int item) {
		// Acts on the player status. 0 or 3 starts choosePointitem's clip; item itself is not
		// read, so callers set choosePointitem first. 1 pauses and 2 resumes, each swapping the
		// button icon. Any other status changes nothing.
		switch (AudioPlayer.getAudioStatus()) {
		case 0:
		case 3:
			// 播放
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_pause);
			// An empty list or an index past the end shows a toast instead of playing.
			if (!CheckUtil.isEmpty(sentenceXMLs)
					&& choosePointitem < sentenceXMLs.size()) {
				AudioPlayer.play(
						BaseApplication.getInstance().getFileHomePath()
								+ PATH_DIR
								+ sentenceXMLs.get(choosePointitem).getMp3(),this);
			} else {
				ToastUtil
				.superToast(this,"该文件获取失败");
			}
			break;
		case 1:
			// 暂停
			AudioPlayer.pause();
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_play);
			break;
		case 2:
			// 播放
			AudioPlayer.resume();
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_pause);
			break;
		}
		return true;
	}

	/**
	 * 选择播放单个点 先初始画面轻快的切换
	 */
	public void setPageItem(int item) {
		// Applies the one-shot pageSelectd rule. A true flag marks this page change as caused by
		// code and is only cleared. Otherwise the point is adopted and the list is scrolled to it.
		if (pageSelectd) {
			pageSelectd = false;
		} else {
			pageSelectd = true;
			choosePointitem = item;
			setListItem(choosePointitem);
		}

	}

	/**
	 * ListView 条目选择
	 * 
	 * @param item
	 */
	private void setListItem(int item) {
		// For item 0 with the list scrolled past it, the list goes to the very top. Otherwise item
		// is placed at the current first row's top offset; for example, item 5 with the first row
		// at -30 px gives setSelectionFromTop(5, -30).
		int firstItemSel = study_read_listen_list.getFirstVisiblePosition();
		readListenListAdapter.resetData();
		int i = 0;
		if (firstItemSel > item && item <= 0) {
			study_read_listen_list.setSelection(item);
			study_read_listen_list.setSelectionFromTop(0, 0);
		} else {
			View v = study_read_listen_list.getChildAt(0);
			i = (v == null) ? 0 : v.getTop();
			study_read_listen_list.setSelection(item);
			study_read_listen_list.setSelectionFromTop(item, i);
		}
	}

	/**
	 * pageView 条目选择
	 * 
	 * @param item
	 */
	public void setViewPageItem(int item) {
		// Follows the same one-shot rule as setPageItem. An acting call that targets the current
		// point only sets the flag and returns.
		if (pageSelectd) {
			pageSelectd = false;
		} else {
			pageSelectd = true;

			if (item == choosePointitem) {
				return;
			}

			// A jump of two or more points goes straight to item. A move to the next or previous
			// point sets the pager to item when both points share an image URL, and
			// otherwise scrolls one page.
			if (Math.abs(item - choosePointitem) >= 2) {
				study_read_listen_pager.setCurrentItem(item, true);
				choosePointitem = item;

				readListenListAdapter.resetData();
			} else if (item > choosePointitem) {
				if (sentenceXMLs
						.get(choosePointitem)
						.getImg_url()
						.compareTo(sentenceXMLs.get(item).getImg_url()) == 0) {
					study_read_listen_pager.setCurrentItem(item);
				} else {
					study_read_listen_pager.arrowScroll(View.FOCUS_RIGHT);
				}

				choosePointitem = item;

				readListenListAdapter.resetData();
			} else if (item < choosePointitem) {
				if (sentenceXMLs
						.get(choosePointitem)
						.getImg_url()
						.compareTo(sentenceXMLs.get(item).getImg_url()) == 0) {
					study_read_listen_pager.setCurrentItem(item);
				} else {
					study_read_listen_pager.arrowScroll(View.FOCUS_LEFT);
				}

				choosePointitem = item;

				readListenListAdapter.resetData();
			}
		}
	}

	@Override
	protected void initHeader() {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setImgAlpha(float f) {
		study_read_listen_button.setAlpha(f);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果当前状态为暂停、播放时只设状态为停止
		AudioPlayer.stop();
		// Each return to the screen stops playback, resets to idle with the play icon, shows the
		// button at full alpha and restarts the idle clock.
		iRuningStatus = -1;
		study_read_listen_button
				.setBackgroundResource(R.mipmap.study_read_listen_button_play);
		invisiblePlayButton();

		if (!CheckUtil.isEmpty(study_read_listen_button)) {
			if (!CheckUtil.isEmpty(study_read_listen_button)) {
				setImgAlpha(1.0f);
			}
		}

		// Posting to the list's queue requests focus after its pending layout.
		study_read_listen_list.post(new Runnable() {
			@Override
			public void run() {
				study_read_listen_list.requestFocus(0);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.stop();
		iRuningStatus = -1;

		// Recomputes progress from the stored rows; a row counts when record > 0 and score >= 0.
		newCourseModels = NewCourseModel.getCouseList(netUnitModel
				.getUnitXMLs().get(chooseItem).id);
		if (!CheckUtil.isEmpty(newCourseModels)) {
			readBook.readnum = newCourseModels.size();

			int sumScore = 0;
			int count = 0;
			for (int i = 0; i < newCourseModels.size(); i++) {
				if (newCourseModels.get(i).record > 0
						&& newCourseModels.get(i).score >= 0) {
					sumScore += newCourseModels.get(i).score;
					count++;
				}
			}
			// The average is written only when every point counts. For example, unitnum 4 with
			// four counted scores summing 341 gives 85 by integer division. With only 3 counted,
			// aveScore keeps its old value.
			if (readBook.unitnum == count && readBook.unitnum > 0) {
				readBook.aveScore = sumScore / readBook.unitnum;
			}

			readBook.studentId = Token.getInstance().userMsgModel.id;

			ReadBook.saveOrUpdate(readBook);
		}
		// 更新
		updateReadScoreList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves the current point under this unit's id; updateCourseScore reads it back next time.
		PreferencesUtil.putPreferences("choosePointitem" + netUnitModel.getUnitXMLs().get(chooseItem).getId(), choosePointitem);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the idle-check task; the pager adapter's bitmaps are released and the
		// data lists dropped.
		if (!CheckUtil.isEmpty(timer)) {
			timer.cancel();
		}

		if (!CheckUtil.isEmpty(readListenAdapter)) {
			readListenAdapter.onDestoryBitMap();
			readListenAdapter = null;
		}
		clearMap();

		netUnitModel = null;
		sentenceXMLs = null;
		newCourseModels = null;

		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode 1105, not requestCode. A true INTENT_RESULT_BACK re-links stored
		// scores to the sentences, and data must be non-null here.
		switch (resultCode) {
		// 跟读处理判断
		case 1105:
			boolean back = data.getBooleanExtra(
					"INTENT_RESULT_BACK", false);
			if (back) {
				updateCourseScore();
			}
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.study_read_listen_back) {
			// Back sets RESULT_OK with a true flag before finishing.
			onResult(true);
			finish();

		} else if (i == R.id.study_read_lookandsay) {
			Intent intent = new Intent(this,LookAndSayActivity.class);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
			intent.putExtra(Config.LOOKANDSAY_FROM,"1");
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,netUnitModel.name);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,readBook.getId());
			// Look-and-say always receives the unit's first UnitXML, whatever chooseItem is.
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT,(Serializable) netUnitModel.getUnitXMLs().get(0));
			startActivityForResult(intent, 1105);
		} else if (i == R.id.study_read_listen_button) {
			// When the button is nearly hidden (alpha <= 0.1), the first tap only reveals it.
			if (study_read_listen_button.getAlpha() <= 0.1F) {
				startBtAnimation(true, iTOUCH_ANIMATION_TIME);
			} else {
				// Entering continuous play stops any clip first. Once already continuous, later
				// taps reach playAudio directly and so pause or resume by status.
				if (iRuningStatus != 1) {
					// 如果当前状态不是播放状态更新播放状态
					AudioPlayer.stop();
					iRuningStatus = 1;
				}
				playAudio(choosePointitem);
			}

		}
	}

	private void onResult(boolean br) {
		Intent result = new Intent();
		// The caller reads this flag from ACTIVITY_INTENT_READLISTEN151.
		result.putExtra("ACTIVITY_INTENT_READLISTEN151", br);
		setResult(Activity.RESULT_OK, result);
	}

	/**
	 * 按分数更新数据库
	 * 
	 * @param item
	 * @param isL
	 * @param isR
	 */
	public void updateScore(int item, boolean isL, boolean isR) {

		// A createTime of 1000 or less is taken as unset and stamped with the app's system time;
		// later listens keep the first time.
		if (sentenceXMLs.get(item).newCourseModel.createTime <= 1000) {
			sentenceXMLs.get(item).newCourseModel.createTime = BaseApplication
					.getInstance().getSystemTime();
		}

		// 1 朗读成功，0失败
		sentenceXMLs.get(item).newCourseModel.isread = 1;
		// The row is refilled on every call, so the saved row always carries this sentence's ids
		// and the current student.
		sentenceXMLs.get(item).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
		sentenceXMLs.get(item).newCourseModel.unitId = sentenceXMLs.get(item).unitId;
		sentenceXMLs.get(item).newCourseModel.courseId = sentenceXMLs.get(item).courseId;
		sentenceXMLs.get(item).newCourseModel.curriculumId = sentenceXMLs.get(item).id;
		sentenceXMLs.get(item).newCourseModel.id = sentenceXMLs.get(item).id;
		sentenceXMLs.get(item).newCourseModel.bookId = Integer.parseInt(bookid);

		// Each call adds one listen and sets needUpdate to 1; isL and isR are not read.
		sentenceXMLs.get(item).newCourseModel.listen++;

		sentenceXMLs.get(item).newCourseModel.needUpdate = 1;
		NewCourseModel.saveOrUpdate(sentenceXMLs.get(item).newCourseModel);
	}

	/********************** 动画处理 ***************************/
	private void invisiblePlayButton() {
		// Only restarts the idle clock; the timer task fades the button once more than 2000 ms
		// pass without another call.
		back_time = System.currentTimeMillis();
	}

	private Timer timer = null;
	private long back_time = 0;
	/**
	 * Runs every 500 ms on the timer thread and posts the check to the main thread, where views
	 * may be touched. handler is declared below but read only when run executes, after
	 * construction.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void run() {
					// Fades only from full alpha after more than 2000 ms idle; if an animation is
					// running, the clock restarts instead. For example, with a last touch at 0 ms,
					// the first check past 2000 ms starts a 2000 ms fade.
					if ((System.currentTimeMillis() - back_time) > iDEFAULT_ANIMATION_TIME
							&& study_read_listen_button.getAlpha() >= 1) {
						if (isAniRunning) {
							invisiblePlayButton();
							return;
						}
						startBtAnimation(false, iDEFAULT_ANIMATION_TIME);
					}
				}
			});
		}
	};

	/**
	 * 初始化定时器
	 */
	private void initTimer() {
		// A TimerTask can be scheduled only once, so this must run once per activity; the first
		// check comes 500 ms after start.
		timer = new Timer();
		doTimerTask();
	}

	/**
	 * 启动定时器
	 */
	private void doTimerTask() {
		if (!CheckUtil.isEmpty(timer)) {
			timer.schedule(timerTask, RECORDER_TIMER, RECORDER_TIMER);
		}
	}

	/*
	 * 开始动画效果 show true显示动画，false隐藏动画
	 */
	protected final Handler handler = new Handler();
	private AlphaAnimation animation = null;
	private boolean isAniRunning = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startBtAnimation(boolean show, int time) {
		// A time of 0 or less falls back to 2000 ms, and any running animation is cancelled first.
		if (time <= 0) {
			time = iDEFAULT_ANIMATION_TIME;
		}

		if (CheckUtil.isEmpty(study_read_listen_button)) {
			return;
		}

		if (!CheckUtil.isEmpty(animation)) {
			animation.cancel();
		}
		if (show) {
			// An opaque button needs no fade-in; only the idle clock restarts.
			if (study_read_listen_button.getAlpha() >= 1) {
				setImgAlpha(1.0f);
				back_time = System.currentTimeMillis();
				return;
			}
			// A fade-in that interrupts another animation starts from the current alpha, or else
			// from 0.1. AlphaAnimation does not change the view's alpha property, so the listeners
			// set it at the end.
			animation = new AlphaAnimation(
					isAniRunning ? study_read_listen_button.getAlpha() : 0.1f,
					1.0f);
			isAniRunning = true;
			animation.setDuration(time);// 动画播放时间
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAniRunning = true;
					invisiblePlayButton();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImgAlpha(1.0f);
					isAniRunning = false;
					invisiblePlayButton();
				}
			});
			study_read_listen_button.startAnimation(animation);
		} else {
			// A button already at or below 0.1 is set to 0 without animating. A fade-out ends at
			// alpha 0, which the touch handlers read as hidden.
			if (study_read_listen_button.getAlpha() <= 0.1F) {
				setImgAlpha(0.0f);
				return;
			}

			isAniRunning = true;
			animation = new AlphaAnimation(1.0f, 0.1f);
			animation.setDuration(time);// 动画播放时间
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAniRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImgAlpha(0.0f);
					isAniRunning = false;
				}
			});
			study_read_listen_button.startAnimation(animation);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		invisiblePlayButton();
		startBtAnimation(true, iTOUCH_ANIMATION_TIME);
		return false;
	}

	@Override
	public void setBitMap(String keyUrl) {
		// Passes fixed size arguments 960 and 1060 for every key.
		setBitMap(keyUrl, 960, 1060);
	}

	@Override
	public boolean shareMide() {
		// Returns false whether or not shareInfo is set.
		if (!CheckUtil.isEmpty(shareInfo)) {
		}
		return false;
	}

}
