// Stand-in for PlaceHolderView's SwipeDecor: how a SwipePlaceHolderView stacks its cards (each card
// below the top one is paddingTop pixels lower and relativeScale smaller per step). The drag angle and
// the swipe-in/out message layouts are kept but used only while dragging, which this stand-in doesn't do.
package com.mindorks.placeholderview;

public class SwipeDecor {

    private int paddingTop = 0;
    private float relativeScale = 0.05f;
    private float swipeMaxChangeAngle = 2f;
    private int swipeInMsgLayoutId = -1;
    private int swipeOutMsgLayoutId = -1;

    public SwipeDecor setPaddingTop(int padding) {
        paddingTop = padding;
        return this;
    }

    /** As in the real library, a scale outside 0..1 becomes 1. */
    public SwipeDecor setRelativeScale(float scale) {
        relativeScale = scale > 1 || scale < 0 ? 1 : scale;
        return this;
    }

    public SwipeDecor setSwipeMaxChangeAngle(float angle) {
        swipeMaxChangeAngle = angle;
        return this;
    }

    public SwipeDecor setSwipeInMsgLayoutId(int layoutId) {
        swipeInMsgLayoutId = layoutId < 0 ? -1 : layoutId;
        return this;
    }

    public SwipeDecor setSwipeOutMsgLayoutId(int layoutId) {
        swipeOutMsgLayoutId = layoutId < 0 ? -1 : layoutId;
        return this;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public float getRelativeScale() {
        return relativeScale;
    }
}
