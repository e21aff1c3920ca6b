package com.jy.utils.cpa;

/** The server's answer to a CPA event report: the task's status after it. */
public class CpaEventResp {
    public int init_status;
}
