/*
 * Turns raw touch events into swipe and single-tap callbacks. onTouch feeds each event to a
 * GestureDetector whose listener classifies flings by dominant axis, distance and speed. The
 * listener then calls one of the empty hook methods, which subclasses override to react.
 */
package com.mivanix.trucker.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.StyleHelper;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are converted from 50 dp and 100 dp to device pixels when the listener
         * is created.
         */
        private final int SWIPE_THRESHOLD = Math.round(StyleHelper.densityPixelsToPixels(50));
        private final int SWIPE_VELOCITY_THRESHOLD = Math.round(StyleHelper.densityPixelsToPixels(100));

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch claim the gesture, so the detector
            // receives the rest of it and can report flings and taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            try {
                float diffY = event2.getY() - event1.getY();
                float diffX = event2.getX() - event1.getX();
                // The axis with the larger displacement decides the direction. For example, dx 200
                // and dy 40 is horizontal, which needs |dx| above SWIPE_THRESHOLD and |velocityX|
                // above SWIPE_VELOCITY_THRESHOLD, and a positive dx calls onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    } else {
                        // Only vertical flings that fall short are logged. Short horizontal flings
                        // are dropped silently.
                        Log.info("Swipe diff y: " + Math.abs(diffY) + " threshold: " + SWIPE_THRESHOLD
                                + " velocity: " + Math.abs(velocityY) + " threshold: " + SWIPE_VELOCITY_THRESHOLD);
                    }
                }
            } catch (Exception exception) {
                // Any exception while classifying is printed, and the fling is reported as
                // unhandled.
                exception.printStackTrace();
            }
            // Always false, so the final event of a fling makes onTouch return false even after a
            // swipe callback ran.
            return false;
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeUp() {}

    public void onSwipeDown() {}

    public void onSingleTap() {}
}
