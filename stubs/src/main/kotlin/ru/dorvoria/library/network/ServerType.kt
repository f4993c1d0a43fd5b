// Stand-in for the maker's library: the kind of server the plug-in runs on.
package ru.dorvoria.library.network

enum class ServerType {
    UNKNOWN, AUTH, LOBBY, SKYWARS, BEDWARS, MURDERMYSTERY, THEBRIDGE, SURVIVAL;

    fun isGame() = this == SKYWARS || this == BEDWARS || this == MURDERMYSTERY || this == THEBRIDGE

    fun isSurvival() = this == SURVIVAL
}
