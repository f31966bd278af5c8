/*
 * Test screen for the React Native navigation bridge. onCreate reads a JSON string and a parameter
 * bundle from intent extras keyed by RNConfig, parses the bundle into ScreenParams and writes
 * screenId and navigatorID back into it. Two buttons start ReactPayNavitationActivity, and four
 * others pass that same bundle to push, showModal, startApp or startAppSingleTask. Button7 and the
 * back key report result code "50" to the React side and close the screen.
 */
package com.nordaza.kutingshuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.kutingshuo.base.RNConfig;
import com.nordaza.kutingshuo.reactinterface.KtsReactNativeInterface;
import com.reactnativenavigation.controllers.NavigationCommandsHandler;
import com.reactnativenavigation.params.ScreenParams;
import com.reactnativenavigation.params.parsers.ScreenParamsParser;

public class NativeDemo extends AppCompatActivity implements View.OnClickListener {

    public String json = "";
    private Bundle paybundle = null;
    String components = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_native);
        json = getIntent().getStringExtra(RNConfig.JUMP_ACTIVITY_ACTION_PAR);
        // Precondition: the launching intent must carry this bundle extra, because the next line
        // calls toString on it and throws NullPointerException when it is absent.
        paybundle = getIntent().getBundleExtra(RNConfig.JUMP_ACTIVITY_ACTION_PAY_BUD);

         Log.d("paybundle",paybundle.toString());

         // The parsed params supply the navigator id, while the bundle's own component value is
         // copied under screenId.
         ScreenParams screenParams = ScreenParamsParser.parse(paybundle);
        if(!CheckUtil.isEmpty(screenParams))
        {
            components =paybundle.getString("component");
            paybundle.putString("screenId",components);
            paybundle.putString("navigatorID",screenParams.getNavigatorId());
            Log.d("paybundle 2",paybundle.toString());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId())
        {
            case R.id.button1:
                intent=new Intent(NativeDemo.this,ReactPayNavitationActivity.class);
                startActivity(intent);
                break;
            case R.id.button2:
                bundle = new Bundle();
                bundle.putString("screen",components);
                Log.d("paybundle 2222",paybundle.toString());
                // Each navigation command receives paybundle as amended in onCreate, including
                // screenId and navigatorID when parsing succeeded.
                NavigationCommandsHandler.push(paybundle);
                break;
            case R.id.button3:
                Log.d("paybundle 333",paybundle.toString());
                NavigationCommandsHandler.showModal(paybundle);
                break;
            case R.id.button4:
                Log.d("paybundle 444",paybundle.toString());
                NavigationCommandsHandler.startApp(paybundle);
                break;
            case R.id.button5:
                intent=new Intent(NativeDemo.this,ReactPayNavitationActivity.class);
                startActivity(intent);
                break;
            case R.id.button6:
                NavigationCommandsHandler.startAppSingleTask(paybundle);
                break;
            case R.id.button7:
                BackResults();
                break;
            default:
                break;
        }
    }

    private void BackResults() {
        // "50" equals RNConfig.RNJUMP_ITEM.DEMO. An empty NetBookModel is passed, so the book id
        // recorded by setBackNative is whatever that model returns.
        KtsReactNativeInterface.setBackNative("50", new NetBookModel());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackResults();

    }
}
