// Stand-in for the maker's library (own code written from its callers): what the network knows of its players.
package ru.dorvoria.library

import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.network.player.OnlineNetworkPlayer

object SnapiLibrary {

    /** A player the network has seen: online or not, the prefix and the statistics the other servers hold. */
    class Record(val name: String) {
        var online = false
        var prefix: String? = null
        val statistics = mutableMapOf<String, () -> Any?>()
    }

    /** Every player who has played on the network, by lower-case name. */
    val records = mutableMapOf<String, Record>()

    fun record(name: String) = records.getOrPut(name.lowercase()) { Record(name) }

    val onlinePlayers get() = records.values.filter { it.online }.map { OnlineNetworkPlayer(it.name) }

    fun getPlayer(name: String) = NetworkPlayer(name)
}
