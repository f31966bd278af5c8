/*
 * Fills a RecyclerView with study modules; each row shows a module's name, image and read count,
 * and optionally the chosen book name. setData replaces the module list and reloads that book name
 * from preferences before refreshing. onBindViewHolder sets each row's views and stores its
 * position on the holder. The click handler, set once in the holder's constructor, uses that
 * stored position to pass the index and its module to ChooseModuleInterface.itemClick. A module's
 * showtype picks the normal layout, the same layout with a corner badge, or a waiting layout.
 */
package com.nordaza.code.activity.study.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.model.homework.StudyModuleModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教材版本
 */
public class StudyModuleListAdapter extends RecyclerView.Adapter<StudyModuleListAdapter.ChooseMaterialViewHolder> {

    //上下文容器
    private Activity mContext = null;
    //存储对象
    public List<StudyModuleModel> moduleModels = new ArrayList<StudyModuleModel>();
    //点击单项
    public ChooseModuleInterface moduleInterface = null;

    //书本名称
    private String bookName = "";


    public StudyModuleListAdapter(Activity context, ChooseModuleInterface me) {
        this.mContext = context;
        moduleInterface = me;
    }

    /**
     * Module entries and the book name are both refreshed before the single notifyDataSetChanged,
     * so rows never show one without the other.
     */
    public void setData(List<StudyModuleModel> moduleModels) {
        this.moduleModels.clear();
        if (!CheckUtil.isEmpty(moduleModels)) {
            this.moduleModels.addAll(moduleModels);
        }

        // The key joins a fixed prefix with the current user's id, so each user keeps their own
        // chosen book name; e.g. id 42 reads USER_CHOOSE_BOOK_NAME42. A fixed default text is used
        // when nothing is stored.
        this.bookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME"+Token.getInstance().userMsgModel.id, "没有选择课本");
        this.notifyDataSetChanged();
    }

    @Override
    public ChooseMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // With a null parent, the layout_ attributes on the item's root view aren't applied
        // against the RecyclerView.
        View view = layoutInflater.inflate(R.layout.home_study_center_module_item, null, false);
        ChooseMaterialViewHolder vh = new ChooseMaterialViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ChooseMaterialViewHolder holder, int position) {
        // Set on every bind before the bounds check, so a click always uses the position this
        // holder was last bound to.
        holder.nPosition = position;
        if (position < moduleModels.size()) {
            holder.study_center_module_title.setText(moduleModels.get(position).getName());
            //加载图片
            ImageLoading.getInstance().downLoadImage(holder.study_center_module_img,
                    moduleModels.get(position).getImage(),
                    R.mipmap.icon_left_book, 0);
            //书本名称
            holder.study_center_module_name.setText(bookName);
            holder.study_center_module_count.setText(moduleModels.get(position).getReadcount());
            //判断款块状体
            if (moduleModels.get(position).getShowname().compareTo("1") == 0) {
                holder.study_center_module_name.setVisibility(View.VISIBLE);
            } else {
                holder.study_center_module_name.setVisibility(View.GONE);
            }
            // The badge is reset first because holders are recycled; only case "1" turns it back
            // on.
            holder.study_center_module_img_new.setVisibility(View.GONE);
            // Case "1" has no break and falls through to the "0" and default branch, so a badged
            // row also gets the normal layout. Only "2" shows the waiting layout instead, and a
            // value such as "3" is handled like "0".
            switch (moduleModels.get(position).getShowtype()) {
                case "1":
                    //有角标
                    holder.study_center_module_img_new.setVisibility(View.VISIBLE);
                case "0":
                default:
                    holder.study_center_module_waiting.setVisibility(View.GONE);
                    holder.study_center_module_right_lay.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.study_center_module_right_lay.setVisibility(View.GONE);
                    holder.study_center_module_waiting.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Zero when the list is empty, otherwise the module count.
        return CheckUtil.isEmpty(moduleModels) ? 0 : moduleModels.size();
    }

    public class ChooseMaterialViewHolder extends RecyclerView.ViewHolder {

        public int nPosition = 0;
        public LinearLayout study_center_module_lay = null;
        //右边的显示layout
        public LinearLayout study_center_module_right_lay = null;
        //等待显示的layout
        public RelativeLayout study_center_module_waiting = null;
        //画面
        public ImageView study_center_module_img = null;
        public ImageView study_center_module_img_new = null;
        //品牌
        public TextView study_center_module_title = null;
        //课本
        public TextView study_center_module_name = null;
        //数字
        public TextView study_center_module_count = null;

        public ChooseMaterialViewHolder(View itemView) {
            super(itemView);
            study_center_module_lay = (LinearLayout) itemView.findViewById(R.id.study_center_module_lay);

            study_center_module_right_lay = (LinearLayout) itemView.findViewById(R.id.study_center_module_right_lay);
            study_center_module_waiting = (RelativeLayout) itemView.findViewById(R.id.study_center_module_waiting);

            study_center_module_img = (ImageView) itemView.findViewById(R.id.study_center_module_img);
            study_center_module_img_new = (ImageView) itemView.findViewById(R.id.study_center_module_img_new);

            study_center_module_title = (TextView) itemView.findViewById(R.id.study_center_module_title);
            study_center_module_name = (TextView) itemView.findViewById(R.id.study_center_module_name);
            study_center_module_count = (TextView) itemView.findViewById(R.id.study_center_module_count);

            study_center_module_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CheckUtil.isEmpty(moduleInterface)) {
                        // nPosition is read at click time, so it reflects the holder's latest bind
                        // rather than the moment this listener was created.
                        moduleInterface.itemClick(nPosition, moduleModels.get(nPosition));
                    }
                }
            });
        }
    }

    /**
     * 点击单前
     */
    public static interface ChooseModuleInterface {
        void itemClick(int item, StudyModuleModel model);
    }
}
