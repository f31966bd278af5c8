/*
 * Lists the classes of a SchoolEntity received as the serializable "msg" extra, and lets the user
 * select one by tapping or remove one by long-pressing and confirming. A confirmed removal calls
 * NetLoading.logoutClass. On a 200 status it raises NavigationActivity.updateUserInfo, shows a
 * toast and closes the screen. The add button opens SJoinClassActivity with code 1104, and a
 * matching result with "INTENT_RESULT_BACK" set to true closes this screen too.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.school.adapter.ClassInfoAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.SchoolEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.utils.ToastUtil;
import com.reactnativenavigation.controllers.NavigationActivity;

public class SUpdateClassActivity extends BaseActivity implements View.OnClickListener {

    ListView mListView;
    ClassInfoAdapter mClassListViewAdapter;
    private Button btn_school_update_class;

    private SchoolEntity stuMsg=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_update_class);
        // stuMsg must be present, because initView dereferences it straight away.
        stuMsg = (SchoolEntity) getIntent().getSerializableExtra("msg");
        initView();
    }

    private void initView() {
        mListView = ((ListView) findViewById(R.id.list_class));
        btn_school_update_class = (Button) findViewById(R.id.btn_school_update_class);
        btn_school_update_class.setOnClickListener(this);
        // When the class list is null the adapter stays null and the ListView shows no rows, so
        // neither item listener can fire on the null adapter.
        if (stuMsg.getClassInfos() != null) {
            mClassListViewAdapter = new ClassInfoAdapter(stuMsg.getClassInfos(), this);
        }
        mListView.setAdapter(mClassListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each listener keeps its own timestamp. It starts at 0, so the first tap always
            // passes.
            private long lastTime=0L;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ignore clicks within 500 ms of the previous one
                if(System.currentTimeMillis()-lastTime<500){
                    return;
                }
                // Only accepted taps move the timestamp. With taps at 1000, 1300 and 1600 ms, the
                // one at 1300 is dropped and the one at 1600 is accepted, since it is 600 ms after
                // 1000.
                lastTime=System.currentTimeMillis();
                mClassListViewAdapter.changeSelected(position,stuMsg.getClassInfos().get(position).getClassId(),false);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is called with position 0, a null id and true before the dialog
                // opens.
                mClassListViewAdapter.changeSelected(0,null,true);
                showDialog(stuMsg.getClassInfos().get(position).getClassId());
                // Returning true consumes the long press, so onItemClick does not also run for it.
                return true;
            }
        });
    }




    public void showDialog(final String classId){
        UIDialogUtil.getInstance().closeProgressBar(true);
        UIDialogUtil.getInstance().showHintDialog(this, 0, "确定要删除班级么?", "", "确定", "取消", -1, "", new UIDialogUtil.ShowHintListener() {
            @Override
            public void clickOk() {
                // The classId captured from the long-pressed row is passed on. Cancel does
                // nothing.
                logoutClass(classId);
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_school_update_class: {
                Intent intent = new Intent(this, SJoinClassActivity.class);
                startActivityForResult(intent, 1104);
                break;
            }
        }
    }

    @Override
    protected void initHeader() {

        showTitle("学校班级");

        showLeftButton("我的");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUpdateClassActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The switch tests resultCode, not requestCode, against 1104.
        switch (resultCode) {
            case 1104:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if(back){
                    this.finish();
                }
                break;
        }
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
        }
        // Returns false whatever shareInfo holds.
        return false;
    }

    /**
     * 退出班级
     */
    public void logoutClass(String classId) {
        // Returns early, with no request or toast, when isContentStatus reports false.
        if (!BaseActivity.isContentStatus(this)) {
            return;
        }
        NetLoading.getInstance().logoutClass(this, classId, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                // Only status 200 counts as success. Every other status keeps the screen open with
                // a retry toast.
                if (statusCode == 200) {
                    NavigationActivity.updateUserInfo=true;
                    ToastUtil.superToast(SUpdateClassActivity.this, "退出班级成功");
                    SUpdateClassActivity.this.finish();

                } else {
                    ToastUtil.superToast(SUpdateClassActivity.this, "退出班级失败，请稍后重试");
                }
            }
        });
    }


}
