// Replacement for the voice library's player, written from SpeexManager's calls: it reads the Ogg
// pages of a Speex file, decodes each packet with JSpeex and plays it through AudioTrack on its own
// thread, and calls the callback when the clip has played to its end.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.gauss.writer.speex.OnRecordCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

import org.xiph.speex.SpeexDecoder;

public class SpeexPlayer {

	private final String path;
	private final OnRecordCallback callback;
	private volatile boolean playing;

	public SpeexPlayer(String path, OnRecordCallback callback) {
		this.path = path;
		this.callback = callback;
	}

	public boolean isPlay() {
		return playing;
	}

	public void stopPlay() {
		playing = false;
	}

	public void startPlay() {
		playing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		}).start();
	}

	private void play() {
		SpeexDecoder decoder = new SpeexDecoder();
		decoder.init(0, SpeexRecorder.SAMPLE_RATE, 1, false);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(
						SpeexRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		track.play();
		byte[] pcm = new byte[SpeexRecorder.FRAME_SIZE * 2];
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		int packets = 0;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			byte[] header = new byte[27];
			while (playing) {
				try {
					in.readFully(header);
				} catch (EOFException end) {
					break;
				}
				byte[] lacing = new byte[header[26] & 0xff];
				in.readFully(lacing);
				for (int i = 0; i < lacing.length; i++) {
					byte[] segment = new byte[lacing[i] & 0xff];
					in.readFully(segment);
					packet.write(segment);
					// A segment under 255 bytes ends a packet; the first two are the Speex header and comment.
					if (segment.length < 255) {
						if (packets++ >= 2) {
							decoder.processData(packet.toByteArray(), 0, packet.size());
							track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
						}
						packet.reset();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			playing = false;
		} finally {
			track.stop();
			track.release();
		}
		if (playing) {
			playing = false;
			if (callback != null) {
				callback.onFinishRecord();
			}
		}
	}
}
