/*
 * Defines the kit operations that KitController delegates to each hardware facade.
 */
package com.brileno.watchdog.bean.peripheral

interface KitFacade {

    val serial: String?
    val activityOrientation: Int

    fun handleSetUpServiceAction()

    fun stopSystemUI()

    fun startSystemUI()
}
