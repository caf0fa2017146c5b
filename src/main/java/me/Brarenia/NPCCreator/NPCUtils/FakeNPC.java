/*
 * Shows a player-shaped NPC to chosen players using only ProtocolLib packets, and keeps its id,
 * name, location, equipment and script path in a YAML file under the plugin data folder. Spawning
 * sends a named-entity spawn packet, then a head-rotation packet, then the equipment packets built
 * by FakeInventory, all under the entity id getId() + 3000. sendKill destroys that id again. Each
 * save method reloads the file, changes only its own keys and writes it back. getWorld reads the
 * world name from that file, not from the stored Location, so it depends on createConfig having
 * written location.world.
 */
package me.Brarenia.NPCCreator.NPCUtils;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import me.Brarenia.NPCCreator.NPCCreator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class FakeNPC {
	
	/**
	 * NPC number, used in the file name and, plus 3000, as the packet entity id.
	 */
	private int id = 0;
	private Location loc = null;
	private String name = "§4No name";
	private FakeInventory finv = new FakeInventory();
	/**
	 * Script file attached to this NPC; null means none and is saved as the string "null".
	 */
	private File script = null;
	
	public FakeNPC(int id, Location loc, String name) {
		setId(id);
		setLocation(loc);
		setName(name);
	}
	
	/**
	 * Leaves the default name in place.
	 */
	public FakeNPC(int id, Location loc) {
		setId(id);
		setLocation(loc);
	} 
	
	public void sendNPCSpawn(Player player) {
		PacketContainer packet = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.NAMED_ENTITY_SPAWN);
		packet.getIntegers().write(0, getEntityId());
		// Coordinates are sent as fixed-point values at 32 units per block, e.g. x = 10.5 becomes
		// 336.
		packet.getIntegers().write(1, (int) Math.floor(loc.getX() * 32.0D));
	    packet.getIntegers().write(2, (int) Math.floor(loc.getY() * 32.0D));
	    packet.getIntegers().write(3, (int) Math.floor(loc.getZ() * 32.0D));
	    packet.getIntegers().write(4, 0);
	    // Angles map 360 degrees onto 256 byte steps, e.g. a yaw of 90 becomes 64.
	    packet.getBytes().write(0, (byte) (loc.getYaw() * 256.0F / 360.0F));
	    packet.getBytes().write(1, (byte) (loc.getPitch() * 256.0F / 360.0F));
	    
	    // Check whether this ProtocolLib version exposes game profiles
	    boolean hasGameProfiles = false;
	    // Reflection decides where the name goes: into a game profile when PacketContainer
	    // declares getGameProfiles, otherwise into the first string field.
	    for (Method method : PacketContainer.class.getDeclaredMethods()) {
	        if (method.getName().equalsIgnoreCase("getGameProfiles")) {
	            hasGameProfiles = true;
	            break;
	        }
	    }
	    // Random profile id string between 500 and 999.
	    String profileId = String.valueOf((int) (Math.random() * 500.0 + 500.0));
	    
	    if (hasGameProfiles) {
	        // Only this branch turns '&' colour codes into real codes; the other branch sends the
	        // name unchanged.
	        packet.getGameProfiles().write(0, new WrappedGameProfile(profileId, ChatColor.translateAlternateColorCodes('&', getName())));
	    } else {
	        packet.getStrings().write(0, getName());
	    }
	    
	    WrappedDataWatcher watcher = getDefaultWatcher();
	    watcher.removeObject(0);
	    packet.getDataWatcherModifier().write(0, watcher);
	    
	    try {
			NPCCreator.protocolManager.sendServerPacket(player, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Chains on to sendLookPacket, which also sends the equipment, so one spawn call sends all
	    // three steps.
	    sendLookPacket(player, loc.getYaw());
	}
	
	public void sendLookPacket(Player player, double yaw) {
		PacketContainer packet = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
				packet.getIntegers().write(0, getEntityId());
		      	// The int cast applies to yaw before scaling, so fractions of a degree are
		      	// dropped: 45.7 becomes 45, which gives 45 * 256 / 360 = 32.
		      	packet.getBytes().write(0, (byte) ((int) yaw * 256.0D / 360.0D));
		      try {
					NPCCreator.protocolManager.sendServerPacket(player, packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
		sendInventory(player);
	}
	
	public void sendInventory(Player player) {
		for (PacketContainer packet : finv.createPackets(getEntityId())) {
			try {
			NPCCreator.protocolManager.sendServerPacket(player, packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void sendKill(Player player) {
		PacketContainer packet = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.ENTITY_DESTROY);
	    packet.getIntegerArrays().write(0, new int[] { getEntityId() });
	    try {
			NPCCreator.protocolManager.sendServerPacket(player, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lookups such as NPCCreator.getNPC(selectedNPC + 3000) use this value, e.g. NPC 7 has entity
	 * id 3007.
	 */
	public int getEntityId() {
		return getId() + 3000;
	}
	
	public Location getLocation() {
		return loc;
	}

	public void setLocation(Location loc) {
		this.loc = loc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	private WrappedDataWatcher getDefaultWatcher() {
		WrappedDataWatcher watcher = new WrappedDataWatcher();
		watcher.setObject(8, (byte) 0);
		
		return watcher;
	}
	
	public void saveName() {
		// Every NPC keeps its data in "npc/<id>npc.yml" under the plugin folder; all readers and
		// writers here build that same path.
		File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + getId() + "npc.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		config.set("name", getName());
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void createConfig() {
		File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + getId() + "npc.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		// addDefault together with copyDefaults(true) only fills keys that are missing, so calling
		// this on an existing file keeps the values already saved there.
		config.addDefault("id", getId());
		config.addDefault("name", getName());
		config.addDefault("location.x", getLocation().getX());
		config.addDefault("location.y", getLocation().getY());
		config.addDefault("location.z", getLocation().getZ());
		// Yaw and pitch are stored as whole degrees.
		config.addDefault("location.yaw", (int) getLocation().getYaw());
		config.addDefault("location.pitch", (int) getLocation().getPitch());
		config.addDefault("location.world", getLocation().getWorld().getName());
		config.addDefault("inventory.itemInHand", finv.getItemInHand());
		config.addDefault("inventory.helmet", finv.getHelmet());
		config.addDefault("inventory.chestplate", finv.getChestplate());
		config.addDefault("inventory.leggins", finv.getLeggins());
		config.addDefault("inventory.boots", finv.getBoots());
		config.addDefault("script", "null");
		config.options().copyDefaults(true);
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveInventory() {
		File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + getId() + "npc.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		config.set("inventory.itemInHand", finv.getItemInHand());
		config.set("inventory.helmet", finv.getHelmet());
		config.set("inventory.chestplate", finv.getChestplate());
		config.set("inventory.leggins", finv.getLeggins());
		config.set("inventory.boots", finv.getBoots());
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveScript() {
		File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + getId() + "npc.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		// Stored as an absolute path, or as the literal string "null" when no script is set.
		if(getScript() != null) {
			config.set("script", getScript().getAbsolutePath());
		} else {
			config.set("script", "null");
		}
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public FakeInventory getFakeInventory() {
		return finv;
	}
	
	public void setFakeInventory(FakeInventory finv) {
		this.finv = finv;
	}
	
	public void updateLook(Player player) {
		Location l = player.getLocation();
		PacketContainer packet = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.ENTITY_MOVE_LOOK);
		PacketContainer headPacket = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);

		double xDiff = l.getX() - loc.getX();
		double zDiff = l.getZ() - loc.getZ();
		double distance = Math.sqrt(xDiff * xDiff + zDiff * zDiff);
		// acos gives the angle from +X in the range 0 to 180. For negative zDiff it is mirrored
		// into 180 to 360, e.g. xDiff = 0, zDiff = -1 gives 90 + 180 = 270, and after the shift
		// below 180, facing -Z.
		double newYaw = Math.acos(xDiff / distance) * 180 / Math.PI;
		if (zDiff < 0.0) {
			newYaw += Math.abs(180 - newYaw) * 2;
		}
		// 90 degrees are taken off, since Minecraft's yaw is 0 facing +Z and -90 facing +X.
		double yaw = (float) newYaw - 90.0;

		double yDiff = l.getY() - loc.getY();

		packet.getIntegers().write(0, getEntityId());
		headPacket.getIntegers().write(0, getEntityId());
		// Byte slots 3 and 4 of the move-look packet carry yaw and pitch.
		packet.getBytes().write(3, (byte) (yaw * 256.0D / 360.0D));

		// The asin result in radians is scaled by 75, negated so that looking up is negative, and
		// clamped to ±75. For a player 1 block higher and 2 blocks away: asin(0.5) = 0.524, times
		// 75 is 39.3, so the pitch is -39.3.
		double pitch = Math.asin(yDiff / loc.distance(l));
		pitch *= 75.0F;
		pitch *= -1.0F;

		if (pitch < -75.0F) {
			pitch = -75.0F;
		}

		if (pitch > 75.0F) {
			pitch = 75.0F;
		}

		packet.getBytes().write(4, (byte) (pitch * 256.0D / 360.0D));

		// The head yaw is truncated to whole degrees the same way as in sendLookPacket.
		headPacket.getBytes().write(0, (byte) ((int) yaw * 256.0D / 360.0D));
		try {
			NPCCreator.protocolManager.sendServerPacket(player, packet);
			NPCCreator.protocolManager.sendServerPacket(player, headPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isNearby(Player p) {
		// Uses a strict "<" against lookRadius, while canSee uses "<=" against spawnDistance.
		// Bukkit's Location.distance rejects locations in different worlds, so callers filter by
		// world first.
		if((loc.distance(p.getLocation())) < NPCCreator.lookRadius) {
			return true;
		}
		return false;
	}
	
	/**
	 * Kills and respawns the NPC for every player in the world named in the file, whatever their
	 * distance.
	 */
	public void respawn() {
		for(Player p : getWorld().getPlayers()) {
			sendKill(p);
			sendNPCSpawn(p);
		}
	}
	
	public void updateInventory() {
		// Sends to every online player, including players in other worlds.
		for(Player p : Bukkit.getServer().getOnlinePlayers()) {
			sendInventory(p);
		}
	}
	
	public File getScript() {
		return script;
	}
	
	public void setScript(File script) {
		this.script = script;
	}
	
	public World getWorld() {
		// Reads the file again on each call; the threads call this on every pass.
		File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + getId() + "npc.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
		World w = Bukkit.getWorld(config.getString("location.world"));
		return w;
	}
	
	public boolean canSee(Player p) {
		if(loc.distance(p.getLocation()) <= NPCCreator.spawnDistance) {
			return true;
		}
		return false;
	}
	
}
