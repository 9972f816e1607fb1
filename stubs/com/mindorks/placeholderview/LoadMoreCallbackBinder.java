// Stand-in for PlaceHolderView's LoadMoreCallbackBinder: the hook of a binder whose item loads more.
package com.mindorks.placeholderview;

public interface LoadMoreCallbackBinder<T> {

    void bindLoadMore(T resolver);
}
