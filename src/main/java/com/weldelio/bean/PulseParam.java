/*
 * Builds the request object sent for a pulse measurement. The single factory, getParams, gathers
 * caller-supplied device and user strings, session details read from the BleController singleton,
 * the curve values from TotalPulse.toServerData, per-section cross-section scores from
 * PulseFigure, scaled features from PulseCharacter, and description text and score from Pulsebean.
 * All fields are public, so the object is plain data for later serialization.
 */
package com.weldelio.bean;

import com.weldelio.ble.BleController;

/**
 * 请求参数对象
 */

public class PulseParam {
    public String access_session;//接入ID
    public String measure_id;//测量ID
    public String app_name;//移动设备名称
    public String system_name;//手机系统名称
    public String system_version;//系统版本
    public String device_model;//手机型号
    public String firmware_version;//SDK固件版本
    public String hardware_version;//SDK硬件版本号
    public String alg_version;//SDK算法版本
    public int channel_id;//0-在线，1-离线，2-本地
    public String consumer;//消费者
    public String provider;//服务提供者
    /**
     * Defaults to 1, and getParams sets it to 1 again.
     */
    public int cal_qiblood = 1;//是否计算气血，1为计算

    //以下是脉图数值
    public float[] shu;
    public float[] chi;
    public float[] hua;
    public float[] xi;
    public float[] xian;
    public float[] ruan;
    public float[] fu;
    public float[] chen;
    public float[] shi;
    public float[] kong;

    //以下是脉图结构断面图（cross-sectional figures）数据
    public float cun_xian_ruan;//脉图的寸弦软
    public float cun_hua_xi;//脉图的寸滑细
    public float cun_fu_chen;//脉图的寸浮沉
    public float cun_kong_shi;//脉图的寸空实
    public float guan_xian_ruan;//脉图的关弦软
    public float guan_hua_xi;//脉图的关滑细
    public float guan_fu_chen;//脉图的关浮沉
    public float guan_kong_shi;//脉图的关空实
    public float chi_xian_ruan;//脉图的尺弦软
    public float chi_hua_xi;//脉图的尺滑细
    public float chi_fu_chen;//脉图的尺浮沉
    public float chi_kong_shi;//脉图的尺空实
    public float shu_chi;//脉图的 数 迟
    /**
     * 用户数据
     */
    public String time;
    /**
     * getParams does not fill this in; it stays null unless the caller sets it.
     */
    public String data_url;//数据需要传输的url
    public int hand;//0-左手，1-右手，2-双手
    /**
     * 寸、关、尺三个部位的脉搏特征值
     */
    public float cun_amp_max;//寸脉最大振幅
    public int cun_emerge_force;//寸脉趋势力
    public float cun_width;//寸脉脉宽
    public int cun_a_w_ratio;
    public int cun_vital_pres;//寸脉脉力
    public float guan_amp_max;//关脉
    public int guan_emerge_force;
    public float guan_width;
    public int guan_a_w_ratio;
    public int guan_vital_pres;
    public float chi_amp_max;//尺脉
    public int chi_emerge_force;
    public float chi_width;
    public int chi_a_w_ratio;
    public int chi_vital_pres;
    /**
     * 脉象描述文字
     */
    public String cun_desc;//寸脉描述文字
    public String guan_desc;//关脉
    public String chi_desc;//尺脉
    public String shuchi_desc;//脉率描述文字（快慢脉）
    /**
     * 心率值
     */
    public int heart_rate;
    /**
     * 脉图得分
     */
    public float score;

    /**
     * Also left unset by getParams.
     */
    public String timezone;

