/*
 * Shows the units of a chosen book in an expandable list, fills it from unit content already on
 * disk, then refreshes the units and the purchase state from the network. Tapping a unit row goes
 * through hasBuy, which either downloads or expands the unit, or starts payment. Tapping an item
 * inside a unit opens a video or the point-read screen. A finished download comes back through
 * downLoadFileInterface into getUnitSencentdata, which reads the unit's map.xml, saves the unit
 * and expands its group. The shared onChooseItem field carries the tapped group index from the
 * click through to that callback.
 */
package com.nordaza.code.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.ExPointReadAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.UnitListAdapterInterface;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XExpandableListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.util.List;

public class PointReadUnitActivity extends StudyBaseActivity implements View.OnClickListener
{
	/**
	 * Whether the one-time guide overlay is showing; loaded from preferences in onCreate.
	 */
	private boolean			isFirstInto		= true;
	private RelativeLayout	buybook_guide_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.nordaza.code.R.layout.study_pointread_unit);
		netBookModel = (NetBookModel) getIntent().getSerializableExtra(
				"CHOOSE_BOOK");
		// Without a book in the intent, no view, adapter or listener is set up.
		if (CheckUtil.isEmpty(netBookModel))
		{
			return;
		}
		// The preference defaults to true and is written false at once, so the overlay appears on
		// the first visit only; tapping the overlay hides it.
		isFirstInto = PreferencesUtil.getPreferences("is_first_into_book", true);
		buybook_guide_layout = (RelativeLayout) findViewById(R.id.buybook_guide_layout);
		if (isFirstInto)
		{
			isFirstInto = false;
			buybook_guide_layout.setVisibility(View.VISIBLE);
			PreferencesUtil.putPreferences("is_first_into_book", false);
		}
		else
		{
			buybook_guide_layout.setVisibility(View.GONE);
		}
		buybook_guide_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buybook_guide_layout.setVisibility(View.GONE);
			}
		});
		
		Log.w("url=="+"bookid=="+netBookModel.getBookId());
		setCountUp(PointReadUnitActivity.this,netBookModel.getBookId(),"1");
		
		choose_pointread_exlist = (XExpandableListView) findViewById(com.nordaza.code.R.id.choose_pointread_exlist);
		// Cached units from the local store are shown before the network reply arrives;
		// getUnitNetData later replaces this list's contents in place.
		netUnitModels = NetUnitModel.getAllList(netBookModel.getBookId());

		// These listeners keep each unit's isOpen flag in step with whether its group is expanded
		// in the list.
		ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				netUnitModels.get(groupPosition).isOpen = false;
			}
		};
		ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				(netUnitModels).get(groupPosition).isOpen = true;
			}
		};
		choose_pointread_exlist.setOnGroupCollapseListener(onGroupCollapseListener);
		choose_pointread_exlist.setOnGroupExpandListener(onGroupExpandListener);
		choose_pointread_exlist.showOrHideFooter(false);
		// If nothing is cached, the adapter is created later, when getUnitNetData succeeds and
		// calls setListData.
		if (!CheckUtil.isEmpty(netUnitModels))
		{
			setListData();
		}
		getUnitNetData();
		getUnitCourseInfo();
		// Handed to FileLoadInfo.downLoadUtilZip in isDownload; a finished unit download arrives
		// at getUnitSencentdata with the unit's folder path.
		downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface()
		{

			@Override
			public void getUnitSencentdataMsg(String mapStr)
			{
				getUnitSencentdata(mapStr);
			}

			@Override
			public void dialogNetStatusDialog(Context context, String tipMsg)
			{
				BaseActivity.dialogNetStatusDialog(context, tipMsg);
			}

			@Override
			public void fragmengSendBroadcast(ReadBook readBook)
			{

			}
		};
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// isFirst starts false, so the first resume after creation only sets it; later resumes,
		// such as returning from the reader, redraw the list. The purchase state is checked on
		// every resume.
		if (isFirst)
		{
			if (!CheckUtil.isEmpty(pointReadUnitAdapter))
			{
				pointReadUnitAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			isFirst = true;
		}
		getBookStatus();
	}

	/**
	 * Asks the server whether the book is bought. When has_buy is "1" and the adapter exists, it
	 * stores "1" under "buystatus" plus the book id plus the user id, which hasBuy reads, and
	 * redraws the list. It does nothing when offline, and exceptions are ignored.
	 */
	private void getBookStatus()
	{
		if (!isContentStatus(PointReadUnitActivity.this))
		{
			return;
		}
		try
		{
			NetLoading.getInstance().getPayData(PointReadUnitActivity.this,
					netBookModel.getBookId(), 0, false,
					new RequestInfo.NetRequestCallback()
					{

						@Override
						public void requestSuccess(Exception error,
								int STATUS_CODE, String result, boolean isCache)
						{
							NewPayEntity bpe;
							if (200 == STATUS_CODE)
							{
								bpe = ModelParser.parseModel(result, NewPayEntity.class);
								if (!CheckUtil.isEmpty(bpe)
										&& bpe.CheckCode())
								{
									if (!CheckUtil.isEmpty(bpe.getData()))
									{
										NewPayEntity payEntity = bpe.getData();
										if (!CheckUtil.isEmpty(payEntity.getHas_buy()))
										{
											String ispay = payEntity.getHas_buy();
											// Only the value "1" is written, so a stored purchase
											// flag is never cleared here.
											if (!CheckUtil.isEmpty(pointReadUnitAdapter)
													&& ispay.compareTo("1") == 0)
											{
												PreferencesUtil.putPreferences("buystatus"
														+ netBookModel.getBookId()
														+ Token.getInstance().userMsgModel.id,
														ispay);
												pointReadUnitAdapter.notifyDataSetChanged();
											}
										}
									}
								}
							}
						}
					});
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The title-bar back icon and the back key both go to cleanPayFinish; onBackPressed does
		// not call super, so the default back handling does not run.
		if (id == com.nordaza.code.R.id.pointread_titlebar_left_img)
		{
			cleanPayFinish();
		}
	}

	@Override
	public void onBackPressed()
	{
		cleanPayFinish();
	}

	@Override
	public boolean shareMide()
	{
		if (!CheckUtil.isEmpty(shareInfo))
		{

		}
		return false;
	}

	/**
	 * mapStr is the downloaded unit's folder. Items from its map.xml are appended to the unit at
	 * onChooseItem, the unit is marked downloaded and its scores are requested. If the unit then
	 * has items, its group is expanded and every other group with items is collapsed. Copying
	 * version into oldversion records the downloaded version before the unit is saved and the
	 * adapter is reset. Exceptions are only printed.
	 */
	@Override
	public void getUnitSencentdata(String mapStr)
	{
		try
		{
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs))
			{
				netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLs);
				netUnitModels.get(onChooseItem).isDownload = 1;
				getUnitScoreList(PointReadUnitActivity.this, userID,
						netBookModel.getBookId(),
						netUnitModels.get(onChooseItem).getId(), "pointread");
			}
			if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem).getUnitXMLs()))
			{
				choose_pointread_exlist.expandGroup(onChooseItem);
				closeOtherEx(onChooseItem);
			}
			netUnitModels.get(onChooseItem).oldversion = netUnitModels.get(onChooseItem).version;
			NetUnitModel netUnitModel = netUnitModels.get(onChooseItem);
			NetUnitModel.saveOrUpdate(netUnitModels.get(onChooseItem));
			pointReadUnitAdapter.resetData(netUnitModels);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void initHeader()
	{
		findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(
				PointReadUnitActivity.this);
	}

	/**
	 * Created once, on the first setListData call.
	 */
	private ExPointReadAdapter				pointReadUnitAdapter	= null;

	@Override
	protected void setListData()
	{
		// Each unit's folder is "curriculum_5_book_<bookId>_unit_<unitId>"; for book 12, unit 3
		// this reads "curriculum_5_book_12_unit_3/map.xml". A unit with local items is marked
		// downloaded and its scores are fetched; other units keep the isDownload value from their
		// model.
		for (int i = 0; i < netUnitModels.size(); i++)
		{
			String mapStr = "curriculum_5_book_" + netBookModel.getBookId()
					+ "_unit_" + netUnitModels.get(i).id;
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs))
			{
				netUnitModels.get(i).unitXMLs.addAll(unitXMLs);
				netUnitModels.get(i).isDownload = 1;
				getUnitScoreList(PointReadUnitActivity.this, userID,
						netBookModel.getBookId(), netUnitModels.get(i).getId(),
						"pointread");
			}
		}
		// Later calls reuse the adapter and only pass it the new list through resetData.
		if (CheckUtil.isEmpty(pointReadUnitAdapter))
		{
			pointReadUnitAdapter = new ExPointReadAdapter(
					PointReadUnitActivity.this, unitListAdapterInterface);
			choose_pointread_exlist.setGroupIndicator(null);
			choose_pointread_exlist.setAdapter(pointReadUnitAdapter);
			choose_pointread_exlist.showOrHideFooter(false);
		}
		pointReadUnitAdapter.resetData(netUnitModels);
	}

	@Override
	protected void isPayUpdate()
	{
		if (!isContentStatus(this))
		{
			ToastUtil.superToast(this, "当前网络有问题,请联网刷新页面!");
		}
		else
		{
			getPayData(netBookModel.getBookId());
		}
	}

	@Override
	protected void refreshUnit()
	{
		pointReadUnitAdapter.notifyDataSetChanged();
	}

	/**
	 * Collapses every expanded group except item, but only groups that have items; expanded groups
	 * without items are left open.
	 */
	private void closeOtherEx(int item)
	{
		for (int i = 0; i < netUnitModels.size(); i++)
		{
			if (choose_pointread_exlist.isGroupExpanded(i) && i != item)
			{
				if (!CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs()))
				{
					choose_pointread_exlist.collapseGroup(i);
				}
			}
		}
	}

	private XExpandableListView		choose_pointread_exlist	= null;

	/**
	 * Callbacks from the adapter. Each one that takes a position stores it in onChooseItem first,
	 * so a download started afterwards reports back to the right unit.
	 */
	private UnitListAdapterInterface	unitListAdapterInterface	= new UnitListAdapterInterface()
																	{
																		
																		@Override
																		public void itemClickToPay()
																		{
		showToPayDialog();																
																		}

																		@Override
																		public void itemChildItemClick(
																				int pos,
																				int Child)
																		{
																			onChooseItem = pos;
																			// The path ends in "/" because jumpToPlayVideo and
																			// the reader append file names to it directly.
																			String mapStr = "curriculum_5_book_"
																					+ netBookModel.getBookId()
																					+ "_unit_"
																					+ netUnitModels.get(pos).id
																					+ "/";
																			// An item whose mp3 field names an .mp4 file opens
																			// the video player, and nothing below runs.
																			if (!jumpToPlayVideo(
																					mapStr,
																					netUnitModels.get(pos).getUnitXMLs().get(Child).getMp3(),
																					netUnitModels.get(pos).getUnitXMLs().get(Child).getName()))
																			{
																				// Only a screen narrower than 1500 px with density
																				// below 4.0 gets the "_3X" variant. For example,
																				// 1080 px at density 3.0 turns "p1.jpg" into
																				// "p1_3X.jpg", while 1600 px at density 4.0 or 1600
																				// px at density 3.0 uses "p1.jpg". Any cover not
																				// ending in ".jpg" is treated as png.
																				if (!CheckUtil.isEmpty(netUnitModels.get(pos).getUnitXMLs().get(Child).cover))
																				{
																					// smaller screens try the "_3X" cover first, falling back to the plain cover
																					if (BaseApplication.getInstance().displayMetrics.widthPixels < 1500
																							&& !(BaseApplication.getInstance().displayMetrics.density >= 4.0f))
																					{
																						String mp3String = netUnitModels.get(pos).getUnitXMLs().get(Child).cover;
																						if (mp3String.endsWith(".jpg"))
																						{
																							mp3String = mp3String.replace(".jpg", "_3X.jpg");
																						}
																						else
																						{
																							mp3String = mp3String.replace(".png", "_3X.png");
																						}
																						setReadPointCourseHeadImg(mapStr
																								+ mp3String);
																						if (CheckUtil.isEmpty(getReadPointCourseHeadImg()))
																						{
																							setReadPointCourseHeadImg(mapStr
																									+ netUnitModels.get(pos).getUnitXMLs().get(Child).cover);
																						}
																					}
																					else
																					{
																						setReadPointCourseHeadImg(mapStr
																								+ netUnitModels.get(pos).getUnitXMLs().get(Child).cover);
																					}
																			if (BaseApplication.getInstance().displayMetrics.widthPixels >= 1500
																					&& BaseApplication.getInstance().displayMetrics.density >= 4.0f)
																			{
																				setReadPointCourseHeadImg(mapStr
																						+ netUnitModels.get(pos).getUnitXMLs().get(Child).cover);
																					}
																				}
															// The item's section id and unit id are stored in
															// preferences before the reader starts.
															int pointreadid = netUnitModels.get(pos).getUnitXMLs().get(Child).id;
															PreferencesUtil.putPreferences(Config.SECTION_ID,
																	pointreadid);
															int mUnitId = netUnitModels.get(pos).getUnitXMLs().get(Child).unitId;
															PreferencesUtil.putPreferences(Config.UNIT_ID,
																	mUnitId);
																				// The reader receives the whole unit, the tapped
																				// item index, the unit folder path and the book id.
																				Intent intent = new Intent(
																						PointReadUnitActivity.this,
																						PointReadActivity.class);
																				intent.putExtra(
																						Config.LOOKANDSAY_READING_UNIT,
																						netUnitModels.get(pos));
																				intent.putExtra(
																						Config.LOOKANDSAY_READING_UNIT_ITEM,
																						Child);
																				intent.putExtra(
																						Config.LOOKANDSAY_READING_UNIT_PATH,
																						mapStr);
																				intent.putExtra(
																						Config.LOOKANDSAY_READING_UNIT_BOOK_ID,
																						netBookModel.getBookId());
																				startActivity(intent);
																			}
																		}
																		
																		// The two-argument button callback only records the
																		// position.
																		@Override
																		public void itemButtonClick(int pos ,int status)
																		{
																			onChooseItem = pos;
																		}

																		@Override
																		public void itemButtonClick(
																				int pos)
																		{
																			onChooseItem = pos;
																			hasBuy(pos);
																		}

																		@Override
																		public void itemClick(
																				int pos)
																		{
																			onChooseItem = pos;
																			hasBuy(pos);
																		}
																	};

	/**
	 * A unit with isDownload 0 starts its zip download, and the result arrives at
	 * getUnitSencentdata. A downloaded unit with items has its group toggled, and other groups
	 * with items are collapsed. The log lines have no effect on the result.
	 */
	private void isDownload(int pos)
	{
		Log.w("url===", pos + "======"
				+ netUnitModels.get(pos).getUnitXMLs());
		if (netUnitModels.get(pos).getIsDownload() == 0)
		{
			Log.w("url===" + "getIsDownload" + "326",
					netUnitModels.get(pos).getIsDownload() + "");
			Log.w("url===",
					netUnitModels.get(pos).getIsDownload()
							+ "url====="
							+ netUnitModels.get(pos).getVersion().compareTo(
									netUnitModels.get(pos).getOldversion() + ""));
			FileLoadInfo.downLoadUtilZip(PointReadUnitActivity.this,
					downLoadFileInterface, 0, pos, netUnitModels.get(pos).id,
					netBookModel.getBookId(), netUnitModels.get(pos).name);
		}
		else
		{
			if (!CheckUtil.isEmpty(netUnitModels.get(pos).getUnitXMLs()))
			{
				Log.w("url===", pos + "展开合上");
				if (choose_pointread_exlist.isGroupExpanded(pos))
				{
					Log.w("url===", pos + "没有展开则合上");
					choose_pointread_exlist.collapseGroup(pos);
				}
				else
				{
					choose_pointread_exlist.expandGroup(pos);
					Log.w("url===", pos + "如果有子项则展开");
				}
				closeOtherEx(pos);
			}
		}
	}

	/**
	 * is_free "1", or is_free "0" with price exactly "0.00", opens the unit. Otherwise, a stored
	 * buystatus of "1" opens it once; both later branches require buyStatus not to be "1", so
	 * isDownload is never called twice. Without that status, has_buy "0" or no logged-in user
	 * starts payment with toReactPay("2", book), and has_buy "1" opens the unit. Any other is_free
	 * or has_buy value does nothing.
	 */
	private void hasBuy(int pos)
	{
		if (netUnitModels.get(pos).getIs_free().compareTo("1") == 0)
		{
			isDownload(pos);
		}
		else if (netUnitModels.get(pos).getIs_free().compareTo("0") == 0)
		{
			// String comparison, so a price of "0" or "0.0" does not count as free.
			if (netBookModel.price.compareTo("0.00") == 0)
			{
				isDownload(pos);
			}
			else
			{
				String buyStatus = PreferencesUtil.getPreferences("buystatus"
						+ netBookModel.getBookId()
						+ Token.getInstance().userMsgModel.id, "");
				Log.w("url===", buyStatus);
				if (buyStatus.compareTo("1") == 0)
				{
					isDownload(pos);
					Log.w("url===" + "1", buyStatus);
				}
				if (netBookModel.getHas_buy().compareTo("0") == 0
						|| CheckUtil.isEmpty(Token.getInstance().userMsgModel)
						|| CheckUtil.isEmpty(Token.getInstance().userMsgModel.getId()))
				{
					if (buyStatus.compareTo("1") != 0)
					{
						toReactPay("2", netBookModel);
					}
				}
				else if (netBookModel.getHas_buy().compareTo("1") == 0)
				{
					if (buyStatus.compareTo("1") != 0)
					{
						Log.w("url===" + "2", buyStatus);
						isDownload(pos);
					}
				}
			}
		}
	}
}
