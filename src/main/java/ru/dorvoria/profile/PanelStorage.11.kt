package ru.dorvoria.profile

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ReplacementsBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.network.player.OnlineNetworkPlayer

object PanelStorage {

    /**
     * Six rows of nine characters, one per inventory slot. Every letter must have a matching key
     * in defaultStatisticItems, and blank slots stay empty.
     */
    private fun defaultStatisticLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -"         "
        -"    G    "
        -"  S   M  "
        -"         "
        -"    B    "
    }

    private fun defaultStatisticGoldItem(item: ItemBuilder) = with(item) {
        name = "&aОбщая статистика"
        lore {
            -""
            -"&fПобед: &a{wins}"
            -"&fИгр сыграно: &a{played}"
            -"&fУбийств: &a{kills}"
            -"&fСмертей: &a{deaths}"
        }
    }

    private fun defaultStatisticSilverItem(item: ItemBuilder) = with(item) {
        name = "&aСтатистика режимов"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjE5ZTM2YTg3YmFmMGFjNzYzMTQzNTJmNTlhN2Y2M2JkYjNmNGM4NmJkOWJiYTY5Mjc3NzJjMDFkNGQxIn19fQ=="
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна различных режимах!"
            -""
            -"&aНажмите, чтобы открыть"
        }
    }

    private fun defaultStatisticMiniGamesItem(player: Player, item: ItemBuilder) = with(item) {
        name = "&aСтатистика Mini-games"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk3OTU1NDYyZTRlNTc2NjY0NDk5YWM0YTFjNTcyZjYxNDNmMTlhZDJkNjE5NDc3NjE5OGY4ZDEzNmZkYjIifX19"
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна мини-играх сервера!"
            -""
            -"&aНажмите, чтобы открыть"
        }
        actions {
            // Opens the mini-game breakdown for the viewer, wrapped as an OnlineNetworkPlayer so
            // the same gameStatistic call serves both panels.
            gameStatistic(player, OnlineNetworkPlayer(player.name))
        }
    }

    private fun defaultStatisticBackItem(backProfile: Boolean, player: Player, item: ItemBuilder) = with(item) {
        name = "&aВернуться назад"
        material = XMaterial.ARROW
        // The back arrow appears only when the panel was opened with backProfile set. Otherwise
        // slot B stays empty.
        condition { backProfile }
        actions {
            // Returns the viewer to their own profile. The other-player variant returns to the
            // viewed player's profile instead.
            profile(player)
        }
    }

    /**
     * The character keys tie each builder to a letter in defaultStatisticLayout, and the two must
     * be changed together.
     */
    private fun defaultStatisticItems(player: Player, backProfile: Boolean, items: ItemsBuilder) = with(items) {
        'G' { defaultStatisticGoldItem(this) }
        'S' { defaultStatisticSilverItem(this) }
        'M' { defaultStatisticMiniGamesItem(player, this) }
        'B' { defaultStatisticBackItem(backProfile, player, this) }
    }

    // Each value is the sum of the statistic over all mini-games
    private fun defaultStatisticReplacements(player: Player, replacements: ReplacementsBuilder) = with(replacements) {
        -("wins" to {
            // A new OnlineNetworkPlayer is built from the viewer's name on each evaluation, so the
            // totals always belong to whoever has the panel open.
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
            // Each mode stores its counters under its own key spelling ("skywars_played",
            // "bedwars_gamesplayed", "murdermystery_games_played"). A key must match the stored
            // name exactly, so renaming one here changes only that mode's share of the total.
            getStatisticInt(onlineNetworkPlayer, "skywars_wins") + getStatisticInt(
                onlineNetworkPlayer,
                "bedwars_wins"
            ) + getStatisticInt(onlineNetworkPlayer, "murdermystery_wins") + getStatisticInt(
                onlineNetworkPlayer,
                "thebridge_wins"
            )
        })
        -("played" to {
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
            // Played games summed across the four modes. For example, 10 + 5 + 0 + 2 shows as 17.
            getStatisticInt(onlineNetworkPlayer, "skywars_played") + getStatisticInt(
                onlineNetworkPlayer,
                "bedwars_gamesplayed"
            ) + getStatisticInt(onlineNetworkPlayer, "murdermystery_games_played") + getStatisticInt(
                onlineNetworkPlayer,
                "thebridge_gamesplayed"
            )
        })
        -("kills" to {
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
            getStatisticInt(onlineNetworkPlayer, "skywars_kills") + getStatisticInt(
                onlineNetworkPlayer,
                "bedwars_kills"
            ) + getStatisticInt(onlineNetworkPlayer, "murdermystery_kills") + getStatisticInt(
                onlineNetworkPlayer,
                "thebridge_kills"
            )
        })
        -("deaths" to {
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
            getStatisticInt(onlineNetworkPlayer, "skywars_deaths") + getStatisticInt(
                onlineNetworkPlayer,
                "bedwars_deaths"
            ) + getStatisticInt(onlineNetworkPlayer, "murdermystery_deaths") + getStatisticInt(
                onlineNetworkPlayer,
                "thebridge_deaths"
            )
        })
    }

    /**
     * Builds the viewer's own statistics panel. backProfile controls whether slot B offers a
     * return to the profile.
     */
    private fun defaultStatisticPanel(player: Player, backProfile: Boolean, panel: PanelBuilder) = with(panel) {
        title = "Статистика"
        // The panel refreshes every second. Each replacement below is a lambda, so every refresh
        // re-reads the statistics and the lore tracks live values.
        update = 1.toDuration(DurationUnit.SECONDS)
        layout { defaultStatisticLayout(this) }
        items { defaultStatisticItems(player, backProfile, this) }
        replacements { defaultStatisticReplacements(player, this) }
    }

    /**
     * Same grid as defaultStatisticLayout. The letters must match the keys in otherItems.
     */
    private fun otherStatisticLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -"         "
        -"    G    "
        -"  S   M  "
        -"         "
        -"    B    "
    }

    private fun otherPlayerHeadItem(itemBuilder: NetworkPlayer, item: ItemBuilder) = with(item) {
        name = "&aОбщая статистика ${itemBuilder.name}"
        // The head texture is taken from the viewed player's name rather than a fixed texture
        // value.
        head = itemBuilder.name
        lore {
            -""
            -"&fПобед: &a{wins}"
            -"&fИгр сыграно: &a{played}"
            -"&fУбийств: &a{kills}"
            -"&fСмертей: &a{deaths}"
        }
    }

    private fun gameModesItem(item: ItemBuilder) = with(item) {
        name = "&aСтатистика режимов"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjE5ZTM2YTg3YmFmMGFjNzYzMTQzNTJmNTlhN2Y2M2JkYjNmNGM4NmJkOWJiYTY5Mjc3NzJjMDFkNGQxIn19fQ=="
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна различных режимах!"
            -""
            -"&aНажмите, чтобы открыть"
        }
    }

    private fun miniGamesItem(player: Player, itemBuilder: NetworkPlayer, item: ItemBuilder) = with(item) {
        name = "&aСтатистика Mini-games"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk3OTU1NDYyZTRlNTc2NjY0NDk5YWM0YTFjNTcyZjYxNDNmMTlhZDJkNjE5NDc3NjE5OGY4ZDEzNmZkYjIifX19"
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна мини-играх сервера!"
            -""
            -"&aНажмите, чтобы открыть"
        }
        actions {
            // Passes the viewed player, not the viewer, so the breakdown shows the target's
            // statistics while the viewer holds the panel.
            gameStatistic(player, itemBuilder)
        }
    }

    private fun otherBackItem(player: Player, itemBuilder: NetworkPlayer, backProfile: Boolean, item: ItemBuilder) = with(item) {
        name = "&aВернуться назад"
        material = XMaterial.ARROW
        condition { backProfile }
        // Goes back to the viewed player's profile page, keeping the viewer inside that player's
        // context.
        actions { otherProfile(player, itemBuilder) }
    }

    private fun otherItems(player: Player, itemBuilder: NetworkPlayer, backProfile: Boolean, items: ItemsBuilder) = with(items) {
        'G' { otherPlayerHeadItem(itemBuilder, this) }
        'S' { gameModesItem(this) }
        'M' { miniGamesItem(player, itemBuilder, this) }
        'B' { otherBackItem(player, itemBuilder, backProfile, this) }
    }

    // Each value is the sum of the statistic over all mini-games
    private fun otherReplacements(itemBuilder: NetworkPlayer, replacements: ReplacementsBuilder) = with(replacements) {
        -("wins" to {
            // The same four-mode sums as the viewer's panel, but read from the given
            // NetworkPlayer, so the totals belong to the viewed player.
            getStatisticInt(itemBuilder, "skywars_wins") + getStatisticInt(itemBuilder, "bedwars_wins") + getStatisticInt(
                itemBuilder,
                "murdermystery_wins"
            ) + getStatisticInt(itemBuilder, "thebridge_wins")
        })
        -("played" to {
            getStatisticInt(itemBuilder, "skywars_played") + getStatisticInt(
                itemBuilder,
                "bedwars_gamesplayed"
            ) + getStatisticInt(itemBuilder, "murdermystery_games_played") + getStatisticInt(
                itemBuilder,
                "thebridge_gamesplayed"
            )
        })
        -("kills" to {
            getStatisticInt(itemBuilder, "skywars_kills") + getStatisticInt(
                itemBuilder,
                "bedwars_kills"
            ) + getStatisticInt(itemBuilder, "murdermystery_kills") + getStatisticInt(
                itemBuilder,
                "thebridge_kills"
            )
        })
        -("deaths" to {
            getStatisticInt(itemBuilder, "skywars_deaths") + getStatisticInt(
                itemBuilder,
                "bedwars_deaths"
            ) + getStatisticInt(itemBuilder, "murdermystery_deaths") + getStatisticInt(
                itemBuilder,
                "thebridge_deaths"
            )
        })
    }

    /**
     * Builds the statistics panel for another player. player is the viewer who receives the click
     * actions, and itemBuilder is the player whose data is shown.
     */
    private fun otherPlayerPanel(
        player: Player,
        itemBuilder: NetworkPlayer,
        backProfile: Boolean,
        panel: PanelBuilder
    ) = with(panel) {
        // The viewed player's name is appended so several open panels stay distinguishable.
        title = "Статистика ${itemBuilder.name}"
        update = 1.toDuration(DurationUnit.SECONDS)
        layout { otherStatisticLayout(this) }
        items { otherItems(player, itemBuilder, backProfile, this) }
        replacements { otherReplacements(itemBuilder, this) }
    }
}
