/*
 * Backs the unit list in the point-read popup. setData copies the units and, when the PointRead
 * activity's isHasBuyPointRead flag is false, records the first unit whose is_free is "1" as
 * payPosition. getCount, getItem and getView then add a pay-hint row at that index and shift every
 * later unit down one row. Title clicks go to itemClick for rows before payPosition and to itemPay
 * from payPosition on; the hint row also calls itemPay. These decisions read the activity's flag,
 * not this adapter's own isHasBuyPointRead field.
 */
package com.nordaza.code.activity.pointread;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.entity.PointReadUnitEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadPupAdapter extends BaseAdapter {
	private PointRead context = null;
	private PointReadInterface pointReadInterface = null;

	/**
	 * Row position of the most recently clicked title, taken from the view tag.
	 */
	int tag = 0;
	private boolean isHasBuyPointRead = true;//是否已购买点读，true购买过点读

	/**
	 * -1 means no paid boundary, so every unit takes exactly one row.
	 */
	private int payPosition = -1;//支付起始点
	
	private List<PointReadUnitEntity> unitTitles = new ArrayList<PointReadUnitEntity>();

	public PointReadPupAdapter(PointRead activity) {
		this.context = activity;
	}
	
	public PointReadPupAdapter(PointRead activity,PointReadInterface pointReadInterface) {
		this.context = activity;
		this.pointReadInterface = pointReadInterface;
	}

	public int getPayPosition() {
		return payPosition;
	}

	public void setPayPosition(int payPosition) {
		this.payPosition = payPosition;
	}

	public void setData(List<PointReadUnitEntity> pointreadList){
		unitTitles = new ArrayList<PointReadUnitEntity>();
		// Reset on each call so a boundary from an earlier list never carries over.
		payPosition = -1;
		if(!CheckUtil.isEmpty(pointreadList)){
			unitTitles.addAll(pointreadList);
			if(!context.isHasBuyPointRead){

				for (int i = 0; i<unitTitles.size();i++) {
					// Stops at the first match; "1".compareTo throws if getIs_free returns null.
					if("1".compareTo(unitTitles.get(i).getIs_free()) == 0){
						payPosition = i;
						break;
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// Example: 5 units with payPosition 2 give 6 rows.
		return CheckUtil.isEmpty(unitTitles) ? 0 : !context.isHasBuyPointRead && payPosition>=0 ? unitTitles.size()+1 : unitTitles.size();
	}

	@Override
	public Object getItem(int position) {
		// Continuing the example, rows 0 and 1 map to units 0 and 1, row 2 returns the Integer 0
		// for the hint row, and rows 3 to 5 map to units 2 to 4.
		return CheckUtil.isEmpty(unitTitles) ? 0 : !context.isHasBuyPointRead && payPosition>=0 ?
				position<payPosition ? unitTitles.get(position) : position == payPosition ? 0 : unitTitles.get(position-1) : unitTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(unitTitles) ? 0 : position;
        
	}
	
	public class EViewHolder{
		public LinearLayout pointread_hint_pay_layout = null;
		public LinearLayout pointread_title_layout = null;
		public LinearLayout pointread_pay = null;//付费标志
		public TextView pointread_title_tv = null;
		public LinearLayout pointread_pop_layout = null;
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EViewHolder eViewHolder;
		if(CheckUtil.isEmpty(convertView)){
			convertView = View.inflate(context, R.layout.pointread_poplistview_item, null);
			eViewHolder = new EViewHolder();
			eViewHolder.pointread_pop_layout = (LinearLayout)convertView.findViewById(R.id.pointread_pop_layout);
			eViewHolder.pointread_title_layout = (LinearLayout)convertView.findViewById(R.id.pointread_title_layout_item);
			eViewHolder.pointread_title_tv = (TextView)convertView.findViewById(R.id.pointread_title_tv_pop);
			eViewHolder.pointread_pay = (LinearLayout)convertView.findViewById(R.id.pointread_pay);
			eViewHolder.pointread_hint_pay_layout = (LinearLayout)convertView.findViewById(R.id.pointread_hint_pay_layout);//提示未购买提示
			convertView.setTag(eViewHolder);
		}else{
			eViewHolder = (EViewHolder)convertView.getTag();
		}
		// Visibility is reset first because convertView may be a recycled row from another
		// position.
		eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
		eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);

		// The tag carries the row position, not the unit index; below payPosition the two are
		// equal, so itemClick can pass it on directly.
		eViewHolder.pointread_title_tv.setTag(position);
		eViewHolder.pointread_title_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tag = (Integer) v.getTag();
				if(!CheckUtil.isEmpty(pointReadInterface)){
					//未购买点读时，点击付费起始点及之后的单元弹出支付
					if(!context.isHasBuyPointRead && payPosition >= 0){
						if(tag < payPosition) {
							pointReadInterface.itemClick(tag);
						}else {
							pointReadInterface.itemPay();
						}
					}else {
						pointReadInterface.itemClick(tag);
					}
				}
			}
		});

		eViewHolder.pointread_hint_pay_layout.setTag(position);
		eViewHolder.pointread_hint_pay_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!CheckUtil.isEmpty(pointReadInterface)){
					pointReadInterface.itemPay();
				}
			}
		});

		// Only rows before payPosition get the play highlight and the pay marker; rows after it
		// show unit position - 1 in grey.
		if(!context.isHasBuyPointRead && payPosition >= 0) {
			if (position < payPosition) {
				eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
				eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.pull_title_color));
				eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);
				eViewHolder.pointread_pay.setVisibility(View.VISIBLE);
				setPlayStatus(eViewHolder, position);
				setUnitName(eViewHolder, position);
			} else if (position == payPosition) {
				eViewHolder.pointread_pop_layout.setVisibility(View.GONE);
				eViewHolder.pointread_hint_pay_layout.setVisibility(View.VISIBLE);
			} else {
				setUnitName(eViewHolder, position - 1);
				eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
				eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
				eViewHolder.pointread_hint_pay_layout.setVisibility(View.GONE);
				eViewHolder.pointread_title_tv.setTextColor(Color.parseColor("#ff7d7d7d"));
			}
		}else {
			setPlayStatus(eViewHolder, position);
			setUnitName(eViewHolder, position);
			eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
			eViewHolder.pointread_pop_layout.setVisibility(View.VISIBLE);
			eViewHolder.pointread_pay.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private void setUnitName(EViewHolder eViewHolder, int position){
		if(!CheckUtil.isEmpty(unitTitles.get(position).getName())){
			eViewHolder.pointread_title_tv.setText(unitTitles.get(position).getName());
		}else{
			eViewHolder.pointread_title_tv.setText("");
		}
	}
	
	private void setPlayStatus(EViewHolder eViewHolder, int position){
		// The saved unit index for this book defaults to 0, so the first row is highlighted when
		// nothing has been stored.
		int i = PreferencesUtil.getPreferences("POINTDATESNO" + context.getNetBookModel().getBookId(), 0);
		if(i == position){
			eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.default_blue));
		}else {
			eViewHolder.pointread_title_tv.setTextColor(context.getResources().getColor(R.color.pull_title_color));
		}
	}
	
	public boolean isHasBuyPointRead() {
		return isHasBuyPointRead;
	}

	public void setHasBuyPointRead(boolean hasBuyPointRead) {
		isHasBuyPointRead = hasBuyPointRead;
	}

	public interface PointReadInterface{
		public void itemClick(int position);
		public void itemPay();
	}
}
