/*
 * Binds a shopping-cart list of ReadBook entries to rows, each showing a selection icon, cover
 * picture, name and price, and forwards row taps and delete-icon taps to the
 * ShoppingCartListviewAdapterInterface given at construction. setData must come first: it stores
 * the list and rebuilds the isSelect flag array to the list's size, and setIsSelect and
 * setAllSelect both read buyList. getView inflates a new row layout, and initData fills a row for
 * one position through a cached SViewHolder. The count methods report zero while the list is
 * empty.
 */
package com.nordaza.code.activity.read.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

/** 
 * @Description: 购物车listview的适配器
 */
public class ShoppingCartListviewAdapter extends ExBaseAdapter {
    private Context context = null;// 私有上下文Context.
    private List<ReadBook> buyList = null;// 私有购物车商品列表.
    private ReadBook readBook = null;
    private ShoppingCartListviewAdapterInterface sInterface = null;// 私有自定义改变购物车里商品的位置接口.
    /**
     * Set by the row click listener to the position of the last tapped row; stays -1 until a row
     * is tapped.
     */
    private int location = -1;// 选中Item的位置
    /**
     * One flag per entry in buyList. setIsSelect and setAllSelect replace it with a new array
     * rather than resizing it, so its length matches the list as it was at that call.
     */
    private boolean[] isSelect = null;// 多个单选按钮标识

    private SViewHolder holder = null;// 私有SViewHolder类的实例化对象

    /**
     * 初始化购物车信息接口.
     */
    public interface ShoppingCartListviewAdapterInterface {
        /**
         * Called with the row position when the body of a row is tapped.
         */
        public void itemSelect(int v);

        /**
         * Called with the row position when that row's delete icon is tapped; the adapter itself
         * does not change buyList here.
         */
        public void itemDelete(int v);
    }

    /**
     * 构造函数.
     * @param context
     * @param sInterface
     */
    public ShoppingCartListviewAdapter(Context context,
            ShoppingCartListviewAdapterInterface sInterface) {
        this.context = context;
        this.sInterface = sInterface;
    }

    /**
     * Stores the caller's list by reference and resets every flag to false; a null list makes
     * setIsSelect throw when it reads the size.
     */
    public void setData(List<ReadBook> buyList) {
        this.buyList = buyList;
        setIsSelect();
    }

    /**
     * Allocates a fresh array sized to buyList and marks every entry true; for a list of 3 this
     * gives {true, true, true}.
     */
    public void setAllSelect() {
        isSelect = new boolean[buyList.size()];
        for (int i = 0; i < buyList.size(); i++) {
            isSelect[i] = true;
        }
    }

    /**
     * 初始化标识数组.
     */
    public void setIsSelect() {
        // A new boolean array already holds false in each slot, so the loop only restates the
        // default.
        isSelect = new boolean[buyList.size()];
        for (int i = 0; i < buyList.size(); i++) {
            isSelect[i] = false;
        }
    }

    /**
     * Inflates a new row from the layout on each call, with no parent; lookups are cached per row
     * view in initData.
     */
    @Override
    public View getView() {
        // 导入布局并赋值给convertview
        View convertview = View.inflate(context,
                R.layout.study_read_shoppingcart_list_adapter_item, null);
        return convertview;
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {
        // 获取缓存的ViewHolder
        holder = (SViewHolder)convertView.getTag(R.id.shoppingcart_listitem_layout);
        // The holder is stored as a keyed tag under the layout's id, which leaves the view's plain
        // tag free; a row view seen before skips every findViewById call below.
        if (holder == null) {
            holder = new SViewHolder();
            holder.shoppingcart_listitem_layout = (LinearLayout)convertView
                    .findViewById(R.id.shoppingcart_listitem_layout);
            holder.shoppingcart_select_radiobutton = (ImageView)convertView
                    .findViewById(R.id.shoppingcart_select_radiobutton);
            holder.shoppingcart_bookpicture_iv = (ImageView)convertView
                    .findViewById(R.id.shoppingcart_bookpicture_iv);
            holder.shoppingcart_bookname_tv = (TextView)convertView
                    .findViewById(R.id.shoppingcart_bookname_tv);
            holder.shoppingcart_clear_iv = (ImageView)convertView
                    .findViewById(R.id.shoppingcart_clear_iv);
            holder.shoppingcart_bookprice_tv = (TextView)convertView
                    .findViewById(R.id.shoppingcart_bookprice_tv);
            convertView.setTag(R.id.shoppingcart_listitem_layout, holder);
        }
        // 绑定item条目的位置标识
        holder.shoppingcart_listitem_layout.setTag(position);
        // Item点击监听
        holder.shoppingcart_listitem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the tag set during binding, so a reused row
                // reports the position it was last bound to; it is saved in location before the
                // callback runs.
                location = (Integer)v.getTag();
                sInterface.itemSelect((Integer)v.getTag());
            }
        });

        // Same tag technique for the delete icon: tapping the icon of row 2 calls itemDelete(2).
        holder.shoppingcart_clear_iv.setTag(position);
        holder.shoppingcart_clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sInterface.itemDelete((Integer)v.getTag());
            }
        });

        // The icon follows the isSelect field on the ReadBook entry, not the adapter's isSelect
        // array.
        if (buyList.get(position).isSelect) {
            holder.shoppingcart_select_radiobutton
                    .setBackgroundResource(R.mipmap.icon_shoppingcart_select_green);
        } else {
            holder.shoppingcart_select_radiobutton
                    .setBackgroundResource(R.mipmap.icon_shoppingcart_noselect_gray);
        }

        // An empty photo path shows the default book image directly; otherwise the path is
        // appended to a fixed host and loaded with the same default image as fallback.
        if (CheckUtil.isEmpty(buyList.get(position).getPhoto())) {
            holder.shoppingcart_bookpicture_iv.setBackgroundResource(R.mipmap.default_book_img);
        } else {
            ImageLoading.getInstance().downLoadImage(holder.shoppingcart_bookpicture_iv,
                    "http://rnfile.example" + buyList.get(position).getPhoto(),
                    R.mipmap.default_book_img, 0);
        }
        holder.shoppingcart_bookname_tv.setText(buyList.get(position).name);
        // The price is concatenated after the currency sign, so a price of 12.5 renders as "¥
        // 12.5".
        holder.shoppingcart_bookprice_tv.setText("¥ " + buyList.get(position).price);

    }

    /**
     * @Description: 内部类ViewHolder.
     */
    public class SViewHolder {
        /**
         * Views looked up once per inflated row and reused on later binds of that row.
         */
        public LinearLayout shoppingcart_listitem_layout = null;
        public ImageView shoppingcart_select_radiobutton = null;// 选中与未选中按钮
        public ImageView shoppingcart_bookpicture_iv = null;// 图书图片
        public TextView shoppingcart_bookname_tv = null;// 图书名称
        public ImageView shoppingcart_clear_iv = null;// 删除
        public TextView shoppingcart_bookprice_tv = null;// 图书现价

        public SViewHolder() {
            super();
        }

    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 when CheckUtil.isEmpty reports the list empty or it has no
        // elements.
        return !CheckUtil.isEmpty(buyList) && buyList.size() != 0 ? buyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no data this returns a boxed Integer 0 instead of a ReadBook, so callers that cast
        // the result must check the count first.
        return !CheckUtil.isEmpty(buyList) && buyList.size() != 0 ? buyList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return !CheckUtil.isEmpty(buyList) && buyList.size() != 0 ? position : 0;
    }
}
