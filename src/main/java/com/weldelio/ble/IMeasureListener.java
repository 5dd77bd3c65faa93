package com.weldelio.ble;

import com.weldelio.bean.PulseCharacter;
import com.weldelio.bean.PulseFigure;
import com.weldelio.bean.Pulsebean;
import com.weldelio.bean.SanBuJiuHou;
import com.weldelio.bean.TotalPulse;

import java.util.ArrayList;

/**
 * 测量过程回调（主线程）
 */
public interface IMeasureListener {
    /**
     * 设备已开始测量
     */
    void onStartMeasure();

    /**
     * 实时脉图：每个部位 data[0] 为振幅级别，data[1] 为脉形（0-长，1-细，2-滑），heart 为心率
     */
    void onRealTimeWaveGet(int[] cun, int[] guan, int[] chi, int heart);

    /**
     * 测量进度 0~100
     */
    void onProgress(int progress);

    /**
     * cancelMeasure 之后测量已停止
     */
    void onCancelMeasure();

    /**
     * 测量结果
     */
    void onPulseResult(Pulsebean pulse, PulseFigure pulseFigure, ArrayList<SanBuJiuHou> sanBuJiuHous,
                       PulseCharacter pulseCharacter, TotalPulse totalPulse);

    /**
     * 测量失败，pulse 的 cun/guan/chi 表示各部位是否采到脉搏，score 为信号强度
     */
    void onMeasureFailed(Pulsebean pulse);

    /**
     * 没有采到脉搏信号
     */
    void onTimeOut();
}
