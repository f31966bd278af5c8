/*
 * Builds the rows of a music unit list, with an optional paywall row for users who do not own the
 * whole book. setData copies the units and, unless the book is owned, records as payPosition the
 * index of the first unit whose is_free value is "1". From there getCount, getItem and getView all
 * shift rows: rows before payPosition show playable units, row payPosition shows a pay hint, and
 * later rows show locked units one index back. Clicks go to a PupAdapterInterface callback, and
 * one AnimationDrawable field is shared by all rows to track the playing animation.
 */
package com.nordaza.code.activity.music.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.musicentity.MusicUnitEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PupAdapter extends BaseAdapter {
    private Context context = null;
    private PupAdapterInterface pupAdapterInterface = null;
    /**
     * Always a private copy made by setData, so changes to the caller's list do not reach the rows
     * until setData runs again.
     */
    private List<MusicUnitEntity> unitXmls = new ArrayList<>();
    /**
     * Holds the animation started for whichever row last rendered with play status 1, so a later
     * stop status can halt it even when that row's views have been recycled.
     */
    private AnimationDrawable animation = null;

    private boolean isHasBuyBook = false; // 用户是否拥有整本教材
    private int payPosition = -1; // 购买的位置

    public PupAdapter(Context context, PupAdapterInterface pupAdapterInterface) {
        this.context = context;
        this.pupAdapterInterface = pupAdapterInterface;
    }

    public int getPayPosition() {
        return payPosition;
    }

    public void setPayPosition(int payPosition) {
        this.payPosition = payPosition;
    }

    /**
     * Call setHasBuyBook before this, because payPosition is only searched for when the book is
     * not owned. Example: five units with the first "1" at index 2 give payPosition 2.
     */
    public void setData(List<MusicUnitEntity> musicList){
        unitXmls = new ArrayList<>();
        if (!CheckUtil.isEmpty(musicList)){
            unitXmls.addAll(musicList);

            if (!isHasBuyBook) {
                for (int i = 0; i < unitXmls.size(); i++) {
                    // The search stops at the first match, so every unit from that index onward is
                    // shown as locked.
                    if ("1".compareTo(unitXmls.get(i).getIs_free()) == 0) {
                        payPosition = i;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (CheckUtil.isEmpty(unitXmls)){
            return 0;
        } else if (!isHasBuyBook && payPosition>=0){
            return unitXmls.size() + 1;
        } else {
            return unitXmls.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (CheckUtil.isEmpty(unitXmls)) {
            return 0;
        } else if (!isHasBuyBook && payPosition>=0){
            if (position < payPosition){
                return unitXmls.get(position);
            } else if (position == payPosition){
                return 0;
            } else {
                return unitXmls.get(position - 1);
            }
        } else {
            return unitXmls.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return CheckUtil.isEmpty(unitXmls)?0:position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EViewHolder eViewHolder = null;
        // A new row inflates the layout once and caches its child views in an EViewHolder stored
        // as the view's tag, and reused views read it back.
        if (CheckUtil.isEmpty(convertView)){
            convertView = View.inflate(context, R.layout.music_poplistview_item,null);
            eViewHolder = new EViewHolder();
            eViewHolder.music_pop_layout = (LinearLayout) convertView.findViewById(R.id.music_pop_layout);
            eViewHolder.music_titles_layout = (LinearLayout) convertView.findViewById(R.id.music_titles_layout);
            eViewHolder.music_iv = (ImageView) convertView.findViewById(R.id.music_iv);
            eViewHolder.music_title_tv = (TextView) convertView.findViewById(R.id.music_title_tv);
            eViewHolder.music_select_iv = (ImageView) convertView.findViewById(R.id.music_select_iv);
            eViewHolder.music_hint_pay_layout = (LinearLayout) convertView.findViewById(R.id.music_hint_pay_layout);
            convertView.setTag(eViewHolder);
        } else {
            eViewHolder = (EViewHolder) convertView.getTag();
        }

        // Puts back the static icon, because an earlier use of this view may have swapped in the
        // animated background.
        eViewHolder.music_iv.setBackgroundResource(R.mipmap.icon_music_playing_img2);
        eViewHolder.music_pop_layout.setVisibility(View.VISIBLE);
        eViewHolder.music_hint_pay_layout.setVisibility(View.GONE);

        // The row position goes in the tag so the listener reads the current row even after the
        // view is reused for another position.
        eViewHolder.music_title_tv.setTag(position);
        eViewHolder.music_title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (!CheckUtil.isEmpty(pupAdapterInterface)){
                    // Only rows before the pay row report their position, which then equals the
                    // unit index. The pay row and every locked row ask for payment.
                    if (!isHasBuyBook && payPosition>=0){
                        if (pos < payPosition){
                            pupAdapterInterface.itemClick(pos);
                        } else {
                            pupAdapterInterface.itemPay();
                        }
                    } else {
                        pupAdapterInterface.itemClick(pos);
                    }
                }
            }
        });

        eViewHolder.music_select_iv.setTag(position);
        eViewHolder.music_select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (!CheckUtil.isEmpty(pupAdapterInterface)){
                    // Same split as the title click, but an open row reports selection instead of
                    // a click.
                    if (!isHasBuyBook && payPosition>=0){
                        if (pos < payPosition){
                            pupAdapterInterface.itemSelected(pos);
                        } else {
                            pupAdapterInterface.itemPay();
                        }
                    } else {
                        pupAdapterInterface.itemSelected(pos);
                    }
                }
            }
        });

        eViewHolder.music_hint_pay_layout.setTag(position);
        eViewHolder.music_hint_pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(pupAdapterInterface)){
                    pupAdapterInterface.itemPay();
                }
            }
        });

        // Locked rows show the name of unit position - 1, a disabled select icon, no play icon and
        // gray text. They never read select or play state.
        if (!isHasBuyBook && payPosition>=0){
            if (position < payPosition) {
                setUnitName(eViewHolder, position);
                setSelectStatus(eViewHolder, position);
                setPlayStatus(eViewHolder, position);
            } else if (position == payPosition) {
                eViewHolder.music_pop_layout.setVisibility(View.GONE);
                eViewHolder.music_hint_pay_layout.setVisibility(View.VISIBLE);
            } else {
                setUnitName(eViewHolder, position - 1);
                eViewHolder.music_select_iv.setImageResource(R.mipmap.icon_music_select_noclick);
                eViewHolder.music_iv.setVisibility(View.INVISIBLE);
                eViewHolder.music_title_tv.setTextColor(context.getResources().getColor(R.color.main_default_gray_color));
            }
        } else {
            setUnitName(eViewHolder, position);
            setSelectStatus(eViewHolder, position);
            setPlayStatus(eViewHolder, position);
        }

        return convertView;
    }

    /**
     * An empty name clears the text so a reused view does not show the previous row's title.
     */
    private void setUnitName(EViewHolder eViewHolder, int position) {
        if (!CheckUtil.isEmpty(unitXmls.get(position).getName())){
            eViewHolder.music_title_tv.setText(unitXmls.get(position).getName());
        } else {
            eViewHolder.music_title_tv.setText("");
        }
    }

    /**
     * A playing unit always shows the disabled select icon, whatever its select flag says.
     */
    private void setSelectStatus(EViewHolder eViewHolder, int position) {
        if (unitXmls.get(position).isPlaying()){
            eViewHolder.music_select_iv.setImageResource(R.mipmap.icon_music_select_noclick);
        } else {
            if (unitXmls.get(position).isSelect()){
                eViewHolder.music_select_iv.setImageResource(R.mipmap.icon_music_list_select);
            } else {
                eViewHolder.music_select_iv.setImageResource(R.mipmap.icon_music_noselect);
            }
        }
    }

    /**
     * Rows that are not playing hide the icon and use the default title color. Any stored
     * animation is only touched by a playing unit's status.
     */
    private void setPlayStatus(EViewHolder eViewHolder, int position) {
        if (unitXmls.get(position).isPlaying()){
            eViewHolder.music_title_tv.setTextColor(context.getResources().getColor(R.color.music_playing_text_color));
            eViewHolder.music_iv.setVisibility(View.VISIBLE);
            // status 0 and 2 stop the animation, status 1 starts it
            if (unitXmls.get(position).getPlayStatus() == 0 || unitXmls.get(position).getPlayStatus() == 2) {
                if (!CheckUtil.isEmpty(animation) && animation.isRunning()) {
                    animation.stop();
                }
                animation = null;
            } else if (unitXmls.get(position).getPlayStatus() == 1) {
                // Setting the animated drawable as the background and reading it back gives the
                // instance that is started and kept in the shared field.
                eViewHolder.music_iv.setBackgroundResource(R.drawable.music_img);
                animation = (AnimationDrawable) eViewHolder.music_iv.getBackground();
                animation.start();
            }
        } else {
            eViewHolder.music_iv.setVisibility(View.INVISIBLE);
            eViewHolder.music_title_tv.setTextColor(context.getResources().getColor(R.color.pull_title_color));
        }
    }

    /**
     * Open rows pass the row position, which equals the unit index, while payment requests carry
     * no position.
     */
    public interface PupAdapterInterface{
        void itemClick(int position);
        void itemSelected(int position);
        void itemPay();
    }

    /**
     * Caches the looked-up child views of one inflated row so getView skips findViewById on reuse.
     */
    public class EViewHolder{
        public LinearLayout music_titles_layout = null;
        public ImageView music_iv = null;
        public ImageView music_select_iv = null;
        public TextView music_title_tv = null;
        public LinearLayout music_pop_layout = null;
        public LinearLayout music_hint_pay_layout = null;
    }

    public boolean isHasBuyBook() {
        return isHasBuyBook;
    }

    /**
     * Setting true makes every count, item and row treat all units as open, even if payPosition is
     * still set.
     */
    public void setHasBuyBook(boolean hasBuyBook) {
        isHasBuyBook = hasBuyBook;
    }
}
