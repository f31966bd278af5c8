/*
 * Shows one purchasable item fetched for the book id passed as the "pay_book_id" extra and hands a
 * purchase to the static PayCallback. onCreate wires the buy button and starts loadPayData; a
 * successful reply fills the list with one entry and the price label and keeps payEntity.
 * requestPay clears the shared payment flag and calls the callback only when both the callback and
 * payEntity exist. It then reads the flag at once, so the toast appears unless the callback set
 * the flag during that same call.
 */
package com.nordaza.code.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.activity.pay.adapter.PayAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.NewPayEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买页：列出所购内容（book/bookbindinfo），“购买”交给 PayCallback 下单。
 * 计费一方只会答“未支付”，这里没有任何能让用户买到内容的路径；结果码 1（已支付）不会发出。
 */
public class PayActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and stays set after this screen finishes; it must
     * be set before the buy button is pressed.
     */
    private static PayCallback payCallback = null;

    private String bookId = "";
    private NewPayEntity payEntity = null;
    private ListView payListView = null;

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        bookId = getIntent().getStringExtra("pay_book_id");
        payListView = (ListView) findViewById(R.id.pay_listview);
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPay();
            }
        });
        loadPayData();
    }

    private void loadPayData() {
        NetLoading.getInstance().getPayData(this, bookId, 0, true, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                NewPayEntity entity = ModelParser.parseModel(result, NewPayEntity.class);
                // Any failed check (status other than 200, a body that does not parse, a bad code
                // or no data) leaves the screen empty and payEntity null, so the buy button then
                // skips the callback.
                if (code == 200 && !CheckUtil.isEmpty(entity) && entity.CheckCode() && !CheckUtil.isEmpty(entity.getData())) {
                    payEntity = entity.getData();
                    List<NewPayEntity> list = new ArrayList<>();
                    list.add(payEntity);
                    payListView.setAdapter(new PayAdapter(PayActivity.this, list));
                    ((TextView) findViewById(R.id.pay_price_tv)).setText("¥" + payEntity.getPrice());
                }
            }
        });
    }

    private void requestPay() {
        // Reset first, so a success left over from an earlier payment is not read as this one.
        PayEntity.setPayALipayStatus(false);
        if (!CheckUtil.isEmpty(payCallback) && !CheckUtil.isEmpty(payEntity)) {
            // productId 0, isCrash false and an empty remote are always passed as fixed values.
            payCallback.onPayRequested(this, 0, false, bookId, payEntity.getName(), "");
        }
        if (!PayEntity.isPayALipayStatus()) {
            ToastUtil.superToast(this, "未支付");
        }
    }

    @Override
    protected void initHeader() {
        showTitle("购买");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean shareMide() {
        return false;
    }

    public interface PayCallback {
        void onPayRequested(Context context, int productId, boolean isCrash, String itemId, String itemTitle, String remote);

        void onPayOrderReady(Context context, com.nordaza.code.model.PayEntity pay);
    }
}
