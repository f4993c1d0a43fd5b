package ru.dorvoria.profile

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import ru.dorvoria.library.libs.xseries.XMaterial

object PanelStorage {

    /**
     * Builds the social networks item; its lore and click actions come from separate helpers.
     */
    private fun lobbyProfileItemM(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aСоциальные сети")
            // The argument is a base64 texture value for a player head, not a material name.
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0=")
            lore { lobbyProfileSocialLore(this) }
            actions { lobbyProfileSocialActions(player, this) }
        }
    }

    private fun lobbyProfileItemI(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aСтатистика")
            setMaterial(XMaterial.PAPER)
            lore {
                +"&fДелитесь своей игровой"
                +"&fстатистикой с другими игроками!"
                +""
                +"&fИгроки с &f\u231c&bLegend&f\u231f &fили выше"
                +"&fмогут использовать &a/stats игрок&f, чтобы"
                +"&fпросмотреть статистику другого игрока"
                +""
                +"&aНажмите, чтобы посмотреть свою статистику"
            }

            actions {
                // Opens the player's own statistics; the true flag is passed as in the clan call.
                defaultStatistic(player, true)
            }
        }
    }

    private fun lobbyProfileItemC(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aКлан")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ==")
            lore {
                +"&fВместе с друзьями создавайте"
                +"&fмогущественные кланы, играйте"
                +"&fи развивайтесь вместе!"
                +""
                +"&fВаш клан: &a%clan_name%"
                +""
                +"&aНажмите, чтобы открыть кланы"
            }

            actions {
                // This delegates to the clan module's own panel; the fully qualified name is
                // needed because this object shares the name PanelStorage.
                ru.dorvoria.clan.PanelStorage.clan(player, true)
            }
        }
    }

    private fun lobbyProfileItemSettings(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aНастройки")
            setMaterial(XMaterial.COMPARATOR)
            lore {
                +"&fПозволяют редактировать"
                +"&fперсональные настройки"
                +""
                +"&aНажмите, чтобы изменить ваши настройки"
            }

            actions {
                // The settings menu is opened by the console on behalf of the player
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "invero menu open Settings " + player.name + " profile=true")
            }
        }
    }

    private fun lobbyProfileItemL(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aУровни")
            setMaterial(XMaterial.BREWING_STAND)
            lore {
                +"&fИграя и выполняя задания,"
                +"&fвы получите &aОпыт&f, который"
                +"&fнеобходим для поднятия уровня и"
                +"&fполучения новых наград!"
                +""
                +"&fУровень: &a%alonsolevels_level% %alonsolevels_progress_bar% &9%alonsolevels_progress_percent_format%"
                +""
                +"&fОпыта до следующего уровня: &9%alonsolevels_experience_to_level_up%"
                +""
                +"&aНажмите, чтобы увидеть свои награды"
            }

            actions {
                // Runs as the player, so the rewards command is subject to the player's own
                // permissions, unlike the console dispatch used for settings.
                player.chat("/alonsolevels rewards")
            }
        }
    }

    private fun lobbyProfileItemT(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aТелепортироваться на паркур")
            setMaterial(XMaterial.ENDER_PEARL)
            lore {
                +"&fВ Лобби вас ждет паркур!"
                +"&fПройдите его быстрее всех и"
                +"&fполучите награду, а также"
                +"&fшанс возглавить таблицу лидеров!"
                +""
                +"&fВаше лучшее время: &a%ajlb_value_hubparkour_besttime_1_alltime%"
                +""
                +"&aНажмите, чтобы телепортироваться"
            }

            actions {
                // The inventory is closed before the teleport command so the profile panel is not
                // left open after the player is moved.
                player.closeInventory()
                player.chat("/parkour")
            }
        }
    }

    // Binds each layout character of the profile panel to its item
    private fun lobbyProfileItems(player: Player, items: ItemsBuilder) {
        // Each character must match a slot character in the panel layout, and the keys are
        // case-sensitive, so 'S' and 's' are different items.
        items.apply {
            'E' { lobbyProfileItemE(this) }
            'A' { lobbyProfileItemA(player, this) }
            'F' { lobbyProfileItemF(player, this) }
            'G' { lobbyProfileItemG(player, this) }
            'S' { lobbyProfileItemS(player, this) }
            'M' { lobbyProfileItemM(player, this) }
            'I' { lobbyProfileItemI(player, this) }
            'C' { lobbyProfileItemC(player, this) }
            's' { lobbyProfileItemSettings(player, this) }
            'L' { lobbyProfileItemL(player, this) }
            'T' { lobbyProfileItemT(player, this) }
        }
    }
}
