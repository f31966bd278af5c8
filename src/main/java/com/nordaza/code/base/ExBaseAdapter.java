/*
 * Base list adapter that builds each row view once through the subclass's no-argument getView(),
 * rescales it to the screen width scale, and reuses it on later calls, with the subclass filling
 * each row in initData. The three-argument getView is final, so subclasses supply only these two
 * hooks. getImgDrawable loads a drawable from a path relative to the application's file home.
 */
package com.nordaza.code.base;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ExBaseAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Scaling runs only when a new view is made; recycled views skip it and go straight to
            // initData.
            convertView = getView();
            RelayoutViewTool.relayoutViewWithScale(convertView, BaseApplication.screenWidthScale);
        }
        initData(position, convertView, parent);

        return convertView;
    }
    public Drawable getImgDrawable(String imgpath){
        InputStream is = null;
        Drawable drawable = null;
        try{

            is = new FileInputStream( BaseApplication.getInstance().getFileHomePath() + imgpath);
            // On any exception the method logs and returns null, so callers must handle a null
            // drawable; the stream is closed in finally either way.
            drawable = Drawable.createFromStream(is, null);


        } catch (IOException e) {
            Log.w("sgdf", "Load splash failed!", e);
        } catch (Exception e) {
            Log.w("sgdf", "Load    failed!", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return drawable;
    }

    public abstract View getView();

    public abstract void initData(int pos, View view, ViewGroup parent);

}
