package ru.dorvoria.profile

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.network.player.OnlineNetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User

object PanelStorage {
    /**
     * Shared look for slots that have no function yet: a fixed head texture and a "coming soon"
     * name, with no lore or actions.
     */
    private fun soonItem(item: ItemBuilder) {
        item.name = "&aСкоро..."
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM1OWQ5MTI3NzI0MmZjMDFjMzA5YWNjYjg3YjUzM2YxOTI5YmUxNzZlY2JhMmNkZTYzYmY2MzVlMDVlNjk5YiJ9fX0="
    }

    private fun lobbyPanel(player: Player, panel: PanelBuilder) {
        panel.title = "Профиль"
        // Replacements are recomputed at this period, so every lookup below runs once per second
        // for each open panel.
        panel.update = 1.toDuration(DurationUnit.SECONDS)
        with(panel) {
            layout { lobbyLayout(this) }
            items { lobbyItems(player, this) }
            replacements {
                -("cooperation_party_status" to {
                    // Evaluated on each panel refresh, so the party size shown is at most one
                    // update period stale; a player with no party shows "Нет".
                    Party[player.name]?.let { "&aСоздана &7(${it.size}/${it.maxSize})" } ?: "&cНет"
                })
                -("cooperation_friend_status" to {
                    // An empty friends list is treated like no friends, so the count is shown only
                    // when at least one friend exists.
                    User[player].friends.takeIf { it.isNotEmpty() }?.let { "&a${it.size}" } ?: "&cНет, но будут :)"
                })
                -("favourite_game" to {
                    // Built afresh on every refresh rather than cached, so the favourite game
                    // follows statistics changes while the panel stays open.
                    val networkPlayer = OnlineNetworkPlayer(player.name)
                    // Each game name maps to its own statistic key; the keys differ in style per
                    // game, so a new game needs its exact key here and a matching branch below.
                    val results = mapOf(
                        "skywars" to getStatisticInt(networkPlayer, "skywars_played"),
                        "bedwars" to getStatisticInt(networkPlayer, "bedwars_gamesplayed"),
                        "murdermystery" to getStatisticInt(networkPlayer, "murdermystery_games_played"),
                        "thebridge" to getStatisticInt(networkPlayer, "thebridge_gamesplayed")
                    )
                    // Most played mini-game among those played at least once
                    when (results.filter { it.value > 0 }.maxByOrNull { it.value }?.key) {
                        "skywars" -> "&bSkyWars"
                        "murdermystery" -> "&eMurderMystery"
                        "thebridge" -> "&9TheBridge"
                        "bedwars" -> "&cBedWars"
                        else -> "&cНет"
                    }
                })
            }
        }
    }

    private fun gameLayout(layout: LayoutBuilder) {
        // Each string is one inventory row of nine slots; letters place the items defined for the
        // panel and spaces stay empty. Five rows give a 45-slot inventory.
        layout - "         "
        layout - " E  A FG "
        layout - "         "
        layout - " M C I e "
        layout - "         "
    }

    private fun infoLore(lore: ItemBuilder.LoreBuilder) {
        lore - ""
        lore - "&fПривилегия: %vault_prefix%"
        lore - "&fУровень: &a%alonsolevels_colored_level_format%"
        lore - "&fОпыта: &a%alonsolevels_experience_in_current_level%exp"
        lore - "&fБаланс: &a%vault_eco_balance_fixed%$"
        lore - "&fСнаперов: &a%coin_amount%₵"
        lore - "&fКлан: &a%clan_name%"
        // Filled by the "favourite_game" replacement of the lobby panel, so this lore only
        // resolves inside a panel that registers that key.
        lore - "&fЛюбимая мини-игра: {favourite_game}"
        lore - ""
        lore - "&aНажмите, чтобы получить ссылку на магазин"
    }

    private fun infoActions(player: Player, click: Click) {
        player.message("&6Craftvale &7| &fАвтодонат Магазин: &ahttps://www.craftvale.example/")
    }

    private fun infoItem(player: Player, item: ItemBuilder) {
        item.name = "&aИнформация о персонаже"
        item.head = player.name
        item.lore { infoLore(this) }
        item.actions { infoActions(player, this) }
    }

    private fun friendsLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fДобавляйте друзей, чтобы всегда"
        lore - "&fбыть на связи и играть вместе!"
        lore - ""
        // Resolved from the "cooperation_friend_status" replacement; the key name must match
        // exactly or the braces show literally.
        lore - "&fДрузей: {cooperation_friend_status}"
        lore - ""
        lore - "&aНажмите, чтобы открыть список друзей"
    }

    private fun friendsActions(player: Player, click: Click) {
        // The second argument is passed as true here, the same as for the party menu below.
        ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player, true)
    }

    private fun friendsItem(player: Player, item: ItemBuilder) {
        item.name = "&aДрузья"
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzUyZDkzOWY5OWQxMjNiZjMwNTViODY5NWJiNGMxNGIyN2Q1OTVmM2U0Zjg3OGVjOGVjNDdiOGFiNDZlNjFiIn19fQ=="
        item.lore { friendsLore(this) }
        item.actions { friendsActions(player, this) }
    }

    private fun partyLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fСоздавайте группы и играйте вместе"
        lore - "&fс друзьями на разных режимах!"
        lore - ""
        // Resolved from the "cooperation_party_status" replacement, which shows the current and
        // maximum party size, e.g. "(2/4)".
        lore - "&fГруппа: {cooperation_party_status}"
        lore - ""
        lore - "&aНажмите, чтобы открыть свою группу"
    }

    private fun partyActions(player: Player, click: Click) {
        ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player, true)
    }

    private fun partyItem(player: Player, item: ItemBuilder) {
        item.name = "&aГруппа"
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ=="
        item.lore { partyLore(this) }
        item.actions { partyActions(player, this) }
    }

    private fun socialLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fДобавьте свои Социальные сети!"
        lore - "&fДругие игроки смогут увидеть их"
        lore - ""
        lore - "&aНажмите, чтобы открыть социальные сети"
    }

    private fun socialActions(player: Player, click: Click) {
        // Sent as chat from the player, so the command runs with the player's own permissions.
        player.chat("/social")
    }

    private fun socialItem(player: Player, item: ItemBuilder) {
        item.name = "&aСоциальные сети"
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0="
        item.lore { socialLore(this) }
        item.actions { socialActions(player, this) }
    }

    private fun statsLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fДелитесь своей игровой"
        lore - "&fстатистикой с другими игроками!"
        lore - ""
        lore - "&fИгроки с &f⌜&bLegend&f⌟ &fили выше"
        lore - "&fмогут использовать &a/stats игрок&f, чтобы"
        lore - "&fпросмотреть статистику другого игрока"
        lore - ""
        lore - "&aНажмите, чтобы посмотреть свою статистику"
    }

    private fun statsActions(player: Player, click: Click) {
        defaultStatistic(player, true)
    }
}
