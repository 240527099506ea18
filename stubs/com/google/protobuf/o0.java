// Stand-in for protobuf-lite's message type as the SDK's shrunk build names it (o0): wraps a
// protobuf-java Message and offers the members the SDK calls.
package com.google.protobuf;

public class o0 {
    private final Message message;

    public o0(Message message) {
        this.message = message;
    }

    public Message message() {
        return message;
    }

    public byte[] toByteArray() {
        return message.toByteArray();
    }

    public Builder newBuilderForType() {
        return new Builder(message.newBuilderForType());
    }

    public static class Builder {
        private final Message.Builder builder;

        Builder(Message.Builder builder) {
            this.builder = builder;
        }

        public Builder mergeFrom(ByteString data) throws InvalidProtocolBufferException {
            builder.mergeFrom(data);
            return this;
        }

        public o0 build() {
            return new o0(builder.build());
        }
    }
}
