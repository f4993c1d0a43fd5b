// Stand-in for the friends and parties plug-in: its cache of the parties, by owner.
package ru.dorvoria.snapicooperation.caches

import ru.dorvoria.snapicooperation.api.Party

object Parties {
    private val parties = mutableMapOf<String, Party>()

    fun values() = parties.values

    fun add(party: Party) {
        parties[party.owner.lowercase()] = party
    }
}
