/*
 * Shows one unit's sentences in a list where each sentence's reference audio can be played, the
 * learner's voice recorded and scored, and the last recording replayed, plus a play-all loop over
 * the whole unit. onCreate loads the sentences from XML under a folder built from the book and
 * unit ids, attaches stored per-sentence course records and builds the adapter, whose play, record
 * and replay callbacks post messages to LASHandler. The handler and the play-all button drive
 * AudioPlayer and the recorder and set a shared play status; timerStatus acts on that status to
 * move progress bars, read recorder results, store scores and return the status to -1. onPause and
 * onDestroy write changed course records, and once every sentence has a score a rounded average
 * goes to the unit record and, in read mode, to the book record.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvovio.libspeechane.Recorder;
import com.norvovio.libspeechane.Recording;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.LookAndSayRAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.model.UserReadBookMsg;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.code.widget.XRecyclerView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseSayActivity, whose fields (choosePointitem, isReadMode, bookId, maxDuration,
 * currentProcess, iOnPauseRunning and the sentence list) are read and written throughout this
 * class.
 */
public class LookAndSayActivity extends BaseSayActivity implements View.OnClickListener {

	private XRecyclerView study_lookandsay__list = null;
	/**
	 * Replaced in onCreate by the unit passed in the intent; the code checks it with
	 * CheckUtil.isEmpty before use.
	 */
	private UnitXML unitXML = new UnitXML();
	private LookAndSayRAdapter lookAndSayRAdapter = null;

	private TextView study_lookandsay_score_title = null;
	private LinearLayout study_lookandsay_score_title_lay = null;

	/**
	 * path is the folder prefix, relative to the app's file home, that both the sentence XML and
	 * every sentence mp3 are read from.
	 */
	private String UnitName = "", path = "", picType = "", fromType = "";

	/**
	 * Parameter maps for analytics events; map1 is filled once in onCreate, map2 on each play-all
	 * click.
	 */
	HashMap<String, String> map1 = new HashMap<String, String>();
	HashMap<String, String> map2 = new HashMap<String, String>();

