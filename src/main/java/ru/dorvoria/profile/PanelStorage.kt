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

object PanelStorage {

    fun profile(player: Player) {
        // Server type is read on every call, so the same command opens a different panel per
        // server; a type that is neither lobby, game nor survival opens nothing.
        val type = SnapiLibraryBukkit.instance.serverType
        if (type == ServerType.LOBBY) lobbyProfile(player)
        else if (type.isGame()) gameProfile(player) else if (type.isSurvival()) survivalProfile(player)
    }

    fun lobbyProfile(player: Player) = panel(player) { lobbyProfilePanel(player, this) }
    fun gameProfile(player: Player) = panel(player) { gameProfilePanel(player, this) }
    fun survivalProfile(player: Player) = panel(player) { survivalProfilePanel(player, this) }

    /**
     * The back flags default to false, so a caller that sets none gets a profile opened without
     * any return target.
     */
    fun otherProfile(
        player: Player,
        otherPlayer: NetworkPlayer,
        backClan: Boolean = false,
        backFriend: Boolean = false,
        backParty: Boolean = false
    ) {
        // The online flag picks the panel; both branches pass the same back flags so the chosen
        // panel can offer the same return buttons.
        if (otherPlayer.isOnline) otherOnlineProfile(player, otherPlayer, backClan, backFriend, backParty)
        else otherOfflineProfile(player, otherPlayer, backClan, backFriend, backParty)
    }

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

    fun defaultStatistic(
        player: Player,
        backProfile: Boolean = false
    ) {
        panel(player) { defaultStatisticPanel(player, backProfile, this) }
    }

    fun otherStatistic(
        player: Player,
        otherPlayer: NetworkPlayer,
        backProfile: Boolean = false
    ) {
        panel(player) { otherStatisticPanel(otherPlayer, player, backProfile, this) }
    }

    fun survivalStatistic(
        player: Player,
        statisticPlayer: NetworkPlayer
    ) = panel(player) { survivalStatisticPanel(this) }

    fun gameStatistic(
        player: Player,
        statisticPlayer: NetworkPlayer
    ) {
        panel(player) { gameStatisticPanel(player, statisticPlayer, this) }
    }

    fun getStatisticInt(player: NetworkPlayer, placeholder: String) =
        try {
            // A missing key, a provider that throws, or a value that is not a whole number (for
            // example "12.5" or "") all yield 0, so callers never see an exception from a broken
            // statistic.
            player.statistics[placeholder]!!().toString().toInt()
        } catch (_: Exception) {
            0
        }

    /**
     * Each row is nine characters, one per inventory slot, so six rows describe a 54-slot chest; a
     * letter marks where the item bound to it is placed and spaces stay empty.
     */
    private fun lobbyLayout(layout: LayoutBuilder) = with(layout) {
        -"         "
        -" E  A FG "
        -"         "
        -" S I s T "
        -"  M C L  "
        -"         "
    }

    private fun lobbySoonItem(item: ItemBuilder) = with(item) {
        name = "&aСкоро..."
        head = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM1OWQ5MTI3NzI0MmZjMDFjMzA5YWNjYjg3YjUzM2YxOTI5YmUxNzZlY2JhMmNkZTYzYmY2MzVlMDVlNjk5YiJ9fX0="
    }

    /**
     * Percent tokens are left for the placeholder expansion to fill per viewer, while the braced
     * favourite_game token is replaced by a different mechanism, so the two syntaxes must not be
     * swapped.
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

    private fun lobbyProfileInfoClick(player: Player, click: Click) {
        player.message("&6Network &7| &fАвтодонат Магазин: &ahttps://shop.example/")
    }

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
     * The true argument is passed on to the cooperation menu; it is the same flag used for the
     * party menu below.
     */
    private fun lobbyFriendsClick(player: Player, click: Click) =
        ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player, true)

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
        -"&aНажмите, чтобы магазин"
    }

    /**
     * Runs as the console so the viewer needs no permission for the invero command; the player
     * name goes into the command text unescaped, and profile=true is passed along with it.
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
     * Goes through player.chat so the command runs as the player with their own permissions,
     * unlike the console dispatch used for the shop.
     */
    private fun lobbySocialClick(player: Player, click: Click) = player.chat("/social")

}
