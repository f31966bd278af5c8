/*
 * Binds the sentence list held by the hosting activity into RecyclerView rows. Each row shows the
 * sentence text, a grade badge and a tool bar with listen, record and replay controls. The adapter
 * keeps no sentence data of its own: it reads and writes items through
 * context.getListSentenceXmlItem(), and reads progress from the static maxDuration and
 * currentProcess fields of BaseSayActivity. The activity triggers redraws by calling resetData,
 * resetDefaultButtonStatus, setMaxDuration or setCurrentProcess with a status code, and
 * playStatusShow switches on that code for selected rows. Clicks go back to the activity through
 * LookAndSayAdapterListener, each guarded by recorder and player state checks.
 */
package com.nordaza.code.activity.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.AbCircleProgressBar;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * Row selection is stored in each item's isShowPlayTools flag, not in the adapter, so a row shows
 * its tool bar whenever its item is flagged; the adapter's own fields only carry one-shot requests
 * and the current status code.
 */
public class LookAndSayRAdapter extends RecyclerView.Adapter<LookAndSayRAdapter.EViewHolder> {

    /**
     * Hosting activity; every bind reads the sentence list, resources, score text and play status
     * from it, so it must be set before any row is bound.
     */
    private BaseSayActivity context = null;
    private LookAndSayAdapterListener lookAndSayAdapterListener = null;
    /**
     * Type tags passed to setProgressBarStatus; that method does not branch on them, so the listen
     * and say bars are driven the same way.
     */
    public int PLAY = 0;
    public int SAY = 1;

    /**
     * Callbacks to the hosting screen; each gets the row position stored in the holder's itag, and
     * setCouseColorText also gets the HTML line built in setCourseMsg.
     */
    public interface LookAndSayAdapterListener {
        void rePlayAudio(int i);

        void playAudio(int i);

        void recoderAudio(int i);

        void itemClick(int i);

        void setCouseColorText(int i, String coloString);
    }

    /**
     * Row to flag as selected when it is next bound; -1 means no pending selection, and
     * onBindViewHolder resets it after use.
     */
    private int choosePointitem = 0;

    /**
     * Flags only the given row as selected by clearing isShowPlayTools on every other item, then
     * redraws all rows; e.g. setChoosePointitem(2) on a list of 5 leaves only item 2 flagged, and
     * an index outside the list leaves none flagged. The pending index is set to -1 before the
     * redraw so onBindViewHolder does not apply it a second time.
     */
    public void setChoosePointitem(int choosePointite) {
        choosePointitem = choosePointite;
        for (int i = 0; i < context.getListSentenceXmlItem().size(); i++) {
            if (i == choosePointitem) {
                context.getListSentenceXmlItem().get(i).isShowPlayTools = true;
            } else {
                context.getListSentenceXmlItem().get(i).isShowPlayTools = false;
            }
        }
        choosePointitem = -1;
        notifyDataSetChanged();
    }

    /**
     * choosePointite is not applied here; onBindViewHolder flags that item when its position is
     * bound.
     */
    public LookAndSayRAdapter(BaseSayActivity context, int choosePointite, LookAndSayAdapterListener adp) {
        this.context = context;
        choosePointitem = choosePointite;
        this.lookAndSayAdapterListener = adp;
    }

    /**
     * Status code read by the switch in playStatusShow; the initial -1 matches no case, so only
     * the base tool bar style is drawn.
     */
    private int playStatus = -1;
    /**
     * Row whose buttons onBindViewHolder puts back to their idle icons on its next bind; -1 means
     * none, and it is reset after use.
     */
    private int iredefaultitem = -1;

    /**
     * Stores both values and redraws every row; the idle reset for row i happens once, when that
     * row is next bound.
     */
    public void resetDefaultButtonStatus(int i, int staus) {
        playStatus = staus;
        iredefaultitem = i;
        notifyDataSetChanged();
    }

    /**
     * The redraw reads the bar limit from BaseSayActivity.maxDuration, so that static field must
     * hold the new value before this is called.
     */
    public void setMaxDuration(int max, int staus) {
        playStatus = staus;
        notifyDataSetChanged();
    }

