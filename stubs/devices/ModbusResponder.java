/*
 * Device stand-in (not product code): a Modbus RTU slave that answers the encoder and tension polls
 * (function 03 read holding registers, 04 read input registers) on a loopback TCP port or on a tty
 * path (e.g. one end of a socat pty pair), so EncoderServer/TensionServer can run without hardware.
 *   java -cp target/devices devices.ModbusResponder encoder tcp 5020 [slave]
 *   java -cp target/devices devices.ModbusResponder tension tty /dev/pts/3 [slave] [value]
 * encoder: the count grows by 7 on every poll and is served as BTM (03 @0x0000, 32 bit high word
 * first), JFS (03 @0x0002, 32 bit low word first), AT (04 @0x0000) and hall (03 @0x1B58: direction,
 * 16-bit count). tension: the value is served at 03 @0x0002 (low byte first) and @0x0003 (big endian).
 */
package devices;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ModbusResponder {
    private final String mode;
    private final int slave;
    private final int tension;
    private int count = 1000;
    private final Map<Integer, Integer> holding = new HashMap<>();
    private final Map<Integer, Integer> input = new HashMap<>();

    public ModbusResponder(String mode, int slave, int tension) {
        this.mode = mode;
        this.slave = slave;
        this.tension = tension;
        update();
    }

    private void update() {
        if ("tension".equals(mode)) {
            holding.put(2, ((tension & 0xFF) << 8) | ((tension >> 8) & 0xFF));
            holding.put(3, tension & 0xFFFF);
        } else {
            count += 7;
            holding.put(0, (count >> 16) & 0xFFFF);
            holding.put(1, count & 0xFFFF);
            holding.put(2, count & 0xFFFF);
            holding.put(3, (count >> 16) & 0xFFFF);
            input.put(0, (count >> 16) & 0xFFFF);
            input.put(1, count & 0xFFFF);
            holding.put(0x1B58, 1);
            holding.put(0x1B59, count & 0xFFFF);
        }
    }

    /** Modbus CRC16, low byte first */
    static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /** answer one 8-byte request, or null */
    byte[] answer(byte[] req) {
        int c = crc(req, 6);
        if ((req[0] & 0xFF) != slave || (req[6] & 0xFF) != (c & 0xFF) || (req[7] & 0xFF) != (c >> 8)) {
            return null;
        }
        int fn = req[1] & 0xFF;
        // Any other function gets no reply here. A standard Modbus slave answers it with an
        // exception response: the function code with 0x80 set, plus exception code 01.
        if (fn != 3 && fn != 4) {
            return null;
        }
        int start = ((req[2] & 0xFF) << 8) | (req[3] & 0xFF);
        int qty = ((req[4] & 0xFF) << 8) | (req[5] & 0xFF);
        Map<Integer, Integer> regs = fn == 3 ? holding : input;
        byte[] resp = new byte[5 + qty * 2];
        resp[0] = (byte) slave;
        resp[1] = (byte) fn;
        resp[2] = (byte) (qty * 2);
        for (int i = 0; i < qty; i++) {
            // Registers that were never set read as 0, and the quantity is not checked. A standard
            // Modbus slave answers such requests with exception 02 for an illegal address or 03
            // for more than 125 registers.
            Integer v = regs.get(start + i);
            int value = v == null ? 0 : v;
            resp[3 + i * 2] = (byte) (value >> 8);
            resp[4 + i * 2] = (byte) value;
        }
        int rc = crc(resp, resp.length - 2);
        resp[resp.length - 2] = (byte) rc;
        resp[resp.length - 1] = (byte) (rc >> 8);
        update();
        return resp;
    }

    public void serve(InputStream in, OutputStream out) throws Exception {
        byte[] req = new byte[8];
        int n = 0;
        int b;
        while ((b = in.read()) >= 0) {
            // Modbus RTU frames are delimited by silences of at least 3.5 character times. Here a
            // frame is instead found by syncing on the slave byte and taking a fixed 8 bytes.
            if (n == 0 && (b & 0xFF) != slave) {
                continue;
            }
            req[n++] = (byte) b;
            if (n == 8) {
                byte[] resp = answer(req);
                if (resp != null) {
                    out.write(resp);
                    out.flush();
                    n = 0;
                } else {
                    //不是完整请求,丢掉首字节重新对齐
                    System.arraycopy(req, 1, req, 0, 7);
                    n = 7;
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println("usage: ModbusResponder encoder|tension tcp PORT|tty PATH [slave] [tension]");
            return;
        }
        int slave = args.length > 3 ? Integer.parseInt(args[3]) : 1;
        int tension = args.length > 4 ? Integer.parseInt(args[4]) : 528;
        ModbusResponder responder = new ModbusResponder(args[0], slave, tension);
        if ("tcp".equals(args[1])) {
            ServerSocket server = new ServerSocket(Integer.parseInt(args[2]), 1, InetAddress.getLoopbackAddress());
            System.out.println("modbus " + args[0] + " on 127.0.0.1:" + args[2]);
            while (true) {
                try (Socket s = server.accept()) {
                    responder.serve(s.getInputStream(), s.getOutputStream());
                } catch (Exception ex) {
                    System.out.println("client closed: " + ex.getMessage());
                }
            }
        } else {
            System.out.println("modbus " + args[0] + " on " + args[2]);
            responder.serve(new FileInputStream(args[2]), new FileOutputStream(args[2]));
        }
    }
}
