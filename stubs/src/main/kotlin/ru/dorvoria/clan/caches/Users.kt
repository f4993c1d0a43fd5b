// Stand-in for the clan plug-in: its cache of the players in a clan.
package ru.dorvoria.clan.caches

class Clan(val name: String)

class User(val name: String, private val clan: Clan?) {
    fun clan() = clan

    val clanName get() = clan?.name
}

object Users {
    private val users = mutableMapOf<String, User>()

    fun get(name: String) = users[name.lowercase()]

    fun add(clan: Clan, members: List<String>) = members.forEach { users[it.lowercase()] = User(it, clan) }
}
