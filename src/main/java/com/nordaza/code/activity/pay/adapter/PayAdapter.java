/*
 * Backs a list of purchasable items. It shows one row per NewPayEntity, with an icon chosen by the
 * entity's type string and its name rendered from HTML. Rows are recycled through a tagged
 * PayViewHolder, so each layout lookup happens only once per inflated row.
 */
package com.nordaza.code.activity.pay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends BaseAdapter {
    private Context context;
    private List<NewPayEntity> payList;

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not shown. A null or empty argument gives an empty list.
     */
    public PayAdapter(Context context, List<NewPayEntity> payList) {
        this.context = context;
        this.payList = new ArrayList<>();
        if (!CheckUtil.isEmpty(payList)) {
            this.payList.addAll(payList);
        }
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int i) {
        return payList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        PayViewHolder payViewHolder = null;
        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item_layout, null);
            payViewHolder = new PayViewHolder();
            payViewHolder.pay_list_item_img = (ImageView) convertView.findViewById(R.id.pay_list_item_img);
            payViewHolder.pay_list_item_tv = (TextView) convertView.findViewById(R.id.pay_list_item_tv);
            convertView.setTag(payViewHolder);
        } else {
            payViewHolder = (PayViewHolder) convertView.getTag();
        }
        // Types other than the five listed leave the icon unchanged, so a recycled row keeps
        // whatever icon it showed before.
        NewPayEntity newPayEntity = payList.get(position);
        //0:课本 1：全课本 2：阅读 3：练习 4：听力
        if (newPayEntity.getType().compareTo("0") == 0 || newPayEntity.getType().compareTo("1") == 0) {
            payViewHolder.pay_list_item_img.setImageResource(R.mipmap.icon_pay_list_item_book);
        } else if (newPayEntity.getType().compareTo("4") == 0) {
            payViewHolder.pay_list_item_img.setImageResource(R.mipmap.icon_pay_list_item_listen);
        } else if (newPayEntity.getType().compareTo("2") == 0) {
            payViewHolder.pay_list_item_img.setImageResource(R.mipmap.icon_pay_read);
        } else if (newPayEntity.getType().compareTo("3") == 0) {
            payViewHolder.pay_list_item_img.setImageResource(R.mipmap.icon_pay_practice);
        }
        // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
        payViewHolder.pay_list_item_tv.setText(Html.fromHtml(newPayEntity.getName()));
        return convertView;
    }

    public class PayViewHolder {
        public ImageView pay_list_item_img;
        public TextView pay_list_item_tv;

        public PayViewHolder() {
            pay_list_item_img = null;
            pay_list_item_tv = null;
        }
    }
}
