/*
 * Connects a TinderCardSearch object to a card frame in a directional swipe stack. The constructor
 * hands the card layout to the base binder. bindViews copies five widget references from the frame
 * into the resolver, and resolve, swipe-in, swipe-out, state and head events are forwarded to the
 * resolver's matching methods. bindViews has to run before resolveView, because onResolved writes
 * into the widgets it stores. unbind reverses the binding by clearing those fields and the
 * resolver links. The direction and touch-ratio hooks are empty, so drag direction and distance
 * are not acted on.
 */
package com.dranorex.android.tinder;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Keep;
import com.dranorex.android.R;

@Keep
public class TinderCardSearch$DirectionalViewBinder extends SwipeDirectionalViewBinder<TinderCardSearch, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {

    public TinderCardSearch$DirectionalViewBinder(TinderCardSearch resolver) {
        super(resolver, R.layout.tinder_card_view_search, false);
    }

    protected void resolveView(TinderCardSearch resolver) {
        resolver.onResolved();
    }

    protected void recycleView() {
    }

    protected void unbind() {
        TinderCardSearch resolver = getResolver();
        // Clearing happens only when a resolver is still attached and the base class reports this
        // binder as nullable. Otherwise the card keeps its widget, profile, context and stack
        // references.
        if (resolver != null && isNullable()) {
            resolver.profileImageView = null;
            resolver.nameTxt = null;
            resolver.ageTxt = null;
            resolver.locationNameTxt = null;
            resolver.geo_user = null;
            resolver.mProfile = null;
            resolver.mContext = null;
            resolver.mSwipeView = null;
            // Both resolver links are dropped after the fields are nulled, because those fields
            // are reached through this same resolver.
            setResolver(null);
            setAnimationResolver(null);
            return;
        }
    }

    protected void bindSwipeView(SwipePlaceHolderView.FrameView frame) {
    }

    protected void bindViews(TinderCardSearch resolver, SwipePlaceHolderView.FrameView viewToBeBound) {
        // Each lookup by id fills a field that onResolved later writes to. An id that is absent
        // from the frame leaves its field null.
        resolver.profileImageView = viewToBeBound.findViewById(R.id.profileImageView);
        resolver.nameTxt = viewToBeBound.findViewById(R.id.nameTxt);
        resolver.ageTxt = viewToBeBound.findViewById(R.id.ageTxt);
        resolver.locationNameTxt = viewToBeBound.findViewById(R.id.locationNameTxt);
        resolver.geo_user = viewToBeBound.findViewById(R.id.GeoUser);
    }

    protected void bindClick(TinderCardSearch resolver, SwipePlaceHolderView.FrameView viewToBeBound) {
    }

    protected void bindLongClick(TinderCardSearch resolver, SwipePlaceHolderView.FrameView viewToBeBound) {
    }

    protected void bindSwipeIn(TinderCardSearch resolver) {
        resolver.onSwipeIn();
    }

    protected void bindSwipeOut(TinderCardSearch resolver) {
        resolver.onSwipedOut();
    }

    protected void bindSwipeTouch(float ratioX, float ratioY, float distanceX, float distanceY) {
    }

    protected void bindViewPosition(TinderCardSearch resolver, int position) {
    }

    protected void bindSwipeInDirectional(SwipeDirection direction) {
    }

    protected void bindSwipeOutDirectional(SwipeDirection direction) {
    }

    protected void bindSwipingDirection(SwipeDirection direction) {
    }

    protected void bindSwipeInState() {
        // These state hooks reach the resolver through getResolver() instead of a parameter, so
        // they rely on unbind not having cleared it yet.
        getResolver().onSwipeInState();
    }

    protected void bindSwipeOutState() {
        getResolver().onSwipeOutState();
    }

    protected void bindSwipeCancelState() {
        getResolver().onSwipeCancelState();
    }

    protected void bindSwipeHead(TinderCardSearch resolver) {
        resolver.onSwipeHead();
    }
}
