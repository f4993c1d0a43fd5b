/*
 * Handles statistic/statistics the same way as the profile command, but viewing another player
 * also needs the profile.statistic.other permission, checked before the player lookup. Own
 * statistics are refused on unknown or auth servers with the cannot-use message.
 */
package ru.dorvoria.profile.commands

import org.bukkit.entity.Player

import ru.dorvoria.library.SnapiLibrary
import ru.dorvoria.library.bukkit.SnapiLibraryBukkit
import ru.dorvoria.library.libs.commands.BaseCommand
import ru.dorvoria.library.libs.commands.annotation.CommandAlias
import ru.dorvoria.library.libs.commands.annotation.CommandCompletion
import ru.dorvoria.library.libs.commands.annotation.Default
import ru.dorvoria.library.network.ServerType
import ru.dorvoria.library.utils.message
import ru.dorvoria.profile.PanelStorage
import ru.dorvoria.profile.settings.MessageConfig
import ru.dorvoria.profile.settings.Settings

@CommandAlias("statistic|statistics")
class StatisticCommand : BaseCommand() {
    @Default
    @CommandCompletion("@players")
    fun default(player: Player, args: Array<String>) {
        val config = Settings.message.statistic()
        if (args.isEmpty()) {
            openStatistic(player, config)
            return
        }
        val name = args[0]
        // Matching your own name in any case counts as no argument, so no permission is needed.
        if (name.equals(player.name, ignoreCase = true)) {
            openStatistic(player, config)
            return
        }
        // Checked before the lookup, so senders without permission get the denial whether or not
        // the name exists.
        if (!player.hasPermission("profile.statistic.other")) return player.message(config.noPermission())
        val target = SnapiLibrary.getPlayer(name)
        if (!target.hasPlayedBefore()) return player.message(config.notFound(), "name" to name)
        PanelStorage.otherStatistic(player, target)
    }

    private fun openStatistic(player: Player, config: MessageConfig.Statistic) {
        val type = SnapiLibraryBukkit.instance.serverType
        // Only unknown and auth servers are refused; any other type opens the panel.
        if (type == ServerType.UNKNOWN || type == ServerType.AUTH) return player.message(config.cannotUsed())
        PanelStorage.defaultStatistic(player)
    }
}
