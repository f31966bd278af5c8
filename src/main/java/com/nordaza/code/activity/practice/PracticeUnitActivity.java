/*
 * Lists the practice units of the book passed in the intent as expandable groups, downloads a
 * unit's zip when it is not yet on the device, and opens PracticeSentenceActivity for a chosen
 * exercise. Units first come from local storage and are filled from each unit's map.xml by
 * setListData. Then getUnitNetData replaces them with the server list, saves that list and runs
 * setListData again. onChooseItem remembers the last clicked group so that the download callback,
 * getUnitSencentdata, knows which unit to fill. closeOtherEx keeps a single group with entries
 * open.
 */
package com.nordaza.code.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.activity.practice.adapter.ExPracticeUnitAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.UnitListAdapterInterface;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.entity.PracticeModel;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XExpandableListView;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择练习详细页
 *
 */
public class PracticeUnitActivity extends BaseUnitActivity implements
		View.OnClickListener {
	private XExpandableListView choose_practice_exlist = null;

	private ExPracticeUnitAdapter practiceUnitAdapter = null;

	private int onChooseItem = 0;

	private String bookId = null;

	public PracticeModel practiceModel = new PracticeModel();

	public NetBookModel netBookModel = null;

	/**
	 * A row click starts a download when the unit is not downloaded; otherwise it toggles the
	 * group, but only if the unit has entries.
	 */
	private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {
		@Override
		public void itemClick(int chooseItem) {
			onChooseItem = chooseItem;
			if (practiceModel.practiceUnitModels.get(chooseItem).getIsDownload() == 0) {
				FileLoadInfo.downLoadUtilZip(PracticeUnitActivity.this,downLoadFileInterface,
						1, chooseItem,
						practiceModel.practiceUnitModels.get(chooseItem).id,
						practiceModel.bookId,
						practiceModel.practiceUnitModels.get(chooseItem).name);
			} else {
				if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels
						.get(chooseItem).getUnitXMLs())) {
					if (choose_practice_exlist.isGroupExpanded(chooseItem)) {
						choose_practice_exlist.collapseGroup(chooseItem);
					} else {
						choose_practice_exlist.expandGroup(chooseItem);
					}
					closeOtherEx(chooseItem);
				}
			}
		}

		@Override
		public void itemButtonClick(int chooseItem, int type) {
			onChooseItem = chooseItem;
		}

		@Override
		public void itemButtonClick(int chooseItem) {
			onChooseItem = chooseItem;
			// The row button downloads with mode 1 whatever the unit's current download state.
			FileLoadInfo.downLoadUtilZip(PracticeUnitActivity.this,downLoadFileInterface,
					1, chooseItem,
					practiceModel.practiceUnitModels.get(chooseItem).id,
					practiceModel.bookId,
					practiceModel.practiceUnitModels.get(chooseItem).name);
		}

		@Override
		public void itemChildItemClick(int chooseItem, int Child) {
			onChooseItem = chooseItem;
			Intent intent = new Intent(PracticeUnitActivity.this,
					PracticeSentenceActivity.class);

			// Sets the static data folder with a trailing slash, in the same pattern setListData
			// uses. For example, book 12 and unit 3 give "curriculum_5_book_12_exercise_unit_3/".
			PracticeModel.PATH_DIR = "curriculum_5_book_"
					+ practiceModel.bookId
					+ "_exercise_unit_"
					+ practiceModel.practiceUnitModels.get(chooseItem).getId()
					+ "/";

			int id = practiceModel.practiceUnitModels.get(chooseItem)
					.getUnitXMLs().get(Child).unitId;
			int childId = practiceModel.practiceUnitModels.get(chooseItem)
					.getUnitXMLs().get(Child).id;
			Log.w("url==unitId=" + id + "=" + "childId=" + childId);

			// Stores the exercise's unitId and id in preferences before its data is loaded.
			PreferencesUtil.putPreferences(Config.PRACTICE_ID, id);
			PreferencesUtil.putPreferences(Config.PRACTICE_SENTENCE_ID, childId);
			// Loads the chosen exercise's data into the model, using its id as a string and its
			// url. The model is then put into the intent as a serializable extra.
			practiceModel.loadPracticeData(
					practiceModel.practiceUnitModels.get(chooseItem)
							.getUnitXMLs().get(Child).getId()
							+ "", practiceModel.practiceUnitModels
							.get(chooseItem).getUnitXMLs().get(Child).getUrl());

			intent.putExtra(Config.PRACTICE_MO_READING_UNIT, practiceModel);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_SUB, Child);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,
					practiceModel.practiceUnitModels.get(chooseItem)
							.getUnitXMLs().get(Child).name);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,
					practiceModel.bookId);
			// Request code 1108 is the value onActivityResult checks, though it tests it against
			// resultCode.
			startActivityForResult(intent, 1108);
		}

		@Override
		public void itemClickToPay() {
			showToPayDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_unit_activity);

		netBookModel = (NetBookModel) getIntent().getSerializableExtra("CHOOSE_BOOK");
		// Without a book the method returns here, so the list view, adapter and download callback
		// are never set up.
		if(CheckUtil.isEmpty(netBookModel)){//没书
			return;
		}
		bookId = netBookModel.getBookId();
		choose_practice_exlist = (XExpandableListView) findViewById(R.id.choose_practice_exlist);

		// Shows the locally stored units at once, before the network refresh below replaces them.
		practiceModel.practiceUnitModels = PracticeUnitModel.getAllList(bookId);

		practiceUnitAdapter = new ExPracticeUnitAdapter(this,
				unitListAdapterInterface);
		choose_practice_exlist.setGroupIndicator(null);
		choose_practice_exlist.setAdapter(practiceUnitAdapter);
		choose_practice_exlist.showOrHideFooter(false);
		// The collapse and expand listeners keep each unit model's isOpen flag in step with the
		// list view.
		ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				practiceModel.practiceUnitModels.get(groupPosition).isOpen = false;
			}
		};

		ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				practiceModel.practiceUnitModels.get(groupPosition).isOpen = true;
			}
		};

		choose_practice_exlist.setOnGroupCollapseListener(onGroupCollapseListener);
		choose_practice_exlist.setOnGroupExpandListener(onGroupExpandListener);

		practiceModel.bookId = bookId;
		if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels)) {
			setListData();
		}
		getUnitNetData();
		// The download callback hands the unpacked folder to getUnitSencentdata, which fills the
		// unit at onChooseItem.
		downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {
			

			@Override
			public void getUnitSencentdataMsg(String mapStr) {
				getUnitSencentdata(mapStr);
			}
			

			@Override
			public void dialogNetStatusDialog(Context context, String downUrl) {
			
				BaseActivity.dialogNetStatusDialog(context, downUrl);
			}
			
			@Override
			public void fragmengSendBroadcast(ReadBook mReadBook) {
				
			}
		};
	}

	/**
	 * 读取本地已下载的单元数据
	 */
	private void setListData() {
		if (CheckUtil.isEmpty(practiceModel)) {
			return;
		}

		if (CheckUtil.isEmpty(practiceModel.practiceUnitModels)) {
			return;
		}
		List<UnitXML> unitXMLs;
		String dir;
		for (int i = 0; i < practiceModel.practiceUnitModels.size(); i++) {
			// A unit counts as downloaded once its folder's map.xml yields entries. Its old
			// entries are cleared first, so repeated calls do not add duplicates.
			dir = "curriculum_5_book_" + practiceModel.bookId
					+ "_exercise_unit_" + practiceModel.practiceUnitModels.get(i).getId();
			unitXMLs = UnitXML.getPracticeXMLData(dir + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs)) {
				if (!CheckUtil
						.isEmpty(practiceModel.practiceUnitModels.get(i).unitXMLs)) {
					practiceModel.practiceUnitModels.get(i).unitXMLs.clear();
				}
				practiceModel.practiceUnitModels.get(i).unitXMLs.addAll(unitXMLs); // 加进去
				practiceModel.practiceUnitModels.get(i).isDownload = 1;
			}
		}

		// Binds the adapter again when CheckUtil reports it empty; otherwise it asks the adapter
		// to reset its data.
		if (CheckUtil.isEmpty(practiceUnitAdapter)) {
			choose_practice_exlist.setAdapter(practiceUnitAdapter);
		} else {
			practiceUnitAdapter.resetData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		updatePractiveData();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pointread_titlebar_left_img) {
			finish();// 返回
		}
	}

	@Override
	public void getUnitSencentdata(String mapStr) {
		try {

			// Entries from the downloaded folder are added to the last clicked unit without
			// clearing its old ones. The group is then expanded and the other groups are closed.
			List<UnitXML> unitXMLs = UnitXML.getPracticeXMLData(mapStr + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs)) {
				practiceModel.practiceUnitModels.get(onChooseItem).unitXMLs
						.addAll(unitXMLs); // 加进去
				practiceModel.practiceUnitModels.get(onChooseItem).isDownload = 1;
			}
			if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels
					.get(onChooseItem).getUnitXMLs())) {
				choose_practice_exlist.expandGroup(onChooseItem);
				closeOtherEx(onChooseItem);
			}

			practiceUnitAdapter.resetData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initHeader() {
		showLeftButton(R.string.group_study, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle("小学英语进阶训练");
	}

	/**
	 * 获取unit
	 */
	private void getUnitNetData() {
		// Stops the pull-to-refresh state first, and sends the request only when isContentStatus
		// reports true.
		choose_practice_exlist.stopRefresh(); // 停止刷新
		if (isContentStatus(this)) {
			PracticeUnitModel.updateUnitList(new RequestInfo.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int code,
						String result, boolean isCache) {
					// The reply can arrive after onDestroy has cleared practiceModel, and in that
					// case it is ignored.
					if (practiceModel == null) {
						return;
					}
					PracticeUnitModel practiceUniList = ModelParser.parseModel(result,PracticeUnitModel.class);
					// The list is replaced only for an HTTP 200 reply that parses and passes
					// CheckCode. A reply with no data list returns silently and keeps the current
					// units.
					if (code == 200 && !CheckUtil.isEmpty(practiceUniList)&& practiceUniList.CheckCode()) {
						if(CheckUtil.isEmpty(practiceUniList) || CheckUtil.isEmpty(practiceUniList.data) || CheckUtil.isEmpty(practiceUniList.data.list)){
							return;
						}
						if (CheckUtil.isEmpty(practiceModel.practiceUnitModels)) {
							practiceModel.practiceUnitModels = new ArrayList<PracticeUnitModel>();
						} else {
							practiceModel.practiceUnitModels.clear();
						}
						practiceModel.practiceUnitModels.addAll(practiceUniList.data.list);

						// The version is switched before the new list is saved, and setListData
						// then links each unit to its local files.
						PracticeUnitModel.switchSaveVersion(practiceUniList.data.list); // 切换清空版本
						PracticeUnitModel.saveOrUpdateList(practiceUniList.data.list); // 保存list
						setListData();
					} else {
						ToastUtil.superToast(PracticeUnitActivity.this,"返回课本信息失败，请稍候再试");
					}
				}
			}, bookId);
		}
	}

	/**
	 * 关闭其它展开
	 */
	private void closeOtherEx(int item) {
		// Collapses each other expanded group that has entries; groups without entries stay as
		// they are.
		for (int i = 0; i < practiceModel.practiceUnitModels.size(); i++) {
			if (choose_practice_exlist.isGroupExpanded(i)) {
				if (i != item
						&& !CheckUtil.isEmpty(practiceModel.practiceUnitModels
								.get(i).getUnitXMLs())) {
					choose_practice_exlist.collapseGroup(i);
				}
			}
		}
	}

	private boolean isFirst = true;

	@Override
	public void onResume() {
		super.onResume();
		// The first onResume follows straight after onCreate built the list, so only later resumes
		// refresh the adapter.
		if (isFirst) {
			isFirst = false;
		} else {
			practiceUnitAdapter.notifyDataSetChanged();// 刷新
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the model so that a network reply arriving later returns early.
		practiceModel = null; // 清空
	}

	@Override
	public boolean shareMide() {
		return false;
	}

	// 返回刷新listview 状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch reads resultCode, so local data is reloaded only when the returned code is
		// 1108 and the INTENT_RESULT_BACK extra is true.
		switch (resultCode) {
		case 1108:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",false);
			Log.w("url==back=" + back);
			if (back) {
				setListData();
			}

			break;
		}
	}

}
