/*
 * Builds one practice page for the sentence at iPosition: a title with an "n/total" counter, a
 * pager of that sentence's questions with a dot indicator, and a bottom toolbar of seven buttons
 * (reference answer, correct/my answer toggle, redo, play, record, play recording, next). Each
 * toolbar button is a ButtonGroup at a fixed index in buttonGroups. The page adapter reports which
 * buttons to show through viewPageButtonInterface; those calls only store state, and
 * updateButtonGroup then draws it with refButtonStatus. Playback, recording and navigation state
 * is shared through static fields of PracticeSentenceActivity (iChooseItem, iChooseSubItem, play
 * status) and PracticeModel (isMyAnswer, maxDuration, currentProcess). The setButtonStatus
 * variants turn a numeric play status into icons and progress rings on the play, record and
 * play-recording buttons.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.AbCircleProgressBar;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A page view for one sentence; only the constructor that takes a PracticeSentenceActivity builds
 * its content, because it alone calls initView.
 */
public class CouseListLay extends BaseQuestionLay {

	/**
	 * Shows the name of the sentence at iPosition, set once in initView.
	 */
	private TextView viewflowindic_title = null;

	/**
	 * Shows the 1-based sentence position over the sentence count, e.g. "3/5".
	 */
	private TextView viewflowindic_title_num = null;

	/**
	 * Pager that holds one page per question of this sentence.
	 */
	private ViewPageSub viewPageSub = null;

	/**
	 * Supplies the question pages and calls back into viewPageButtonInterface to decide which
	 * toolbar buttons are shown.
	 */
	private ViewPageSubAdapter viewPageSubAdapter = null;

	public LinearLayout viewflow_group_bottom_bt = null;

	/**
	 * Title row; getTitleLayoutHeight measures it lazily on screen.
	 */
	public LinearLayout viewflowindic_title_layout = null;

	/**
	 * Holds the dot indicator; initView hides it for sentence types "9" and "3" and for sentences
	 * with at most one question.
	 */
	private LinearLayout viewflowindic_ind_layout = null;

	private CircleFlowIndicator viewflowindic = null;

	/**
	 * Fixed indices used everywhere: 0 reference answer, 1 correct/my answer toggle, 2 redo, 3
	 * play, 4 record, 5 play recording, 6 next. The order of the adds in initView defines these
	 * indices, so it must not change.
	 */
	private List<ButtonGroup> buttonGroups = new ArrayList<ButtonGroup>();

	/**
	 * Views and pending display state for one toolbar button; setShowStatus stores the state and
	 * refButtonStatus applies it to the views.
	 */
	public class ButtonGroup {

		public boolean isShow;

		public int iShowStatus;

		/**
		 * Written to textView by refButtonStatus when the button is shown.
		 */
		public String title;

		/**
		 * Written to showText by refButtonStatus when the button is shown.
		 */
		public String showTitle;

		/**
		 * Root row of the button; refButtonStatus and recorderButtonStatus use it with no null
		 * check, so every button must have one.
		 */
		public LinearLayout linearLayout;

		public ImageView imageView;

		public TextView textView;

		public AbCircleProgressBar abCircleProgressBar;

		public View lineView;

		public TextView showText;

		/**
		 * Looks the views up in mContainer, so mContainer must already be inflated. Buttons pass 0
		 * for parts they lack, and refButtonStatus checks textView, showText and lineView with
		 * CheckUtil.isEmpty before using them.
		 */
		public ButtonGroup(int layid, int imgid, int textid, int progid,
				int lineid, int shtextid) {
			isShow = false;
			iShowStatus = 0;
			title = "";
			showTitle = "";
			linearLayout = null;
			imageView = null;
			textView = null;
			abCircleProgressBar = null;
			lineView = null;
			showText = null;
			// Each of the six lookups depends only on layid; with layid below 1, every view stays
			// null.
			if (layid >= 1) {
				linearLayout = (LinearLayout) mContainer.findViewById(layid);
			}
			if (layid >= 1) {
				imageView = (ImageView) mContainer.findViewById(imgid);
			}
			if (layid >= 1) {
				textView = (TextView) mContainer.findViewById(textid);
			}
			if (layid >= 1) {
				abCircleProgressBar = (AbCircleProgressBar) mContainer
						.findViewById(progid);
			}
			if (layid >= 1) {
				lineView = (View) mContainer.findViewById(lineid);
			}
			if (layid >= 1) {
				showText = (TextView) mContainer.findViewById(shtextid);
			}
		}

		/**
		 * Only records the state. Nothing changes on screen until refButtonStatus runs, normally
		 * through updateButtonGroup.
		 */
		public void setShowStatus(boolean bshow, int status, String title,
				String showText) {
			isShow = bshow;
			iShowStatus = status;
			this.title = title;
			this.showTitle = showText;
		}

