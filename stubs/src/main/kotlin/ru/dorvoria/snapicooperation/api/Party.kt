// Stand-in for the friends and parties plug-in: a party, and the party a player is in.
package ru.dorvoria.snapicooperation.api

import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.snapicooperation.caches.Parties

class Party(val owner: String, val maxSize: Int, members: List<String>) {
    val players = members.map { NetworkPlayer(it) }

    val size get() = players.size

    fun inParty(player: NetworkPlayer) = player in players

    companion object {
        operator fun get(name: String) = Parties.values().find { it.inParty(NetworkPlayer(name)) }
    }
}
