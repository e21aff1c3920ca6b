package com.fennolio.adupload.UI;

import com.fennolio.adupload.CpaResp;
import com.fennolio.adupload.NewCpmResp;
import com.google.gson.Gson;
import com.jy.utils.cache.SpManager;

/** The app-trial task state the screens share: the task in hand, its cash amount and the welfare list. */
public class DataxU {
    public static CpaResp.CpaBean postADBean;
    public static String balance = "";
    public static NewCpmResp datas;

    public static CpaResp.CpaBean getPostADBean() {
        return postADBean;
    }

    /** Also kept as JSON under "postAD_Bean", where the screens read it back when the field was lost. */
    public static void setPostADBean(CpaResp.CpaBean bean) {
        postADBean = bean;
        SpManager.save("postAD_Bean", bean == null ? "" : new Gson().toJson(bean));
    }

    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String value) {
        balance = value;
    }

    public static NewCpmResp getDatas() {
        return datas;
    }

    public static void setDatas(NewCpmResp resp) {
        datas = resp;
    }
}