	List<NewCourseModel> lt;
	/**
	 * Time of the last back press in group mode, compared against a 2000 ms window in onKeyDown.
	 */
	private long back_time = 0;
	/**
	 * When true, the back key needs two presses within 2000 ms and then ends the whole process
	 * instead of just finishing.
	 */
	public boolean isGroupType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while sentences play or the learner records.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.study_lookandsay_activity);
		picType = getIntent().getStringExtra("PICKTYPE");
		fromType = getIntent().getStringExtra(Config.LOOKANDSAY_FROM);
		// fromType "1" selects the first mode label for the analytics event; any other value
		// selects the second.
		if (fromType.compareTo("1") == 0) {
			map1.put("type", "课本文字模式");
		} else {
			map1.put("type", "阅读练习模式");
		}
		MobclickAgent.onEvent(this, " wzms_exposure", map1);

		tip_dialog_default = (LinearLayout) findViewById(R.id.tip_dialog_default);
		dialog_msgtitle_text = (TextView) findViewById(R.id.dialog_msgtitle_text);
		dialog_msg_text = (TextView) findViewById(R.id.dialog_msg_text);
		dialog_ok_bt = (TextView) findViewById(R.id.dialog_ok_bt);
		dialog_cancel_bt = (TextView) findViewById(R.id.dialog_cancel_bt);
		initShowRecorderScore();
		study_lookandsay__list = (XRecyclerView) findViewById(R.id.study_lookandsay__list);
		study_lookandsay__list.setLayoutManager(new LinearLayoutManager(this));
		study_lookandsay__list.setItemAnimator(null);
		study_lookandsay_score_title = (TextView) findViewById(R.id.study_lookandsay_score_title);
		// Read mode uses a fixed title and hides the score title row; textbook mode shows the unit
		// name and the unit XML name.
		isReadMode = getIntent().getBooleanExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false);
		unitXML = (UnitXML) getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
		UnitName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
		bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
		study_lookandsay_score_title_lay = (LinearLayout) findViewById(R.id.study_lookandsay_score_title_lay);
		if (isReadMode) {
			showTitle("跟读练习");
			study_lookandsay_score_title_lay.setVisibility(View.GONE);
		} else {
			showTitle(UnitName);
			if (!CheckUtil.isEmpty(unitXML))
				study_lookandsay_score_title.setText(unitXML.name);
		}

		// Example: bookId "12" and unitId 3 give "curriculum_5_book_12_unit_3/" when picType is
		// empty or "0", and "A2curriculum_5_book_12_unit_3/" when picType is "A".
		if (!CheckUtil.isEmpty(unitXML)) {
			if (CheckUtil.isEmpty(picType)) {
				path = "curriculum_5_book_" + bookId + "_unit_" + unitXML.unitId + "/";
			} else {
				if (picType.compareTo("0") == 0) {
					path = "curriculum_5_book_" + bookId + "_unit_" + unitXML.unitId + "/";
				} else {
					path = picType + "2curriculum_5_book_" + bookId + "_unit_" + unitXML.unitId + "/";
				}
			}

			// The same file is parsed with the sentence parser first and, if that yields nothing,
			// with the read-point parser; an empty result ends as an empty list so later loops
			// still run.
			List<SentenceXML> sentenceXMLs = SentenceXML.getXMLSentenceData(path + unitXML.getUrl());
			if (CheckUtil.isEmpty(sentenceXMLs)) {
				sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(path + unitXML.getUrl());
			}
			if (CheckUtil.isEmpty(sentenceXMLs)) {
				sentenceXMLs = new ArrayList<>();
			} else {
				readCourseteId = sentenceXMLs.get(0).getCourseId();
			}
			// The last chosen row is restored from preferences keyed by "lookandsay" plus the unit
			// id, defaulting to row 0.
			List<NewCourseModel> newCourseModels = NewCourseModel.getCouseList(unitXML.id);
			if (!CheckUtil.isEmpty(sentenceXMLs)) {
				choosePointitem = PreferencesUtil.getPreferences("lookandsay" + unitXML.id, 0);
			}
			// Each stored course model is attached to the first sentence whose id equals its
			// curriculum id; the break keeps one model from attaching to two sentences, and the
			// model's id is then set to that sentence id.
			if (!CheckUtil.isEmpty(newCourseModels)) {
				for (int i = 0; i < newCourseModels.size(); i++) {
					for (int j = 0; j < sentenceXMLs.size(); j++) {
						if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs.get(j).getId()) {
							sentenceXMLs.get(j).newCourseModel = newCourseModels.get(i);
							sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs.get(j).getId();
							break;
						}
					}
				}

			}
			// Hands the list to the base class; all later code reads it back through
			// getListSentenceXmlItem().
			addListSentenceXmlItem(sentenceXMLs);
			// In textbook mode this creates the unit record or updates its sentence count; -1
			// means no average is known yet.
			if (!isReadMode) {
				setDataToDB(-1);
			}
			// lasHandler is assigned only at the end of onCreate, so these callbacks rely on taps
			// arriving after onCreate returns.
			lookAndSayRAdapter = new LookAndSayRAdapter(LookAndSayActivity.this, choosePointitem, new LookAndSayRAdapter.LookAndSayAdapterListener() {

				@Override
				public void itemClick(int chooseItem) {
					choosePointitem = chooseItem;
					PreferencesUtil.putPreferences("lookandsay" + unitXML.id, chooseItem);
					// While the play-all list runs, the list follows the player, so a tap only
					// records the choice without scrolling.
					if (!BaseActivity.isPlayingList())
						listMoveItem(chooseItem);
				}

				@Override
				public void playAudio(int audioItem) {
					// Play, record and replay go through the handler as what 0, 1 and 2 with the
					// row index in arg1.
					Message message = lasHandler.obtainMessage(0);
					message.arg1 = audioItem;
					lasHandler.sendMessage(message);
				}

				@Override
				public void recoderAudio(int audioItem) {
					Message message = lasHandler.obtainMessage(1);
					message.arg1 = audioItem;
					lasHandler.sendMessage(message);
				}

				@Override
				public void rePlayAudio(int audioItem) {
					Message message = lasHandler.obtainMessage(2);
					message.arg1 = audioItem;
					lasHandler.sendMessage(message);
				}

				@Override
				public void setCouseColorText(int audioItem, String color) {
					// Marking needUpdate makes onPause write the chosen colour to the database.
					choosePointitem = audioItem;
					getListSentenceXmlItem().get(audioItem).newCourseModel.clorDisplay = color;
					getListSentenceXmlItem().get(audioItem).newCourseModel.needUpdate = 1;
				}
			});
			lookAndSayRAdapter.resetData(getPlayStatus());
			study_lookandsay__list.setAdapter(lookAndSayRAdapter);
		}
		initRecorder();
		lasHandler = new LASHandler();
	}

	/**
	 * num is the computed average, or -1 when not every sentence has a score.
	 */
	private void setDataToDB(int num) {
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		UserMessageModel nmm = UserMessageModel.getChaper(userid, unitXML.unitId, unitXML.id, "textword");
		int length = UserMessageModel.getAllListSize();
		if (!CheckUtil.isEmpty(nmm)) {

			// An existing record changes when the sentence count differs, or when a computed
			// average (0 or more) differs from the stored one.
			if (nmm.length != getListSentenceXmlItem().size()) {
				nmm.length = getListSentenceXmlItem().size();
				nmm.avescore = num;
				UserMessageModel.saveorup(nmm);
			} else if (num >= 0 && nmm.avescore != num) {
				nmm.avescore = num;
				UserMessageModel.saveorup(nmm);
			}

		} else {
			// A new record takes the current total record count plus one as its id, and stores 0
			// as the average when num is 0 or less, so -1 never reaches a new record.
			UserMessageModel.save(new UserMessageModel(length + 1, userid, unitXML.unitId, unitXML.id, 0, 0, getListSentenceXmlItem().size(), num <= 0 ? 0 : num, "textword"));
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any recording still running is stopped first; the play status saved in onPause is then
		// restored so timerStatus can finish whatever was cut off.
		Recording.getInstance().stopRecording();
		currentTime = BaseApplication.getInstance().getSystemTime();
		if (!CheckUtil.isEmpty(unitXML)) {
		}
		setPlayStatus(iOnPauseRunning);
		onResumeStatus();
		switchPlayButton(0);
	}

	private void onResumeStatus() {
		if (!CheckUtil.isEmpty(lookAndSayRAdapter)) {
			// A negative choice means no row is selected, so no row's buttons are reset.
			if (choosePointitem >= 0) {
				lookAndSayRAdapter.resetDefaultButtonStatus(choosePointitem, getPlayStatus());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the play-all list whenever the activity leaves the screen.
		checkStopAudioList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recording, single play and replay are each stopped and given the status (41, 7 or 6)
		// that timerStatus later handles to save the record; that status is kept in
		// iOnPauseRunning for onResume.
		if (BaseActivity.getPlayStatusIsRecorder()) {
			BaseApplication.getInstance().stopRecoder();
			setPlayStatus(41);
		}

		checkStopAudioList();

		if (isPlaying()) {
			setPlayStatus(7);
			AudioPlayer.stop();
		}
		if (isPlayingRecorder()) {
			AudioPlayer.stop();
			setPlayStatus(6);
		}
		iOnPauseRunning = getPlayStatus();
		int i;
		// createTime of 1 or less is treated as unset and takes the time captured in onResume.
		for (i = 0; i < getListSentenceXmlItem().size(); i++) {
			if (getListSentenceXmlItem().get(i).newCourseModel.createTime <= 1) {
				getListSentenceXmlItem().get(i).newCourseModel.createTime = currentTime;
			}
			if (isReadMode) {

				// In read mode every scored sentence (score above -1) is written, even if it was
				// not flagged.
				if (getListSentenceXmlItem().get(i).newCourseModel.getScore() > -1) {
					getListSentenceXmlItem().get(i).newCourseModel.setNeedUpdate(1);
				}

			}
			if (getListSentenceXmlItem().get(i).newCourseModel.needUpdate == 1) {
				getListSentenceXmlItem().get(i).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
				getListSentenceXmlItem().get(i).newCourseModel.unitId = getListSentenceXmlItem().get(i).unitId;
				getListSentenceXmlItem().get(i).newCourseModel.courseId = getListSentenceXmlItem().get(i).courseId;
				getListSentenceXmlItem().get(i).newCourseModel.curriculumId = getListSentenceXmlItem().get(i).id;
				getListSentenceXmlItem().get(i).newCourseModel.id = getListSentenceXmlItem().get(i).id;
				// bookId must be a decimal integer string, or Integer.parseInt throws
				// NumberFormatException here.
				getListSentenceXmlItem().get(i).newCourseModel.bookId = Integer.parseInt(bookId);
				if (isReadMode)
					getListSentenceXmlItem().get(i).newCourseModel.isread = 1;
				else
					getListSentenceXmlItem().get(i).newCourseModel.isread = 0;
				NewCourseModel.saveOrUpdate(getListSentenceXmlItem().get(i).newCourseModel);
			}
		}

		if (isReadMode) {
			updateReadScoreList();
			// The average is only computed when no sentence has a negative score.
			boolean isScore = true;
			for (i = 0; i < getListSentenceXmlItem().size(); i++) {
				if (getListSentenceXmlItem().get(i).newCourseModel.getScore() < 0)
					isScore = false;
			}

			if (isScore) {
				int sumScore = 0;
				for (i = 0; i < getListSentenceXmlItem().size(); i++) {
					sumScore += getListSentenceXmlItem().get(i).newCourseModel.getScore();
				}

				// Example: scores 80, 85, 86 give sum 251, integer average 83 and exact 83.67; the
				// difference 0.67 is at least 0.5, so 84 is stored. An empty list gives -1, since
				// the NaN difference fails the test.
				int aveScore = getListSentenceXmlItem().size() > 0 ? (sumScore / getListSentenceXmlItem().size()) : -1;
				float temp = sumScore * 1.0f / getListSentenceXmlItem().size();
				if (temp - aveScore >= 0.5)
					aveScore += 1;
				saveAveScore(aveScore);
				setDataToDB(aveScore);

			}
		} else {
			// Textbook mode stores the same rounded average only in the unit record, not the book
			// record.
			updateBookScoreList();

			boolean isScore = true;
			for (i = 0; i < getListSentenceXmlItem().size(); i++) {
				if (getListSentenceXmlItem().get(i).newCourseModel.getScore() < 0)
					isScore = false;
			}

			if (isScore) {
				int sumScore = 0;
				for (i = 0; i < getListSentenceXmlItem().size(); i++) {
					sumScore += getListSentenceXmlItem().get(i).newCourseModel.getScore();
				}

				int aveScore = getListSentenceXmlItem().size() > 0 ? (sumScore / getListSentenceXmlItem().size()) : -1;
				float temp = sumScore * 1.0f / getListSentenceXmlItem().size();
				if (temp - aveScore >= 0.5)
					aveScore += 1;
				setDataToDB(aveScore);

			}
		}
	}

	private void saveAveScore(int score) {
		// Updates the average on the stored book record, or creates one with progress 0 and type
		// "1" for the logged-in user.
		UserReadBookMsg bookMsg = UserReadBookMsg.getUserMsg(bookId);
		if (!CheckUtil.isEmpty(bookMsg)) {
			bookMsg.setAvescore(String.valueOf(score));
		} else {
			bookMsg = new UserReadBookMsg();
			bookMsg.setBookid(bookId);
			bookMsg.setUserid(Token.getInstance().userMsgModel.getId());
			bookMsg.setProgress(0f);
			bookMsg.setAvescore(String.valueOf(score));
			bookMsg.setType("1");
		}
		UserReadBookMsg.saveOrUpdate(bookMsg);
	}

	@Override
	public void setBitMap(String keyUrl) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Scores are refreshed once more before audio is stopped and the sentence list is cleared.
		if (isReadMode) {
			updateReadScoreList();
		} else {
			updateBookScoreList();
		}
		AudioPlayer.stop();
		// Cancelling and dropping the timer stops further timerStatus ticks after destroy.
		if (!CheckUtil.isEmpty(timer)) {
			timer.cancel();
			timer = null;
		}
		// A null adapter is what the play-all start callback checks to stop a list that outlives
		// the activity.
		lookAndSayRAdapter = null;
		netUnitModel = null;
		listSentenceXml.clear();
		System.gc();
	}

	@Override
	protected void initHeader() {

		showLeftButton("返回");
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button returns result code 1105 before finishing.
				setResultCode(1105, true);
				MobclickAgent.onEvent(LookAndSayActivity.this, "wzms_backButtonClick_click");
				finish();
			}
		});
		switchPlayButton(0);

	}

	/**
	 * 0: play all, 1: pause all, 2: resume all
	 */
	private void switchPlayButton(int i) {
		// Each branch replaces the right header button and its listener; all three listeners
		// ignore clicks while recording.
		if (i == 0) {
			showRightButton(-1, R.string.user_study_lookandsay_play_all, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fromType.compareTo("1") == 0) {
						map2.put("type", "课本文字循环");
					} else {
						map2.put("type", "阅读练习循环");
					}
					MobclickAgent.onEvent(LookAndSayActivity.this, " wzms_unitPlay_click", map2);
					// Any single play or replay is stopped before the list starts, and the button
					// turns into pause.
					if (BaseActivity.getPlayStatusIsRecorder()) {
						return;
					} else {
						if (BaseActivity.isPlaying() || BaseActivity.isPlayingRecorder()) {
							AudioPlayer.stop();
						}
						setPlayStatus(1);
						startPlayAll();
						switchPlayButton(1);
					}

				}
			});
		} else if (i == 1) {

			showRightButton(-1, R.string.user_study_lookandsay_pause_all, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaseActivity.getPlayStatusIsRecorder()) {
						return;
					} else {
						// Pause keeps the player's list position so the resume branch can continue
						// from it.
						AudioPlayer.pause();
						setPlayStatus(-1);
						switchPlayButton(2);
					}
				}
			});
		} else if (i == 2) {

			showRightButton(-1, R.string.user_study_lookandsay_replay_all, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaseActivity.getPlayStatusIsRecorder()) {
						return;
					} else {
						if (BaseActivity.isPlaying() || BaseActivity.isPlayingRecorder()) {
							AudioPlayer.stop();
						}
						setPlayStatus(1);
						// Scrolls to the player's current list index before resuming so the
						// highlighted row matches the audio.
						listMoveItem(AudioPlayer.getPlayListNum());
						AudioPlayer.resumePlayList();
						switchPlayButton(1);
					}
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// onBackPressMsg runs after the base back handling.
		onBackPressMsg();
	}

	@Override
	protected void switchButton() {
		// Called to end the list mode: the play list is cleared and the play-all button restored.
		AudioPlayer.clearPlayList();
		switchPlayButton(0);
	}

	@Override
	protected void timerStatus(int time) {
		// Dispatches on the shared play status; each handled status either updates progress or
		// finishes an action and moves the status to -1 or to another handled value.
		switch (getPlayStatus()) {
		case 0:
			audioPlay();
			break;
		case 2:
		case 4:
			lookAndSayRAdapter.setCurrentProcess(currentProcess, getPlayStatus());
			// Until checkTaskTime reports true, only the progress bar and buttons are refreshed.
			if (!checkTaskTime()) {
				lookAndSayRAdapter.resetData(getPlayStatus());
				break;
			} else {
				if (!isTimeOut) {
					String result = Recorder.getInstance().getResult();
					Log.w("Recorder" + result);
					if (!CheckUtil.isEmpty(result)) {
						SentenceScoreXML sentenceScoreXML = ScoreUtil.Score(result);
						// A final result is handled when the recorder has not reported its end and
						// progress is below the maximum, or when the status is already 4;
						// otherwise the else branch moves the status to 4 and saves the take.
						if ((sentenceScoreXML.name.compareTo("AudioRecordEnd") != 0 && currentProcess < maxDuration) || 4 == getPlayStatus()) {
							if (sentenceScoreXML.isEnd) {
								// A failed take counts as an attempt with score 0, fills the bar
								// and deletes the last recording file.
								if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
									currentProcess = maxDuration;
									getListSentenceXmlItem().get(choosePointitem).newCourseModel.record += 1;
									getListSentenceXmlItem().get(choosePointitem).newCourseModel.score = 0;
									getListSentenceXmlItem().get(choosePointitem).newCourseModel.clorDisplay = "";
									getListSentenceXmlItem().get(choosePointitem).setSentenceScoreXML(getRecorderList(choosePointitem));
									FileUtils.deleteQuietly(new File(BaseApplication.getInstance().getFileHomePath() + getRecoderPath(getListSentenceXmlItem().get(choosePointitem))
											+ getLastRecoderName(getListSentenceXmlItem().get(choosePointitem))));
									setPlayStatus(41);
									lookAndSayRAdapter.resetData(getPlayStatus());
									BaseApplication.getInstance().stopRecoder();
								} else {
									if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
										getListSentenceXmlItem().get(choosePointitem).newCourseModel.score = getSumScoreNum(sentenceScoreXML);
										getListSentenceXmlItem().get(choosePointitem).setSentenceScoreXML(sentenceScoreXML);
										// The take becomes the best recording when it scores at
										// least the best score or no best file exists yet; the
										// last-take file is saved in either case.
										if (getListSentenceXmlItem().get(choosePointitem).newCourseModel.score >= getListSentenceXmlItem().get(choosePointitem).newCourseModel.bestScore
												|| CheckUtil.isEmpty(getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3)) {
											getListSentenceXmlItem().get(choosePointitem).newCourseModel.bestScore = getListSentenceXmlItem().get(choosePointitem).newCourseModel.score;
											getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(getListSentenceXmlItem().get(choosePointitem))
													+ getRecoderName(getListSentenceXmlItem().get(choosePointitem));
											saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)), getRecoderName(getListSentenceXmlItem().get(choosePointitem)));
										}
										saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)), getLastRecoderName(getListSentenceXmlItem().get(choosePointitem)));
										getListSentenceXmlItem().get(choosePointitem).newCourseModel.clorDisplay = "";
										currentProcess = maxDuration;
										lookAndSayRAdapter.resetData(getPlayStatus());
										setPlayStatus(41);
										lookAndSayRAdapter.resetData(getPlayStatus());
									}
								}
							}
						} else {
							// The attempt count rises once here; the take is kept as the best file
							// only if none exists, and always as the last file.
							setPlayStatus(4);
							getListSentenceXmlItem().get(choosePointitem).newCourseModel.record += 1;
							if (CheckUtil.isEmpty(getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3)) {
								getListSentenceXmlItem().get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(getListSentenceXmlItem().get(choosePointitem))
										+ getRecoderName(getListSentenceXmlItem().get(choosePointitem));
								saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)), getRecoderName(getListSentenceXmlItem().get(choosePointitem)));
							}
							saveRecoderAudio(getRecoderPath(getListSentenceXmlItem().get(choosePointitem)), getLastRecoderName(getListSentenceXmlItem().get(choosePointitem)));
							lookAndSayRAdapter.resetData(getPlayStatus());
						}
					}
				}
			}
			break;
		case 3:
			// During replay, once the player is gone the status moves to 6 so the next tick
			// refreshes the list.
			if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
				setPlayStatus(6);
				lookAndSayRAdapter.resetData(getPlayStatus());
			}
			break;
		case 6:
			lookAndSayRAdapter.notifyDataSetChanged();
			setPlayStatus(-1);
			lookAndSayRAdapter.resetData(getPlayStatus());
			break;
		case 7:
			// Finishing a single play saves the course record so the listen count reaches the
			// database.
			lookAndSayRAdapter.notifyDataSetChanged();
			setPlayStatus(-1);
			lookAndSayRAdapter.resetData(getPlayStatus());
			if (isReadMode) {
				updateScore(getListSentenceXmlItem().get(choosePointitem));
			} else {
				updateScore(choosePointitem, true, false);
			}
			break;
		case 13:
			setPlayStatus(-1);
			lookAndSayRAdapter.resetData(getPlayStatus());
			break;
		case 41:
			// Status 41 is the common end of a recording: flag the record, stop the recorder, save
			// the score and optionally show it, then clear the timeout flag.
			getListSentenceXmlItem().get(choosePointitem).newCourseModel.needUpdate = 1;
			lookAndSayRAdapter.resetData(getPlayStatus());
			setPlayStatus(-1);
			BaseApplication.getInstance().stopRecoder();
			if (isReadMode) {
				updateScore(getListSentenceXmlItem().get(choosePointitem));
			} else {
				updateScore(choosePointitem, false, true);
			}
			if (showRecoreScoreTip())
				showRecorderScore(getListSentenceXmlItem().get(choosePointitem).newCourseModel.score);

			isTimeOut = false;
			break;
		default:
			break;
		}

	}

	private void startPlayAll() {
		// Progress is reset so audioPlay reads the duration of the first list item afresh.
		maxDuration = 0;
		currentProcess = 0;
		// timerStatus(0) runs the cleanup case for the status just set, 7 after a single play or 6
		// after a replay.
		if (isPlaying()) {
			AudioPlayer.stop();
			setPlayStatus(7);
			timerStatus(0);
		}
		if (isPlayingRecorder()) {
			AudioPlayer.stop();
			setPlayStatus(6);
			timerStatus(0);
		}

		// When the player reports status 2 or 1 it is only switched to 4 or 3 and no new list is
		// started; otherwise a list listener is installed and every sentence is queued.
		if (AudioPlayer.getAudioStatus() == 2) {
			AudioPlayer.setAudioStatus(4);
		} else if (AudioPlayer.getAudioStatus() == 1) {
			AudioPlayer.setAudioStatus(3);
		} else {
			AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

				@Override
				public boolean audioPlayStart(boolean br) {
					return false;
				}

				@Override
				public boolean audioPlayStart(int playItem) {

					// A null adapter means the activity was destroyed, so the list stops and true
					// is returned.
					if (CheckUtil.isEmpty(lookAndSayRAdapter)) {
						AudioPlayer.stop();
						return true;
					} else {
						listMoveItem(playItem);
						return false;
					}

				}

				@Override
				public boolean audioPlayEnd(int item) {
					if (CheckUtil.isEmpty(getListSentenceXmlItem())) {
						AudioPlayer.stop();
						return true;
					} else {
						if (getPlayStatus() == 3) {
							setPlayStatus(6);
							lookAndSayRAdapter.resetData(getPlayStatus());
						} else {
							// Out-of-range indexes skip the listen count but still reach the wrap
							// and scroll below.
							if (item >= 0 && item <= getListSentenceXmlItem().size() - 1) {
								getListSentenceXmlItem().get(item).newCourseModel.listen++;
								getListSentenceXmlItem().get(item).newCourseModel.needUpdate = 1;
								// The size test repeats the outer bound, so this branch depends
								// only on isReadMode.
								if (isReadMode && item < getListSentenceXmlItem().size()) {
									updateScore(getListSentenceXmlItem().get(item));
								} else {
									updateScore(item, true, false);

								}
							}
							// 练习列表循环处理
							item = item >= (getListSentenceXmlItem().size() - 1) ? 0 : item;
							// Example with 5 sentences: finished index 4 wraps to 0, while index 2
							// is scrolled to as it stands.
							listMoveItem(item);
						}
						return false;
					}

				}

				@Override
				public boolean audioPlayStop(boolean br) {
					return false;
				}
			});
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < getListSentenceXmlItem().size(); i++) {
				// Each entry is the file home path, then the unit folder, then the sentence's mp3
				// name.
				list.add(BaseApplication.getInstance().getFileHomePath() + path + getListSentenceXmlItem().get(i).getMp3());
			}
			AudioPlayer.playList(list, LookAndSayActivity.this);
		}
	}

	public void listMoveItem(int item) {
		// Negative indexes are ignored; otherwise the adapter highlights the row and the list
		// scrolls to it.
		if (item >= 0) {
			View v = study_lookandsay__list.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			lookAndSayRAdapter.setChoosePointitem(item);
			study_lookandsay__list.scrollToPosition(item);
		}
	}

	private void audioPlay() {
		if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
			if (AudioPlayer.mPlayer.isPlaying()) {
				currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
				// The duration is read once per play, while maxDuration is still 0 or 1, and
				// passed to the adapter.
				if (maxDuration <= 1) {
					maxDuration = AudioPlayer.mPlayer.getDuration();
					lookAndSayRAdapter.setMaxDuration(maxDuration, getPlayStatus());
				}
				if (currentProcess >= 1)
					lookAndSayRAdapter.setCurrentProcess(currentProcess, getPlayStatus());
			} else if (AudioPlayer.getAudioStatus() == 2) {
				if (currentProcess >= 1)
					lookAndSayRAdapter.setCurrentProcess(currentProcess, getPlayStatus());
			} else {
				// A player that is neither playing nor reporting status 2 fills the bar to its
				// maximum.
				currentProcess = maxDuration;
				lookAndSayRAdapter.setCurrentProcess(maxDuration, getPlayStatus());
			}

		} else {
			// No player means playback ended, so status 7 lets the next tick run the single-play
			// cleanup.
			setPlayStatus(7);
		}
	}

	@Override
	protected void resetShowListData(int size) {
		// The size is passed to the adapter as its maximum duration.
		lookAndSayRAdapter.setMaxDuration(size, getPlayStatus());
		lookAndSayRAdapter.resetData(getPlayStatus());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isGroupType) {
				// First press shows a toast and hides the tip dialog; a second within 2000 ms ends
				// analytics, finishes and exits the process.
				if ((System.currentTimeMillis() - back_time) > 2000) {
					ToastUtil.superToast(this, getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
					if (!CheckUtil.isEmpty(tip_dialog_default)) {
						tip_dialog_default.setVisibility(View.GONE);
					}
				} else {
					setResultCode(1105, true);
					MobclickAgent.onKillProcess(this);
					finish();
					System.exit(0);
				}
			} else {
				setResultCode(1105, true);
				finish();
			}
			// Returning true consumes the back key so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateScore(int item, boolean isL, boolean isR) {
		// A createTime of 1000 or less is treated as unset and replaced with the current system
		// time.
		if (getListSentenceXmlItem().get(item).newCourseModel.createTime <= 1000)
			getListSentenceXmlItem().get(item).newCourseModel.createTime = BaseApplication.getInstance().getSystemTime();
		// This overload always marks the record as read and saves it at once, whichever mode is
		// active.
		getListSentenceXmlItem().get(item).newCourseModel.isread = 1;
		getListSentenceXmlItem().get(item).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
		getListSentenceXmlItem().get(item).newCourseModel.unitId = getListSentenceXmlItem().get(item).unitId;
		getListSentenceXmlItem().get(item).newCourseModel.courseId = getListSentenceXmlItem().get(item).courseId;
		getListSentenceXmlItem().get(item).newCourseModel.curriculumId = getListSentenceXmlItem().get(item).id;
		getListSentenceXmlItem().get(item).newCourseModel.id = getListSentenceXmlItem().get(item).id;
		getListSentenceXmlItem().get(item).newCourseModel.bookId = Integer.parseInt(bookId);
		getListSentenceXmlItem().get(item).newCourseModel.needUpdate = 1;
		NewCourseModel.saveOrUpdate(getListSentenceXmlItem().get(item).newCourseModel);

	}

	@Override
	public boolean shareMide() {
		// Always returns false.
		if (!CheckUtil.isEmpty(shareInfo)) {
		}
		return false;
	}

	private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Assigned at the end of onCreate; adapter callbacks post to it.
	 */
	private LASHandler lasHandler = null;

	/**
	 * what 0: play the item's audio, 1: record the item, 2: replay the item's recording
	 */
	public class LASHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// arg1 carries the row index chosen in the adapter.
			int audioItem = msg.arg1;
			switch (what) {
			case 0:
				// Single play first stops the list mode and any replay, then installs a listener
				// for one item.
				checkStopAudioList();
				switchPlayButton(0);
				if (BaseActivity.isPlayingRecorder()) {
					AudioPlayer.stop();
					setPlayStatus(6);
					timerStatus(0);
				}
				int status = AudioPlayer.getAudioStatus();
				choosePointitem = audioItem;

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
						// A listen is counted only for a negative playItem and an in-range
						// choosePointitem with a course record; status 7 then lets timerStatus
						// save it.
						if (!CheckUtil.isEmpty(getListSentenceXmlItem()) && playItem <= -1 && choosePointitem >= 0 && choosePointitem <= getListSentenceXmlItem().size() - 1
								&& !CheckUtil.isEmpty(getListSentenceXmlItem().get(choosePointitem).newCourseModel)) {
							getListSentenceXmlItem().get(choosePointitem).newCourseModel.listen++;
							getListSentenceXmlItem().get(choosePointitem).newCourseModel.needUpdate = 1;
						}
						setPlayStatus(7);
						if (!CheckUtil.isEmpty(lookAndSayRAdapter))
							lookAndSayRAdapter.resetData(getPlayStatus());
						return false;
					}

					@Override
					public boolean audioPlayStop(boolean br) {
						return false;
					}
				});

				// Statuses 0 and 3 start the item's mp3 from zero progress, 1 pauses and 2
				// resumes; all set play status 0 so timerStatus tracks progress.
				switch (status) {
				case 0:// 没有开始播放;
				case 3:// 播放已经完成;
					maxDuration = 0;
					currentProcess = 0;
					AudioPlayer.play(BaseApplication.getInstance().getFileHomePath() + path + getListSentenceXmlItem().get(audioItem).getMp3(), LookAndSayActivity.this);
					lookAndSayRAdapter.resetData(getPlayStatus());
					setPlayStatus(0);
					break;
				case 1:// 正在播放;
					AudioPlayer.pause();
					setPlayStatus(0);
					lookAndSayRAdapter.notifyDataSetChanged();
					break;
				case 2:// 暂停播放;
					AudioPlayer.resume();
					setPlayStatus(0);
					lookAndSayRAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			case 1:
				try {
					switchPlayButton(0);
					// Example with 5 sentences: arg1 7 becomes 4 and arg1 -2 becomes 0.
					if (audioItem >= getListSentenceXmlItem().size()) {
						audioItem = getListSentenceXmlItem().size() - 1;
					} else if (audioItem <= 0) {
						audioItem = 0;
					}
					AudioPlayer.stop();
					checkStopAudioList();

					if (BaseActivity.isPlaying()) {
						AudioPlayer.stop();
						setPlayStatus(7);
						timerStatus(0);
					}
					if (BaseActivity.isPlayingRecorder()) {
						AudioPlayer.stop();
						setPlayStatus(6);
						timerStatus(0);
					}
					// The row is flagged before recording so its result is written even if only
					// the attempt count changes.
					choosePointitem = audioItem;
					getListSentenceXmlItem().get(audioItem).newCourseModel.needUpdate = 1;
					recorderStart(audioItem);
				} catch (Exception | UnsatisfiedLinkError e) {
					e.printStackTrace();
					setResultCode(1105, true);
					finish();
				}
				break;
			case 2:
				choosePointitem = audioItem;
				checkStopAudioList();
				switchButton();
				switchPlayButton(0);
				if (BaseActivity.isPlaying()) {
					AudioPlayer.stop();
					setPlayStatus(7);
					timerStatus(0);
				}
				// Status 3 marks replay so timerStatus watches for the player ending.
				setPlayStatus(3);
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
						setPlayStatus(6);
						if (!CheckUtil.isEmpty(lookAndSayRAdapter))
							lookAndSayRAdapter.resetData(getPlayStatus());
						AudioPlayer.stop();
						return false;
					}

					@Override
					public boolean audioPlayStop(boolean br) {
						return false;
					}
				});
				switch (AudioPlayer.getAudioStatus()) {
				case 0:// 没有开始播放;
				case 3:// 播放已经完成;
					maxDuration = 0;
					currentProcess = 0;
					if (!CheckUtil.isEmpty(getListSentenceXmlItem().get(audioItem).newCourseModel.recordmp3)) {
						// This local path shadows the folder field and points to the last
						// recording under the file home; a missing file falls back to playLast.
						String path = BaseApplication.getInstance().getFileHomePath() + getRecoderPath(getListSentenceXmlItem().get(audioItem))
								+ getLastRecoderName(getListSentenceXmlItem().get(audioItem));
						if (FileUtils.checkFileLExists(path)) {
							AudioPlayer.play(path, LookAndSayActivity.this);
						} else {
							AudioPlayer.playLast(LookAndSayActivity.this);
						}
					} else {
						AudioPlayer.playLast(LookAndSayActivity.this);
					}
					setPlayStatus(3);
					break;
				case 1:// 正在播放;
					AudioPlayer.pause();
					setPlayStatus(3);
					break;
				case 2:// 暂停播放;
					AudioPlayer.resume();
					setPlayStatus(3);
					break;
				default:
					break;
				}
				lookAndSayRAdapter.resetData(getPlayStatus());
				break;
			default:
				break;
			}
		}
	};

}
