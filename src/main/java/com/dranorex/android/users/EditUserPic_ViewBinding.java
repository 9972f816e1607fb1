/*
 * Fills EditUserPic's four bound view fields by looking up each id under a source view and casting
 * the result to the field's type; unbind sets them back to null. The one-argument constructor uses
 * the activity's window decor view, so the content view must already be set.
 */
package com.dranorex.android.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranorex.android.R;

public class EditUserPic_ViewBinding implements Unbinder {
  private EditUserPic target;

  @UiThread
  public EditUserPic_ViewBinding(EditUserPic target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserPic_ViewBinding(EditUserPic target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout change shows up at bind time.
    target._chooseButton = Utils.findRequiredViewAsType(source, R.id.buttonChoose, "field '_chooseButton'", Button.class);
    target._backbtn = Utils.findRequiredViewAsType(source, R.id.btnback, "field '_backbtn'", Button.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.imgprofile, "field 'userImage'", ImageView.class);
    target._txtdata = Utils.findRequiredViewAsType(source, R.id.txtdata, "field '_txtdata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserPic target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._chooseButton = null;
    target._backbtn = null;
    target.userImage = null;
    target._txtdata = null;
  }
}
