package com.fennolio.adupload

/** The app-trial task; its fields are those of the shared CPA task. */
class CpaResp {
    class CpaBean : com.jy.utils.cpa.CpaResp.CpaBean()
}
