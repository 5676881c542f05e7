/*
 * Device stand-in (not product code): the GNSS board. Writes NMEA 0183 epochs (RMC, GGA, VTG, HDT,
 * GPGSV x2, GBGSV) with valid checksums, either to a file for the File transport (ImpFile replays
 * the file named in gnssportname) or, once a second, to a tty path (e.g. one end of a socat pty pair).
 *   java -cp target/devices devices.NmeaFeeder file /tmp/board.nmea [epochs]
 *   java -cp target/devices devices.NmeaFeeder tty /dev/pts/4
 */
package devices;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NmeaFeeder {

    static String withChecksum(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    static String dm(double deg, boolean lat) {
        int d = (int) deg;
        double m = (deg - d) * 60;
        return lat ? String.format("%02d%010.7f", d, m) : String.format("%03d%010.7f", d, m);
    }

    /** one epoch, i = epoch number (one second apart) */
    public static List<String> epoch(int i) {
        List<String> out = new ArrayList<>();
        double lat = 30.5 + i * 0.000001;
        double lng = 114.3 + i * 0.000001;
        int sec = i % 60;
        int min = (i / 60) % 60;
        // The hour is always 08, the clock starts over after 3600 epochs and RMC carries a fixed
        // date field, whereas a live receiver reports the running UTC time and date.
        String time = String.format("08%02d%02d.00", min, sec);
        out.add(withChecksum("GPRMC," + time + ",A," + dm(lat, true) + ",N," + dm(lng, false) + ",E,0.27,45.0,151226,,,D"));
        out.add(withChecksum("GPGGA," + time + "," + dm(lat, true) + ",N," + dm(lng, false) + ",E,4,18,0.8,25.123,M,-10.456,M,1.0,0001"));
        out.add(withChecksum("GPVTG,45.0,T,,M,0.27,N,0.50,K,D"));
        // Heading and course stay the same every epoch, unlike a real board, where they follow the
        // antenna's motion.
        out.add(withChecksum("GPHDT,123.45,T"));
        out.add(withChecksum("GPGSV,2,1,06,01,45,120,42,03,30,200,38,07,60,045,45,08,15,300,30"));
        out.add(withChecksum("GPGSV,2,2,06,10,50,090,40,12,05,010,"));
        out.add(withChecksum("GBGSV,1,1,03,01,40,150,39,02,35,220,36,03,70,010,44"));
        return out;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: NmeaFeeder file PATH [epochs] | tty PATH");
            return;
        }
        if ("file".equals(args[0])) {
            int epochs = args.length > 2 ? Integer.parseInt(args[2]) : 60;
            try (OutputStream out = new FileOutputStream(args[1])) {
                for (int i = 0; i < epochs; i++) {
                    for (String s : epoch(i)) {
                        out.write(s.getBytes(StandardCharsets.US_ASCII));
                    }
                }
            }
            System.out.println(epochs + " epochs written to " + args[1]);
        } else {
            try (OutputStream out = new FileOutputStream(args[1])) {
                for (int i = 0; ; i++) {
                    for (String s : epoch(i)) {
                        out.write(s.getBytes(StandardCharsets.US_ASCII));
                    }
                    out.flush();
                    Thread.sleep(1000);
                }
            }
        }
    }
}
