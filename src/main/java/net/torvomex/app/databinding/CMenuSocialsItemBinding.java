/*
 * Gives typed access to the c_menu_socials_item layout, a LinearLayout row made of a name text, a
 * divider and six image views. inflate creates the row and hands it to bind, which resolves all
 * eight children by ID in a fixed order and throws on the first one it cannot find. Because of
 * this, a constructed binding never holds a null field. The root itself is not looked up and is
 * only cast to LinearLayout once every lookup has passed.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.torvomex.app.R;

public final class CMenuSocialsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView facebook;

  @NonNull
  public final AppCompatImageView gettr;

  @NonNull
  public final AppCompatImageView instagram;

  /**
   * This field is typed as plain View, so a view of any class with this ID is accepted and no
   * narrower type is checked.
   */
  @NonNull
  public final View materialDrawerDivider;

  @NonNull
  public final AppCompatTextView materialDrawerName;

  @NonNull
  public final AppCompatImageView odysee;

  @NonNull
  public final AppCompatImageView telegram;

  @NonNull
  public final AppCompatImageView youtube;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned non-null.
   */
  private CMenuSocialsItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView facebook, @NonNull AppCompatImageView gettr,
      @NonNull AppCompatImageView instagram, @NonNull View materialDrawerDivider,
      @NonNull AppCompatTextView materialDrawerName, @NonNull AppCompatImageView odysee,
      @NonNull AppCompatImageView telegram, @NonNull AppCompatImageView youtube) {
    this.rootView = rootView;
    this.facebook = facebook;
    this.gettr = gettr;
    this.instagram = instagram;
    this.materialDrawerDivider = materialDrawerDivider;
    this.materialDrawerName = materialDrawerName;
    this.odysee = odysee;
    this.telegram = telegram;
    this.youtube = youtube;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CMenuSocialsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CMenuSocialsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching happens afterwards through
    // addView. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.c_menu_socials_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CMenuSocialsItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    // id is reassigned before each lookup, so the error names the first failure. For example, if
    // odysee is absent, the five earlier views are found, id ends as R.id.odysee, the message ends
    // with id/odysee, and telegram and youtube are never checked.
    missingId: {
      id = R.id.facebook;
      AppCompatImageView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.gettr;
      AppCompatImageView gettr = ViewBindings.findChildViewById(rootView, id);
      if (gettr == null) {
        break missingId;
      }

      id = R.id.instagram;
      AppCompatImageView instagram = ViewBindings.findChildViewById(rootView, id);
      if (instagram == null) {
        break missingId;
      }

      id = R.id.material_drawer_divider;
      View materialDrawerDivider = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerDivider == null) {
        break missingId;
      }

      id = R.id.material_drawer_name;
      // findChildViewById is generic, so the cast happens at this assignment. A view of another
      // class under this ID throws ClassCastException instead of the missing-view error.
      AppCompatTextView materialDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerName == null) {
        break missingId;
      }

      id = R.id.odysee;
      AppCompatImageView odysee = ViewBindings.findChildViewById(rootView, id);
      if (odysee == null) {
        break missingId;
      }

      id = R.id.telegram;
      AppCompatImageView telegram = ViewBindings.findChildViewById(rootView, id);
      if (telegram == null) {
        break missingId;
      }

      id = R.id.youtube;
      AppCompatImageView youtube = ViewBindings.findChildViewById(rootView, id);
      if (youtube == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all eight lookups pass, so a wrong root type
      // surfaces here as ClassCastException.
      return new CMenuSocialsItemBinding((LinearLayout) rootView, facebook, gettr, instagram,
          materialDrawerDivider, materialDrawerName, odysee, telegram, youtube);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
