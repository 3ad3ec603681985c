package com.ralredor.tvcore.channel.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list reply of GET /api/v3/channels (protobuf, proto3 wire format):
 * <pre>
 * message ChannelListResponse { int32 code = 1; repeated ChannelGroup channels = 2; }
 * message ChannelGroup { int32 id = 1; string type = 2; string name = 3; int32 deviceMask = 4; bool vip = 5;
 *                        repeated ChannelItem channels = 6; }
 * message ChannelItem { string id = 1; string name = 2; string cornerImg = 3; string adImg = 4; int32 adImgWidth = 5;
 *                       int32 adImgHeight = 6; int32 num = 7; string area = 8; int32 deviceMask = 9;
 *                       bool timeShift = 10; bool vip = 11; int32 delayDay = 12; }
 * </pre>
 * The app reads it with parseFrom; the backend stand-in builds it with the setters and toByteArray.
 */
public class ChannelListResponse {
    private int code;
    private final List<ChannelGroup> channels = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<ChannelGroup> getChannelsList() {
        return channels;
    }

    public ChannelListResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public ChannelListResponse addChannels(ChannelGroup group) {
        channels.add(group);
        return this;
    }

    public static ChannelListResponse parseFrom(byte[] data) throws IOException {
        return parseFrom(CodedInputStream.newInstance(data));
    }

    public static ChannelListResponse parseFrom(InputStream in) throws IOException {
        return parseFrom(CodedInputStream.newInstance(in));
    }

    private static ChannelListResponse parseFrom(CodedInputStream in) throws IOException {
        ChannelListResponse r = new ChannelListResponse();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (tag >>> 3) {
                case 1: r.code = in.readInt32(); break;
                case 2: r.channels.add(ChannelGroup.parseFrom(in.readByteArray())); break;
                default: in.skipField(tag);
            }
        }
        return r;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        if (code != 0) out.writeInt32(1, code);
        for (ChannelGroup g : channels) out.writeByteArray(2, g.toByteArray());
        out.flush();
        return bytes.toByteArray();
    }

    public static class ChannelGroup {
        private int id;
        private String type = "";
        private String name = "";
        private int deviceMask;
        private boolean vip;
        private final List<ChannelItem> channels = new ArrayList<>();

        public int getId() { return id; }
        public String getType() { return type; }
        public String getName() { return name; }
        public int getDeviceMask() { return deviceMask; }
        public boolean isVip() { return vip; }
        public List<ChannelItem> getChannels() { return channels; }

        public ChannelGroup setId(int id) { this.id = id; return this; }
        public ChannelGroup setType(String type) { this.type = type; return this; }
        public ChannelGroup setName(String name) { this.name = name; return this; }
        public ChannelGroup setDeviceMask(int deviceMask) { this.deviceMask = deviceMask; return this; }
        public ChannelGroup setVip(boolean vip) { this.vip = vip; return this; }
        public ChannelGroup addChannels(ChannelItem item) { channels.add(item); return this; }

        public static ChannelGroup parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            ChannelGroup g = new ChannelGroup();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag >>> 3) {
                    case 1: g.id = in.readInt32(); break;
                    case 2: g.type = in.readString(); break;
                    case 3: g.name = in.readString(); break;
                    case 4: g.deviceMask = in.readInt32(); break;
                    case 5: g.vip = in.readBool(); break;
                    case 6: g.channels.add(ChannelItem.parseFrom(in.readByteArray())); break;
                    default: in.skipField(tag);
                }
            }
            return g;
        }

        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (id != 0) out.writeInt32(1, id);
            if (!type.isEmpty()) out.writeString(2, type);
            if (!name.isEmpty()) out.writeString(3, name);
            if (deviceMask != 0) out.writeInt32(4, deviceMask);
            if (vip) out.writeBool(5, true);
            for (ChannelItem item : channels) out.writeByteArray(6, item.toByteArray());
            out.flush();
            return bytes.toByteArray();
        }
    }

    public static class ChannelItem {
        private String id = "";
        private String name = "";
        private String cornerImg = "";
        private String adImg = "";
        private int adImgWidth;
        private int adImgHeight;
        private int num;
        private String area = "";
        private int deviceMask;
        private boolean timeShift;
        private boolean vip;
        private int delayDay;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getCornerImg() { return cornerImg; }
        public String getAdImg() { return adImg; }
        public int getAdImgWidth() { return adImgWidth; }
        public int getAdImgHeight() { return adImgHeight; }
        public int getNum() { return num; }
        public String getArea() { return area; }
        public int getDeviceMask() { return deviceMask; }
        public boolean isTimeShift() { return timeShift; }
        public boolean isVip() { return vip; }
        public int getDelayDay() { return delayDay; }

        public ChannelItem setId(String id) { this.id = id; return this; }
        public ChannelItem setName(String name) { this.name = name; return this; }
        public ChannelItem setCornerImg(String cornerImg) { this.cornerImg = cornerImg; return this; }
        public ChannelItem setAdImg(String adImg) { this.adImg = adImg; return this; }
        public ChannelItem setAdImgWidth(int adImgWidth) { this.adImgWidth = adImgWidth; return this; }
        public ChannelItem setAdImgHeight(int adImgHeight) { this.adImgHeight = adImgHeight; return this; }
        public ChannelItem setNum(int num) { this.num = num; return this; }
        public ChannelItem setArea(String area) { this.area = area; return this; }
        public ChannelItem setDeviceMask(int deviceMask) { this.deviceMask = deviceMask; return this; }
        public ChannelItem setTimeShift(boolean timeShift) { this.timeShift = timeShift; return this; }
        public ChannelItem setVip(boolean vip) { this.vip = vip; return this; }
        public ChannelItem setDelayDay(int delayDay) { this.delayDay = delayDay; return this; }

        public static ChannelItem parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            ChannelItem c = new ChannelItem();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag >>> 3) {
                    case 1: c.id = in.readString(); break;
                    case 2: c.name = in.readString(); break;
                    case 3: c.cornerImg = in.readString(); break;
                    case 4: c.adImg = in.readString(); break;
                    case 5: c.adImgWidth = in.readInt32(); break;
                    case 6: c.adImgHeight = in.readInt32(); break;
                    case 7: c.num = in.readInt32(); break;
                    case 8: c.area = in.readString(); break;
                    case 9: c.deviceMask = in.readInt32(); break;
                    case 10: c.timeShift = in.readBool(); break;
                    case 11: c.vip = in.readBool(); break;
                    case 12: c.delayDay = in.readInt32(); break;
                    default: in.skipField(tag);
                }
            }
            return c;
        }

        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (!id.isEmpty()) out.writeString(1, id);
            if (!name.isEmpty()) out.writeString(2, name);
            if (!cornerImg.isEmpty()) out.writeString(3, cornerImg);
            if (!adImg.isEmpty()) out.writeString(4, adImg);
            if (adImgWidth != 0) out.writeInt32(5, adImgWidth);
            if (adImgHeight != 0) out.writeInt32(6, adImgHeight);
            if (num != 0) out.writeInt32(7, num);
            if (!area.isEmpty()) out.writeString(8, area);
            if (deviceMask != 0) out.writeInt32(9, deviceMask);
            if (timeShift) out.writeBool(10, true);
            if (vip) out.writeBool(11, true);
            if (delayDay != 0) out.writeInt32(12, delayDay);
            out.flush();
            return bytes.toByteArray();
        }
    }
}
