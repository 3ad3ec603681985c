/*
 * Lists the three decoding choices with their integer codes; fromCode maps 0 and 1 directly and
 * every other code, including 2, to INTELLIGENT_DECODER.
 */
package com.tv.core.service.play;

public enum DecoderType {
	
	/**
	 * 硬解
	 */
	HARDWARE(0), 
	
	/**
	 * 软解
	 */
	SOFTWARE(1), 
	
	/** 
	 * 智能解码
	 */
	INTELLIGENT_DECODER(2);
	
	private int code;
	private DecoderType(int code) {
		this.code = code;
	}
	
	public static DecoderType fromCode(int code) {
		switch (code) {
		case 0:
			return DecoderType.HARDWARE;
		case 1:
			return DecoderType.SOFTWARE;
		case 2:
			return DecoderType.INTELLIGENT_DECODER;
		default:
			return DecoderType.INTELLIGENT_DECODER;
		}
	}
	
	public int getCode() {
		return this.code;
	}
	
}
