// Stand-in for the Bukkit API's inventory types: an item as the player's client shows it, and an open view of slots.
package org.bukkit.inventory

enum class ItemFlag { HIDE_ATTRIBUTES }

data class ItemStack(val type: String, val head: String?, val name: String, val lore: List<String>)

interface InventoryView {
    val title: String

    /** The filled slots, by index. */
    fun slots(): Map<Int, ItemStack>

    fun click(slot: Int)
}
