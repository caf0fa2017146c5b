// Stand-in for ProtocolLib: reads and writes one kind of a packet's fields by index.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {

	private final List<Object> values;

	public StructureModifier(List<Object> values) {
		this.values = values;
	}

	/** Null for a field never written. */
	@SuppressWarnings("unchecked")
	public T read(int index) {
		return index < values.size() ? (T) values.get(index) : null;
	}

	public StructureModifier<T> write(int index, T value) {
		while (values.size() <= index) {
			values.add(null);
		}
		values.set(index, value);
		return this;
	}
}
