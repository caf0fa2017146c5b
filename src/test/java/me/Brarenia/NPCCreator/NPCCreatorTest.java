/*
 * Exercises the plug-in end to end: each test types lines such as join, tp, hold, sneak, hit, use
 * and /npc commands into one shared Server, then checks the chat strings and packets each player
 * received, the npc/<id>npc.yml files and the plug-in's static state. start enables the plug-in
 * for the whole class and records its spawn and look threads. reset runs before every test to quit
 * all players, wait until both threads sleep, and empty the NPC list, the id counter and the saved
 * files. Because those threads run on their own, tests either wait with betweenPasses or poll with
 * await before asserting. Tests address the n-th NPC made since reset as entity 3000 + n, as the
 * hit and use lines show.
 */
package me.Brarenia.NPCCreator;

import static com.comphenix.protocol.PacketType.Play.Server.*;
import static org.bukkit.ChatColor.*;
import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;
import me.Brarenia.NPCCreator.NPCUtils.LookThread;
import me.Brarenia.NPCCreator.NPCUtils.NPCUtils;
import me.Brarenia.NPCCreator.NPCUtils.SpawnThread;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in through the stand-in server, enabled once but for the reload test.
 */
class NPCCreatorTest {

	/**
	 * Relative to the working directory; every file check below reads this folder.
	 */
	static final File folder = new File("plugins/NPCCreator");
	/**
	 * The plug-in's spawn thread first, then its look thread; betweenPasses relies on that order.
	 */
	static final List<Thread> threads = new ArrayList<Thread>();
	static Server server;

	@BeforeAll
	static void start() throws Exception {
		// Empties only the direct children of npc and scripts left by an earlier run, so the
		// plug-in loads no old NPCs or scripts at enable.
		for (File f : new File[] { new File(folder, "npc"), new File(folder, "scripts") }) {
			for (File child : f.exists() ? f.listFiles() : new File[0]) {
				child.delete();
			}
		}
		folder.mkdirs();
		// An edited value that the start must keep.
		Files.write(new File(folder, "config.yml").toPath(), "spawnDistance: 40\n".getBytes(StandardCharsets.UTF_8));
		// Creating the server makes it the one Bukkit.getWorld and Bukkit.getServer use, and it
		// starts with the world named world.
		server = new Server();
		enable();
	}

