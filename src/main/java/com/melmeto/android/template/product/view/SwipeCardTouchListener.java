/*
 * Moves and tilts a card with the finger, reporting drag progress and horizontal position through
 * SwipeCallback. On release the card flies off screen, springs back or reports a click. The
 * constructor captures positions and sizes, so the card must already be laid out inside a
 * ViewGroup parent. Exits set exiting until their animation ends, then call onStackChanged
 * followed by onCardLeft or onCardRight. While isLast is true, drags past a threshold spring back,
 * and triggerSwipeLeft/Right only report progress.
 */
package com.melmeto.android.template.product.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeCardTouchListener implements OnTouchListener {
    private static final int INVALID_POINTER_ID = -1;
    private final float originX;
    private final float originY;
    private final int cardHeight;
    private final int cardWidth;
    private final float halfCardWidth;
    private final Object item;
    private final SwipeCallback callback;
    private final int parentWidth;
    private final int idleState = 0;
    private final int activeState = 1;
    /**
     * Tilt factor: the card reaches rotationDegrees after moving half the parent width from its
     * origin.
     */
    private float rotationDegrees;
    /**
     * Progress value counted down by resetRunnable after a spring-back.
     */
    private float returnProgress;
    private int activePointerId = INVALID_POINTER_ID;
    private View cardView = null;
    /**
     * 0 when the grab was in the upper half of the card, 1 for the lower half, which inverts the
     * tilt direction.
     */
    private int touchSide;
    private boolean exiting = false;
    /**
     * cos 45°, about 0.707, used only by getExitOffset.
     */
    private float cosThreshold = (float) Math.cos(Math.toRadians(45));
    private boolean needSwipe = true;
    private float downX;
    private float downY;
    /**
     * Card position tracked during a drag. A value of 0 means it is re-read from the view on the
     * next ACTION_DOWN.
     */
    private float currentX;
    private float currentY;
    private float releaseX;
    private boolean isLast = true;
    private int animDuration = 300;
    /**
     * Reports the remaining progress with position 0, lowers it by 0.1 clamped at 0, and reposts
     * after animDuration/20 = 15 ms. The run that reports 0 stops, so a start at 1.0 takes about
     * ten steps, roughly 150 ms.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onDrag(returnProgress, 0);
            if (returnProgress > 0) {
                returnProgress -= 0.1f;
                if (returnProgress < 0) {
                    returnProgress = 0;
                }
                cardView.postDelayed(this, animDuration / 20);
            }
        }
    };

    /**
     * Reads the card's origin and sizes once, along with the parent's width; the parent must be a
     * ViewGroup for the cast.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwipeCardTouchListener(View card_view, Object itemAtPosition, float rotation_degrees, SwipeCallback flingListener) {
        cardView = card_view;
        originX = card_view.getX();
        originY = card_view.getY();
        cardHeight = card_view.getHeight();
        cardWidth = card_view.getWidth();
        halfCardWidth = cardWidth / 2.0F;
        item = itemAtPosition;
        parentWidth = ((ViewGroup) card_view.getParent()).getWidth();
        rotationDegrees = rotation_degrees;
        callback = flingListener;
    }

    /**
     * 设置是否可滑动，仅仅点击
     *
     * @param isNeedSwipe
     */
    public void setNeedSwipe(boolean isNeedSwipe) {
        this.needSwipe = isNeedSwipe;
    }

    /**
     * A last card can never leave by drag release or trigger; a drag past the threshold springs
     * back instead.
     */
    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isLast() {
        return this.isLast;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    // Stops a running progress fade so it does not interleave its onDrag reports
                    // with the new drag's.
                    cardView.removeCallbacks(resetRunnable);
                    final float x = event.getX(activePointerId);
                    final float y = event.getY(activePointerId);
                    // Remember where we started
                    downX = x;
                    downY = y;

                    // After a spring-back the positions were zeroed, so they are re-read from the
                    // view here.
                    if (currentX == 0) {
                        currentX = cardView.getX();
                    }
                    if (currentY == 0) {
                        currentY = cardView.getY();
                    }
                    if (y < cardHeight / 2) {
                        touchSide = 0;
                    } else {
                        touchSide = 1;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Decodes which pointer lifted. If it was the tracked one, tracking moves to
                    // the other of the first two pointers.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Find the index of the active pointer and fetch its position
                    final int pointerIndexMove = event.findPointerIndex(activePointerId);
                    final float xMove = event.getX(pointerIndexMove);
                    final float yMove = event.getY(pointerIndexMove);

                    // Calculate the distance moved
                    final float dx = xMove - downX;
                    final float dy = yMove - downY;

                    // Move the frame
                    currentX += dx;
                    currentY += dy;

                    // calculate the rotation degrees
                    float distObjectX = currentX - originX;
                    // Example: parentWidth 1000, rotationDegrees 15 and the card 250 px right of
                    // origin gives 15*2*250/1000 = 7.5°, or -7.5° when grabbed in the lower half.
                    float rotation = rotationDegrees * 2f * distObjectX / parentWidth;
                    if (touchSide == 1) {
                        rotation = -rotation;
                    }
                    // With needSwipe false the position still accumulates, but the card stays put
                    // and nothing is reported.
                    if (needSwipe) {
                        cardView.setX(currentX);
                        cardView.setY(currentY);
                        cardView.setRotation(rotation);
                        callback.onDrag(getDragProgress(), getPositionRatio());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int count = event.getPointerCount();
                    // The pointer id is used as an index here, clamped to the last available
                    // index.
                    int index = Math.min(activePointerId, count - 1);

                    releaseX = event.getX(index);
                    activePointerId = INVALID_POINTER_ID;
                    handleRelease(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every event is consumed so the card keeps receiving the rest of the gesture; exceptions
        // are only printed.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void triggerSwipeLeft() {
        if (callback != null) {
            callback.onDrag(1, -1);
        }
        if (!isLast) {
            animateExitTo(true, -400, 0F, 300);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void triggerSwipeRight() {
        if (callback != null) {
            callback.onDrag(1, 1);
        }
        if (!isLast) {
            animateExitTo(false, 400, 0F, 300);
        }
    }

    /**
     * Manhattan distance from the origin, capped at 400 px and scaled to 0..1. Example: dx 100 and
     * dy -100 give 200/400 = 0.5; dx 300 and dy 200 give 1.
     */
    private float getDragProgress() {
        float dx = currentX - originX;
        float dy = currentY - originY;
        float dis = Math.abs(dx) + Math.abs(dy);
        return Math.min(dis, 400) / 400f;
    }

    /**
     * Maps the card centre onto -1..1 between the quarter and three-quarter lines of the parent.
     * Example: parent 1000 gives thresholds 250 and 750; a centre at 625 gives (625-250)/500 =
     * 0.75, so the ratio is 0.5.
     */
    private float getPositionRatio() {
        float ratio;
        if (isPastLeftThreshold()) {
            ratio = -1F;
        } else if (isPastRightThreshold()) {
            ratio = 1F;
        } else {
            float zeroToOneValue = (currentX + halfCardWidth - getLeftThreshold()) / (getRightThreshold() - getLeftThreshold());
            ratio = 2 * zeroToOneValue - 1;
        }
        return ratio;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean handleRelease(MotionEvent event) {
        if (needSwipe) {
            if (isPastLeftThreshold() && !isLast) {
                // The exit y continues the line from the origin through the release position, so
                // the card leaves along the drag direction.
                animateExit(true, predictYAtX(-cardWidth), 200);
                callback.onDrag(1, -1);
            } else if (isPastRightThreshold() && !isLast) {
                animateExit(false, predictYAtX(parentWidth), 200);
                callback.onDrag(1, 1);
            } else {
                float absMoveXDistance = Math.abs(currentX - originX);
                float absMoveYDistance = Math.abs(currentY - originY);
                if (absMoveXDistance < 4 && absMoveYDistance < 4) {
                    callback.onClick(event, cardView, item);
                } else {
                    cardView.animate().setDuration(animDuration).setInterpolator(new OvershootInterpolator(1.5F)).x(originX)
                            .y(originY).rotation(0).start();

                    returnProgress = getDragProgress();
                    cardView.removeCallbacks(resetRunnable);
                    cardView.postDelayed(resetRunnable, 0);
                }
                currentX = 0;
                currentY = 0;
                downX = 0;
                downY = 0;
            }
        } else {
            float distanceX = Math.abs(releaseX - downX);
            if (distanceX < 4) {
                callback.onClick(event, cardView, item);
            }
        }
        return false;
    }

    private boolean isPastLeftThreshold() {
        // currentX is the card's left edge, so adding halfCardWidth tests its centre.
        return currentX + halfCardWidth < getLeftThreshold();
    }

    private boolean isPastRightThreshold() {
        return currentX + halfCardWidth > getRightThreshold();
    }

    public float getLeftThreshold() {
        // Thresholds sit at one quarter and three quarters of the parent width.
        return parentWidth / 4.0F;
    }

    public float getRightThreshold() {
        return parentWidth * 3 / 4.0F;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void animateExit(final boolean isLeft, float exitY, long duration) {
        exiting = true;
        float exitX;
        if (isLeft) {
            exitX = -cardWidth - getExitOffset();
        } else {
            exitX = parentWidth + getExitOffset();
        }

        cardView.animate().setDuration(duration).setInterpolator(new LinearInterpolator()).x(exitX).y(exitY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isLeft) {
                            callback.onStackChanged();
                            callback.onCardLeft(item);
                        } else {
                            callback.onStackChanged();
                            callback.onCardRight(item);
                        }

                        exiting = false;
                    }
                }).start();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void animateExitTo(final boolean isLeft, float exitX, float exitY, long duration) {
        exiting = true;
        cardView.animate().setDuration(duration).setInterpolator(new LinearInterpolator()).translationX(exitX).translationY(exitY)
                .rotation(isLeft ? -90 : 90)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isLeft) {
                            callback.onStackChanged();
                            callback.onCardLeft(item);
                        } else {
                            callback.onStackChanged();
                            callback.onCardRight(item);
                        }
                        exiting = false;
                    }
                }).start();
    }

    public void swipeLeftDefault() {
        // While exiting is set, this and the other swipe methods do nothing, so a second exit
        // cannot start during an exit animation.
        if (!exiting) {
            swipeLeft(animDuration);
        }
    }

    public void swipeLeft(long duration) {
        if (!exiting) {
            // Leaves horizontally at the original y.
            animateExit(true, this.originY, duration);
        }
    }

    public void swipeRightDefault() {
        if (!exiting) {
            swipeRight(animDuration);
        }
    }

    public void swipeRight(long duration) {
        if (!exiting) {
            animateExit(false, this.originY, duration);
        }
    }

    /**
     * Fits the straight line through origin and current position and evaluates it at exitXPoint.
     * Example: origin (100,200) and current (300,300) give slope 0.5 and intercept 150, so at
     * exitXPoint -400 the result is -50.
     */
    private float predictYAtX(int exitXPoint) {
        float[] x = {originX, currentX};
        float[] y = {originY, currentY};
        LinearRegression regression = new LinearRegression(x, y);

        // y = slope * x + intercept
        return (float) regression.slope() * exitXPoint + (float) regression.intercept();
    }

    private float getExitRotation(boolean isLeft) {
        float rotation = rotationDegrees * 2f * (parentWidth - originX) / parentWidth;
        if (touchSide == 1) {
            rotation = -rotation;
        }
        if (isLeft) {
            rotation = -rotation;
        }
        return rotation;
    }

    /**
     * cardWidth/cos45° - cardWidth, about 0.414 of the card width; a 600 px card travels about 249
     * px past the edge.
     */
    private float getExitOffset() {
        return cardWidth / cosThreshold - cardWidth;
    }

    public void setRotationDegrees(float degrees) {
        this.rotationDegrees = degrees;
    }

    /**
     * onDrag gets progress 0..1 and position -1..1, with position 0 during the spring-back fade.
     * onStackChanged always precedes onCardLeft or onCardRight.
     */
    protected interface SwipeCallback {
        void onStackChanged();

        void onClick(MotionEvent motionEvent, View view, Object object);

        void onDrag(float dragProgress, float position);

        void onCardLeft(Object item);

        void onCardRight(Object item);
    }
}
