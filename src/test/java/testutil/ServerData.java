/*
 * Copies the local server's data tree into a new temporary directory and overwrites one file there
 * with the text as UTF-8. It then starts a LocalServer while the system property localserver.data
 * points at the copy.
 */
package testutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import localserver.LocalServer;

/** Starts the local server on a copy of its data directory with one data file replaced (a temporary directory). */
public final class ServerData {
	private ServerData() {
	}

	public static LocalServer startWith(String fileName, String content) throws IOException {
		// Resolved against the working directory, so tests must run from the folder that holds
		// stubs.
		File source = new File("stubs/server/localserver/data");
		File copy = Files.createTempDirectory("serverdata").toFile();
		try (Stream<Path> files = Files.walk(source.toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = copy.toPath().resolve(source.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.write(new File(copy, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
		System.setProperty("localserver.data", copy.getPath());
		try {
			return LocalServer.start();
		} finally {
			// Cleared even when start throws, so later starts do not pick up this copy.
			System.clearProperty("localserver.data");
		}
	}
}
