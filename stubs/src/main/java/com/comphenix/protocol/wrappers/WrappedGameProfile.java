// Stand-in for ProtocolLib: the id and name a spawned player entity shows; printed as its name.
package com.comphenix.protocol.wrappers;

public class WrappedGameProfile {

	private final String id;
	private final String name;

	public WrappedGameProfile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
