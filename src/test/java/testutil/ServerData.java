package testutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import localserver.LocalServer;

/** Starts the local server on a copy of its data directory with one data file replaced. */
public final class ServerData {
	private ServerData() {
	}

	public static LocalServer startWith(String fileName, String content) throws IOException {
		File source = new File("stubs/server/localserver/data");
		File copy = Files.createTempDirectory("serverdata").toFile();
		for (File file : source.listFiles()) {
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.write(new File(copy, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
		System.setProperty("localserver.data", copy.getPath());
		try {
			return LocalServer.start();
		} finally {
			System.clearProperty("localserver.data");
		}
	}
}
