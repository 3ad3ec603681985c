package com.ralredor.plugin.decoder;

/**
 * The decoder choice: type 0 hard, 1 soft, 2 intelligent (starts hard and may switch on errors),
 * kept as a default and per channel. The active decoder is 0 hard or 1 soft.
 */
public interface ChannelDecoder {
    void play(String channelId);

    void saveDefaultDecoder(int type);

    void clearChannelDecoder();

    void clearDefaultDecoder();

    int getDefaultDecoder();

    int getDecoderType();

    int getActiveDecoder();

    void toggleAnotherDecoder();

    void useHardDecoder();

    void useSoftDecoder();

    void useIntelligentDecoder();

    boolean hasChannelDecoder();
}
