// Stand-in for PlaceHolderView's SwipeDirectionalViewBinder: the binder of a SwipeDirectionalView
// card (ClassName$DirectionalViewBinder). Its extra hooks report drag directions and touches; like
// the real library, a button swipe (doSwipe) runs only the plain swipe hooks, and touch dragging is
// not done by this stand-in.
package com.mindorks.placeholderview;

public abstract class SwipeDirectionalViewBinder<T,
        F extends SwipePlaceHolderView.FrameView,
        P extends SwipeDirectionalView.SwipeDirectionalOption,
        Q extends SwipeDecor> extends SwipeViewBinder<T, F, P, Q> {

    protected SwipeDirectionalViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    protected abstract void bindSwipingDirection(SwipeDirection direction);

    protected abstract void bindSwipeInDirectional(SwipeDirection direction);

    protected abstract void bindSwipeOutDirectional(SwipeDirection direction);

    protected abstract void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent);
}
