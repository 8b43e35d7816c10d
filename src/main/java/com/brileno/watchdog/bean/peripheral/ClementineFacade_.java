/*
 * Lazy singleton subclass of ClementineFacade that builds the single instance on first request and
 * fills its @RootContext field. getInstance_ keeps the application context rather than the
 * caller's context. init_ assigns that context to the inherited context field only when it is a
 * WatchdogApplication.
 */
package com.brileno.watchdog.bean.peripheral;

import android.content.Context;
import android.util.Log;

import com.brileno.watchdog.WatchdogApplication;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClementineFacade_
    extends ClementineFacade
{

    private Context context_;
    private static ClementineFacade_ instance_;

    private ClementineFacade_(Context context) {
        context_ = context;
    }

    public static ClementineFacade_ getInstance_(Context context) {
        // Only the first call builds the instance; later calls return it whatever context they
        // pass.
        if (instance_ == null) {
            // Detaches the current view-change notifier during construction and restores the
            // previous one afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ClementineFacade_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof WatchdogApplication) {
            context = ((WatchdogApplication) context_);
        } else {
            // The inherited context is left null and only this warning is logged.
            Log.w("ClementineFacade_", ((("Due to Context class "+ context_ .getClass().getSimpleName())+", the @")+"RootContext WatchdogApplication won't be populated"));
        }
    }

}
