/*
 * Binds app_bar_main: finds the drawer slider and the two included layouts, and wraps each
 * included root in its own binding so its children are reachable through layoutToolbar and
 * mainContentLayout. inflate creates the tree and delegates to bind, which either returns a full
 * binding or throws naming the first missing id.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

import net.torvomex.app.R;

/**
 * Holds the views of app_bar_main: a DrawerLayout root with the drawer slider, the included
 * toolbar layout and the included activity_content_main.
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LayoutToolbarMainBinding layoutToolbar;

  @NonNull
  public final ActivityContentMainBinding mainContentLayout;

  @NonNull
  public final MaterialDrawerSliderView slider;

  private AppBarMainBinding(@NonNull DrawerLayout rootView,
      @NonNull LayoutToolbarMainBinding layoutToolbar,
      @NonNull ActivityContentMainBinding mainContentLayout,
      @NonNull MaterialDrawerSliderView slider) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.mainContentLayout = mainContentLayout;
    this.slider = slider;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching, when asked, needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below. The
    // included layouts are bound through their own binding classes.
    int id;
    missingId: {
      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The include's root carries the include tag's id, so the view found here is the toolbar
      // layout's root and is handed to its binding class.
      LayoutToolbarMainBinding binding_layoutToolbar = LayoutToolbarMainBinding.bind(layoutToolbar);

      id = R.id.mainContentLayout;
      View mainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }
      // Same pattern for the main content include, looked up only after the toolbar has been
      // bound.
      ActivityContentMainBinding binding_mainContentLayout = ActivityContentMainBinding.bind(mainContentLayout);

      id = R.id.slider;
      MaterialDrawerSliderView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // The root must be a DrawerLayout for this cast to succeed.
      return new AppBarMainBinding((DrawerLayout) rootView, binding_layoutToolbar,
          binding_mainContentLayout, slider);
    }
    // For a tree lacking only the slider, the message ends in "id/slider", since both includes
    // were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
