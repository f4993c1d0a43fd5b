/*
 * Handles the profile command. With no argument, or the sender's own name, it opens the sender's
 * profile unless the server type is unknown or auth. Otherwise it looks up the named player and
 * opens that player's profile for the sender. Replies come from the profile message section.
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

@CommandAlias("profile")
class ProfileCommand : BaseCommand() {

    @Default
    @CommandCompletion("@players")
    fun default(player: Player, args: Array<String>) {
        val config = Settings.message.profile()
        if (args.isEmpty()) {
            openProfile(player, config)
            return
        }
        val name = args[0]
        // Case-insensitive, so typing your own name in any case takes the own-profile path and its
        // server check.
        if (name.equals(player.name, ignoreCase = true)) {
            openProfile(player, config)
            return
        }
        val target = SnapiLibrary.getPlayer(name)
        // Players who never joined get the not-found message with the typed name.
        if (!target.hasPlayedBefore()) return player.message(config.notFound(), "name" to name)
        PanelStorage.otherProfile(player, target)
    }

    private fun openProfile(player: Player, config: MessageConfig.Profile) {
        val type = SnapiLibraryBukkit.instance.serverType
        if (type == ServerType.UNKNOWN || type == ServerType.AUTH) return player.message(config.cannotUsed())
        PanelStorage.profile(player)
    }
}
