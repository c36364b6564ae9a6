/*
 * Sends byte frames over one TCP connection opened in the constructor and reads back
 * length-prefixed replies. exchange writes the payload behind a two-byte length and reads a reply
 * framed by a two-byte little-endian length. exchangeHex writes the bytes as given and reads a
 * reply framed by a four-byte big-endian length. The closed flag, set by close or by a failed read
 * in readResponse, makes later exchange calls return null.
 */
package cn.obdavio.sdk.wiiauth.util.dkble;

import cn.obdavio.sdk.wiiauth.util.dkble.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketClient {
    public Socket socket;
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * Once this is true, readResponse returns null without reading; exchangeHex does not check it.
     */
    public boolean closed = false;

    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * If connecting fails, close runs and leaves closed true and the streams null; exchange then
     * returns null after writeFrame's exception is caught.
     */
    public SocketClient() {
        try {
            socket = new Socket("card-service.example", 8081);
            socket.setTcpNoDelay(true);
            // Each read blocks for at most 10 s; a timeout throws SocketTimeoutException, which
            // readResponse and exchangeHex turn into a null result.
            socket.setSoTimeout(10000);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (UnknownHostException e) {
            close();
            e.printStackTrace();
        } catch (IOException e) {
            close();
            e.printStackTrace();
        }
    }

    /**
     * The loop runs until two length bytes and then that many payload bytes have arrived, because
     * one read may return fewer bytes than asked. End of stream or any exception closes the client
     * and yields null.
     */
    private byte[] readResponse() {
        byte[] data = new byte[0];
        byte[] lengthBuf = new byte[0];
        while (!closed) {
            try {
                if (lengthBuf.length < 2) {
                    byte[] tempBuf = new byte[2 - lengthBuf.length];
                    int len = inputStream.read(tempBuf);
                    if (len < 0) { close(); return null; }
                    lengthBuf = ByteUtils.concat(lengthBuf, tempBuf, len);
                    if (lengthBuf.length < 2) continue;
                }
                // little-endian 2-byte frame length
                int innerDataSize = (lengthBuf[0] & 0xff) | ((lengthBuf[1] & 0xff) << 8);
                // The low byte comes first: bytes 0x10 0x01 give 0x10 | 0x0100 = 272, and a length
                // of 0 returns the empty array.
                if (data.length < innerDataSize) {
                    byte[] tempBuf = new byte[innerDataSize - data.length];
                    int len = inputStream.read(tempBuf);
                    if (len < 0) { close(); return null; }
                    data = ByteUtils.concat(data, tempBuf, len);
                    // A short read loops back for the rest of the payload; a full read falls
                    // through to return.
                    if (len < tempBuf.length) continue;
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                close();
                return null;
            }
        }

        System.out.println("请求已被关闭");
        return null;
    }

    private void writeFrame(byte[] byteArray) {
        // The length passes through a short cast, so only payloads of up to 32767 bytes keep their
        // true length.
        byteArray = ByteUtils.concat(ByteUtils.shortToBytes((short) byteArray.length), byteArray, byteArray.length);
        try {
            outputStream.write(byteArray);
            outputStream.flush();
        } catch (Exception e) {
            // Write failures are only logged, and the readResponse that follows decides the
            // result.
            e.printStackTrace();
        }
    }

    public final byte[] exchange(byte[] byteArray) {
        writeFrame(byteArray);
        return readResponse();
    }

    public final void close() {
        // closed is set first, so readResponse's loop stops even when closing the socket throws.
        closed = true;
        if (socket != null) {
            try {
                socket.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No length prefix is added to outgoing bytes, and a failure here returns null without closing
     * the client.
     */
    public final byte[] exchangeHex(byte[] byteArray) {
        try {
            System.out.println(System.currentTimeMillis());
            outputStream.write(byteArray);
            outputStream.flush();

            byte[] data = new byte[0];
            byte[] lengthBuffer = new byte[0];
            do {
                try {
                    if (lengthBuffer.length < 4) {
                        byte[] tempBuf = new byte[4 - lengthBuffer.length];
                        int len = inputStream.read(tempBuf);
                        if (len < 0) return null;
                        lengthBuffer = ByteUtils.concat(lengthBuffer, tempBuf, len);
                        if (lengthBuffer.length < 4) continue;
                    }
                    // big-endian 4-byte frame length
                    int innerDataSize = 0;
                    for (int sum = 0; sum < lengthBuffer.length; sum++) {
                        // The high byte comes first: 00 00 01 00 sums to 1 << 8 = 256.
                        innerDataSize = innerDataSize + ((lengthBuffer[sum] & 0xff) << (3 - sum) * 8);
                    }
                    if (data.length < innerDataSize) {
                        // Each read asks for at most 8192 bytes, and the loop repeats until data
                        // holds exactly innerDataSize bytes.
                        byte[] tempBuf = new byte[Math.min(innerDataSize - data.length, READ_CHUNK_SIZE)];
                        int len = inputStream.read(tempBuf);
                        if (len < 0) return null;
                        data = ByteUtils.concat(data, tempBuf, len);
                        if (len < tempBuf.length) continue;
                    }
                    if (data.length == innerDataSize) break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } while (true);
            StringBuffer sb = new StringBuffer();
            for (int sum = 0; sum < data.length; sum++) {
                String s = Integer.toHexString(data[sum] & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s.toUpperCase());
            }
            // Each byte becomes two upper-case hex digits, and the first six digits, the first
            // three bytes, are dropped before converting back. A payload shorter than three bytes
            // makes substring throw, so the method returns null; exactly three bytes also returns
            // null.
            String content = sb.toString().substring(6);
            if (!content.isEmpty()) {
                byte[] bytes = ByteUtils.hexToBytes(content);
                System.out.println(bytes.length);
                System.out.println(System.currentTimeMillis());
                return bytes;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
