package com.cydalia.audio;

/**
 * Stand-in (with AudioCoreJNI) for the native audio library "AudioCoreJNI", which is not in the
 * sources: the encoder an AudioCoreJNI is initialized with.
 */
public class AudioCoreConfiguration {

	public enum EncoderType {
		AAC
	}

	final EncoderType encoderType;

	public AudioCoreConfiguration(EncoderType encoderType) {
		this.encoderType = encoderType;
	}
}
