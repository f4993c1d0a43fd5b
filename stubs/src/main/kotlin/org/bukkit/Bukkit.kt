// Stand-in for the Minecraft server behind the Bukkit API (a host, not rebuilt): its players, its command map, its
// log, and the loading of plug-ins from the plugin.yml files on the class path.
package org.bukkit

import java.io.File
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

object Bukkit {

    /** The players on this server, by lower-case name. */
    val players = linkedMapOf<String, Player>()

    /** The registered commands, by lower-case label. */
    val commands = mutableMapOf<String, Command>()

    /** The server log: the command lines that no plug-in here handles, as a server logs a player's command. */
    val log = mutableListOf<String>()

    private val console = object : CommandSender {
        override val name = "CONSOLE"
        override fun sendMessage(message: String) = log(message)
        override fun hasPermission(permission: String) = true
    }

    fun getConsoleSender(): CommandSender = console

    /**
     * Matches the exact name in any case; Bukkit's getPlayer also accepts the start of a name.
     */
    fun getPlayer(name: String) = players[name.lowercase()]

    fun log(line: String) {
        log += line
        println(line)
    }

    fun dispatchCommand(sender: CommandSender, commandLine: String): Boolean {
        val words = commandLine.trim().split(" ")
        val command = commands[words[0].lowercase()]
        if (command == null) log("${sender.name} issued server command: /$commandLine")
        else command.execute(sender, words.drop(1))
        return command != null
    }

    /** The completions of the last word of a command line, as the client asks for them when tab is pressed. */
    fun tabComplete(sender: CommandSender, commandLine: String): List<String> {
        val words = commandLine.split(" ")
        return commands[words[0].lowercase()]?.tabComplete(sender, words.drop(1).ifEmpty { listOf("") }).orEmpty()
    }

    /** Loads every plug-in whose plugin.yml is on the class path: its main class, then onLoad, then onEnable. */
    fun loadPlugins(folder: File) {
        for (description in javaClass.classLoader.getResources("plugin.yml")) {
            val values = description.openStream().use { Yaml().load<Map<String, Any>>(it) }
            val plugin = Class.forName(values["main"].toString()).getDeclaredConstructor().newInstance() as JavaPlugin
            plugin.dataFolder = File(folder, values["name"].toString())
            plugin.onLoad()
            plugin.onEnable()
            log("Enabled ${values["name"]} ${values["version"]}")
        }
    }
}
