/*
 * Runs SpeexManager's record-then-play cycle under Robolectric and reads each Lua callback back
 * from the bridge log as "id value". Recording and playback run on their own threads, so the test
 * polls with awaitLuaCalls rather than reading the log at once.
 */
package com.solrano.game.cocos2dx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpeexManagerTest {

	@Test
	public void recordThenPlay() throws Exception {
		String path = new File(Launch.game().getFilesDir(), "voice.spx").getPath();
		SpeexManager.setRecordfinishCback(31);
		assertTrue(SpeexManager.startRecord(path));
		assertTrue(SpeexManager.getRecordStatus());
		assertFalse("already recording", SpeexManager.startRecord(path));
		// Gives the recording thread time to encode some frames before it is stopped.
		Thread.sleep(100);
		assertTrue(SpeexManager.stopRecord());
		// "31 " is callback id 31 with an empty value.
		assertEquals(Collections.singletonList("31 "), Launch.awaitLuaCalls(1));
		// ISO_8859_1 maps every byte to one char, so the binary file can be searched for ASCII
		// markers.
		String ogg = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(ogg.startsWith("OggS"));
		assertTrue(ogg.contains("Speex   "));

		SpeexManager.setRecordPlayFinishCallback(32);
		assertTrue(SpeexManager.startPlayRecord(path));
		assertTrue(SpeexManager.getPlayStatus());
		// The log keeps the earlier record call, so playback's call makes the list two long.
		assertEquals(Arrays.asList("31 ", "32 "), Launch.awaitLuaCalls(2));
		assertFalse(SpeexManager.getPlayStatus());
		// Stopping with nothing playing returns false.
		assertFalse(SpeexManager.stopPlayRecord());

		assertTrue(SpeexManager.startPlayRecord(path));
		assertTrue(SpeexManager.stopPlayRecord());
		assertFalse(SpeexManager.getPlayStatus());
	}

	@Test
	public void missingFileIsRefused() throws Exception {
		assertFalse(SpeexManager.startPlayRecord(new File("absent.spx").getAbsolutePath()));
	}

	@Test
	public void negativeCallbackIdCallsNoLua() {
		Launch.game();
		new SpeexManager.RecordCall(-1).onFinishRecord();
		new SpeexManager.RecordCall(0).onFinishRecord();
		// Id -1 calls nothing while 0 is called, so only negative ids are skipped.
		assertEquals(Collections.singletonList("0 "), Launch.luaCalls());
	}
}
