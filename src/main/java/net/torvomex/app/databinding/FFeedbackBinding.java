/*
 * Binds f_feedback: the name, email and description fields, the select-file and send buttons, the
 * file description text, a scroll view and the included error layout wrapped in
 * LErrorDataViewBinding. inflate creates the tree and delegates to bind, which checks the eight
 * children in alphabetical id order and throws naming the first one missing, so a binding is
 * either complete or not returned.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import net.torvomex.app.R;

/**
 * Holds the views of f_feedback: the form and the included result view.
 */
public final class FFeedbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnSelectFile;

  @NonNull
  public final Button btnSendFeedback;

  @NonNull
  public final EditText edtDescription;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final LErrorDataViewBinding layoutError;

  @NonNull
  public final ScrollView mainLayout;

  @NonNull
  public final TextView txtFileDescription;

  private FFeedbackBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnSelectFile,
      @NonNull Button btnSendFeedback, @NonNull EditText edtDescription, @NonNull EditText edtEmail,
      @NonNull EditText edtName, @NonNull LErrorDataViewBinding layoutError, @NonNull ScrollView
      mainLayout, @NonNull TextView txtFileDescription) {
    this.rootView = rootView;
    this.btnSelectFile = btnSelectFile;
    this.btnSendFeedback = btnSendFeedback;
    this.edtDescription = edtDescription;
    this.edtEmail = edtEmail;
    this.edtName = edtName;
    this.layoutError = layoutError;
    this.mainLayout = mainLayout;
    this.txtFileDescription = txtFileDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes yield no layout params until it is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the parent must be non-null, as addView is
    // called on it.
    View root = inflater.inflate(R.layout.f_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.btnSelectFile;
      // The first lookup; if btnSelectFile is missing, nothing else is checked.
      ImageButton btnSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFile == null) {
        break missingId;
      }

      id = R.id.btnSendFeedback;
      Button btnSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFeedback == null) {
        break missingId;
      }

      id = R.id.edtDescription;
      EditText edtDescription = ViewBindings.findChildViewById(rootView, id);
      if (edtDescription == null) {
        break missingId;
      }

      id = R.id.edtEmail;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.layoutError;
      // The include's root carries the include tag's id, so this is the error layout's root.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // Wrapping it here lets callers reach the error layout's own views through layoutError.
      LErrorDataViewBinding binding_layoutError = LErrorDataViewBinding.bind(layoutError);

      id = R.id.mainLayout;
      // Typed as ScrollView; a view of another class under this id fails with ClassCastException
      // at this assignment.
      ScrollView mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.txtFileDescription;
      TextView txtFileDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtFileDescription == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; the arguments follow the constructor's
      // parameter order.
      return new FFeedbackBinding((FrameLayout) rootView, btnSelectFile, btnSendFeedback,
          edtDescription, edtEmail, edtName, binding_layoutError, mainLayout, txtFileDescription);
    }
    // For a form lacking only txtFileDescription, all seven earlier lookups pass and the message
    // ends in "id/txtFileDescription".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
