/*
 * Sets a touch listener on the given view that, while enabled, feeds events to a GestureDetector.
 * The first scroll of a gesture fixes its kind in mSlide: horizontal if the horizontal distance
 * from touch-down is larger, otherwise left or right by where the touch began. That kind holds
 * until up or cancel, which then calls onGestureEnd. Each scroll after that reports the total
 * distance since touch-down divided by the view's width or height. setTouchListener sets both the
 * listener and the enabled flag; until it is called with true, touches are ignored and left to the
 * view.
 */
package com.quavevik.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into player gestures: a vertical drag on the left or right half is a
 * left/right slide, a horizontal drag a centre slide, each reported as the distance moved since
 * touch-down over the view's size (up and left are positive); plus tap, double tap and long press.
 */
public class CommonGestures {

    public interface TouchListener {
        void onGestureBegin(MotionEvent e);

        void onGestureEnd();

        void onLeftSlide(float percent);

        void onRightSlide(float percent);

        void onCenterSlide(float percent);

        void onSingleTap();

        void onDoubleTap();

        void onLongPress();
    }

    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_LEFT = 1;
    private static final int SLIDE_RIGHT = 2;
    private static final int SLIDE_CENTER = 3;

    private final View mView;
    private final GestureDetector mDetector;
    private TouchListener mListener;
    private boolean mEnabled;
    /**
     * Reset on each touch-down and after up or cancel.
     */
    private int mSlide = SLIDE_NONE;

    public CommonGestures(View view) {
        mView = view;
        mDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mSlide = SLIDE_NONE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With no start event or no listener, the gesture is neither classified nor
                // reported.
                if (e1 == null || mListener == null)
                    return false;
                // Start minus current is positive for moves left or up. A touch-down at y 500
                // moved to y 300 on a 1000 px view gives dy 200, reported as 0.2.
                float dx = e1.getX() - e2.getX();
                float dy = e1.getY() - e2.getY();
                if (mSlide == SLIDE_NONE) {
                    // Equal distances count as vertical. The kind chosen here holds for the rest
                    // of the gesture, even if the direction later changes.
                    if (Math.abs(dx) > Math.abs(dy))
                        mSlide = SLIDE_CENTER;
                    else if (e1.getX() < mView.getWidth() / 2f)
                        mSlide = SLIDE_LEFT;
                    else
                        mSlide = SLIDE_RIGHT;
                    // Called once per gesture, with the touch-down event.
                    mListener.onGestureBegin(e1);
                }
                // A view of zero width or height reports no slide.
                if (mSlide == SLIDE_CENTER && mView.getWidth() > 0)
                    mListener.onCenterSlide(dx / mView.getWidth());
                else if (mSlide == SLIDE_LEFT && mView.getHeight() > 0)
                    mListener.onLeftSlide(dy / mView.getHeight());
                else if (mSlide == SLIDE_RIGHT && mView.getHeight() > 0)
                    mListener.onRightSlide(dy / mView.getHeight());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null)
                    mListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null)
                    mListener.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null)
                    mListener.onLongPress();
            }
        });
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the view's own handling.
                if (!mEnabled)
                    return false;
                boolean handled = mDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                // onGestureEnd fires only after onGestureBegin, so taps and long presses without a
                // scroll never end a gesture.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSlide != SLIDE_NONE) {
                    mSlide = SLIDE_NONE;
                    if (mListener != null)
                        mListener.onGestureEnd();
                }
                return handled;
            }
        });
    }

    /**
     * Both values are replaced together; passing enable=false turns off all detection.
     */
    public void setTouchListener(TouchListener listener, boolean enable) {
        mListener = listener;
        mEnabled = enable;
    }
}
