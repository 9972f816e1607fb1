/*
 * Fills the three view fields of SetUserImageNew from its layout by resource id, and clears them
 * through unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches a given root view. Missing ids or wrong view types make
 * Utils.findRequiredViewAsType fail and name the field.
 */
package com.dranorex.android.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranorex.android.R;

public class SetUserImageNew_ViewBinding implements Unbinder {
  private SetUserImageNew target;

  @UiThread
  public SetUserImageNew_ViewBinding(SetUserImageNew target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetUserImageNew_ViewBinding(SetUserImageNew target, View source) {
    this.target = target;

    target._chooseButton = Utils.findRequiredViewAsType(source, R.id.buttonChoose, "field '_chooseButton'", Button.class);
    target._nextbtn = Utils.findRequiredViewAsType(source, R.id.btnnext, "field '_nextbtn'", Button.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.imgprofile, "field 'userImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetUserImageNew target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws here
    // rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._chooseButton = null;
    target._nextbtn = null;
    target.userImage = null;
  }
}
