/*
 * Holds typed references to the views of the activity_main layout, so callers do not look each
 * view up themselves. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child by ID and stops at the first one absent. The private constructor is
 * reached only when all twelve references were found, and the final fields stay fixed after that.
 * getRoot returns the ScrollView at the top of the tree.
 */
package com.brileno.watchdog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileno.watchdog.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the passed view to ScrollView, so a layout whose root
   * has another type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field mirrors one child ID in the layout, for example util_hide_bar_button becomes
   * utilHideBarButton. Each is non-null because bind refuses to construct the binding without it.
   */
  @NonNull
  public final Button utilHideBarButton;

  @NonNull
  public final Button utilRebootButton;

  @NonNull
  public final Button utilRestartPantryServiceButton;

  @NonNull
  public final TextView utilSerialNumber;

  @NonNull
  public final Button utilShowBarButton;

  @NonNull
  public final Button utilStartPantryServiceButton;

  @NonNull
  public final Button utilStopPantryServiceButton;

  @NonNull
  public final Button utilUninstallAppsButton;

  @NonNull
  public final Button utilUpdatePantryService;

  @NonNull
  public final Button utilUpdateWatchdog;

  @NonNull
  public final TextView utilVersion;

  @NonNull
  public final Button utilWipeAllData;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button utilHideBarButton,
      @NonNull Button utilRebootButton, @NonNull Button utilRestartPantryServiceButton,
      @NonNull TextView utilSerialNumber, @NonNull Button utilShowBarButton,
      @NonNull Button utilStartPantryServiceButton, @NonNull Button utilStopPantryServiceButton,
      @NonNull Button utilUninstallAppsButton, @NonNull Button utilUpdatePantryService,
      @NonNull Button utilUpdateWatchdog, @NonNull TextView utilVersion,
      @NonNull Button utilWipeAllData) {
    this.rootView = rootView;
    this.utilHideBarButton = utilHideBarButton;
    this.utilRebootButton = utilRebootButton;
    this.utilRestartPantryServiceButton = utilRestartPantryServiceButton;
    this.utilSerialNumber = utilSerialNumber;
    this.utilShowBarButton = utilShowBarButton;
    this.utilStartPantryServiceButton = utilStartPantryServiceButton;
    this.utilStopPantryServiceButton = utilStopPantryServiceButton;
    this.utilUninstallAppsButton = utilUninstallAppsButton;
    this.utilUpdatePantryService = utilUpdatePantryService;
    this.utilUpdateWatchdog = utilUpdateWatchdog;
    this.utilVersion = utilVersion;
    this.utilWipeAllData = utilWipeAllData;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout attributes from the XML are therefore not resolved
   * against any container, and nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the XML's layout params be generated for that container, but attach is
    // always false here. Attaching is done by addView instead, so attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in field order. id is assigned before every lookup, so when a lookup
   * returns null the break leaves id naming the first missing view, and the code after the block
   * reports it.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.util_hide_bar_button;
      Button utilHideBarButton = ViewBindings.findChildViewById(rootView, id);
      if (utilHideBarButton == null) {
        break missingId;
      }

      id = R.id.util_reboot_button;
      Button utilRebootButton = ViewBindings.findChildViewById(rootView, id);
      if (utilRebootButton == null) {
        break missingId;
      }

      id = R.id.util_restart_pantry_service_button;
      Button utilRestartPantryServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (utilRestartPantryServiceButton == null) {
        break missingId;
      }

      id = R.id.util_serial_number;
      TextView utilSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (utilSerialNumber == null) {
        break missingId;
      }

      id = R.id.util_show_bar_button;
      Button utilShowBarButton = ViewBindings.findChildViewById(rootView, id);
      if (utilShowBarButton == null) {
        break missingId;
      }

      id = R.id.util_start_pantry_service_button;
      Button utilStartPantryServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (utilStartPantryServiceButton == null) {
        break missingId;
      }

      id = R.id.util_stop_pantry_service_button;
      Button utilStopPantryServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (utilStopPantryServiceButton == null) {
        break missingId;
      }

      id = R.id.util_uninstall_apps_button;
      Button utilUninstallAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (utilUninstallAppsButton == null) {
        break missingId;
      }

      id = R.id.util_update_pantry_service;
      Button utilUpdatePantryService = ViewBindings.findChildViewById(rootView, id);
      if (utilUpdatePantryService == null) {
        break missingId;
      }

      id = R.id.util_update_watchdog;
      Button utilUpdateWatchdog = ViewBindings.findChildViewById(rootView, id);
      if (utilUpdateWatchdog == null) {
        break missingId;
      }

      id = R.id.util_version;
      TextView utilVersion = ViewBindings.findChildViewById(rootView, id);
      if (utilVersion == null) {
        break missingId;
      }

      id = R.id.util_wipe_all_data;
      Button utilWipeAllData = ViewBindings.findChildViewById(rootView, id);
      if (utilWipeAllData == null) {
        break missingId;
      }

      // The cast is unchecked. A root that is not a ScrollView raises ClassCastException rather
      // than the missing-view error.
      return new ActivityMainBinding((ScrollView) rootView, utilHideBarButton, utilRebootButton,
          utilRestartPantryServiceButton, utilSerialNumber, utilShowBarButton,
          utilStartPantryServiceButton, utilStopPantryServiceButton, utilUninstallAppsButton,
          utilUpdatePantryService, utilUpdateWatchdog, utilVersion, utilWipeAllData);
    }
    // Reached only through a break. The ID becomes its resource name, e.g.
    // com.brileno.watchdog:id/util_version, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException also escapes from both inflate overloads, since each ends
    // in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
