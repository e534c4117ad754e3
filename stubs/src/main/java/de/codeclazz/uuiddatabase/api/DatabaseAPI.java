package de.codeclazz.uuiddatabase.api;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Stand-in for the UUID database plug-in: the offline-mode UUID that the host gives at login.
 */
public class DatabaseAPI {

	public static UUID getUUID(String name) throws SQLException {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
}
