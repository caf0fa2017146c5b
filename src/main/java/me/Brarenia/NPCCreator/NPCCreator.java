/*
 * Serves as the plugin entry point and keeps shared state in static fields: the loaded NPCs, one
 * session per online player, config values and the next NPC id. onEnable calls loadConfig first,
 * so the npc folder exists before loadNPC lists it. It then registers the /npc command, the
 * join/quit listener and the packet listener, loads the saved NPCs and starts two threads, which
 * onDisable interrupts. getSession and getNPC are linear searches over copies of the vectors.
 */
package me.Brarenia.NPCCreator;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.io.File;
import java.util.Vector;

import me.Brarenia.NPCCreator.Commands.CommandNPC;
import me.Brarenia.NPCCreator.Listener.PlayerListener;
import me.Brarenia.NPCCreator.Listener.ProtocolListener;
import me.Brarenia.NPCCreator.NPCUtils.FakeInventory;
import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;
import me.Brarenia.NPCCreator.NPCUtils.LookThread;
import me.Brarenia.NPCCreator.NPCUtils.SpawnThread;
import me.Brarenia.NPCCreator.PlayerUtils.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NPCCreator extends JavaPlugin{
	
	public static ProtocolManager protocolManager;
	/**
	 * These vectors are shared by the listeners, the command and the threads.
	 */
	public static Vector<FakeNPC> npcs = new Vector<FakeNPC>();
	public static Vector<PlayerSession> sessions = new Vector<PlayerSession>();
	public static FileConfiguration config;
	public static NPCCreator instance = null;
	/**
	 * Holds the next NPC id, raised by loadNPC and searchId.
	 */
	public static int nextId = 0;
	public static int lookRadius = 0;
	public static int spawnDistance = 0;
	private LookThread lookThread;
	private SpawnThread spawnThread;
	
	public void onEnable(){
		instance = this;
		loadConfig();
		protocolManager = ProtocolLibrary.getProtocolManager();
		this.getCommand("npc").setExecutor(new CommandNPC());
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		protocolManager.addPacketListener(new ProtocolListener(this));
		loadNPC();
		// Players already online, as after a reload, get the session that joining would give them.
		for(Player p : Bukkit.getServer().getOnlinePlayers()){
			sessions.add(new PlayerSession(p.getName()));
		}
		lookThread = new LookThread();
		lookThread.start();
		
		spawnThread = new SpawnThread();
		spawnThread.start();
		
		System.out.println("[NPCCreator] enabled!");
	}
	
	public void onDisable(){
		lookThread.interrupt();
		spawnThread.interrupt();
		System.out.println("[NPCCreator] disabled!");
	}
	
	public void loadConfig() {
		config = getConfig();
		// addDefault with copyDefaults(true) and saveConfig writes any missing keys to config.yml.
		// A fresh install gets spawnDistance 48 and lookRadius 5, and values already edited are
		// kept.
		config.addDefault("spawnDistance", 48);
		config.addDefault("lookRadius", 5);
		config.options().copyDefaults(true);
		saveConfig();
		lookRadius = config.getInt("lookRadius");
		spawnDistance = config.getInt("spawnDistance");
		File npcDir = new File(this.getDataFolder(), "npc");
		if(!npcDir.exists()){
			npcDir.mkdir();
		}
		
		File scriptDir = new File(this.getDataFolder(), "scripts");
		if(!scriptDir.exists()){
			scriptDir.mkdir();
		}
	}
	
	public static PlayerSession getSession(String name){
		// Searching a copy lets the join and quit handlers change sessions during the loop without
		// a ConcurrentModificationException. Names match case-insensitively, and null is returned
		// when no player matches.
		for(PlayerSession session : new Vector<PlayerSession>(sessions)){
			if(session.name.equalsIgnoreCase(name)){
				return session;
			}
		}
		return null;
	}
	
	public void loadNPC(){
		File dir = new File(this.getDataFolder(), "npc");
		// nextId ends one above the highest saved id, whatever order the folder lists its files in.
		for(File f : dir.listFiles()){
			FileConfiguration config = YamlConfiguration.loadConfiguration(f);
			// Yaw and pitch are read with getInt and widened to float, so any fraction stored in
			// the file is dropped.
			Location l = new Location(Bukkit.getWorld(config.getString("location.world")), config.getDouble("location.x"), config.getDouble("location.y"), config.getDouble("location.z"), config.getInt("location.yaw"), config.getInt("location.pitch"));
			FakeInventory finv = new FakeInventory();
			finv.setItemInHand(config.getItemStack("inventory.itemInHand"));
			finv.setHelmet(config.getItemStack("inventory.helmet"));
			finv.setChestplate(config.getItemStack("inventory.chestplate"));
			finv.setLeggins(config.getItemStack("inventory.leggins"));
			finv.setBoots(config.getItemStack("inventory.boots"));
			FakeNPC npc = new FakeNPC(config.getInt("id"), l);
			// For example, files with ids 2, 7 and 4 leave nextId at 8.
			nextId = Math.max(nextId, npc.getId() + 1);
			npc.setFakeInventory(finv);
			npc.setName(config.getString("name"));
			// The script key holds a file path, and the literal "null" marks an NPC without a
			// script.
			if(!config.getString("script").equalsIgnoreCase("null")){
				npc.setScript(new  File(config.getString("script")));
			}
			npcs.add(npc);
		}
	}
	
	/**
	 * Makes one pass over the npc folder, raising nextId once for each file whose name starts with
	 * its current value. With nextId 3 and files 3.yml then 4.yml it ends at 5; listed the other
	 * way round it ends at 4.
	 */
	public void searchId(){
		File dir = new File(this.getDataFolder(), "npc");
		for(File f : dir.listFiles()){
			if(f.getName().startsWith(nextId+"")){
				nextId++;
			}
		}
	}
	
	public static FakeNPC getNPC(int entityID){
		// Matches on the entity id that packets carry, not the NPC's own id, and returns null when
		// none matches.
		for(FakeNPC npc : new Vector<FakeNPC>(npcs)){
			if(npc.getEntityId() == entityID){
				return npc;
			}
		}
		return null;
	}
}
