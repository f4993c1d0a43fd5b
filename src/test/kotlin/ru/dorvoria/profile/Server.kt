package ru.dorvoria.profile

import java.io.File
import org.bukkit.Bukkit
import org.bukkit.Console

/**
 * The plug-in as the server stand-in loads it (plugin.yml, onLoad, onEnable), once per JVM since the plug-in's
 * instance, commands and settings are objects; the tests then type console lines as a user does. Each test uses
 * player names of its own, since the network, clan and party data stay for the whole run.
 */
object Server {
    /**
     * The property initialiser runs before init, so the folder is emptied before the plug-ins load
     * and message.yml is written anew on each run.
     */
    val folder = File("target/test-plugins").apply { deleteRecursively() }

    init {
        Bukkit.loadPlugins(folder)
    }

    fun run(vararg lines: String) = lines.forEach(Console::run)

    fun player(name: String) = Bukkit.getPlayer(name)!!

    fun view(name: String) = player(name).view!!

    /** Each filled slot's name, without colour codes. */
    fun names(name: String) = view(name).slots().mapValues { plain(it.value.name) }

    fun lore(name: String, slot: Int) = view(name).slots().getValue(slot).lore.map(::plain)

    fun lastMessage(name: String) = plain(player(name).messages.last())

    fun lastLogged() = Bukkit.log.last()

    /**
     * § followed by one character is a Minecraft colour or format code, so "§c[Admin]" becomes
     * "[Admin]".
     */
    private fun plain(text: String) = text.replace(Regex("§."), "")
}
