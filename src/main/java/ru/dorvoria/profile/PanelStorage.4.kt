package ru.dorvoria.profile

import kotlin.time.Duration.Companion.seconds
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.OnlineNetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import ru.dorvoria.clan.PanelStorage as ClanPanelStorage
import ru.dorvoria.snapicooperation.PanelStorage as FriendPanelStorage

object PanelStorage {
    private fun PanelBuilder.gameProfilePanel(player: Player) {
        title = "Профиль"
        // The panel is rebuilt every second, so the replacement lambdas below run again on each
        // refresh and should stay cheap.
        update = 1.seconds
        layout { gameProfileLayout() }
        items {
            'E' { gameProfileItemE() }
            'A' { gameProfileItemA(player) }
            'F' { gameProfileItemF(player) }
            'G' { gameProfileItemG(player) }
            'M' { gameProfileItemM(player) }
            'I' { gameProfileStatsItem(player) }
            'C' { gameProfileClanItem(player) }
            'e' { gameProfileExitItem(player) }
        }
        replacements {
            -("cooperation_party_status" to {
                // A missing party gives null and shows "Нет"; an existing one shows its current
                // and maximum size, for example (2/4).
                val party = Party.get(player.name)
                if (party != null) "&aСоздана &7(${party.size}/${party.maxSize})" else "&cНет"
            })
            -("cooperation_friend_status" to {
                // Only the friend count is shown; an empty friend list gets the placeholder text
                // instead of "0".
                val friendSize = User.get(player).friends
                if (friendSize.isNotEmpty()) "&a${friendSize.size}" else "&cНет, но будут :)"
            })
            -("favourite_game" to {
                val networkPlayer = OnlineNetworkPlayer(player.name)
                // Each game's play count is read under its own statistic key; the key names differ
                // between games and must match the stored statistics exactly.
                val gamePlayed = mutableMapOf<String, Number>()
                gamePlayed += "skywars" to getStatisticInt(networkPlayer, "skywars_played")
                gamePlayed += "bedwars" to getStatisticInt(networkPlayer, "bedwars_gamesplayed")
                gamePlayed += "murdermystery" to getStatisticInt(networkPlayer, "murdermystery_games_played")
                gamePlayed += "thebridge" to  getStatisticInt(networkPlayer, "thebridge_gamesplayed")
                // Games with zero or fewer plays are dropped first, so a player with no games gets
                // "Нет" rather than an arbitrary zero entry. On a tie, maxByOrNull keeps the first
                // maximum in insertion order, so skywars wins over bedwars at equal counts.
                val mostPlayedGame = gamePlayed.filter { it.value.toInt() > 0 }.maxByOrNull { it.value.toInt() }?.key
                when (mostPlayedGame) {
                    "skywars" -> "&bSkyWars"
                    "bedwars" -> "&cBedWars"
                    "murdermystery" -> "&eMurderMystery"
                    "thebridge" -> "&9TheBridge"
                    else -> "&cНет" // Если все значения равны нулю
                }
            })
        }
    }

    private fun ItemBuilder.gameProfileStatsItem(player: Player) {
        name = "&aСтатистика"
        material = XMaterial.PAPER
        lore { gameProfileStatsLore() }
        actions { gameProfileStatsClick(player) }
    }

    private fun ItemBuilder.gameProfileClanItem(player: Player) {
        name = "&aКлан"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ=="
        lore {
            -"&fВместе с друзьями создавайте"
            -"&fмогущественные кланы, играйте"
            -"&fи развивайтесь вместе!"
            -""
            -"&fВаш клан: &a%clan_name%"
            -""
            -"&aНажмите, чтобы открыть кланы"
        }
        actions {
            // The clan menu opens with true passed as the second argument, the same flag the
            // friend menu receives.
            ClanPanelStorage.clan(player, true)
        }
    }

    private fun ItemBuilder.gameProfileExitItem(player: Player) {
        name = "&aВыйти в лобби"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTk5YWI0NDFmYzk3ZjYwOTA4MWFkM2NlMzNkNTk4MjkxZDUxYmVmOGNiN2FkMjQ4NGI1YzEzODdjN2E4NCJ9fX0="
        lore {
            -"&fВернуться в лобби для"
            -"&fвыбора другого режима"
            -""
            -"&cПрогресс этой игры не сохранится!"
            -""
            -"&aНажмите, чтобы выйти"
        }
        actions {
            // Leaving goes through the player's own /lobby command, so it follows that command's
            // handling and permissions.
            player.chat("/lobby")
        }
    }

    /**
     * Each character in the layout names a slot filled by the item mapped to that letter; spaces
     * stay empty. The five rows of nine columns match a 45-slot inventory.
     */
    private fun LayoutBuilder.survivalProfileLayout() {
        -"         "
        -" E  A FG "
        -"         "
        -" M C I L "
        -"         "
    }

    private fun ItemBuilder.survivalProfileHeadItem() {
        name = "&aСкоро..."
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM1OWQ5MTI3NzI0MmZjMDFjMzA5YWNjYjg3YjUzM2YxOTI5YmUxNzZlY2JhMmNkZTYzYmY2MzVlMDVlNjk5YiJ9fX0="
    }

    private fun ItemBuilder.survivalProfileInfoItem(player: Player) {
        name = "&aИнформация о персонаже"
        // The head uses the player's name, so it shows that player's own skin instead of a fixed
        // texture.
        head = player.name
        lore {
            -""
            -"&fПривилегия: %vault_prefix%"
            -"&fУровень: &a%alonsolevels_colored_level_format%"
            -"&fОпыта: &a%alonsolevels_experience_in_current_level%exp"
            -"&fБаланс: &a%vault_eco_balance_fixed%$"
            -"&fСнаперов: &a%coin_amount%₵"
            -"&fКлан: &a%clan_name%"
            -"&fЛюбимая мини-игра: {favourite_game}"
            -""
            -"&aНажмите, чтобы получить ссылку на магазин"
        }
        actions {
            player.message("&6Aurora &7| &fАвтодонат Магазин: &ahttps://www.shop.example/")
        }
    }

    private fun ItemBuilder.survivalProfileFriendsItem(player: Player) {
        name = "&aДрузья"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzUyZDkzOWY5OWQxMjNiZjMwNTViODY5NWJiNGMxNGIyN2Q1OTVmM2U0Zjg3OGVjOGVjNDdiOGFiNDZlNjFiIn19fQ=="
        lore {
            -"&fДобавляйте друзей, чтобы всегда"
            -"&fбыть на связи и играть вместе!"
            -""
            -"&fДрузей: {cooperation_friend_status}"
            -""
            -"&aНажмите, чтобы открыть список друзей"
        }
        actions {
            FriendPanelStorage.friendMenu(player, true)
        }
    }
}
