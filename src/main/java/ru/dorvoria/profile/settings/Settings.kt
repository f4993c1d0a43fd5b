/*
 * Loads message.yml into MessageConfig and exposes it for the commands.
 */
package ru.dorvoria.profile.settings

import ru.dorvoria.library.bukkit.settings.create
import ru.dorvoria.library.settings.Configuration
import ru.dorvoria.profile.plugin

object Settings {

    private val messageConfig = Configuration.create("message.yml", MessageConfig::class.java, plugin)

    /**
     * A getter, so each read sees the data after a reload.
     */
    val message get() = messageConfig.data()

    fun reload() {
        messageConfig.reloadConfig()
    }

}
