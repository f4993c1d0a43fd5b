// Stand-in for the maker's library: a player of the network, read from what the network knows of that name.
package ru.dorvoria.library.network.player

import ru.dorvoria.library.SnapiLibrary

open class NetworkPlayer(name: String) {

    private val record get() = SnapiLibrary.records[name.lowercase()]

    /** The name as the network stores it, whatever its case when asked for. */
    val name = SnapiLibrary.records[name.lowercase()]?.name ?: name

    val isOnline get() = record?.online == true

    val prefix get() = record?.prefix

    val statistics: Map<String, () -> Any?> get() = record?.statistics.orEmpty()

    fun hasPlayedBefore() = record != null

    override fun equals(other: Any?) = other is NetworkPlayer && other.name.equals(name, ignoreCase = true)

    override fun hashCode() = name.lowercase().hashCode()
}

class OnlineNetworkPlayer(name: String) : NetworkPlayer(name)
