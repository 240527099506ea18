// Stand-in for protobuf-java-format's JsonFormat (not served; i is its shrunk print method):
// prints a message, or the message an o0 wraps, as JSON through protobuf-java-util.
package com.googlecode.protobuf.format;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.o0;

public final class JsonFormat {
    private JsonFormat() {
    }

    public static String i(Object message) {
        MessageOrBuilder m = message instanceof o0 ? ((o0) message).message() : (MessageOrBuilder) message;
        try {
            return com.google.protobuf.util.JsonFormat.printer().print(m);
        } catch (InvalidProtocolBufferException e) {
            return m.toString();
        }
    }
}
