// Stand-in for the maker's library: a plug-in's set of commands, registered with the server on enable().
package ru.dorvoria.library.bukkit

import org.bukkit.plugin.java.JavaPlugin
import ru.dorvoria.library.libs.commands.BaseCommand
import ru.dorvoria.library.libs.commands.CommandManager

abstract class BukkitCommands(plugin: JavaPlugin, private vararg val commands: BaseCommand) {

    val manager = CommandManager()

    abstract fun registerCommandCompletions()

    abstract fun registerCommandReplacements()

    fun enable() {
        registerCommandCompletions()
        registerCommandReplacements()
        commands.forEach(manager::registerCommand)
    }
}
