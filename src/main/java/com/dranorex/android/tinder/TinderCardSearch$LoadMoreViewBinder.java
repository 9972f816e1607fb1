/*
 * Adds the load-more callback contract to the plain card binder; because bindLoadMore is empty,
 * reaching the end of the list loads no further cards.
 */
package com.dranorex.android.tinder;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;
import com.mindorks.placeholderview.annotations.Keep;

@Keep
public class TinderCardSearch$LoadMoreViewBinder extends TinderCardSearch$ViewBinder implements LoadMoreCallbackBinder<TinderCardSearch> {

    public TinderCardSearch$LoadMoreViewBinder(TinderCardSearch resolver) {
        super(resolver);
    }

    public void bindLoadMore(TinderCardSearch resolver) {
    }
}
