/*
 * Runs a picture-matching exercise of up to six rows: the user taps an image on the left and one
 * on the right, in either order, to join them, and each pair is stored on the question items and
 * drawn as a line over the layout. A click goes through onClick to setLeftClickItem or
 * setRightClickItem. These update the pending indices and link fields, then call saveAnswer to
 * turn links into chooseAnswer and scores, resetViewStatus, and drawItemLine to repaint. Item i of
 * the question list holds both the left-side state of row i and the right-side state of row i, so
 * every view list is indexed by row. In review mode clicks are ignored, and drawItemLine shows
 * either the user's links with right or wrong marks or the reference links.
 */
package com.nordaza.code.activity.practice.question;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.DrawLineView;
import com.nordaza.code.widget.ObservableScrollView;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ImgLine3 extends QuestionType implements View.OnClickListener, ObservableScrollView.ScrollViewListener{

	/**
	 * 布局文件
	 */
	private RelativeLayout practice_question_imgline3_layout = null;
	/**
	 * 连线数组
	 */
	private List<LinearLayout> imglay = new ArrayList<LinearLayout>();
	//连线返回选择图片
	private List<LinearLayout> imgLeftlay = new ArrayList<LinearLayout>();
	/**
	 * Tappable left images, where index i is row i and matches question item i.
	 */
	private List<ImageView> imgLineLeft = new ArrayList<ImageView>();
	//连线返回选择答案
	private List<LinearLayout> imgRightlay = new ArrayList<LinearLayout>();
	/**
	 * Tappable right images; a link from left row i points at an index in this list.
	 */
	private List<ImageView> imgLineRight = new ArrayList<ImageView>();
	/**
	 * Per-row right/wrong marks, made visible only when the user's own answer is reviewed.
	 */
	private List<ImageView> answerTrueImg = new ArrayList<ImageView>();

	private ObservableScrollView practice_imgline3_scrollview = null;
	private DrawLineView drawLineView = null;
	//屏幕尺寸档位 1/2/3
	private int bIs3X = 0;
	/**
	 * Every item's record followed by a newline, rebuilt by saveAnswer and handed to
	 * initAnswerList.
	 */
	private String answer = "";
	/**
	 * True only when every row has a left image linked; saveAnswer computes it and resetViewStatus
	 * reads it.
	 */
	private boolean ischooseall = false;
	/**
	 * Index of a left image waiting for a partner, or -1 when none is pending;
	 * iCurrentChooseRightItem plays the same role for the right side.
	 */
	private int iCurrentChooseLeftItem = -1;
	private int iCurrentChooseRightItem = -1;
	
	public ImgLine3(PracticeSentenceActivity context,  int iPosition, int iSubItem, 
			ViewPageButtonInterface vpb , ViewPageInterface vpi){
		super(context);
		this.context = context;
		this.iPosition = iPosition;
		this.iSubPosition = iSubItem;
		viewPageInterface = vpi;
		viewPageButtonInterface = vpb;
		
		// The fields above must be set first, because initView inflates with context and its
		// helpers reach the button interface and question list.
		initView();
	}
	@Override
	protected void initView() {
		LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
		
		/** 屏幕大小 */
		if(BaseApplication.getInstance().displayMetrics.widthPixels>=1500){//3.0
			bIs3X = 3;
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_imgline3, null);
		}else if(BaseApplication.getInstance().displayMetrics.widthPixels<=490){//1.0
			bIs3X = 1;
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_imgline3, null);
		}else{//2.0
			bIs3X = 2;
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_imgline3, null);
		}
		
		//1.0 和 2.0 按屏幕宽度比例缩放布局
		if(bIs3X<=2){
			RelayoutViewTool.relayoutViewWithScale(mContainer, BaseApplication.screenWidthScale);
		}
		addView(mContainer,lp);
		
		setGravity(Gravity.TOP);
		
		initLayItem();
		
		// saveAnswer has to run before initAnswerList because it fills the answer string that is
		// passed in.
		saveAnswer();
		
		initAnswerList(answer);
	}
	
	/**
	 * 刷新界面
	 */
	@Override
	public void updateView() {
		recorderStatus();
		playAudio();
		playRecorder();
		// saveAnswer restores links from stored chooseAnswer values, so it has to precede
		// drawItemLine, or the repaint would miss them.
		saveAnswer();
		drawItemLine();
	}
	
	/**
	 * 重做
	 */
	@Override
	public void reDo() {
		// Clears every link and score so the rows start unmatched. Setting isRoDoStatus lets
		// onClick accept taps in review mode until resetViewStatus sees every row linked again.
		drawLineView.clearPaintLine();
		ischooseall = false;
		getQuestion().isRoDoStatus = true;
		for(int iclear = 0 ; iclear < getQuestionList().size() ; iclear++){
			getQuestionList().get(iclear).iLineItem = -1;
			getQuestionList().get(iclear).iLineRightItem = -1;
			getQuestionList().get(iclear).iChooseLeft = false;
			getQuestionList().get(iclear).iChooseRight = false;
			
			getQuestionList().get(iclear).chooseAnswer = "";
			getQuestionList().get(iclear).needUpdate = 0;
			// -1 marks the row as unscored until saveAnswer links it.
			getQuestionList().get(iclear).score = -1;
		}
		getQuestion().isMyAnswer = true;
		iCurrentChooseRightItem = -1;
		iCurrentChooseLeftItem = -1;

		showBottonButtomGroup();
		viewPageButtonInterface.updateButtonGroupView();
		
		setStatusNormal();
	}
	
	/**
	 * 录音状态
	 */
	@Override
	public void recorderStatus() {
		if(getRecorderStatus()){
			
		}
		
	}

	/**
	 * 播放音频
	 */
	@Override
	public void playAudio() {
		if(getPlayStatus()){
			
		}
		
	}
	/**
	 * 播放录音
	 */
	@Override
	public void playRecorder() {
		if(getRecorderPlayStatus()){
			
		}
	}
	
	private void initLayItem(){
		practice_imgline3_scrollview = (ObservableScrollView)mContainer.findViewById(R.id.practice_imgline3_scrollview);
		practice_imgline3_scrollview.setScrollViewListener(this);
		
		// The six slots of each list line up by index with the question items, and saveAnswer
		// fills only as many rows as there are items.
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_1));
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_2));
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_3));
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_4));
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_5));
		imglay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_6));
		
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_1));
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_2));
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_3));
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_4));
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_5));
		imgLineLeft.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_6));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_1));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_2));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_3));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_4));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_5));
		imgLineRight.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_answer_6));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_1));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_2));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_3));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_4));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_5));
		imgLeftlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_c_6));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_1));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_2));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_3));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_4));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_5));
		imgRightlay.add((LinearLayout) mContainer.findViewById(R.id.practice_imgline3_lay_a_6));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong1));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong2));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong3));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong4));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong5));
		answerTrueImg.add((ImageView) mContainer.findViewById(R.id.practice_imgline3_img_wrong6));
		
		drawLineView = (DrawLineView)mContainer.findViewById(R.id.practice_imgline3_line);
		
		// Both image lists hold six entries, so one loop wires both sides.
		for(int i = 0 ; i < imgLineLeft.size(); i++){
			imgLineLeft.get(i).setOnClickListener(this);//连线左侧点击事件
			imgLineRight.get(i).setOnClickListener(this);//连线右侧点击事件
		}
	}
	
	/**
	 * 设置左侧点击项目
	 * @param order
	 * @return
	 */
	private boolean setLeftClickItem(int order){
		
		// With a left image already pending, tapping it again unselects it only if it is still
		// unlinked. Tapping another left image clears the old highlight (unless that image is
		// linked) and makes the new one pending.
		if(iCurrentChooseLeftItem>=0){//如果有已选左侧选项
			
			if(iCurrentChooseLeftItem == order && getQuestionList().get(iCurrentChooseLeftItem).iLineItem<=-1){//点击已选项
				getQuestionList().get(order).iChooseLeft = false;
				iCurrentChooseLeftItem = -1;	
			}else{//点击未选项
				if(getQuestionList().get(iCurrentChooseLeftItem).iLineItem<=-1){//如果点击项目未连线 状态修改
					getQuestionList().get(iCurrentChooseLeftItem).iChooseLeft = false;
				}
								
				getQuestionList().get(order).iChooseLeft = true;
				iCurrentChooseLeftItem = order;	
			}			
		}else{//如果无已选左侧选项
			// With nothing pending, a left image that is already marked is ignored, so a linked
			// left image cannot start a new pair from this side.
			if(!getQuestionList().get(order).iChooseLeft){
				getQuestionList().get(order).iChooseLeft = true;
				iCurrentChooseLeftItem = order;	
			}
		}
		
		// Completes a pair when both sides are pending. For example, tapping right 2 and then left
		// 0 sets item 2's iLineRightItem to 0 and item 0's iLineItem to 2, then clears both
		// pending indices.
		if(iCurrentChooseLeftItem>=0 && iCurrentChooseRightItem>=0 && getQuestionList().get(order).iChooseLeft){//左侧点按答案  有连线选项 确定连线显示确定连线关系
			getQuestionList().get(iCurrentChooseRightItem).iLineRightItem = order;
			getQuestionList().get(iCurrentChooseRightItem).iChooseRight = true;
			
			getQuestionList().get(order).iChooseLeft = true;
			getQuestionList().get(order).iLineItem = iCurrentChooseRightItem;
			
			iCurrentChooseRightItem = -1;
			iCurrentChooseLeftItem = -1;
		}
		
		//保存刷新数据
		saveAnswer();
		//重做后设置非重做状态
		resetViewStatus();
		//绘制连线
		drawItemLine();
		return true;
	}
	/**
	 * 设置右侧点击项目
	 * @param order
	 * @return
	 */
	private boolean setRightClickItem(int order){
		
		// Mirrors setLeftClickItem for the right column, using iChooseRight and iLineRightItem.
		if(iCurrentChooseRightItem>=0){//如果有已选右侧选项
			
			if(order == iCurrentChooseRightItem && getQuestionList().get(iCurrentChooseRightItem).iLineRightItem<=-1){//点击已选项
				getQuestionList().get(order).iChooseRight = false;
				iCurrentChooseRightItem = -1;	
			}else{//点击未选项
				if(getQuestionList().get(iCurrentChooseRightItem).iLineRightItem<=-1){//如果点击项目未连线 状态修改
					getQuestionList().get(iCurrentChooseRightItem).iChooseRight = false;
				}
								
				getQuestionList().get(order).iChooseRight = true;
				iCurrentChooseRightItem = order;	
			}			
		}else{//如果无已选右侧选项
			if(!getQuestionList().get(order).iChooseRight){
				getQuestionList().get(order).iChooseRight = true;
				iCurrentChooseRightItem = order;	
			}
		}
		
		// For example, tapping left 1 and then right 4 sets item 1's iLineItem to 4 and item 4's
		// iLineRightItem to 1, then clears both pending indices.
		if(iCurrentChooseRightItem>=0 && getQuestionList().get(order).iChooseRight && iCurrentChooseLeftItem >=0){//右侧点按答案  有连线选项 确定连线显示确定连线关系
			getQuestionList().get(iCurrentChooseLeftItem).iLineItem = order;
			getQuestionList().get(iCurrentChooseLeftItem).iChooseLeft = true;
			
			getQuestionList().get(order).iChooseRight = true;
			getQuestionList().get(order).iLineRightItem = iCurrentChooseLeftItem;
			
			iCurrentChooseRightItem = -1;
			iCurrentChooseLeftItem = -1;
		}
				
		//保存刷新数据
		saveAnswer();
		//重做后设置非重做状态
		resetViewStatus();
		//绘制连线
		drawItemLine();
		
		return true;
	}
	/**
	 * 重做后设置非重做状态
	 */
	private void resetViewStatus(){
		// Once every row is linked after a redo, the question leaves the redo state and the
		// buttons refresh. From then on, onClick ignores taps again in review mode.
		if(ischooseall && getQuestion().isRoDoStatus){
			getQuestion().isRoDoStatus = false;
			viewPageButtonInterface.updateButtonGroupView();
			iCurrentChooseRightItem = -1;
			iCurrentChooseLeftItem = -1;
		}
	}
	/**
	 * 保存数据
	 */
	private void saveAnswer(){
		
		if(!CheckUtil.isEmpty(getQuestionList())){
			answer = "";
			for(int i = 0;i < getQuestionList().size() ; i++){
								
				// answerList is only split once. Part 0 is the left image and part 1 the right
				// image, and the row stays hidden unless there are at least two parts. A saved
				// chooseAnswer is restored on every pass, the first display included, before the
				// second pass rebuilds it from the lines.
				if(!CheckUtil.isEmpty(getQuestionList().get(i).question) && CheckUtil.isEmpty(getQuestionList().get(i).answerList)){
					getQuestionList().get(i).answerList = questionSplit(getQuestionList().get(i).question);
					if(getQuestionList().get(i).answerList.length>=2){
						imglay.get(i).setVisibility(View.VISIBLE);

						imgLineLeft.get(i).setImageBitmap(getImgBitmap(PracticeModel.PATH_DIR + getQuestionList().get(i).answerList[0]));

						imgLineRight.get(i).setImageBitmap(getImgBitmap(PracticeModel.PATH_DIR + getQuestionList().get(i).answerList[1]));
						
					}
				}
				// Turns a saved choice back into a link: getAnswerNum gives the right index, and
				// the right image at that index is marked as linked back to row i.
				if(!CheckUtil.isEmpty(getQuestionList().get(i).chooseAnswer)){
					getQuestionList().get(i).iChooseLeft = true;
					getQuestionList().get(i).iLineItem = getAnswerNum(getQuestionList().get(i).chooseAnswer);
					getQuestionList().get(getQuestionList().get(i).iLineItem).iLineRightItem = i;
					getQuestionList().get(getQuestionList().get(i).iLineItem).iChooseRight = true;
				}
				// For records "A" and "B" this builds "A\nB\n"; each record ends with a newline.
				answer = answer + getQuestionList().get(i).record + "\n";
			}
		}
		
		// Starts as true and drops to false for any row whose left image has no link. An empty
		// list leaves it true.
		ischooseall = true;
		for(int i = 0 ; i < getQuestionList().size() ; i++){
			getQuestionList().get(i).chooseAnswer = "";
			if(getQuestionList().get(i).iChooseLeft){
				if(getQuestionList().get(i).iChooseLeft && getQuestionList().get(i).iLineItem>=0){
					// The stored choice is the entry of answerListNum at the linked right index,
					// so the next call can restore it through getAnswerNum.
					getQuestionList().get(i).chooseAnswer = answerListNum[getQuestionList().get(i).iLineItem];
					getQuestionList().get(i).iChooseLeft = true;
					getQuestionList().get(i).needUpdate = 1;
					if(getAnswerNum(getQuestionList().get(i).record) == getQuestionList().get(i).iLineItem){
						// Integer division splits 100 points evenly: with 6 rows each correct row
						// scores 16, so a full set totals 96; with 3 rows each scores 33.
						getQuestionList().get(i).score = 100/getQuestionList().size();
					}else{
						getQuestionList().get(i).score = 0;
					}
				}else{
					ischooseall = false;
				}
			}else{
				ischooseall = false;
			}
		}
	}
	/**
	 * 绘制连线
	 */
	private boolean drawItemLine(){
		// Clears every line first, then paints one line per linked row, so links that were removed
		// disappear.
		drawLineView.clearPaintLine();
		for(int i = 0; i < getQuestionList().size() ; i++){
			// Review mode applies only while PracticeModel.isMyAnswer is positive and no redo is
			// in progress. getQuestion().isMyAnswer then chooses between the user's links and the
			// reference links.
			if(PracticeModel.isMyAnswer>0 && !getQuestion().isRoDoStatus){
				/** 我的答案 */
				if(getQuestion().isMyAnswer){
					answerTrueImg.get(i).setVisibility(View.VISIBLE);
					if(getQuestionList().get(i).iChooseLeft){
						imgLeftlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
						if(getQuestionList().get(i).iChooseLeft && getQuestionList().get(i).iLineItem>=0){
							Rect rctLeft = new Rect();
							Rect rctRight = new Rect();
							imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
							
							imgRightlay.get(getQuestionList().get(i).iLineItem).getGlobalVisibleRect(rctRight);
							drawLineView.setDrawLineColor(0xff24adde);
							// Each line runs from the right edge of the left box to the left edge
							// of the right box. Both ends are shifted up by get3Xheight of the
							// left box height, which maps screen coordinates to the drawing view.
							drawLineView.setPaintLine(rctLeft.right,rctLeft.top-get3Xheight(rctLeft.height()) 
									,rctRight.left,rctRight.top-get3Xheight(rctLeft.height()));
						}
						
						// A row counts as right when the index from its record equals its linked
						// index; an unlinked row always shows the error mark.
						if(getAnswerNum(getQuestionList().get(i).record) == getQuestionList().get(i).iLineItem){
							answerTrueImg.get(i).setImageResource(R.mipmap.icon_right);
						}else{
							answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
						}
					}else{
						answerTrueImg.get(i).setImageResource(R.mipmap.icon_error);
						imgLeftlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
					}
					if(getQuestionList().get(i).iChooseRight){
						imgRightlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
					}else{
						imgRightlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
					}
				}else{
					/** 正确答案 */
					answerTrueImg.get(i).setVisibility(View.INVISIBLE);
					// Reference lines go from row i to the index getAnswerNum gives for its
					// record. Rows with an empty record get no line.
					if(!CheckUtil.isEmpty(getQuestionList().get(i).record)){
						Rect rctLeft = new Rect();
						Rect rctRight = new Rect();
						imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
						
						imgRightlay.get(getAnswerNum(getQuestionList().get(i).record)).getGlobalVisibleRect(rctRight);
						drawLineView.setDrawLineColor(0xff8fc31f);
						drawLineView.setPaintLine(rctLeft.right,rctLeft.top-get3Xheight(rctLeft.height()) 
								,rctRight.left,rctRight.top-get3Xheight(rctLeft.height()));
					}
				}
			}else{
				// In answering mode no marks are shown; linked rows are highlighted and drawn in
				// the same color as the user's links in review.
				answerTrueImg.get(i).setVisibility(View.INVISIBLE);
				if(getQuestionList().get(i).iChooseLeft){
					imgLeftlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
					if(getQuestionList().get(i).iChooseLeft && getQuestionList().get(i).iLineItem>=0){
						Rect rctLeft = new Rect();
						Rect rctRight = new Rect();
						imgLeftlay.get(i).getGlobalVisibleRect(rctLeft);
						
						imgRightlay.get(getQuestionList().get(i).iLineItem).getGlobalVisibleRect(rctRight);
						drawLineView.setDrawLineColor(0xff24adde);
						drawLineView.setPaintLine(rctLeft.right, rctLeft.top-get3Xheight(rctLeft.height()) 
								,rctRight.left,rctRight.top-get3Xheight(rctLeft.height()));
					}
				}else{
					imgLeftlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
				}
				if(getQuestionList().get(i).iChooseRight){
					imgRightlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
				}else{
					imgRightlay.get(i).setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
				}
			}
		}
		
		// Lines are shown after every call, including when no row is linked.
		drawLineView.setPaintLineShow(true);
    	return true;
	}
	/**
	 * 获取不用大小ipad适应后的高度
	 */
	private int get3Xheight(int height){
		// Vertical offset for a box of the given height. For example, with height 200 and a title
		// height of 100, tiers 1 and 2 give 100+100 = 200, and tier 3 gives 100+200+100 = 400. Any
		// other tier value is handled like tier 2.
		switch (bIs3X) {
		case 1://ipad 1.0
			return height/2+viewPageButtonInterface.getTitleLayoutHeight() ;

		case 2://ipad 2.0
			return height/2+viewPageButtonInterface.getTitleLayoutHeight() ;
			
		case 3://ipad 3.0
			return height/2+height+viewPageButtonInterface.getTitleLayoutHeight() ;

		default://ipad 2.0
			return height/2+viewPageButtonInterface.getTitleLayoutHeight() ;
		}
	}

	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

		// Passes the current scroll offset to the drawing view on each scroll, so its lines can
		// follow the scrolled rows.
		drawLineView.setiScrollMove(practice_imgline3_scrollview.getScrollY());
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {

		// Blocks changes while the user's answer is being reviewed, unless a redo has reopened the
		// question.
		if(PracticeModel.isMyAnswer>=1 && !getQuestion().isRoDoStatus){
			return;
		}
		
		// Left image ids map to setLeftClickItem and right image ids to setRightClickItem, with
		// row indices 0 to 5. Other ids are ignored.
		int iGetId = v.getId();
		
		/**  左侧点答案  */
		
			if(iGetId == R.id.practice_imgline3_img_1){//点击选项1
				setLeftClickItem(0);
			}else if(iGetId == R.id.practice_imgline3_img_2){//点击选项2
				setLeftClickItem(1);
			}else if(iGetId == R.id.practice_imgline3_img_3){//点击选项3
				setLeftClickItem(2);
			}else if(iGetId == R.id.practice_imgline3_img_4){//点击选项4
				setLeftClickItem(3);
			}else if(iGetId == R.id.practice_imgline3_img_5){//点击选项5
				setLeftClickItem(4);
			}else if(iGetId == R.id.practice_imgline3_img_6){//点击选项6
				setLeftClickItem(5);
			}else if(iGetId == R.id.practice_imgline3_answer_1){//点击答案1
				setRightClickItem(0);
			}else if(iGetId == R.id.practice_imgline3_answer_2){//点击答案2
				setRightClickItem(1);
			}else if(iGetId == R.id.practice_imgline3_answer_3){//点击答案3
				setRightClickItem(2);
			}else if(iGetId == R.id.practice_imgline3_answer_4){//点击答案4
				setRightClickItem(3);
			}else if(iGetId == R.id.practice_imgline3_answer_5){//点击答案5
				setRightClickItem(4);
			}else if(iGetId == R.id.practice_imgline3_answer_6){//点击答案6
				setRightClickItem(5);
			}
	}
	/**
	 * 设置按钮显示
	 */
	@Override
	public void showBottonButtomGroup() {

		// The "my answer" button appears only in review without a redo. Play-audio and redo are
		// always shown, and the other tools are hidden.
		if(PracticeModel.isMyAnswer>=1 && !getQuestion().isRoDoStatus){//我的答案
			viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
		}else{
			viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "");
		}
		viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
		viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
		viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
		viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
		viewPageButtonInterface.showButtonToolRedo(true, 0, "重做");
	}
	/**
	 * 左右翻页调用
	 */
	@Override
	public void switchPage() {
		
	}

}
