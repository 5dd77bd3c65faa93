// Stand-in for the pulse device itself (hardware, not available here). It is the one peripheral that
// the FastBle stand-in (com.clj.fastble.BleManager) sees and connects to, and the device that the
// BleController stand-in talks to: it advertises, takes one connection, produces the pressure signal
// of the three pulse sites of a hand, and flashes a firmware image. Tests and the start command set
// it up; reset() reads the start command's -Dpulse.device.<field>=value settings.
package com.weldelio.ble;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimulatedPulseDevice {
    public static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    /** measures normally */
    public static final int FAIL_NONE = 0;
    /** the sensor sits loosely: the weaker sites give no usable pulse, the measurement fails */
    public static final int FAIL_WEAK = 1;
    /** no pulse reaches the sensor at all: the measurement times out */
    public static final int FAIL_NO_PULSE = 2;
    /** its sensor fails to start: the device reports it as a fault when a measurement starts */
    public static final int FAIL_SENSOR = 3;
    /** samples per second of the pressure signal */
    public static final int RATE = 100;

    public static String name;
    public static String address;
    public static int hardwareVersion;
    public static int firmwareVersion;
    public static int dataVersion;
    public static int channel;
    public static int battery;
    /** beats per minute of the simulated pulse */
    public static int heartRate;
    public static int failMode;
    /** firmware images flashed so far */
    public static int updateCount;

    private static String connectedTo;

    static {
        reset();
    }

    /**
     * Defaults (a type-3 device that the home screen sends to MeasureFlowActivity), each overridable
     * by a system property pulse.device.name, .address, .hardwareVersion, .firmwareVersion,
     * .dataVersion, .channel, .battery, .heartRate, .failMode. Also drops any connection.
     */
    public static void reset() {
        name = System.getProperty("pulse.device.name", "TY-3101");
        address = System.getProperty("pulse.device.address", "C4:7F:51:31:01:0A");
        hardwareVersion = Integer.getInteger("pulse.device.hardwareVersion", 3101);
        firmwareVersion = Integer.getInteger("pulse.device.firmwareVersion", 1003);
        dataVersion = Integer.getInteger("pulse.device.dataVersion", 12);
        channel = Integer.getInteger("pulse.device.channel", 0);
        battery = Integer.getInteger("pulse.device.battery", 85);
        heartRate = Integer.getInteger("pulse.device.heartRate", 72);
        failMode = Integer.getInteger("pulse.device.failMode", FAIL_NONE);
        updateCount = 0;
        connectedTo = null;
    }

    /** A connected peripheral stops advertising. */
    public static boolean isAdvertising() {
        return connectedTo == null;
    }

    public static boolean acceptConnection(String mac) {
        if (connectedTo != null || !address.equalsIgnoreCase(mac)) {
            return false;
        }
        connectedTo = mac;
        return true;
    }

    public static void dropConnection(String mac) {
        if (mac != null && mac.equalsIgnoreCase(connectedTo)) {
            connectedTo = null;
        }
    }

    public static boolean isConnected(String mac) {
        return mac != null && mac.equalsIgnoreCase(connectedTo);
    }

    /**
     * The pressure signal of cun, guan and chi (rows 0..2) of a hand (0 left, 1 right) for the given
     * seconds at RATE samples a second. Each beat is a percussion wave and a later reflected wave,
     * whose strengths and widths differ by site and hand; the beat length follows heartRate with a
     * slow breathing sway, plus a little sensor noise.
     */
    public static float[][] sample(int hand, int seconds) {
        // per site: amplitude, reflected-wave ratio, width of the percussion wave (part of a beat)
        float[][] profile = hand == 1
                ? new float[][]{{0.9f, 0.55f, 0.060f}, {1.1f, 0.50f, 0.065f}, {0.75f, 0.40f, 0.050f}}
                : new float[][]{{0.8f, 0.35f, 0.050f}, {1.0f, 0.45f, 0.060f}, {0.7f, 0.30f, 0.045f}};
        float[] contact = failMode == FAIL_NO_PULSE ? new float[]{0, 0, 0}
                : failMode == FAIL_WEAK ? new float[]{1f, 0.15f, 0.1f} : new float[]{1, 1, 1};
        Random noise = new Random(address.hashCode() * 31L + hand);
        int n = seconds * RATE;
        float[][] out = new float[3][n];
        double phase = 0;
        for (int i = 0; i < n; i++) {
            double t = (double) i / RATE;
            phase += heartRate / 60.0 / RATE * (1 + 0.03 * Math.sin(2 * Math.PI * t / 4));
            double p = phase - Math.floor(phase);
            for (int site = 0; site < 3; site++) {
                float[] f = profile[site];
                double wave = Math.exp(-Math.pow((p - 0.15) / f[2], 2))
                        + f[1] * Math.exp(-Math.pow((p - 0.42) / (f[2] * 1.4), 2));
                out[site][i] = (float) (contact[site] * f[0] * wave + 0.01 * noise.nextGaussian());
            }
        }
        return out;
    }

    /**
     * Flashes a firmware image: the device then runs the version the image names, taken from its
     * first line when that is a number, else from the last number in the file name. An empty image is
     * refused (false).
     */
    public static boolean install(String fileName, byte[] image) {
        if (image.length == 0) {
            return false;
        }
        String head = new String(image, 0, Math.min(16, image.length), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("^(\\d{1,9})\\s*(\\n|$)").matcher(head);
        if (!m.find()) {
            m = Pattern.compile("(\\d{1,9})\\D*$").matcher(fileName);
            m = m.find() ? m : null;
        }
        if (m != null) {
            firmwareVersion = Integer.parseInt(m.group(1));
        }
        updateCount++;
        return true;
    }
}
