/*
 * Shared base for the study unit screens: it holds the chosen book, its unit list, the tapped
 * group index and the logged-in user id. It fetches the unit list and unit scores from the
 * network, stores them locally, and passes results to the subclass through setListData and
 * refreshUnit. onResume checks global payment flags and calls isPayUpdate once per completed
 * payment.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NetUnitScore;
import com.nordaza.code.model.BookDB.NetUnitScoreModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class StudyBaseActivity extends BaseUnitActivity
{
	public NetBookModel				netBookModel		= null;
	protected String				userID				= "";
	/**
	 * Index of the unit last tapped; download and score callbacks act on this unit.
	 */
	protected int					onChooseItem		= 0;
	/**
	 * Stays false until the subclass's first onResume sets it.
	 */
	protected boolean				isFirst				= false;
	protected List<NetUnitModel>	netUnitModels		= new ArrayList<NetUnitModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
	}
	
	/**
	 * Static, so it takes the activity to refresh. Does nothing without a user id. Each returned
	 * course score is saved with a first constructor argument counting up from the stored row
	 * count; with 5 rows stored and 2 scores, they get 5 and 6. The string ids and the score go
	 * through new Integer, so a non-numeric value throws.
	 */
	protected static void getUnitScoreList(final StudyBaseActivity acthis,final String usID, String bookId, String unitId,
			final String fragmentTag)
	{
		if (!CheckUtil.isEmpty(usID))
		{
			NetLoading.getInstance().getUnitListScore(acthis, bookId, unitId,
					new RequestInfo.NetRequestCallback()
					{

						@Override
						public void requestSuccess(Exception error,
								int STATUS_CODE, String result, boolean isCache)
						{
							NetUnitScore netUnitscore = ModelParser.parseModel(
									result, NetUnitScore.class);
							if (!CheckUtil.isEmpty(netUnitscore) && !CheckUtil.isEmpty(netUnitscore.data)
									&& netUnitscore.CheckCodeMsg()
									&& !CheckUtil.isEmpty(netUnitscore.data.getCurriculumscore()))
							{
								int length = NetUnitScoreModel.getAllListSize();
								for (NetUnitScore.CurriculumscoreBean cben : netUnitscore.data.getCurriculumscore())
								{
									NetUnitScoreModel
											.saveOrUpdate(new NetUnitScoreModel(
													length,
													usID,
													new Integer(
															netUnitscore.data.getId()),
													new Integer(
															cben.getCourseId()),
													0, 0, 0, new Integer(
															cben.getScore()),
													fragmentTag));
									length++;
									Log.w(length + "getUnitListScore");
								}
								acthis.refreshUnit();
							}
						}
					});
		}
	}

	protected static String getTitleName()
	{
		String titleStr = PreferencesUtil
				.getPreferences("USER_CHOOSE_BOOK_NAME"
						+ Token.getInstance().userMsgModel.id, "单元练习");
		// An empty stored name, or one containing a full-width closing parenthesis, falls back to
		// the default title.
		if (CheckUtil.isEmpty(titleStr))
		{
			titleStr = "单元练习";
		}
		else
		{
			if (titleStr.indexOf("）") >= 0)
			{
				titleStr = "单元练习";
			}
		}
		return titleStr;
	}

	@Override
	protected void initHeader()
	{
		// 标题栏由子类设置
	}

	protected abstract void setListData();

	protected abstract void isPayUpdate();

	protected abstract void refreshUnit();

	/**
	 * On status 200 with a valid code, the list is cleared and refilled rather than replaced, so
	 * holders of this list object see the new units. Versions and units are then saved, and
	 * setListData rebuilds the view.
	 */
	protected void getUnitNetData()
	{
		NetLoading.getInstance().getBookUnitList(this, netBookModel.getBookId(), new RequestInfo.NetRequestCallback()
		{

			@Override
			public void requestSuccess(Exception error, int STATUS_CODE,
					String result, boolean isCache)
			{
				NetUnitModel netUnitModel = ModelParser.parseModel(result,
						NetUnitModel.class);
				if (200 == STATUS_CODE
						&& !CheckUtil.isEmpty(netUnitModel)
						&& netUnitModel.CheckCodeMsg())
				{
					if (netUnitModels == null)
					{
						netUnitModels = new ArrayList<NetUnitModel>();
					}
					else
					{
						netUnitModels.clear();
					}
					netUnitModels.addAll(netUnitModel.data);
					NetUnitModel.switchSaveVersion(netUnitModel.data);
					NetUnitModel.saveOrUpdateList(netUnitModel.data);
					setListData();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Both flags are reset after isPayUpdate, so one payment triggers a single update.
		if (PayEntity.isPayALipayStatus() || PayEntity.isSuccess_pay == 1)
		{
			isPayUpdate();
			PayEntity.isSuccess_pay = 2;
			PayEntity.setPayALipayStatus(false);
		}
	}

	protected boolean getUnitCourseInfo()
	{
		return false;
	}

	/**
	 * Only names ending in ".mp4" or ".MP4" start the video player. The file path is the app's
	 * file home, mapStr and mp3 joined directly, so mapStr must end with "/". Returns true only
	 * when the player was started.
	 */
	protected boolean jumpToPlayVideo(String mapStr, String mp3, String name)
	{
		boolean isJumpToVideo = false;
		if (!CheckUtil.isEmpty(mp3) && (mp3.endsWith(".mp4") || mp3.endsWith(".MP4")))
		{
			Intent intent = new Intent(StudyBaseActivity.this, VideoPlayActivity.class);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, name);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO, BaseApplication.getInstance().getFileHomePath()
					+ mapStr + mp3);
			startActivity(intent);

			isJumpToVideo = true;
		}
		return isJumpToVideo;
	}
	public void getPayData(String bookid)
	{
		// When offline, it shows a toast and returns.
		if (!isContentStatus(StudyBaseActivity.this))
		{
			ToastUtil.superToast(StudyBaseActivity.this, "当前无网络,请连接网络");
			return;
		}
	}

}