	static void enable() throws Exception {
		server.enable(NPCCreatorTest.class.getClassLoader());
		threads.clear();
		// Finds the threads by class among all live threads; the disable test calls this again
		// after its reload so the list names the threads then running.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SpawnThread) {
				// With the spawn thread first, betweenPasses waits up to its one-second gap, then
				// at most 50 ms for the look thread, so both have just gone to sleep when it
				// returns; the other order would let the look thread run many passes during the
				// long wait.
				threads.add(0, t);
			} else if (t instanceof LookThread) {
				threads.add(t);
			}
		}
	}

	/** Leaves the plug-in with no players and no NPCs, its threads just gone to sleep. */
	@BeforeEach
	void reset() throws Exception {
		// Quits through the server so the plug-in's quit handling runs and the players leave the
		// online list its threads walk.
		for (Player p : server.getOnlinePlayers()) {
			server.run("quit " + p.getName());
		}
		// The NPC list below is cleared while both threads sleep.
		betweenPasses();
		NPCCreator.npcs.clear();
		NPCCreator.nextId = 0;
		// The npc folder exists from the plug-in's enable; only its files are removed.
		for (File f : new File(folder, "npc").listFiles()) {
			f.delete();
		}
	}

	/**
	 * Returns as each of the plug-in's threads, still alive, has just begun to sleep: the spawn
	 * thread's next pass comes about a second later, the look thread's 50 ms later.
	 */
	static void betweenPasses() throws InterruptedException {
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		for (Thread t : threads) {
			assertTrue(t.isAlive());
			// getWaitedCount rises each time the thread enters WAITING or TIMED_WAITING, which a
			// sleep does, so a change means a new sleep began.
			long sleeps = mx.getThreadInfo(t.getId()).getWaitedCount();
			// Polls every millisecond for about two seconds; a thread that never sleeps again
			// makes it give up without failing.
			for (int i = 0; i < 2000 && mx.getThreadInfo(t.getId()).getWaitedCount() == sleeps; i++) {
				Thread.sleep(1);
			}
		}
	}

	static void run(String... lines) throws Exception {
		for (String line : lines) {
			server.run(line);
		}
	}

	/** An NPC made through the plug-in's API, at the start of a test. */
	static void npc(double x, double z) {
		// At y 64, yaw 0 and pitch 0, in the world named world.
		NPCUtils.spawnNPC(new Location(Bukkit.getWorld("world"), x, 64, z, 0, 0));
	}

	/**
	 * Keeps the order received; chat arrives as String, packets as PacketContainer. The player
	 * must be online, since server.player gives null for anyone else.
	 */
	static <T> List<T> got(String player, Class<T> kind) {
		List<T> got = new ArrayList<T>();
		for (Object o : server.player(player).received) {
			if (kind.isInstance(o)) {
				got.add(kind.cast(o));
			}
		}
		return got;
	}

	static List<String> chat(String player) {
		return got(player, String.class);
	}

	static List<PacketContainer> packets(String player, final PacketType type) {
		List<PacketContainer> packets = got(player, PacketContainer.class);
		// Compared by identity, which works because each type is one static constant.
		packets.removeIf(p -> p.getType() != type);
		return packets;
	}

	static PacketContainer last(String player, PacketType type) {
		List<PacketContainer> packets = packets(player, type);
		// Throws if the player received no packet of that type.
		return packets.get(packets.size() - 1);
	}

	static FileConfiguration saved(int id) {
		// Each NPC is saved as npc/<id>npc.yml, so NPC 3 is npc/3npc.yml.
		return YamlConfiguration.loadConfiguration(new File(folder, "npc/" + id + "npc.yml"));
	}

	static void script(String name, String text) throws Exception {
		Files.write(new File(folder, "scripts/" + name + ".npc").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for about five seconds, then asserts once more so a condition that
		// never held fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void startKeepsEditedConfigAddsDefaultsAndMakesFolders() {
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "config.yml"));
		assertEquals(40, config.getInt("spawnDistance"));
		assertEquals(5, config.getInt("lookRadius"));
		// The plug-in's static fields hold the file's 40 and the default 5.
		assertEquals(40, NPCCreator.spawnDistance);
		assertEquals(5, NPCCreator.lookRadius);
		assertTrue(new File(folder, "npc").isDirectory());
		assertTrue(new File(folder, "scripts").isDirectory());
		assertEquals(2, threads.size());
	}

	@Test
	void npcAloneShowsTheHelp() throws Exception {
		run("join Bob op", "Bob /npc");
		assertEquals(5, chat("Bob").size());
		assertEquals(RED + "<== FakePlayer help ==>", chat("Bob").get(0));
	}

	@Test
	void createSavesEachNpcUnderTheNextId() throws Exception {
		run("join Bob op", "tp Bob world 7 64 0");
		// The creates run while both threads sleep.
		betweenPasses();
		run("Bob /npc create", "Bob /npc create");
		assertTrue(chat("Bob").containsAll(Arrays.asList(GREEN + "You created NPC #0!", GREEN + "You created NPC #1!")));
		assertEquals(1, saved(1).getInt("id"));
		// The NPC is saved at Bob's position, x 7.
		assertEquals(7.0, saved(1).getDouble("location.x"));
		assertEquals("world", saved(1).getString("location.world"));
	}

	@Test
	void hitSelectsTheNpc() throws Exception {
		npc(0, 0);
		npc(0, 0);
		// The second NPC made is entity 3001 and NPC #1.
		run("join Bob op", "hit Bob 3001");
		assertEquals(Arrays.asList(RED + "You selected NPC #1!"), chat("Bob"));
		assertEquals(1, NPCCreator.getSession("Bob").selectedNPC);
	}

	@Test
	void renameSavesAndRespawnsForEveryPlayerInItsWorld() throws Exception {
		npc(0, 100);
		// Amy is 900 blocks from the NPC at z 100 and Bob 100, both beyond spawnDistance 40, and
		// Cy is in another world, so whatever Amy receives comes from the rename alone.
		run("join Bob op", "join Amy", "tp Amy world 0 64 1000", "join Cy", "tp Cy nether 0 64 100", "hit Bob 3000", "Bob /npc rename &aJoe Smith");
		assertTrue(chat("Bob").contains(GREEN + "You renamed the NPC #0!"));
		assertEquals("&aJoe Smith", saved(0).getString("name"));
		assertEquals(3000, packets("Amy", ENTITY_DESTROY).get(0).getIntegerArrays().read(0)[0]);
		// The saved name keeps &a; the shown one has it turned into the § colour code.
		assertEquals("\u00a7aJoe Smith", String.valueOf(packets("Amy", NAMED_ENTITY_SPAWN).get(0).getGameProfiles().read(0)));
		assertTrue(server.player("Cy").received.isEmpty());
	}

	@Test
	void setScriptTakesOnlyAScriptThatExists() throws Exception {
		script("hello", "speak -> Hi;");
		npc(0, 0);
		run("join Bob op", "hit Bob 3000", "Bob /npc setScript hello", "Bob /npc setScript missing");
		assertTrue(chat("Bob").contains(GREEN + "You set the script of NPC #0!"));
		assertTrue(chat("Bob").contains(RED + "Script does not exists!"));
		// The script path is stored absolute.
		assertEquals(new File(folder, "scripts/hello.npc").getAbsolutePath(), saved(0).getString("script"));
	}

	@Test
	void sneakUseEquipsTheHeldItemInItsSlotForEveryone() throws Exception {
		npc(0, 0);
		run("join Bob op", "join Amy", "tp Amy world 0 64 1000", "sneak Bob on");
		// The skull and the gold helmet both go to the helmet slot, so the gold helmet replaces
		// the skull; the other four each fill their own slot.
		String[][] slots = { { "SKULL_ITEM", "helmet" }, { "GOLD_HELMET", "helmet" }, { "IRON_CHESTPLATE", "chestplate" },
				{ "CHAINMAIL_LEGGINGS", "leggins" }, { "LEATHER_BOOTS", "boots" }, { "STICK", "itemInHand" } };
		for (String[] slot : slots) {
			run("hold Bob " + slot[0], "use Bob 3000");
			assertEquals(slot[0], saved(0).getString("inventory." + slot[1] + ".type"));
		}
		List<Material> shown = new ArrayList<Material>();
		List<PacketContainer> equipment = packets("Amy", ENTITY_EQUIPMENT);
		// The last five packets come from the stick's use, one per slot in FakeInventory's order:
		// hand, boots, leggings, chestplate, helmet.
		for (PacketContainer packet : equipment.subList(equipment.size() - 5, equipment.size())) {
			assertEquals(3000, (int) packet.getIntegers().read(0));
			shown.add(packet.getItemModifier().read(0).getType());
		}
		assertEquals(Arrays.asList(Material.STICK, Material.LEATHER_BOOTS, Material.CHAINMAIL_LEGGINGS, Material.IRON_CHESTPLATE, Material.GOLD_HELMET), shown);
	}

	@Test
	void resetInvEmptiesEverySlot() throws Exception {
		npc(0, 0);
		// The sneaking use equips the boots first, so resetInv has a filled slot to clear; hit
		// then selects the NPC.
		run("join Bob op", "sneak Bob on", "hold Bob IRON_BOOTS", "use Bob 3000", "hit Bob 3000", "Bob /npc resetInv");
		for (String slot : new String[] { "itemInHand", "helmet", "chestplate", "leggins", "boots" }) {
			// Emptied slots are saved as AIR, not left out.
			assertEquals("AIR", saved(0).getString("inventory." + slot + ".type"));
		}
		// The helmet packet is sent last, and it carries AIR.
		assertEquals(Material.AIR, last("Bob", ENTITY_EQUIPMENT).getItemModifier().read(0).getType());
	}

	@Test
	void useRunsTheScriptForAnyoneButOnlyBasicPlayersEdit() throws Exception {
		script("hello", "speak -> Hi;\nnot a command\nspeak ->  Bye  ;");
		npc(0, 0);
		run("join Bob op", "join Amy", "hit Bob 3000", "Bob /npc setScript hello", "use Bob 3000");
		// Bob's first two lines are the select and set-script messages; the invalid middle line
		// adds nothing, and the spaces around Bye are trimmed.
		assertEquals(Arrays.asList("Hi", "Bye"), chat("Bob").subList(2, 4));
		// Amy is not op: her sneaking use runs the script instead of equipping, and hit, /npc and
		// /npc create give her nothing.
		run("sneak Amy on", "hold Amy IRON_HELMET", "use Amy 3000", "hit Amy 3000", "Amy /npc", "Amy /npc create");
		assertEquals(Arrays.asList("Hi", "Bye"), chat("Amy"));
		assertNull(NPCCreator.getNPC(3000).getFakeInventory().getHelmet());
		assertEquals(-1, NPCCreator.getSession("Amy").selectedNPC);
		assertEquals(1, NPCCreator.npcs.size());
	}

	@Test
	void deleteDestroysForViewersAndRemovesTheFile() throws Exception {
		npc(0, 0);
		run("join Bob op", "hit Bob 3000");
		// Waits until the spawn thread has shown the NPC to Bob, so the delete has a viewer to
		// destroy it for.
		await(() -> NPCCreator.getSession("Bob").canSee(NPCCreator.getNPC(3000)));
		betweenPasses();
		run("Bob /npc delete");
		assertEquals(3000, last("Bob", ENTITY_DESTROY).getIntegerArrays().read(0)[0]);
		assertFalse(new File(folder, "npc/0npc.yml").exists());
		assertTrue(NPCCreator.npcs.isEmpty());
	}

	@Test
	void spawnThreadSpawnsOnceWithinSpawnDistanceAndDestroysBeyond() throws Exception {
		// An NPC whose file is gone is passed over.
		npc(0, 0);
		// NPC #0's file is gone; NPC #1 is at z 100, 10 blocks from Bob at z 110.
		new File(folder, "npc/0npc.yml").delete();
		npc(0, 100);
		run("join Bob", "tp Bob world 0 64 110", "join Amy", "join Cy", "tp Cy nether 0 64 100");
		// One spawn brings one head rotation and five equipment packets.
		await(() -> packets("Bob", NAMED_ENTITY_SPAWN).size() == 1);
		assertEquals(1, packets("Bob", ENTITY_HEAD_ROTATION).size());
		assertEquals(5, packets("Bob", ENTITY_EQUIPMENT).size());
		// Amy's spawn comes in a later pass, which must not spawn the NPC for Bob again.
		run("tp Amy world 0 64 60");
		// At z 60 Amy is exactly 40 from NPC #1 and 60 from the NPC without a file.
		await(() -> packets("Amy", NAMED_ENTITY_SPAWN).size() == 1);
		// z 141 is 41 from the NPC, past spawnDistance; z 139 is 39, within it again.
		run("tp Bob world 0 64 141");
		await(() -> packets("Bob", ENTITY_DESTROY).size() == 1);
		run("tp Bob world 0 64 139");
		await(() -> packets("Bob", NAMED_ENTITY_SPAWN).size() == 2);
		// Cy is in the nether.
		assertTrue(server.player("Cy").received.isEmpty());
	}

	@Test
	void lookThreadTurnsTheNpcToFaceEachNearPlayer() throws Exception {
		// An NPC whose file is gone ends neither thread...
		npc(0, 0);
		new File(folder, "npc/0npc.yml").delete();
		// Entity 3001: Amy stands 3 blocks toward +z of it, Bob 3 toward +x, both inside
		// lookRadius 5.
		npc(100, 100);
		run("join Amy", "join Bob", "tp Amy world 100 64 103", "tp Bob world 103 64 100");
		// ...nor do NPCs made while the threads walk the list.
		for (int i = 0; i < 60; i++) {
			npc(0, 0);
		}
		await(() -> !packets("Amy", ENTITY_MOVE_LOOK).isEmpty() && !packets("Bob", ENTITY_MOVE_LOOK).isEmpty());
		// A byte angle counts 256ths of a turn: facing +z is yaw 0, byte 0; facing +x is yaw -90,
		// and -90 × 256 / 360 = -64.
		assertEquals((byte) 0, last("Amy", ENTITY_MOVE_LOOK).getBytes().read(3));
		assertEquals((byte) -64, last("Bob", ENTITY_MOVE_LOOK).getBytes().read(3));
		assertEquals((byte) 0, last("Amy", ENTITY_HEAD_ROTATION).getBytes().read(0));
		assertEquals((byte) -64, last("Bob", ENTITY_HEAD_ROTATION).getBytes().read(0));
		// Also asserts that both threads are still alive after the file-less NPC and the sixty new
		// ones.
		betweenPasses();
	}

	@Test
	void rejoinStartsWithNothingSelected() throws Exception {
		npc(0, 0);
		// Quitting drops Bob's session, and his selection with it.
		run("join Bob op", "hit Bob 3000", "quit Bob");
		assertNull(NPCCreator.getSession("Bob"));
		run("join Bob op");
		assertEquals(-1, NPCCreator.getSession("Bob").selectedNPC);
	}

	@Test
	void commandsWithoutSelectionUnknownOrFromTheConsoleAreRefused() throws Exception {
		npc(0, 0);
		run("join Bob op", "Bob /npc delete", "Bob /npc rename Joe", "Bob /npc setScript hello", "Bob /npc resetInv", "Bob /npc fly", "Bob /npc a b c",
				"Bob /npc rename Joe Smith", "Bob /npc fly high");
		assertEquals(5, Collections.frequency(chat("Bob"), RED + "Please select first an NPC!"));
		assertEquals(3, Collections.frequency(chat("Bob"), RED + "Unknown command!"));
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Captures what the console prints; the finally restores the real stream even if the
		// command throws.
		System.setOut(new PrintStream(console, true));
		try {
			run("console /npc create");
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("Only player command!"));
		// Only the NPC made at the start.
		assertEquals(1, NPCCreator.npcs.size());
	}

	@Test
	void apiSpawnsSavesAndDeletesAndRefusesAnUnknownId() {
		npc(5, 0);
		assertEquals(5.0, saved(0).getDouble("location.x"));
		NPCUtils.deleteNPC(0);
		assertFalse(new File(folder, "npc/0npc.yml").exists());
		assertTrue(NPCCreator.npcs.isEmpty());
		// A second delete of the same id throws.
		assertThrows(RuntimeException.class, () -> NPCUtils.deleteNPC(0));
	}

	@Test
	void savedNpcsComeBackAtAStartAndTheNextIdIsFree() throws Exception {
		script("hello", "speak -> Hi;");
		for (int i = 0; i < 4; i++) {
			// Four NPCs at x 0 to 3, z 2; entity 3002 is NPC #2 at x 2.
			npc(i, 2);
		}
		FakeNPC npc = NPCCreator.getNPC(3002);
		npc.setName("Joe");
		npc.saveName();
		npc.getFakeInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		npc.saveInventory();
		npc.setScript(new File(folder, "scripts/hello.npc"));
		npc.saveScript();
		// Clears and reloads while both threads sleep, as reset does.
		betweenPasses();
		NPCCreator.npcs.clear();
		NPCCreator.nextId = 0;
		// Rebuilds the NPCs from the npc folder.
		NPCCreator.instance.loadNPC();
		assertEquals(4, NPCCreator.npcs.size());
		FakeNPC back = NPCCreator.getNPC(3002);
		assertEquals("Joe", back.getName());
		assertEquals(2.0, back.getLocation().getX());
		assertEquals(Material.IRON_HELMET, back.getFakeInventory().getHelmet().getType());
		// Bob is not sneaking, so use runs the script and prints Hi.
		run("join Bob op", "use Bob 3002");
		betweenPasses();
		// After four NPCs are loaded, the next id is 4.
		run("Bob /npc create");
		assertEquals(Arrays.asList("Hi", GREEN + "You created NPC #4!"), chat("Bob"));
		// The four loaded NPCs and the new one at Bob's feet are all within 40 of him.
		await(() -> packets("Bob", NAMED_ENTITY_SPAWN).size() == 5);
	}

	@Test
	void disableEndsTheThreadsAndAReloadGivesOnlinePlayersASession() throws Exception {
		npc(0, 0);
		run("join Bob op");
		server.disable();
		try {
			for (Thread t : threads) {
				// Each thread gets up to 3 s to end; the spawn thread sleeps about one second
				// between passes.
				t.join(3000);
				assertFalse(t.isAlive());
			}
		} finally {
			// A reload loads the plug-in's classes afresh, with no sessions and no NPCs.
			NPCCreator.sessions.clear();
			NPCCreator.npcs.clear();
			// Runs in finally so the tests that follow get an enabled plug-in and a current
			// threads list even if this test fails.
			enable();
		}
		// Bob stayed online through the reload and has a session again, and NPC #0 is loaded back
		// from its file.
		run("hit Bob 3000");
		assertEquals(Arrays.asList(RED + "You selected NPC #0!"), chat("Bob"));
	}
}
