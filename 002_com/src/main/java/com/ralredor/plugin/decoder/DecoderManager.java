package com.ralredor.plugin.decoder;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the decoder choice in the prefs file "decoder_prefs"; the default type is intelligent. */
public class DecoderManager implements ChannelDecoder {
    private static final String KEY_DEFAULT = "default_decoder";
    private final SharedPreferences prefs;
    private String channelKey = "channel_";
    private int active;

    public DecoderManager(Context context) {
        prefs = context.getSharedPreferences("decoder_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public void play(String channelId) {
        channelKey = "channel_" + channelId;
        active = getDecoderType() == 1 ? 1 : 0;
        DecoderSwitchLimit.reset();
    }

    @Override
    public void saveDefaultDecoder(int type) {
        prefs.edit().putInt(KEY_DEFAULT, type).apply();
    }

    @Override
    public void clearChannelDecoder() {
        prefs.edit().remove(channelKey).apply();
    }

    @Override
    public void clearDefaultDecoder() {
        prefs.edit().remove(KEY_DEFAULT).apply();
    }

    @Override
    public int getDefaultDecoder() {
        return prefs.getInt(KEY_DEFAULT, 2);
    }

    @Override
    public int getDecoderType() {
        return prefs.getInt(channelKey, getDefaultDecoder());
    }

    @Override
    public int getActiveDecoder() {
        return active;
    }

    @Override
    public void toggleAnotherDecoder() {
        DecoderSwitchLimit.use();
        active = 1 - active;
    }

    @Override
    public void useHardDecoder() {
        use(0, 0);
    }

    @Override
    public void useSoftDecoder() {
        use(1, 1);
    }

    @Override
    public void useIntelligentDecoder() {
        use(2, 0);
    }

    private void use(int type, int decoder) {
        prefs.edit().putInt(channelKey, type).apply();
        active = decoder;
    }

    @Override
    public boolean hasChannelDecoder() {
        return prefs.contains(channelKey);
    }
}