    /**
     * The redraw reads the position from BaseSayActivity.currentProcess, so that static field must
     * be updated before this is called.
     */
    public void setCurrentProcess(int cut, int staus) {
        playStatus = staus;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows with the status code unchanged.
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    public void resetData(int staus) {
        playStatus = staus;
        notifyDataSetChanged();
    }

    /**
     * Shows the bar only while a duration or position is set and the two differ. With maxDuration
     * 5000 and currentProcess 1200 the bar is shown with max 5000; once currentProcess reaches
     * 5000 the values match and the bar hides; with both at -1, or both at 0, it hides too.
     */
    private void setProgressBarStatus(AbCircleProgressBar ps, EViewHolder holder, int type) {
        if (BaseSayActivity.maxDuration <= -1 && BaseSayActivity.currentProcess <= -1) {
            ps.setVisibility(View.GONE);
        } else if (BaseSayActivity.maxDuration != BaseSayActivity.currentProcess) {
            ps.setVisibility(View.VISIBLE);
        } else {
            ps.setVisibility(View.GONE);
        }
        // setMax runs on every call; the update below keeps a bar at 300 when currentProcess drops
        // to 250, but a bar at 0 takes any new value.
        ps.setMax(BaseSayActivity.maxDuration);
        // progress only moves forward, unless the bar is still at zero
        if (ps.getProgress() == 0 || (ps.getProgress() >= 1 && BaseSayActivity.currentProcess >= ps.getProgress()))
            ps.setProgress(BaseSayActivity.currentProcess);
    }

    /**
     * Draws the tool bar for a selected row and hides it for others. Base colors come from the
     * item's newCourseModel counters; an empty model (per CheckUtil.isEmpty) is drawn like zero
     * counts. The switch on playStatus then draws the state of the current action over that base.
     */
    private void playStatusShow(EViewHolder holder) {
        if (context.getListSentenceXmlItem().get(holder.itag).isShowPlayTools) {
            holder.study_lookandsay_adapter_audio_tools.setVisibility(View.VISIBLE);
            // No model or a listen count of 0 or less gives the plain background and black count;
            // any positive count gives the blue style.
            if (CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel) || context.getListSentenceXmlItem().get(holder.itag).newCourseModel.listen <= 0) {
                holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
                holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
            }
            // Replay appears only when the record count is above -1 and the item has an mp3 value;
            // INVISIBLE keeps its space in the layout.
            if (!CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel) && context.getListSentenceXmlItem().get(holder.itag).newCourseModel.record > -1 && !CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).mp3))
                holder.lookandsay_tools_replay_img.setVisibility(View.VISIBLE);
            else
                holder.lookandsay_tools_replay_img.setVisibility(View.INVISIBLE);
            // Record 0 is blue here, but for rows with a model setCourseMsg runs after this and
            // draws it black with its record <= 0 test.
            if (CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel) || context.getListSentenceXmlItem().get(holder.itag).newCourseModel.record <= -1) {
                holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
                holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
            }
            // The code comes from the last resetData, resetDefaultButtonStatus, setMaxDuration or
            // setCurrentProcess call and applies to every selected row bound while it is set;
            // codes without a case leave the base style.
            switch (playStatus) {
                case 0:
                    holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
                    // getAudioStatus is read at bind time, so the icon follows the player's state
                    // when the redraw runs, not when the status code was set.
                    if (AudioPlayer.getAudioStatus() == 2) {
                        holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                        if (AudioPlayer.getAudioStatus() == 2)
                            holder.lookandsay_tools_listen_progress.setVisibility(View.VISIBLE);
                    } else {
                        //正在播放范么
                        holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                        holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play_stop);
                        holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
                        // Sizes and fills the listen bar from the static values, then forces it
                        // visible, so it shows even when setProgressBarStatus hid it because the
                        // two values matched.
                        setProgressBarStatus(holder.lookandsay_tools_listen_progress, holder, PLAY);
                        holder.lookandsay_tools_listen_progress.setVisibility(View.VISIBLE);
                    }
                    break;
                // Replaces the say icon with the recording label and drives the say bar from the
                // same static values used for playback.
                case 2:
                    holder.rel_lookandsay_say.setBackgroundResource(R.drawable.say_shape_blue_bg);
                    holder.lookandsay_tools_say_img.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
                    holder.lookandsay_tools_say_score.setText("录音中");
                    holder.lookandsay_tools_say_score.setVisibility(View.VISIBLE);
                    setProgressBarStatus(holder.lookandsay_tools_say_progress, holder, SAY);
                    break;
                case 3:
                    //停止播放范楚或回听录音
                    holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                    //只有停止回听录音时才会更新图标
                    if (AudioPlayer.getAudioStatus() == 2) {
                        holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);//无播放录音
                    } else {
                        holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_pause);
                    }
                    break;
                case 4:
                    //录音参数更新，停止录音状态
                    holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_score.setVisibility(View.VISIBLE);
                    holder.lookandsay_tools_say_img.setVisibility(View.GONE);
                    // Fills the say bar to maxDuration; the label text is built by the activity
                    // from currentProcess.
                    holder.lookandsay_tools_say_progress.setProgress(BaseSayActivity.maxDuration);
                    holder.lookandsay_tools_say_score.setText(context.getProgressBarScoreText(BaseSayActivity.currentProcess));
                    break;
                case 41:
                    //去掉清空录音时选中状态，默认为录音状态
                    holder.lookandsay_tools_say_progress.setProgress(0);
                    holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_score.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_img.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);//无播放录音
                    break;
                case 7:
                    // Zeroing the listen bar lets the next playback start from any position,
                    // because setProgressBarStatus only lets a nonzero bar move forward.
                    holder.lookandsay_tools_listen_progress.setProgress(0);
                    holder.lookandsay_tools_listen_progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Unselected rows hide the whole tool bar, so the status switch has no visible effect
            // on them.
            holder.study_lookandsay_adapter_audio_tools.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a row from its newCourseModel: the two counters, the play and say styles, the grade
     * badge, the replay button and the sentence text. Callers must check the model first, since
     * every line reads it. On the first bind that has word scores it also builds a colored HTML
     * line and caches it in clorDisplay.
     */
    private void setCourseMsg(EViewHolder holder) {
        holder.lookandsay_tools_listen_seq.setText(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.listen + "");
        holder.lookandsay_tools_say_seq.setText(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.record + "");
        if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.listen <= 0) {
            holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
            holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
            holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
        }
        if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.record <= 0) {
            holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
            holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
            holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
        }
        // A badge shows only for a non-negative score with at least one recording. Exactly 100
        // shows the icon with no text, 80 to 99 blue text, 60 to 79 yellow, below 60 red; e.g. a
        // score of 75 gets the icon_score_hege background and yellow text 75.
        if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score >= 0 && context.getListSentenceXmlItem().get(holder.itag).newCourseModel.record >= 1) {
            holder.sentence_item_grade.setVisibility(View.VISIBLE);
            if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score == 100) {
                // The text is cleared because a recycled view may still hold a number from another
                // row.
                holder.sentence_item_grade.setText("");
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score);
            } else if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score >= 80 && context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score < 100) {
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_youxiu);
                holder.sentence_item_grade.setText(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score + "");
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_blue));
            } else if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score >= 60 && context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score < 80) {
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_hege);
                holder.sentence_item_grade.setText(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score + "");
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_yellow));
            } else if (context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score < 60) {
                holder.sentence_item_grade.setText(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.score + "");
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_very_red));
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_buhege);
            }
        } else {
            holder.sentence_item_grade.setVisibility(View.GONE);
        }
        // Replay here follows the model's recorded mp3 and overrides what playStatusShow set from
        // the item's mp3 field.
        if (!CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.getRecordmp3())) {
            holder.lookandsay_tools_replay_layout.setVisibility(View.VISIBLE);
            holder.lookandsay_tools_replay_img.setVisibility(View.VISIBLE);
        } else {
            holder.lookandsay_tools_replay_layout.setVisibility(View.INVISIBLE);
            holder.lookandsay_tools_replay_img.setVisibility(View.INVISIBLE);
        }
        // The colored line is built only when no cached HTML exists and per-word scores are
        // present; the display text is split on single spaces.
        if (CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay) &&
                !CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray)) {
            String[] strs = BaseSayActivity.getDisplayStr(context.getListSentenceXmlItem().get(holder.itag).record).split(" ");//带标点符号
            context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay = "";//初始化
            // iLen is clamped to the word count. With 5 words and 3 scores, words 0 to 2 use their
            // score times 10 and words 3 and 4 use setWorldColor(0); with 3 words and 5 scores
            // only the first 3 scores are used.
            int iLen = context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray.size();
            if (iLen > strs.length) {
                iLen = strs.length;
            }
            if (iLen < strs.length) {
                for (int i = 0; i <= strs.length - 1; i++) {
                    if (i <= iLen - 1) {
                        // Each word is wrapped in a font tag whose color SentenceXML.setWorldColor
                        // picks from the score times 10, followed by a space.
                        context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay = context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                    } else {
                        context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay = context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(0) + "'>" + strs[i] + "</font> ";
                    }
                }
            } else {
                for (int i = 0; i <= context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray.size() - 1; i++) {
                    if (i <= strs.length - 1) {
                        context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay = context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay + "<font color='" + SentenceXML.setWorldColor(context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                    }
                }
            }
            // Clearing the scores makes the build one-shot: later binds find an empty list and
            // reuse clorDisplay, and a new line needs fresh scores.
            context.getListSentenceXmlItem().get(holder.itag).sentenceScoreXML.mArray.clear();
            // The activity gets the built HTML together with this row's position.
            if (!CheckUtil.isEmpty(lookAndSayAdapterListener) && !CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay)) {
                lookAndSayAdapterListener.setCouseColorText(holder.getItag(), context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay);
            }
        }

        // Both paths go through Html.fromHtml, so getDisplay is parsed as HTML too; the cached
        // colored line wins whenever it is non-empty.
        if (CheckUtil.isEmpty(context.getListSentenceXmlItem().get(holder.itag).newCourseModel.clorDisplay))
            holder.sentence_item_text.setText(Html.fromHtml(context.getListSentenceXmlItem().get(holder.getItag()).getDisplay()));
        else
            holder.sentence_item_text.setText(Html.fromHtml(context.getListSentenceXmlItem().get(holder.getItag()).getNewCourseModel().getClorDisplay()));
    }

    @Override
    public EViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemview = LayoutInflater.from(context).inflate(R.layout.study_lookandsay_adapter, parent, false);
        // Scales the inflated sizes by the app's screen width factor before the holder looks up
        // its views.
        RelayoutViewTool.relayoutViewWithScale(itemview, BaseApplication.screenWidthScale);
        EViewHolder holder = new EViewHolder(itemview);
        return holder;
    }

    /**
     * Sets LookAndSayActivity's static duration and position to 0, then returns this row's listen
     * bar, listen icon and replay icon to idle.
     */
    private void resetDefaultAudioStatus(EViewHolder holder) {
        LookAndSayActivity.maxDuration = 0;
        LookAndSayActivity.currentProcess = 0;
        holder.lookandsay_tools_listen_progress.setProgress(0);
        holder.lookandsay_tools_listen_progress.setVisibility(View.GONE);
        holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
        holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
    }

    /**
     * Order matters: the pending selection is applied before playStatusShow so the newly selected
     * row draws its tool bar in this pass, and the idle reset for iredefaultitem runs last so it
     * overrides the status switch.
     */
    @Override
    public void onBindViewHolder(EViewHolder holder, int position) {
        // itag is set on every bind because holders are reused; the click handlers read it to know
        // which item they act on.
        holder.itag = position;
        if (choosePointitem == position) {
            context.getListSentenceXmlItem().get(choosePointitem).isShowPlayTools = true;
            choosePointitem = -1;
        }
        playStatusShow(holder);
        // Rows without a model show getDisplay as plain text, while setCourseMsg parses it as
        // HTML.
        if (!CheckUtil.isEmpty(context.getListSentenceXmlItem().get(position).newCourseModel)) {
            setCourseMsg(holder);
        } else {
            if (!CheckUtil.isEmpty(context.getListSentenceXmlItem().get(position).getDisplay()))
                holder.sentence_item_text.setText(context.getListSentenceXmlItem().get(position).getDisplay());
        }
        // One-shot: the index is cleared here, so only the first bind of that row after
        // resetDefaultButtonStatus gets the idle icons.
        if (iredefaultitem == position) {
            iredefaultitem = -1;
            holder.lookandsay_tools_listen_progress.setVisibility(View.GONE);
            holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
            holder.lookandsay_tools_say_score.setVisibility(View.GONE);
            holder.lookandsay_tools_say_img.setVisibility(View.VISIBLE);
            holder.lookandsay_tools_say_img.setBackgroundResource(R.mipmap.icon_say);
            holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
            holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
        }
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public int getItemCount() {
        // The count is read from the activity's list on each call, so changes to that list need a
        // matching notify call.
        return context.getListSentenceXmlItem().size();
    }

    /**
     * Looks up the row's views once per inflated view and attaches four click handlers. The
     * handlers read itag when clicked, so they act on the row's current position after recycling.
     */
    public class EViewHolder extends RecyclerView.ViewHolder {

        public int itag = 0;
        public TextView sentence_item_text = null;
        public TextView sentence_item_grade = null;
        public LinearLayout study_lookandsay_adapter_audio_tools = null;
        public RelativeLayout lookandsay_tools_replay_layout = null;
        public ImageView lookandsay_tools_listen_img = null;
        public ImageView lookandsay_tools_say_img = null;
        public ImageView lookandsay_tools_replay_img = null;
        public AbCircleProgressBar lookandsay_tools_listen_progress = null;
        public AbCircleProgressBar lookandsay_tools_say_progress = null;
        public TextView lookandsay_tools_say_score = null;
        public TextView lookandsay_tools_listen_seq = null;
        public TextView lookandsay_tools_say_seq = null;
        public RelativeLayout rel_lookandsay_play = null;
        public RelativeLayout rel_lookandsay_say = null;

        public EViewHolder(View itemView) {
            super(itemView);
            sentence_item_text = (TextView) itemView.findViewById(R.id.sentence_item_text);
            sentence_item_grade = (TextView) itemView.findViewById(R.id.sentence_item_grade);
            lookandsay_tools_replay_layout = (RelativeLayout) itemView.findViewById(R.id.lookandsay_tools_replay_layout);
            study_lookandsay_adapter_audio_tools = (LinearLayout) itemView.findViewById(R.id.study_lookandsay_adapter_audio_tools);
            lookandsay_tools_listen_img = (ImageView) itemView.findViewById(R.id.lookandsay_tools_listen_img);
            lookandsay_tools_say_img = (ImageView) itemView.findViewById(R.id.lookandsay_tools_say_img);
            lookandsay_tools_replay_img = (ImageView) itemView.findViewById(R.id.lookandsay_tools_replay_img);
            lookandsay_tools_listen_progress = (AbCircleProgressBar) itemView.findViewById(R.id.lookandsay_tools_listen_progress);
            // Both bars and the score label start hidden; playStatusShow and the reset paths show
            // them when needed.
            lookandsay_tools_listen_progress.setVisibility(View.GONE);
            rel_lookandsay_play = (RelativeLayout) itemView.findViewById(R.id.rel_lookandsay_play);
            rel_lookandsay_say = (RelativeLayout) itemView.findViewById(R.id.rel_lookandsay_say);
            lookandsay_tools_listen_seq = (TextView) itemView.findViewById(R.id.lookandsay_tools_listen_seq);
            lookandsay_tools_say_progress = (AbCircleProgressBar) itemView.findViewById(R.id.lookandsay_tools_say_progress);
            lookandsay_tools_say_progress.setVisibility(View.GONE);
            lookandsay_tools_say_score = (TextView) itemView.findViewById(R.id.lookandsay_tools_say_score);
            lookandsay_tools_say_score.setVisibility(View.GONE);
            lookandsay_tools_say_seq = (TextView) itemView.findViewById(R.id.lookandsay_tools_say_seq);
            // Selecting a row is refused when no listener is set, while recording, or while the
            // player reports status 1 or 2 and the activity's play status is not -1.
            itemView.findViewById(R.id.sentence_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckUtil.isEmpty(lookAndSayAdapterListener))
                        return;
                    if (BaseSayActivity.getPlayStatusIsRecorder()) {
                        return;
                    }
                    if (((AudioPlayer.getAudioStatus() == 2) ||
                            (AudioPlayer.getAudioStatus() == 1)) && context.getPlayStatus() != -1)
                        return;
                    // itemClick runs before setChoosePointitem, so the activity is told before any
                    // selection flag changes.
                    lookAndSayAdapterListener.itemClick(itag);
                    setChoosePointitem(itag);
                    // The rebind requested by notifyDataSetChanged happens in a later layout pass,
                    // so it sees the values this reset has zeroed.
                    resetDefaultAudioStatus(EViewHolder.this);
                }
            });
            // Play is ignored while recording; unlike the row click, it does not check the player
            // state or reset the row.
            itemView.findViewById(R.id.ll_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseSayActivity.getPlayStatusIsRecorder()) {
                        return;
                    }
                    if (CheckUtil.isEmpty(lookAndSayAdapterListener))
                        return;
                    lookAndSayAdapterListener.playAudio(itag);
                }
            });
            // The row's audio widgets are reset even when no listener is set.
            itemView.findViewById(R.id.ll_say).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseSayActivity.getPlayStatusIsRecorder()) {
                        return;
                    }
                    if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                        lookAndSayAdapterListener.recoderAudio(itag);
                    }
                    resetDefaultAudioStatus(EViewHolder.this);
                }
            });
            // Replay resets the row only when a recording is not already playing, so pressing it
            // during playback leaves the progress and icons as they are before the listener is
            // told.
            itemView.findViewById(R.id.ll_replay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseSayActivity.getPlayStatusIsRecorder()) {
                        return;
                    }
                    if (!BaseSayActivity.isPlayingRecorder()) {
                        resetDefaultAudioStatus(EViewHolder.this);
                    }
                    if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                        lookAndSayAdapterListener.rePlayAudio(itag);
                    }
                }
            });
        }

        /**
         * itag is also public; these accessors read and write the same field.
         */
        public int getItag() {
            return itag;
        }

        public void setItag(int itag) {
            this.itag = itag;
        }
    }

}
