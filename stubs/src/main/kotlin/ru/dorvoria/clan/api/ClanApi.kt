// Stand-in for the clan plug-in's API: a player's clan user, if the clan plug-in knows the player.
package ru.dorvoria.clan.api

import ru.dorvoria.clan.caches.Users

object ClanApi {
    fun user(name: String) = Users.get(name)
}
