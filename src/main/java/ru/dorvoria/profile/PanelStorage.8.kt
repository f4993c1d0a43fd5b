package ru.dorvoria.profile

import kotlin.time.Duration.Companion.seconds
import org.bukkit.entity.Player
import ru.dorvoria.clan.caches.Users
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import ru.dorvoria.snapicooperation.caches.Parties

object PanelStorage {

    /** Панель профиля игрока в сети */
    private fun otherOnlineProfile(otherPlayer: NetworkPlayer, player: Player, backClan: Boolean, backFriend: Boolean, backParty: Boolean, panel: PanelBuilder) {
        with(panel) {
            // Inside with(panel) both this and panel name the same builder, so the explicit panel
            // prefix changes nothing.
            panel.title = "Профиль игрока"
            // The panel is refreshed every second while open, re-running the replacement lambdas
            // each time.
            panel.update = 1.seconds
            // The layout is passed as a reference so the builder calls it with its own
            // LayoutBuilder.
            panel.layout(this@PanelStorage::otherOnlineLayout)
            panel.items { otherOnlineItems(otherPlayer, player, backClan, backFriend, backParty, this) }
            panel.replacements {
                -otherPlayer.statistics
                -("prefix" to { otherPlayer.prefix ?: "§f⌜§7Player§f⌟" })
                -("clan" to {
                    // Every replacement is a lambda, so the user caches are read again each time
                    // it runs; with the one-second update below, a clan change shows up without
                    // reopening the panel.
                    val otherUser = Users.get(otherPlayer.name)
                    if (otherUser == null) {
                        "&cНет клана"
                    } else {
                        // A cached user with a null clanName gets the same text as a player
                        // missing from the cache.
                        otherUser.clanName ?: "&cНет клана"
                    }
                })
                -("clan_item_name" to {
                    val otherUser = Users.get(otherPlayer.name)
                    // The item text depends on both sides: a clan on the other player always wins,
                    // then the viewer's own clan decides between invite and the plain label.
                    if (otherUser?.clan() != null) {
                        "&aПосмотреть клан"
                    } else {
                        val playerUser = Users.get(player.name)
                        if (playerUser?.clan() != null) {
                            "&aПригласить в клан"
                        } else {
                            "&aКлан"
                        }
                    }
                })
                -("clan_item_lore" to {
                    val otherUser = Users.get(otherPlayer.name)
                    if (otherUser?.clan() != null) {
                        "&fПосмотреть клан игрока\n&fи узнать его участников!"
                    } else {
                        val playerUser = Users.get(player.name)
                        if (playerUser?.clan() != null) {
                            "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                        } else {
                            "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                        }
                    }
                })
                -("clan_item_action" to {
                    val otherUser = Users.get(otherPlayer.name)
                    if (otherUser?.clan() != null) {
                        "&aНажмите, чтобы открыть клан"
                    } else {
                        val playerUser = Users.get(player.name)
                        if (playerUser?.clan() != null) {
                            "&aНажмите, чтобы пригласить в клан"
                        } else {
                            "&cУ игрока и у Вас нет клана"
                        }
                    }
                })
                -("friend_status" to {
                    if (User.get(player).friends.contains(otherPlayer.name)) {
                        "&aДруг"
                    } else {
                        "&eПросто игрок сервера"
                    }
                })
                -("friend_action" to {
                    if (User.get(player).friends.contains(otherPlayer.name)) {
                        "&cНажмите, чтобы удалить из друзей"
                    } else {
                        "&aНажмите, чтобы добавить в друзья"
                    }
                })
                -("party_action" to {
                    val party = Party.get(player.name)
                    // The when is on a nullable Boolean: if the viewer has no party, the result is
                    // null and falls to else, the same as not being in that party.
                    when (party?.players?.contains(otherPlayer)) {
                        true -> "&fСтатус: &aВ группе"
                        else -> if (Parties.values().any { it.inParty(otherPlayer) }) {
                            "&fСтатус: &eВ другой группе"
                        } else {
                            "&fСтатус: &cНе в группе\n&f&f\n&aНажмите, чтобы пригласить игрока"
                        }
                    }
                })
                -("favourite_game" to {
                    val statisticMap = mapOf(
                        "skywars" to getStatisticInt(otherPlayer, "skywars_played"),
                        "bedwars" to getStatisticInt(otherPlayer, "bedwars_gamesplayed"),
                        "murdermystery" to getStatisticInt(otherPlayer, "murdermystery_games_played"),
                        "thebridge" to getStatisticInt(otherPlayer, "thebridge_gamesplayed")
                    )
                    // Games with zero or fewer plays are dropped first, so a player with no
                    // recorded games gets "Нет". Among the rest, maxByOrNull keeps the first entry
                    // on a tie, and mapOf keeps insertion order, so skywars wins a tie with
                    // bedwars. Example: skywars 5, bedwars 5, thebridge 2 gives SkyWars.
                    when (statisticMap.filter { it.value > 0 }.maxByOrNull { it.value }?.key) {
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

    /** Внешний вид */
    private fun offlineLayout(layout: LayoutBuilder) {
        with(layout) {
            - "         "
            - "    A    "
            - "         "
            - "  M C I  "
            - "    B    "
        }
    }
    
    /** Предмет с информацией об игроке */
    private fun offlineHead(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.name = "&aИнформация о ${otherPlayer.name}"
        item.head = otherPlayer.name
        item.lore {
            - ""
            - "&fПривилегия: {prefix}"
            - "&fУровень: &a{alonsolevels_lastlevel}"
            - "&fКлан: &a{clan}"
            - "&fСтутус: &cОфлайн"
            - "&fЛюбимая мини-игра: {favourite_game}"
            - ""
            - "&aНажмите, чтобы получить ссылку на магазин"
        }
        item.actions {
            // The click only sends a chat message to the viewer; it does not change the panel.
            message(player, "&6NovaCraft &7| &fАвтодонат Магазин: &ahttps://www.novacraft.example/")
        }
    }
    
    /** Описание предмета социальных сетей */
    private fun ItemBuilder.LoreBuilder.offlineSocialLore() {
        - "&fУзнать, в каких социальных сетях"
        - "&fможно найти этого игрока!"
        - ""
        - "&aНажмите, чтобы открыть социальные сети"
    }

    private fun Player.offlineSocialAction(otherPlayer: NetworkPlayer, click: Click) {
        // Sent as chat from the viewer, so the /social command runs with the viewer's own
        // permissions.
        this.chat("/social " + otherPlayer.name)
    }

}
