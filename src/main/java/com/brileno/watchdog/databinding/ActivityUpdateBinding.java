/*
 * Gives typed access to the activity_update layout: a cancel button, two text views for status and
 * percentage, and a progress bar, all under a LinearLayout root. inflate builds the tree and
 * delegates to bind, which checks the four children in field order and stops at the first one
 * absent. Construction succeeds only once all four are found, so callers can use every field
 * without null checks.
 */
package com.brileno.watchdog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileno.watchdog.R;

public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button updateCancelButton;

  @NonNull
  public final TextView updatePercentage;

  @NonNull
  public final ProgressBar updateProgress;

  @NonNull
  public final TextView updateStatus;

  /**
   * Private. bind is its only caller and passes references it has already null-checked.
   */
  private ActivityUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button updateCancelButton,
      @NonNull TextView updatePercentage, @NonNull ProgressBar updateProgress,
      @NonNull TextView updateStatus) {
    this.rootView = rootView;
    this.updateCancelButton = updateCancelButton;
    this.updatePercentage = updatePercentage;
    this.updateProgress = updateProgress;
    this.updateStatus = updateStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attaching, so the root's layout attributes are not resolved
   * against a container.
   */
  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and addView does the attaching afterwards. attachToParent true
    // with a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup. After a break it identifies which of update_cancel_button,
    // update_percentage, update_progress or update_status was missing.
    missingId: {
      id = R.id.update_cancel_button;
      Button updateCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (updateCancelButton == null) {
        break missingId;
      }

      id = R.id.update_percentage;
      TextView updatePercentage = ViewBindings.findChildViewById(rootView, id);
      if (updatePercentage == null) {
        break missingId;
      }

      id = R.id.update_progress;
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.update_status;
      TextView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root type changes.
      return new ActivityUpdateBinding((LinearLayout) rootView, updateCancelButton,
          updatePercentage, updateProgress, updateStatus);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
