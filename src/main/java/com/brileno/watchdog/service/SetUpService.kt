/*
 * IntentService that ignores the content of each intent and, on its worker thread, calls the
 * KitController set-up action handler, obtaining the controller lazily.
 */
package com.brileno.watchdog.service

import android.app.IntentService
import android.content.Intent
import com.brileno.watchdog.bean.peripheral.KitController

class SetUpService() : IntentService("SetUpService") {

    private val kitController: KitController by lazy { KitController.getInstance(this.applicationContext) }

    override fun onHandleIntent(intent: Intent?) {
        kitController.handleSetUpServiceAction()
    }
}
