package com.solrano.game.cocos2dx;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DriverUtils {

	// The emulator's tty driver is named goldfish; a machine without /proc/tty/drivers is no emulator.
	public static boolean checkDriverIsEmulator(Context context) {
		try {
			// A plain substring test, so any driver line mentioning goldfish counts.
			return new String(Files.readAllBytes(Paths.get("/proc/tty/drivers")), StandardCharsets.UTF_8).contains("goldfish");
		} catch (IOException e) {
			return false;
		}
	}
}
