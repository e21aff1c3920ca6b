/*
 * Declares the app backend's Retrofit calls as suspend functions, each returning a RespJson
 * wrapper: login, update check, level red packets and bag info.
 */
package com.jy.coco.net

import com.jy.coco.resp.LevelRedPackResp
import com.jy.coco.resp.LoginResp
import com.jy.common.resp.UpdateApkBean
import com.jy.utils.bean.RespJson
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's own backend calls (App.api). */
interface Api {
    @FormUrlEncoded
    @POST("api/user/login")
    suspend fun getToken(@FieldMap map: HashMap<String, String>): RespJson<LoginResp>

    @GET("api/app/update")
    suspend fun update(@Query("package") packageName: String): RespJson<UpdateApkBean>

    @GET("api/level/list")
    suspend fun getLevelRedList(): RespJson<List<LevelRedPackResp>>

    @FormUrlEncoded
    @POST("api/level/receive")
    suspend fun receiveLevelRed(@Field("level") level: Int): RespJson<Any>

    @GET("api/user/bag")
    suspend fun getBagInfo(): RespJson<Any>
}
