/*
 * Shows a store list of books inside the reading screen and a full-screen detail popup for one
 * book. getData requests the list over the network and, on a good reply, replaces bookList, copies
 * cart flags onto it from the host activity's cart list with checkCarBookList, then builds a new
 * adapter. Row callbacks open the reader, add to the cart, open a pay dialog or fill and show the
 * detail popup, which initWidget builds once. bookList, bStoreEntity (the book last shown in the
 * popup) and the static mContext are shared by the list callbacks, the popup buttons and the cart
 * sync.
 */
package com.nordaza.code.activity.read;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.newread.NewReadChooseActivity;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.bookstore.BookStoreListviewAdapter;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XListView;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: BookStoreFragment.java 
 * @Description: 读 - 书城 fragment
 */
public class BookStoreFragment extends BaseFragment implements XListView.OnRefreshListener {
    /**
     * Static handle that each getInstance call replaces, so it always refers to the most recently
     * created fragment.
     */
    public static BookStoreFragment instance;
    private XListView study_read_bookcity_listview = null ;            //书城的listview
    private LinearLayout bookstore_fragment_layout = null;
    private BookStoreListviewAdapter adapter = null;                   //书城的adapter
    public List<ReadBook> bookList = new ArrayList<ReadBook>();
    private PopupWindow popupWindow = null;
    private View view = null;
    private LinearLayout bookstore_bookdetails_layout = null;
    private LinearLayout bookstore_bookdetails_dismiss_layout = null;
    private ImageView bookstore_bookdetails_bookimg_iv = null;
    private ImageView bookdetails_isbuy_img = null;
    private TextView bookstore_bookdetails_bookname_tv =null;
    private TextView bookstore_bookdetails_already_bug_popple_tv = null;
    private TextView bookstore_bookdetails_bookprice_tv = null;
    private LinearLayout bookstore_bookdetails_buy_layout = null;
    private LinearLayout bookstore_bookdetails_shoppingcart_layout = null;
    private LinearLayout bookstore_buy_layout = null;
    private LinearLayout bookstore_bookdetails_startbook_layout = null;
    private TextView bookstore_bookdetails_tv = null;
    private ImageView bookstore_bookdetails_eye = null;
    private TextView bookstore_bookdetails_hint_tv = null;
    private ReadBook bStoreEntity = null;
    private LinearLayout bookstore_layout = null;
    private TextView bookstore_add_shoppingcart_hint_tv = null;
    
	
	/**
	 * Stores the activity in the static mContext before creating the fragment; checkCarBookList
	 * and startReadOrGetData read its cart list and download interface.
	 */
	public static BookStoreFragment getInstance(ReadActivity context) {
		mContext = context;
		instance = new BookStoreFragment();
		return instance;
	}
	/**
	 * Leaves mContext as whatever an earlier call set, so the other overload must have run first
	 * for the cart and download code to work.
	 */
	public static BookStoreFragment getInstance() {
		instance = new BookStoreFragment();
		return instance;
	}
	
	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.study_read_bookstore_fragment, null);
	}

	@Override
	public void initData() {
		
	}
	
    @Override
	public void initWidget(View view) {
		
		bookstore_fragment_layout = (LinearLayout) view.findViewById(R.id.bookstore_fragment_layout);
		// The popup is built here, once the views exist, so bookDetails normally finds it ready.
		study_read_bookcity_listview = (XListView) view.findViewById(R.id.study_read_bookcity_listview);
		initPopupwindow();
	}
	
	@Override
	public void addListener() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Posting the focus request runs it after the list has been laid out; the list is then
		// reloaded on every resume.
		study_read_bookcity_listview.post(new Runnable() {
			
			@Override
			public void run() {
				study_read_bookcity_listview.requestFocus();
			}
		});
		getData();
		if(PayEntity.isPayALipayStatus()) {
		}
	}
	
	private void setListAdapter() {
	    
	    // A new adapter is made on each successful load, with its callbacks reading the current
	    // bookList by row position.
	    adapter = new BookStoreListviewAdapter(getActivity(), new BookStoreListviewAdapter.BookStoreListviewAdapterInterface() {
            
            @Override
            public void startReadClick(int position) {
                if (!CheckUtil.isEmpty(bookList.get(position))) {
                    Intent intent = new Intent(getContext(), NewReadChooseActivity.class);
                    intent.putExtra("NEWREADBOOK",  bookList.get(position));
                    startActivity(intent);
                }
            }
            
            @Override
            public void joinShoppingCart(int position) {
                // After the cart change, the flags are copied again from the cart list and the
                // rows redrawn so the row's add or remove state shows the new value.
                if(!CheckUtil.isEmpty(readBookInterface)) {
                    readBookInterface.addShoppingCar(false, bookList.get(position));
                    checkCarBookList();
                    adapter.setData(bookList);
                    adapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void goToBuy(int position) {
                readBookInterface.showPayDialog(bookList.get(position));
            }
            
            @Override
            public void goToIndetail(int positon) {
                bookDetails(bookList.get(positon));
            }
        });
	    // The new adapter is attached on every load, including an empty one, so no old rows
	    // remain.
	    adapter.setData(bookList);
	    study_read_bookcity_listview.setAdapter(adapter);
	    study_read_bookcity_listview.showOrHideFooter(false);
	    study_read_bookcity_listview.setOnRefreshListener(this);
	    // The refresh time is handed to the list as a plain string.
	    study_read_bookcity_listview.setRefreshTime("2000");
	}
	/**
	 * 
	 * @Title: checkCarBookList 
	 * @Description: 将书城的数据和购物车的数据作对比
	 */
	public void checkCarBookList(){
		// With no cart list or an empty one, the flags on bookList are left as the server sent
		// them.
		if(CheckUtil.isEmpty(mContext.shoppinglist) || CheckUtil.isEmpty(mContext.shoppinglist.data)) {
			return;
		}
		// Counts matches so scanning stops early: with 2 books in the cart, once both ids have
		// been found in bookList the outer loop breaks before the remaining books.
		int itemp = 0;
		for (int i = 0; i < bookList.size(); i++) {
			if(itemp >= mContext.shoppinglist.data.size()) {
				break;
			}
			for (int j = 0; j < mContext.shoppinglist.data.size(); j++) {
				// Ids are compared as strings; each match copies that cart entry's flag onto the
				// store book.
				if(bookList.get(i).id.compareTo(mContext.shoppinglist.data.get(j).id) == 0) {
					itemp++;
					bookList.get(i).setIsShoppingCar(mContext.shoppinglist.data.get(j).getIsShoppingCar());
				}
			}
		}
	}
	
	@Override
	public void getData() {
		// An empty user id is sent when no login id is stored.
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN","");
		// The boolean argument is true only when the activity's page index is 1.
		NetLoading.getInstance().getBookStoreList(getActivity(), userid,  ReadActivity.getiPage() == 1, new RequestInfo.NetRequestCallback() {
			
			@Override
			public void requestSuccess(Exception e, int code, String result,
					boolean isCache) {
				if(code == 200) {
					ReadBook checkCodeMsg = ModelParser.parseModel(result, ReadBook.class);
					// If the parsed reply fails its code check, the list and adapter stay as they
					// were and no message is shown.
					if(checkCodeMsg.CheckCode()) {
						// Clearing before adding makes the reply replace the list rather than
						// extend it.
						bookList.clear();
						bookList.addAll(checkCodeMsg.data);
						checkCarBookList();
						setListAdapter();
					}
				}else {
					ToastUtil.superToast(getActivity(), "服务器繁忙,请稍候再试");
				}
			}
		});
	}
	
	
	/**
	 * @Description : 初始化书城书本详情的popwindow
	 */
	private void initPopupwindow() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.study_read_bookstore_bookdetails_layout, null);
		// Scales the popup layout by the app's screen-width factor before its children are looked
		// up.
		RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
		bookstore_bookdetails_dismiss_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_dismiss_layout);
		bookdetails_isbuy_img = (ImageView) view.findViewById(R.id.bookdetails_isbuy_img);
		bookstore_bookdetails_bookimg_iv = (ImageView) view.findViewById(R.id.bookstore_bookdetails_bookimg_iv);
		bookstore_bookdetails_bookname_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_bookname_tv);
		bookstore_bookdetails_already_bug_popple_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_already_bug_popple_tv);
		bookstore_bookdetails_bookprice_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_bookprice_tv);
		bookstore_bookdetails_buy_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_buy_layout);
		bookstore_bookdetails_shoppingcart_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_shoppingcart_layout);
		bookstore_add_shoppingcart_hint_tv = (TextView) view.findViewById(R.id.bookstore_add_shoppingcart_hint_tv);
		bookstore_buy_layout = (LinearLayout) view.findViewById(R.id.bookstore_buy_layout);
		bookstore_bookdetails_startbook_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_startbook_layout);
		bookstore_bookdetails_eye = (ImageView) view.findViewById(R.id.bookstore_bookdetails_eye);
		bookstore_bookdetails_hint_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_hint_tv);
		bookstore_bookdetails_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_tv);
		clickMethod();
		// The popup fills the screen; a background drawable is set so that touches outside it can
		// dismiss it, while it stays non-focusable.
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.bookstore_bookdetails_animation);
	}
	
	/**
	 * @Description : 跳转到书本的详情
	 */
	private void bookDetails(ReadBook bookStoreEntity) {
		// Keeps the book so the popup's read button, isSelect and isDownload work on it after this
		// method returns.
		bStoreEntity = bookStoreEntity;
		readBookInterface.dismissPopupwindow(popupWindow,true);
		if (popupWindow != null) {
			// An empty photo path shows the default cover; otherwise the path is appended to the
			// fixed host prefix and loaded with the default as placeholder.
			if(CheckUtil.isEmpty(bookStoreEntity.getPhoto())) {
				bookstore_bookdetails_bookimg_iv.setImageResource(R.mipmap.default_book_img);
			}else {
				ImageLoading.getInstance().downLoadImage(bookstore_bookdetails_bookimg_iv, "http://files.bookstore.example" + bookStoreEntity.getPhoto(), R.mipmap.default_book_img, 0);
			}
			bookstore_bookdetails_bookname_tv.setText(bookStoreEntity.getName());
			bookstore_bookdetails_already_bug_popple_tv.setText("已有" + bookStoreEntity.getBuy_number() + "人购买");
			bookstore_bookdetails_bookprice_tv.setText("¥" + bookStoreEntity.getPrice());
			//判断书籍是免费还是收费
			if (bookStoreEntity.getIs_free().compareTo("1") == 0) {
				if (bookStoreEntity.getHas_buy().compareTo("0") == 0) {
					//未购买
					bookdetails_isbuy_img.setVisibility(View.GONE);
					bookstore_bookdetails_buy_layout.setVisibility(View.VISIBLE);
					bookstore_bookdetails_startbook_layout.setVisibility(View.GONE);
					//购物车状态
					boolean isAdd = isSelect(bStoreEntity);
					if(isAdd) {
						bookstore_add_shoppingcart_hint_tv.setText("移除");
						bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_deletecolor));
					}else {
						bookstore_add_shoppingcart_hint_tv.setText("添加");
						bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_addcolor));
					}
				} else {
					//收费已购买
					bookstore_bookdetails_buy_layout.setVisibility(View.GONE);
					bookstore_bookdetails_startbook_layout.setVisibility(View.VISIBLE);
					bookdetails_isbuy_img.setVisibility(View.VISIBLE);
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
					//是否下载过了
					isDownload();
				}
			} else if (bookStoreEntity.getIs_free().compareTo("0") == 0) {
				//免费
				bookstore_bookdetails_buy_layout.setVisibility(View.GONE);
				bookstore_bookdetails_startbook_layout.setVisibility(View.VISIBLE);
				bookdetails_isbuy_img.setVisibility(View.VISIBLE);
				//判断是否已经获取过
				if(bookStoreEntity.getHas_buy().compareTo("0") == 0) {
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_free_use);
				}else {
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
				}
				isDownload();
			}
			// Runs for every book, including is_free values other than "0" and "1", which skip
			// both branches but still get the read-or-download button set.
			isDownload();
			bookstore_bookdetails_tv.setText(bookStoreEntity.getIntroduction());
			popupWindow.showAtLocation(bookstore_fragment_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// When no popup exists, it is built and this method is run again for the book stored
			// in bStoreEntity above.
			initPopupwindow();
			bookDetails(bStoreEntity);
		}
	}
	
	/**
	 * @Description : 书本是否下载过
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void isDownload() {
		// Clears the previous background first so the button never keeps the colour from the last
		// book shown.
		bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.transparent);
		// A downloaded book gets the yellow read button with the eye icon; otherwise the download
		// colour, download icon and download text.
		if(ReadActivity.isDownload(bStoreEntity)) {
			bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			bookstore_bookdetails_eye.setImageResource(R.mipmap.icon_study_read_bookstore_eye);
			bookstore_bookdetails_hint_tv.setText("开始阅读");	
		}else {
			bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.download_bg);
			bookstore_bookdetails_eye.setImageResource(R.mipmap.icon_download_white);
			bookstore_bookdetails_hint_tv.setText("下载");
		}
	}
	
	/**
	 * 
	 * @Title: clickMethod 
	 * @Description: 对popwindow的点击事件
	 */
	private void clickMethod() {
		bookstore_bookdetails_dismiss_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					// Redraws the list before closing so cart changes made while the popup was
					// open appear in the rows.
					adapter.setData(bookList);
					adapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}
			}
		});
		bookstore_bookdetails_startbook_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Opens the reader for the book stored by bookDetails, then closes the popup if it
                // is still open.
                if (!CheckUtil.isEmpty(bStoreEntity)) {
                    Intent intent = new Intent(getContext(), NewReadChooseActivity.class);
                    intent.putExtra("NEWREADBOOK",  bStoreEntity);
                    startActivity(intent);
                }
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * @Description : 书本是否被选择在购物车中
	 */
	private boolean isSelect(ReadBook readBook) {
		// Returns true at the first list entry with the same id whose cart flag is 1; a book
		// absent from bookList gives false.
		for (int i = 0; i < bookList.size(); i++) {
			if(bookList.get(i).getId().compareTo(readBook.getId()) == 0 && bookList.get(i).getIsShoppingCar() == 1){
				return true;
			}
		}
		return false;
	}
	
	
	public void startReadOrGetData(ReadBook readBook) {
		// The book's files are looked up under the home path, e.g. id 12 and unit 3 give
		// ".../curriculum_5_book_12_unit_3/map.xml".
		String filePath = BaseApplication.getInstance().getFileHomePath() + "curriculum_5_book_" + readBook.getId() + "_unit_"+ readBook.getUnitId()+ "/map.xml";
		File readFile = new File(filePath);
		// An existing map.xml means the unit is on disk and is opened through readAndNumAdd;
		// otherwise the unit zip is downloaded with the activity's download interface as callback.
		if(readFile.exists()) {
			readBookInterface.readAndNumAdd(readBook);
		}else {
            FileLoadInfo.downLoadUtilZipRead(getActivity(), false, mContext.downLoadFileInterface,
                    readBook.getUnitId(), readBook.getId(), readBook.name, readBook, readBook.getPicType(), "1", "");
		}
	}
	@Override
	public void onRefresh() {
	    // getData only starts the request, so the refresh indicator is stopped right away rather
	    // than when the reply arrives.
	    getData();
	    study_read_bookcity_listview.stopRefresh(); 
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still open so it does not outlive the fragment.
        if(popupWindow != null) {
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        
    }
}
