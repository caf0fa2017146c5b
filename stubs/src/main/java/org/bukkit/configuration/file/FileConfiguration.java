// Stand-in for the Bukkit API: values under dotted paths, each dot a nested section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Values sit in nested maps under root, and defaults from addDefault are read only when
 * options().copyDefaults(true) copies them in, unlike Bukkit, whose get and typed getters fall
 * back to the default for an unset path.
 */
public abstract class FileConfiguration {

	protected Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public abstract void save(File file) throws IOException;

	/** Null where the path holds nothing. */
	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Null removes the value; an ItemStack is kept as its material and amount. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value instanceof ItemStack) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			// Bukkit keeps the ItemStack object itself, meta included, where this stub keeps only
			// these two fields.
			item.put("type", ((ItemStack) value).getType().name());
			item.put("amount", ((ItemStack) value).getAmount());
			value = item;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Options options() {
		return new Options();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public ItemStack getItemStack(String path) {
		Object value = get(path);
		if (!(value instanceof Map)) {
			return null;
		}
		Map<?, ?> item = (Map<?, ?>) value;
		return new ItemStack(Material.valueOf((String) item.get("type")), ((Number) item.get("amount")).intValue());
	}

	public class Options {

		/** true copies each default that the values lack into them. */
		public Options copyDefaults(boolean copy) {
			for (Map.Entry<String, Object> d : defaults.entrySet()) {
				if (copy && get(d.getKey()) == null) {
					set(d.getKey(), d.getValue());
				}
			}
			return this;
		}
	}
}
