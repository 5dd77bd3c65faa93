// Stand-in for the pulse device's SDK class com.weldelio.ble.BleController (not available). It drives
// the simulated pulse device (SimulatedPulseDevice) over the link that the FastBle stand-in opened:
// status, version, measuring (the result is computed from the pulse signal the device records),
// cancel, and firmware update. Every callback arrives on the main thread.
package com.weldelio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.weldelio.bean.PulseCharacter;
import com.weldelio.bean.PulseFigure;
import com.weldelio.bean.Pulsebean;
import com.weldelio.bean.SanBuJiuHou;
import com.weldelio.bean.TotalPulse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BleController {
    private static final String TAG = "BleController";
    private static final BleController INSTANCE = new BleController();
    /** seconds of pulse that one measurement records */
    private static final int MEASURE_SECONDS = 10;
    /** seconds without any pulse after which the device gives up */
    private static final int NO_PULSE_SECONDS = 3;
    /** time the device takes to answer a command */
    private static final long ANSWER_TIME = 50;
    /** firmware bytes per transfer block, and the time one block takes */
    private static final int BLOCK = 1024;
    private static final long BLOCK_TIME = 10;
    /** time from an accepted firmware image until the device restarts and drops the link */
    private static final long REBOOT_TIME = 1000;
    /** smallest swing of a site's pressure that counts as a pulse */
    private static final float MIN_AMPLITUDE = 0.2f;
    /** part of a beat above half swing from which a wave is rolling (hua), below which thin (xi) */
    private static final float HUA_DUTY = 0.13f;
    private static final float XI_DUTY = 0.08f;
    /** rise steepness from which a pulse is wiry (xian), below which soft (ruan) */
    private static final float XIAN_STEEP = 19f;
    private static final float RUAN_STEEP = 15f;

    public interface OnFirmwareUpdateListener {
        void onPrepare();

        void onSendFilename(String filename);

        void onSendFile(int progress);

        void onSuccess();

        void onFail();
    }

    private final Object measureToken = new Object();
    private final Object updateToken = new Object();
    private Handler handler;
    private boolean log;

    private BleDevice bleDevice;
    private boolean connected;
    private int connectedDeviceType;
    private int yjversion;
    private int gjversion;
    private int sjversion;
    private int battery;
    private int channel;
    private int hand;
    private String uuid;
    private int measureId;
    private int targetVersion;
    private IDeviceInterface deviceInterface;
    private IMeasureListener measureListener;
    private OnFirmwareUpdateListener firmwareListener;
    private File updateFile;

    public static BleController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the process with a controller that knows no device.
     */
    public void init(Context context) {
        handler().removeCallbacksAndMessages(null);
        bleDevice = null;
        connected = false;
        connectedDeviceType = -1;
        yjversion = gjversion = sjversion = battery = channel = hand = measureId = 0;
        uuid = null;
        targetVersion = -1;
        deviceInterface = null;
        measureListener = null;
        firmwareListener = null;
        updateFile = null;
    }

    public void enableLog(boolean enable) {
        log = enable;
    }

    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void post(Object token, long delay, Runnable r) {
        handler().postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    private boolean linkUp() {
        return bleDevice != null && SimulatedPulseDevice.isConnected(bleDevice.getMac());
    }

    /** Runs a device answer after the answer time, if the link that carried the command is still up. */
    private void answer(final Runnable r) {
        final BleDevice device = bleDevice;
        handler().postDelayed(() -> {
            if (device != null && device == bleDevice && linkUp()) {
                r.run();
            }
        }, ANSWER_TIME);
    }

    public void setBleDevice(BleDevice device) {
        bleDevice = device;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isHasDevice() {
        return connected && bleDevice != null;
    }

    public int getConnectedDeviceType() {
        return connectedDeviceType;
    }

    public void setConnectedDeviceType(int type) {
        connectedDeviceType = type;
    }

    public int getYjversion() {
        return yjversion;
    }

    public int getGjversion() {
        return gjversion;
    }

    public int getSjversion() {
        return sjversion;
    }

    public int getBattery() {
        return battery;
    }

    public int getChannel() {
        return channel;
    }

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMeasureId(int measureId) {
        this.measureId = measureId;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int version) {
        targetVersion = version;
    }

    public void setIBLEInterface(IDeviceInterface deviceInterface) {
        this.deviceInterface = deviceInterface;
    }

    public void setIMeasureListener(IMeasureListener listener) {
        measureListener = listener;
    }

    public void setOnFirmwareUpdateListener(OnFirmwareUpdateListener listener) {
        firmwareListener = listener;
    }

    public void setUpdateFile(File file) {
        updateFile = file;
    }

    /**
     * The device answers with onStatus and its battery level.
     */
    public void getStatus() {
        answer(() -> {
            battery = SimulatedPulseDevice.battery;
            if (deviceInterface != null) {
                deviceInterface.onStatus(connectedDeviceType, battery);
            }
        });
    }

    /**
     * The device answers with onVersion; the versions are stored before the callback, which may ask
     * for the status again.
     */
    public void getVersion() {
        answer(() -> {
            yjversion = SimulatedPulseDevice.hardwareVersion;
            gjversion = SimulatedPulseDevice.firmwareVersion;
            sjversion = SimulatedPulseDevice.dataVersion;
            channel = SimulatedPulseDevice.channel;
            if (log) {
                Log.d(TAG, "version " + yjversion + "/" + gjversion + "/" + sjversion);
            }
            if (deviceInterface != null) {
                deviceInterface.onVersion(yjversion, gjversion, sjversion, SimulatedPulseDevice.updateCount);
            }
        });
    }

    public void disconnect() {
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    public void cancelScan() {
        BleManager.getInstance().cancelScan();
    }

    /**
     * Forgets the connected device: drops its link and its information (the version reads 0 until it
     * is read again). The target version of a firmware update and the listeners stay.
     */
    public void recycle() {
        handler().removeCallbacksAndMessages(measureToken);
        handler().removeCallbacksAndMessages(updateToken);
        BleDevice device = bleDevice;
        bleDevice = null;
        connected = false;
        yjversion = gjversion = sjversion = battery = channel = 0;
        if (device != null) {
            BleManager.getInstance().disconnect(device);
        }
    }

    /**
     * Ends what belongs to one measuring or update screen: its listeners, a running measurement or
     * transfer. The device information, uuid, hand and target version stay.
     */
    public void clearData() {
        handler().removeCallbacksAndMessages(measureToken);
        handler().removeCallbacksAndMessages(updateToken);
        measureListener = null;
        firmwareListener = null;
        updateFile = null;
        measureId = 0;
    }

    /**
     * The device records MEASURE_SECONDS of pulse of the set hand: every second onProgress and a wave
     * frame, then onPulseResult, or onMeasureFailed when a site gave no pulse, or onTimeOut when no
     * pulse arrives at all; a device whose sensor fails reports onInitSensorFailed instead.
     */
    public void startMeasure() {
        handler().removeCallbacksAndMessages(measureToken);
        if (!linkUp()) {
            post(measureToken, ANSWER_TIME, () -> {
                if (measureListener != null) {
                    measureListener.onTimeOut();
                }
            });
            return;
        }
        if (log) {
            Log.d(TAG, "measure " + measureId + " hand " + hand);
        }
        if (SimulatedPulseDevice.failMode == SimulatedPulseDevice.FAIL_SENSOR) {
            post(measureToken, ANSWER_TIME, () -> {
                if (deviceInterface != null) {
                    deviceInterface.onInitSensorFailed();
                }
            });
            return;
        }
        final float[][] signal = SimulatedPulseDevice.sample(hand, MEASURE_SECONDS);
        post(measureToken, ANSWER_TIME, () -> {
            if (measureListener != null) {
                measureListener.onStartMeasure();
            }
        });
        for (int s = 1; s <= MEASURE_SECONDS; s++) {
            final int second = s;
            post(measureToken, second * 1000L, () -> measureStep(signal, second));
        }
    }

    private void measureStep(float[][] signal, int second) {
        IMeasureListener listener = measureListener;
        if (listener == null || !linkUp()) {
            handler().removeCallbacksAndMessages(measureToken);
            return;
        }
        Analysis a = new Analysis(signal, second * SimulatedPulseDevice.RATE);
        if (!a.has[0] && !a.has[1] && !a.has[2]) {
            if (second >= NO_PULSE_SECONDS) {
                handler().removeCallbacksAndMessages(measureToken);
                listener.onTimeOut();
            }
            return;
        }
        listener.onProgress(second * 100 / MEASURE_SECONDS);
        listener.onRealTimeWaveGet(a.frame(0), a.frame(1), a.frame(2), a.heartRate);
        if (second < MEASURE_SECONDS) {
            return;
        }
        if (a.has[0] && a.has[1] && a.has[2]) {
            listener.onPulseResult(a.pulsebean(), a.pulseFigure(), a.sanBuJiuHou(), a.pulseCharacter(), a.totalPulse());
        } else {
            listener.onMeasureFailed(a.pulsebean());
        }
    }

    /**
     * Stops a measurement; always answered with onCancelMeasure.
     */
    public void cancelMeasure() {
        handler().removeCallbacksAndMessages(measureToken);
        post(measureToken, ANSWER_TIME, () -> {
            if (measureListener != null) {
                measureListener.onCancelMeasure();
            }
        });
    }

    /**
     * Sends the file set by setUpdateFile to the device: onPrepare, onSendFilename, onSendFile with
     * the percentage of the file's bytes sent, then onSuccess when the device accepts the image (it
     * restarts a moment later, which drops the link) or onFail.
     */
    public void updateStatus() {
        handler().removeCallbacksAndMessages(updateToken);
        final File file = updateFile;
        byte[] image = null;
        try {
            image = file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Log.w(TAG, "firmware file " + file + ": " + e);
        }
        if (image == null || image.length == 0 || !linkUp()) {
            post(updateToken, ANSWER_TIME, this::updateFailed);
            return;
        }
        final byte[] bytes = image;
        post(updateToken, ANSWER_TIME, () -> {
            if (firmwareListener != null) {
                firmwareListener.onPrepare();
            }
        });
        post(updateToken, 2 * ANSWER_TIME, () -> {
            if (firmwareListener != null) {
                firmwareListener.onSendFilename(file.getName());
            }
        });
        sendBlock(file.getName(), bytes, 0, 3 * ANSWER_TIME);
    }

    private void sendBlock(final String name, final byte[] image, final int offset, long delay) {
        post(updateToken, delay, () -> {
            if (!linkUp()) {
                updateFailed();
                return;
            }
            int sent = Math.min(image.length, offset + BLOCK);
            if (firmwareListener != null) {
                firmwareListener.onSendFile((int) (sent * 100L / image.length));
            }
            if (sent < image.length) {
                sendBlock(name, image, sent, BLOCK_TIME);
            } else if (SimulatedPulseDevice.install(name, image)) {
                if (firmwareListener != null) {
                    firmwareListener.onSuccess();
                }
                final BleDevice device = bleDevice;
                handler().postDelayed(() -> BleManager.getInstance().disconnect(device), REBOOT_TIME);
            } else {
                updateFailed();
            }
        });
    }

    private void updateFailed() {
        if (firmwareListener != null) {
            firmwareListener.onFail();
        }
    }

    /**
     * What the SDK derives from the recorded pressure signal (the first n samples of each site).
     */
    private static class Analysis {
        final boolean[] has = new boolean[3];
        final float[] amp = new float[3];
        final float[] widthMs = new float[3];
        final float[] slope = new float[3];
        final float[] area = new float[3];
        int heartRate;

        Analysis(float[][] signal, int n) {
            float[] min = new float[3];
            int strongest = 0;
            for (int site = 0; site < 3; site++) {
                float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    lo = Math.min(lo, signal[site][i]);
                    hi = Math.max(hi, signal[site][i]);
                    if (i > 0) {
                        slope[site] = Math.max(slope[site], (signal[site][i] - signal[site][i - 1]) * SimulatedPulseDevice.RATE);
                    }
                }
                min[site] = lo;
                amp[site] = hi - lo;
                has[site] = amp[site] >= MIN_AMPLITUDE;
                if (amp[site] > amp[strongest]) {
                    strongest = site;
                }
            }
            // beats: rises through 3/4 of the swing after the signal fell below 1/4 of it
            List<Integer> beats = new ArrayList<>();
            boolean armed = false;
            for (int i = 0; i < n; i++) {
                float level = (signal[strongest][i] - min[strongest]) / Math.max(amp[strongest], 1e-6f);
                if (armed && level > 0.75f) {
                    beats.add(i);
                    armed = false;
                } else if (level < 0.25f) {
                    armed = true;
                }
            }
            if (beats.size() >= 2) {
                heartRate = Math.round(60f * SimulatedPulseDevice.RATE * (beats.size() - 1)
                        / (beats.get(beats.size() - 1) - beats.get(0)));
            }
            int beatCount = Math.max(1, beats.size());
            for (int site = 0; site < 3; site++) {
                int above = 0;
                float sum = 0;
                for (int i = 0; i < n; i++) {
                    float v = signal[site][i] - min[site];
                    above += v > amp[site] / 2 ? 1 : 0;
                    sum += v;
                }
                widthMs[site] = above * 1000f / SimulatedPulseDevice.RATE / beatCount;
                area[site] = sum / SimulatedPulseDevice.RATE / beatCount;
            }
        }

        /** part of a beat the wave stays above half its swing */
        float duty(int site) {
            return heartRate == 0 ? 0 : widthMs[site] * heartRate / 60000f;
        }

        /** 0 chang, 1 xi (thin: short narrow wave), 2 hua (rolling: broad wave with a strong second crest) */
        int shape(int site) {
            float duty = duty(site);
            return duty >= HUA_DUTY ? 2 : duty < XI_DUTY ? 1 : 0;
        }

        int[] frame(int site) {
            if (!has[site]) {
                return new int[]{0, 0};
            }
            return new int[]{Math.min(14, Math.round(amp[site] * 10)), shape(site)};
        }

        float score() {
            float weakest = Math.min(amp[0], Math.min(amp[1], amp[2]));
            return Math.round(Math.min(1f, weakest) * 1000) / 10f;
        }

        Pulsebean pulsebean() {
            Pulsebean bean = new Pulsebean();
            bean.success = has[0] && has[1] && has[2];
            bean.cun = has[0];
            bean.guan = has[1];
            bean.chi = has[2];
            bean.heart_rate = heartRate;
            bean.score = score();
            String[] words = {"平", "细", "滑"};
            bean.desc = new Pulsebean.DescBean();
            bean.desc.cun = words[shape(0)];
            bean.desc.guan = words[shape(1)];
            bean.desc.chi = words[shape(2)];
            bean.desc.shuchi = heartRate >= 90 ? "数" : heartRate < 60 ? "迟" : "平";
            return bean;
        }

        /** rise speed relative to the swing, per beat length: high for a wiry, low for a soft pulse */
        float steepness(int site) {
            return slope[site] / Math.max(amp[site], 1e-6f) * 60f / Math.max(heartRate, 1);
        }

        PulseFigure pulseFigure() {
            PulseFigure figure = new PulseFigure();
            figure.heartRate = heartRate;
            figure.cgcs = new ArrayList<>();
            for (int site = 0; site < 3; site++) {
                PulseFigure.CGC cgc = new PulseFigure.CGC();
                cgc.xian = unit(steepness(site) / 30f);
                cgc.fu = unit(amp[site] / 1.2f);
                cgc.hua = unit(duty(site) / 0.4f);
                cgc.shu = unit(heartRate / 120f);
                cgc.shi = unit(area[site] / Math.max(amp[site], 1e-6f) / 0.3f);
                figure.cgcs.add(cgc);
            }
            return figure;
        }

        PulseCharacter pulseCharacter() {
            int[][] c = new int[3][];
            for (int site = 0; site < 3; site++) {
                int ampMax = Math.round(amp[site] * 1000);
                int width = Math.max(1, Math.round(widthMs[site]));
                c[site] = new int[]{ampMax, Math.round(slope[site] * 100), width, ampMax * 100 / width,
                        Math.round(area[site] * 1000)};
            }
            PulseCharacter pc = new PulseCharacter();
            pc.cun_amp_max = c[0][0];
            pc.cun_emerge_force = c[0][1];
            pc.cun_width = c[0][2];
            pc.cun_a_w_ratio = c[0][3];
            pc.cun_vital_pres = c[0][4];
            pc.guan_amp_max = c[1][0];
            pc.guan_emerge_force = c[1][1];
            pc.guan_width = c[1][2];
            pc.guan_a_w_ratio = c[1][3];
            pc.guan_vital_pres = c[1][4];
            pc.chi_amp_max = c[2][0];
            pc.chi_emerge_force = c[2][1];
            pc.chi_width = c[2][2];
            pc.chi_a_w_ratio = c[2][3];
            pc.chi_vital_pres = c[2][4];
            return pc;
        }

        ArrayList<SanBuJiuHou> sanBuJiuHou() {
            ArrayList<SanBuJiuHou> list = new ArrayList<>();
            for (int site = 0; site < 3; site++) {
                SanBuJiuHou s = new SanBuJiuHou();
                s.data = String.format(Locale.US, "%d,%.3f,%.0f,%.1f", site, amp[site], widthMs[site], steepness(site));
                list.add(s);
            }
            return list;
        }

        /** shu, chi, xian, ruan, fu, chen, hua, xi as {level, value in thousandths} */
        TotalPulse totalPulse() {
            float steep = (steepness(0) + steepness(1) + steepness(2)) / 3;
            float depth = amp[0] / Math.max(amp[2], 1e-6f);
            float duty = duty(1);
            float size = (amp[0] + amp[1] + amp[2]) / 3;
            List<TotalPulse.Mai> mais = new ArrayList<>();
            mais.add(new TotalPulse.Mai(heartRate >= 110 ? 2 : heartRate >= 90 ? 1 : 0, heartRate * 1000));
            mais.add(new TotalPulse.Mai(heartRate < 50 ? 2 : heartRate < 60 ? 1 : 0, heartRate * 1000));
            mais.add(new TotalPulse.Mai(steep >= XIAN_STEEP ? 1 : 0, Math.round(steep * 1000)));
            mais.add(new TotalPulse.Mai(steep < RUAN_STEEP ? 1 : 0, Math.round(steep * 1000)));
            mais.add(new TotalPulse.Mai(depth >= 1.2f ? 1 : 0, Math.round(depth * 1000)));
            mais.add(new TotalPulse.Mai(depth < 0.9f ? 1 : 0, Math.round(depth * 1000)));
            mais.add(new TotalPulse.Mai(duty >= HUA_DUTY ? 1 : 0, Math.round(duty * 1000)));
            mais.add(new TotalPulse.Mai(size < 0.6f || duty < XI_DUTY ? 1 : 0, Math.round(size * 1000)));
            return new TotalPulse(mais);
        }

        private static float unit(float v) {
            return Math.max(0, Math.min(1, v));
        }
    }
}
