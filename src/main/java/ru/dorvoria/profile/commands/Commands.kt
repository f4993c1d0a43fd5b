/*
 * Registers the profile and statistic commands with the plugin and supplies the online-player name
 * completion both commands reference.
 */
package ru.dorvoria.profile.commands

import ru.dorvoria.library.SnapiLibrary
import ru.dorvoria.library.bukkit.BukkitCommands
import ru.dorvoria.profile.plugin

object Commands : BukkitCommands(plugin, ProfileCommand(), StatisticCommand()) {

    override fun registerCommandCompletions() {
        // Backs the "@players" completion used by both commands.
        manager.commandCompletions.registerAsyncCompletion("players") {
            SnapiLibrary.onlinePlayers.map { it.name }
        }
    }

    override fun registerCommandReplacements() {}

}
