// Replacement for the voice library's callback, written from SpeexManager's calls.
package com.gauss.writer.speex;

public interface OnRecordCallback {

	void onFinishRecord();
}
