/*
 * Declares the ad-upload module's Retrofit endpoints as RxJava 2 Observables and gives out one
 * shared implementation of them. ApiHttp builds the AdUploadApi proxy through RetrofitManager on
 * first use, and callers reach it through api(). The form-encoded POSTs send their arguments as
 * form fields, and the FieldMap calls send each map entry as a field.
 */
package com.fennolio.adupload

import com.jy.common.net.RetrofitManager
import com.jy.utils.bean.RespJson
import com.jy.utils.cpa.CpaEventResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The app-trial, welfare and withdrawal calls (RxJava 2). */
interface AdUploadApi {
    @GET("cpm/task")
    fun cpaTask(): Observable<RespJson<CpaResp.CpaBean>>

    @GET("cpm/welfare")
    fun welfareTasks(): Observable<NewCpmResp>

    /**
     * task_uuid, scene and action become form fields; CpmManager.installReport passes scene "task"
     * with action "install".
     */
    @FormUrlEncoded
    @POST("cpm/report")
    fun report(@Field("task_uuid") uuid: String?, @Field("scene") scene: String, @Field("action") action: String): Observable<RespJson<CpaEventResp>>

    @FormUrlEncoded
    @POST("cpm/taskJihuo")
    fun taskJihuo(@Field("task_uuid") uuid: String?): Observable<RespJson<CpaEventResp>>

    @FormUrlEncoded
    @POST("cpm/repeatTask")
    fun repeatTask(@Field("task_uuid") uuid: String?): Observable<RespJson<CpaEventResp>>

    @GET("cpm/extraOrchardRule")
    fun extraOrchardRule(): Observable<RespJson<KlgyOrchardRule>>

    @GET("cpm/extraCoinRule")
    fun extraCoinRule(): Observable<RespJson<MRFLResp>>

    @GET("cpm/withdrawconfig")
    fun withdrawconfig(): Observable<RespJson<CashResp>>

    /** Rewarded videos watched for a withdrawal item (what the ad network tells the server). */
    @FormUrlEncoded
    @POST("cpm/videoDone")
    fun videoDone(@Field("exchange_id") id: Int, @Field("num") num: Int): Observable<RespJson<Any>>

    @FormUrlEncoded
    @POST("cpm/withdrawV2Apply")
    fun withdrawV2Apply(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<RespJson<Any>>

    @FormUrlEncoded
    @POST("cpm/applyCoin")
    fun applyCoin(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<RespJson<Any>>

    @FormUrlEncoded
    @POST("cpm/applyOrchard")
    fun applyOrchard(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<RespJson<Any>>

    @GET("cpm/records")
    fun records(): Observable<RespJson<List<CashRecord>>>
}

/** A withdrawal record. */
data class CashRecord(val title: String, val amount: String, val time: String, val status: String)

object ApiHttp {
    /**
     * Created lazily on the first api() call, so RetrofitManager must be ready by then; the
     * default lazy is synchronized, so there is one proxy.
     */
    private val api: AdUploadApi by lazy { RetrofitManager.create(AdUploadApi::class.java) }

    fun api(): AdUploadApi = api
}
