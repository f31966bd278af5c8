/*
 * Lists the units of one book, passed in as the "CHOOSE_BOOK" extra, as an expandable list: each
 * group is a unit and its children are the entries parsed from that unit's map.xml. Tapping a unit
 * goes through hasBuy, which either sends the user to payment or calls isDownload. isDownload
 * starts a zip download or toggles the group. A finished download comes back through
 * downLoadFileInterface into getUnitSencentdata, which fills the unit and expands it. The
 * inherited onChooseItem is the shared cursor, so it must hold the tapped unit's position when
 * that callback arrives. Tapping a child opens a player or LookAndSayActivity.
 */
package com.nordaza.code.activity.study;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.R;
import com.nordaza.code.activity.study.adapter.ExTextUnitAdapter;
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
import com.nordaza.utils.StatusBarUtils;
import com.nordaza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TextReadUnitActivity extends StudyBaseActivity implements View.OnClickListener {

    private XExpandableListView choose_practice_list = null;
    private ExTextUnitAdapter exTextUnitAdapter = null;
    /**
     * Set from the book's name in onCreate and reused by initHeader; stays empty when no book was
     * passed.
     */
    private String titleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_practice_activity);
        StatusBarUtils.setWindowStatusBarColor(this, com.nordaza.code.R.color.statusBarColor);
        netBookModel = (NetBookModel) getIntent().getSerializableExtra("CHOOSE_BOOK");
        Log.w("url==NET" + netBookModel);
        // All list setup depends on the book extra; without it the list, adapter and download
        // callback are never created.
        if (!CheckUtil.isEmpty(netBookModel)) {
            titleName = netBookModel.name;
            showTitle(titleName);
            setCountUp(this, netBookModel.getBookId(), "1");
            choose_practice_list = (XExpandableListView) findViewById(R.id.choose_practice_exlist);
            // Units come from local storage first, so cached units can be shown before any network
            // request below.
            netUnitModels = NetUnitModel.getAllList(netBookModel.getBookId());
            exTextUnitAdapter = new ExTextUnitAdapter(this, unitListAdapterInterface);
            choose_practice_list.setGroupIndicator(null);
            choose_practice_list.setAdapter(exTextUnitAdapter);
            choose_practice_list.showOrHideFooter(false);
            setExList();
            if (!CheckUtil.isEmpty(netUnitModels)) {
                setListData();
            }
            getUnitNetData();
            getUnitCourseInfo();
            // isDownload hands this object to FileLoadInfo.downLoadUtilZip; when a unit's download
            // completes, getUnitSencentdataMsg forwards the unit folder to getUnitSencentdata.
            downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {
                @Override
                public void getUnitSencentdataMsg(String biaoshi) {
                    getUnitSencentdata(biaoshi);
                }

                @Override
                public void dialogNetStatusDialog(Context mContext, String information) {
                    BaseActivity.dialogNetStatusDialog(mContext, information);
                }

                @Override
                public void fragmengSendBroadcast(ReadBook book) {
                }
            };
        }
    }

    /**
     * Mirrors each group's open state into its unit's isOpen flag; the group position indexes
     * netUnitModels directly, so the adapter's group order must match that list.
     */
    private void setExList() {
        ExpandableListView.OnGroupCollapseListener collapseListener = new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                netUnitModels.get(groupPosition).isOpen = false;
            }
        };
        ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                netUnitModels.get(groupPosition).isOpen = true;
            }
        };
        choose_practice_list.setOnGroupCollapseListener(collapseListener);
        choose_practice_list.setOnGroupExpandListener(expandListener);
        choose_practice_list.setGroupIndicator(null);
    }

    @Override
    protected void setListData() {
        if (!CheckUtil.isEmpty(netUnitModels)) {
            for (int i = 0; i < netUnitModels.size(); i++) {
                // Builds each unit's map path from the book and unit ids, e.g. book 12, unit 3
                // gives "curriculum_5_book_12_unit_3/map.xml".
                String urlName = "curriculum_5_book_" + netBookModel.getBookId() + "_unit_"
                        + netUnitModels.get(i).id + "/map.xml";
                List<UnitXML> unitXMLList = UnitXML.getMapXMLData(urlName);
                // A unit whose map parses to at least one entry is treated as already downloaded:
                // its scores are requested, its entries appended and isDownload set to 1, so a
                // later tap toggles the group instead of downloading.
                if (!CheckUtil.isEmpty(unitXMLList)) {
                    getUnitScoreList(this, userID, netBookModel.getBookId(), netUnitModels.get(i).getId(),
                            "textword");
                    netUnitModels.get(i).unitXMLs.addAll(unitXMLList);
                    netUnitModels.get(i).isDownload = 1;
                }
            }
            choose_practice_list.setAdapter(exTextUnitAdapter);
            exTextUnitAdapter.resetData(netUnitModels);
        }
        // The footer is hidden whether or not any units were loaded.
        choose_practice_list.showOrHideFooter(false);
    }

    @Override
    protected void isPayUpdate() {
        // Without a connection only a network-problem toast is shown; otherwise the pay data for
        // the book is requested.
        if (!isContentStatus(this)) {
            ToastUtil.superToast(this, "当前网络有问题,请联网刷新页面!");
        } else {
            getPayData(netBookModel.getBookId());
        }
    }

    @Override
    protected void refreshUnit() {
        exTextUnitAdapter.notifyDataSetChanged();
    }

    /**
     * mapStr is the unit folder without "/map.xml". The target unit is taken from onChooseItem,
     * not from the callback, so it must still point at the unit whose download started. Any
     * exception is only printed, which leaves the unit marked as not downloaded.
     */
    @Override
    public void getUnitSencentdata(String mapStr) {
        try {
            List<UnitXML> unitXMLList = UnitXML.getMapXMLData(mapStr + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLList)) {
                netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLList);
                netUnitModels.get(onChooseItem).isDownload = 1;
                getUnitScoreList(this, userID, netBookModel.getBookId(), netUnitModels.get(onChooseItem).getId(),
                        "textword");
                // Only a unit that now has entries is expanded, and other filled groups are
                // collapsed so one unit stays open.
                if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem).getUnitXMLs())) {
                    choose_practice_list.expandGroup(onChooseItem);
                    closeOtherEx(onChooseItem);
                }
                exTextUnitAdapter.resetData(netUnitModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialized as a field, so it already exists when onCreate passes it to the adapter.
     */
    private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {
        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public void itemClick(int chooseItem) {
            onChooseItem = chooseItem;
            MobclickAgent.onEvent(TextReadUnitActivity.this, "wzms_chapterSelection_click");
            hasBuy(chooseItem);
        }

        @Override
        public void itemButtonClick(int chooseItem) {
            onChooseItem = chooseItem;
            hasBuy(chooseItem);
        }

        // Proceeds only when yesNo is 1, and leaves onChooseItem at its previous value.
        @Override
        public void itemButtonClick(int chooseItem, int yesNo) {
            if (yesNo == 1) {
                hasBuy(chooseItem);
            }
        }

        @Override
        public void itemChildItemClick(int chooseItem, int Child) {
            onChooseItem = chooseItem;
            // Base folder of the unit; jumpToPlayVideo receives it with the entry's mp3 and name,
            // and nothing more happens when it returns true.
            String urlName = "curriculum_5_book_" + netBookModel.getBookId() + "_unit_"
                    + netUnitModels.get(chooseItem).id + "/";
            if (jumpToPlayVideo(urlName, netUnitModels.get(chooseItem).getUnitXMLs().get(Child).getMp3(), netUnitModels
                    .get(chooseItem).getUnitXMLs().get(Child).getName())) {
            } else {
                if (!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs().get(Child).getUrl()) && !CheckUtil
                        .isEmpty(netUnitModels.get(chooseItem).getUnitXMLs().get(Child).mp3.endsWith(".swf"))) {
                    Intent intentLookandSay = new Intent(TextReadUnitActivity.this, LookAndSayActivity.class);
                    intentLookandSay.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false);
                    intentLookandSay.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, netUnitModels.get(chooseItem).name);
                    intentLookandSay.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, netBookModel.getBookId());
                    intentLookandSay.putExtra(Config.LOOKANDSAY_FROM, "1");
                    // Integer.parseInt throws NumberFormatException if the unit id is not numeric,
                    // so the activity would not start.
                    netUnitModels.get(chooseItem).getUnitXMLs().get(Child).unitId = Integer.parseInt(netUnitModels
                            .get(chooseItem).id);
                    intentLookandSay.putExtra(Config.LOOKANDSAY_READING_UNIT, netUnitModels.get(chooseItem)
                            .getUnitXMLs().get(Child));
                    // The result is matched in onActivityResult by resultCode 1105.
                    startActivityForResult(intentLookandSay, 1105);
                }
            }
        }

        @Override
        public void itemClickToPay() {
        }
    };

    /**
     * Collapses every expanded group except item, but only groups that have entries; expanded
     * groups without entries stay open.
     */
    private void closeOtherEx(int item) {
        for (int i = 0; i < netUnitModels.size(); i++) {
            if (choose_practice_list.isGroupExpanded(i)) {
                if (i != item && !CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs())) {
                    choose_practice_list.collapseGroup(i);
                }
            }
        }
    }

    /**
     * A unit with isDownload 0 triggers an analytics event and a zip download keyed by position,
     * unit id and book id. Otherwise, if it has entries, its group is toggled, expanding without
     * animation.
     */
    private void isDownload(int chooseItem) {
        try {
            if (netUnitModels.get(chooseItem).getIsDownload() == 0) {
                MobclickAgent.onEvent(TextReadUnitActivity.this, "wzmsDownload_exposure");
                FileLoadInfo.downLoadUtilZip(this, downLoadFileInterface, 0, chooseItem,
                        netUnitModels.get(chooseItem).id, netBookModel.getBookId(), netUnitModels.get(chooseItem)
                                .name);
            } else {
                if (!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs())) {
                    if (choose_practice_list.isGroupExpanded(chooseItem)) {
                        choose_practice_list.collapseGroup(chooseItem);
                    } else {
                        choose_practice_list.expandGroup(chooseItem, false);
                    }
                    // Uses onChooseItem rather than chooseItem for the unit that stays open.
                    closeOtherEx(onChooseItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An is_free of "1" goes straight to isDownload. Any is_free other than "1" or "0" does
     * nothing.
     */
    private void hasBuy(int chooseItem) {
        if (netUnitModels.get(chooseItem).getIs_free().compareTo("1") == 0) {
            isDownload(chooseItem);
        } else if (netUnitModels.get(chooseItem).getIs_free().compareTo("0") == 0) {
            String bookMsgPrice = netBookModel.price;
            // The price must equal the exact string "0.00" to count as free; "0" or "0.0" would
            // fall through to the purchase checks.
            if (bookMsgPrice.compareTo("0.00") == 0) {
                isDownload(chooseItem);
            } else {
                // The cache key joins book id and user id with no separator, e.g. book 12 and user
                // 7 give "buystatus127". getBookStatus writes to this same key.
                String buyStatus = PreferencesUtil.getPreferences("buystatus" + netBookModel.getBookId()
                        + Token.getInstance().userMsgModel.id, "");
                if (buyStatus.compareTo("1") == 0) {
                    isDownload(chooseItem);
                }
                // Both branches below require the cached status not to be "1", so a cached
                // purchase never triggers a second isDownload or a pay prompt. A missing user or
                // an unbought book leads to payment.
                if ((netBookModel.getHas_buy().compareTo("0") == 0 || CheckUtil.isEmpty(Token.getInstance()
                        .userMsgModel) || CheckUtil.isEmpty(Token.getInstance().userMsgModel.getId())) && buyStatus
                        .compareTo("1") != 0) {
                    toReactPay("1", netBookModel);
                } else if (netBookModel.getHas_buy().compareTo("1") == 0 && buyStatus.compareTo("1") != 0) {
                    isDownload(chooseItem);
                }
            }
        }
    }

    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initHeader() {
        // The left header button runs the same cleanPayFinish as the back key.
        showLeftButton(R.string.group_study, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanPayFinish();
            }
        });
        showTitle(titleName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a resume where isFirst is false, only the flag is set; on later resumes the adapter
        // is redrawn, for example after a purchase elsewhere.
        if (isFirst) {
            exTextUnitAdapter.notifyDataSetChanged();
        } else {
            isFirst = true;
        }
        getBookStatus();
    }

    private void getBookStatus() {
        // Runs only when online; exceptions from setting up the request are ignored.
        if (isContentStatus(this)) {
            try {
                NetLoading.getInstance().getPayData(this, netBookModel.getBookId(), 0, false, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int mark, String results, boolean isCache) {
                        if (mark == 200) {
                            NewPayEntity entity = ModelParser.parseModel(results, NewPayEntity.class);
                            if (!CheckUtil.isEmpty(entity) && entity.CheckCode()) {
                                if (!CheckUtil.isEmpty(entity.getData())) {
                                    NewPayEntity entity1 = entity.getData();
                                    if (!CheckUtil.isEmpty(entity1.getHas_buy())) {
                                        String has_buy = entity1.getHas_buy();
                                        // Only a has_buy of "1" is cached, so a later "0" from the
                                        // server never clears an earlier cached purchase.
                                        if (!CheckUtil.isEmpty(exTextUnitAdapter) && has_buy.compareTo("1") == 0) {
                                            PreferencesUtil.putPreferences("buystatus" + netBookModel.getBookId()
                                                    + Token.getInstance().userMsgModel.id, has_buy);
                                            if (!CheckUtil.isEmpty(exTextUnitAdapter)) {
                                                exTextUnitAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the screen is left entirely to cleanPayFinish.
        cleanPayFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode; LookAndSayActivity is expected to return 1105
        // as its result code. A true INTENT_RESULT_BACK reloads the adapter from the current unit
        // models.
        switch (resultCode) {
            case 1105:
                boolean flag = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (flag) {
                    exTextUnitAdapter.resetData(netUnitModels);
                }
                break;
        }
    }
}
