/*
 * Builds and opens the profile and statistics panels through the panel DSL, choosing a variant by
 * server type and by whether the viewed player is online. Each public entry calls panel(player)
 * with a builder that sets a title, a one-second update interval, a character layout, the items
 * bound to those characters and a set of replacement lambdas. Item texts mix percent-delimited
 * placeholders with brace tokens that those lambdas fill: party size, friend count, clan state and
 * the favourite mini-game. Click actions open other panels, run commands as the player or the
 * console, or send chat lines. Back arrows appear only when a flag says where the viewer came
 * from. Statistic values come from a network player's statistics map, read through
 * getStatisticInt.
 */
package ru.dorvoria.profile

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.SnapiLibraryBukkit
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder.LoreBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.bukkit.panel.dsl.panel
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.ServerType
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ru.dorvoria.library.network.player.OnlineNetworkPlayer
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import kotlin.time.Duration.Companion.seconds
import ru.dorvoria.clan.PanelStorage as ClanPanelStorage
import ru.dorvoria.snapicooperation.PanelStorage as FriendPanelStorage
import ru.dorvoria.library.bukkit.panel.dsl.ReplacementsBuilder
import ru.dorvoria.profile.settings.Settings
import ru.dorvoria.snapicooperation.caches.Parties
import ru.dorvoria.clan.api.ClanApi
import ru.dorvoria.library.bukkit.panel.Conditions
import ru.dorvoria.clan.caches.Users
import org.bukkit.inventory.ItemFlag
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder.ItemFlagBuilder

/**
 * A singleton with no fields, so nothing is cached between calls and every entry point builds a
 * new panel from fresh lookups.
 */
object PanelStorage {

    /**
     * Picks the profile variant from the server type: the lobby check comes first, then isGame,
     * then isSurvival, and a type that matches none of them opens nothing. The back arrows in the
     * statistics panels call this, so they return to whichever variant fits the current server.
     */
    fun profile(player: Player) {
        val type = SnapiLibraryBukkit.instance.serverType
        if (type == ServerType.LOBBY) lobbyProfile(player)
        else if (type.isGame()) gameProfile(player) else if (type.isSurvival()) survivalProfile(player)
    }

    /**
     * Each of these three wraps a private builder in panel(player). The lobby and survival
     * builders take the PanelBuilder as an argument, while the game builder is an extension called
     * on it.
     */
    fun lobbyProfile(player: Player) = panel(player) { lobbyProfilePanel(player, this) }
    fun gameProfile(player: Player) = panel(player) { gameProfilePanel(player) }
    fun survivalProfile(player: Player) = panel(player) { survivalProfilePanel(player, this) }

    /**
     * Routes to the online or the offline layout by otherPlayer.isOnline and passes the three back
     * flags through unchanged. The flags only decide whether a back arrow shows and where it
     * leads; backActions sets their order of precedence.
     */
    fun otherProfile(
        player: Player,
        otherPlayer: NetworkPlayer,
        backClan: Boolean = false,
        backFriend: Boolean = false,
        backParty: Boolean = false
    ) {
        if (otherPlayer.isOnline) otherOnlineProfile(player, otherPlayer, backClan, backFriend, backParty)
        else otherOfflineProfile(player, otherPlayer, backClan, backFriend, backParty)
    }

    /**
     * Opens the online variant. It differs from the offline one only in its builder, which adds
     * the add-friend, party-invite and report items.
     */
    fun otherOnlineProfile(
        player: Player,
        otherPlayer: NetworkPlayer,
        backClan: Boolean = false,
        backFriend: Boolean = false,
        backParty: Boolean = false
    ) {
        panel(player) {
            otherOnlineProfilePanel(otherPlayer, player, backClan, backFriend, backParty, this)
        }
    }

    /**
     * Opens the offline variant, which shows only the info head, socials, statistics, clan and
     * back slots, because the offline layout has no F, G or R characters.
     */
    fun otherOfflineProfile(
        player: Player,
        otherPlayer: NetworkPlayer,
        backClan: Boolean = false,
        backFriend: Boolean = false,
        backParty: Boolean = false
    ) {
        panel(player) {
            otherOfflineProfilePanel(otherPlayer, player, backClan, backFriend, backParty, this)
        }
    }

    /**
     * Opens the viewer's own summed statistics. When backProfile is true a back arrow appears, and
     * that arrow reopens profile(player).
     */
    fun defaultStatistic(
        player: Player,
        backProfile: Boolean = false
    ) {
        panel(player) { defaultStatisticPanel(player, backProfile, this) }
    }

    /**
     * Opens the summed statistics of otherPlayer through otherPlayerPanel. The back arrow shows
     * only when backProfile is true and reopens otherProfile with no back flags.
     */
    fun otherStatistic(
        player: Player,
        otherPlayer: NetworkPlayer,
        backProfile: Boolean = false
    ) {
        panel(player) { otherPlayerPanel(player, otherPlayer, backProfile, this) }
    }

    fun survivalStatistic(
        player: Player,
        statisticPlayer: NetworkPlayer
    ) = panel(player) { survivalStatisticPanel(this) }

    /**
     * Opens the per-game statistics of statisticPlayer for player. When the two names match
     * ignoring case, the back arrow returns to the viewer's own summary; otherwise it returns to
     * the other player's.
     */
    fun gameStatistic(
        player: Player,
        statisticPlayer: NetworkPlayer
    ) {
        panel(player) { gameStatisticPanel(player, statisticPlayer, this) }
    }

    /**
     * Looks up the placeholder in the statistics map, invokes the stored function and parses the
     * string form of its result as an Int. A missing key throws at the !!, and text such as "12.5"
     * or "abc" fails toInt. Both are caught and give 0, so "12" yields 12, but a failed read
     * cannot be told apart from a real zero.
     */
    fun getStatisticInt(player: NetworkPlayer, placeholder: String) =
        try {
            player.statistics[placeholder]!!().toString().toInt()
        } catch (_: Exception) {
            0
        }

