// Stand-in for ProtocolLib: a packet whose fields are plain lists, written and read by index.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

public class PacketContainer {

	private final PacketType type;
	private final Map<String, List<Object>> fields = new LinkedHashMap<String, List<Object>>();

	public PacketContainer(PacketType type) {
		this.type = type;
	}

	public PacketType getType() {
		return type;
	}

	/**
	 * Here any packet takes any field kind at any index, each list made on first use; in
	 * ProtocolLib the fields are those of the real packet class, and an index it lacks throws.
	 */
	private <T> StructureModifier<T> fields(String kind) {
		if (!fields.containsKey(kind)) {
			fields.put(kind, new ArrayList<Object>());
		}
		return new StructureModifier<T>(fields.get(kind));
	}

	public StructureModifier<Integer> getIntegers() {
		return fields("integers");
	}

	public StructureModifier<Byte> getBytes() {
		return fields("bytes");
	}

	public StructureModifier<String> getStrings() {
		return fields("strings");
	}

	public StructureModifier<WrappedGameProfile> getGameProfiles() {
		return fields("gameProfiles");
	}

	public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
		return fields("dataWatchers");
	}

	public StructureModifier<int[]> getIntegerArrays() {
		return fields("integerArrays");
	}

	public StructureModifier<EntityUseAction> getEntityUseActions() {
		return fields("entityUseActions");
	}

	public StructureModifier<ItemStack> getItemModifier() {
		return fields("items");
	}

	/** TYPE {integers=[...], bytes=[...], ...} with the fields that were written. */
	@Override
	public String toString() {
		StringBuilder written = new StringBuilder();
		for (Map.Entry<String, List<Object>> f : fields.entrySet()) {
			if (!f.getValue().isEmpty()) {
				written.append(written.length() == 0 ? "" : ", ").append(f.getKey()).append('=').append(Arrays.deepToString(f.getValue().toArray()));
			}
		}
		return type + " {" + written + "}";
	}
}
