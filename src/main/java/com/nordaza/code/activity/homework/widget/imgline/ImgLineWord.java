/*
 * Implements a matching question in which items of two lists are joined by drawn lines. Left items
 * (parentList) and right items (sonList) fill alternate cells of a two-column RecyclerView, and an
 * ImgLineWordDrawView in the same layout paints the lines. getData loads the items, the correct
 * answers and any stored user answer, then marks the linked items; after the first layout pass,
 * stored or committed links become LineEntity coordinates read from the attached item views. Taps
 * drive a per-item isSelect state from 0 to 3: a line is added when one item on each side is
 * pending, and removed when both of its linked ends are tapped again. Every change is written back
 * to the activity's question model by saveAnswerToJson.
 */
package com.nordaza.code.activity.homework.widget.imgline;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nordaza.code.R;
import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.ImgLineWordAdapter;
import com.nordaza.code.activity.homework.widget.BaseHomeWorkLayout;
import com.nordaza.code.model.homework.LineEntity;
import com.nordaza.code.model.homework.SmallAnswerType4;
import com.nordaza.code.model.homework.SmallQuestionType4;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型：自定义图片连线
 *
 */

public class ImgLineWord extends BaseHomeWorkLayout {

    /**
     * Grid holding the header, when there is one, and the left and right items; every coordinate
     * in this class is read from its attached child views.
     */
    private RecyclerView img_line_word_recyclerview;
    /**
     * Overlay that holds the painted LineEntity list; after each add or remove, xyList is
     * reassigned from its getXyList so both refer to the draw view's current lines.
     */
    private ImgLineWordDrawView img_line_work_drawview;

    /**
     * Two columns, where the header spans a whole row and every other item takes one cell, so left
     * item i sits at adapter position 2i (2i+1 with a header) and right item j at 2j+1 (2j+2 with
     * a header).
     */
    private GridLayoutManager manager;

    private ImgLineWordAdapter adapter = null;

    /**
     * True while a tap on that side waits for a partner; the scroll listener moves the pending
     * anchor's y only when exactly one of these is set.
     */
    private boolean isSelectLeft = false;
    private boolean isSelectRight = false;

    /**
     * Anchor points of the pending selection, set by isDrawLine from the tapped item's box: a left
     * anchor lies 6 px right of the box and a right anchor 6 px left of it, both at half the box
     * height.
     */
    private int leftX = 0, leftY = 0;
    private int rightX = 0, rightY = 0;

    /**
     * Filled by getData; each bean carries isSelect (0 idle, 1 pending, 2 linked, 3 linked and
     * tapped for removal), isTrue, and the link indices to the other side.
     */
    private List<SmallQuestionType4.ParentBean.ZBean> parentList = new ArrayList<>();
    private List<SmallQuestionType4.SonBean.Bean> sonList = new ArrayList<>();

    /**
     * Indices into parentList and sonList of the pending item on each side; -1 means nothing is
     * pending on that side.
     */
    private int leftIndex = -1;
    private int rightIndex = -1;

    /**
     * Copied from the activity by isCommit(); when set, committed lines in red and green are
     * painted instead of the editable history lines.
     */
    private boolean isCommit = false;
    /**
     * Set by getData when a stored user answer exists and saveHostory found entries in it; enables
     * answer marking and history painting.
     */
    private boolean isHasHistory = false;
    /**
     * Working answers, started from initUserAnswer on the correct answers so stored values can be
     * merged by key; each add or remove replaces it with the result of a SmallAnswerType4 helper.
     */
    private List<SmallAnswerType4.UserAnswer> userAnswerList = new ArrayList<>();
    private List<SmallAnswerType4.UserAnswer> rightAnswerList = new ArrayList<>();
    /**
     * Answers parsed from the question's stored user answer; read only by saveHostory.
     */
    private List<SmallAnswerType4.UserAnswer> userHostoryAnswerList = new ArrayList<>();
    /**
     * Line coordinates; history and commit painting rebuild it and hand it to the draw view, while
     * drawing and removing reassign it from the draw view's list.
     */
    private List<LineEntity> xyList = new ArrayList<>();
    /**
     * Set by the four-argument constructor and cleared after the first global layout, so stored
     * lines are painted once, when item views have positions.
     */
    private boolean isFirst = false;

    /**
     * When set, adapter position 0 is a header, which shifts every item position by one.
     */
    private boolean isHasTitle = false;//是否有标题

    /**
     * Set by isHasMoreSelect() only when both lists are non-empty and their sizes differ; one item
     * on the smaller side may then hold several lines.
     */
    private boolean isHasMoreSelect = false;//是否有多项选择
    /**
     * In the left-larger layout each left item keeps one sonIndex and each right item a
     * parentsIndexList; otherwise each right item keeps one parentIndex and each left item a
     * sonsIndexList. Equal sizes leave it true.
     */
    private boolean isMaxSizeLeft = true;//左边数据多还是右边数据多
    private List<SmallAnswerType4.UserAnswer> rightMoreAnswerList = new ArrayList<>();
    private List<SmallAnswerType4.UserAnswer> leftMoreAnswerList = new ArrayList<>();

    /**
     * List index and adapter position of the linked item tapped for removal on each side;
     * removeLine acts once both indices are set, and resetIndexAndPosition returns them to -1.
     */
    private int leftRemoveIndex = -1;
    private int rightRemoveIndex = -1;
    private int leftRemovePosition = -1;
    private int rightRemovePosition = -1;
    /**
     * Adapter positions of the pending anchors, stored on the new LineEntity; removeLine later
     * names a line to the draw view by this same pair of positions.
     */
    private int drawParentPosition = -1;
    private int drawSonPosition = -1;

    /**
     * Builds no view; only the four-argument constructor calls initView.
     */
    public ImgLineWord(Context context) {
        super(context);
    }

    /**
     * Keeps the activity and the question indices that getData and saveAnswerToJson pass to
     * getSmallQuestions, and arms the first-layout painting before initView runs.
     */
    public ImgLineWord(HomeWorkActivity context, int ipos, int isubpos, GroupPagerInterface gpi) {
        super(context);
        mContext = context;
        iPosition = ipos;
        iSubPosition = isubpos;
        groupPagerInterface = gpi;
        isFirst = true;
        isHasHistory = false;
        initView();
    }

    @Override
    public void initView() {
        // Inflated without a parent; it is added to this layout at the end of initView.
        mContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.img_line_word_layout, null);

