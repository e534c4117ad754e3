package de.valrovio.mcp.bungee.main;

/**
 * Stand-in for the group plug-in's main class: the one instance that its API is handed.
 */
public class McBungeeCord {

	private static final McBungeeCord instance = new McBungeeCord();

	public static McBungeeCord getInstance() {
		return instance;
	}
}
