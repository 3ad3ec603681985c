package com.ralredor.tvcore.stream.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream list reply of GET /gslb/streams?channel_id= (protobuf, proto3 wire format):
 * <pre>
 * message StreamResponse { StreamData data = 1; }
 * message StreamData { repeated Stream streams = 1; }
 * message Stream { string url = 1; string streamId = 2; string quality = 3; }
 * </pre>
 * The app reads it with parseFrom; the backend stand-in builds it with the builders and toByteArray.
 */
public class StreamResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public StreamResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public static StreamResponse parseFrom(byte[] bytes) throws IOException {
        return parseFrom(CodedInputStream.newInstance(bytes));
    }

    public static StreamResponse parseFrom(InputStream in) throws IOException {
        return parseFrom(CodedInputStream.newInstance(in));
    }

    private static StreamResponse parseFrom(CodedInputStream in) throws IOException {
        StreamResponse r = new StreamResponse();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag >>> 3 == 1) {
                r.data = Data.parseFrom(in.readByteArray());
            } else {
                in.skipField(tag);
            }
        }
        return r;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        if (data != null) out.writeByteArray(1, data.toByteArray());
        out.flush();
        return bytes.toByteArray();
    }

    public static class Data {
        private final List<Stream> streams = new ArrayList<>();

        public List<Stream> getStreamsList() {
            return streams;
        }

        public Data addStreams(Stream stream) {
            streams.add(stream);
            return this;
        }

        static Data parseFrom(byte[] bytes) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            Data d = new Data();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (tag >>> 3 == 1) {
                    d.streams.add(Stream.parseFrom(in.readByteArray()));
                } else {
                    in.skipField(tag);
                }
            }
            return d;
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            for (Stream s : streams) out.writeByteArray(1, s.toByteArray());
            out.flush();
            return bytes.toByteArray();
        }
    }

    public static class Stream {
        private String url = "";
        private String streamId = "";
        private String quality = "";

        public String getUrl() { return url; }
        public String getStreamId() { return streamId; }
        public String getQuality() { return quality; }

        public static Builder builder() {
            return new Builder();
        }

        static Stream parseFrom(byte[] bytes) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            Stream s = new Stream();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag >>> 3) {
                    case 1: s.url = in.readString(); break;
                    case 2: s.streamId = in.readString(); break;
                    case 3: s.quality = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return s;
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (!url.isEmpty()) out.writeString(1, url);
            if (!streamId.isEmpty()) out.writeString(2, streamId);
            if (!quality.isEmpty()) out.writeString(3, quality);
            out.flush();
            return bytes.toByteArray();
        }

        public static class Builder {
            private final Stream stream = new Stream();

            public Builder setUrl(String url) { stream.url = url; return this; }
            public Builder setStreamId(String streamId) { stream.streamId = streamId; return this; }
            public Builder setQuality(String quality) { stream.quality = quality; return this; }

            public Stream build() {
                return stream;
            }
        }
    }
}
