/*
 * Shows a user's classes as a list and lets them switch the active class through a server call.
 * The list of class beans supplied at construction is rendered by getView, one freshly inflated
 * row per item. The row at index mSelect gets the highlighted background. changeSelected, or the
 * public switchClass, starts the network request. Only a reply with code 200 moves mSelect and
 * redraws, so the highlight follows the server-confirmed class and not the tap.
 */
package com.nordaza.code.activity.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.SchoolEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.controllers.NavigationActivity;

import java.util.List;

public class ClassInfoAdapter extends BaseAdapter {

    private List<SchoolEntity.ClassInfosBean> mClassInfosBeans;
    private LayoutInflater inflater;
    Context context;

    public ClassInfoAdapter(List<SchoolEntity.ClassInfosBean> mClassInfosBeans, Context context) {
        this.mClassInfosBeans = mClassInfosBeans;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Index of the highlighted row; it starts at the first item and changes only after a
     * successful switch with a non-negative position.
     */
    int mSelect = 0;

    /**
     * A request is sent only when the tapped position differs from the highlighted one and isclass
     * is false. Tapping the current row, or any call with isclass true, does nothing.
     */
    public void changeSelected(int positon,String classid,boolean isclass) {
        if (positon != mSelect && !isclass) {
            switchClass(classid, positon);
        }
    }

    /**
     * Passes -1 as the position, so a successful switch shows the toast and sets the user-info
     * flag but leaves the highlighted row unchanged.
     */
    public void switchClass(String classId) {
        switchClass(classId, -1);
    }

    private void switchClass(String classId, final int position) {
        // No request is made unless BaseActivity.isContentStatus accepts the context; in that case
        // the call returns silently with no toast.
        if (BaseActivity.isContentStatus(context)) {
            NetLoading.getInstance().switchClass(context, classId, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int code, String msg, boolean isCache) {
                    // Only code 200 counts as success; any other code shows the "switch failed,
                    // try again later" toast and leaves mSelect as it was.
                    if (code == 200) {
                        ToastUtil.superToast(context, "切换班级成功");
                        // A static flag on NavigationActivity is set here so that another part of
                        // the app can see the user data changed.
                        NavigationActivity.updateUserInfo = true;
                        if (position >= 0) {
                            mSelect = position;
                            notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.superToast(context, "切换班级失败，请稍后重试");
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mClassInfosBeans == null ? 0 : mClassInfosBeans.size();
    }

    @Override
    public SchoolEntity.ClassInfosBean getItem(int position) {
        return mClassInfosBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without using convertView, so each row starts from the
        // layout's defaults.
        convertView = inflater.inflate(R.layout.activity_classinfo_listview_item, null);
        SchoolEntity.ClassInfosBean ClassInfosBean1 = getItem(position);
        // Builds the location by joining province, city, county and school names with no
        // separators.
        String address = ClassInfosBean1.getProvinceName() + ClassInfosBean1.getCityName() + ClassInfosBean1.getCountyName() + ClassInfosBean1.getSchoolName();
        // Appends the grade text from toChinese, which starts with a space, then the class number
        // formatted through the class_supdate string resource.
        String classStr = toChinese(ClassInfosBean1.getGrade()) + String.format(context.getResources().getString(R.string.class_supdate), ClassInfosBean1.getClassNo());
        String str = "班级邀请码：" + ClassInfosBean1.getClassId();

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.class_listview_ll);
        // The row at mSelect gets the second background drawable; every other row gets the normal
        // one.
        if (ClassInfoAdapter.this.mSelect == position) {
            linearLayout.setBackgroundResource(R.drawable.classinfo_item_bg2);
        } else {
            linearLayout.setBackgroundResource(R.drawable.classinfo_item_bg);
        }

        TextView tv_address = (TextView) convertView.findViewById(R.id.address);
        TextView tv_jihuoma = (TextView) convertView.findViewById(R.id.jihuoma);

        tv_address.setText(address + classStr);
        tv_jihuoma.setText(str);
        return convertView;
    }

    /**
     * Maps the grade strings "1" to "9" to Chinese grade names with a leading space. For example,
     * "3" gives " 三年级". Any other value is kept as written, so "10" gives " 10年级". compareTo
     * returning 0 acts as an exact string match.
     */
    public String toChinese(String grade) {
        String s;
        if (grade.compareTo("1") == 0) {
            s = " " + "一年级";
        } else if (grade.compareTo("2") == 0) {
            s = " " + "二年级";
        } else if (grade.compareTo("3") == 0) {
            s = " " + "三年级";
        } else if (grade.compareTo("4") == 0) {
            s = " " + "四年级";
        } else if (grade.compareTo("5") == 0) {
            s = " " + "五年级";
        } else if (grade.compareTo("6") == 0) {
            s = " " + "六年级";
        } else if (grade.compareTo("7") == 0) {
            s = " " + "七年级";
        } else if (grade.compareTo("8") == 0) {
            s = " " + "八年级";
        } else if (grade.compareTo("9") == 0) {
            s = " " + "九年级";
        } else {
            s = " " + grade + "年级";
        }
        return s;
    }
}
