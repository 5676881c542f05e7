/*
 * Device stand-in (not product code): a small NTRIP v1 caster on loopback. Answers "GET /MOUNT"
 * with Basic auth for USER:PASSWORD with "ICY 200 OK", then prints every
 * GGA the client sends up and sends one RTCM 3 frame (message 1005, valid CRC-24Q) a second.
 * Wrong mount or credentials get "HTTP/1.0 401 Unauthorized".
 *   java -cp target/devices devices.NtripCaster 2101 MOUNT USER PASSWORD
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtripCaster {
    private final String mount;
    private final String auth;
    //客户端上传的GGA
    public final List<String> ggaLines = new CopyOnWriteArrayList<>();

    public NtripCaster(String mount, String user, String pwd) {
        this.mount = mount;
        this.auth = Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes(StandardCharsets.UTF_8));
    }

    static int crc24q(byte[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (b[i] & 0xFF) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    /** RTCM 3 frame: D3, 6 bits 0 + 10 bits length, payload, CRC-24Q */
    static byte[] rtcm1005(int seq) {
        byte[] payload = new byte[19];
        payload[0] = (byte) (1005 >> 4);
        payload[1] = (byte) ((1005 & 0x0F) << 4);
        // Only the 12-bit message number and the next byte are set, so the station ID cycles
        // through the low 8 bits of seq and the antenna position stays zero, unlike a real 1005
        // with a fixed station ID and surveyed coordinates.
        payload[2] = (byte) seq;
        byte[] frame = new byte[3 + payload.length + 3];
        frame[0] = (byte) 0xD3;
        frame[1] = (byte) ((payload.length >> 8) & 0x03);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        int crc = crc24q(frame, 3 + payload.length);
        frame[frame.length - 3] = (byte) (crc >> 16);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    static String readHeader(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            buf.write(b);
            String s = buf.toString("US-ASCII");
            if (s.endsWith("\r\n\r\n") || s.endsWith("\n\n")) {
                return s;
            }
        }
        return null;
    }

    public void handle(final Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String header = readHeader(in);
        if (header == null) {
            return;
        }
        System.out.println("request: " + header.split("\r?\n")[0]);
        String path = header.split(" ")[1];
        // A wrong or empty mount, GET / included, gets 401 here, while an NTRIP v1 caster answers
        // an unknown or empty mountpoint with its source table.
        if (!path.equals("/" + mount) || !header.contains("Authorization: Basic " + auth)) {
            out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Thread upstream = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder line = new StringBuilder();
                    int b;
                    while ((b = socket.getInputStream().read()) >= 0) {
                        if (b == '\n') {
                            System.out.println("GGA up: " + line.toString().trim());
                            ggaLines.add(line.toString().trim());
                            line.setLength(0);
                        } else {
                            line.append((char) b);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        upstream.setDaemon(true);
        upstream.start();
        for (int seq = 0; !socket.isClosed(); seq++) {
            out.write(rtcm1005(seq));
            out.flush();
            Thread.sleep(1000);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.out.println("usage: NtripCaster PORT MOUNT USER PASSWORD");
            return;
        }
        final NtripCaster caster = new NtripCaster(args[1], args[2], args[3]);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getLoopbackAddress());
        System.out.println("caster on 127.0.0.1:" + args[0] + " mount " + args[1]);
        while (true) {
            final Socket s = server.accept();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        caster.handle(s);
                    } catch (Exception ex) {
                        System.out.println("client closed: " + ex.getMessage());
                    } finally {
                        try {
                            s.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }
}
