/*
 * Binds a TinderCardSearch to a frame in a non-directional swipe stack. The constructor passes the
 * card layout to the base binder. bindViews copies five widget references into the resolver so
 * that resolveView can fill them, and the swipe and state callbacks forward to the resolver's
 * logging methods. unbind undoes the binding by clearing the resolver's fields and both resolver
 * links. It matches the directional binder, except that it has no direction or touch-ratio hooks.
 */
package com.dranorex.android.tinder;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.mindorks.placeholderview.annotations.Keep;
import com.dranorex.android.R;

@Keep
public class TinderCardSearch$SwipeViewBinder extends SwipeViewBinder<TinderCardSearch, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    public TinderCardSearch$SwipeViewBinder(TinderCardSearch resolver) {
        super(resolver, R.layout.tinder_card_view_search, false);
    }

    protected void resolveView(TinderCardSearch resolver) {
        resolver.onResolved();
    }

    protected void recycleView() {
    }

    protected void unbind() {
        TinderCardSearch resolver = getResolver();
        // A live resolver and a nullable binder are both required. If either check fails, the
        // method returns without touching any reference.
        if (resolver != null && isNullable()) {
            resolver.profileImageView = null;
            resolver.nameTxt = null;
            resolver.ageTxt = null;
            resolver.locationNameTxt = null;
            resolver.geo_user = null;
            resolver.mProfile = null;
            resolver.mContext = null;
            resolver.mSwipeView = null;
            setResolver(null);
            setAnimationResolver(null);
            return;
        }
    }

    protected void bindSwipeView(SwipePlaceHolderView.FrameView frame) {
    }

    protected void bindViews(TinderCardSearch resolver, SwipePlaceHolderView.FrameView viewToBeBound) {
        // These assignments must come before resolveView, because its onResolved call writes an
        // image and text into exactly these fields.
        resolver.profileImageView = viewToBeBound.findViewById(R.id.profileImageView);
        resolver.nameTxt = viewToBeBound.findViewById(R.id.nameTxt);
        resolver.ageTxt = viewToBeBound.findViewById(R.id.ageTxt);
        resolver.locationNameTxt = viewToBeBound.findViewById(R.id.locationNameTxt);
        resolver.geo_user = viewToBeBound.findViewById(R.id.GeoUser);
    }

    protected void bindViewPosition(TinderCardSearch resolver, int position) {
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

    protected void bindSwipeInState() {
        // This reads the resolver through getResolver(), so it depends on unbind not having run
        // yet.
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
