/*
 * BaseDialog subclass whose only member, getChannel, is declared to return a Channel.
 */
package com.brivetor.colobo.live.vip;

import com.brivetor.colobo.live.BaseDialog;
import com.tv.core.service.data.model.Channel;

public class ChannelDialog extends BaseDialog {

    public Channel getChannel() {
        throw null;
    }
}
