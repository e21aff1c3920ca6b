package com.jy.utils.cpa;

import java.util.List;

/** The server's CPA tasks: apps to install (or, for keep tasks, to open again) for a reward. */
public class CpaResp {
    public List<CpaBean> list;

    /** One CPA task; com.fennolio.adupload.CpaResp.CpaBean extends it. */
    public static class CpaBean {
        public String task_uuid;
        public String package_name;
        public String app_name;
        public String icon;
        public String download_url;
        /** As the server reports it: 8 the trial is done (claimable), 9 paid. */
        public int init_status;
        public boolean new_pop_style;
        /** A retention task: the app is only opened again. */
        public boolean isKeepTask;
        /** "cash" or "bonus". */
        public String bonus_type;
        public String task_bonus;
        public String bonus_word;
        public List<String> rank_withdraw_list;
    }
}
