package ru.dorvoria.profile

import kotlin.time.Duration.Companion.seconds
import org.bukkit.entity.Player
import ru.dorvoria.clan.caches.Users
import ru.dorvoria.library.bukkit.panel.dsl.panel
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.network.player.OnlineNetworkPlayer
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import ru.dorvoria.snapicooperation.caches.Parties

object PanelStorage {
    /**
     * Builds the profile panel that the viewer sees for another player. Each back flag turns its
     * slot into a back button in place of its normal action. This lets the panel opened from the
     * clan, friend or party menu return there.
     */
    fun otherOfflineProfile(otherPlayer: NetworkPlayer, player: Player, backClan: Boolean, backFriend: Boolean, backParty: Boolean) = panel {
        title = "Профиль игрока"
        // Replacements are evaluated again every second. Clan, party and friend text therefore
        // changes without reopening the panel.
        update = 1.seconds
        layout {
            -"         "
            -"    1    "
            -"         "
            -"  2 3 D  "
            -"    G    "
            -"         "
        }
        items {
            '1' {
                name = "{prefix} ${otherPlayer.name}"
                material = XMaterial.PLAYER_HEAD
                lore {
                    -""
                    -"&fКлан: {clan}"
                    -"&fЛюбимая игра: {favourite_game}"
                }

                // Clicking the player head only closes the inventory.
                actions { player.closeInventory() }
            }

            '2' {
                name = "{clan_item_name}"
                // A back button replaces both the lore and the action of this slot. Only the name
                // placeholder is left.
                if (backClan) {
                    back()
                } else {
                    head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNijhMmU4Y2U0ODZiN2NkMWQ1NTc1YzllOTE3ODU4NDUyNWE5ODliNTkwZmVmYzE2NGNkMWQ2MzZlZDU2M2NlYWRlIn19fQ=="
                    lore {
                        -"{clan_item_lore}"
                        -""
                        -"{clan_item_action}"
                    }
                    actions {
                        player.closeInventory()

                        // The clan checks here repeat the order used by clan_item_name: the other
                        // player's clan comes first, then the viewer's own clan. If neither has a
                        // clan the click only closes the inventory.
                        if (Users.get(otherPlayer.name)?.clan() != null) {
                            player.performCommand("clan info ${otherPlayer.name}")
                        } else if (Users.get(player.name)?.clan() != null) {
                            player.performCommand("clan invite ${otherPlayer.name}")
                        }
                    }
                }
            }

            '3' {
                name = "&a&lПригласить в Party"
                if (backParty) {
                    back()
                } else {
                    head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2Q1ZDNmMDM2OTc0ZTQxM2EyYzU5NDAzNWVkMTAyMjJjZDRmYjgzMDcxNjhjZjhiNmUwMzA1N2VkY2QwZGUzNSJ9fX0="
                    lore { -"{party_action}" }
                    actions {
                        player.closeInventory()
                        player.performCommand("party invite ${otherPlayer.name}")
                    }
                }
            }

            'D' {
                name = "{friend_status}"
                head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmRlNWUwMGQ0ODU5NzJmODc3M2YwZjlmMWEwZGU2YzY1OTEwOTM5ZDQyMDc2MThmZDU0ZmFiZmJmMzA0N2IzZiJ9fX0="

                // The head texture is set before this branch, so it stays even when the slot
                // becomes a back button. Only the lore and action are replaced.
                if (backFriend) {
                    back()
                } else {
                    lore { -"{friend_action}" }
                    actions {
                        player.closeInventory()

                        // Friendship is read again at click time rather than taken from the
                        // rendered label. The command therefore matches the current friend list
                        // even if it changed since the last refresh.
                        val hasFriend = User.get(player).friends.contains(otherPlayer.name)
                        player.performCommand("friend ${if (hasFriend) "remove ${otherPlayer.name}" else "add ${otherPlayer.name}"}")
                    }
                }
            }

            'G' {
                name = "&a&lСтатистика"
                head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGRjNmJiMzI1NGY4ZDJmNzgyMjRkMzVkZjY4MTU2NmFiNjVlNGI3NzIzYjlhYzM3NjZmYzA5NWJhZWVkYzU1ZiJ9fX0="
                lore {
                    -"&fСтатистика игрока"
                    -""
                    -"&aНажмите, чтобы открыть"
                }
                // Opens the statistics for the player being viewed, not for the viewer.
                actions { gameStatistic(player, otherPlayer) }
            }
        }
        replacements {
            -("prefix" to { otherPlayer.prefix ?: "§f⌜§7Player§f⌟" })
            -("clan" to { Users.get(otherPlayer.name)?.clanName ?: "&cНет клана" })
            -("clan_item_name" to {
                // Keep these three clan branches in the same order as the click handler in slot
                // '2'. That way the label, lore and action text always describe what a click will
                // do.
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&aПосмотреть клан"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&aПригласить в клан"
                } else {
                    "&aКлан"
                }
            })
            -("clan_item_lore" to {
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&fПосмотреть клан игрока\n&fи узнать его участников!"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                } else {
                    "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                }
            })
            -("clan_item_action" to {
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&aНажмите, чтобы открыть клан"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&aНажмите, чтобы пригласить в клан"
                } else {
                    "&cУ игрока и у Вас нет клана"
                }
            })
            -("friend_status" to {
                // The friend list is read on every replacement pass. With update set to 1 second,
                // this status text follows changes while the panel is open.
                if (User.get(player).friends.contains(otherPlayer.name)) "&aДруг" else "&eПросто игрок сервера"
            })
            -("friend_action" to {
                if (User.get(player).friends.contains(otherPlayer.name)) {
                    "&cНажмите, чтобы удалить из друзей"
                } else {
                    "&aНажмите, чтобы добавить в друзья"
                }
            })
            -("party_action" to {
                // The check order matters here. Membership in the viewer's party comes first, so a
                // player in that party is shown as "В группе" and not as being in another group.
                if (Party.get(player.name)?.players?.contains(otherPlayer) == true) {
                    "&fСтатус: &aВ группе"
                } else if (Parties.values().any { it.inParty(otherPlayer) }) {
                    "&fСтатус: &eВ другой группе"
                } else {
                    "&fСтатус: &cНе в группе\n&f&f\n&aНажмите, чтобы пригласить игрока"
                }
            })
            -("favourite_game" to {
                // The mode with the most games played; modes never played are skipped
                val max = mapOf(
                    "skywars" to getStatisticInt(otherPlayer, "skywars_played"),
                    "bedwars" to getStatisticInt(otherPlayer, "bedwars_gamesplayed"),
                    "murdermystery" to getStatisticInt(otherPlayer, "murdermystery_games_played"),
                    "thebridge" to getStatisticInt(otherPlayer, "thebridge_gamesplayed"),
                ).filter { it.value > 0 }.maxByOrNull { it.value }
                // Picks the mode by highest played count and shows "Нет" when no mode has a
                // positive count. Example: skywars 3, bedwars 7 and the others 0 gives BedWars. On
                // equal counts maxByOrNull keeps the first entry in map order, so skywars wins a
                // tie.
                when (max?.key) {
                    "skywars" -> "&bSkyWars"
                    "murdermystery" -> "&eMurderMystery"
                    "thebridge" -> "&9TheBridge"
                    "bedwars" -> "&cBedWars"
                    else -> "&cНет"
                }
            })
        }
    }

    /**
     * Statistics menu for the viewer. Slots G and S have no actions, so only M opens further
     * statistics.
     */
    fun defaultStatistic(player: Player) = panel {
        title = "Статистика"
        layout {
            -"         "
            -"         "
            -"    G    "
            -"  S   M  "
            -"         "
            -"    B    "
        }
        items {
            'G' {
                name = "&aОбщая статистика"
                lore {
                    -""
                    -"&fПобед: &a{wins}"
                    -"&fПоражений: &a{played}"
                    -"&fУбийств: &a{kills}"
                    -"&fСмертей: &a{deaths}"
                }
                material = XMaterial.PAPER
            }

            'S' {
                name = "&aСтатистика режимов"
                head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjE5ZTM2YTg3YmFmMGFjNzYzMTQzNTJmNTlhN2Y2M2JkYjNmNGM4NmJkOWJiYTY5Mjc3NzJjMDFkNGQxIn19fQ=="
                lore {
                    -"&fУзнайте свою статистику"
                    -"&fна различных режимах!"
                    -""
                    -"&aНажмите, чтобы открыть"
                }
            }

            'M' {
                name = "&a&lСтатистика мини-игр"
                lore {
                    -"&fУзнайте свою статистику"
                    -"&fна мини-играх сервера!"
                    -""
                    -"&aНажмите, чтобы открыть"
                }
                // Wraps the viewer's own name so gameStatistic gets the same NetworkPlayer type
                // that the profile panel passes in.
                actions { gameStatistic(player, OnlineNetworkPlayer(player.name)) }
            }

            'B' { back() }
        }
    }

}
