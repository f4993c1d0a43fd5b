// Stand-in for the clan plug-in's panels: each opens a panel titled with what it shows.
package ru.dorvoria.clan

import org.bukkit.entity.Player
import ru.dorvoria.clan.caches.Clan
import ru.dorvoria.library.bukkit.panel.dsl.panel
import ru.dorvoria.library.network.player.NetworkPlayer

object PanelStorage {
    fun clan(player: Player, back: Boolean) = panel(player) { title = "Кланы" }

    fun otherClan(player: Player, clan: Clan, from: NetworkPlayer? = null) = panel(player) { title = "Клан ${clan.name}" }
}
