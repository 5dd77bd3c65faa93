/*
 * Gives every model subclass four APIService proxies, all obtained from HttpManager in the
 * constructor.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;

public abstract class BaseModel {

    protected APIService mCenterApi;
    protected APIService mRemoteApi;
    protected APIService mFangApi;
    protected APIService mServerApi;

    public BaseModel() {
        initAPIService();
    }

    /**
     * Each call builds its own Retrofit with the environment in force at construction, so a model
     * keeps those URLs for its lifetime. mRemoteApi is the BASE proxy.
     */
    private void initAPIService() {
        mCenterApi = HttpManager.getInstance().provideCenterApi();
        mServerApi = HttpManager.getInstance().provideServerApi();
        mRemoteApi = HttpManager.getInstance().provideBaseApi();
        mFangApi = HttpManager.getInstance().provideFangApi();
    }

}
