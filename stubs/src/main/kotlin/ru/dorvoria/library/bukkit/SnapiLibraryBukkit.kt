// Stand-in for the maker's library on a Bukkit server: the type of this server.
package ru.dorvoria.library.bukkit

import ru.dorvoria.library.network.ServerType

class SnapiLibraryBukkit {

    var serverType = ServerType.UNKNOWN

    companion object {
        val instance = SnapiLibraryBukkit()
    }
}
