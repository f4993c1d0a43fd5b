// Stand-in for the Bukkit API's plug-in base class: the server sets its data folder, then calls onLoad and onEnable.
package org.bukkit.plugin.java

import java.io.File

abstract class JavaPlugin {

    lateinit var dataFolder: File
        internal set

    open fun onLoad() {}

    open fun onEnable() {}
}
