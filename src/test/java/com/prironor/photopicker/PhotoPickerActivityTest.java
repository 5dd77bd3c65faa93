package com.prironor.photopicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanrinex.zhimai.bean.OSSBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.event.UserInfoChangeEvent;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest extends StandInTest {
    /**
     * Null until onUserInfoChanged receives an event; the portrait test polls it.
     */
    private String portrait;

    /** The device's media store, holding one photo that exists and one whose file is gone. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before
         * setupContentProvider.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same DATA-only rows, whatever its selection or sort.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangeEvent event) {
        portrait = event.portrait;
    }

    /** A user logged in on the stand-in backend. */
    private static UserInfoBean loggedIn(String phone) {
        // First half of an SMS login: request a login code for the phone and keep its verification
        // id.
        SMS sms = new SMS();
        sms.country = "86";
        sms.phone = phone;
        sms.type = SMS.TYPE_LOGIN;
        String smsId = HttpManager.getInstance().provideBaseApi().getSMSCode(sms).blockingFirst().getVerificationId();
        UserInfoBean user = new UserInfoBean();
        // The session comes from smartLogin with that id and the code the server last sent to this
        // phone.
        user.access_session = HttpManager.getInstance().provideCenterApi()
                .smartLogin("mobile_phone", phone, smsId, sServer.lastCode(phone), 10, "robolectric", "")
                .blockingFirst().getAccess_session();
        // Cached under the same keys the app reads, so the screens opened later see a logged-in
        // user.
        ACache.get(RuntimeEnvironment.getApplication()).put("userInfoEntity", user);
        ACache.get(RuntimeEnvironment.getApplication()).put("account", phone);
        return user;
    }

    private static boolean upload(OSSBean.CredentialsBean credentials, File file) throws Exception {
        // The latch is released by either callback, but only onSuccess sets stored, so a failure
        // returns false.
        CountDownLatch done = new CountDownLatch(1);
        boolean[] stored = new boolean[1];
        OSSUtil.upload(RuntimeEnvironment.getApplication(), OSSUtil.getFileKey(OSSUtil.KEY_TYPE_USER_PHOTO), file.getAbsolutePath(),
                credentials, null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        stored[0] = true;
                        done.countDown();
                    }

                    public void onFailure(PutObjectRequest request, ClientException client, ServiceException service) {
                        done.countDown();
                    }
                });
        // A 30-second limit fails the test instead of letting it hang.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return stored[0];
    }

    @Test
    public void anUploadWithFreshCredentialsIsNotHeldToExpiredOnes() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("a photo".getBytes("UTF-8"));
        out.close();
        UserInfoBean user = loggedIn("13500009045");
        OSSBean.CredentialsBean fresh = HttpManager.getInstance().provideCenterApi().getOSSToken(user.access_session).blockingFirst().data.credentials;
        // Shares the fresh secret but carries another key id and token. The fresh upload must
        // succeed after this one fails, so a failure with one set of credentials does not carry
        // over to the next.
        OSSBean.CredentialsBean expired = new OSSBean.CredentialsBean();
        expired.accessKeyId = "STS.EXPIRED";
        expired.accessKeySecret = fresh.accessKeySecret;
        expired.securityToken = "expired";
        assertFalse(upload(expired, photo));
        assertTrue(upload(fresh, photo));
    }

    @Test
    public void theChosenPhotoGoesBackToTheProfileScreenAndBecomesThePortrait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "portrait.jpg");
        byte[] bytes = "a portrait".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(bytes);
        out.close();
        MediaStoreProvider.paths = new String[]{"/gone/old.jpg", photo.getAbsolutePath()};
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        UserInfoBean user = loggedIn("13500009044");
        // Write permission is granted up front so picking does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // the rows take taps once the profile has come
        TestUsers.await(() -> ((TextView) profile.findViewById(com.lanrinex.zhimai.R.id.tv_nickname)).length() > 0);
        profile.findViewById(com.lanrinex.zhimai.R.id.rl_portrait).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();

        GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
        assertEquals(2, grid.getAdapter().getCount()); // the camera cell, then the one existing photo
        // Position 0 is the camera cell, so position 1 is the existing photo.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Collections.singletonList(photo.getAbsolutePath()), result.getStringArrayListExtra("picker_result"));

        // Registered only while the result is handled, so the test object receives no events from
        // other work.
        EventBus.getDefault().register(this);
        try {
            shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, result);
            // Up to 200 rounds of 50 ms sleep plus 100 ms of looper time let the off-thread upload
            // finish. Its callbacks posted to the main thread get to run in the meantime.
            for (int i = 0; i < 200 && portrait == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(portrait);
        // The object key is everything after ".com/"; for example, a URL ending in ".com/u/p.jpg"
        // gives "u/p.jpg".
        String key = portrait.substring(portrait.indexOf(".com/") + 5);
        assertArrayEquals(bytes, sServer.ossObject(key));
        // The server's own profile must carry the same URL that the event reported.
        assertEquals(portrait, HttpManager.getInstance().provideServerApi().getUserInfo(user.access_session).blockingFirst().data.portrait_url);
    }
}
