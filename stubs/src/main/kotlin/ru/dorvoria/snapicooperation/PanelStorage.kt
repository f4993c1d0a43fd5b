// Stand-in for the friends and parties plug-in's panels: each opens a panel titled with what it shows.
package ru.dorvoria.snapicooperation

import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.dsl.panel

object PanelStorage {
    fun friendMenu(player: Player, back: Boolean = false) = panel(player) { title = "Друзья" }

    fun partyMenu(player: Player, back: Boolean = false) = panel(player) { title = "Группа" }
}
