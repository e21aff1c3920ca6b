package com.jy.utils.cpa;

import com.jy.utils.bean.RespJson;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The server's CPA task calls. */
public interface CpaApi {
    /** The tasks on offer (paid ones are left out). */
    @POST("task/cpa/list")
    Observable<RespJson<CpaResp>> taskList();

    @FormUrlEncoded
    @POST("task/cpa/report")
    Observable<RespJson<CpaEventResp>> report(@Field("task_uuid") String taskUuid, @Field("scene") String scene,
                                              @Field("action") String action);
}
