// Stand-in for ProtocolLib: the packet types the plug-in sends and receives.
package com.comphenix.protocol;

public class PacketType {

	private final String name;

	private PacketType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Only six types here; ProtocolLib's Play.Server and Play.Client declare many more.
	 */
	public static class Play {

		public static class Server {
			public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
			public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION");
			public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
			public static final PacketType ENTITY_MOVE_LOOK = new PacketType("ENTITY_MOVE_LOOK");
			public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
		}

		public static class Client {
			public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY");
		}
	}
}
