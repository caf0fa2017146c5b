// Stand-in for ProtocolLib: the packet types a listener hears. It is its own builder; the stand-in
// has one game phase and calls listeners in the order added, so priority and phase are only taken.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.injector.GamePhase;

public class ListeningWhitelist {

	public static final ListeningWhitelist EMPTY_WHITELIST = new ListeningWhitelist();

	private Set<PacketType> types = Collections.emptySet();

	public static ListeningWhitelist newBuilder() {
		return new ListeningWhitelist();
	}

	public ListeningWhitelist priority(ListenerPriority priority) {
		return this;
	}

	public ListeningWhitelist types(PacketType... types) {
		this.types = new HashSet<PacketType>(Arrays.asList(types));
		return this;
	}

	public ListeningWhitelist gamePhase(GamePhase phase) {
		return this;
	}

	public ListeningWhitelist build() {
		return this;
	}

	public Set<PacketType> getTypes() {
		return types;
	}
}
