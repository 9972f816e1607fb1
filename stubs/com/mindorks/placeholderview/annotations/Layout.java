// Stand-in for PlaceHolderView's @Layout: the layout a view class is shown with (its binders pass
// the same id to their constructors, which is what the swipe view inflates).
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
