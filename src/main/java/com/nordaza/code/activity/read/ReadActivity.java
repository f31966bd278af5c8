/*
 * Hosts the reading screen: a pager of book fragments, a shopping-cart badge, and the route into
 * the listen-and-read screen for one book unit. Fragments reach back through ReadBookInterface to
 * toggle cart entries, record a book awaiting payment and open a unit. Download code reaches it
 * through a broadcast that arrives at BookStoreBroadcast. The cart lives in shoppinglist.data; it
 * is loaded in onCreate, changed by the callbacks and cart results, and saved in onStop. The
 * selected page is kept in the static iPage, so every instance shares it.
 */
package com.nordaza.code.activity.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.adapter.FragmentViewPager;
import com.nordaza.code.activity.read.bookstore.BookStoreListviewAdapter;
import com.nordaza.code.activity.read.shoppingcart.ShoppingCartActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends BaseReadActivity implements View.OnClickListener{
    private TextView study_read_radio_bookshelf = null;
    private TextView study_read_radio_bookstore = null;
    private TextView study_read_shopping_cart_num = null;
    private FragmentViewPager study_read_fragment = null;
    private ViewPagerAdapter viewPagerAdapter = null;
    /**
     * Filled by initFragmentView; the pager adapter builds its pages through getFragmentInstance
     * rather than reading this list.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    public BookStoreBroadcast bookStoreBroadcast = new BookStoreBroadcast();
    public static final int READ_BOOKSELF = 0;
    public static final int READ_BOOKSTORE = 1;
    public ReadBook shoppinglist = null;
    public PopupWindow pup = null;
    private ReadBook payReadBook = null;
    public BookSelfRefreshInterface bsInterface = null;
    /**
     * Reused for each unit opened: its unit list is cleared and refilled on every successful
     * toReadListener call.
     */
    public NetUnitModel netUnitModel = new NetUnitModel();

    /**
     * Static, so the value from the last instance that set it stays visible to other classes
     * through getiPage.
     */
    private static int iPage = READ_BOOKSELF;
    public static int getiPage(){
        return iPage;
    }

    private BookStoreListviewAdapter bookAdapter = null;
    /**
     * Both this field and bookAdapter are handed over by a fragment through updateBookStore; the
     * back key reloads the adapter from this list after closing the popup.
     */
    private List<ReadBook> rbList = null;

    public interface BookSelfRefreshInterface{
        void refreshBookSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_read);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.ACTION_ReadActivity);
        // Paired with unregisterReceiver in onDestroy; broadcasts sent by fragmengSendBroadcast
        // below arrive here and open the book.
        registerReceiver(bookStoreBroadcast, filter);

        findViewById(R.id.study_read_back).setOnClickListener(this);
        findViewById(R.id.study_read_shopping_cart).setOnClickListener(this);

        study_read_radio_bookshelf = (TextView) findViewById(R.id.study_read_radio_bookshelf);
        study_read_radio_bookstore = (TextView) findViewById(R.id.study_read_radio_bookstore);
        study_read_radio_bookshelf.setOnClickListener(this);
        study_read_radio_bookstore.setOnClickListener(this);
        study_read_shopping_cart_num = (TextView) findViewById(R.id.study_read_shopping_cart_num);



        study_read_fragment = (FragmentViewPager) findViewById(R.id.study_read_fragment);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Defaults to the bookshelf page when the starting intent carries no "ReadActivityMsg"
        // extra.
        iPage = getIntent().getIntExtra("ReadActivityMsg",READ_BOOKSELF);

        shoppinglist = new ReadBook();
        // The cart is rebuilt from stored books each time the activity is created.
        shoppinglist.data = shoppinglist.getCartBookList();

        if(CheckUtil.isEmpty(shoppinglist.data)){
            // Replaced with a new list when CheckUtil reports it empty, so the add and count code
            // further on always has a list to work on.
            shoppinglist.data = new ArrayList<ReadBook>();
        }

        initFragmentView();
        setShoppingNum();

        // The tab styling follows iPage, which was set from the intent just above, not the
        // constant passed here.
        switchGroupButton(READ_BOOKSELF);

        // The adapter reports a count of 1, so only position 0, the bookshelf fragment, becomes a
        // page.
        study_read_fragment.setAdapter(viewPagerAdapter);
        // 设置两边保持加载的数量
        study_read_fragment.setOffscreenPageLimit(0);
        otherSetCode();

        // Returning false leaves every touch to the pager's normal handling.
        study_read_fragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Download code calls these hooks; a book reported through fragmengSendBroadcast goes out
        // as the "msg" extra and comes back to BookStoreBroadcast.
        downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {
            @Override
            public void getUnitSencentdataMsg(String msg) {
            }
            @Override
            public void dialogNetStatusDialog(Context context, String msg) {
                BaseActivity.dialogNetStatusDialog(context, msg);
            }
            @Override
            public void fragmengSendBroadcast(ReadBook msg) {
                Intent intent = new Intent(Config.ACTION_ReadActivity);
                intent.putExtra("msg",msg);
                sendBroadcast(intent);
            }
        };
    }
    /**
     * Sets the single-list layout: shows the list container, hides the bookshelf/bookstore tabs,
     * hides the cart button while leaving it in the layout, and removes any page listener.
     */
    private void otherSetCode(){
        findViewById(R.id.study_read_list_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.study_read_radio_lay).setVisibility(View.GONE);

        findViewById(R.id.study_read_shopping_cart).setVisibility(View.INVISIBLE);
        study_read_fragment.setOnPageChangeListener(null);
    }

    /**
     * Does nothing when the requested page is already current; otherwise it updates iPage before
     * restyling, because switchGroupButton reads iPage.
     */
    private void changePage(int tempPage) {
        if (iPage != tempPage) {
            iPage = tempPage;
            switchGroupButton(iPage);
            study_read_fragment.setCurrentItem(iPage);
        }
    }

    /**
     * For the bookshelf page, the bookshelf tab gets the normal background with blue text and the
     * bookstore tab the choose background with white text; the bookstore page swaps the two. Other
     * values leave the styling unchanged.
     */
    private boolean switchGroupButton(int item) {
        switch (iPage) {
            case READ_BOOKSELF:
                study_read_radio_bookshelf
                        .setBackgroundResource(R.drawable.read_radiobutton_normal_bg);
                study_read_radio_bookstore
                        .setBackgroundResource(R.drawable.read_radiobutton_choose_bg);
                study_read_radio_bookshelf.setTextColor(getResources().getColor(
                        R.color.default_blue));
                study_read_radio_bookstore.setTextColor(getResources().getColor(
                        R.color.white));
                break;
            case READ_BOOKSTORE:
                study_read_radio_bookshelf
                        .setBackgroundResource(R.drawable.read_radiobutton_choose_bg);
                study_read_radio_bookstore
                        .setBackgroundResource(R.drawable.read_radiobutton_normal_bg);
                study_read_radio_bookshelf.setTextColor(getResources().getColor(
                        R.color.white));
                study_read_radio_bookstore.setTextColor(getResources().getColor(
                        R.color.default_blue));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on leaving so that onResume only reacts to a payment flagged while this screen
        // was in the background.
        PayEntity.payALipayStatus = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An empty cart is not written, so books already stored keep their state.
        if(!CheckUtil.isEmpty(shoppinglist.data)){
            ReadBook.saveOrUpdateList(shoppinglist.data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flagged payment is applied to the book recorded by showPayDialog, stamping it with the
        // trade number before saving.
        if(PayEntity.isPayALipayStatus()){
            if(!CheckUtil.isEmpty(payReadBook)) {
                payReadBook.tradeNo = PayEntity.payTracode;
                ReadBook.saveOrUpdate(payReadBook);
            }
        }
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return getFragmentInstance(i);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    /**
     * Positions other than the two page constants fall back to the bookshelf fragment.
     */
    private BaseFragment getFragmentInstance(int i) {
        BaseFragment tempFragment = null;
        switch (i) {
            case READ_BOOKSELF:
                tempFragment = BookSelfFragment.getInstance();
                break;
            case READ_BOOKSTORE:
                tempFragment = BookStoreFragment.getInstance();
                break;
            default:
                tempFragment = BookSelfFragment.getInstance();
                break;
        }
        return tempFragment;
    }

    private ReadBookInterface readBookInterface = new ReadBookInterface() {
        @Override
        public boolean toShoppingCar() {
            return false;
        }

        // Toggles membership by id; the decision comes from the list, not from bIsAdd. With a cart
        // holding A and B, passing B sets its flag to 0, saves it, removes it and returns false;
        // passing C sets its flag to 1, saves it, appends it and returns true. The badge is
        // refreshed in either case.
        @Override
        public boolean addShoppingCar(boolean bIsAdd, ReadBook tempRB) {
            boolean isAdd = true;
            if(!CheckUtil.isEmpty(shoppinglist.data) && shoppinglist.data.size() > 0){
                for(int i = 0;i < shoppinglist.data.size();i++){
                    if(shoppinglist.data.get(i).getId().compareTo(tempRB.getId()) == 0){
                        isAdd = false;
                        shoppinglist.data.get(i).setIsShoppingCar(0);
                        ReadBook.saveOrUpdate(shoppinglist.data.get(i));
                        // Removing inside the loop is only done together with the break that
                        // follows, so the loop stops at the removed item.
                        shoppinglist.data.remove(i);
                        break;
                    }
                }

                if(isAdd){
                    tempRB.setIsShoppingCar(1);
                    ReadBook.saveOrUpdate(tempRB);
                    shoppinglist.data.add(tempRB);
                }
            }else{
                tempRB.setIsShoppingCar(1);
                ReadBook.saveOrUpdate(tempRB);
                shoppinglist.data.add(tempRB);
            }
            setShoppingNum();
            return isAdd;
        }

        @Override
        public boolean readAndNumAdd(ReadBook tempRB) {
            toReadListener(tempRB);
            return false;
        }

        @Override
        public boolean showPayDialog(ReadBook tempRB) {
            // Kept until onResume sees a completed payment; the current user's id is attached at
            // this point.
            payReadBook = tempRB;
            payReadBook.setStudentId(Token.getInstance().userMsgModel.id);
            return false;
        }

        @Override
        public void dismissPopupwindow(PopupWindow popupWindow, boolean isDismiss) {
            pup = popupWindow;
            // Arms the back key: while true, back closes this popup instead of finishing the
            // activity.
            isGroupType = isDismiss;
        }

        @Override
        public void updateBookStore(BookStoreListviewAdapter bookAdapter, List<ReadBook> rbList) {
            ReadActivity.this.bookAdapter = bookAdapter;
            ReadActivity.this.rbList = rbList;
        }
    };

    private void initFragmentView() {
        fragmentList.clear();
        BookSelfFragment.getInstance(this).setReadBookInterface(this, readBookInterface);
        fragmentList.add(BookSelfFragment.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.study_read_back) {
            finish();
        } else if (id == R.id.study_read_shopping_cart) {
            toShoppingCars();
        } else if (id == R.id.study_read_radio_bookshelf) {
            changePage(READ_BOOKSELF);
        } else if (id == R.id.study_read_radio_bookstore) {
            changePage(READ_BOOKSTORE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, including a cancelled cart screen, leave the cart
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 150:
                    if(data.getBooleanExtra("SHOPPING_CART_PAY_SUCCESS",false)){
                        // After a successful payment each cart book is removed from storage by id
                        // before the in-memory list is emptied.
                        for (ReadBook paid : shoppinglist.data) {
                            ReadBook.delCartBookList(paid.getId());
                        }
                        shoppinglist.data.clear();
                    }else{
                        ReadBook readbook = (ReadBook) data.getSerializableExtra("SHOPPING_CART_LIST");
                        // Otherwise the cart screen hands back its edited list, which replaces the
                        // current one.
                        shoppinglist.data = readbook.data;
                    }
                    setShoppingNum();

                    int page = data.getIntExtra("ACTIVITY_CHANGE_FRAGMENT", -1);

                    // A value of 1 asks for the bookstore page; the switch is made without a
                    // scroll animation.
                    if (page == 1) {
                        iPage = READ_BOOKSTORE;
                        switchGroupButton(iPage);
                        study_read_fragment.setCurrentItem(iPage,false);
                    }
                    break;
                case 151:
                    data.getBooleanExtra("ACTIVITY_INTENT_READLISTEN151", false);
                    break;
                default:
                    break;
            }
        }
    }
    /** 购物车 */
    private void toShoppingCars(){
        Intent intent = new Intent(ReadActivity.this,
                ShoppingCartActivity.class);
        intent.putExtra("SHOPPING_CART_LIST", shoppinglist);
        // Request code 150 routes the result back to the matching case in onActivityResult.
        startActivityForResult(intent, 150);
    }

    /** 跳转到听读这里 */
    public void toReadListener(ReadBook tempRB){

        // Falls back to a fixed book id and unit id when no book is given.
        if(CheckUtil.isEmpty(tempRB)){
            tempRB = new ReadBook();
            tempRB.setId("126");
            tempRB.setUnitId("4025");
        }

        try {
            // For book id "7" and unit id "3" this reads "curriculum_5_book_7_unit_3/map.xml".
            String tempName0 = "curriculum_5_book_"+tempRB.getId()+"_unit_" + tempRB.getUnitId();
            String mapxmlUrl = tempName0+"/map.xml";
            List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapxmlUrl);
            // An empty unit list means the unit is not available, so the user gets a failure toast
            // instead of the listen screen.
            if(!CheckUtil.isEmpty(unitXMLs)) {
                netUnitModel.unitXMLs.clear();
                netUnitModel.unitXMLs.addAll(unitXMLs);
                netUnitModel.isDownload = 1;

                netUnitModel.setBookId(tempRB.getId());
                netUnitModel.setId(tempRB.getUnitId());
                // Index 0 exists because the list was just checked as non-empty; a unit id that is
                // not a whole number makes parseInt throw, which ends in the failure toast below.
                netUnitModel.getUnitXMLs().get(0).unitId = Integer.parseInt(netUnitModel.id);

                Intent tempIntent = new Intent(ReadActivity.this,ReadListenActivity.class);
                tempIntent.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK",netUnitModel);
                tempIntent.putExtra("SHOPPING_CART_LIST",tempRB);
                // Request code 151 matches the second case in onActivityResult.
                startActivityForResult(tempIntent,151);
            } else {
                ToastUtil.superToast(ReadActivity.this, "打开失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.superToast(ReadActivity.this, "打开失败");
        }
    }

    private void setShoppingNum(){
        // With three books in the cart the badge becomes visible and reads "3"; with none it is
        // hidden but keeps its space.
        if(shoppinglist.data.size() <= 0){
            study_read_shopping_cart_num.setVisibility(View.INVISIBLE);
        }else{
            study_read_shopping_cart_num.setVisibility(View.VISIBLE);
            study_read_shopping_cart_num.setText("" + shoppinglist.data.size());
        }
    }

    public class BookStoreBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ReadBook tempRB = (ReadBook) intent.getSerializableExtra("msg");
            // Broadcasts without a usable "msg" book are ignored.
            if(!CheckUtil.isEmpty(tempRB)){
                toReadListener(tempRB);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bookStoreBroadcast);
    }

    public interface ReadBookInterface {
        /** 返回购物车 */
        boolean toShoppingCar();

        /** 加入购物车 */
        boolean addShoppingCar(boolean isAdd,ReadBook tempRB);

        /** 听读购买 数量刷新 */
        boolean readAndNumAdd(ReadBook tempRB);

        /** 付款 */
        boolean showPayDialog(ReadBook tempRB);

        /** 推出群组操作 */
        void dismissPopupwindow(PopupWindow popupWindow, boolean isDismiss);

        /** 刷新列表 */
        void updateBookStore(BookStoreListviewAdapter bookAdapter,List<ReadBook> rbList);
    }

    /** 书库判读是否下载 听读 */
    public static boolean isDownload(ReadBook tempRB){

        // Builds the same folder name toReadListener uses, under the application's file home path;
        // the book counts as downloaded when its map.xml exists.
        String urlName =  BaseApplication.getInstance().getFileHomePath()+"curriculum_5_book_"+tempRB.getId()
                +"_unit_"+tempRB.getUnitId()+"/map.xml";
        File fileDir = new File(urlName);
        return fileDir.exists();
    }

    /**
     * Set through dismissPopupwindow and reset after the back key has handled the popup once.
     */
    private boolean isGroupType = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;

        // Only the first press of a back key counts; repeats from holding it pass on to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(isGroupType){
                if(pup != null && pup.isShowing()){
                    pup.dismiss();
                    // The list is reloaded only when a fragment has supplied both an adapter and a
                    // list with at least one book.
                    if(!CheckUtil.isEmpty(bookAdapter) && !CheckUtil.isEmpty(rbList)){
                        if(rbList.size() > 0){
                            bookAdapter.setData(rbList);
                            bookAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Cleared even when the popup was already closed, so the next back press finishes
                // the activity.
                isGroupType = false;
            }else{
                finish();
            }
            isFinish = true;
        }

        // A handled back press is consumed here; all other keys go to the default handling.
        return isFinish?true:super.onKeyDown(keyCode,event);
    }
}
