package ru.dorvoria.profile

import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ReplacementsBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.OnlineNetworkPlayer
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User

object PanelStorage {

    /**
     * Each character key fills every panel slot carrying that letter in the layout, so a letter
     * used here but absent from the layout shows nothing.
     */
    private fun survivalProfileItems(player: Player, items: ItemsBuilder) {
        // The lore mixes two placeholder styles: {name} is filled by survivalProfileReplacements
        // below, while %name% is left for another placeholder source.
        items('E') {
            setName("&aПрофиль")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTdmMzJkMDBmODk1ODU3Njg1NTA3Y2EzMmY0NjQwMDUzYzM5YTRmZDc5OGI3ZjJiNWEzNWIwNTQ4MDQ5YzI5In19fQ==")
            lore {
                -"&fТекущий ранг: {alonsolevels_rank_name}"
                -""

                // global stats
                -"SkyWars &a-&f Сыграно: %skywars_played%"
                -"MurderMystery &a-&f Сыграно: %murdermystery_games_played%"
                -"BedWars &a-&f Сыграно: %bedwars_gamesplayed%"
                -"TheBridge &a-&f Сыграно: %thebridge_gamesplayed%"
                -"Всего убийств: %playerkillsplayer_kills_today%"
                -"Всего смертей: %playerkillsplayer_deaths_today%"
                -"&fЛюбимая игра: {favourite_game}"
            }
        }
        // Slots 'A' and 'F' carry no name or action; they only take the player's theme.
        items('A') { setTheme(playerTheme) }
        items('F') { setTheme(playerTheme) }
        items('G') {
            setName("&aГруппа")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ==")
            lore {
                -"&fСоздавайте группы и играйте вместе"
                -"&fс друзьями на разных режимах!"
                -""
                -"&fГруппа: {cooperation_party_status}"
                -""

                -"&aНажмите, чтобы открыть свою группу"
            }
            // The second argument is passed as true here, as with the statistics and clan menus
            // below.
            actions {
                ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player, true)
            }
        }

        items('M') {
            setName("&aСоциальные сети")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0=")
            lore {
                -"&fДобавьте свои Социальные сети!"
                -"&fДругие игроки смогут увидеть их"
                -""

                -"&aНажмите, чтобы открыть социальные сети"
            }
            actions {
                // Opens the menu by making the player send the command, so it goes through the
                // same permission checks as typing it.
                player.chat("/social")
            }
        }
        items('I') {
            setName("&aСтатистика")
            setMaterial(XMaterial.PAPER)
            lore {
                -"&fДелитесь своей игровой"
                -"&fстатистикой с другими игроками!"
                -""

                -"&fИгроки с &f⌜&bLegend&f⌟ &fили выше"
                -"&fмогут использовать &a/stats игрок&f, чтобы"
                -"&fпросмотреть статистику другого игрока"
                -""

                -"&aНажмите, чтобы посмотреть свою статистику"
            }
            actions {
                defaultStatistic(player, true)
            }
        }
        items('C') {
            setName("&aКлан")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ==")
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
                ru.dorvoria.clan.PanelStorage.clan(player, true)
            }
        }
        items('L') {
            setName("&aУровни")
            setMaterial(XMaterial.BREWING_STAND)
            lore {
                -"&fИграя и выполняя задания,"
                -"&fвы получите &aОпыт&f, который"
                -"&fнеобходим для поднятия уровня и"
                -"&fполучения новых наград!"
                -""

                -"&fУровень: &a%alonsolevels_level% %alonsolevels_progress_bar% &9%alonsolevels_progress_percent_format%"
                -""

                -"&fОпыта до следующего уровня: &9%alonsolevels_experience_to_level_up%"
                -""

                -"&aНажмите, чтобы увидеть свои награды"
            }
            actions {
                player.chat("/alonsolevels rewards")
            }
        }
    }

    private fun survivalProfileReplacements(player: Player, replacements: ReplacementsBuilder) {
        with(replacements) {
            -("cooperation_party_status" to {
                val party = Party[player.name]
                // Shows current and maximum members, e.g. a party of 3 with room for 5 renders
                // "(3/5)"; with no party the status reads "&cНет".
                if (party != null) "&aСоздана &7(${party.size}/${party.maxSize})" else "&cНет"
            })
            -("cooperation_friend_status" to {
                val user = User[player]
                // The friend count is shown only when non-empty; an empty list gives the fallback
                // text instead of "0".
                if (user.friends.isNotEmpty()) "&a${user.friends.size}" else "&cНет, но будут :)"
            })
            -("favourite_game" to {
                // Each statistic is looked up by player name; a game whose count is zero or less
                // is dropped, so a player with no recorded matches falls through to "&cНет".
                val networkPlayer = OnlineNetworkPlayer(player.name)
                // game with the most played matches; ties keep the first one
                val favouriteGame = mapOf(
                    "skywars" to networkPlayer.getStatisticInt("skywars_played"),
                    "bedwars" to networkPlayer.getStatisticInt("bedwars_gamesplayed"),
                    "murdermystery" to networkPlayer.getStatisticInt("murdermystery_games_played"),
                    "thebridge" to networkPlayer.getStatisticInt("thebridge_gamesplayed")
                ).filter { it.value > 0 }.maxByOrNull { it.value }?.key
                // A null favourite (no positive counts) and any key not listed here both map to
                // the "&cНет" fallback, so every key in the map above needs a matching alias.
                val favouriteAlias = when (favouriteGame) {
                    "skywars" -> "&bSkyWars"
                    "murdermystery" -> "&eMurderMystery"
                    "thebridge" -> "&9TheBridge"
                    "bedwars" -> "&cBedWars"
                    else -> "&cНет"
                }
                favouriteAlias
            })
        }
    }

}
