// Replacement for the voice library's recorder, written from SpeexManager's calls: 8 kHz mono PCM
// from AudioRecord, Speex-encoded with JSpeex into an Ogg Speex file at the given path.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.gauss.writer.speex.OnRecordCallback;

import java.io.IOException;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

public class SpeexRecorder implements Runnable {

	static final int SAMPLE_RATE = 8000;
	static final int FRAME_SIZE = 160;

	private final String path;
	private volatile boolean recording;
	private volatile OnRecordCallback callback;

	public SpeexRecorder(String path) {
		this.path = path;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setRecordCallback(OnRecordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			while (!recording) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			return;
		}
		AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 2));
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(0, 8, SAMPLE_RATE, 1);
		OggSpeexWriter writer = new OggSpeexWriter(0, SAMPLE_RATE, 1, 1, false);
		try {
			writer.open(path);
			writer.writeHeader("SpeexRecorder");
			audio.startRecording();
			short[] pcm = new short[FRAME_SIZE];
			byte[] packet = new byte[FRAME_SIZE * 2];
			while (recording) {
				if (audio.read(pcm, 0, FRAME_SIZE) < 0) {
					break;
				}
				encoder.processData(pcm, 0, FRAME_SIZE);
				writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			audio.stop();
			audio.release();
			recording = false;
		}
		OnRecordCallback current = callback;
		if (current != null) {
			current.onFinishRecord();
		}
	}
}
