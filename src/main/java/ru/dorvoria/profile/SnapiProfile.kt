/*
 * Plugin entry point: saves itself as the shared instance at load and registers commands at
 * enable.
 */
package ru.dorvoria.profile

import org.bukkit.plugin.java.JavaPlugin

import ru.dorvoria.profile.commands.Commands

class SnapiProfile : JavaPlugin() {

    companion object {
        @JvmStatic
        lateinit var instance: SnapiProfile
    }

    override fun onLoad() {
        instance = this
    }

    override fun onEnable() {
        Commands.enable()
    }
}

/**
 * Fails if read before onLoad sets instance.
 */
val plugin = SnapiProfile.instance
