/*
 * Declares the task list's server calls as form-encoded POSTs with suspend functions, each reply
 * wrapped in RespJson. TaskHttp builds one TaskApi through RetrofitManager on first use.
 */
package com.raltelin.taskmoudle.net

import com.jy.common.net.RetrofitManager
import com.jy.common.resp.TaskRewardResp
import com.jy.utils.bean.RespJson
import com.raltelin.taskmoudle.resp.TaskResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object TaskHttp {
    /**
     * by lazy creates the Retrofit proxy on first access and reuses it afterwards.
     */
    val taskApi: TaskApi by lazy { RetrofitManager.create(TaskApi::class.java) }
}

/** The task list's server calls. */
interface TaskApi {
    @FormUrlEncoded
    @POST("task/list")
    suspend fun taskList(@Field("page_type") pageType: Int): RespJson<TaskResp>

    /** The task (a watched video) was done once. */
    @FormUrlEncoded
    @POST("task/do")
    suspend fun doTask(@Field("id") id: Long): RespJson<Any?>

    /**
     * Claims the reward of the row with this id.
     */
    @FormUrlEncoded
    @POST("task/reward")
    suspend fun taskReward(@Field("id") id: Long): RespJson<TaskRewardResp>

    /** An event ("show") of the own-ad tasks ids (comma separated). */
    @FormUrlEncoded
    @POST("task/ziyouAdEvent")
    suspend fun ziyouAdEvent(@Field("ids") ids: String, @Field("action") action: String): RespJson<Any?>

    /**
     * Sends an action for a retention-SDK task, with the ad SDK's task_uuid alongside the row id.
     */
    @FormUrlEncoded
    @POST("task/reportRetentionSdk")
    suspend fun reportRetentionSdk(
        @Field("task_uuid") task_uuid: String,
        @Field("id") id: Long,
        @Field("action") action: String
    ): RespJson<Any?>
}
