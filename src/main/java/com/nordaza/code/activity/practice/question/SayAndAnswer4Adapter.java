/*
 * Feeds picture file paths to the look-and-answer picture list, one image row per path. getView
 * inflates an empty row, and initData fills it. A ViewHolder stored in the row's tag keeps the
 * findViewById lookup to the first bind, and the image comes from the activity's getDrawableImg
 * for the path at that position.
 */
package com.nordaza.code.activity.practice.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordaza.code.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

/**
 * 类功能描述:说看答 图片列表适配器
 */
public class SayAndAnswer4Adapter extends ExBaseAdapter {

    private List<String> imageList = null;
    private PracticeSentenceActivity context = null;

    /**
     * Replaces only the list reference; the caller must then call notifyDataSetChanged, as
     * SayAndAnswer4 does.
     */
    public void setData(List<String> imageList){
        this.imageList = imageList;
    }

    public SayAndAnswer4Adapter(PracticeSentenceActivity context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public View getView() {
        View convertViewTmp = View.inflate(context, R.layout.practice_type_sayandanswer4_listview_adapter, null);
        return convertViewTmp;
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        holder = (ViewHolder) convertView.getTag();

        if (CheckUtil.isEmpty(holder)) {
            holder = new ViewHolder();
            holder.practice_question4_sayandanswer_img = (ImageView) convertView.findViewById(R.id.practice_question4_sayandanswer_img);
            convertView.setTag(holder);
        }

        // The row's background is reset on every bind, so a reused row never keeps an earlier
        // picture.
        holder.practice_question4_sayandanswer_img.setBackgroundDrawable(context.getDrawableImg(false, this.imageList.get(position)));
    }

    @Override
    public int getCount() {
        // Reads the size straight from the shared list, so changes to it show after the next
        // notify.
        return this.imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView practice_question4_sayandanswer_img = null;
    }
}
