// Stand-in for PlaceHolderView's SwipeViewBuilder: configures a SwipePlaceHolderView (getBuilder()).
package com.mindorks.placeholderview;

public class SwipeViewBuilder {

    private final SwipePlaceHolderView swipeView;

    SwipeViewBuilder(SwipePlaceHolderView swipeView) {
        this.swipeView = swipeView;
    }

    /** How many cards are inflated at once; the others wait until cards above them go. */
    public SwipeViewBuilder setDisplayViewCount(int displayViewCount) {
        swipeView.setDisplayViewCount(displayViewCount);
        return this;
    }

    public SwipeViewBuilder setSwipeType(int swipeType) {
        swipeView.setSwipeType(swipeType);
        return this;
    }

    public SwipeViewBuilder setSwipeDecor(SwipeDecor swipeDecor) {
        swipeView.setSwipeDecor(swipeDecor);
        return this;
    }
}
