/*
 * Drives a page-by-page picture-book reader in which each ViewPager page is one sentence with its
 * own audio clip. onCreate loads the unit's sentence list and any saved course records, restores
 * the saved page, and either asks whether to resume or starts playing. In auto mode, the audio end
 * callback marks the sentence as listened and advances the pager; reaching the last page, or
 * swiping past it, opens the end screen. Lifecycle callbacks persist the page, the auto switch and
 * a read percentage, and the end screen's reply can restart or close the reader.
 */
package com.nordaza.code.activity.newread;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.newread.widget.ReadBookImgAdapter;
import com.nordaza.code.activity.newread.widget.BaseNewReadViewPager;
import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.model.BookReadPercent;
import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.model.model.UserReadBookMsg;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ReadBookActivity extends BaseBitmapActivity implements View.OnClickListener, View.OnTouchListener { 

	private LinearLayout readbook_titlebar_layout = null;
	private TextView readbook_titlebar_text_title = null;
	private SwitchButton readbook_titlebar_switch_auto = null;

	private BaseNewReadViewPager imgViewPage = null;
	private ReadBookImgAdapter imgAdapter = null;

	public NewReadBook readBook = null;
	/**
	 * Replaced by the intent extra in getBookData, so this initial instance only matters if that
	 * extra is absent.
	 */
	public NetUnitModel netUnitModel = new NetUnitModel();

	public List<SentenceXML> sentenceXMLs = new ArrayList<>();
	/**
	 * Saved listen records of the current unit, matched to sentences in updateCourseScore and
	 * re-read in onPause.
	 */
	public List<com.nordaza.code.model.BookDB.NewCourseModel> newCourseModels = null;

	/**
	 * chooseItem indexes the unit's XML list and is not changed in this class; choosePointitem is
	 * the current sentence index that every playback and progress call works from.
	 */
	public int chooseItem = 0, choosePointitem = 0;

	/**
	 * 1 means auto-advance after each clip, 0 means manual paging, and -1 is the start or stopped
	 * state; onPageSelected treats -1 like 0.
	 */
	public int iRuningStatus = -1;

	private LinearLayout readbook_tip_layout = null;
	public BookReadPercent bookReadPercent = new BookReadPercent();
	private boolean isScrolling = false;
	/**
	 * Previous positionOffsetPixels from onPageScrolled, compared with the next one to find the
	 * swipe direction.
	 */
	private int lastValue = -1;
	/**
	 * Set by jumpReadEnd and cleared in onResume, so the end screen is opened at most once per
	 * visit.
	 */
	private boolean bPointReadSentenceActivity = false;

	/**
	 * Swipe direction: 0 when the offset shrank, 1 when it grew, and -1 once scrollTurn has used
	 * it.
	 */
	private int bScrollLeft = 0;

	public static final int RECORDER_TIMER = 500;

	private long back_time = 0;

	public static final int iTOUCH_ANIMATION_TIME = 200;

	/**
	 * True while the current touch still counts as a tap: set on down and cleared on a move of
	 * iMOVE_TOUCH_SIZE pixels or more.
	 */
	private boolean iTouchView = false;

	private Point downpointpt = new Point();
	private int iMOVE_TOUCH_SIZE = 10;

	/**
	 * Set right after the adapter is rebuilt for a new orientation, so the onPageSelected call
	 * caused by restoring the page is ignored once.
	 */
	private boolean bScreenChange = false;

	private String picktype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // Keeps the display awake while the reader listens, since pages may turn with no touch
        // input.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     

		setContentViewRelay(R.layout.study_newreadbook);
		checkOrigScreen();
		// Must run before initAdapter, because the adapter, the auto switch key and the first
		// playback all read readBook, sentenceXMLs and choosePointitem.
		getBookData();
		readbook_titlebar_layout = (LinearLayout) findViewById(R.id.readbook_titlebar_layout);
		readbook_titlebar_text_title = (TextView) findViewById(R.id.readbook_titlebar_text_title);
		readbook_titlebar_switch_auto = (SwitchButton) findViewById(R.id.readbook_titlebar_switch_auto);
		findViewById(R.id.readbook_titlebar_left_button).setOnClickListener(this);
		readbook_titlebar_switch_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning auto on starts the current clip unless the player already reports status
				// 1; turning it off only changes the mode, so the current clip finishes.
				if(isChecked){
					iRuningStatus = 1;
					if (AudioPlayer.getAudioStatus() != 1) {
						playAudio(choosePointitem);
					}
					
				} else {
					iRuningStatus = 0;
				}
			}
		});
		
		imgViewPage = (BaseNewReadViewPager) findViewById(R.id.readbook_imgviewpage);
		
		//初始化viewpager
		initAdapter();
		initTimer();
		
		showJumpDialog();
		bookReadPercent.setMemberId(Token.getInstance().userMsgModel.getId());
		bookReadPercent.setBookId(netUnitModel.getBookId());
		bookReadPercent.setOpenTime(""+BaseApplication.getInstance().getSystemTime());
	}

	public boolean isScrolling() {
		return isScrolling;
	}

	public void setScrolling(boolean scrolling) {
		this.isScrolling = scrolling;
	}

	/**
	 * Runs on every onPageScrolled call while a drag or settle is in progress, records the swipe
	 * direction, and detects an overscroll on the last page. The end screen opens only when the
	 * offset did not change between two callbacks, both offsets are zero, audio is not at status
	 * 1, and the end screen has not been opened yet. In portrait the pager must be on the last
	 * sentence; in landscape it may be on either of the last two, because one page covers two
	 * items.
	 */
	private synchronized void switchScreenToSentence(int arg0, float arg1, int arg2)
	{
		if(isScrolling)
		{
			if(lastValue > arg2)
			{
				bScrollLeft = 0;
			}
			else if(lastValue < arg2)
			{
				bScrollLeft = 1;
			}

			else if(lastValue == arg2)
			{
				if ((!CheckUtil.isEmpty(sentenceXMLs)) && (
						(
								(!getScreenIsPorirait())
										&& (((((imgViewPage.getCurrentItem())>=(choosePointitem - 1)) && (choosePointitem>=(sentenceXMLs.size() - 2)))
										&& ((imgViewPage.getCurrentItem())>=(sentenceXMLs.size() - 2)))
										&& ((!bPointReadSentenceActivity) && (0.0f == arg1)
										&& (arg0>=(choosePointitem - 1))) && (arg2 == 0) && (getPlayStatus() != 1)))
										||
										((imgViewPage.getCurrentItem() == choosePointitem) && (choosePointitem>=(sentenceXMLs.size() - 1))
												&& ((imgViewPage.getCurrentItem())>=(sentenceXMLs.size() - 1)))
												&& ((!bPointReadSentenceActivity) && (0.0f == arg1)
												&& (arg0 == choosePointitem) && (arg2 == 0) && (getPlayStatus() != 1))))
				{
					bScrollLeft = -1;
					jumpReadEnd();
				}
			}
		}
		lastValue = arg2;
	}

	/**
	 * Flags the book as read to the end and saves it before opening the end screen with request
	 * code 160, which onActivityResult handles.
	 */
	private void jumpReadEnd()
	{
		bPointReadSentenceActivity = true;
		readBook.isMoveToEndPage = 1;
		NewReadBook.saveOrUpdateMsg(readBook,0);
		Intent intent = new Intent(ReadBookActivity.this,ReadEndActivity.class);
		intent.putExtra("READ_END_PARTITON", readBook);
		intent.putExtra("READ_END_PARTITON_ISREAD", true);
		startActivityForResult(intent,160);
	}

	/**
	 * Shown only when a saved page of 1 or more was restored; at page 0, initAdapter starts
	 * playback itself. clickOk jumps back to item 0 and clickCancel resumes the saved item, and
	 * both play the clip, setting iRuningStatus from the auto switch.
	 */
	private void showJumpDialog()
	{
		// Captured before the dialog opens, so "continue" plays the page that was restored even if
		// choosePointitem changes while the dialog is visible.
		final int ichoosepage = choosePointitem;
		if (ichoosepage>=1)
		{
			UIDialogUtil.getInstance().closeProgressBar(true);
		    UIDialogUtil.getInstance().startDefaultDialog(this, " ", "已经阅读到第" + (ichoosepage+1) + "页，是否继续？", null, "重新开始", "继续上次阅读", new UIDialogUtil.DialogListener() {
				@Override
				public void clickOk(String id) {
					choosePointitem = 0;
					imgViewPage.setCurrentItem(choosePointitem, true);
					if (readbook_titlebar_switch_auto.isChecked()) {
						iRuningStatus = 1;
						playAudio(choosePointitem);
					}else {
						iRuningStatus = 0;
						playAudio(choosePointitem);
					}
				}
				@Override
				public void clickCancel() {
					setCuttentItemS(choosePointitem, true);
					if (readbook_titlebar_switch_auto.isChecked()) {
						iRuningStatus = 1;
						playAudio(ichoosepage);
					} else {
						iRuningStatus = 0;
						playAudio(ichoosepage);
					}
				}
			});
		}
	}

	private void getBookData() {
		readBook = (NewReadBook) getIntent().getSerializableExtra("SHOPPING_CART_LIST");
		netUnitModel = (NetUnitModel) getIntent().getSerializableExtra("ACTIVITY_INTENT_READLISTEN_BOOK");
		// The saved page is keyed by the preference prefix plus book id plus user id, matching
		// what onStop writes.
		choosePointitem = PreferencesUtil.getPreferences("choosePointitembook"
				+ readBook.getBookId()+Token.getInstance().userMsgModel.getId(),choosePointitem);
		if (!CheckUtil.isEmpty(netUnitModel)){
			// picType "0" uses the plain unit folder; any other value is prefixed to the folder
			// name. playAudio later resolves MP3 paths against this same PATH_DIR.
			if (readBook.picType.compareTo("0") == 0){
				PATH_DIR = "curriculum_5_book_"+ netUnitModel.getBookId() +"_unit_"+ netUnitModel.getId() + "/";
			}else{
				PATH_DIR = readBook.picType + "1"+"curriculum_5_book_"+ netUnitModel.getBookId() +"_unit_"+ netUnitModel.getId() + "/";
			}
			sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR+netUnitModel.getUnitXMLs().get(chooseItem).getUrl());
			updateCourseScore();
		}
		readBook.setCourseId(netUnitModel.getUnitXMLs().get(chooseItem).id);
	}

	/**
	 * In landscape, when the selected item is odd and a swipe direction is known, steps one item
	 * that way and re-centres the pager. For example, with item 3, bScrollLeft 1 and 10 sentences,
	 * it moves to 4 and shows pager index 4. It returns true so onPageSelected skips playing the
	 * page that was passed over.
	 */
	private boolean scrollTurn()
	{
		boolean bScroll = false;
		if ((!getScreenIsPorirait()))
		{
			if ((choosePointitem % 2) ==1)
			{
				if (!CheckUtil.isEmpty(sentenceXMLs) &&
						(((choosePointitem+1 < sentenceXMLs.size()) && (bScrollLeft == 1))
								||((choosePointitem-1 >= 0) && (bScrollLeft == 0))))
				{
					if (bScrollLeft == 0)
					{
						if (choosePointitem-1 >= 0)
						{
							choosePointitem -= 1;
						}
						else
						{
							choosePointitem = 0;
						}
					}
					else if (bScrollLeft == 1)
					{
						choosePointitem += 1;
					}
					setCuttentItemS(choosePointitem, true);
					bScrollLeft = -1;
					bScroll = true;
				}
			}
		}
		return bScroll;
	}

	private void initAdapter()
	{
		readbook_titlebar_text_title.setText("");
		imgAdapter = new ReadBookImgAdapter(this);
		imgAdapter.resetData(getScreenIsPorirait());
		imgViewPage.setAdapter(imgAdapter);
		readbook_titlebar_layout.setOnTouchListener(this);
		imgViewPage.setOnTouchListener(this);
		imgViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Swallows the selection event fired by setCuttentItemS inside initAdapterScreen,
				// so a rotation does not restart the clip.
				if (choosePointitem == arg0 && bScreenChange) {
					bScreenChange = false;
					return;
				}
				bScreenChange = false;
				choosePointitem = arg0;
				imgAdapter.showTage = choosePointitem;
				if (iRuningStatus == 1) {
					if (scrollTurn()) {
						return;
					}
					playAudio(arg0);
				} else if(iRuningStatus == 0 || -1 == iRuningStatus){
					AudioPlayer.stop();
					iRuningStatus = 0;
					if (scrollTurn()) {
						return;
					}
					playAudio(arg0);
				}
				updateScoreProgress(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				switchScreenToSentence(arg0,arg1,arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// SCROLL_STATE_SETTLING is greater than SCROLL_STATE_DRAGGING, so isScrolling
				// stays true while the pager is dragged or settling and becomes false only at
				// idle.
				if(arg0 >= ViewPager.SCROLL_STATE_DRAGGING){
		            isScrolling=true;
		        }else{
		            isScrolling=false;
		        }
			}
		});
		// Auto mode defaults to on the first time a book is opened by a user.
		readbook_titlebar_switch_auto.setChecked(PreferencesUtil.getPreferences("choosePointitembookauto"
				+ readBook.getBookId()+Token.getInstance().userMsgModel.getId(),true));
		// The one-time tip overlay appears only on a fresh start with auto on; playback then waits
		// until the tip is tapped, which also stores 1 so the tip never shows again.
		if ((0 == PreferencesUtil.getPreferences("readbooktiplayoutFirstShow",0).intValue())
				&& (0 == choosePointitem) && readbook_titlebar_switch_auto.isChecked())
		{
			readbook_tip_layout = (LinearLayout) findViewById(R.id.readbook_tip_layout);
			readbook_tip_layout.setVisibility(View.VISIBLE);
			readbook_tip_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					readbook_tip_layout.setVisibility(View.GONE);
					PreferencesUtil.putPreferences("readbooktiplayoutFirstShow",1);
					iRuningStatus = 1;
					playAudio(choosePointitem);
				}
			});
		}
		else if (0 == choosePointitem)
		{
			if (readbook_titlebar_switch_auto.isChecked()) {
				iRuningStatus = 1;
				playAudio(choosePointitem);
			}else {
				iRuningStatus = 0;
				playAudio(choosePointitem);
			}
			updateScoreProgress(choosePointitem);
		}
		AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

			@Override
			public boolean audioPlayStop(boolean isException) {
				return false;
			}

			@Override
			public boolean audioPlayStart(boolean isException) {
				return false;
			}

			@Override
			public boolean audioPlayEnd(int merror) {
				//滚动到下一页同时进行播放
				if (choosePointitem + 1 <= sentenceXMLs.size()) {
					updateScore(choosePointitem,true,false);
				}
				// Auto mode advances: portrait moves one pager page to the right, while landscape
				// goes through setCuttentItemS because two items share a page. After the last
				// sentence it stops and opens the end screen; in manual mode it just stops.
				if (iRuningStatus == 1) {
					if ((choosePointitem + 1 <= sentenceXMLs.size() - 1)) {
						choosePointitem++;
						bScreenChange = false;
						if (getScreenIsPorirait()) {
							imgViewPage.arrowScroll(View.FOCUS_RIGHT);
						} else {
							setCuttentItemS(choosePointitem, true);
						}
						playAudio(choosePointitem);
						updateScoreProgress(choosePointitem);
					}
					else
					{
						AudioPlayer.stop();
						iRuningStatus = -1;
						jumpReadEnd();
					}
				}else {
					AudioPlayer.stop();
					iRuningStatus = -1;
				}
				return false;
			}

			@Override
			public boolean audioPlayStart(int merror) {
				return false;
			}
		});
	}

	@Override
	public void setBitMap(String uri){
		// Fixed decode size for the page images, passed to the base class loader.
		setBitMap(uri,960,1704);
	}
	
	@Override
	protected void initHeader() {
		
	}

	/**
	 * 获取听读查看个数
	 */
	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.stop();


		// Reloads the records from storage, because updateScore and updateScoreProgress save them
		// as the user reads.
		newCourseModels = NewCourseModel.getCouseList(netUnitModel.getUnitXMLs().get(chooseItem).id);
		if (!CheckUtil.isEmpty(newCourseModels)) {
			readBook.readnum = newCourseModels.size();
			Log.w("url==readBook.readnum="+readBook.readnum);
			readBook.readbookpercent = 0;
			int score = 0;
			int count = 0;
			for (int i = 0; i < newCourseModels.size(); i++) {
				// Only records with a recording and a non-negative score add to the score sum and
				// the count.
				if(newCourseModels.get(i).record > 0 && newCourseModels.get(i).score >= 0){
					score += newCourseModels.get(i).score;
					count ++;
				}
				NewCourseModel.saveOrUpdate(newCourseModels.get(i));
			}
			Log.w("url==readBook.readbookpercent="+readBook.readbookpercent);

			// Percent comes from the current position, not from the number of sentences listened
			// to. For example, item 4 of 10 sentences gives 5 / 10 * 100 = 50; reaching the end or
			// going above 100 is clamped to 100.
			readBook.readbookpercent = choosePointitem + 1;

			if (readBook.readbookpercent>=1 && readBook.unitnum>=1)
			{
				readBook.readbookpercent = readBook.readbookpercent/readBook.unitnum*100.0f;
			}
			if (readBook.readbookpercent>100.0f || readBook.isMoveToEndPage!=0)
			{
				readBook.readbookpercent = 100.0f;
			}

			Log.w("url==readBook.readbookpercent="+readBook.readbookpercent);

			// An average score is written only when every sentence has a counted score.
			if(readBook.unitnum == count && readBook.unitnum > 0){
				readBook.aveScore = score / readBook.unitnum;
			}
			readBook.studentId = Token.getInstance().userMsgModel.id;
			bookReadPercent.setPercent(""+readBook.readbookpercent);
		}
		NewReadBook.saveOrUpdateMsg(readBook,0);
		Log.w("url==readBook"+readBook);
		setProgress(readBook);
		updateReadScoreList();
	}

	/**
	 * Updates the stored per-book progress row, or creates one with avescore "-1" and type "1" if
	 * none exists for this book.
	 */
	private void setProgress(NewReadBook bookdb) {
		UserReadBookMsg msg = UserReadBookMsg.getUserMsg(bookdb.getBookId());
		if (!CheckUtil.isEmpty(msg)){
			msg.setProgress(bookdb.getReadbookpercent());
		}else{
			msg = new UserReadBookMsg();
			msg.setBookid(bookdb.getBookId());
			msg.setUserid(Token.getInstance().userMsgModel.getId());
			msg.setProgress(bookdb.getReadbookpercent());
			msg.setAvescore("-1");
			msg.setType("1");
		}
		UserReadBookMsg.saveOrUpdate(msg);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Both the page and the auto switch are saved under book id plus user id, and getBookData
		// and initAdapter read them back.
		PreferencesUtil.putPreferences("choosePointitembook"
				+ readBook.getBookId()+Token.getInstance().userMsgModel.getId(), choosePointitem);
		PreferencesUtil.putPreferences("choosePointitembookauto"
				+ readBook.getBookId()+Token.getInstance().userMsgModel.getId(), readbook_titlebar_switch_auto.isChecked());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the end-reached flag when the reader comes back into view, so the end only counts
		// again after reaching it anew.
		readBook.isMoveToEndPage = 0;
		NewReadBook.saveOrUpdateMsg(readBook,0);
		invisiblePlayButton();
		bPointReadSentenceActivity = false;
		// startBtAnimation ignores its arguments and flips the title bar's visibility on each
		// call.
		startBtAnimation(true, iTOUCH_ANIMATION_TIME);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.readbook_titlebar_left_button:
			setResultReadItem(-1);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the first back key event is handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the -1 result and finishes, but the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResultReadItem(-1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新听读考分数
	 */
	private void updateCourseScore() {
		//更新听读考分数
		newCourseModels = NewCourseModel.getCouseList(netUnitModel.getUnitXMLs().get(chooseItem).id);
		// This read uses the unit id rather than the book id in the key, so it can replace the
		// page that getBookData just restored.
		choosePointitem = PreferencesUtil.getPreferences("choosePointitembook"
				+ netUnitModel.getUnitXMLs().get(chooseItem).getId()+Token.getInstance().userMsgModel.getId(), choosePointitem);
		if (!CheckUtil.isEmpty(sentenceXMLs)) {
			// unitnum is the sentence count, which onPause uses as the divisor for the read
			// percent.
			readBook.unitnum = sentenceXMLs.size();
		}

		if (!CheckUtil.isEmpty(newCourseModels)) {
			readBook.readnum = newCourseModels.size();
		}

		if (!CheckUtil.isEmpty(newCourseModels) && !CheckUtil.isEmpty(sentenceXMLs)) {
			for (int i = 0; i < newCourseModels.size(); i++) {
				for (int j = 0; j < sentenceXMLs.size(); j++) {
					// Links each saved record to the first sentence whose id equals its curriculum
					// id; records with no match stay unlinked.
					if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs.get(j).getId()) {
						sentenceXMLs.get(j).newCourseModel = newCourseModels.get(i);
						sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs.get(j).getId();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Resets progress to 0 on every record of the unit; it is called when the end screen asks to
	 * read again.
	 */
	private void updateCourseProgress() {
		if (!CheckUtil.isEmpty(newCourseModels) && !CheckUtil.isEmpty(sentenceXMLs)) {
			for (NewCourseModel ncm : newCourseModels) {
				ncm.setProgress(0);
				NewCourseModel.save(ncm);
			}
		}
	}

	/**
	 * 更新当前昭片的听读分数
	 */
	public void updateScore(int item,boolean isL,boolean isRecord) {
		// Assumes item is in range and the sentence has a newCourseModel. A createTime of 1000 or
		// less is treated as unset and stamped with the current time. Integer.parseInt throws
		// NumberFormatException if the book id is not numeric.
		if(sentenceXMLs.get(item).newCourseModel.createTime <= 1000) {
			sentenceXMLs.get(item).newCourseModel.createTime = BaseApplication.getInstance().getSystemTime();
		}
		sentenceXMLs.get(item).newCourseModel.isread = 1;
		sentenceXMLs.get(item).newCourseModel.bookId = (Integer.parseInt(readBook.getBookId()));
		sentenceXMLs.get(item).newCourseModel.studentId= Token.getInstance().userMsgModel.id;
		sentenceXMLs.get(item).newCourseModel.unitId = (sentenceXMLs.get(item).unitId);
		sentenceXMLs.get(item).newCourseModel.courseId = (sentenceXMLs.get(item).courseId);
		sentenceXMLs.get(item).newCourseModel.curriculumId = (sentenceXMLs.get(item).id);
		sentenceXMLs.get(item).newCourseModel.id = sentenceXMLs.get(item).id;
		// Only this method counts a listen; updateScoreProgress writes the same fields without
		// incrementing listen.
		sentenceXMLs.get(item).newCourseModel.listen ++;
		if(readBook.picType.compareTo("0")==0){
			sentenceXMLs.get(item).newCourseModel.setNeedUpdate(1);
		}
		sentenceXMLs.get(item).newCourseModel.setProgress(1);
		NewCourseModel.saveOrUpdate(sentenceXMLs.get(item).newCourseModel);
	}

	/**
	 * Called when a page is shown rather than finished, so it marks the sentence as read and in
	 * progress without counting a listen.
	 */
	public void updateScoreProgress(int item) {
		if(sentenceXMLs.get(item).newCourseModel.createTime <= 1000) {
			sentenceXMLs.get(item).newCourseModel.createTime = BaseApplication.getInstance().getSystemTime();
		}
		sentenceXMLs.get(item).newCourseModel.isread = 1;
		sentenceXMLs.get(item).newCourseModel.bookId = (Integer.parseInt(readBook.getBookId()));
		sentenceXMLs.get(item).newCourseModel.studentId= Token.getInstance().userMsgModel.id;
		sentenceXMLs.get(item).newCourseModel.unitId = (sentenceXMLs.get(item).unitId);
		sentenceXMLs.get(item).newCourseModel.courseId = (sentenceXMLs.get(item).courseId);
		sentenceXMLs.get(item).newCourseModel.curriculumId = (sentenceXMLs.get(item).id);
		sentenceXMLs.get(item).newCourseModel.id = sentenceXMLs.get(item).id;
		if(readBook.picType.compareTo("0")==0){
			sentenceXMLs.get(item).newCourseModel.setNeedUpdate(1);
		}
		sentenceXMLs.get(item).newCourseModel.setProgress(1);
		NewCourseModel.saveOrUpdate(sentenceXMLs.get(item).newCourseModel);
	}

	/**
	 * 音频开始播放
	 */
	public boolean playAudio(int item) {
		// Player status 2 resumes the current clip instead of restarting it. Any other status
		// stops the player and starts the clip for item, or shows a toast if the list is empty or
		// item is out of range. The method returns true in every case.
		switch (AudioPlayer.getAudioStatus()) {
		case 2:
			AudioPlayer.resume();
			break;

		default:
			AudioPlayer.stop();
			if (!CheckUtil.isEmpty(sentenceXMLs) && item < sentenceXMLs.size()) {
				AudioPlayer.play(BaseApplication.getInstance().getFileHomePath()+PATH_DIR+sentenceXMLs.get(item).getMp3(),this);
			}else{
				ToastUtil.superToast(this,"该文件获取失败");
			}
			break;
		}
		return true;
	}


	private void invisiblePlayButton() {
		back_time = System.currentTimeMillis();
	}

	private void initTimer() {
		doTimerTask();
	}

	private void doTimerTask()
	{
	}

	//切换标题栏的显示与隐藏
	private void startBtAnimation(boolean bvisible, int itime)
	{
		// Flips the title bar between visible and gone on each call.
		if (!CheckUtil.isEmpty(readbook_titlebar_layout))
		{
			if (readbook_titlebar_layout.getVisibility() == View.VISIBLE)
			{
				readbook_titlebar_layout.setVisibility(View.GONE);
			}
			else
			{
				readbook_titlebar_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Treats a touch as a tap when it ends without moving 10 pixels or more from the down
		// point; a tap toggles the title bar. Returning false lets the pager still handle the
		// swipe.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_CANCEL:
			iTouchView = false;
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			iTouchView = true;
			downpointpt.set((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (iTouchView)
			{
				startBtAnimation(true, iTOUCH_ANIMATION_TIME);
			}
			iTouchView = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if ((Math.abs(downpointpt.x - (int) event.getX()) >= iMOVE_TOUCH_SIZE)
					|| (Math.abs(downpointpt.y - (int) event.getY()) >= iMOVE_TOUCH_SIZE))
			{
				iTouchView = false;
			}
			break;

		default:
			iTouchView = false;
			break;
		}
		
		return false;
	}
	
	/**
	 * Reports success to the caller with the given item code, so it can tell how the reader was
	 * closed.
	 */
	protected void setResultReadItem(int iresult ) {
		Intent resultintent = new Intent();
		resultintent.putExtra("INTENT_RESULT_BACK", true);
		resultintent.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, iresult);
		setResult(RESULT_OK, resultintent);
	}
	
	@Override
	protected void onActivityResult(int resultCode, final int resultType, Intent data) {
		super.onActivityResult(resultCode,resultType,data);
		if (!CheckUtil.isEmpty(data) && (resultType == RESULT_OK)) {
			switch (resultCode) {
				case 160:
					int iswap = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
					// End-screen replies: -1 and 2 keep reading, 0 resets progress and returns to
					// the first page, -10 closes and passes -10 on, and 3 or any other value
					// closes with -1.
					switch (iswap) {
						case -1:
						case 2:
							break;
						case 0:
							updateCourseProgress();
							readBook.setReadbookpercent(0);
							imgViewPage.setCurrentItem(0, true);
							imgAdapter.resetData(getScreenIsPorirait());
							break;
						case 3:
							setResultReadItem(-1);
							finish();
							break;
						case -10:
							setResultReadItem(-10);
							finish();
							break;
						default:
							setResultReadItem(-1);
							finish();
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected  void onDestroy() {
		super.onDestroy();

		// Records the closing time and sends the reading session. The audio listener is detached
		// so a late callback cannot reach this destroyed activity.
		bookReadPercent.setCloseTime(""+BaseApplication.getInstance().getSystemTime());
		BookReadPercent.updateBookPercent(true,bookReadPercent);
		AudioPlayer.setAudioPlayListener(null);
		clearMap();

		netUnitModel = null;
		sentenceXMLs = null;
		newCourseModels = null;
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The adapter is rebuilt only when the base class reports that the screen type changed;
		// portrait and landscape are rebuilt the same way.
		if (setScreenTypeCon(newConfig))
		{
			switch (newConfig.orientation)
			{
				case Configuration.ORIENTATION_PORTRAIT:
					initAdapterScreen();
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					initAdapterScreen();
					break;

				default:break;
			}
		}
	}

	/**
	 * Builds a new adapter for the current orientation and restores the page without animation.
	 * bScreenChange is set before the restore so onPageSelected ignores the resulting event.
	 */
	private synchronized void initAdapterScreen()
	{
		imgAdapter = null;
		imgAdapter = new ReadBookImgAdapter(this, getScreenIsPorirait());
		imgAdapter.resetData(getScreenIsPorirait());
		imgViewPage.setAdapter(imgAdapter);
		bScreenChange = true;
		setCuttentItemS(choosePointitem, false);
	}

	/**
	 * In landscape two items share a page: items 0 and 1 map to index 0, and any other odd item
	 * maps to the index before it. For example, item 5 maps to 4, while item 4 stays 4.
	 */
	private void setCuttentItemS(int item, boolean bsmooth)
	{
		if (!CheckUtil.isEmpty(imgViewPage))
		{
			int itempageindex = item;
			if (!getScreenIsPorirait())
			{
				if (item <= 1)
				{
					itempageindex = 0;
				}
				else if ((item % 2) == 1)
				{
					itempageindex = (item-1);
				}
			}
			imgViewPage.setCurrentItem(itempageindex, bsmooth);
		}
	}

	public int getPageItem(){
		return imgViewPage.getCurrentItem();
	}


	@Override
	public boolean shareMide() {
		int flag = 0;
		if (!CheckUtil.isEmpty(shareInfo)) {
			shareMethod(flag,shareInfo,netUnitModel.getId(),"0",5,"-",SHARE_MEDIA.WEIXIN_CIRCLE);
			return true;
		} else {
			return false;
		}
	}
}
