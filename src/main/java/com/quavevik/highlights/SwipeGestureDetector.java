/*
 * Turns touch gestures on the video screen into calls on the VideoSVGActivity instance held in
 * VideoSVGActivity.tContext. The first scroll after a press starts a gesture, vertical drags near
 * either edge report a slide amount, and a confirmed single tap toggles the media controller,
 * while flings are ignored.
 */
package com.quavevik.highlights;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavevik.util.DeviceUtils;

/**
 * Helper class that detects slide and tap gestures and sends them
 * off to the video activity's handlers.
 */
class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    Context context;
    /**
     * Set on each press and cleared by the first scroll after it, so onGestureBegin fires once per
     * drag.
     */
    private boolean mDown = false;

    public SwipeGestureDetector(Context context){
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(e1 == null || e2 == null)
            return false;

        if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {

        }
        else {

        }
        return false;

    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Because mDown is cleared here, the value returned at the end is always false.
        if(mDown){
            ((VideoSVGActivity) VideoSVGActivity.tContext).mTouchListener.onGestureBegin(null);
            mDown = false;
        }
        if(e1 == null)
            return false;
        float mOldX = e1.getX(), mOldY = e1.getY();
        int windowWidth = com.quavevik.util.DeviceUtils.getScreenWidth(context);
        // Slide amounts are this height's fraction, measured from the press point and not from the
        // previous event, and positive when dragging up: on a 1000 px tall screen, going from
        // y=800 to y=600 reports 0.2.
        int windowHeight = DeviceUtils.getScreenHeight(context);
        // Mostly vertical drags on the right or left fifth of the screen are slides
        if(Math.abs(e2.getY(0) - mOldY) * 2.f > Math.abs(e2.getX(0) - mOldX)) {
            // A drag counts as vertical when twice its vertical distance exceeds its horizontal
            // one, so 100 px sideways and 60 px down gives 120 > 100; on a 1080 px wide screen the
            // right zone starts past x=864 and the left zone ends below 216.
            if (mOldX > windowWidth * 4. / 5.) {
                ((VideoSVGActivity) VideoSVGActivity.tContext).mTouchListener.onRightSlide((mOldY - e2.getY(0)) / windowHeight);
            } else if (mOldX < windowWidth / 5.) {
                ((VideoSVGActivity) VideoSVGActivity.tContext).mTouchListener.onLeftSlide((mOldY - e2.getY(0)) / windowHeight);
            }
        }

        return mDown;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        Log.i("fdsa", ""+(VideoSVGActivity)VideoSVGActivity.tContext);
        ((VideoSVGActivity)VideoSVGActivity.tContext).setMediaControlListener();
        // The controller is toggled between VISIBLE and INVISIBLE only after
        // setMediaControlListener has run.
        if(((VideoSVGActivity) VideoSVGActivity.tContext).media_Controller.getVisibility()!=View.VISIBLE)
            ((VideoSVGActivity) VideoSVGActivity.tContext).media_Controller.setVisibility(View.VISIBLE);
        else
            ((VideoSVGActivity)VideoSVGActivity.tContext).media_Controller.setVisibility(View.INVISIBLE);
        return true;
    }


    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the gesture, so the detector goes on reporting scrolls and taps
        // for it.
        mDown = true;
        return true;
    }

}
