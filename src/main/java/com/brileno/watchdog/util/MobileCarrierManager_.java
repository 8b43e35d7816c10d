/*
 * Lazily creates one process-wide MobileCarrierManager bound to the application context, sets the
 * inherited context field, then runs the inherited init().
 */
package com.brileno.watchdog.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MobileCarrierManager_
    extends MobileCarrierManager
{

    private static MobileCarrierManager_ instance;
    private Context appContext;
    private Object rootFragment;

    private MobileCarrierManager_(Context context) {
        appContext = context;

    }

    private MobileCarrierManager_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;

    }

    public static MobileCarrierManager_ getInstance_(Context context) {
        if (instance == null) {
            // The current notifier is set aside during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context means the singleton never holds an Activity.
            instance = new MobileCarrierManager_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        // Set before init() so init can read the context.
        context = appContext;
        init();
    }

}
