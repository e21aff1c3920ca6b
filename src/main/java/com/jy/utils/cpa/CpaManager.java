package com.jy.utils.cpa;

import com.jy.common.net.RetrofitManager;
import com.jy.utils.bean.RespJson;
import com.jy.utils.utils.ApkUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** The CPA tasks the server offers: install tasks and the retention (keep) task, and their reports. */
public class CpaManager {
    private static final CpaManager INSTANCE = new CpaManager();
    private static CpaResp.CpaBean liucunCpa;
    private List<CpaResp.CpaBean> installTaskList;

    public static CpaManager getInstance() {
        return INSTANCE;
    }

    private static CpaApi api() {
        return RetrofitManager.create(CpaApi.class);
    }

    /** Loads the tasks on offer; it blocks, so it runs off the main thread. */
    public void load() {
        RespJson<CpaResp> json = api().taskList().blockingFirst();
        if (!json.success() || json.getData() == null || json.getData().list == null) return;
        List<CpaResp.CpaBean> install = new ArrayList<>();
        CpaResp.CpaBean keep = null;
        for (CpaResp.CpaBean bean : json.getData().list) {
            if (!bean.isKeepTask) install.add(bean);
            else if (keep == null) keep = bean;
        }
        installTaskList = install;
        liucunCpa = keep;
    }

    public List<CpaResp.CpaBean> getInstallTaskList() {
        return installTaskList;
    }

    /** The install task offered in a scene (every scene gets the first one), or null. */
    public CpaResp.CpaBean getCpaTask(String scene) {
        return installTaskList == null || installTaskList.isEmpty() ? null : installTaskList.get(0);
    }

    /** The retention task (open an installed app again), or null. */
    public static CpaResp.CpaBean getLiucunCpa() {
        return liucunCpa;
    }

    public static boolean isInstalled(String packageName) {
        return ApkUtils.isInstall(packageName);
    }

    /** Reports a step of the task (expose, download, install, open); the bean takes the status the server answers. */
    public static void report(CpaResp.CpaBean bean, String scene, String action,
                              Consumer<RespJson<CpaEventResp>> ok, Consumer<Throwable> error) {
        api().report(bean.task_uuid, scene, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    if (json.success() && json.getData() != null) bean.init_status = json.getData().init_status;
                    ok.accept(json);
                }, error);
    }
}
