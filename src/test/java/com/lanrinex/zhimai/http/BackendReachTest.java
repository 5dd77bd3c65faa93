package com.lanrinex.zhimai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own HttpManager services reach the stand-in backend on the online host names (hosts file and
 * trust store from the build), unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendReachTest extends StandInTest {

    @Test
    public void aCodeSentThroughTheBaseServiceChecksOutOnTheCenterService() {
        SMS sms = new SMS();
        sms.country = "86";
        sms.phone = "13800000001";
        sms.type = SMS.TYPE_REG;
        // blockingFirst waits for the response, so the server has already recorded the code when
        // lastCode reads it.
        SMSCodeBean sent = HttpManager.getInstance().provideBaseApi().getSMSCode(sms).blockingFirst();
        assertEquals(BaseBean.SUCCESSFUL, sent.status_code);
        String code = sServer.lastCode("13800000001");
        assertNotNull(code);

        APIService center = HttpManager.getInstance().provideCenterApi();
        // A leading "x" makes the code wrong. The wrong attempt goes first, so the success on the
        // next line also shows that a mismatch does not use up the code.
        assertEquals("200110", center.smsCheck("13800000001", sent.getVerificationId(), "x" + code).blockingFirst().status_code);
        assertEquals(BaseBean.SUCCESSFUL, center.smsCheck("13800000001", sent.getVerificationId(), code).blockingFirst().status_code);
    }
}