		/**
		 * When shown, makes the row and its divider visible and writes both texts. When hidden,
		 * hides the row and divider and leaves the texts unchanged.
		 */
		public void refButtonStatus() {
			if (isShow) {
				linearLayout.setVisibility(View.VISIBLE);
				if (!CheckUtil.isEmpty(textView)) {
					textView.setText(title);
				}
				if (!CheckUtil.isEmpty(showText)) {
					showText.setText(showTitle);
				}
				if (!CheckUtil.isEmpty(lineView)) {
					lineView.setVisibility(View.VISIBLE);
				}
			} else {
				linearLayout.setVisibility(View.GONE);
				if (!CheckUtil.isEmpty(lineView)) {
					lineView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * true gives the white background used while recording; false restores the default button
		 * background.
		 */
		public void recorderButtonStatus(boolean br) {
			if (br) {
				linearLayout
						.setBackgroundResource(R.drawable.viewflow_group_layou_bg_white);
			} else {
				linearLayout
						.setBackgroundResource(R.drawable.viewflow_button_group_layout);
			}
		}

	}

	/**
	 * Cached title row height in pixels; any value of 1 or less counts as not yet measured.
	 */
	private int iviewflowindic_title_layout = 0;

	/**
	 * Callbacks given to the adapter. Each showButtonTool method stores state on a fixed
	 * buttonGroups index, and updateButtonGroupView draws it.
	 */
	ViewPageButtonInterface viewPageButtonInterface = new ViewPageButtonInterface() {

		@Override
		public int getTitleLayoutHeight() {
			// A height of 0 or 1, as getGlobalVisibleRect gives before the row is laid out on
			// screen, is not kept, so the next call measures again.
			if (iviewflowindic_title_layout <= 1) {
				Rect rc = new Rect();
				viewflowindic_title_layout.getGlobalVisibleRect(rc);
				iviewflowindic_title_layout = rc.height();
			}
			return iviewflowindic_title_layout;
		}

		@Override
		public void showButtonToolAnswer(boolean isShow, int showStatus,
				String strShow) {
			buttonGroups.get(0).setShowStatus(isShow, showStatus, "参考答案",
					"");
		}

		@Override
		public void showButtonToolMyAnswer(boolean isShow, int showStatus,
				String strShow) {
			// PracticeModel.isMyAnswer selects the label: 1 shows "正确答案" (correct answer), 2 shows
			// "我的答案" (my answer), and any other value hides button 1 even when isShow is true.
			if (isShow) {
				if (PracticeModel.isMyAnswer == 1) {
					buttonGroups.get(1).setShowStatus(true, 0, "正确答案", "");
				} else if (PracticeModel.isMyAnswer == 2) {
					buttonGroups.get(1).setShowStatus(true, 0, "我的答案", "");
				} else {
					buttonGroups.get(1).setShowStatus(false, 0, "正确答案", "");
				}
			} else {
				buttonGroups.get(1).setShowStatus(false, 0, "正确答案", "");
			}
		}

		@Override
		public void showButtonToolRedo(boolean isShow, int showStatus,
				String strShow) {
			buttonGroups.get(2).setShowStatus(isShow, showStatus, "重做", "");
		}

		@Override
		public void showButtonToolPlayAudio(boolean isShow, int showStatus,
				String strShow) {
			buttonGroups.get(3).setShowStatus(isShow, showStatus, "播放", "");
		}

		@Override
		public void showButtonToolRecorder(boolean isShow, int showStatus,
				String strShow) {
			buttonGroups.get(4).setShowStatus(isShow, showStatus, "录音", "");
		}

		@Override
		public void showButtonToolPlayRecorder(boolean isShow, int showStatus,
				String strShow) {
			buttonGroups.get(5)
					.setShowStatus(isShow, showStatus, "播放录音", "");
		}

		// The next button keeps the visible state set in initView; this callback leaves it
		// unchanged.
		@Override
		public void showButtonToolPlayNext(boolean isShow, int showStatus,
				String strShow) {
		}

		@Override
		public void updateButtonGroupView() {
			updateButtonGroup();
		}

	};

	public CouseListLay(Context context) {
		super(context);
	}

	public CouseListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouseListLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the activity, sentence index and page callbacks before initView, because initView
	 * reads all three.
	 */
	public CouseListLay(PracticeSentenceActivity context, int iPosition,
			ViewPageInterface vpi) {
		super(context);
		this.context = context;
		this.iPosition = iPosition;
		this.viewPageInterface = vpi;
		initView();
	}

	/**
	 * Applies finished playback (7), finished recording playback (6) and the redo reset (41) in
	 * turn. This returns the play and play-recording icons to idle, shows button 5 and restores
	 * the normal backgrounds.
	 */
	public void onResumeSetButtonStatus() {
		setButtonStatus(7);
		setButtonStatus(6);
		setButtonStatus(41);
	}

	/**
	 * Index 4, the record button, keeps its own background; all other buttons switch together.
	 */
	private void recorderButtonStatus(boolean br) {
		for (int i = 0; i < buttonGroups.size(); i++) {
			if (i != 4)
				buttonGroups.get(i).recorderButtonStatus(br);
		}
	}

	private void initView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Both branches inflate the same layout.
		if (BaseApplication.getInstance().displayMetrics.widthPixels >= 1500) {
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.practice_couse_lay, null);
		} else {
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.practice_couse_lay, null);
		}
		// Scales the inflated tree to the screen before it is attached and before its views are
		// looked up.
		RelayoutViewTool.relayoutViewWithScale(mContainer,
				BaseApplication.screenWidthScale);
		addView(mContainer, lp);
		setGravity(Gravity.TOP);
		viewflowindic_title = (TextView) mContainer
				.findViewById(R.id.viewflowindic_title);
		viewflowindic_title_num = (TextView) mContainer
				.findViewById(R.id.viewflowindic_title_num);
		viewflowindic_title_layout = (LinearLayout) mContainer
				.findViewById(R.id.viewflowindic_title_layout);

