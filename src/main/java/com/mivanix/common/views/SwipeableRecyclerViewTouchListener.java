/*
 * Recognises horizontal swipes on RecyclerView rows, drags the row's foreground view to reveal a
 * coloured background on the side being uncovered, and on release either animates the row off and
 * reports a right or left swipe to a SwipeListener or slides it back. ACTION_DOWN records the
 * touched row and its three subviews in the transient fields, ACTION_MOVE decides when a swipe
 * starts and tracks the finger, and ACTION_UP or ACTION_CANCEL resolve the gesture and clear that
 * state. A scroll listener pauses detection while the list is dragged, and onBeginSwipe and
 * onEndSwipe are kept paired through a flag.
 */
package com.mivanix.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.common.R;

public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    /**
     * Sixteen times the platform minimum, so a fling must be much faster than the system requires:
     * a platform value of 50 px/s would demand 800 px/s.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Duration in milliseconds of every slide, fade and collapse animation here.
     */
    private final long ANIMATION_FAST = 300L;
    private final Context mContext;

    // Fixed properties
    private SwipeListener mSwipeListener;

    /**
     * Starts at 1 so handleTouchEvent replaces it with the RecyclerView's width on the first
     * event; while the width is still 0 or 1 it is re-read on each event.
     */
    private int mViewWidth = 1;
    private final int mForegroundViewId;
    private final int mLeftBackgroundViewId;
    private final int mRightBackgroundViewId;
    /**
     * True between an onBeginSwipe call and the following onEndSwipe; the reset blocks for a
     * gesture leave it alone.
     */
    private boolean mSwipeBegun = false;

    // Transient properties
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    private View mFgView;
    private View mLeftBackgroundView;
    private View mRightBackgroundView;
    /**
     * Set while the RecyclerView is being dragged by scrolling; a new ACTION_DOWN and every
     * ACTION_MOVE are then ignored, but a release still resolves an existing gesture.
     */
    private boolean mPaused;
    /**
     * The slop signed in the swipe's starting direction, subtracted from the drag distance so the
     * foreground moves from 0 at the moment the swipe is recognised instead of jumping by the
     * slop.
     */
    private int mSwipingSlop;

    /**
     * The callback interface used by {@link SwipeableRecyclerViewTouchListener} to inform its client
     * about swipes on list items.
     */
    public interface SwipeListener {

        void onBeginSwipe();

        void onEndSwipe();

        /**
         * Called to determine whether the given position can be swiped.
         *
         * @param position The position to check.
         * @return true if the item at position can be swiped, false otherwise.
         */
        boolean canSwipe(int position);

        /**
         * Called when the user has swiped the list item at position to the right
         *
         * @param recyclerView The originating {@link RecyclerView}.
         * @param position The position of the swiped item.
         */
        void onRightSwipe(RecyclerView recyclerView, int position);

        /**
         * Called when the user has swiped the list item at position to the left
         *
         * @param recyclerView The originating {@link RecyclerView}.
         * @param position The position of the swiped item.
         */
        void onLeftSwipe(RecyclerView recyclerView, int position);
    }

    public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, int foregroundViewId,
                                              int leftBackgroundId, int rightBackgroundId,
                                              SwipeListener listener) {

        mForegroundViewId = foregroundViewId;
        mLeftBackgroundViewId = leftBackgroundId;
        mRightBackgroundViewId = rightBackgroundId;

        mContext = recyclerView.getContext();
        ViewConfiguration vc = ViewConfiguration.get(mContext);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mSwipeListener = listener;
        // Detection stops while the list scrolls under a drag and resumes in the idle or settling
        // states, so a vertical scroll is not taken for a row swipe.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Do nothing
            }
        });
    }

    private void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true once a swipe is in progress makes the RecyclerView route the rest of the
        // gesture to onTouchEvent.
        return handleTouchEvent(rv, e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouchEvent(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private boolean handleTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (mViewWidth < 2) {
            mViewWidth = rv.getWidth();
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if(mPaused) {
                    return false;
                }

                // A touch on no child records nothing, so the tracker stays null and the MOVE, UP
                // and CANCEL cases ignore the gesture.
                mDownView = getTouchedView(rv, e.getRawX(), e.getRawY());
                if(mDownView != null) {
                    mDownX = e.getRawX();
                    mDownY = e.getRawY();
                    mDownPosition = rv.getChildAdapterPosition(mDownView);

                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(e);

                    mFgView = mDownView.findViewById(mForegroundViewId);
                    mRightBackgroundView = mDownView.findViewById(mRightBackgroundViewId);
                    mLeftBackgroundView = mDownView.findViewById(mLeftBackgroundViewId);
                }
                // Returns false even on a row so taps and list scrolling proceed normally until
                // ACTION_MOVE recognises a swipe.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }

                // Only a row that was actually dragged is animated back; this also ends the swipe
                // through performOnEndSwipe.
                if(mDownView != null && mSwiping) {
                    cancel(mFgView);
                }

                // Cancel
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mDownPosition = RecyclerView.NO_POSITION;
                mSwiping = false;
                mLeftBackgroundView = null;

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = e.getRawX() - mDownX;
                mVelocityTracker.addMovement(e);
                // Velocities are in pixels per second because of the 1000 ms unit.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;

                // Distance is checked first: with a 1000 px wide list, a drag of 300 px or more
                // dismisses in the drag direction whatever the speed.
                if (actionThresholdExceeded(Math.abs(deltaX), mViewWidth)
                        && mSwiping) {
                    dismiss = true;
                    dismissRight = (deltaX > 0);

                } else if (mMinFlingVelocity <= absVelocityX
                        && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX
                        && mSwiping) {
                    // dismiss only if flinging in the same direction as dragging
                    boolean velocityDirection = velocityX < 0;
                    // A shorter drag still dismisses on a fling between the minimum and maximum
                    // speeds that is more horizontal than vertical and points the same way as the
                    // drag; a fling back toward the start leaves dismiss false.
                    boolean deltaDirection = deltaX < 0;
                    dismiss = velocityDirection == deltaDirection;
                    // In the fling case the side comes from the velocity sign, which matches the
                    // drag's direction whenever dismiss is true.
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }

                // canSwipe is asked only at release, so a row it refuses still follows the finger
                // during the drag and then slides back.
                if (dismiss && mDownPosition != RecyclerView.NO_POSITION
                        && mSwipeListener.canSwipe(mDownPosition)) {
                    // dismiss
                    final View downView = mDownView; // mDownView gets null'd before animation ends
                    final int downPosition = mDownPosition;
                    final boolean finalDismissRight = dismissRight;

                    // The background made visible by the last ACTION_MOVE is the one faded in: the
                    // left view for a rightward drag, the right view for a leftward one.
                    View backgroundView = mLeftBackgroundView.getVisibility() == View.VISIBLE ?
                            mLeftBackgroundView : mRightBackgroundView;

                    backgroundView.animate()
                            .alpha(1)
                            .setDuration(ANIMATION_FAST);

                    // The foreground slides a full list width off screen; only when that animation
                    // ends does the matching swipe action run, using the row and position captured
                    // above.
                    mFgView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .setDuration(ANIMATION_FAST)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if(finalDismissRight) {
                                        performRightSwipeAction(rv, downView, downPosition);
                                    } else {
                                        performLeftSwipeAction(rv, downView, downPosition);
                                    }
                                }
                            });
                } else {
                    // Not exceed threashold, restore
                    cancel(mFgView);
                }

                // Clearing the tracker makes further MOVE, UP and CANCEL events fall through until
                // the next ACTION_DOWN on a row.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mDownPosition =  RecyclerView.NO_POSITION;
                mSwiping = false;
                mLeftBackgroundView = null;
                mRightBackgroundView = null;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }

                mVelocityTracker.addMovement(e);
                float deltaX = e.getRawX() - mDownX;
                float deltaY = e.getRawY() - mDownY;
                // A swipe starts once horizontal travel exceeds the touch slop and vertical travel
                // is under half of it: with a slop of 8 px, dx 20 and dy 9 starts one, while dy 10
                // does not.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                }

                if (mSwiping) {
                    // Called on every move of the swipe, but the mSwipeBegun flag lets
                    // onBeginSwipe fire once per swipe.
                    performOnBeginSwipe();
                    mLeftBackgroundView.setAlpha(1);
                    mRightBackgroundView.setAlpha(1);

                    // The side is recomputed on each move, so dragging back across the start
                    // switches which background shows.
                    if(deltaX > 0) {
                        mLeftBackgroundView.setVisibility(View.VISIBLE);
                        mRightBackgroundView.setVisibility(View.INVISIBLE);
                        setBackgroundColor(mLeftBackgroundView,
                                ContextCompat.getColor(mContext, R.color.colorLeftSwipedItemBackground));
                    } else {
                        mRightBackgroundView.setVisibility(View.VISIBLE);
                        mLeftBackgroundView.setVisibility(View.INVISIBLE);
                        setBackgroundColor(mRightBackgroundView,
                                ContextCompat.getColor(mContext, R.color.colorRightSwipedItemBackground));
                    }

                    // Continuing the slop example, a rightward drag of 20 px puts the foreground
                    // at 12 px.
                    mFgView.setTranslationX(deltaX - mSwipingSlop);
                    return true;
                }

                break;
            }
        }
        return false;
    }

    private void setBackgroundColor(View swipeBackgroundView, int color) {
        swipeBackgroundView.setBackgroundColor(color);
    }

    private void cancel(View foregroundView) {
        // Clearing the listener matters because the view's animator keeps the dismiss listener set
        // at ACTION_UP, which would otherwise run the swipe action again when this reset ends.
        foregroundView.animate()
                .translationX(0)
                .setDuration(ANIMATION_FAST)
                .setListener(null);

        performOnEndSwipe();
    }
    private View getTouchedView(RecyclerView rv, float rawX, float rawY) {
        Rect rect = new Rect();
        int childCount = rv.getChildCount();
        int[] listViewCoordinates = new int[2];
        rv.getLocationOnScreen(listViewCoordinates);
        // Converts screen coordinates to the RecyclerView's own, the space of its children's hit
        // rectangles; the first child containing the point wins, and null means the touch hit
        // padding or a gap.
        int x = (int) rawX - listViewCoordinates[0];
        int y = (int) rawY - listViewCoordinates[1];
        View child;
        for (int i = 0; i < childCount; i++) {
            child = rv.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void performRightSwipeAction(final RecyclerView recyclerView,
                                                 final View dismissView,
                                                 final int dismissPosition) {
        // The foreground is looked up again from the captured row because mFgView may already
        // belong to a later gesture.
        View foregroundView = dismissView.findViewById(mForegroundViewId);
        cancel(foregroundView); // Returns view to start position
        mSwipeListener.onRightSwipe(recyclerView, dismissPosition);
    }

    private void performLeftSwipeAction(final RecyclerView recyclerView,
                                        final View dismissView,
                                        final int dismissPosition) {
        // Animate the dismissed list item to zero-height and fire the dismiss callback when
        // the animation has completed. This triggers layout on each animation frame
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(ANIMATION_FAST);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                mDownPosition = RecyclerView.NO_POSITION;
                // Reset mDownPosition to avoid MotionEvent.ACTION_UP trying to start a dismiss
                // and prevent cancel of long click on swipe: so I send a fake cancel to the view
                long time = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                recyclerView.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                // The listener is told only after the cancel is dispatched, and before the row
                // height is restored.
                mSwipeListener.onLeftSwipe(recyclerView, dismissPosition);

                // Restore the recycled row so later items bound to it show normally.
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                View foregroundView = dismissView.findViewById(mForegroundViewId);
                if (foregroundView != null) {
                    foregroundView.setTranslationX(0);
                }
                // The swipe is ended here rather than through cancel, since a left swipe never
                // slides the foreground back with an animation.
                performOnEndSwipe();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        animator.start();
    }

    private void performOnBeginSwipe() {
        if(! mSwipeBegun) {
            mSwipeListener.onBeginSwipe();
            mSwipeBegun = true;
        }
    }

    private void performOnEndSwipe() {
        if (!mSwipeBegun) {
            return;
        }
        mSwipeListener.onEndSwipe();
        mSwipeBegun = false;
    }

    /**
     * Compares the absolute drag distance with 30% of the width, inclusive: for a 1080 px width
     * the threshold is 324 px, so 324 passes and 323.9 does not.
     */
    private boolean actionThresholdExceeded(float deltaX, int viewWidthX) {
        // Threashold of .3
        return !(deltaX < (viewWidthX * .3));
    }

}
