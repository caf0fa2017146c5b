// Stand-in for ProtocolLib.
package com.comphenix.protocol.injector;

public enum GamePhase {
	PLAYING
}
