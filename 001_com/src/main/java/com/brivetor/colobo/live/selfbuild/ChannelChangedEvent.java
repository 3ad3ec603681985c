/*
 * Event with no data; ChannelManageFragment reloads its saved channel list when one arrives.
 */
package com.brivetor.colobo.live.selfbuild;

public class ChannelChangedEvent {

    public ChannelChangedEvent() {
    }


}
