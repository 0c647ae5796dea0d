package net.bridanor.mtoken;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A transaction-signing message as read from the QR code: a 2-byte id, a 1-byte version, a
 * 1-byte parameter count, then per parameter a 1-byte type, a 1-byte length and that many ASCII
 * bytes of value. Short or truncated data throws.
 */
final class SigningMessage {
    static final class Param {
        private final int type;
        private final String value;

        Param(int type, String value) {
            this.type = type;
            this.value = value;
        }

        int getType() {
            return type;
        }

        String getValue() {
            return value;
        }
    }

    private final int id;
    private final int version;
    private final Param[] params;

    SigningMessage(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        id = in.readUnsignedShort();
        version = in.readUnsignedByte();
        params = new Param[in.readUnsignedByte()];
        for (int i = 0; i < params.length; i++) {
            int type = in.readUnsignedByte();
            byte[] value = new byte[in.readUnsignedByte()];
            in.readFully(value);
            params[i] = new Param(type, new String(value, "US-ASCII"));
        }
    }

    int getId() {
        return id;
    }

    int getVersion() {
        return version;
    }

    int getParamCount() {
        return params.length;
    }

    Param getParam(int index) {
        return params[index];
    }
}