        // Line coordinates come from attached child views, which exist only after the RecyclerView
        // is laid out. The listener fires on every layout, so isFirst limits painting to the first
        // pass. Only one of the two calls draws, since history painting requires !isCommit and
        // commit painting requires isCommit.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isFirst) {
                            setHostoryPainLine();
                            setCommitPainLine();
                            isFirst = false;
                        }
                    }
                });

        this.img_line_word_recyclerview = (RecyclerView) mContainer.findViewById(R.id.img_line_word_recyclerview);
        manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes both columns and every other cell one, so items alternate left,
                // right down the grid.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        this.img_line_word_recyclerview.setLayoutManager(manager);

        this.img_line_work_drawview = (ImgLineWordDrawView) mContainer.findViewById(R.id.img_line_work_drawview);
        img_line_work_drawview.setEnabled(false);//让img_line_work_drawview视图不接受点击事件

        // Must run before the adapter is built: it sets isHasMoreSelect and isCommit, which the
        // adapter receives, and marks linked items before their first bind.
        getData();

        scrollMethod();

        // The message is taken from the big question's text; a non-empty result means the adapter
        // shows a header at position 0.
        String msg = getIsDoMsg(mContext.getBigQuestionItem(iPosition).getText());

        if (!CheckUtil.isEmpty(msg)) {
            isHasTitle = true;
        } else {
            isHasTitle = false;
        }

        adapter = new ImgLineWordAdapter(mContext, isHasMoreSelect, isCommit, msg, new ImgLineWordAdapter.ImgLineInterface() {
            @Override
            public void leftItemClick(int position, int index) {
                leftIndex = index;
                if (!CheckUtil.isEmpty(parentList)) {
                    if (index < parentList.size()) {
                        if (parentList.get(index).getIsSelect() == 0) {
                            resetSelect(true);
                            parentList.get(index).setIsSelect(1);
                            isSelectLeft = true;
                            resetIndexAndPosition(true, false);
                        } else if (parentList.get(index).getIsSelect() == 1) {
                            parentList.get(index).setIsSelect(0);
                            isSelectLeft = false;
                            leftIndex = -1;
                        } else if (parentList.get(index).getIsSelect() == 2) {
                            resetSelect(true);
                            parentList.get(index).setIsSelect(3);
                            removeLine(position, index, true);
                            // In the multi-select layout the tapped linked item stays active so
                            // isDrawLine runs for it; when the left side is the smaller one, this
                            // lets it take another line to a pending right item.
                            if (isHasMoreSelect) {
                                isSelectLeft = true;
                            } else {
                                isSelectLeft = false;
                                leftIndex = -1;
                            }
                        } else if (parentList.get(index).getIsSelect() == 3) {
                            parentList.get(index).setIsSelect(2);
                            resetIndexAndPosition(true, false);
                            isSelectLeft = false;
                            leftIndex = -1;
                        }
                    }
                }

                // Only an active selection records an anchor and may complete a line; refreshData
                // then rebinds every item to show the new states.
                if (isSelectLeft) {
                    isDrawLine(position, true);
                }
                refreshData(position);
            }

            @Override
            public void rightItemClick(int position, int index) {
                // Mirror of leftItemClick for the right side; in the multi-select layout a tapped
                // linked right item stays active, which lets it take another line when the right
                // side is the smaller one.
                rightIndex = index;
                if (!CheckUtil.isEmpty(sonList)) {
                    if (sonList.get(index).getIsSelect() == 0) {
                        resetSelect(false);
                        sonList.get(index).setIsSelect(1);
                        isSelectRight = true;
                        resetIndexAndPosition(false, true);
                    } else if (sonList.get(index).getIsSelect() == 1) {
                        sonList.get(index).setIsSelect(0);
                        isSelectRight = false;
                        rightIndex = -1;
                    } else if (sonList.get(index).getIsSelect() == 2) {
                        resetSelect(false);
                        sonList.get(index).setIsSelect(3);
                        removeLine(position, index, false);
                        if (isHasMoreSelect) {
                            isSelectRight = true;
                        } else {
                            isSelectRight = false;
                            rightIndex = -1;
                        }
                    } else if (sonList.get(index).getIsSelect() == 3) {
                        sonList.get(index).setIsSelect(2);
                        resetIndexAndPosition(false, true);
                        isSelectRight = false;
                        rightIndex = -1;
                    }
                }

                if (isSelectRight) {
                    isDrawLine(position, false);
                }
                refreshData(position);
            }
        });

        // Without items on both sides no adapter is attached, so the grid stays empty and no line
        // can be drawn.
        if (!CheckUtil.isEmpty(parentList) && !CheckUtil.isEmpty(sonList)) {
            adapter.setData(parentList, sonList);
            img_line_word_recyclerview.setAdapter(adapter);
        }
        addView(mContainer);
    }

    /**
     * 获取题目所有数据
     *
     */
    private void getData() {
        // All four lists come from the same small question; the working answers start from the
        // correct ones so stored values can later be matched to them by key.
        parentList = SmallAnswerType4.formatParentData(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType4());
        sonList = SmallAnswerType4.formatSonData(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallQuestionType4());
        rightAnswerList.addAll(SmallAnswerType4.formatRightAnswer(mContext.getSmallQuestions(iPosition, iSubPosition).getSmallAnswerType4()));
        userAnswerList.addAll(SmallAnswerType4.initUserAnswer(rightAnswerList));
        // Needs the loaded lists because it compares their sizes, and must precede isRightAnswer,
        // whose comparison method depends on the flags it sets.
        isHasMoreSelect();

        // A stored answer is parsed into the history list and merged; the returned flag decides
        // whether isRightAnswer marks anything.
        if (!CheckUtil.isEmpty(mContext.getSmallQuestions(iPosition, iSubPosition).getUseranswer())) {
            SmallAnswerType4 sAnswer = SmallAnswerType4.getGsonData(mContext.getSmallQuestions(iPosition, iSubPosition).getUseranswer());
            userHostoryAnswerList = SmallAnswerType4.formatRightAnswer(sAnswer);
            isHasHistory = saveHostory();
        }

        isRightAnswer();
        isCommit();
    }

    /**
     * Leaves both flags at their defaults (false, true) when either list is empty or the sizes
     * match. Example: 5 left and 3 right items give isHasMoreSelect true and isMaxSizeLeft true; 3
     * and 5 give true and false.
     */
    private void isHasMoreSelect() {
        if (!CheckUtil.isEmpty(parentList) && !CheckUtil.isEmpty(sonList)) {
            if (parentList.size() != sonList.size()) {
                isHasMoreSelect = true;
                if (parentList.size() > sonList.size()) {
                    isMaxSizeLeft = true;
                } else {
                    isMaxSizeLeft = false;
                }
            }
        }
    }

    /**
     * Every stored entry copies its value onto each working entry with the same key; stored keys
     * without a match are dropped. Returns true whenever the stored list has entries, even if none
     * of their keys matched.
     */
    private boolean saveHostory() {
        boolean temp = false;
        if (!CheckUtil.isEmpty(userHostoryAnswerList)) {
            for (int i = 0; i < userHostoryAnswerList.size(); i++) {
                for (int k = 0; k < userAnswerList.size(); k++) {
                    if (userHostoryAnswerList.get(i).getKey().compareTo(userAnswerList.get(k).getKey()) == 0) {
                        userAnswerList.get(k).setValue(userHostoryAnswerList.get(i).getValue());
                    }
                }
                temp = true;
            }
        }
        return temp;
    }

    /**
     * 有历史答案时对答案
     *
     */
    private void isRightAnswer() {
        // The one-to-one and left-larger layouts share compareAnswer, which reads one value per
        // key; the right-larger layout, where one key may list several right items, uses
        // compareAnswerRight.
        if (isHasHistory) {
            if (isHasMoreSelect) {
                if (isMaxSizeLeft) {//左边选项多
                    compareAnswer();
                } else {//右边选项多
                    compareAnswerRight();
                }
            } else {
                compareAnswer();
            }
        }
    }

    /**
     * 对答案
     *
     */
    private void compareAnswer() {
        //循环所有答案
        if (!CheckUtil.isEmpty(rightAnswerList) && !CheckUtil.isEmpty(userAnswerList)) {
            // Each correct entry is paired with the working entry of the same key; working entries
            // with an empty value are skipped, so unanswered items stay unlinked. formatZ gives
            // the left index from the key and formatABC the right index from the value, and an
            // equal value marks the pair correct, any other value incorrect.
            for (int i = 0; i < rightAnswerList.size(); i++) {
                String rightKey = rightAnswerList.get(i).getKey();
                String rightValue = rightAnswerList.get(i).getValue();
                //循环用户答案
                for (int j = 0; j < userAnswerList.size(); j++) {
                    String userKey = userAnswerList.get(j).getKey();
                    String userValue = userAnswerList.get(j).getValue();
                    //比对用户和正确答案
                    if (rightKey.compareTo(userKey) == 0 && userValue.compareTo("") != 0) {
                        //分解答案
                        int parentIndex = SmallAnswerType4.formatZ(userKey);
                        int sonIndex = SmallAnswerType4.formatABC(userValue);
                        if (rightValue.compareTo(userValue) == 0) {
                            setIsTrue(true, parentIndex, sonIndex);
                        } else {
                            setIsTrue(false, parentIndex, sonIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks both ends linked (state 2) with isTrue 1 or 0; either side is skipped when its index
     * falls outside its list. The left item records a single sonIndex, while the right item
     * appends parentIndex to parentsIndexList in multi-select mode or stores it as its one
     * parentIndex otherwise.
     */
    private void setIsTrue(boolean isTrue, int parentIndex, int sonIndex) {
        if (isTrue) {
            if (parentIndex >= 0 && parentIndex < parentList.size()) {
                parentList.get(parentIndex).setIsTrue(1);
                parentList.get(parentIndex).setIsSelect(2);
                parentList.get(parentIndex).setSonIndex(sonIndex);
            }
            if (sonIndex >= 0 && sonIndex < sonList.size()) {
                sonList.get(sonIndex).setIsTrue(1);
                sonList.get(sonIndex).setIsSelect(2);
                if (isHasMoreSelect) {
                    sonList.get(sonIndex).getParentsIndexList().add(parentIndex);
                } else {
                    sonList.get(sonIndex).setParentIndex(parentIndex);
                }
            }
        } else {
            if (parentIndex >= 0 && parentIndex < parentList.size()) {
                parentList.get(parentIndex).setIsTrue(0);
                parentList.get(parentIndex).setIsSelect(2);
                parentList.get(parentIndex).setSonIndex(sonIndex);
            }
            if (sonIndex >= 0 && sonIndex < sonList.size()) {
                sonList.get(sonIndex).setIsTrue(0);
                sonList.get(sonIndex).setIsSelect(2);
                if (isHasMoreSelect) {
                    sonList.get(sonIndex).getParentsIndexList().add(parentIndex);
                } else {
                    sonList.get(sonIndex).setParentIndex(parentIndex);
                }
            }
        }
    }

    /**
     * 对答案
     *
     */
    private void compareAnswerRight() {
        // Both lists are split first so each entry names one right item; for example, a value
        // "(x|y)" under key K becomes the pairs (K, x) and (K, y).
        List<SmallAnswerType4.UserAnswer> rAnswerList = new ArrayList<>();
        List<SmallAnswerType4.UserAnswer> uAnswerList = new ArrayList<>();
        rAnswerList.addAll(formatMoreSelectAnswer(rightAnswerList));
        uAnswerList.addAll(formatMoreSelectAnswer(userAnswerList));

        if (!CheckUtil.isEmpty(rAnswerList) && !CheckUtil.isEmpty(uAnswerList)) {
            // For each correct pair, the first working pair naming the same right item decides: an
            // equal key marks both ends correct, any other key marks them incorrect, and break
            // keeps that correct pair from being counted twice. Indices come from the working
            // pair, so the right item records the left item the user chose and the left item
            // appends this right index to sonsIndexList.
            for (int r = 0; r < rAnswerList.size(); r++) {
                String rKey = rAnswerList.get(r).getKey();
                String rValue = rAnswerList.get(r).getValue();

                for (int u = 0; u < uAnswerList.size(); u++) {
                    String uKey = uAnswerList.get(u).getKey();
                    String uValue = uAnswerList.get(u).getValue();
                    // Pairs in which CheckUtil.isEmpty reports any key or value empty are ignored.
                    if (!CheckUtil.isEmpty(rKey) && !CheckUtil.isEmpty(uKey) && !CheckUtil.isEmpty(rValue) && !CheckUtil.isEmpty(uValue)) {
                        if (rValue.compareTo(uValue) == 0) {
                            int sonIndex = SmallAnswerType4.formatABC(uValue);
                            int parentIndex = SmallAnswerType4.formatZ(uKey);

                            if (uKey.compareTo(rKey) == 0) {
                                if (sonIndex >= 0 && sonIndex < sonList.size()) {
                                    sonList.get(sonIndex).setIsTrue(1);
                                    sonList.get(sonIndex).setIsSelect(2);
                                    sonList.get(sonIndex).setParentIndex(parentIndex);

                                }

                                if (parentIndex >= 0 && parentIndex < parentList.size()) {
                                    parentList.get(parentIndex).setIsTrue(1);
                                    parentList.get(parentIndex).setIsSelect(2);
                                    parentList.get(parentIndex).getSonsIndexList().add(sonIndex);
                                }
                            } else {
                                if (sonIndex >= 0 && sonIndex < sonList.size()) {
                                    sonList.get(sonIndex).setIsTrue(0);
                                    sonList.get(sonIndex).setIsSelect(2);
                                    sonList.get(sonIndex).setParentIndex(parentIndex);
                                }

                                if (parentIndex >= 0 && parentIndex < parentList.size()) {
                                    parentList.get(parentIndex).setIsTrue(0);
                                    parentList.get(parentIndex).setIsSelect(2);
                                    parentList.get(parentIndex).getSonsIndexList().add(sonIndex);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 多个正确答案 左边对应右边(ABCD)
     *
     */
    private List<SmallAnswerType4.UserAnswer> formatMoreSelectAnswer(List<SmallAnswerType4.UserAnswer> list) {
        // Parentheses are stripped and the value is split on "|", so k alternatives under one key
        // become k entries sharing that key. A value without "|" yields one entry, including a
        // value that is empty after stripping.
        List<SmallAnswerType4.UserAnswer> lt = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getKey();
            String str = list.get(i).getValue().replaceAll("\\(", "").replaceAll("\\)", "");
            if (str.indexOf("|") >= 0) {
                String[] strAnswer = str.split("\\|");
                for (int s = 0; s < strAnswer.length; s++) {
                    SmallAnswerType4.UserAnswer uAns = new SmallAnswerType4.UserAnswer();
                    uAns.setKey(key);
                    uAns.setValue(strAnswer[s]);
                    lt.add(uAns);
                }
            } else {
                SmallAnswerType4.UserAnswer uAns = new SmallAnswerType4.UserAnswer();
                uAns.setKey(key);
                uAns.setValue(str);
                lt.add(uAns);
            }
        }
        return lt;
    }

    /**
     * 判断是否提交
     *
     */
    private void isCommit() {
        // Read only here during getData, so the flag stays fixed for this view and is the one
        // handed to the adapter.
        if (mContext.getIsCommitWork()) {
            isCommit = true;
        } else {
            isCommit = false;
        }
    }

    /**
     * 设置历史答案连线
     *
     */
    private void setHostoryPainLine() {
        // History lines are painted only for an uncommitted answer; after commit,
        // setCommitPainLine draws instead. xyList is cleared first so a repeated call does not
        // duplicate lines.
        if (isHasHistory && !isCommit) {
            xyList.clear();
            if (!CheckUtil.isEmpty(parentList) && !CheckUtil.isEmpty(sonList)) {
                if (isHasMoreSelect) {
                    if (isMaxSizeLeft) {//左边选项多
                        setLeftXY();
                    } else {
                        // Right-larger layout: each right item with parentIndex >= 0 gives one
                        // line, using the same position formulas as setLeftXY with the roles read
                        // from the right item.
                        for (int i = 0; i < sonList.size(); i++) {
                            if (sonList.get(i).getParentIndex() >= 0) {
                                LineEntity entity;
                                if (isHasTitle) {
                                    int pPosition = sonList.get(i).getParentIndex() * 2 + 1;
                                    int sPosition = i * 2 + 2;
                                    entity = getLineEntity(pPosition, sPosition);
                                } else {
                                    int pPosition = sonList.get(i).getParentIndex() * 2;
                                    int sPosition = i * 2 + 1;
                                    entity = getLineEntity(pPosition, sPosition);
                                }

                                if (!CheckUtil.isEmpty(entity)) {
                                    xyList.add(entity);
                                }
                            }
                        }
                    }
                } else {
                    setLeftXY();
                }
            }
            // The list is handed over even when no line was built, so the draw view gets the
            // cleared list.
            img_line_work_drawview.setPainXYList(xyList);
        }
    }

    private void setLeftXY() {
        // One line per left item that has a sonIndex. Example without a title: left item 2 linked
        // to right item 0 gives adapter positions 4 and 1; with a title they become 5 and 2.
        for (int i = 0; i < parentList.size(); i++) {
            if (parentList.get(i).getSonIndex() >= 0) {
                LineEntity entity;
                if (isHasTitle) {
                    int pIndex = i * 2 + 1;
                    int sIndex = parentList.get(i).getSonIndex() * 2 + 2;
                    entity = getLineEntity(pIndex, sIndex);
                } else {
                    int pIndex = i * 2;
                    int sIndex = parentList.get(i).getSonIndex() * 2 + 1;
                    entity = getLineEntity(pIndex, sIndex);
                }

                if (!CheckUtil.isEmpty(entity)) {
                    xyList.add(entity);
                }
            }
        }
    }

    /**
     * 更新历史答案连线
     *
     */
    private void updateHostoryXY() {
        // Runs on each scroll while editable history exists. Only lines flagged 0, 1 or 2 (an end
        // estimated while its item was off screen) are re-measured; lines flagged -1 are left as
        // they are here.
        if (!CheckUtil.isEmpty(xyList) && isHasHistory && !isCommit) {
            for (int i = 0; i < xyList.size(); i++) {
                LineEntity xyLine = xyList.get(i);
                // Flag 0: only the left end was estimated, so its y is re-read and the flag takes
                // getLeftXY's result, -1 once the item is attached and 0 while it is not. Only y
                // is refreshed; the estimated x stays.
                if (xyList.get(i).getIsResetXY() == 0) {
                    LineEntity leftLine = getLeftXY(xyLine.getParentPosition());
                    xyLine.setLeftY(leftLine.getLeftY());
                    xyLine.setIsResetXY(leftLine.getIsResetXY());
                    xyList.set(i, xyLine);
                } else if (xyList.get(i).getIsResetXY() == 1) {
                    LineEntity rightLine = getRightXY(xyLine.getSonPosition());
                    xyLine.setRightY(rightLine.getRightY());
                    xyLine.setIsResetXY(rightLine.getIsResetXY());
                    xyList.set(i, xyLine);
                } else if (xyList.get(i).getIsResetXY() == 2) {
                    LineEntity rightLine = getRightXY(xyLine.getSonPosition());
                    LineEntity leftLine = getLeftXY(xyLine.getParentPosition());
                    xyLine.setRightY(rightLine.getRightY());
                    xyLine.setLeftY(leftLine.getLeftY());
                    // Flag 2: both ends were estimated. If both are still off screen the flag
                    // stays 2, if only the left is it becomes 0, and any other case stores 1, so
                    // the right end is read again on the next scroll.
                    if (rightLine.getIsResetXY() == 1 && leftLine.getIsResetXY() == 0) {
                        xyLine.setIsResetXY(2);
                    } else {
                        xyLine.setIsResetXY(leftLine.getIsResetXY() == 0 ? 0 : 1);
                    }
                    xyList.set(i, xyLine);
                }
            }
            // The updated list goes back to the draw view so the refreshed ends are used.
            img_line_work_drawview.refreshPainLineList(xyList);
        }
    }

    /**
     * 获取两个XY坐标
     *
     */
    private LineEntity getLineEntity(int pPosition, int sPosition) {
        // Combines one left and one right measurement and records the two adapter positions.
        // Resulting flag: both ends attached gives -1, only the left off screen 0, only the right
        // off screen 1, and both off screen 2; the scroll updates use it to pick the ends to
        // re-measure. When CheckUtil.isEmpty reports either measurement empty, the entity is
        // returned unfilled.
        LineEntity entity = new LineEntity();

        LineEntity leftEt = getLeftXY(pPosition);
        LineEntity rightEt = getRightXY(sPosition);
        if (!CheckUtil.isEmpty(leftEt) && !CheckUtil.isEmpty(rightEt)) {
            entity.setLeftX(leftEt.getLeftX());
            entity.setLeftY(leftEt.getLeftY());
            entity.setRightY(rightEt.getRightY());
            entity.setRightX(rightEt.getRightX());
            entity.setParentPosition(pPosition);
            entity.setSonPosition(sPosition);

            if (leftEt.getIsResetXY() == 0 && rightEt.getIsResetXY() == 1) {
                entity.setIsResetXY(2);
            } else {
                int index = -1;
                if (leftEt.getIsResetXY() == 0 && rightEt.getIsResetXY() != 1) {
                    index = 0;
                } else if ((leftEt.getIsResetXY() != 0) && (rightEt.getIsResetXY() == 1)) {
                    index = 1;
                }
                entity.setIsResetXY(index);
            }
        }

        return entity;
    }

    /**
     * 设置提交答案连线
     *
     */
    private void setCommitPainLine() {
        // After commit the lines are read-only: the user's links from isRightAnswer's marks, plus
        // green lines for the correct answers, with the builder chosen by which side holds more
        // items.
        if (isCommit) {
            xyList.clear();
            if (isHasMoreSelect) {
                if (isCommit) {
                    xyList.clear();
                    if (isMaxSizeLeft) {//左边选项多
                        setCommitXYList();
                    } else {
                        setCommitXYListRight();
                    }
                }
            } else {
                if (isCommit) {
                    setCommitXYList();
                }
            }
        }
    }

    private void setCommitXYListRight() {
        // One line per right item that has a parent and an isTrue value: score_very_red (type 2)
        // when marked incorrect, green (type 1) otherwise.
        for (int i = 0; i < sonList.size(); i++) {
            SmallQuestionType4.SonBean.Bean sonBean = sonList.get(i);
            if (sonBean.getParentIndex() >= 0 && sonBean.getIsTrue() >= 0) {
                int color = 0;
                if (sonBean.getIsTrue() == 0) {
                    color = setLineColor(2);
                } else {
                    color = setLineColor(1);
                }

                LineEntity xyEntity;

                if (isHasTitle) {
                    int pPosition = sonBean.getParentIndex() * 2 + 1;
                    int sPosition = i * 2 + 2;
                    xyEntity = getLineEntity(pPosition, sPosition);
                } else {
                    int pPosition = sonBean.getParentIndex() * 2;
                    int sPosition = i * 2 + 1;
                    xyEntity = getLineEntity(pPosition, sPosition);
                }
                xyEntity.setLineColor(color);

                if (!CheckUtil.isEmpty(xyEntity)) {
                    xyList.add(xyEntity);
                }
            }
        }


        // Each correct pair, split into single right items, adds a green line. Its positions add
        // adapter.getLookAnswerPosition() plus 1 on the left and plus 2 on the right: with P
        // returned, left 0 and right 1 give positions P+1 and P+4. Pairs whose indices fall
        // outside the lists are skipped.
        if (!CheckUtil.isEmpty(adapter)) {
            int color = mContext.getResources().getColor(R.color.green);
            //正确答案
            List<SmallAnswerType4.UserAnswer> rAnswerList = new ArrayList<>();

            List<SmallAnswerType4.UserAnswer> uAnswerList = new ArrayList<>();
            rAnswerList.addAll(formatMoreSelectAnswer(rightAnswerList));
            uAnswerList.addAll(formatMoreSelectAnswer(userAnswerList));

            for (int k = 0; k < rAnswerList.size(); k++) {
                int parentIndex = SmallAnswerType4.formatZ(rAnswerList.get(k).getKey());
                int sonIndex = SmallAnswerType4.formatABC(rAnswerList.get(k).getValue());
                if (parentIndex >= 0 && sonIndex >= 0 && parentIndex < parentList.size() && sonIndex < sonList.size()) {
                    parentIndex = parentIndex * 2 + adapter.getLookAnswerPosition() + 1;
                    sonIndex = sonIndex * 2 + adapter.getLookAnswerPosition() + 2;
                    LineEntity xyEntity = getLineEntity(parentIndex, sonIndex);
                    if (!CheckUtil.isEmpty(xyEntity)) {
                        xyEntity.setLineColor(color);
                        xyList.add(xyEntity);
                    }
                }
            }
        }

        // The user's lines and the correct-answer lines reach the draw view together in one list.
        img_line_work_drawview.setPainXYList(xyList);
    }

    /**
     * Same as setCommitXYListRight, but walks left items through their single sonIndex and reads
     * the correct answers unsplit, taking one right item per key.
     */
    private void setCommitXYList() {
        for (int i = 0; i < parentList.size(); i++) {
            SmallQuestionType4.ParentBean.ZBean parentBean = parentList.get(i);
            if (parentBean.getSonIndex() >= 0 && parentBean.getIsTrue() >= 0) {
                int color = 0;
                if (parentBean.getIsTrue() == 0) {
                    color = setLineColor(2);
                } else {
                    color = setLineColor(1);
                }

                LineEntity xyEntity;

                if (isHasTitle) {
                    int pPosition = i * 2 + 1;
                    int sPosition = parentList.get(i).getSonIndex() * 2 + 2;
                    xyEntity = getLineEntity(pPosition, sPosition);
                } else {
                    int pPosition = i * 2;
                    int sPosition = parentList.get(i).getSonIndex() * 2 + 1;
                    xyEntity = getLineEntity(pPosition, sPosition);
                }

                xyEntity.setLineColor(color);

                if (!CheckUtil.isEmpty(xyEntity)) {
                    xyList.add(xyEntity);
                }
            }
        }

        if (!CheckUtil.isEmpty(adapter)) {
            int color = mContext.getResources().getColor(R.color.green);
            for (int k = 0; k < rightAnswerList.size(); k++) {
                int parentPosition = SmallAnswerType4.formatZ(rightAnswerList.get(k).getKey());
                int sonPosition = SmallAnswerType4.formatABC(rightAnswerList.get(k).getValue());
                if (parentPosition >= 0 && sonPosition >= 0 && parentPosition < parentList.size() && sonPosition < sonList.size()) {
                    parentPosition = parentPosition * 2 + adapter.getLookAnswerPosition() + 1;
                    sonPosition = sonPosition * 2 + adapter.getLookAnswerPosition() + 2;

                    LineEntity xyEntity = getLineEntity(parentPosition, sonPosition);

                    if (!CheckUtil.isEmpty(xyEntity)) {
                        xyEntity.setLineColor(color);
                        xyList.add(xyEntity);
                    }
                }
            }
        }

        img_line_work_drawview.setPainXYList(xyList);
    }

    /**
     * 更新提交答案连线
     *
     */
    private void updateCommitXY() {
        // Same re-measuring as updateHostoryXY, for committed lines; at most one of the two acts
        // on a scroll, since one requires isCommit and the other !isCommit.
        if (!CheckUtil.isEmpty(xyList)) {
            if (isCommit) {
                for (int i = 0; i < xyList.size(); i++) {
                    LineEntity xyLine = xyList.get(i);
                    if (xyList.get(i).getIsResetXY() == 0) {
                        LineEntity leftLine = getLeftXY(xyLine.getParentPosition());
                        xyLine.setLeftY(leftLine.getLeftY());
                        xyLine.setIsResetXY(leftLine.getIsResetXY());
                        xyList.set(i, xyLine);
                    } else if (xyList.get(i).getIsResetXY() == 1) {
                        LineEntity rightLine = getRightXY(xyLine.getSonPosition());
                        xyLine.setRightY(rightLine.getRightY());
                        xyLine.setIsResetXY(rightLine.getIsResetXY());
                        xyList.set(i, xyLine);
                    } else if (xyList.get(i).getIsResetXY() == 2) {
                        LineEntity rightLine = getRightXY(xyLine.getSonPosition());
                        LineEntity leftLine = getLeftXY(xyLine.getParentPosition());
                        xyLine.setRightY(rightLine.getRightY());
                        xyLine.setLeftY(leftLine.getLeftY());
                        if (rightLine.getIsResetXY() == 1 && leftLine.getIsResetXY() == 0) {
                            xyLine.setIsResetXY(2);
                        } else {
                            xyLine.setIsResetXY(leftLine.getIsResetXY() == 0 ? 0 : 1);
                        }
                        xyList.set(i, xyLine);
                    }
                }
                img_line_work_drawview.refreshPainLineList(xyList);
            }
        }
    }

    /**
     * 设置颜色
     *
     * @param type type ： 0 蓝色、 1 绿色、 2 红色
     */
    private int setLineColor(int type) {
        // Any type other than 0, 1 or 2 falls back to light_blue; type 0 is used for lines drawn
        // while answering.
        return type == 0 ? mContext.getResources().getColor(R.color.light_blue) : (type == 1 ? mContext.getResources().getColor(R.color.green) : (type == 2 ? mContext.getResources().getColor(R.color.score_very_red) : mContext.getResources().getColor(R.color.light_blue)));
    }

    /**
     * 刷新adapter
     *
     */
    private void refreshData(int position) {
        // Hands both lists to the adapter and rebinds every item, so each cell shows its current
        // isSelect state.
        if (!CheckUtil.isEmpty(adapter)) {
            adapter.refreshData(parentList, sonList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除连线
     */
    private void removeLine(int position, int index, boolean isLeft) {
        manager.findFirstVisibleItemPosition();

        // The tap is recorded per side; nothing is removed until the other end of the same line
        // has also been tapped.
        if (isLeft) {
            leftRemoveIndex = index;
            leftRemovePosition = position;
        } else {
            rightRemoveIndex = index;
            rightRemovePosition = position;
        }

        // Both ends must be in state 3 and must point at each other through the single-valued link
        // the layout keeps: sonIndex on the left item in the left-larger layout, parentIndex on
        // the right item otherwise.
        if (leftRemoveIndex >= 0 && rightRemoveIndex >= 0) {
            if (!CheckUtil.isEmpty(parentList) && leftRemoveIndex < parentList.size()
                    && !CheckUtil.isEmpty(sonList) && rightRemoveIndex < sonList.size()) {
                if (isHasMoreSelect) {
                    if (parentList.get(leftRemoveIndex).getIsSelect() == 3 && sonList.get(rightRemoveIndex).getIsSelect() == 3) {
                        boolean isRemove = false;
                        if (isMaxSizeLeft) {//左边选项多
                            if (parentList.get(leftRemoveIndex).getSonIndex() == rightRemoveIndex) {
                                isRemove = true;
                            }
                        } else {
                            if (sonList.get(rightRemoveIndex).getParentIndex() == leftRemoveIndex) {
                                isRemove = true;
                            }
                        }

                        if (isRemove) {
                            LineEntity entity = new LineEntity();
                            entity.setParentPosition(leftRemovePosition);
                            entity.setSonPosition(rightRemovePosition);
                            // The draw view receives only the two adapter positions, the same pair
                            // that isDrawLine or the history builders stored on the line.
                            img_line_work_drawview.removeLine(entity);

                            // Left-larger: the left item loses its only line, while the right item
                            // drops this left index from parentsIndexList and stays linked only if
                            // others remain. Right-larger mirrors this with sonsIndexList.
                            // Example: a right item with parents [1, 3] losing 1 keeps [3] and
                            // state 2.
                            if (isMaxSizeLeft) {//左边选项多
                                parentList.get(leftRemoveIndex).setIsSelect(0);

                                if (!CheckUtil.isEmpty(sonList.get(rightRemoveIndex).getParentsIndexList())) {
                                    for (int s = 0; s < sonList.get(rightRemoveIndex).getParentsIndexList().size(); s++) {
                                        if (sonList.get(rightRemoveIndex).getParentsIndexList().get(s) == leftRemoveIndex) {
                                            sonList.get(rightRemoveIndex).getParentsIndexList().remove(s);
                                            break;
                                        }
                                    }
                                }

                                if (!CheckUtil.isEmpty(sonList.get(rightRemoveIndex).getParentsIndexList())) {
                                    sonList.get(rightRemoveIndex).setIsSelect(2);
                                } else {
                                    sonList.get(rightRemoveIndex).setIsSelect(0);
                                }
                            } else {
                                sonList.get(rightRemoveIndex).setIsSelect(0);

                                if (!CheckUtil.isEmpty(parentList.get(leftRemoveIndex).getSonsIndexList())) {
                                    for (int p = 0; p < parentList.get(leftRemoveIndex).getSonsIndexList().size(); p++) {
                                        if (parentList.get(leftRemoveIndex).getSonsIndexList().get(p) == rightRemoveIndex) {
                                            parentList.get(leftRemoveIndex).getSonsIndexList().remove(p);
                                            break;
                                        }
                                    }
                                }

                                if (!CheckUtil.isEmpty(parentList.get(leftRemoveIndex).getSonsIndexList())) {
                                    parentList.get(leftRemoveIndex).setIsSelect(2);
                                } else {
                                    parentList.get(leftRemoveIndex).setIsSelect(0);
                                }
                            }

                            // The pair is removed from the answers and stored, the removal
                            // requests are cleared, and xyList is resynced with the draw view.
                            userAnswerList = SmallAnswerType4.removeUserAnswerMoreSelect(isMaxSizeLeft, SmallAnswerType4.formatKey(leftRemoveIndex), SmallAnswerType4.formatValue(rightRemoveIndex), userAnswerList);
                            saveAnswerToJson();
                            resetIndexAndPosition(true, true);
                            xyList = img_line_work_drawview.getXyList();
                        }
                    }
                } else {
                    // One-to-one layout: both ends must link only each other; they return to 0,
                    // their link indices to -1, and the key's answer is stored as an empty string.
                    if (parentList.get(leftRemoveIndex).getIsSelect() == 3 && sonList.get(rightRemoveIndex).getIsSelect() == 3
                            && parentList.get(leftRemoveIndex).getSonIndex() == rightRemoveIndex
                            && sonList.get(rightRemoveIndex).getParentIndex() == leftRemoveIndex) {
                        LineEntity entity = new LineEntity();
                        entity.setParentPosition(leftRemovePosition);
                        entity.setSonPosition(rightRemovePosition);
                        img_line_work_drawview.removeLine(entity);
                        parentList.get(leftRemoveIndex).setIsSelect(0);
                        sonList.get(rightRemoveIndex).setIsSelect(0);
                        parentList.get(leftRemoveIndex).setSonIndex(-1);
                        sonList.get(rightRemoveIndex).setParentIndex(-1);

                        userAnswerList = SmallAnswerType4.saveUserAnswer(SmallAnswerType4.formatKey(leftRemoveIndex), "", userAnswerList);
                        saveAnswerToJson();

                        resetIndexAndPosition(true, true);
                        xyList = img_line_work_drawview.getXyList();
                    }
                }
            }
        }
    }

    /**
     * Clears the removal request of one or both sides; called when a new pending selection starts,
     * when a removal is cancelled, and after a line is removed.
     */
    private void resetIndexAndPosition(boolean isLeft, boolean isRight) {

        if (isLeft) {
            leftRemoveIndex = -1;
            leftRemovePosition = -1;

        }
        if (isRight) {
            rightRemoveIndex = -1;
            rightRemovePosition = -1;
        }
    }

    /**
     * 获取要删除的两个点的XY坐标
     *
     */
    private LineEntity removeRect(int leftRemovePosition, int rightRemovePosition) {
        LineEntity entity = null;
        int itemCount = manager.getItemCount();

        if (leftRemovePosition < itemCount && rightRemovePosition < itemCount) {
            int lx = 0, ly = 0, rx = 0, ry = 0;

            //先获取RecyclerView的第一个item position
            int firstPosition = manager.findFirstVisibleItemPosition();
            int i = (firstPosition > 0) ? leftRemovePosition - firstPosition : leftRemovePosition;
            View leftView = manager.getChildAt(i);
            if (!CheckUtil.isEmpty(leftView)) {
                View parentView = leftView.findViewById(R.id.img_line_layout);
                View sonView = leftView.findViewById(R.id.img_line_word_item_parent_layout);
                int width = sonView.getWidth();
                int height = sonView.getHeight();
                int parentTop = parentView.getTop();
                int parentLeft = parentView.getLeft();
                int sonTop = sonView.getTop();
                int sonLeft = sonView.getLeft();
                lx = parentLeft + sonLeft + width + 6;
                ly = parentTop + sonTop + height / 2;
            }

            int i1 = (firstPosition < rightRemovePosition) ? rightRemovePosition - firstPosition : rightRemovePosition;
            View rightView = manager.getChildAt(i1);
            if (!CheckUtil.isEmpty(rightView)) {
                View parentView = rightView.findViewById(R.id.img_line_layout);
                View sonView = rightView.findViewById(R.id.img_line_word_item_parent_layout);
                sonView.getWidth();
                int height = sonView.getHeight();
                int parentTop = parentView.getTop();
                int parentLeft = parentView.getLeft();
                int sonTop = sonView.getTop();
                int sonLeft = sonView.getLeft();
                rx = parentLeft + sonLeft - 6;
                ry = parentTop + sonTop + height / 2;
            }
            entity = new LineEntity(lx, ly, rx, ry, setLineColor(0));
        }

        return entity;
    }

    /**
     * 获取左边选项坐标
     *
     */
    private LineEntity getLeftXY(int leftPosition) {
        // Attached item: the point 6 px right of its box at half height, flag -1. Unattached item:
        // x comes from the first known line plus 2 or from the first left child's box, y is the
        // display height, and flag 0 marks the end for re-measuring on scroll. Returns null for a
        // position outside the adapter's item count.
        LineEntity entity = null;
        int itemCount = manager.getItemCount();

        if (leftPosition < itemCount && leftPosition >= 0) {
            int lx = 0, ly = 0, rx = 0, ry = 0;

            //先获取RecyclerView的第一个item position
            int firstPosition = manager.findFirstVisibleItemPosition();
            // getChildAt takes an index among the attached children, not an adapter position, so
            // the first visible position is subtracted. A position before the first visible one
            // gives a negative index and no view.
            int i = (firstPosition > 0) ? leftPosition - firstPosition : leftPosition;
            View leftView = manager.getChildAt(i);
            if (!CheckUtil.isEmpty(leftView)) {
                View parentView = leftView.findViewById(R.id.img_line_layout);
                View sonView = leftView.findViewById(R.id.img_line_word_item_parent_layout);
                int width = sonView.getWidth();
                int height = sonView.getHeight();
                int parentTop = parentView.getTop();
                int parentLeft = parentView.getLeft();
                int sonTop = sonView.getTop();
                int sonLeft = sonView.getLeft();
                lx = parentLeft + sonLeft + width + 6;
                ly = parentTop + sonTop + height / 2;

                entity = new LineEntity(lx, ly, rx, ry, setLineColor(0));
                entity.setIsResetXY(-1);
            } else {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                if (!CheckUtil.isEmpty(xyList)) {
                    lx = xyList.get(0).getLeftX() + 2;
                } else {
                    View v = null;
                    if (isHasTitle) {
                        v = manager.getChildAt(1);
                    } else {
                        v = manager.getChildAt(0);
                    }
                    if (!CheckUtil.isEmpty(v)) {
                        View parentView = v.findViewById(R.id.img_line_layout);
                        View sonView = v.findViewById(R.id.img_line_word_item_parent_layout);
                        int width = sonView.getWidth();
                        int parentLeft = parentView.getLeft();
                        int sonLeft = sonView.getLeft();
                        lx = parentLeft + sonLeft + width + 2;
                    }
                }
                // The display height stands in for the unknown y until a scroll update finds the
                // item attached and reads the real value.
                ly = wm.getDefaultDisplay().getHeight();
                entity = new LineEntity(lx, ly, rx, ry, setLineColor(0));
                entity.setIsResetXY(0);
            }
        }

        return entity;
    }

    /**
     * 获取右边选项坐标
     *
     */
    private LineEntity getRightXY(int rightPosition) {
        // Mirror of getLeftXY for right items: 6 px left of the box when attached (flag -1);
        // otherwise x from the first line's right end minus 4 or from the first right child's box
        // minus 4, y the display height, and flag 1.
        LineEntity entity = null;
        int itemCount = manager.getItemCount();

        if (rightPosition < itemCount && rightPosition >= 0) {
            int lx = 0, ly = 0, rx = 0, ry = 0;

            //先获取RecyclerView的第一个item position
            int firstPosition = manager.findFirstVisibleItemPosition();
            int i = (firstPosition > 0) ? rightPosition - firstPosition : rightPosition;
            View rightView = manager.getChildAt(i);
            if (!CheckUtil.isEmpty(rightView)) {
                View parentView = rightView.findViewById(R.id.img_line_layout);
                View sonView = rightView.findViewById(R.id.img_line_word_item_parent_layout);
                int height = sonView.getHeight();
                int parentTop = parentView.getTop();
                int parentLeft = parentView.getLeft();
                int sonTop = sonView.getTop();
                int sonLeft = sonView.getLeft();
                rx = parentLeft + sonLeft - 6;
                ry = parentTop + sonTop + height / 2;

                entity = new LineEntity(lx, ly, rx, ry, setLineColor(0));
                entity.setIsResetXY(-1);
            } else {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                if (!CheckUtil.isEmpty(xyList)) {
                    rx = xyList.get(0).getRightX() - 4;
                } else {
                    View v = null;
                    if (isHasTitle) {
                        v = manager.getChildAt(2);
                    } else {
                        v = manager.getChildAt(1);
                    }
                    if (!CheckUtil.isEmpty(v)) {
                        View parentView = v.findViewById(R.id.img_line_layout);
                        View sonView = v.findViewById(R.id.img_line_word_item_parent_layout);
                        int parentLeft = parentView.getLeft();
                        int sonLeft = sonView.getLeft();
                        rx = parentLeft + sonLeft - 4;
                    }
                }
                ry = wm.getDefaultDisplay().getHeight();
                entity = new LineEntity(lx, ly, rx, ry, setLineColor(0));
                entity.setIsResetXY(1);
            }
        }

        return entity;
    }

    /**
     * 监听上下滚动时 更新主界面连接上的点坐标
     *
     */
    private void scrollMethod() {
        // On every scroll the draw view gets the vertical delta, then estimated ends are
        // re-measured. A pending anchor on only one side moves by -dy so it follows its item; for
        // example dy 30 turns leftY 200 into 170.
        this.img_line_word_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                img_line_work_drawview.updatePainLineList(dy);

                updateHostoryXY();

                updateCommitXY();

                if (isSelectLeft && !isSelectRight) {
                    leftY = leftY - dy;
                } else if (!isSelectLeft && isSelectRight) {
                    rightY = rightY - dy;
                }
            }
        });
    }

    /**
     * 重置选择状态
     */
    private void resetSelect(boolean isLeft) {
        //重置状态
        if (isLeft) {
            // Clears pending state on one side without breaking links: 3 returns to 2, 0 and 1
            // become 0, and 2 stays. Example: [2, 3, 1, 0] becomes [2, 2, 0, 0]. This leaves no
            // tapped item on that side before the caller marks a new one.
            for (int i = 0; i < parentList.size(); i++) {
                parentList.get(i).getIsSelect();
                if (parentList.get(i).getIsSelect() != 2) {
                    if (parentList.get(i).getIsSelect() == 3) {
                        parentList.get(i).setIsSelect(2);
                    } else {
                        parentList.get(i).setIsSelect(0);
                    }
                }
            }
        } else {
            for (int k = 0; k < sonList.size(); k++) {
                if (sonList.get(k).getIsSelect() != 2) {
                    if (sonList.get(k).getIsSelect() == 3) {
                        sonList.get(k).setIsSelect(2);
                    } else {
                        sonList.get(k).setIsSelect(0);
                    }
                }
            }
        }
    }

    /**
     * Records the tapped item's anchor and adapter position, then tries to complete a line; if the
     * item's view is not attached, nothing is recorded or drawn.
     */
    private void isDrawLine(int position, boolean isLeftView) {
        int old_position = position;
        //先获取RecyclerView的第一个item position
        int firstPosition = manager.findFirstVisibleItemPosition();
        // As in getLeftXY, the first visible position is subtracted whenever it is above 0.
        int i = (firstPosition > 0) ? (position - firstPosition) : position;
        View view = manager.getChildAt(i);
        if (!CheckUtil.isEmpty(view)) {
            View parentView = view.findViewById(R.id.img_line_layout);
            View sonView = view.findViewById(R.id.img_line_word_item_parent_layout);
            int width = sonView.getWidth();
            int height = sonView.getHeight();
            int parentTop = parentView.getTop();
            int parentLeft = parentView.getLeft();
            int sonTop = sonView.getTop();
            int sonLeft = sonView.getLeft();

            if (isLeftView) {
                leftX = parentLeft + sonLeft + width + 6;
                leftY = parentTop + sonTop + height / 2;
                drawParentPosition = old_position;
            } else {
                rightX = parentLeft + sonLeft - 6;
                rightY = parentTop + sonTop + height / 2;
                drawSonPosition = old_position;
            }

            // A new line needs a pending item (state 1) on both sides. It goes to the draw view,
            // both ends become 2, the link fields follow the layout, the answer is saved, and all
            // pending state is cleared.
            if (leftIndex >= 0 && rightIndex >= 0) {
                if (!CheckUtil.isEmpty(parentList) && leftIndex < parentList.size()
                        && !CheckUtil.isEmpty(sonList) && rightIndex < sonList.size()
                        && parentList.get(leftIndex).getIsSelect() == 1) {
                    if (sonList.get(rightIndex).getIsSelect() == 1) {
                        LineEntity entity = new LineEntity(leftX, leftY, rightX, rightY, setLineColor(0));
                        entity.setParentPosition(drawParentPosition);
                        entity.setSonPosition(drawSonPosition);
                        img_line_work_drawview.setPaintLineList(entity);
                        parentList.get(leftIndex).setIsSelect(2);
                        String leftAnswer = SmallAnswerType4.formatKey(leftIndex);
                        sonList.get(rightIndex).setIsSelect(2);
                        String rightAnswer = SmallAnswerType4.formatValue(rightIndex);

                        if (isHasMoreSelect) {
                            if (isMaxSizeLeft) {//左边选项多
                                parentList.get(leftIndex).setSonIndex(rightIndex);
                                sonList.get(rightIndex).getParentsIndexList().add(leftIndex);
                            } else {
                                parentList.get(leftIndex).getSonsIndexList().add(rightIndex);
                                sonList.get(rightIndex).setParentIndex(leftIndex);
                            }
                            userAnswerList = SmallAnswerType4.saveUserAnswerMoreSelect(isMaxSizeLeft, leftAnswer, rightAnswer, userAnswerList);
                        } else {
                            parentList.get(leftIndex).setSonIndex(rightIndex);
                            sonList.get(rightIndex).setParentIndex(leftIndex);
                            userAnswerList = SmallAnswerType4.saveUserAnswer(leftAnswer, rightAnswer, userAnswerList);
                        }

                        saveAnswerToJson();

                        // xyList is reassigned so later scroll updates act on the lines the draw
                        // view now holds.
                        xyList = img_line_work_drawview.getXyList();
                        leftIndex = -1;
                        rightIndex = -1;
                        isSelectLeft = false;
                        isSelectRight = false;
                        drawParentPosition = -1;
                        drawSonPosition = -1;
                    }
                }

                // In multi-select mode a pending item on the larger side may also join a linked
                // item tapped on the smaller side: left 1 with right 3 when the left is larger,
                // left 3 with right 1 otherwise. The indices are checked again because the block
                // above may have reset them to -1, so one tap never draws two lines.
                if (isHasMoreSelect) {
                    boolean isDraw = false;
                    if (leftIndex >= 0 && rightIndex >= 0 && !CheckUtil.isEmpty(parentList) && leftIndex < parentList.size() && !CheckUtil.isEmpty(sonList) && rightIndex < sonList.size()) {
                        if (isMaxSizeLeft) {//左边选项多
                            if (parentList.get(leftIndex).getIsSelect() == 1 && sonList.get(rightIndex).getIsSelect() == 3) {
                                isDraw = true;
                            }
                        } else {
                            if (parentList.get(leftIndex).getIsSelect() == 3 && sonList.get(rightIndex).getIsSelect() == 1) {
                                isDraw = true;
                            }
                        }
                    }

                    if (isDraw) {
                        LineEntity entity = new LineEntity(leftX, leftY, rightX, rightY, setLineColor(0));
                        entity.setParentPosition(drawParentPosition);
                        entity.setSonPosition(drawSonPosition);
                        img_line_work_drawview.setPaintLineList(entity);
                        parentList.get(leftIndex).setIsSelect(2);
                        String leftAnswer = SmallAnswerType4.formatKey(leftIndex);
                        sonList.get(rightIndex).setIsSelect(2);
                        String rightAnswer = SmallAnswerType4.formatValue(rightIndex);

                        if (isMaxSizeLeft) {//左边选项多
                            parentList.get(leftIndex).setSonIndex(rightIndex);
                            sonList.get(rightIndex).getParentsIndexList().add(leftIndex);
                        } else {
                            parentList.get(leftIndex).getSonsIndexList().add(rightIndex);
                            sonList.get(rightIndex).setParentIndex(leftIndex);
                        }

                        leftIndex = -1;
                        rightIndex = -1;
                        isSelectLeft = false;
                        isSelectRight = false;
                        drawParentPosition = -1;
                        drawSonPosition = -1;

                        userAnswerList = SmallAnswerType4.saveUserAnswerMoreSelect(isMaxSizeLeft, leftAnswer, rightAnswer, userAnswerList);
                        saveAnswerToJson();
                        xyList = img_line_work_drawview.getXyList();
                    }
                }
            }
        }
    }

    /**
     * Writes the serialised answers, the done flag and the correctness string to the question
     * model; getData reads the same answer field back through getUseranswer when a view is built
     * for this question.
     */
    private void saveAnswerToJson() {
        String jsonAnswer = SmallAnswerType4.formatUserAnswerToJson(userAnswerList);
        mContext.getSmallQuestions(iPosition, iSubPosition).setUseranswer(jsonAnswer);
        mContext.getSmallQuestions(iPosition, iSubPosition).setIsdo(SmallAnswerType4.isDo(userAnswerList));
        if (isHasMoreSelect) {
            // Multi-select answers are graded by isTrueMoreSelect and one-to-one answers by
            // isTrue, each against the unsplit correct answers.
            String istrue = SmallAnswerType4.isTrueMoreSelect(userAnswerList, rightAnswerList);
            mContext.getSmallQuestions(iPosition, iSubPosition).setIstrue(istrue);
        } else {
            mContext.getSmallQuestions(iPosition, iSubPosition).setIstrue(SmallAnswerType4.isTrue(userAnswerList, rightAnswerList));
        }
    }

    @Override
    public void resetView() {
    }

    @Override
    public void resetData(int status) {
    }

    @Override
    public void swapViewPageItem(int item) {
    }

    private int measureWidth(int size, int pWidthMeasureSpec) {
        int result = size;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 得到模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 得到尺寸
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // 如果match_parent或者具体的值，直接赋值
                result = widthSize;
                break;
        }
        return result;
    }

    private int measureHeight(int size, int pHeightMeasureSpec) {
        int result = size;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);// 得到模式
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);// 得到尺寸
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // 如果match_parent或者具体的值，直接赋值
                result = heightSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
