// Stand-in for the Bukkit API's command types: who sends a command, and a command the server runs and completes.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(permission: String): Boolean
}

interface Command {
    fun execute(sender: CommandSender, args: List<String>)
    fun tabComplete(sender: CommandSender, args: List<String>): List<String>
}
