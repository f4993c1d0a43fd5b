/*
 * Tests the statistic command and its statistics alias. The tests check the sums on the player's
 * own panel, the permission needed to view another player, the mini-games panel and its back
 * arrow, and how raw statistic values become whole numbers. One test edits the message file,
 * reloads the settings and checks that the edit is used. Players and their statistics are set
 * through Server.run before each command, and the results are read from the open view or the last
 * message.
 */
package ru.dorvoria.profile

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import ru.dorvoria.library.SnapiLibrary
import ru.dorvoria.profile.Server.lastMessage
import ru.dorvoria.profile.Server.lore
import ru.dorvoria.profile.Server.names
import ru.dorvoria.profile.Server.player
import ru.dorvoria.profile.Server.run
import ru.dorvoria.profile.Server.view
import ru.dorvoria.profile.settings.Settings

class StatisticTest {

    @Test
    fun `own statistics show the four sums, by either name, and are refused on auth and unknown servers`() {
        // The wins add up as 1+2+3 to 6. The games come only from the murdermystery count of 4,
        // and the kills and deaths are one value each.
        run("type BEDWARS", "join Sam", "stat Sam skywars_wins 1", "stat Sam bedwars_wins 2", "stat Sam thebridge_wins 3")
        run("stat Sam murdermystery_games_played 4", "stat Sam skywars_kills 5", "stat Sam bedwars_deaths 6")
        for (command in listOf("statistic", "statistics")) {
            // The view is cleared so that the check sees a panel freshly opened by this command.
            player("Sam").view = null
            run("Sam /$command")
            assertEquals(mapOf(22 to "Общая статистика", 29 to "Статистика режимов", 33 to "Статистика Mini-games"), names("Sam"))
            assertEquals(listOf("", "Побед: 6", "Игр сыграно: 4", "Убийств: 5", "Смертей: 6"), lore("Sam", 22))
        }
        for (type in listOf("AUTH", "UNKNOWN")) {
            player("Sam").view = null
            // Asking for one's own name in another case is refused too. The null view proves that
            // neither line opened a panel.
            run("type $type", "Sam /statistic", "Sam /statistic sam")
            assertEquals("Нельзя здесь использовать команду", lastMessage("Sam"))
            assertNull(player("Sam").view)
        }
    }

    @Test
    fun `another's statistics need the permission, asked before the name is looked up`() {
        run("type LOBBY", "join Uma", "join Una profile.statistic.other", "seen Udo", "stat Udo thebridge_kills 9")
        // Nobody is an unknown name, yet it gets the permission refusal rather than "not found".
        for (name in listOf("Udo", "Nobody")) {
            run("Uma /statistic $name")
            assertEquals("У вас нет разрешения, чтобы смотреть статистику другого игрока", lastMessage("Uma"))
        }
        assertNull(player("Uma").view)
        run("Una /statistic Nobody")
        assertEquals("Игрок Nobody не найден", lastMessage("Una"))
        // The lower-case name is found, and the title shows the recorded name, Udo.
        run("Una /statistic udo")
        assertEquals("Статистика Udo", view("Una").title)
        assertEquals("Убийств: 9", lore("Una", 22)[3])
    }

    @Test
    fun `mini-games panel shows each game with its k-d and goes back where it came from`() {
        run("type LOBBY", "join Mia profile.statistic.other", "seen Max", "stat Mia skywars_kills 10", "stat Mia skywars_deaths 4")
        // The thebridge kills value "x" is not a number, so it counts as 0.
        run("stat Mia bedwars_kills 3", "stat Mia thebridge_kills x", "stat Mia thebridge_deaths 1")
        run("stat Mia murdermystery_kills 2", "stat Mia murdermystery_deaths 0")
        run("Mia /statistic", "Mia click 33")
        assertEquals("Статистика по Mini-games", view("Mia").title)
        assertEquals(
            mapOf(
                13 to "Общая статистика мини-игр", 28 to "SkyWars", 30 to "BedWars", 32 to "MurderMystery",
                34 to "TheBridge", 49 to "Вернуться назад"
            ), names("Mia")
        )
        // Each game slot's first lore line with the kills/deaths label is taken, read in slot
        // order 28, 30, 32, 34.
        val kd = listOf(28, 30, 32, 34).map { slot -> lore("Mia", slot).first { it.startsWith("У/С") } }
        // These follow from the stats set above. 10/4 gives 2.5. Kills with no deaths statistic
        // give 0, 0 kills over 1 death gives 0, and 2 kills over 0 deaths also shows 0.
        assertEquals(listOf("У/С: 2.5", "У/С: 0", "У/С: 0", "У/С: 0"), kd)
        run("Mia click 49")
        assertEquals("Статистика", view("Mia").title)
        // Mia has the permission, so she opens Max's panel, and the back arrow returns to his
        // statistics, not to hers.
        run("Mia /statistic Max", "Mia click 33", "Mia click 49")
        assertEquals("Статистика Max", view("Mia").title)
    }

    @Test
    fun `a statistic that is missing, throws or is no whole number counts as 0`() {
        run("seen Ivy", "stat Ivy level 12", "stat Ivy half 12.5")
        // The "broken" value throws when read, and the "empty" value gives an empty string.
        SnapiLibrary.record("Ivy").statistics["broken"] = { error("offline") }
        SnapiLibrary.record("Ivy").statistics["empty"] = { "" }
        val ivy = SnapiLibrary.getPlayer("Ivy")
        // In order, the results are 12 for "12". All four others give 0: the missing key, the
        // throwing value, "12.5" and "".
        assertEquals(listOf(12, 0, 0, 0, 0), listOf("level", "missing", "broken", "half", "empty").map { PanelStorage.getStatisticInt(ivy, it) })
    }

    @Test
    fun `an edited message yml is used after reload`() {
        val file = File(Server.folder, "SnapiProfile/message.yml")
        run("type LOBBY", "join Rex", "Rex /profile Nobody")
        val text = file.readText()
        try {
            // section holds the last unindented line, so only the notFound key under profile: is
            // replaced. Any notFound key under another section is left alone.
            var section = ""
            file.writeText(text.lines().joinToString("\n") { line ->
                if (!line.startsWith(" ")) section = line
                if (section == "profile:" && line.startsWith("  notFound:")) "  notFound: Нет игрока %name%" else line
            })
            Settings.reload()
            run("Rex /profile Nobody")
            assertEquals("Нет игрока Nobody", lastMessage("Rex"))
        } finally {
            file.writeText(text)
            Settings.reload()
        }
    }
}
