/*
 * Sets the eight view fields ButterKnife declares on ProfileArea and clears them again. Each field
 * is found by id under a root view, and findRequiredViewAsType throws if the view is missing or of
 * the wrong type. unbind nulls every field and the target, and a second call throws
 * IllegalStateException.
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

public class ProfileArea_ViewBinding implements Unbinder {
  private ProfileArea target;

  @UiThread
  public ProfileArea_ViewBinding(ProfileArea target) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileArea_ViewBinding(ProfileArea target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the view can't be found.
    target._ExitButton = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field '_ExitButton'", Button.class);
    target._btn_change_user = Utils.findRequiredViewAsType(source, R.id.btn_change_user, "field '_btn_change_user'", Button.class);
    target._btn_gold = Utils.findRequiredViewAsType(source, R.id.btn_gold, "field '_btn_gold'", Button.class);
    target._btn_edit_pic = Utils.findRequiredViewAsType(source, R.id.btn_editpic, "field '_btn_edit_pic'", Button.class);
    target._UserInformation = Utils.findRequiredViewAsType(source, R.id.nameuser, "field '_UserInformation'", TextView.class);
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
    target._Imagegolden = Utils.findRequiredViewAsType(source, R.id.img_golden, "field '_Imagegolden'", ImageView.class);
    target._btn_finger = Utils.findRequiredViewAsType(source, R.id.btn_finger, "field '_btn_finger'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileArea target = this.target;
    // Clearing target before the fields makes unbind one-shot: a repeat call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._ExitButton = null;
    target._btn_change_user = null;
    target._btn_gold = null;
    target._btn_edit_pic = null;
    target._UserInformation = null;
    target._ImageUser = null;
    target._Imagegolden = null;
    target._btn_finger = null;
  }
}
