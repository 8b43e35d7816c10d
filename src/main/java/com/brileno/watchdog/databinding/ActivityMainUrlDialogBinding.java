/*
 * Binds the activity_main_url_dialog layout: a LinearLayout root holding one EditText, exposed as
 * urlDialogLink. The inflate overloads build the tree and hand it to bind. bind requires that
 * single child and throws NullPointerException naming its resource when it is missing.
 */
package com.brileno.watchdog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileno.watchdog.R;

public final class ActivityMainUrlDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText urlDialogLink;

  private ActivityMainUrlDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText urlDialogLink) {
    this.rootView = rootView;
    this.urlDialogLink = urlDialogLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainUrlDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainUrlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches with addView rather than the inflater flag, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main_url_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainUrlDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.url_dialog_link;
      EditText urlDialogLink = ViewBindings.findChildViewById(rootView, id);
      if (urlDialogLink == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout's root has a different
      // type.
      return new ActivityMainUrlDialogBinding((LinearLayout) rootView, urlDialogLink);
    }
    // Reached only through the break, when url_dialog_link was not found. id still holds that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
