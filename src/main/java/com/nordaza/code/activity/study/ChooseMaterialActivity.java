/*
 * Lets the user pick a textbook: publishers are groups of an expandable list, each holding its
 * textbooks. The list is filled first from the local store through PressModel.getAllList, then
 * replaced by a network response, which is saved back. Tapping a textbook sends its curriculum id
 * to the server and, on success, stores it as the chosen material and opens NewChooseBookActivity
 * with request code 1000. onActivityResult then finishes this screen when that activity returns no
 * data or sets INTENT_RESULT_BACK. A guide overlay covers the screen on the first visit only,
 * using a stored preference flag.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.study.adapter.MaterialBookAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.BookDB.PressModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XExpandableListView;
import com.nordaza.kutingshuo.R;

import java.util.List;

public class ChooseMaterialActivity extends BaseActivity implements View.OnClickListener{
    
    private LinearLayout contentLayout = null;
    
    // --导图布局
    private RelativeLayout guideLayout = null;
    
    // 是否首次进入选择课本
    private boolean firstIntoChoose = true;

    /**
     * Pull-to-refresh is switched off in initListView, so the list changes only through
     * loadMaterialData.
     */
    private XExpandableListView materialListView = null;

    private MaterialBookAdapter materialAdapter = null;
    /**
     * Holds the data on screen; the network path replaces the whole object, and getPressList reads
     * through this field each time, so callers always see the newest instance.
     */
    private PressModel pressModel=new PressModel();

    /**
     * Set in initHeader from the SHOW_LEFT_BUTTON extra.
     */
    private boolean hasBackButton = false;

    /** 选择课本回调到选择教材页 */
    private boolean chooseBook = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_choosematerial_activity);

        
        // Defaults to true, so the overlay shows when the key was never written.
        firstIntoChoose = PreferencesUtil.getPreferences(
                "is_first_into_choosebook", true);
        // 查找布局
        guideLayout = (RelativeLayout) findViewById(R.id.choosematerial_guide_layout);
        guideLayout.setVisibility(View.GONE);

        // The flag is written false as soon as the guide is shown, not when it is dismissed, so it
        // appears at most once even if the user leaves without tapping it.
        if (firstIntoChoose) {
            firstIntoChoose = false;
            guideLayout.setVisibility(View.VISIBLE);
            PreferencesUtil.putPreferences(
                    "is_first_into_choosebook", false);
        } else {
            guideLayout.setVisibility(View.GONE);
        }

        // 监听点击
        guideLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
        // Must run before loadMaterialData, which calls materialAdapter.refresh and toggleGroup
        // and needs the adapter and list view to exist.
        initListView();
        loadMaterialData();
    }

    private void initListView() {
        materialAdapter = new MaterialBookAdapter(this,
                new MaterialBookAdapter.MaterialClickListener() {

                    @Override
                    public void onMaterialClick(final int pressPosition,final int materialPosition) {
                        // The two positions index into getPressList() and then into that
                        // publisher's textbook list; the chosen curriculum id goes to the server
                        // before anything is stored.
                        NetLoading.getInstance().setUserChooseMetarial(ChooseMaterialActivity.this, true, 
                        		getPressList().get(pressPosition).getPresslist().get(materialPosition).getCurriculumId(),
                        		  new RequestInfo.NetRequestCallback() {
									@Override
									public void requestSuccess(Exception e, int nCode,
											String result, boolean isNet) {
											// The publisher's id is copied into the textbook
											// before it is stored, so the chosen material carries
											// its publisher id.
											if (nCode == 200) {
												getPressList().get(
														pressPosition).getPresslist()
														.get(materialPosition)
														.setPressId(getPressList().get(pressPosition).getPressId());
												// translate model to msg
												MaterialModel.setChooseMaterialMsg(getPressList()
														.get(pressPosition).getPresslist()
														.get(materialPosition));
												Intent intent = new Intent(
														ChooseMaterialActivity.this,
														NewChooseBookActivity.class);
												// chooseBook is passed through unchanged, and
												// request code 1000 is the one onActivityResult
												// checks.
												intent.putExtra(Config.SHOW_LEFT_BUTTON, true);
												intent.putExtra("CHOOSE_BOOK", chooseBook);
												startActivityForResult(intent, 1000);
											} else {
												 // On any code other than 200 the user stays here and
												 // nothing is stored.
												 ToastUtil.superToast(ChooseMaterialActivity.this, "教材选择失败，请稍候重试");
											}
										}
        	
        				});
                    }

                    @Override
                    public void onPressClick(int groupPosition) {
                        // This path goes through toggleGroup and leaves expandedGroup unchanged,
                        // while taps on a group row go through onGroupClick, which updates it.
                        toggleGroup(groupPosition);

                    }
                });
        materialListView = (XExpandableListView) findViewById(R.id.choose_materialbook_exlist);
        // Passing null removes the default expand arrow from group rows.
        materialListView.setGroupIndicator(null);
        materialListView.setAdapter(materialAdapter);
        materialListView.setPullEnabled(false);
        // Returning true consumes the tap, so only the logic here expands or collapses groups.
        // With expandedGroup = 0 and a tap on 2: group 0 collapses, 2 expands, expandedGroup
        // becomes 2. A second tap on 2 collapses it, and expandedGroup stays 2. The first tap ever
        // (expandedGroup -1) just flips the tapped group.
        materialListView.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                if (expandedGroup == -1) {
                    if (materialListView.isGroupExpanded(groupPosition)) {
                        materialListView.collapseGroup(groupPosition);
                    } else {
                        materialListView.expandGroup(groupPosition);
                    }
                }
                if (expandedGroup != -1 && expandedGroup != groupPosition) {
                    materialListView.collapseGroup(expandedGroup);
                    materialListView.expandGroup(groupPosition);
                } else if (expandedGroup == groupPosition) {
                    if (materialListView.isGroupExpanded(groupPosition)) {
                        materialListView.collapseGroup(groupPosition);
                    } else if (!materialListView.isGroupExpanded(groupPosition)) {
                        materialListView.expandGroup(groupPosition);
                    }
                }
                expandedGroup = groupPosition;
                return true;
            }
        });
    }

    

    /**
     * 退出界面
     */
    private void exitActivity() {
        // Only a screen opened with CHOOSE_BOOK reports setResultCode(1000, false) before closing;
        // otherwise it just finishes.
        if (chooseBook) {
            setResultCode(1000, false);
        }
        finish();
    }

    @Override
    protected void initHeader() {
        // Without the SHOW_LEFT_BUTTON extra the back button is shown; CHOOSE_BOOK defaults to false.
        hasBackButton = getIntent().getBooleanExtra(Config.SHOW_LEFT_BUTTON, true);
        chooseBook = getIntent().getBooleanExtra("CHOOSE_BOOK", false);
        if (hasBackButton) {
            showLeftButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitActivity();
                }
            });
        } else {
            showLeftButton(false);
        }

        // The title comes from a string resource, whatever the extras are.
        showTitle(getString(R.string.user_study_choose_book_c));
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shareMide() {
        return false;
    }
    
    
    
    @Override
    public void onClick(View view) {
        // Only the help row is handled: it shows a two-step hint dialog with a single confirm
        // button; every other id is ignored.
        switch (view.getId()) {

        
            case R.id.choose_materialbook_help_lay:
                
                // back closes this hint: UIDialogUtil.showHintDialog handles the back key
                UIDialogUtil.getInstance().showHintDialog(
                        this,
                        0,
                        "不要选错课本哦",
                        "1. 查看英语课本是哪个出版社出版的\n"
                        + "2. 查看英语课本是几年级起点                ",
                        "知道啦", "", 0, "", null);
                break;
            default:
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

   
    /**
     * Shows the stored list at once, then asks the network. When there is exactly one publisher
     * its group is opened, so the user sees its textbooks without tapping.
     */
    private void loadMaterialData(){
    	pressModel.data = PressModel.getAllList();
        if (!CheckUtil.isEmpty(pressModel.data)) {
            materialAdapter.refresh();
            if(pressModel.data.size()==1){
            	toggleGroup(0);
            }
        }
        
        // The network request is made only when isContentStatus allows it; otherwise only the
        // stored list is shown.
        if (isContentStatus(this)) {
            NetLoading.getInstance().getMetarialList(this, true,
                    new RequestInfo.NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception e, int nCode,
                                String result, boolean isNet) {
                        	// Any exception from parsing or updating the list is caught and
                        	// printed, and the stored list stays on screen.
                        	try{
                            switch (nCode) {
                            case 200:
                                if (!CheckUtil.isEmpty(result)) {
                                    // 解析
                                    PressModel model=ModelParser.parseModel(result, PressModel.class);
                                    // An empty or unparsable response keeps the current pressModel
                                    // instead of clearing the list.
                                    if(!CheckUtil.isEmpty(model) && !CheckUtil.isEmpty(model.getData())){
                                    	pressModel=model;
                                    	   materialAdapter.refresh();
                                    	   // Saving the new list lets the next visit show it from
                                    	   // the local store before the request returns.
                                    	   PressModel.saveOrUpdateList(pressModel.getData());
                                    	   // The expanded check stops a single group already
                                    	   // opened from the stored list from being closed again,
                                    	   // since toggleGroup flips the state.
                                    	   if(pressModel.data.size()==1 && !materialListView.isGroupExpanded(0)){
                                           	toggleGroup(0);
                                           }
                                    }
                                }
                                break;
                            default:
                                // The error toast appears over the stored list, which stays
                                // usable.
                                ToastUtil.superToast(ChooseMaterialActivity.this, "获取教材信息失败，请稍候重试");
                                break;
                            }
                        	}catch(Exception e1){
                        		e1.printStackTrace();
                        	}
                        }
                    });
        }
    }

    /**
     * -1 means no group row has been tapped yet; otherwise it is the last tapped group, which may
     * now be collapsed.
     */
    private int expandedGroup = -1;

    /**
     * Flips one group, then closes every other expanded group. With groups 0 and 3 open,
     * toggleGroup(1) opens 1 and closes 0 and 3; toggleGroup(3) with 3 open closes it and also
     * closes 0.
     */
    private void toggleGroup(int groupPos) {
        boolean isExpanded = materialListView.isGroupExpanded(groupPos);
        if (isExpanded) {
            materialListView.collapseGroup(groupPos);
        } else {
            materialListView.expandGroup(groupPos);
        }
        collapseOthers(groupPos);
    }

    /**
     * Collapse others except currentgroup
     * @param groupPos
     */
    private void collapseOthers(int groupPos) {

        // Walks every group of the adapter and skips the ones already collapsed.
        for (int i = 0; i < materialAdapter.getGroupCount(); ++i) {
            if (!materialListView.isGroupExpanded(i)) {
                continue;
            }
            if (i != groupPos) {
                materialListView.collapseGroup(i);
            }
        }

    }
    public List<PressModel> getPressList(){
    	return pressModel.getData();
    }
    /**
     * pressPos must be a valid index when the list is non-empty, since get(pressPos) runs inside
     * the check; an empty list or an empty entry gives null.
     */
    public List<MaterialModel> getMaterialList(int pressPos){
    	if(!CheckUtil.isEmpty(getPressList())
    			&& !CheckUtil.isEmpty(pressModel.getData().get(pressPos))){
    		return getPressList().get(pressPos).getPresslist();
    	}
    	return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a null result and INTENT_RESULT_BACK = true close this screen; any other result
        // keeps it open so another textbook can be chosen.
        if (requestCode == 1000) {
            if(CheckUtil.isEmpty(data)){
                finish();
            }else if(data.getBooleanExtra("INTENT_RESULT_BACK", false)){
                finish();
            }
        }
    }




}
