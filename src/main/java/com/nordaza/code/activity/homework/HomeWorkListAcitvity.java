/*
 * Shows the logged-in student's homework tasks. It loads them from the network when a connection
 * is available and from the local HomeWorkListEntity store otherwise. getHomeWorkData flattens the
 * server's grouped response into hmList, and setListAdapter copies progress kept on the device
 * into those fresh rows, saves them and binds them to a pinned-header list. A preference keyed by
 * user id plus "is_join_class" (0, 1 or 2) drives a banner that prompts joining or verifying a
 * class; getUserMsg refreshes it from the server, and isJoinClass reads it on create and on every
 * resume. A click records localPosition and taskId so onActivityResult can update the same row
 * when the homework screen returns.
 */
package com.nordaza.code.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.activity.homework.adapter.HomeWorkUnitListAdapter;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.code.activity.homework.view.xrefreshview.XRefreshView;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.HomeWorkBookModel;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业list
 * 
 */
public class HomeWorkListAcitvity extends BaseUnitActivity implements
		View.OnClickListener {

	private PinnedHeaderListView homework_list_listview = null;
	/**
	 * Rows currently shown. Replaced on each load, and also changed in place by setIsNew and
	 * onActivityResult.
	 */
	private List<HomeWorkListEntity> hmList = null;
	private HomeWorkListEntity entity = null;
	private LinearLayout homework_list_no_join_class_layout = null;
	private TextView homework_list_join_class_tv = null;
	private XRefreshView homework_list_xrefreshview = null;
	/**
	 * Login type read from the "USER_LOGIN" preference (default 1) in onCreate and sent with the
	 * getUserMsg request.
	 */
	private int type = 1;
	private HomeWorkUnitListAdapter adapter = null;
	/**
	 * Snapshot of the stored rows, used only while setListAdapter matches them against server
	 * rows.
	 */
	private List<HomeWorkListEntity> localList = null;
	/**
	 * Static, so the clicked row index and task id outlive this instance and are still there when
	 * onActivityResult runs.
	 */
	private static int localPosition = 0;
	private static String taskId = "";
	/**
	 * True when the rows came from the local store; setListAdapter then skips merging and saving.
	 */
	private boolean isLocalData = false;
	/**
	 * When true, onResume shows the joined-class popup once and then clears the flag.
	 */
	private boolean isShow = false;
	private SwipeRefreshLayout homework_list_swiperefresh = null;
	private View homework_list_view = null;
	Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);
	
	/**
	 * Time of the last back press that showed the exit hint; onKeyDown compares it against a 2000
	 * ms window.
	 */
	private long back_time = 0l;
	/**
	 * When true, back must be pressed twice and then ends the process; when false, back only
	 * finishes this screen.
	 */
	public boolean isGroupType = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewSplash(R.layout.homework_list_activity);
		// Read before initView so that any getUserMsg call already has the login type.
		type = PreferencesUtil.getPreferences("USER_LOGIN", 1);
		pupwindowHanlder = new BaseActivity.PupwindowHanlder();
		Log.d("time" + System.currentTimeMillis());
		String id = Token.getInstance().userMsgModel.id;
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isShow) {
			showPupop(HomeWorkListAcitvity.this, "成功加入班级", homework_list_view);
			isShow = false;
		}
		// Runs on every resume because getUserMsg may have stored a new join state since the
		// banner was last drawn.
		isJoinClass();
	}

	private void initView() {
		homework_list_view = (View) findViewById(R.id.homework_list_view);
		homework_list_no_join_class_layout = (LinearLayout) findViewById(R.id.homework_list_no_join_class_layout);
		// Hidden until isJoinClass decides from the stored state.
		homework_list_no_join_class_layout.setVisibility(View.GONE);
		homework_list_join_class_tv = (TextView) findViewById(R.id.homework_list_join_class_tv);
		homework_list_join_class_tv.setOnClickListener(this);
		homework_list_listview = (PinnedHeaderListView) findViewById(R.id.homework_list_listview);
		homework_list_swiperefresh = (SwipeRefreshLayout) findViewById(R.id.homework_list_swiperefresh);
		homework_list_swiperefresh.setColorSchemeResources(R.color.score_blue);
		homework_list_swiperefresh.setEnabled(true);
		// Touch and refresh listeners are installed before the first load, so a pull during
		// loading is already handled.
		swipeRefresh();

		isJoinClass();
		// The first load passes true so the loader shows its progress bar.
		getHomeWorkData(true);
	}

	private void isJoinClass() {
		String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		// With no stored value the default -1 is used, which hides the banner. Example: 0 shows
		// the join prompt, 1 shows the verify prompt, and 2 clears the text and hides the banner.
		int isJoinClass = PreferencesUtil.getPreferences(
				userId + "is_join_class", -1);
		if (isJoinClass == 0) {
			homework_list_no_join_class_layout.setVisibility(View.VISIBLE);
			homework_list_join_class_tv.setText("还没有加入班级哦，点击加入");
		} else if (isJoinClass == 1) {
			homework_list_no_join_class_layout.setVisibility(View.VISIBLE);
			homework_list_join_class_tv.setText("班级未认证，点击认证");
		} else if (isJoinClass == 2) {
			homework_list_join_class_tv.setText("");
			homework_list_no_join_class_layout.setVisibility(View.GONE);
		} else {
			homework_list_no_join_class_layout.setVisibility(View.GONE);
		}
	}

	private void setLocalData() {
		// Set before setListAdapter so the stored rows are not merged with themselves or saved
		// again.
		isLocalData = true;
		hmList = HomeWorkListEntity.getAllList();
		setListAdapter(hmList);
	}

	/**
	 * 获取 作业列表
	 */
	public void getHomeWorkData(boolean isShowBar) {
		Log.d("getHomeWorkData time" + System.currentTimeMillis());
		// Offline goes straight to the stored list. Online issues the request, and any failure
		// path inside the callback also falls back to setLocalData.
		if (!isContentStatus(HomeWorkListAcitvity.this)) {
			isLocalData = true;
			setLocalData();
		} else {
			NetLoading.getInstance().getNewHomeWorkList(
					HomeWorkListAcitvity.this, isShowBar,
					new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception ex, int status,
								String response, boolean isCache) {
							Log.d("requestSuccess 0 time"
									+ System.currentTimeMillis());
							// Only a 200 status with a passing CheckCode and non-empty data
							// replaces the list; every other outcome shows the stored rows
							// instead.
							if (status == 200) {
								HomeWorkListEntity homeWorkListEntity = ModelParser
										.parseModel(response,
												HomeWorkListEntity.class);
								if (homeWorkListEntity.CheckCode()
										&& !CheckUtil
												.isEmpty(homeWorkListEntity.data)) {
									// Flattens the groups in server order. Example: groups holding
									// 2, 0 and 3 tasks give hmList five rows, because the empty
									// group adds nothing.
									hmList = new ArrayList<HomeWorkListEntity>();
									for (int i = 0; i < homeWorkListEntity.data
											.size(); i++) {
										if (!CheckUtil
												.isEmpty(homeWorkListEntity.data
														.get(i).getList())) {
											for (int j = 0; j < homeWorkListEntity.data
													.get(i).getList().size(); j++) {
												hmList.add(homeWorkListEntity.data
														.get(i).getList().get(
																j));
											}
										}
									}
									// Cleared before setListAdapter so the merge-and-save branch
									// runs for these server rows.
									isLocalData = false;
									setListAdapter(hmList);
								} else {
									setLocalData();
								}
							} else {
								setLocalData();
							}
							Log.d("requestSuccess1  time"
									+ System.currentTimeMillis());

						}
					});
		}
	}

	private void swipeRefresh() {
		homework_list_listview.setOnTouchListener(new View.OnTouchListener() {
			// Kept between events. If the list has no children yet, the previous value is reused.
			boolean enable = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					// Pull-to-refresh only when the list is scrolled to the very top
					if (homework_list_listview != null
							&& homework_list_listview.getChildCount() > 0) {
						boolean firstItemVisible = homework_list_listview
								.getFirstVisiblePosition() == 0;
						boolean topOfFirstItemVisible = homework_list_listview
								.getChildAt(0).getTop() == 0;
						// Example: first position 0 but child top -20 (partly scrolled) gives
						// false, so a pull scrolls the list instead of refreshing.
						enable = firstItemVisible && topOfFirstItemVisible ? true
								: false;
					}
					homework_list_swiperefresh.setEnabled(enable);
					break;
				}
				// Returning false leaves the event to the list, so normal scrolling still works.
				return false;
			}
		});

		homework_list_swiperefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						homework_list_swiperefresh.setRefreshing(true);
						// Offline, the spinner stops at once. Online, setListAdapter stops it when
						// the list is rebound, and the banner state is refreshed alongside.
						if (isContentStatus(HomeWorkListAcitvity.this)) {
							getUserMsg();
							getHomeWorkData(false);
						} else {
							homework_list_swiperefresh.setRefreshing(false);
						}
					}
				});
	}

	public void getUserMsg() {
		// Must match the user id that isJoinClass uses to build its key, or the two would read and
		// write different entries.
		final String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN",
				"");
		if (isContentStatus(HomeWorkListAcitvity.this)) {
			NetLoading.getInstance().getUserMsg(HomeWorkListAcitvity.this,
					userId, type, new RequestInfo.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception ex, int status,
								String response, boolean isCache) {
							if (status == 200) {
								StudentMsg studentMsg = ModelParser
										.parseModel(response, StudentMsg.class);
								if (!CheckUtil.isEmpty(studentMsg)
										&& !CheckUtil
												.isEmpty(studentMsg.data)) {
									// A class id other than "0" means the student is in a class
									// (state 2). Otherwise the school id decides: "0" gives state
									// 0 (join prompt), and anything else gives state 1. Example:
									// classId "0" and schoolId "17" store 1 and show the verify
									// text.
									if (studentMsg.data.getClassId().compareTo(
											"0") != 0) {
										// The banner is updated directly here, and the stored
										// state keeps later isJoinClass calls consistent with it.
										PreferencesUtil.putPreferences(
												userId
														+ "is_join_class",
												2);
										homework_list_no_join_class_layout
												.setVisibility(View.GONE);
									} else {
										homework_list_no_join_class_layout
												.setVisibility(View.VISIBLE);
										if (studentMsg.data.getSchoolId()
												.compareTo("0") == 0) {
											homework_list_join_class_tv
													.setText("还没有加入班级哦，点击加入");
											PreferencesUtil
													.putPreferences(
															userId
																	+ "is_join_class",
															0);
										} else {
											homework_list_join_class_tv
													.setText("班级未认证，点击认证");
											PreferencesUtil
													.putPreferences(
															userId
																	+ "is_join_class",
															1);
										}
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 设置数据到列表
	 * 
	 * @param list
	 */
	private void setListAdapter(List<HomeWorkListEntity> list) {
		// A null list skips binding but still stops the refresh spinner below.
		if (list != null) {
			if (!isLocalData) {
				// Stamps each row with the current student id and book id. These are two of the
				// three keys matched against stored rows, so stored data is kept apart per student
				// and book.
				for (int k = 0; k < list.size(); k++) {
					list.get(k).setStudentId(
							Token.getInstance().userMsgModel.id);
					list.get(k).setBookID(
							String.valueOf(HomeWorkBookModel.getBookId()));
				}
				localList = HomeWorkListEntity.getAllList();
				if (!CheckUtil.isEmpty(localList)) {
					for (int i = 0; i < localList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							// A stored row matches a server row only when student id, book id and
							// task id are all equal. This compares every stored row with every new
							// row.
							if (localList.get(i).getStudentId()
									.compareTo(list.get(j).getStudentId()) == 0
									&& localList
											.get(i)
											.getBookID()
											.compareTo(
													list.get(j).getBookID()) == 0
									&& localList
											.get(i)
											.getTaskid()
											.compareTo(
													list.get(j).getTaskid()) == 0) {
								// Copies the new flag, the done and total counts and the chosen
								// item indices from the stored row, so progress kept on the device
								// survives a refresh.
								list.get(j).setIsNew(localList.get(i).getIsNew());
								list.get(j).setCount_done(
										localList.get(i).getCount_done());
								list.get(j).setCount_all(
										localList.get(i).getCount_all());
								list.get(j).setChooseItem(
										localList.get(i).getChooseItem());
								
								// When the done state differs between the stored and server rows,
								// the stored BigQuestion answers for that task and student are
								// deleted. Example: stored "0" and server "1" triggers the delete.
								if (localList.get(i).getHas_done()
										.compareTo(list.get(j).getHas_done()) != 0) {
									BigQuestion.deleteTask(localList.get(i)
											.getTaskid(), localList.get(i)
											.getStudentId());
								}
								list.get(j).setChooseSubItem(
										localList.get(i).getChooseSubItem());
							}
						}
					}
				}

				// Each merged row is saved, so the next offline load sees the same merged data.
				hmList = list;
				for (HomeWorkListEntity entity : hmList) {
					HomeWorkListEntity.saveOrUpdate(entity);
				}
			}
			Log.d("setListAdapter  time" + System.currentTimeMillis());

			// The adapter and pinned header are created only once. Later loads push the new list
			// into the existing adapter.
			if (CheckUtil.isEmpty(adapter)) {
				adapter = new HomeWorkUnitListAdapter(this, hmList,
						new HomeWorkUnitListAdapter.HomeWorkUnitListInterface() {

							@Override
							public void itemClick(int position,
									HomeWorkListEntity entity) {
								// Remembered for onActivityResult, which patches the row at this
								// position when the homework screen reports back.
								localPosition = position;
								taskId = entity.getTaskid();
								// Online, the task always opens. Offline, it opens only if
								// BigQuestion rows are stored for this task and student; otherwise
								// a toast says there is no connection.
								if (isContentStatus(HomeWorkListAcitvity.this)) {
									setIsNew(entity,position);
									jumpIntent(entity);
								} else {
									List<BigQuestion> lt = BigQuestion
											.getAllList(entity
													.getTaskid(),
													Token.getInstance().userMsgModel.id);
									if (!CheckUtil.isEmpty(lt)) {
										setIsNew(entity,position);
										jumpIntent(entity);
									} else {
										ToastUtil.superToast(
												HomeWorkListAcitvity.this,
												"没有联网哦");
									}
								}

							}
						});
				homework_list_listview.setAdapter(adapter);
				// The adapter also listens to scrolling, which the pinned header relies on.
				homework_list_listview.setOnScrollListener(adapter);
				View headerView = getLayoutInflater().inflate(
						R.layout.homework_listview_header_item_layout,
						homework_list_listview, false);

				homework_list_listview.setPinnedHeaderView(headerView);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
		// Covers both network and local loads, so a pull-to-refresh spinner always ends here.
		if (homework_list_swiperefresh.isRefreshing()) {
			homework_list_swiperefresh.setRefreshing(false);
		}
		Log.d("setListAdapter 1 time" + System.currentTimeMillis());
	}

	private void setIsNew(HomeWorkListEntity entity,int position) {
		// Acts only on rows still marked new (1). It clears the flag on the clicked entity and on
		// the row at the same position in hmList, when that position is in range, then saves.
		if(entity.getIsNew() == 1) {
			entity.setIsNew(0);
			if(!CheckUtil.isEmpty(hmList) && (position < hmList.size())) {
				hmList.get(position).setIsNew(0);
			}
			HomeWorkListEntity.saveOrUpdate(entity);
		}
	}
	/**
	 * 根据点击跳转页面
	 * 
	 * @param et
	 */
	private void jumpIntent(HomeWorkListEntity et) {
		// Tasks flagged for redo open the report screen with a plain start. All others open
		// HomeWorkActivity with the whole entity under request 1002, so their progress can be
		// merged back.
		if (!CheckUtil.isEmpty(et) && et.getIsDoWorkReDo()) {
			Intent intent = new Intent(HomeWorkListAcitvity.this,
					HomeWorkReportActivity.class);
			intent.putExtra("homework_task_id", et.getTaskid());
			startActivity(intent);
		} else {
			Intent intent = new Intent(HomeWorkListAcitvity.this,
					HomeWorkActivity.class);
			intent.putExtra("homework_task_id", et.getTaskid());
			intent.putExtra("HomeWorkActivity_put", et);
			startActivityForResult(intent, 1002);
		}
	}

	@Override
	protected void initHeader() {
		showTitle("作业");
		// Opens the book chooser under request 1300; onActivityResult reloads only when it returns
		// code 1300 with the back flag set.
		showRightButton("更换教材", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeWorkListAcitvity.this,
						ChooseHomeWorkBookActivity.class);
				startActivityForResult(intent, 1300);

			}
		});
	}

	@Override
	public void getUnitSencentdata(String mapStr) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homework_list_join_class_tv) {
			Intent intent = new Intent(HomeWorkListAcitvity.this,
					HomeWorkJoinClassActivity.class);
			// Request 1000; a result of 1001 with the back flag set hides the banner and reloads
			// the list.
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 1000 join class, 1002 homework screen (result 1002 updates the row,
		// result 1004 opens the report), 3001 report screen (always reloads), and 1300 book
		// change.
		if (requestCode == 1000) {
			if (resultCode == 1001) {
				boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",
						false);
				if (back) {
					isShow = false;
					ToastUtil.superToast(HomeWorkListAcitvity.this, "成功加入班级");
					homework_list_no_join_class_layout.setVisibility(View.GONE);
					getHomeWorkData(true);
				}
			}
		} else if (requestCode == 1002) {
			if (resultCode == 1002) {
				boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",
						false);
				if (back) {
					// Reads the stored row for the remembered taskId. It is copied into hmList
					// only if localPosition is still in range and holds the same task id, which
					// guards against a list reloaded in the meantime.
					List<HomeWorkListEntity> workList = HomeWorkListEntity
							.selectOne(taskId);
					if (!CheckUtil.isEmpty(adapter)
							&& !CheckUtil.isEmpty(workList)) {
						HomeWorkListEntity hEntity = workList.get(0);
						if (!CheckUtil.isEmpty(hmList)) {
							if(localPosition < hmList.size()) {
								if(hmList.get(localPosition).getTaskid().compareTo(hEntity.getTaskid()) == 0) {
									hmList.get(localPosition).setCount_done(hEntity.getCount_done());
									hmList.get(localPosition).setCount_all(hEntity.getCount_all());
									hmList.get(localPosition).setChooseItem(hEntity.getChooseItem());
									hmList.get(localPosition).setChooseSubItem(hEntity.getChooseSubItem());
								}
								if (!CheckUtil.isEmpty(adapter)) {
									adapter.setData(hmList);
								}
							}
						}
					}
				}
			} else if(resultCode == 1004) {
				boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
				if (back) {
					Intent intent = new Intent(HomeWorkListAcitvity.this, HomeWorkReportActivity.class);
					intent.putExtra("homework_task_id", taskId);
					// Started under 3001, so returning from the report always reloads the list.
					startActivityForResult(intent, 3001);
				}
			}
		} else if (requestCode == 3001) {
			getHomeWorkData(true);
		} else if (requestCode == 1300 && resultCode == 1300) {
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
			if (back) {
				getHomeWorkData(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 0 ms shows the hint; a second press 1500 ms later exits; one at 2500
		// ms shows the hint again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Press back twice within 2 seconds to exit
			if(isGroupType){
				if(System.currentTimeMillis() - back_time > 2000){
					ToastUtil.superToast(HomeWorkListAcitvity.this, getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				}else{
					
					// Lets the analytics library record the session before System.exit ends the
					// process.
					MobclickAgent.onKillProcess(HomeWorkListAcitvity.this);
					finish();
					System.exit(0);
				}
			}else{
				finish();
			}
			// The back key is consumed on both branches, so the base class never handles this
			// press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean shareMide() {
		if (!CheckUtil.isEmpty(shareInfo)) {

		}
		return false;
	}
}