		// iPosition must be a valid index into practiceSentenceXMLs, or this lookup throws.
		viewflowindic_title
				.setText(context.practiceModel.practiceSentenceXMLs
						.get(iPosition).getName());

		viewflow_group_bottom_bt = (LinearLayout) mContainer
				.findViewById(R.id.viewflow_group_bottom_bt);
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_my_answer,
				R.id.viewflow_bt_my_answer_img,
				R.id.viewflow_bt_my_answer_title, 0,
				R.id.viewflow_bt_my_answer_line, 0));
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_my_anser_frompractice,
				R.id.viewflow_bt_my_anser_frompractice_img,
				R.id.viewflow_bt_my_anser_frompractice_title, 0,
				R.id.viewflow_bt_my_anser_frompractice_line, 0));
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_redo,
				R.id.viewflow_bt_redo_img, R.id.viewflow_bt_redo_title, 0,
				R.id.viewflow_bt_redo_line, 0));
		// Play-style buttons pass 0 for the title id, so their textView stays null and only their
		// icon and progress ring are used.
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_play,
				R.id.viewflow_bt_play_img, 0,
				R.id.viewflow_bt_play_img_progress,
				R.id.viewflow_bt_play_line, 0));
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_recorder,
				R.id.viewflow_bt_recorder_img, 0,
				R.id.viewflow_bt_recorder_img_progress,
				R.id.viewflow_bt_recorder_line,
				R.id.viewflow_bt_recorder_img_progress_text));
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_playrecorder,
				R.id.viewflow_bt_playrecorder_img, 0,
				R.id.viewflow_bt_playrecorder_img_progress,
				R.id.viewflow_bt_playrecorder_line, 0));
		// The next button has no progress ring or divider, so 0 is passed for both.
		buttonGroups.add(new ButtonGroup(R.id.viewflow_bt_next,
				R.id.viewflow_bt_next_img, R.id.viewflow_bt_next_title, 0, 0,
				0));
		// 参考答案
		buttonGroups.get(0).setShowStatus(false, 0, "参考答案", "");
		// 我的答案
		buttonGroups.get(1).setShowStatus(false, 0, "我的答案", "");
		// 重做
		buttonGroups.get(2).setShowStatus(false, 0, "重做", "");
		// 播放
		buttonGroups.get(3).setShowStatus(false, 0, "播放", "");
		// 录音
		buttonGroups.get(4).setShowStatus(false, 0, "录音", "");
		// 播放录音
		buttonGroups.get(5).setShowStatus(false, 0, "播放录音", "");
		// 下一题
		buttonGroups.get(6).setShowStatus(true, 0, "下一题", "");
		// Runs after all seven groups exist, because the listeners index buttonGroups directly.
		initButtonItemClick();
		viewPageSub = (ViewPageSub) mContainer.findViewById(R.id.viewpage_sub);
		// initViewData must run before the adapter goes to the pager, so the pager starts with its
		// pages built.
		viewPageSubAdapter = new ViewPageSubAdapter(context, viewPageInterface,
				iPosition, viewPageButtonInterface);
		viewPageSubAdapter.initViewData();
		viewPageSub.setAdapter(context, viewPageSubAdapter, iPosition,
				viewPageInterface);

		// For example, iPosition 2 among 5 sentences gives "3/5".
		viewflowindic_title_num.setText((iPosition + 1) + "/"
				+ context.practiceModel.practiceSentenceXMLs.size());

		viewflowindic_ind_layout = (LinearLayout) mContainer
				.findViewById(R.id.viewflowindic_ind_layout);
		viewflowindic = (CircleFlowIndicator) mContainer
				.findViewById(R.id.viewflowindic);
		// One dot per question in this sentence.
		viewflowindic.setSetCountNum(context.practiceModel.practiceSentenceXMLs
				.get(iPosition).getPracticeQuestionXMLs().size());
		// The indicator and the pager are linked both ways, so each can reach the other.
		viewflowindic.setViewFlow(viewPageSub);
		viewPageSub.setFlowIndicator(viewflowindic);

		if (context.practiceModel.practiceSentenceXMLs.get(iPosition).type
				.compareTo("9") == 0
				|| context.practiceModel.practiceSentenceXMLs.get(iPosition).type
						.compareTo("3") == 0
				|| context.practiceModel.practiceSentenceXMLs.get(iPosition)
						.getPracticeQuestionXMLs().size() <= 1) {
			viewflowindic_ind_layout.setVisibility(View.GONE);
		}

		// Selects the first dot to match the pager's starting page.
		viewflowindic.onSwitched(null, 0);
		viewPageSub
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// The indicator is only updated while it is visible; hidden sentences skip
						// this work.
						if (!CheckUtil.isEmpty(viewflowindic)
								&& viewflowindic.getVisibility() == View.VISIBLE)
							viewflowindic.setScrolled(position, positionOffset,
									positionOffsetPixels);
					}

					@Override
					public void onPageSelected(int position) {
						if (!CheckUtil.isEmpty(viewflowindic)
								&& viewflowindic.getVisibility() == View.VISIBLE)
							viewflowindic.onSwitched(null, position);
						// Playback is stopped only when the new page belongs to a different
						// listening group than the page chosen before. Two pages in the same group
						// keep playing. Status 6 ends recording playback and 7 ends audio
						// playback.
						if (PracticeSentenceActivity.isPlayingRecorder()) {
							// 播放内容是否同一小题
							if (context.getIsListQuestionNum(iPosition,
									position) != context.getIsListQuestionNum(
									iPosition,
									PracticeSentenceActivity.iChooseSubItem)) {
								AudioPlayer.stop();
								PracticeSentenceActivity.setPlayStatus(6);
								context.timerStatus(0);
							}
						}

						if (PracticeSentenceActivity.isPlaying()) {
							// 播放内容是否同一小题
							if (context.getIsListQuestionNum(iPosition,
									position) != context.getIsListQuestionNum(
									iPosition,
									PracticeSentenceActivity.iChooseSubItem)) {
								AudioPlayer.stop();
								PracticeSentenceActivity.setPlayStatus(7);
								context.timerStatus(0);
							}
						}
						// Set after the checks above, because they compare against the previous
						// value.
						PracticeSentenceActivity.iChooseSubItem = position;
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						// 0 is the idle scroll state; once the page has settled, the chosen page
						// is synced and the toolbar is redrawn for it.
						if (arg0 == 0) {
							PracticeSentenceActivity.iChooseSubItem = viewPageSub
									.getCurrentItem();
							updateButtonGroup();
						}

						Log.d("onPageScrollStateChangedarg0::" + arg0);
					}
				});

		updateView();
	}

	private void initButtonItemClick() {
		// 参考答案
		buttonGroups.get(0).linearLayout
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// While recording, the touch is consumed and ignored.
						if (PracticeSentenceActivity.getPlayStatusIsRecorder())
							return true;
						switch (event.getAction()) {
						// Press and hold: pressing shows the answer with a yellow highlight, and
						// releasing or cancelling hides it again. Returning true from onTouch is
						// what lets the later up events reach this listener.
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_POINTER_DOWN:
							buttonGroups
									.get(0)
									.linearLayout
									.setBackgroundResource(R.drawable.viewflow_group_layou_bg_yellow);
							if (!CheckUtil.isEmpty(viewPageInterface)) {
								viewPageInterface.buttonAnswer(true,
										iPosition, viewPageSub.getCurrentItem());
								viewPageSubAdapter
										.resetShowAnswer(
												PracticeSentenceActivity.iChooseSubItem,
												true);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_POINTER_UP:
							buttonGroups
									.get(0)
									.linearLayout
									.setBackgroundResource(R.drawable.viewflow_group_layou_bg_white);
							if (!CheckUtil.isEmpty(viewPageInterface)) {
								viewPageInterface.buttonAnswer(true,
										iPosition, viewPageSub.getCurrentItem());
								viewPageSubAdapter
										.resetShowAnswer(
												PracticeSentenceActivity.iChooseSubItem,
												false);
							}
							break;
						}
						return true;
					}

				});
		// 正确答案-我的答案
		buttonGroups.get(1).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PracticeSentenceActivity.getPlayStatusIsRecorder())
							return;
						// Stops playback when the page after the current one is in a different
						// listening group, using status 6 for recording playback and 7 for audio,
						// as the page listener does.
						if (PracticeSentenceActivity.isPlayingRecorder()) {
							// 播放内容是否同一小题
							if (context.getIsListQuestionNum(iPosition,
									viewPageSub.getCurrentItem()) != context
									.getIsListQuestionNum(iPosition,
											viewPageSub.getCurrentItem() + 1)) {
								AudioPlayer.stop();
								PracticeSentenceActivity.setPlayStatus(6);
								context.timerStatus(0);
							}
						}

						if (PracticeSentenceActivity.isPlaying()) {
							// 播放内容是否同一小题
							if (context.getIsListQuestionNum(iPosition,
									viewPageSub.getCurrentItem()) != context
									.getIsListQuestionNum(iPosition,
											viewPageSub.getCurrentItem() + 1)) {
								AudioPlayer.stop();
								PracticeSentenceActivity.setPlayStatus(7);
								context.timerStatus(0);
							}
						}

						// The current label decides the toggle. "我的答案" switches to mode 1 and
						// relabels the button "正确答案"; any other label switches to mode 0 and
						// relabels it "我的答案". The label therefore names what the next tap will
						// show.
						String str = buttonGroups.get(1).textView.getText()
								.toString();
						PracticeSentenceActivity.iChooseSubItem = viewPageSub
								.getCurrentItem();
						if (str.compareTo("我的答案") == 0) {
							viewPageInterface.buttonMyAnswer(true, 1, 0);
							buttonGroups.get(1).imageView
									.setImageResource(R.mipmap.practice_my_answer);
							buttonGroups.get(1).textView.setText("正确答案");
						} else {
							viewPageInterface.buttonMyAnswer(true, 0, 0);
							buttonGroups.get(1).imageView
									.setImageResource(R.mipmap.practice_answer);
							buttonGroups.get(1).textView.setText("我的答案");
						}
						// Makes the adapter rebuild the current page for the mode just chosen.
						viewPageSubAdapter
								.resetButtonData(PracticeSentenceActivity.iChooseSubItem);
					}

				});
		// 重做
		buttonGroups.get(2).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the page's answer in the adapter first, then notifies the
						// activity. If isMyAnswer is 1 or more, it is reset to 1 so button 1 reads
						// "正确答案" on the next redraw.
						if (!CheckUtil.isEmpty(viewPageInterface)) {
							viewPageSubAdapter.resetRedoData(viewPageSub
									.getCurrentItem());
							viewPageInterface.buttonReDo(iPosition,
									viewPageSub.getCurrentItem());
							if (PracticeModel.isMyAnswer >= 1) {
								PracticeModel.isMyAnswer = 1;
								buttonGroups.get(1).setShowStatus(true, 0,
										"正确答案", "");
							}
						}
					}

				});
		// 播放
		buttonGroups.get(3).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PracticeSentenceActivity.getPlayStatusIsRecorder())
							return;
						// setButtonStatus runs after buttonPlay so it reads the play status that
						// call just set.
						if (!CheckUtil.isEmpty(viewPageInterface)) {
							viewPageInterface.buttonPlay(iPosition,
									viewPageSub.getCurrentItem());
							setButtonStatus();
						}
					}

				});
		// 录音
		buttonGroups.get(4).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PracticeSentenceActivity.getPlayStatusIsRecorder())
							return;
						if (!CheckUtil.isEmpty(viewPageInterface)) {
							viewPageInterface.buttonRecorder(iPosition,
									viewPageSub.getCurrentItem());
							// Play status 2 (recording) or 4 (recording finished) hides the
							// microphone icon, so the status text and progress ring take its
							// place.
							if (context.getPlayStatus() == 2
									|| context.getPlayStatus() == 4)
								buttonGroups.get(4).imageView
										.setVisibility(View.GONE);
							else
								buttonGroups.get(4).imageView
										.setVisibility(View.VISIBLE);

							// Switches every button except record to the white background while
							// recording.
							recorderButtonStatus(true);
							setButtonStatus();
						}
					}

				});
		// 播放录音
		buttonGroups.get(5).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PracticeSentenceActivity.getPlayStatusIsRecorder())
							return;
						if (!CheckUtil.isEmpty(viewPageInterface)) {
							viewPageInterface.buttonPlayRecorder(iPosition,
									viewPageSub.getCurrentItem());
							setButtonStatus();
						}
					}

				});
		// 下一题
		buttonGroups.get(6).linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// While recording, only a toast ("recording, please wait") is shown and
						// navigation is refused.
						if(PracticeSentenceActivity.getPlayStatusIsRecorder()){
							ToastUtil.superToast(context, "录音中请稍候");
						}else if (!CheckUtil.isEmpty(viewPageInterface)) {
							PracticeSentenceActivity.iChooseSubItem = viewPageSub
									.getCurrentItem();
							// Since && binds tighter than ||, the report page opens when the last
							// sentence is chosen and its last question is reached, or when the
							// sentence type is "9" or "3" and the last sentence is chosen.
							// Example: with 4 sentences, iChooseItem 3, and 5 questions in that
							// sentence, iChooseSubItem 4 opens the report.
							if (PracticeSentenceActivity.iChooseItem >= 0
									&& PracticeSentenceActivity.iChooseSubItem >= 0
									&& PracticeSentenceActivity.iChooseItem >= context.practiceModel
											.getPracticeSentenceXMLs().size() - 1
									&& PracticeSentenceActivity.iChooseSubItem >= context.practiceModel
											.getPracticeSentenceXMLs()
											.get(PracticeSentenceActivity.iChooseItem)
											.getPracticeQuestionXMLs().size() - 1
									|| (context.practiceModel.practiceSentenceXMLs
											.get(iPosition).type
											.compareTo("9") == 0 || context.practiceModel.practiceSentenceXMLs
											.get(iPosition).type
											.compareTo("3") == 0)
									&& PracticeSentenceActivity.iChooseItem >= context.practiceModel
											.getPracticeSentenceXMLs().size() - 1) {
								// 最后一题，进入报告页
								closeProgress();
								viewPageInterface.snapEndToReportPage(
										PracticeSentenceActivity.iChooseItem,
										PracticeSentenceActivity.iChooseSubItem);
							} else if (viewPageSub.getCurrentItem() < context.practiceModel
									.getPracticeSentenceXMLs()
									.get(PracticeSentenceActivity.iChooseItem)
									.getPracticeQuestionXMLs().size() - 1
									&& context.practiceModel.practiceSentenceXMLs
											.get(iPosition).type
											.compareTo("9") != 0
									&& context.practiceModel.practiceSentenceXMLs
											.get(iPosition).type
											.compareTo("3") != 0) {
								if (PracticeSentenceActivity
										.isPlayingRecorder()) {
									// 播放内容是否同一小题
									if (context.getIsListQuestionNum(iPosition,
											viewPageSub.getCurrentItem()) != context
											.getIsListQuestionNum(
													iPosition,
													viewPageSub.getCurrentItem() + 1)) {
										AudioPlayer.stop();
										PracticeSentenceActivity.setPlayStatus(6);
										context.timerStatus(0);
									}
								}

								if (PracticeSentenceActivity.isPlaying()) {
									// 播放内容是否同一小题
									if (context.getIsListQuestionNum(iPosition,
											viewPageSub.getCurrentItem()) != context
											.getIsListQuestionNum(
													iPosition,
													viewPageSub.getCurrentItem() + 1)) {
										AudioPlayer.stop();
										PracticeSentenceActivity.setPlayStatus(7);
										context.timerStatus(0);
									}
								}
								// The pager takes focus before arrowScroll(FOCUS_RIGHT) moves it
								// one page right. iChooseSubItem is set to the target page ahead
								// of the scroll.
								viewPageSub.requestFocus();
								PracticeSentenceActivity.iChooseSubItem = viewPageSub
										.getCurrentItem() + 1;
								viewPageSub.arrowScroll(View.FOCUS_RIGHT);
							} else {
								// Stops playback and jumps to the first question of the next
								// sentence.
								closeProgress();
								viewPageInterface.snapToScreenNextPage(
										PracticeSentenceActivity.iChooseItem + 1,
										0);
							}
						}
					}

				});
	}

	/**
	 * Stops whichever playback is running and records the matching finished status (6 for
	 * recording playback, 7 for audio) so the icons go back to idle.
	 */
	private void closeProgress() {
		// 停止播放并重置播放状态
		if (PracticeSentenceActivity.isPlayingRecorder()) {
			AudioPlayer.stop();
			PracticeSentenceActivity.setPlayStatus(6);
			context.timerStatus(0);
		}
		if (PracticeSentenceActivity.isPlaying()) {
			AudioPlayer.stop();
			PracticeSentenceActivity.setPlayStatus(7);
			context.timerStatus(0);
		}
	}

	/**
	 * Restores the normal backgrounds, then redraws every button from the adapter's current state.
	 */
	public void resetButtonStatus() {
		recorderButtonStatus(false);
		updateButtonGroup();
	}

	/**
	 * Resets the play and play-recording buttons to their idle icons with hidden, full rings, and
	 * the record button to its microphone icon with no text.
	 */
	public void resetDefaultButtonStatus() {
		setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 1);
		buttonGroups.get(5).imageView
				.setImageResource(R.mipmap.practice_play_recorder);
		buttonGroups.get(5).abCircleProgressBar.setVisibility(View.INVISIBLE);

		setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 1);
		buttonGroups.get(3).imageView
				.setImageResource(R.mipmap.practice_listen);
		buttonGroups.get(3).abCircleProgressBar.setVisibility(View.INVISIBLE);
		// 录音
		buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
		buttonGroups.get(4).showText.setVisibility(View.GONE);
		buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Order matters. The adapter first reports visibility through the callbacks, which only store
	 * it. Then the redo reset is applied if active. Finally each group draws its stored state.
	 */
	public void updateButtonGroup() {
		viewPageSubAdapter
				.resetButtonSwitchPageData(PracticeSentenceActivity.iChooseSubItem);
		setButtonStatusStartReData();
		for (int i = 0; i < buttonGroups.size(); i++) {
			buttonGroups.get(i).refButtonStatus();
		}
	}

	/**
	 * Jumps without animation to the shared chosen question, then refreshes the adapter's buttons
	 * for it.
	 */
	public void setCurrentItem() {
		viewPageSub.setCurrentItem(PracticeSentenceActivity.iChooseSubItem,
				false);
		viewPageSubAdapter
				.resetButtonData(PracticeSentenceActivity.iChooseSubItem);
	}

	/**
	 * A full redraw runs only when setButtonStatus did not handle the current play status, i.e.
	 * for 41 or any unlisted value.
	 */
	public void updateButtonStatusGroup() {
		if (!setButtonStatus())
			updateButtonGroup();
	}

	/**
	 * Only the page whose index matches the chosen sentence reloads at the chosen question and
	 * redraws its buttons; every other page calls reseData instead.
	 */
	public void updateView() {
		if (PracticeSentenceActivity.iChooseItem == iPosition) {
			viewPageSubAdapter
					.resetData(PracticeSentenceActivity.iChooseSubItem);
			if (!setButtonStatus())
				updateButtonGroup();
		} else
			viewPageSubAdapter.reseData();
	}

	/**
	 * Status 0 shows live progress and status 1 shows a full ring. Example: maxDuration 3000 and
	 * currentProcess 1200 give 1200 of 3000 for status 0, and 3000 of 3000 for status 1. When both
	 * values are -1 or lower, or they are equal, max takes currentProcess and progress takes
	 * maxDuration. A null bar is skipped.
	 */
	private void setProgressBarStatus(AbCircleProgressBar ac, int status) {
		if (!CheckUtil.isEmpty(ac)) {
			if ((PracticeModel.maxDuration <= -1 && PracticeModel.currentProcess <= -1)
					|| PracticeModel.maxDuration == PracticeModel.currentProcess) {
				ac.setMax(PracticeModel.currentProcess);
				ac.setProgress(PracticeModel.maxDuration);
			} else if (status == 1) {
				ac.setMax(PracticeModel.maxDuration);
				ac.setProgress(PracticeModel.maxDuration);
			} else {
				ac.setMax(PracticeModel.maxDuration);
				ac.setProgress(PracticeModel.currentProcess);
			}
		}
	}

	/**
	 * Draws the toolbar for the activity's current play status. It returns true when that status
	 * was drawn here, and false for 41 or an unlisted status so the caller can run a full redraw.
	 * Statuses 6 and 7 mark finished recording playback and finished audio playback.
	 */
	private boolean setButtonStatus() {
		// 0,正常;1,暂停;2,录音中;3,合成中播放;4,录音完成;
		switch (context.getPlayStatus()) {
		case 0:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 0);
			buttonGroups.get(3).abCircleProgressBar.setVisibility(View.VISIBLE);
			// AudioPlayer statuses 0, 2 and 3 show the listen icon; any other status shows pause
			// while the ring tracks progress.
			if (AudioPlayer.getAudioStatus() == 0
					|| AudioPlayer.getAudioStatus() == 3
					|| AudioPlayer.getAudioStatus() == 2) {
				buttonGroups.get(3).imageView
						.setImageResource(R.mipmap.practice_listen);
			} else {
				buttonGroups.get(3).imageView
						.setImageResource(R.mipmap.practice_pause);
			}
			break;
		case 1:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 0);
			buttonGroups.get(3).imageView
					.setImageResource(R.mipmap.practice_pause);
			break;
		case 2:
			buttonGroups.get(4).imageView.setVisibility(View.INVISIBLE);
			buttonGroups.get(4).showText.setVisibility(View.VISIBLE);
			buttonGroups.get(4).showText.setText("录音中");
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 0);
			buttonGroups.get(4).abCircleProgressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 播放录音
			setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 0);
			buttonGroups.get(5).abCircleProgressBar.setVisibility(View.VISIBLE);
			buttonGroups.get(5).imageView
					.setImageResource(R.mipmap.practice_pause);
			break;
		case 7:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 1);
			buttonGroups.get(3).imageView
					.setImageResource(R.mipmap.practice_listen);
			buttonGroups.get(3).abCircleProgressBar
					.setVisibility(View.INVISIBLE);
			break;
		case 6:
			// 播放录音完成
			setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 1);
			buttonGroups.get(5).imageView
					.setImageResource(R.mipmap.practice_play_recorder);
			buttonGroups.get(5).abCircleProgressBar
					.setVisibility(View.INVISIBLE);
			break;
		// Fills the record ring and replaces "录音中" (recording) with the score text for
		// currentProcess.
		case 4:
			// 录音完成
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 1);
			buttonGroups.get(4).showText.setText(context
					.getProgressBarScoreText(PracticeModel.currentProcess));
			break;
		// Shows the record and play-recording buttons in their idle form and returns false so the
		// caller also redraws everything.
		case 41:
			buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
			buttonGroups.get(4).showText.setVisibility(View.GONE);
			buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
			buttonGroups.get(5).setShowStatus(true, 0, "", "");
			recorderButtonStatus(false);
			return false;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Same mapping as the version without arguments, but for a status the caller chooses. Here
	 * case 0 always shows the pause icon, and case 41 also fills the record ring.
	 */
	private boolean setButtonStatus(int status) {
		// 0,正常;1,暂停;2,录音中;3,合成中播放;4,录音完成;
		switch (status) {
		case 0:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 0);
			buttonGroups.get(3).abCircleProgressBar.setVisibility(View.VISIBLE);
			buttonGroups.get(3).imageView
					.setImageResource(R.mipmap.practice_pause);
			break;
		case 1:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 0);
			buttonGroups.get(3).imageView
					.setImageResource(R.mipmap.practice_pause);
			break;
		case 2:
			buttonGroups.get(4).imageView.setVisibility(View.INVISIBLE);
			buttonGroups.get(4).showText.setVisibility(View.VISIBLE);
			buttonGroups.get(4).showText.setText("录音中");
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 0);
			buttonGroups.get(4).abCircleProgressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 播放录音
			setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 0);
			buttonGroups.get(5).abCircleProgressBar.setVisibility(View.VISIBLE);
			buttonGroups.get(5).imageView
					.setImageResource(R.mipmap.practice_pause);
			break;
		case 7:
			// 播放
			setProgressBarStatus(buttonGroups.get(3).abCircleProgressBar, 1);
			buttonGroups.get(3).imageView
					.setImageResource(R.mipmap.practice_listen);
			buttonGroups.get(3).abCircleProgressBar
					.setVisibility(View.INVISIBLE);
			break;
		case 6:
			// 播放录音完成
			setProgressBarStatus(buttonGroups.get(5).abCircleProgressBar, 1);
			buttonGroups.get(5).imageView
					.setImageResource(R.mipmap.practice_play_recorder);
			buttonGroups.get(5).abCircleProgressBar
					.setVisibility(View.INVISIBLE);
			break;
		case 4:
			// 录音完成
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 1);
			buttonGroups.get(4).showText.setText(context
					.getProgressBarScoreText(PracticeModel.currentProcess));
			break;
		case 41:
			// 重做
			buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
			buttonGroups.get(4).showText.setVisibility(View.GONE);
			buttonGroups.get(4).abCircleProgressBar.setVisibility(View.INVISIBLE);
			buttonGroups.get(5).setShowStatus(true, 0, "", "");
			recorderButtonStatus(false);
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 1);
			buttonGroups.get(4).showText.setVisibility(View.GONE);
			buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
			return false;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Applied during every redraw. It only acts on status 41 (redo), resetting the record button
	 * to its microphone icon with a full ring and no text.
	 */
	private void setButtonStatusStartReData() {
		switch (context.getPlayStatus()) {
		case 41:
			// 重做
			setProgressBarStatus(buttonGroups.get(4).abCircleProgressBar, 1);
			buttonGroups.get(4).showText.setVisibility(View.GONE);
			buttonGroups.get(4).imageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