    /**
     * Six rows of nine characters, one character per inventory slot. A space has no binding, so
     * that slot stays empty. Every other character is bound in lobbyProfileItems, and the
     * lower-case s and the upper-case S are different slots.
     */
    private fun lobbyLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -" E  A FG "
        -"         "
        -" S I s T "
        -"  M C L  "
        -"         "
    }

    /**
     * Fills slot E with a name and a head taken from a fixed texture string. It has no lore and no
     * click action.
     */
    private fun lobbySoonItem(item: ItemBuilder) = with(item) {
        name = "&aСкоро..."
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM1OWQ5MTI3NzI0MmZjMDFjMzA5YWNjYjg3YjUzM2YxOTI5YmUxNzZlY2JhMmNkZTYzYmY2MzVlMDVlNjk5YiJ9fX0="
    }

    /**
     * Mixes two token styles: percent placeholders, which nothing in this object replaces, and the
     * brace token {favourite_game}, which only the replacements in lobbyProfilePanel fill.
     */
    private fun lobbyProfileInfoLore(lore: LoreBuilder) = with(lore) {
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

    /**
     * Only sends a chat message with the shop link to the player. The Click argument is not read.
     */
    private fun lobbyProfileInfoClick(player: Player, click: Click) {
        player.message("&6Network &7| &fАвтодонат Магазин: &ahttps://shop.example/")
    }

    /**
     * Fills slot A. The head shows the viewer's own skin, taken from player.name.
     */
    private fun lobbyProfileInfoItem(player: Player, item: ItemBuilder) = with(item) {
        name = "&aИнформация о персонаже"
        head = player.name
        lore { lobbyProfileInfoLore(this) }
        actions { lobbyProfileInfoClick(player, this) }
    }

    private fun lobbyFriendsLore(lore: LoreBuilder) = with(lore) {
        -"&fДобавляйте друзей, чтобы всегда"
        -"&fбыть на связи и играть вместе!"
        -""
        -"&fДрузей: {cooperation_friend_status}"
        -""
        -"&aНажмите, чтобы открыть список друзей"
    }

    /**
     * Opens the cooperation module's friend menu with true as the second argument, as every friend
     * button in the profiles does. backActions calls the same menu with one argument.
     */
    private fun lobbyFriendsClick(player: Player, click: Click) =
        ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player, true)

    /**
     * Fills slot F. Its {cooperation_friend_status} token is filled by the lobby panel's
     * replacements.
     */
    private fun lobbyFriendsItem(player: Player, item: ItemBuilder) = with(item) {
        name = "&aДрузья"
        head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzUyZDkzOWY5OWQxMjNiZjMwNTViODY5NWJiNGMxNGIyN2Q1OTVmM2U0Zjg3OGVjOGVjNDdiOGFiNDZlNjFiIn19fQ=="
        lore { lobbyFriendsLore(this) }
        actions { lobbyFriendsClick(player, this) }
    }

    private fun lobbyPartyLore(lore: LoreBuilder) = with(lore) {
        -"&fСоздавайте группы и играйте вместе"
        -"&fс друзьями на разных режимах!"
        -""
        -"&fГруппа: {cooperation_party_status}"
        -""
        -"&aНажмите, чтобы открыть свою группу"
    }

    /**
     * Opens the party menu with true as the second argument, the same form used by the game and
     * survival party buttons.
     */
    private fun lobbyPartyClick(player: Player, click: Click) =
        ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player, true)

    private fun lobbyPartyItem(player: Player, item: ItemBuilder) = with(item) {
        name = "&aГруппа"
        head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ=="
        lore { lobbyPartyLore(this) }
        actions { lobbyPartyClick(player, this) }
    }

    private fun lobbyShopLore(lore: LoreBuilder) = with(lore) {
        -"&fВ этом меню вы можете приобрести"
        -"&fразличные функции сервера"
        -""
        -"&aНажмите, чтобы открыть магазин"
    }

    /**
     * The console, not the player, sends this command, naming the player and adding profile=true.
     * Because the console sends it, the player's own permissions do not apply to the command.
     */
    private fun lobbyShopClick(player: Player, click: Click) =
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "invero menu open Shop ${player.name} profile=true")

    private fun lobbyShopItem(player: Player, item: ItemBuilder) = with(item) {
        name = "&aМагазин"
        material = XMaterial.CHEST
        lore { lobbyShopLore(this) }
        actions { lobbyShopClick(player, this) }
    }

    private fun lobbySocialLore(lore: LoreBuilder) = with(lore) {
        -"&fДобавьте свои Социальные сети!"
        -"&fДругие игроки смогут увидеть их"
        -""
        -"&aНажмите, чтобы открыть социальные сети"
    }

    /**
     * Player.chat with a leading slash runs /social as if the player had typed it, so the player's
     * own permissions apply.
     */
    private fun lobbySocialClick(player: Player, click: Click) = player.chat("/social")

    private fun lobbySocialItem(player: Player, builder: ItemBuilder) {
        builder.apply {
            setName("&aСоциальные сети")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0=")
            lore { lobbySocialLore(this) }
            actions { lobbySocialClick(player, this) }
        }
    }

    private fun lobbyStatsItem(player: Player, builder: ItemBuilder) {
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
                // Passes backProfile as true, so the statistics panel shows a back arrow that
                // leads to profile(player).
                defaultStatistic(player, true)
            }
        }
    }

    private fun lobbyClanItem(player: Player, builder: ItemBuilder) {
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
                // Opens the clan module's panel with true as the second argument. The game and
                // survival clan buttons use the same call.
                ru.dorvoria.clan.PanelStorage.clan(player, true)
            }
        }
    }

    private fun lobbySettingsItem(player: Player, builder: ItemBuilder) {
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

    private fun lobbyLevelsItem(player: Player, builder: ItemBuilder) {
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
                // Runs the rewards subcommand as the player.
                player.chat("/alonsolevels rewards")
            }
        }
    }

    private fun lobbyParkourItem(player: Player, builder: ItemBuilder) {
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
                // The inventory closes before the command is sent, so the player is not left
                // inside the profile panel while the command acts.
                player.closeInventory()
                player.chat("/parkour")
            }
        }
    }

    // Binds each layout character of the profile panel to its item
    private fun lobbyProfileItems(player: Player, items: ItemsBuilder) {
        items.apply {
            'E' { lobbySoonItem(this) }
            'A' { lobbyProfileInfoItem(player, this) }
            'F' { lobbyFriendsItem(player, this) }
            'G' { lobbyPartyItem(player, this) }
            'S' { lobbyShopItem(player, this) }
            'M' { lobbySocialItem(player, this) }
            'I' { lobbyStatsItem(player, this) }
            'C' { lobbyClanItem(player, this) }
            's' { lobbySettingsItem(player, this) }
            'L' { lobbyLevelsItem(player, this) }
            'T' { lobbyParkourItem(player, this) }
        }
    }

    /**
     * Uses the same name and texture as lobbySoonItem, written with property assignments. It fills
     * slot E of the game profile.
     */
    private fun soonItem(item: ItemBuilder) {
        item.name = "&aСкоро..."
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM1OWQ5MTI3NzI0MmZjMDFjMzA5YWNjYjg3YjUzM2YxOTI5YmUxNzZlY2JhMmNkZTYzYmY2MzVlMDVlNjk5YiJ9fX0="
    }

    /**
     * Sets the title and a one-second update, then wires the six-row lobby layout, its eleven item
     * bindings and three replacement lambdas. Each replacement key matches a brace token in the
     * lore of the A, F or G items.
     */
    private fun lobbyProfilePanel(player: Player, panel: PanelBuilder) {
        panel.title = "Профиль"
        // 1.toDuration(DurationUnit.SECONDS) is the same one-second value that the other panels
        // write as 1.seconds.
        panel.update = 1.toDuration(DurationUnit.SECONDS)
        with(panel) {
            layout { lobbyLayout(this) }
            items { lobbyProfileItems(player, this) }
            replacements {
                -("cooperation_party_status" to {
                    // Looks up the party by the viewer's name. A party of 2 with maxSize 5 shows
                    // as "(2/5)"; no party shows the red "no" text.
                    Party[player.name]?.let { "&aСоздана &7(${it.size}/${it.maxSize})" } ?: "&cНет"
                })
                -("cooperation_friend_status" to {
                    // takeIf turns an empty friends collection into null, so 0 friends falls
                    // through to the fallback text, and 3 friends shows as 3.
                    User[player].friends.takeIf { it.isNotEmpty() }?.let { "&a${it.size}" } ?: "&cНет, но будут :)"
                })
                -("favourite_game" to {
                    // Builds a new OnlineNetworkPlayer from the name each time this lambda runs.
                    // Its statistics map supplies the four counts.
                    val networkPlayer = OnlineNetworkPlayer(player.name)
                    // mapOf keeps insertion order, and maxByOrNull returns the first of several
                    // equal maxima. A tie therefore goes to the game listed earlier: skywars 4 and
                    // bedwars 4 gives SkyWars.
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

    /**
     * Five rows. The lower-case e is the exit item and the upper-case E is the "soon" item, so the
     * two letters must stay distinct by case.
     */
    private fun gameLayout(layout: LayoutBuilder) {
        layout - "         "
        layout - " E  A FG "
        layout - "         "
        layout - " M C I e "
        layout - "         "
    }

    /**
     * Holds the same lines as lobbyProfileInfoLore, written with binary minus on the builder.
     * {favourite_game} is filled by gameProfilePanel.
     */
    private fun gameInfoLore(lore: ItemBuilder.LoreBuilder) {
        lore - ""
        lore - "&fПривилегия: %vault_prefix%"
        lore - "&fУровень: &a%alonsolevels_colored_level_format%"
        lore - "&fОпыта: &a%alonsolevels_experience_in_current_level%exp"
        lore - "&fБаланс: &a%vault_eco_balance_fixed%$"
        lore - "&fСнаперов: &a%coin_amount%₵"
        lore - "&fКлан: &a%clan_name%"
        lore - "&fЛюбимая мини-игра: {favourite_game}"
        lore - ""
        lore - "&aНажмите, чтобы получить ссылку на магазин"
    }

    /**
     * Only sends the shop message to the player. The click is not read.
     */
    private fun gameInfoActions(player: Player, click: Click) {
        player.message("&6Craftvale &7| &fАвтодонат Магазин: &ahttps://www.craftvale.example/")
    }

    /**
     * This two-argument form shows the viewer's own head and fills slot A of the game profile. The
     * three-argument infoItem further down shows another player's.
     */
    private fun infoItem(player: Player, item: ItemBuilder) {
        item.name = "&aИнформация о персонаже"
        item.head = player.name
        item.lore { gameInfoLore(this) }
        item.actions { gameInfoActions(player, this) }
    }

    private fun friendsLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fДобавляйте друзей, чтобы всегда"
        lore - "&fбыть на связи и играть вместе!"
        lore - ""
        lore - "&fДрузей: {cooperation_friend_status}"
        lore - ""
        lore - "&aНажмите, чтобы открыть список друзей"
    }

    /**
     * Opens the friend menu with true, matching the lobby and survival friend buttons.
     */
    private fun friendsActions(player: Player, click: Click) {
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
        lore - "&fГруппа: {cooperation_party_status}"
        lore - ""
        lore - "&aНажмите, чтобы открыть свою группу"
    }

    /**
     * Opens the party menu with true, matching the other profile variants.
     */
    private fun partyActions(player: Player, click: Click) {
        ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player, true)
    }

    private fun partyItem(player: Player, item: ItemBuilder) {
        item.name = "&aГруппа"
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ=="
        item.lore { partyLore(this) }
        item.actions { partyActions(player, this) }
    }

    private fun gameSocialLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fДобавьте свои Социальные сети!"
        lore - "&fДругие игроки смогут увидеть их"
        lore - ""
        lore - "&aНажмите, чтобы открыть социальные сети"
    }

    /**
     * This overload opens the viewer's own socials. The three-argument overload adds the other
     * player's name to the command.
     */
    private fun socialActions(player: Player, click: Click) {
        player.chat("/social")
    }

    private fun socialItem(player: Player, item: ItemBuilder) {
        item.name = "&aСоциальные сети"
        item.head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0="
        item.lore { gameSocialLore(this) }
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

    /**
     * Opens defaultStatistic with backProfile set to true, so the statistics panel offers a way
     * back to profile(player).
     */
    private fun statsActions(player: Player, click: Click) {
        defaultStatistic(player, true)
    }

    /**
     * An extension on PanelBuilder, so title, update, layout, items and replacements resolve to
     * the builder without a receiver argument; gameProfile calls it inside panel(player). Slots I,
     * C and e use ItemBuilder extensions, and the other slots use helpers that take the builder as
     * an argument.
     */
    private fun PanelBuilder.gameProfilePanel(player: Player) {
        title = "Профиль"
        update = 1.seconds
        layout { gameLayout(this) }
        items {
            'E' { soonItem(this) }
            'A' { infoItem(player, this) }
            'F' { friendsItem(player, this) }
            'G' { partyItem(player, this) }
            'M' { socialItem(player, this) }
            'I' { gameProfileStatsItem(player) }
            'C' { gameProfileClanItem(player) }
            'e' { gameProfileExitItem(player) }
        }
        replacements {
            -("cooperation_party_status" to {
                // Party.get is the same lookup the lobby writes as Party[...]. A null party gives
                // the red text, and a party of 3 with maxSize 8 shows "(3/8)".
                val party = Party.get(player.name)
                if (party != null) "&aСоздана &7(${party.size}/${party.maxSize})" else "&cНет"
            })
            -("cooperation_friend_status" to {
                // An empty friends collection gives the fallback text. Otherwise the line shows
                // the count, such as 7.
                val friends = User.get(player).friends
                if (friends.isNotEmpty()) "&a${friends.size}" else "&cНет, но будут :)"
            })
            -("favourite_game" to {
                val networkPlayer = OnlineNetworkPlayer(player.name)
                // Values are stored as Number and read back with toInt for the filter and the
                // comparison. Each value is already an Int from getStatisticInt, so the conversion
                // leaves it unchanged.
                val gamePlayed = mutableMapOf<String, Number>()
                gamePlayed += "skywars" to getStatisticInt(networkPlayer, "skywars_played")
                gamePlayed += "bedwars" to getStatisticInt(networkPlayer, "bedwars_gamesplayed")
                gamePlayed += "murdermystery" to getStatisticInt(networkPlayer, "murdermystery_games_played")
                gamePlayed += "thebridge" to  getStatisticInt(networkPlayer, "thebridge_gamesplayed")
                // Entries at 0, including failed reads, are dropped, and the largest remaining
                // count wins. On a tie the earlier entry wins, because mutableMapOf keeps
                // insertion order. If nothing remains, the key is null and the when falls to else.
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

    /**
     * The statistics click goes through statsActions, which opens defaultStatistic with the back
     * arrow enabled.
     */
    private fun ItemBuilder.gameProfileStatsItem(player: Player) {
        name = "&aСтатистика"
        material = XMaterial.PAPER
        lore { statsLore(this) }
        actions { statsActions(player, this) }
    }

    /**
     * Builds the clan item with ItemBuilder as receiver. ClanPanelStorage is the import alias for
     * the clan module's PanelStorage, the same object the lobby and survival items call by its
     * full name.
     */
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
            ClanPanelStorage.clan(player, true)
        }
    }

    /**
     * Slot e of the game layout. The click runs /lobby as the player.
     */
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
            player.chat("/lobby")
        }
    }

    /**
     * An extension on LayoutBuilder, so survivalProfilePanel can call it inside layout { } with no
     * argument. Slot L holds the levels item, which the game layout has no slot for.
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

    /**
     * Holds the same content as the lobby info item, written as an ItemBuilder extension. It fills
     * slot A of the survival layout.
     */
    private fun ItemBuilder.survivalProfileInfoItem(player: Player) {
        name = "&aИнформация о персонаже"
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

    /**
     * FriendPanelStorage is the import alias for the cooperation module's PanelStorage, so this is
     * the same friend menu the other variants open.
     */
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

    /**
     * Binds the eight survival slots by calling the ItemsBuilder with a character and a block,
     * instead of the char-invoke form the lobby uses. Slot E here is a profile summary built from
     * percent placeholders plus {favourite_game}, unlike the "soon" item in the lobby and game
     * layouts.
     */
    private fun survivalProfileItems(player: Player, items: ItemsBuilder) {
        items('E') {
            setName("&aПрофиль")
            setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTdmMzJkMDBmODk1ODU3Njg1NTA3Y2EzMmY0NjQwMDUzYzM5YTRmZDc5OGI3ZjJiNWEzNWIwNTQ4MDQ5YzI5In19fQ==")
            lore {
                -"&fТекущий ранг: %alonsolevels_rank_name%"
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
        // Slots 'A' and 'F' take the character info and friends items.
        items('A') { survivalProfileInfoItem(player) }
        items('F') { survivalProfileFriendsItem(player) }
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
            actions {
                // Opens the party menu with true, as in the lobby and game variants.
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
                // Opens the viewer's own statistics with the back arrow enabled.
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

    /**
     * Holds the same three keys as the lobby and game panels. Each value is a lambda rather than a
     * computed string, so the lookups run whenever the value is evaluated, not once while the
     * panel is built.
     */
    private fun survivalProfileReplacements(player: Player, replacements: ReplacementsBuilder) {
        with(replacements) {
            -("cooperation_party_status" to {
                // Party[name] compiles to the operator call Party.get(name), the same lookup the
                // game panel writes out.
                val party = Party[player.name]
                if (party != null) "&aСоздана &7(${party.size}/${party.maxSize})" else "&cНет"
            })
            -("cooperation_friend_status" to {
                // User[player] is the operator form of User.get(player). One lookup serves both
                // the emptiness check and the count.
                val user = User[player]
                if (user.friends.isNotEmpty()) "&a${user.friends.size}" else "&cНет, но будут :)"
            })
            -("favourite_game" to {
                val networkPlayer = OnlineNetworkPlayer(player.name)
                // game with the most played matches; ties keep the first one
                val favouriteGame = mapOf(
                    "skywars" to getStatisticInt(networkPlayer, "skywars_played"),
                    "bedwars" to getStatisticInt(networkPlayer, "bedwars_gamesplayed"),
                    "murdermystery" to getStatisticInt(networkPlayer, "murdermystery_games_played"),
                    "thebridge" to getStatisticInt(networkPlayer, "thebridge_gamesplayed")
                ).filter { it.value > 0 }.maxByOrNull { it.value }?.key
                when (favouriteGame) {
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
     * Assigns every property through panel. even inside with(panel), and both forms reach the same
     * builder. The layout block calls the LayoutBuilder extension, and the items and replacements
     * blocks pass their builders to helpers.
     */
    private fun survivalProfilePanel(player: Player, panel: PanelBuilder) {
        with(panel) {
            panel.title = "Профиль"
            panel.update = 1.seconds

            panel.layout { survivalProfileLayout() }

            panel.items {
                survivalProfileItems(player, this)
            }

            panel.replacements {
                survivalProfileReplacements(player, this)
            }
        }
    }

    /**
     * Five rows. Slot B in the last row holds the back arrow, which appears only when a back flag
     * is set.
     */
    private fun otherOnlineLayout(layout: LayoutBuilder) {
        with(layout) {
            -"         "
            -" A    FG "
            -"         "
            -" M C I R "
            -"    B    "
        }
    }

    /**
     * Uses brace tokens only. {prefix}, {clan} and {favourite_game} have explicit replacements in
     * the online panel. The level token has no entry of its own there, so only the statistics map
     * added first can supply it. The status line is fixed text, because only the online panel uses
     * this lore.
     */
    private fun infoLore(lore: LoreBuilder) {
        with(lore) {
            -""
            -"&fПривилегия: {prefix}"
            -"&fУровень: &a{alonsolevels_lastlevel}"
            -"&fКлан: &a{clan}"
            -"&fСтатус: &aОнлайн"
            -"&fЛюбимая мини-игра: {favourite_game}"
            -""
            -"&aНажмите, чтобы получить ссылку на магазин"
        }
    }

    /**
     * Sends the shop message to the viewer. The click is not read.
     */
    private fun infoActions(player: Player, click: Click) {
        player.message(
            "&6Craftlane &7| " +
                    "&fАвтодонат Магазин: &ahttps://www.shop.example/"
        )
    }

    /**
     * Shows otherPlayer's head and name in the title. The click still messages the viewer, not the
     * player being shown.
     */
    private fun infoItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.name = "&aИнформация о ${otherPlayer.name}"
        item.head = otherPlayer.name

        item.lore { infoLore(this) }

        item.actions { infoActions(player, this) }
    }

    /**
     * {friend_status} and {friend_action} both check whether the viewer's friends contain
     * otherPlayer's name, the same test addFriendActions uses to choose between add and remove.
     */
    private fun addFriendLore(lore: LoreBuilder) {
        with(lore) {
            -"&fДобавьте игрока в друзья и"
            -"&fрасширьте свой круг общения!"
            -""
            -"&fСтатус: {friend_status}"
            -""
            -"{friend_action}"
        }
    }

    /**
     * Toggles the friendship. If the viewer's friends already contain the name, it runs friend
     * remove; otherwise it runs friend add. dispatchCommand with the player as sender runs the
     * command under the player's permissions and takes it without a leading slash.
     */
    private fun addFriendActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        if (User.get(player).friends.contains(otherPlayer.name)) {
            Bukkit.dispatchCommand(player, "friend remove ${otherPlayer.name}")
        } else {
            Bukkit.dispatchCommand(player, "friend add ${otherPlayer.name}")
        }
    }

    /**
     * The item name always reads as add. The {friend_action} lore line is what switches to remove
     * for an existing friend.
     */
    private fun addFriendItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aДобавить в друзья"
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzUyZDkzOWY5OWQxMjNiZjMwNTViODY5NWJiNGMxNGIyN2Q1OTVmM2U0Zjg3OGVjOGVjNDdiOGFiNDZlNjFiIn19fQ=="

        item.lore { addFriendLore(this) }

        item.actions { addFriendActions(player, otherPlayer, this) }
    }

    /**
     * {party_action} carries the status and, for a player in no party, also the invite prompt.
     */
    private fun inviteLore(lore: LoreBuilder) {
        with(lore) {
            -"&fПригласите игрока в свою группу"
            -"&fи начните совместные приключения!"
            -""
            -"{party_action}"
        }
    }

    /**
     * Checks in a fixed order: already in the viewer's party, then in any cached party, and only
     * otherwise does it run party invite as the viewer. The own-party check must come first,
     * because a member of the viewer's party would also match the any-party scan and get the
     * "other party" message.
     */
    private fun inviteActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        val party = Party.get(player.name)

        // party?.players?.contains(...) is null when the viewer has no party, and == true turns
        // that null into false.
        if (party?.players?.contains(otherPlayer) == true) {
            player.message("&fИгрок &aуже &fсостоит в вашей группе")
        } else if (Parties.values().any { it.inParty(otherPlayer) }) {
            player.message("&fИгрок состоит в &aдругой &fгруппе, поэтому, его не получится пригласить")
        } else {
            Bukkit.dispatchCommand(player, "party invite ${otherPlayer.name}")
        }
    }

    private fun inviteItem(
        player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder
    ) {
        item.name = "&aПригласить в группу"
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ=="

        item.lore { inviteLore(this) }

        item.actions { inviteActions(player, otherPlayer, this) }
    }

    private fun socialLore(lore: LoreBuilder) {
        with(lore) {
            -"&fУзнать, в каких социальных сетях"
            -"&fможно найти этого игрока!"
            -""
            -"&aНажмите, чтобы открыть социальные сети"
        }
    }

    /**
     * Sends /social with otherPlayer's name, as the viewer.
     */
    private fun socialActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        player.chat("/social ${otherPlayer.name}")
    }

    private fun socialItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aСоциальные сети"
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0="

        item.lore { socialLore(this) }

        item.actions { socialActions(player, otherPlayer, this) }
    }

    private fun statisticLore(lore: LoreBuilder) {
        with(lore) {
            -"&fПосмотреть статистику другого"
            -"&fигрока и узнать его достижения!"
            -""
            -"&fИгроки с &f⌜&bLegend&f⌟ &fили выше"
            -"&fпросматривать статистику других игроков"
            -""
            -"&aНажмите, чтобы посмотреть статистику"
        }
    }

    /**
     * Only viewers with the profile.statistic.other permission get through. Others receive the
     * configured no-permission message, and nothing opens. The panel opens with backProfile true,
     * so its arrow returns to otherProfile.
     */
    private fun statisticActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        if (!player.hasPermission("profile.statistic.other")) {
            player.message(Settings.message.statistic().noPermission())
            return
        }

        otherStatistic(player, otherPlayer, true)
    }

    private fun statisticItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aСтатистика"
        item.material = XMaterial.PAPER

        item.lore { statisticLore(this) }

        item.actions { statisticActions(player, otherPlayer, this) }
    }

    /**
     * All three clan tokens come from the online and offline replacements, which test the same two
     * clan lookups. The name, lore and action line therefore describe one state.
     */
    private fun clanLore(lore: LoreBuilder) {
        with(lore) {
            -"{clan_item_lore}"
            -""
            -"&fКлан: &a{clan}"
            -""
            -"{clan_item_action}"
        }
    }

    /**
     * Opens the other player's clan only when ClanApi knows the user and that user has a clan. A
     * null at either step sends the same "no clan" message and returns. otherPlayer is passed as
     * the third argument to otherClan, while backActions uses the two-argument form.
     */
    private fun clanActions(otherPlayer: NetworkPlayer, player: Player, click: Click) {
        val user = ClanApi.user(otherPlayer.name) ?: kotlin.run {
            player.message("&fУ игрока &cнет &fклана"); return
        }
        val clan = user.clan() ?: kotlin.run {
            player.message("&fУ игрока &cнет &fклана"); return
        }
        ru.dorvoria.clan.PanelStorage.otherClan(player, clan, otherPlayer)
    }

    /**
     * The item name is itself a brace token, filled by clan_item_name in the panel's replacements.
     */
    private fun clanItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.setName("{clan_item_name}")
        item.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ==")
        item.lore { clanLore(this) }
        item.actions { clanActions(otherPlayer, player, this) }
    }

    private fun reportLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fСообщите о нарушении игроком"
        lore - "&fправил проекта, чтобы сделать"
        lore - "&fсервер лучше и интереснее!"
        lore - ""
        lore - "&aНажмите, чтобы пожаловаться"
    }

    /**
     * Sends /report with the other player's name, as the viewer.
     */
    private fun reportActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        player.chat("/report ${otherPlayer.name}")
    }

    private fun reportItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.setName("&aПожаловаться на ${otherPlayer.name}")
        item.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTA4ZTBmNmMyYjUxOGQ2NDgwMDQ4ODIxNjA3YTYzZjA1MzNiZDE2YWQyZTE3MWFhZGRkZTlhMjhjOTMyYzM0YyJ9fX0=")
        item.lore { reportLore(this) }
        item.actions { reportActions(player, otherPlayer, this) }
    }

    /**
     * Returns true when any of the three flags is set. The Conditions argument is not read. The
     * back arrow in slot B is shown only when this returns true.
     */
    private fun backCondition(backClan: Boolean, backFriend: Boolean, backParty: Boolean, condition: Conditions): Boolean {
        return backClan || backFriend || backParty
    }

    /**
     * The clan flag wins over the friend flag, and the friend flag over the party flag, because
     * each branch returns. In the clan case, a missing user or clan ends the click silently with
     * no panel opened. The friend and party menus are called with one argument here, while the
     * profile buttons pass true.
     */
    private fun backActions(backClan: Boolean, otherPlayer: NetworkPlayer, player: Player, backFriend: Boolean, backParty: Boolean, click: Click) {
        if(backClan){
            val user = ClanApi.user(otherPlayer.name) ?: return
            val clan = user.clan() ?: return
            ru.dorvoria.clan.PanelStorage.otherClan(player, clan); return
        }
        if(backFriend){
            ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player); return
        }
        if(backParty){
            ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player); return
        }
    }

    /**
     * Slot B. The arrow's visibility comes from backCondition and its target from backActions, and
     * both read the same three flags.
     */
    private fun backItem(backClan: Boolean, backFriend: Boolean, backParty: Boolean,
                 otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.setName("&aВернуться назад")
        item.setMaterial(XMaterial.ARROW)
        item.condition { backCondition(backClan, backFriend, backParty, this) }
        item.actions { backActions(backClan, otherPlayer, player, backFriend, backParty, this) }
    }

    /**
     * Binds all eight slots of the online layout. The helpers take the viewer and the other player
     * in different orders, so check each signature before swapping arguments.
     */
    private fun otherOnlineItems(otherPlayer: NetworkPlayer, player: Player,
                         backClan: Boolean, backFriend: Boolean, backParty: Boolean,
                         items: ItemsBuilder){
        items('A') { infoItem(otherPlayer, player, this) }
        items('F') { addFriendItem(player, otherPlayer, this) }
        items('G') { inviteItem(player, otherPlayer, this) }
        items('M') { socialItem(player, otherPlayer, this) }
        items('I') { statisticItem(player, otherPlayer, this) }
        items('C') { clanItem(otherPlayer, player, this) }
        items('R') { reportItem(otherPlayer, player, this) }
        items('B') { backItem(backClan, backFriend, backParty, otherPlayer, player, this) }
    }

    /** Панель профиля игрока в сети */
    private fun otherOnlineProfilePanel(otherPlayer: NetworkPlayer, player: Player, backClan: Boolean, backFriend: Boolean, backParty: Boolean, panel: PanelBuilder) {
        with(panel) {
            // Uses the same title and one-second update as the offline variant.
            panel.title = "Профиль игрока"
            panel.update = 1.seconds
            // A bound reference of type (LayoutBuilder) -> Unit can stand where a LayoutBuilder
            // receiver lambda is expected, so this does the same as the block form the other
            // panels use.
            panel.layout(this@PanelStorage::otherOnlineLayout)
            panel.items { otherOnlineItems(otherPlayer, player, backClan, backFriend, backParty, this) }
            // otherPlayer's whole statistics map goes in first, and the explicit keys follow.
            // Brace tokens with no explicit key below are served only from that map.
            panel.replacements {
                -otherPlayer.statistics
                -("prefix" to { otherPlayer.prefix ?: "§f⌜§7Player§f⌟" })
                -("clan" to {
                    // Users.get can return null for a name the clan cache does not hold. Both that
                    // case and a null clanName show "no clan".
                    val otherUser = Users.get(otherPlayer.name)
                    if (otherUser == null) {
                        "&cНет клана"
                    } else {
                        otherUser.clanName ?: "&cНет клана"
                    }
                })
                -("clan_item_name" to {
                    // Checks three cases in order: if otherPlayer has a clan, the label offers to
                    // view it; otherwise, if the viewer has one, it offers an invite; otherwise it
                    // shows a plain label.
                    val otherUser = Users.get(otherPlayer.name)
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
                    // Follows the same branch order as clan_item_name. The second and third
                    // branches return the same text.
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
                    // The last branch tells the viewer that neither side has a clan.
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
                    // Membership is tested by name in the viewer's friends, so a renamed player
                    // would not match.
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
                    // A when on a nullable Boolean. Only true means the viewer's party contains
                    // otherPlayer. False and null (no party) both go to else, which then scans
                    // every cached party.
                    val party = Party.get(player.name)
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
                    // Reads otherPlayer's statistics directly instead of building an
                    // OnlineNetworkPlayer from a name, as the viewer-side panels do.
                    val statisticMap = mapOf(
                        "skywars" to getStatisticInt(otherPlayer, "skywars_played"),
                        "bedwars" to getStatisticInt(otherPlayer, "bedwars_gamesplayed"),
                        "murdermystery" to getStatisticInt(otherPlayer, "murdermystery_games_played"),
                        "thebridge" to getStatisticInt(otherPlayer, "thebridge_gamesplayed")
                    )
                    // Zero counts drop out. On a tie, the first of skywars, bedwars, murdermystery
                    // and thebridge wins. When every count is zero, the result is the red "no"
                    // text.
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
        // The status line is fixed offline text. The other brace tokens come from the offline
        // panel's replacements.
        item.lore {
            - ""
            - "&fПривилегия: {prefix}"
            - "&fУровень: &a{alonsolevels_lastlevel}"
            - "&fКлан: &a{clan}"
            - "&fСтатус: &cОфлайн"
            - "&fЛюбимая мини-игра: {favourite_game}"
            - ""
            - "&aНажмите, чтобы получить ссылку на магазин"
        }
        item.actions {
            // Sends the shop message to the viewer.
            player.message("&6NovaCraft &7| &fАвтодонат Магазин: &ahttps://www.novacraft.example/")
        }
    }
    
    /** Описание предмета социальных сетей */
    private fun ItemBuilder.LoreBuilder.offlineSocialLore() {
        - "&fУзнать, в каких социальных сетях"
        - "&fможно найти этого игрока!"
        - ""
        - "&aНажмите, чтобы открыть социальные сети"
    }

    /**
     * An extension on Player, so the command is sent by the receiver. The click is not read.
     */
    private fun Player.offlineSocialAction(otherPlayer: NetworkPlayer, click: Click) {
        this.chat("/social " + otherPlayer.name)
    }

    /**
     * Builds the offline socials item. Its lore comes from the LoreBuilder extension above, and
     * its click goes through the Player extension.
     */
    private fun socialNetworksItem(player: Player, otherPlayer: NetworkPlayer, builder: ItemBuilder) {
        builder.setName("&aСоциальные сети")
        builder.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0=")

        builder.lore { offlineSocialLore() }
        builder.actions { player.offlineSocialAction(otherPlayer, this) }
    }

    // Fills the slots of another player's offline profile panel
    private fun offlineProfileItems(
        otherPlayer: NetworkPlayer,
        player: Player,
        backClan: Boolean,
        backFriend: Boolean,
        backParty: Boolean,
        itemsBuilder: ItemsBuilder
    ) {
        itemsBuilder('A') { offlineHead(otherPlayer, player, this) }
        itemsBuilder('M') { socialNetworksItem(player, otherPlayer, this) }
        // statisticItem and clanItem are shared with the online panel, so the permission check and
        // the clan lookups behave the same for an offline player.
        itemsBuilder('I') { statisticItem(player, otherPlayer, this) }
        itemsBuilder('C') { clanItem(otherPlayer, player, this) }
        itemsBuilder('B') { backItem(backClan, backFriend, backParty, otherPlayer, player, this) }
    }

    /**
     * Builds the profile panel that the viewer sees for another player. Any back flag shows the
     * back arrow, which lets the panel opened from the clan, friend or party menu return there.
     */
    private fun otherOfflineProfilePanel(otherPlayer: NetworkPlayer, player: Player, backClan: Boolean, backFriend: Boolean, backParty: Boolean, panel: PanelBuilder) = with(panel) {
        title = "Профиль игрока"
        update = 1.seconds
        layout { offlineLayout(this) }
        items { offlineProfileItems(otherPlayer, player, backClan, backFriend, backParty, this) }
        // Each key is a lambda, so the clan, friend and party lookups run when the value is
        // evaluated, not when the panel is built.
        replacements {
            -otherPlayer.statistics
            -("prefix" to { otherPlayer.prefix ?: "§f⌜§7Player§f⌟" })
            -("clan" to { Users.get(otherPlayer.name)?.clanName ?: "&cНет клана" })
            -("clan_item_name" to {
                // Keep these three clan branches in the same order in clan_item_lore and
                // clan_item_action. That way the label, lore and action text always agree.
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&aПосмотреть клан"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&aПригласить в клан"
                } else {
                    "&aКлан"
                }
            })
            -("clan_item_lore" to {
                // Follows the same three-way order as clan_item_name above.
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&fПосмотреть клан игрока\n&fи узнать его участников!"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                } else {
                    "&fВместе с друзьями создавайте\n&fмогущественные кланы, играйте\n&fи развивайтесь вместе!"
                }
            })
            -("clan_item_action" to {
                // Follows the same order again, so the action text matches the label.
                if (Users.get(otherPlayer.name)?.clan() != null) {
                    "&aНажмите, чтобы открыть клан"
                } else if (Users.get(player.name)?.clan() != null) {
                    "&aНажмите, чтобы пригласить в клан"
                } else {
                    "&cУ игрока и у Вас нет клана"
                }
            })
            -("friend_status" to {
                // The same friend test as the online panel, written as a single expression.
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
                // The own-party test comes before the any-party scan, for the same reason as in
                // inviteActions.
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
                // max is the whole entry, and only its key picks the label. A null entry means no
                // game had a count above zero.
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
     * Six rows. G holds the summary, S and M sit in the row below it, and B is the back arrow in
     * the last row.
     */
    private fun defaultStatisticLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -"         "
        -"    G    "
        -"  S   M  "
        -"         "
        -"    B    "
    }

    /**
     * Slot G. Its four brace tokens are filled by defaultStatisticReplacements.
     */
    private fun defaultStatisticCommonItem(item: ItemBuilder) = with(item) {
        name = "&aОбщая статистика"
        material = XMaterial.PAPER
        lore {
            -""
            -"&fПобед: &a{wins}"
            -"&fИгр сыграно: &a{played}"
            -"&fУбийств: &a{kills}"
            -"&fСмертей: &a{deaths}"
        }
    }

    private fun defaultStatisticModesItem(item: ItemBuilder) = with(item) {
        name = "&aСтатистика режимов"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjE5ZTM2YTg3YmFmMGFjNzYzMTQzNTJmNTlhN2Y2M2JkYjNmNGM4NmJkOWJiYTY5Mjc3NzJjMDFkNGQxIn19fQ=="
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна различных режимах!"
            -""
            -"&aНажмите, чтобы открыть"
        }
    }

    /**
     * Opens the per-game panel for the viewer's own statistics by wrapping their name in an
     * OnlineNetworkPlayer. Because the names then match, that panel's back arrow returns to
     * defaultStatistic.
     */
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
            gameStatistic(player, OnlineNetworkPlayer(player.name))
        }
    }

    /**
     * The condition reads backProfile as captured when the panel was built. The click reopens
     * profile(player), which picks the variant for the current server type.
     */
    private fun defaultStatisticBackItem(backProfile: Boolean, player: Player, item: ItemBuilder) = with(item) {
        name = "&aВернуться назад"
        material = XMaterial.ARROW
        condition { backProfile }
        actions {
            profile(player)
        }
    }

    private fun defaultStatisticItems(player: Player, backProfile: Boolean, items: ItemsBuilder) = with(items) {
        'G' { defaultStatisticCommonItem(this) }
        'S' { defaultStatisticModesItem(this) }
        'M' { defaultStatisticMiniGamesItem(player, this) }
        'B' { defaultStatisticBackItem(backProfile, player, this) }
    }

    // Each value is the sum of the statistic over all mini-games
    private fun defaultStatisticReplacements(player: Player, replacements: ReplacementsBuilder) = with(replacements) {
        -("wins" to {
            // Builds an OnlineNetworkPlayer from the name inside each key's lambda. For example,
            // skywars_wins 3, bedwars_wins 0, murdermystery_wins 2 and a thebridge_wins that fails
            // to parse give 3 + 0 + 2 + 0 = 5.
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
            getStatisticInt(onlineNetworkPlayer, "skywars_wins") + getStatisticInt(
                onlineNetworkPlayer,
                "bedwars_wins"
            ) + getStatisticInt(onlineNetworkPlayer, "murdermystery_wins") + getStatisticInt(
                onlineNetworkPlayer,
                "thebridge_wins"
            )
        })
        -("played" to {
            // Sums the played counts. Each game uses its own key spelling, so bedwars_gamesplayed
            // and murdermystery_games_played must match the keys in the statistics map exactly.
            val onlineNetworkPlayer = OnlineNetworkPlayer(player.name)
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
     * Wires the summary layout, its four items and the four summed replacements for the viewer.
     */
    private fun defaultStatisticPanel(player: Player, backProfile: Boolean, panel: PanelBuilder) = with(panel) {
        title = "Статистика"
        update = 1.toDuration(DurationUnit.SECONDS)
        layout { defaultStatisticLayout(this) }
        items { defaultStatisticItems(player, backProfile, this) }
        replacements { defaultStatisticReplacements(player, this) }
    }

    /**
     * The same grid and slot letters as the default statistics layout.
     */
    private fun otherStatisticLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -"         "
        -"    G    "
        -"  S   M  "
        -"         "
        -"    B    "
    }

    /**
     * Slot G for another player. It shows their head with the same four brace tokens as the
     * viewer's summary.
     */
    private fun otherPlayerHeadItem(otherPlayer: NetworkPlayer, item: ItemBuilder) = with(item) {
        name = "&aОбщая статистика ${otherPlayer.name}"
        head = otherPlayer.name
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

    /**
     * Opens the per-game panel for otherPlayer. When the names differ, that panel's back arrow
     * leads to otherStatistic.
     */
    private fun miniGamesItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) = with(item) {
        name = "&aСтатистика Mini-games"
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk3OTU1NDYyZTRlNTc2NjY0NDk5YWM0YTFjNTcyZjYxNDNmMTlhZDJkNjE5NDc3NjE5OGY4ZDEzNmZkYjIifX19"
        lore {
            -"&fУзнайте статистику игрока"
            -"&fна мини-играх сервера!"
            -""
            -"&aНажмите, чтобы открыть"
        }
        actions {
            gameStatistic(player, otherPlayer)
        }
    }

    /**
     * Reopens otherProfile with all back flags false, so the profile that opens shows no back
     * arrow.
     */
    private fun otherBackItem(player: Player, otherPlayer: NetworkPlayer, backProfile: Boolean, item: ItemBuilder) = with(item) {
        name = "&aВернуться назад"
        material = XMaterial.ARROW
        condition { backProfile }
        actions { otherProfile(player, otherPlayer) }
    }

    private fun otherItems(player: Player, otherPlayer: NetworkPlayer, backProfile: Boolean, items: ItemsBuilder) = with(items) {
        'G' { otherPlayerHeadItem(otherPlayer, this) }
        'S' { gameModesItem(this) }
        'M' { miniGamesItem(player, otherPlayer, this) }
        'B' { otherBackItem(player, otherPlayer, backProfile, this) }
    }

    // Each value is the sum of the statistic over all mini-games
    private fun otherReplacements(otherPlayer: NetworkPlayer, replacements: ReplacementsBuilder) = with(replacements) {
        -("wins" to {
            // Every key sums across the four games through getStatisticInt: 4 + 1 + 0 + 2 wins
            // shows 7.
            getStatisticInt(otherPlayer, "skywars_wins") + getStatisticInt(otherPlayer, "bedwars_wins") + getStatisticInt(
                otherPlayer,
                "murdermystery_wins"
            ) + getStatisticInt(otherPlayer, "thebridge_wins")
        })
        -("played" to {
            getStatisticInt(otherPlayer, "skywars_played") + getStatisticInt(
                otherPlayer,
                "bedwars_gamesplayed"
            ) + getStatisticInt(otherPlayer, "murdermystery_games_played") + getStatisticInt(
                otherPlayer,
                "thebridge_gamesplayed"
            )
        })
        -("kills" to {
            getStatisticInt(otherPlayer, "skywars_kills") + getStatisticInt(
                otherPlayer,
                "bedwars_kills"
            ) + getStatisticInt(otherPlayer, "murdermystery_kills") + getStatisticInt(
                otherPlayer,
                "thebridge_kills"
            )
        })
        -("deaths" to {
            getStatisticInt(otherPlayer, "skywars_deaths") + getStatisticInt(
                otherPlayer,
                "bedwars_deaths"
            ) + getStatisticInt(otherPlayer, "murdermystery_deaths") + getStatisticInt(
                otherPlayer,
                "thebridge_deaths"
            )
        })
    }

    /**
     * Builds the statistics panel for another player. player is the viewer who receives the click
     * actions, and otherPlayer is the player whose data is shown.
     */
    private fun otherPlayerPanel(
        player: Player,
        otherPlayer: NetworkPlayer,
        backProfile: Boolean,
        panel: PanelBuilder
    ) = with(panel) {
        title = "Статистика ${otherPlayer.name}"
        update = 1.toDuration(DurationUnit.SECONDS)
        layout { otherStatisticLayout(this) }
        items { otherItems(player, otherPlayer, backProfile, this) }
        // Reads the replacements from otherPlayer while the items send clicks to player, so one
        // viewer can browse another's numbers.
        replacements { otherReplacements(otherPlayer, this) }
    }

    /**
     * Holds the same content as otherPlayerPanel, except that its title does not include the other
     * player's name.
     */
    private fun otherStatisticPanel(otherPlayer: NetworkPlayer, player: Player, backProfile: Boolean, panel: PanelBuilder) {
        panel.title = "Статистика"
        panel.update = 1.seconds
        with(panel) {
            layout {
                otherStatisticLayout(this)
            }
            items {
                otherItems(player, otherPlayer, backProfile, this)
            }
            replacements {
                otherReplacements(otherPlayer, this)
            }
        }
    }

    // The survival statistic panel is left without content
    private fun survivalStatisticPanel(panel: PanelBuilder) {
    }

    /**
     * Compares names ignoring case, so "Abc" and "abc" count as the same player and return to
     * defaultStatistic. Either target opens without a back arrow, because backProfile defaults to
     * false.
     */
    private fun gameStatisticBackActions(player: Player, statisticPlayer: NetworkPlayer, click: Click) {
        if (player.name.equals(statisticPlayer.name, true)) {
            defaultStatistic(player)
        } else {
            otherStatistic(player, statisticPlayer)
        }
    }

    /**
     * The arrow has no condition, so it always shows in slot R.
     */
    private fun gameStatisticBackItem(player: Player, statisticPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aВернуться назад"
        item.material = XMaterial.ARROW
        item.actions {
            gameStatisticBackActions(player, statisticPlayer, this)
        }
    }

    /**
     * These tokens come from the statistics map, except the kd token, which
     * gameStatisticReplacements computes.
     */
    private fun gameStatisticTheBridgeLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{thebridge_wins}"
            -"&fИгр сыграно: &a{thebridge_gamesplayed}"
            -"&fУбийств: &a{thebridge_kills}"
            -"&fСмертей: &a{thebridge_deaths}"
            -"&fУ/С: &a{thebridge_kd}"
            -"&fЗабито голов: &a{thebridge_points}"
        }
    }

    private fun gameStatisticTheBridgeItem(item: ItemBuilder) {
        item.name = "&9TheBridge"
        item.material = XMaterial.RED_TERRACOTTA
        item.lore {
            gameStatisticTheBridgeLore(this)
        }
    }

    /**
     * HIDE_ATTRIBUTES hides the sword's attribute lines, so only the lore statistics appear under
     * the name.
     */
    private fun gameStatisticMurderFlags(builder: ItemFlagBuilder) {
        with(builder) {
            -ItemFlag.HIDE_ATTRIBUTES
        }
    }

    private fun gameStatisticMurderLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{murdermystery_wins}"
            -"&fИгр сыграно: &a{murdermystery_games_played}"
            -"&fУбийств: &a{murdermystery_kills}"
            -"&fСмертей: &a{murdermystery_deaths}"
            -"&fУ/С: &a{murdermystery_kd}"
            -"&fИгр за убийцу: &a{murdermystery_pass_murderer}"
            -"&fИгр за детектива: &a{murdermystery_pass_detective}"
            -"&fМаксимум очков: &a{murdermystery_highest_score}"
        }
    }

    /**
     * Slot M. The sword material carries attribute text, which the flag builder above hides.
     */
    private fun gameStatisticMurderItem(item: ItemBuilder) {
        item.name = "&eMurderMystery"
        item.material = XMaterial.IRON_SWORD
        item.itemFlag {
            gameStatisticMurderFlags(this)
        }
        item.lore {
            gameStatisticMurderLore(this)
        }
    }

    private fun gameStatisticBedWarsLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{bedwars_wins}"
            -"&fИгр сыграно: &a{bedwars_gamesplayed}"
            -"&fУбийств: &a{bedwars_kills}"
            -"&fСмертей: &a{bedwars_deaths}"
            -"&fУ/С: &a{bedwars_kd}"
            -"&fФинальных убийств: &a{bedwars_finalkills}"
            -"&fСломано кроватей: &a{bedwars_bedsbroken}"
            -"&fСобрано изумрудов: &a{bedwars_emeraldcollected}"
        }
    }

    /**
     * Slot B. Its lore tokens come straight from the statistics map, except {bedwars_kd}.
     */
    private fun gameStatisticBedWarsItem(item: ItemBuilder) {
        item.name = "&cBedWars"
        item.material = XMaterial.RED_BED
        item.lore {
            gameStatisticBedWarsLore(this)
        }
    }

    private fun gameStatisticSkyWarsLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{skywars_wins}"
            -"&fИгр сыграно: &a{skywars_played}"
            -"&fУбийств: &a{skywars_kills}"
            -"&fСмертей: &a{skywars_deaths}"
            -"&fУ/С: &a{skywars_kd}"
            -"&fПопаданий из лука: &a{skywars_success_shots}"
            -"&fВыстрелов из лука: &a{skywars_shots}"
            -"&fПройдено блоков: &a{skywars_walked}"
        }
    }

    /**
     * Slot S. Its lore tokens come straight from the statistics map, except {skywars_kd}.
     */
    private fun gameStatisticSkyWarsItem(item: ItemBuilder) {
        item.name = "&bSkyWars"
        item.material = XMaterial.ENDER_PEARL
        item.lore {
            gameStatisticSkyWarsLore(this)
        }
    }

    /**
     * Uses the same four summed tokens as the summary panels, here filled by
     * gameStatisticReplacements.
     */
    private fun gameStatisticCommonLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{wins}"
            -"&fИгр сыграно: &a{played}"
            -"&fУбийств: &a{kills}"
            -"&fСмертей: &a{deaths}"
        }
    }

    private fun gameStatisticCommonItem(item: ItemBuilder) {
        item.name = "&aОбщая статистика мини-игр"
        item.material = XMaterial.PAPER
        item.lore {
            gameStatisticCommonLore(this)
        }
    }

    /**
     * Binds six slots: the summary in G, one item per game in S, B, M and T, and the back arrow in
     * R.
     */
    private fun gameStatisticItems(player: Player, statisticPlayer: NetworkPlayer, items: ItemsBuilder) {
        items('G') {
            gameStatisticCommonItem(this)
        }
        items('S') {
            gameStatisticSkyWarsItem(this)
        }
        items('B') {
            gameStatisticBedWarsItem(this)
        }
        items('M') {
            gameStatisticMurderItem(this)
        }
        items('T') {
            gameStatisticTheBridgeItem(this)
        }
        items('R') {
            gameStatisticBackItem(player, statisticPlayer, this)
        }
    }

    /**
     * Row four places the four game items side by side, using the letters that gameStatisticItems
     * binds.
     */
    private fun gameStatisticLayout(layout: LayoutBuilder) {
        with(layout) {
            -"         "
            -"    G    "
            -"         "
            -" S B M T "
            -"         "
            -"    R    "
        }
    }

    // K/D values fall back to "0" when a statistic is missing or not a number, or deaths are 0
    private fun gameStatisticReplacements(statisticPlayer: NetworkPlayer, replacements: ReplacementsBuilder) {
        // with(replacements) lets both the map and each pair be added with unary minus.
        // statisticPlayer's whole map goes in first, so the per-game tokens in the lore resolve.
        with(replacements) {
            -statisticPlayer.statistics
            -("skywars_kd" to {
                // Both counts are parsed as Double, so 10 kills and 4 deaths show as 2.5. A
                // missing key (the `!!`) or a value that does not parse as a number lands in the
                // catch and shows "0". Double division does not throw, so 0 deaths (Infinity, or
                // NaN with 0 kills) shows "0" through takeIf.
                try {
                    (statisticPlayer.statistics["skywars_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["skywars_deaths"]!!.invoke().toString().toDouble())
                        .takeIf { it.isFinite() } ?: "0"
                } catch (e: Exception) {
                    "0"
                }
            })
            -("bedwars_kd" to {
                // The same kills-over-deaths division as skywars_kd, for bedwars: 9 kills and 3
                // deaths give 3.0.
                try {
                    (statisticPlayer.statistics["bedwars_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["bedwars_deaths"]!!.invoke().toString().toDouble())
                        .takeIf { it.isFinite() } ?: "0"
                } catch (e: Exception) {
                    "0"
                }
            })
            -("murdermystery_kd" to {
                // Murder mystery kills over deaths, with the same "0" fallbacks for missing,
                // unparsable or zero-death values.
                try {
                    (statisticPlayer.statistics["murdermystery_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["murdermystery_deaths"]!!.invoke().toString().toDouble())
                        .takeIf { it.isFinite() } ?: "0"
                } catch (e: Exception) {
                    "0"
                }
            })
            -("thebridge_kd" to {
                // The bridge kills over deaths, with the same fallbacks as the other three ratios.
                try {
                    (statisticPlayer.statistics["thebridge_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["thebridge_deaths"]!!.invoke().toString().toDouble())
                        .takeIf { it.isFinite() } ?: "0"
                } catch (e: Exception) {
                    "0"
                }
            })
            -("wins" to {
                // These sums use the same keys as the summary panels, so the G item here agrees
                // with defaultStatistic for the same player.
                getStatisticInt(statisticPlayer, "skywars_wins") +
                        getStatisticInt(statisticPlayer, "bedwars_wins") +
                        getStatisticInt(statisticPlayer, "murdermystery_wins") +
                        getStatisticInt(statisticPlayer, "thebridge_wins")
            })
            -("played" to {
                getStatisticInt(statisticPlayer, "skywars_played") +
                        getStatisticInt(statisticPlayer, "bedwars_gamesplayed") +
                        getStatisticInt(statisticPlayer, "murdermystery_games_played") +
                        getStatisticInt(statisticPlayer, "thebridge_gamesplayed")
            })
            -("kills" to {
                getStatisticInt(statisticPlayer, "skywars_kills") +
                        getStatisticInt(statisticPlayer, "bedwars_kills") +
                        getStatisticInt(statisticPlayer, "murdermystery_kills") +
                        getStatisticInt(statisticPlayer, "thebridge_kills")
            })
            -("deaths" to {
                getStatisticInt(statisticPlayer, "skywars_deaths") +
                        getStatisticInt(statisticPlayer, "bedwars_deaths") +
                        getStatisticInt(statisticPlayer, "murdermystery_deaths") +
                        getStatisticInt(statisticPlayer, "thebridge_deaths")
            })
        }
    }

    /**
     * Wires the per-game layout, items and replacements for statisticPlayer, while click actions
     * still go to player.
     */
    private fun gameStatisticPanel(player: Player, statisticPlayer: NetworkPlayer, panel: PanelBuilder) {
        panel.title = "Статистика по Mini-games"
        panel.update = 1.seconds
        with(panel) {
            layout {
                gameStatisticLayout(this)
            }
            items {
                gameStatisticItems(player, statisticPlayer, this)
            }
            replacements {
                gameStatisticReplacements(statisticPlayer, this)
            }
        }
    }

}
