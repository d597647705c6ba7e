package com.cydalia.audio;

/**
 * Stand-in for the native audio library "AudioCoreJNI" (JNI, not in the sources), doing nothing
 * native: no encoder is available in this build, so initialize leaves it uninitialized, and
 * AACAudioRecorder then writes no file and reports the recording stopped. encode and flush have no
 * output.
 */
public class AudioCoreJNI {

	private static AudioCoreJNI instance;

	public static synchronized AudioCoreJNI getInstance() {
		if (instance == null) {
			instance = new AudioCoreJNI();
		}
		return instance;
	}

	public static synchronized void free() {
		instance = null;
	}

	public void initialize(AudioCoreConfiguration configuration) {
	}

	public boolean isInitialized() {
		return false;
	}

	public int getOutputBufferSize(int inputSamples) {
		return 0;
	}

	public int encode(byte[] input, int offset, int length, byte[] output) {
		return 0;
	}

	public byte[] flush() {
		return null;
	}

	public void close() {
	}
}
