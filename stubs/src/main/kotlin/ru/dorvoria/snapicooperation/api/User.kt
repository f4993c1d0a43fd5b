// Stand-in for the friends and parties plug-in: a player's friend list, by name.
package ru.dorvoria.snapicooperation.api

import org.bukkit.entity.Player

class User {
    val friends = mutableSetOf<String>()

    companion object {
        private val users = mutableMapOf<String, User>()

        operator fun get(name: String) = users.getOrPut(name.lowercase()) { User() }

        operator fun get(player: Player) = get(player.name)
    }
}
