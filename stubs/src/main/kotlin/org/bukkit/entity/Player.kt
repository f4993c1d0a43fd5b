// Stand-in for the Bukkit API's player: a player on this server, what it has been told and the view it has open.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.inventory.InventoryView

class Player(override val name: String, private val permissions: Set<String> = emptySet()) : CommandSender {

    val messages = mutableListOf<String>()

    var view: InventoryView? = null

    override fun sendMessage(message: String) {
        messages += message
        println("[$name] $message")
    }

    /**
     * Only permissions given at join count; unlike Bukkit, no operator status or default grants
     * one.
     */
    override fun hasPermission(permission: String) = permission in permissions

    fun performCommand(command: String) = Bukkit.dispatchCommand(this, command)

    /** A line starting with / runs as the player's command, as typing it in chat does. */
    fun chat(message: String) {
        if (message.startsWith("/")) performCommand(message.substring(1)) else Bukkit.log("<$name> $message")
    }

    fun closeInventory() {
        view = null
    }
}
