// Stand-in for ProtocolLib: an entity's metadata, values by index.
package com.comphenix.protocol.wrappers;

import java.util.Map;
import java.util.TreeMap;

public class WrappedDataWatcher {

	private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

	public void setObject(int index, Object value) {
		values.put(index, value);
	}

	public void removeObject(int index) {
		values.remove(index);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
