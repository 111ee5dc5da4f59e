/*
 * Binds the views of activity_authorize by id and exposes them as typed final fields. inflate
 * builds the view tree and hands it to bind, which finds each required child in a fixed order and
 * either returns a complete binding or throws naming the first missing id, so no partly filled
 * binding is created. The constructor is private, so bind is the only way to get an instance.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.torvomex.app.R;

/**
 * Holds the views of activity_authorize: the sign-in and sign-up fields, their two buttons and the
 * message line under a LinearLayout root.
 */
public final class ActivityAuthorizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText email;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatEditText nickname;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final AppCompatButton signIn;

  @NonNull
  public final AppCompatButton signUp;

  private ActivityAuthorizeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText email, @NonNull AppCompatTextView message,
      @NonNull AppCompatEditText nickname, @NonNull AppCompatEditText password,
      @NonNull AppCompatButton signIn, @NonNull AppCompatButton signUp) {
    this.rootView = rootView;
    this.email = email;
    this.message = message;
    this.nickname = nickname;
    this.password = password;
    this.signIn = signIn;
    this.signUp = signUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params until the
    // root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed false even when attaching, so the parent only supplies layout params
    // here and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_authorize, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.email;
      AppCompatEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatEditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.signIn;
      AppCompatButton signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.signUp;
      AppCompatButton signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityAuthorizeBinding((LinearLayout) rootView, email, message, nickname,
          password, signIn, signUp);
    }
    // getResourceName yields the full "package:type/entry" form, e.g. "net.torvomex.app:id/signUp"
    // when only signUp is missing, meaning every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
