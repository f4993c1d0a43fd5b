// Stand-in for the Minecraft server's console: loads the plug-ins, then reads one action a line from standard input
// (# starts a comment). Some lines set what the network and the other plug-ins would hold, the rest are what the
// players on this server do; it prints what they see.
package org.bukkit

import java.io.File
import org.bukkit.entity.Player
import ru.dorvoria.clan.caches.Clan
import ru.dorvoria.clan.caches.Users
import ru.dorvoria.library.SnapiLibrary
import ru.dorvoria.library.bukkit.SnapiLibraryBukkit
import ru.dorvoria.library.network.ServerType
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import ru.dorvoria.snapicooperation.caches.Parties

object Console {

    @JvmStatic
    fun main(args: Array<String>) {
        Bukkit.loadPlugins(File(args.firstOrNull() ?: "plugins"))
        for (line in generateSequence(::readLine)) {
            try {
                run(line)
            } catch (e: Exception) {
                println("error in '$line': $e")
            }
        }
    }

    fun run(line: String) {
        val text = line.substringBefore('#')
        val words = text.trim().split(Regex("\\s+"))
        when (words[0]) {
            "" -> {}
            "type" -> SnapiLibraryBukkit.instance.serverType = ServerType.valueOf(words[1].uppercase())
            "join" -> {
                SnapiLibrary.record(words[1]).online = true
                Bukkit.players[words[1].lowercase()] = Player(words[1], words.drop(2).toSet())
            }
            "seen" -> SnapiLibrary.record(words[1])
            "prefix" -> SnapiLibrary.record(words[1]).prefix = words.drop(2).joinToString(" ")
            "stat" -> SnapiLibrary.record(words[1]).statistics[words[2]] = { words[3] }
            "clan" -> Users.add(Clan(words[1]), words.drop(2))
            "party" -> Parties.add(Party(words[1], words[2].toInt(), words.drop(3)))
            "friend" -> User[words[1]].friends += words[2]
            else -> act(Bukkit.getPlayer(words[0]) ?: return println("no player ${words[0]} on this server"), text.trim())
        }
    }

    /** A player's line: a /command, click <slot>, tab /<command line> or view. */
    private fun act(player: Player, line: String) {
        val action = line.substringAfter(' ')
        val before = player.view
        when {
            action.startsWith("/") -> player.chat(action)
            action.startsWith("click ") -> player.view?.click(action.substringAfter(' ').trim().toInt())
            action.startsWith("tab /") -> return println("[${player.name}] tab: ${Bukkit.tabComplete(player, action.substring(5))}")
            action == "view" -> return show(player)
            else -> return println("unknown action: $action")
        }
        if (player.view !== before) show(player)
    }

    private fun show(player: Player) {
        val view = player.view ?: return println("[${player.name}] no view open")
        println("[${player.name}] view: ${view.title}")
        for ((slot, item) in view.slots()) {
            val look = item.head?.let { "head " + if (it.length > 20) it.take(20) + "…" else it } ?: item.type
            println("  %2d %s | %s".format(slot, look, item.name))
            item.lore.forEach { println("       $it") }
        }
    }
}