    /**
     * Preconditions: pulseFigure.cgcs must hold at least three entries, totalPulse.mMais at least
     * eight (ten when kong/shi curves are present), and pulsebean.desc must be non-null; otherwise
     * a call below throws an index or null-pointer exception partway through and no params are
     * returned.
     */
    public static PulseParam getParams(String access_session, String time,
                                       String app_name, String system_name, String system_version, String device_model,
                                       String consumer, String provider,
                                       Pulsebean pulsebean, PulseFigure pulseFigure, PulseCharacter pulseCharacter,
                                       TotalPulse totalPulse) {
        PulseParam params = new PulseParam();

        params.access_session = access_session;//接入ID
        // The measurement id and device versions come from the shared BleController state, so they
        // reflect whatever that controller holds at the moment of this call, not values passed in.
        params.measure_id = BleController.getInstance().getUuid();//获取到的 uuid
        params.time = time;
        params.app_name = app_name;//移动设备名称
        params.system_name = system_name;//手机系统名称
        params.system_version = system_version;//系统版本
        params.device_model = device_model;//手机型号
        // Concatenating with an empty string turns whatever the getter returns into text, e.g. a
        // number 3 becomes "3".
        params.firmware_version = BleController.getInstance().getGjversion() + "";//SDK固件版本
        params.hardware_version = BleController.getInstance().getYjversion() + "";//SDK硬件版本号
        params.alg_version = BleController.getInstance().getSjversion() + "";//SDK算法版本
        params.channel_id = BleController.getInstance().getChannel();//0-在线，1-离线，2-本地
        params.consumer = consumer;//消费者
        params.provider = provider;//服务提供者
        params.hand = BleController.getInstance().getHand();//0-左手，1-右手，2-双手
        params.heart_rate = pulseFigure.heartRate;//心率值

        // Converted once; its arrays are then assigned to the params by reference, not copied.
        TotalPulse.PulseToServer pulseToServer = totalPulse.toServerData();

        params.shu = pulseToServer.shu;//脉图的值
        params.chi = pulseToServer.chi;
        params.hua = pulseToServer.hua;
        params.xi = pulseToServer.xi;
        params.xian = pulseToServer.xian;
        params.ruan = pulseToServer.ruan;
        params.fu = pulseToServer.fu;
        params.chen = pulseToServer.chen;
        params.shi = pulseToServer.shi;
        params.kong = pulseToServer.kong;
        // Entries 0, 1 and 2 of cgcs are taken as the cun, guan and chi sections; each section's
        // fu score fills its fu_chen field and its shi score fills kong_shi.
        params.cun_xian_ruan = pulseFigure.cgcs.get(0).xian;//脉图结构断面图数据
        params.cun_hua_xi = pulseFigure.cgcs.get(0).hua;
        params.cun_fu_chen = pulseFigure.cgcs.get(0).fu;
        params.cun_kong_shi = pulseFigure.cgcs.get(0).shi;
        params.guan_xian_ruan = pulseFigure.cgcs.get(1).xian;
        params.guan_hua_xi = pulseFigure.cgcs.get(1).hua;
        params.guan_fu_chen = pulseFigure.cgcs.get(1).fu;
        params.guan_kong_shi = pulseFigure.cgcs.get(1).shi;
        params.chi_xian_ruan = pulseFigure.cgcs.get(2).xian;
        params.chi_hua_xi = pulseFigure.cgcs.get(2).hua;
        params.chi_fu_chen = pulseFigure.cgcs.get(2).fu;
        params.chi_kong_shi = pulseFigure.cgcs.get(2).shi;
        // Only entry 0's shu score is used; the shu values of the guan and chi entries are
        // ignored.
        params.shu_chi = pulseFigure.cgcs.get(0).shu;//脉图数迟
        // amp_max and width arrive as ints scaled by 100 and leave as floats: an int 1234 becomes
        // 12.34f. The emerge_force, a_w_ratio and vital_pres values are copied unchanged.
        params.cun_amp_max = pulseCharacter.cun_amp_max / 100f;//寸脉最大振幅
        params.cun_emerge_force = pulseCharacter.cun_emerge_force;//寸脉趋势力
        params.cun_width = pulseCharacter.cun_width / 100f;//寸脉脉宽
        params.cun_a_w_ratio = pulseCharacter.cun_a_w_ratio;
        params.cun_vital_pres = pulseCharacter.cun_vital_pres;//寸脉脉力
        params.guan_amp_max = pulseCharacter.guan_amp_max / 100f;//脉搏特征值
        params.guan_emerge_force = pulseCharacter.guan_emerge_force;
        params.guan_width = pulseCharacter.guan_width / 100f;
        params.guan_a_w_ratio = pulseCharacter.guan_a_w_ratio;
        params.guan_vital_pres = pulseCharacter.guan_vital_pres;
        params.chi_amp_max = pulseCharacter.chi_amp_max / 100f;
        params.chi_emerge_force = pulseCharacter.chi_emerge_force;
        params.chi_width = pulseCharacter.chi_width / 100f;
        params.chi_a_w_ratio = pulseCharacter.chi_a_w_ratio;
        params.chi_vital_pres = pulseCharacter.chi_vital_pres;
        // Throws if pulsebean.desc is null; the individual strings may be null and are copied as
        // they are.
        params.cun_desc = pulsebean.desc.cun;//脉象描述文字

        params.guan_desc = pulsebean.desc.guan;
        params.chi_desc = pulsebean.desc.chi;
        params.shuchi_desc = pulsebean.desc.shuchi;//快慢脉描述文字
        params.cal_qiblood = 1;//计算气血

        params.score = pulsebean.score;//脉图得分

        return params;
    }
}
