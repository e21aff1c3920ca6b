/*
 * Shows a withdrawal screen with three sections, each filled from its own server call: a daily
 * rule, a new-user withdrawal item and a list of coupon rules. Each call runs on the RxJava IO
 * scheduler and updates views on the main thread, and a successful apply reloads the list it
 * changed. The static cpmInterface, assigned from outside before the screen opens, supplies the
 * label word, the current count, the icon and the dialogs for each outcome. The current count is
 * cached in SpManager and read back for the daily rule. Every apply path checks WeChat binding
 * through ShareDetailInfo, then fetches a device id from SmManager before posting.
 */
package com.fennolio.adupload.UI3_1

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennolio.adupload.AdvanceRule
import com.fennolio.adupload.ApiHttp
import com.fennolio.adupload.CashItemResp
import com.fennolio.adupload.MRFLResp
import com.fennolio.adupload.R
import com.fennolio.adupload.RealRule
import com.fennolio.adupload.UI3.FLZXActivity
import com.fennolio.madlib.LogUtils
import com.jy.common.BaseApplication
import com.jy.common.base.BaseActivity
import com.jy.common.ext.gone
import com.jy.common.ext.invisible
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.showToast
import com.jy.common.ext.visible
import com.jy.common.ext.rv.bindData
import com.jy.common.ext.rv.vertical
import com.jy.common.view.BoundsTextView
import com.jy.common.view.CusProgressView
import com.jy.share.ShareDetailInfo
import com.jy.sm.SmManager
import com.jy.utils.cache.SpManager
import com.jy.utils.um.Report
import com.jy.utils.utils.PhoneUtils
import com.jy.wechat.WeChatBindBack
import com.jy.wechat.WeChatManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

class CpmCashActivity : BaseActivity() {
    /**
     * Backing list for the adapter bound in initDataList; initCoinRule refills it in place, so the
     * adapter keeps the same list reference.
     */
    val datas = arrayListOf<RealRule>()

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyList).adapter?.notifyDataSetChanged()

        // With no cpmInterface, debug builds throw here, while release builds skip the whole
        // header block below.
        if (cpmInterface == null && (BaseApplication.getBaseApplication().isDebug()))
            throw RuntimeException("cpmInterface 未设置")
        cpmInterface?.let {
            findViewById<TextView>(R.id.keyword).text = "当前${it.keyWord()}数"
            // The count is cached before loadextraOrchardRule is called, so getCurrNumber returns
            // this value when that response is handled.
            saveCurrNumber(it.currNumber())
            val drawable = resources.getDrawable(it.drawalbeId())

            // The icon is drawn at half its intrinsic size: a 64x48 drawable gets bounds 32x24.
            // setCompoundDrawables uses the bounds already set on the drawable, so they must be
            // set first.
            val h = drawable.intrinsicHeight / 2
            val w = drawable.intrinsicWidth / 2
            drawable.setBounds(0, 0, w, h)

            LogUtils.showLog("drawable==null  =  ${drawable == null}")
            //设置左图标
            findViewById<BoundsTextView>(R.id.typeNumber)
                .setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.keywordNumber)
                .setCompoundDrawables(drawable, null, null, null)

            findViewById<TextView>(R.id.keywordNumber).text = it.currNumber().toString()
        }
        noDoubleClick(findViewById<ImageView>(R.id.tixianquanbtn)) {
            FLZXActivity.start(this)
        }

        // Both loads run independently, and their responses may arrive in either order.
        loadextraOrchardRule()
        loadTixianquan()
    }

    override fun initUI() {
        initDataList()
        noDoubleClick(findViewById<View>(R.id.tixianjilu)) {
            val intent = Intent()
            // The record screen is opened by class name inside this app's package, so the call
            // works only if that activity exists in the same app.
            intent.component = ComponentName(application.packageName,"com.raltelin.taskmoudle.ui.CashRecordActivity")
            startActivity(intent)
        }
        noDoubleClick(findViewById<ImageView>(R.id.close_v)) {
            finish()
        }
        withdrawconfig()
    }

    fun loadextraOrchardRule() {
        ApiHttp.api().extraOrchardRule().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
            if (json.success()) {
                // A missing or empty real_rule list hides the daily section, and only the first
                // entry is used otherwise.
                if (json.data.real_rule == null || json.data.real_rule.isEmpty()) {
                    gone(findViewById<RelativeLayout>(R.id.meiritixinglayout))
                    return@subscribe
                }
                val advanceRule = json.data.real_rule[0]
                findViewById<TextView>(R.id.money).text = "${advanceRule.reward_num}元"

                findViewById<BoundsTextView>(R.id.typeNumber).setText(Html.fromHtml("：<span style='font-weight:bold;'><font color='#FCE416'>${getCurrNumber()}</font></span>/${advanceRule.need_num}"))

                noDoubleClick(findViewById<BoundsTextView>(R.id.tixianbtn2)) {
                    duihuanPost(advanceRule)
                }
                // The progress is computed from the cached count: 30 of need_num 120 gives 25f.
                val percent = getCurrNumber() * 100f / advanceRule.need_num
                findViewById<CusProgressView>(R.id.dailyPbx).setProgress(percent, getCurrNumber().toString(), advanceRule.need_num.toString())
            } else {
                gone(findViewById<RelativeLayout>(R.id.meiritixinglayout))
                showToast(this, json.message)
            }
        }, { it.printStackTrace() })
    }

    private fun loadTixianquan() {
        ApiHttp.api().extraCoinRule().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
            if (json.success()) {
                initCoinRule(json.data)
            }
        }, { it.printStackTrace() })
    }

    fun withdrawconfig() {
        ApiHttp.api().withdrawconfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
            if (json.success()) {
                if (json.data.items.size == 0) {
                    gone(findViewById<RelativeLayout>(R.id.xinshoulayout))
                    return@subscribe
                }
                // Items are walked in order. The first enabled item of type 1 or 7 shows the
                // section and ends the whole callback, so later items are ignored. A disabled item
                // hides the section, but a later qualifying item can show it again. Enabled items
                // of other types leave the visibility unchanged.
                json.data.items.forEach { item ->

                    if (item.button_status) {
                        // only types 1 and 7 are shown; other enabled items are skipped
                        if (item.type != 1 && item.type != 7) return@forEach
                        visible(findViewById<RelativeLayout>(R.id.xinshoulayout))
                        initwithdrawconfig(item)
                        return@subscribe
                    } else {
                        gone(findViewById<RelativeLayout>(R.id.xinshoulayout))
                    }
                }
            } else {
                gone(findViewById<RelativeLayout>(R.id.xinshoulayout))
            }
        }, { it.printStackTrace() })
    }

    private fun initwithdrawconfig(bean: CashItemResp) {
        // && binds tighter than ||, so the section is hidden only when isCan is false and
        // today_is_active is 2 or 4.
        if (!bean.isCan && bean.today_is_active == 2 || !bean.isCan && bean.today_is_active == 4) {
            gone(findViewById<RelativeLayout>(R.id.xinshoulayout))
            return
        }
        findViewById<TextView>(R.id.xinmoney).text = "${bean.balance}元"

        val typeNumber = findViewById<TextView>(R.id.xintypeNumber)
        // The server's red colour code, in either letter case, is swapped for the yellow used
        // elsewhere on this screen.
        val desc = bean.condition_desc.toString().replace("FF5C5C", "FCE416").replace("ff5c5c", "FCE416")
        typeNumber.setText(Html.fromHtml(desc))

        if (bean.isCan) {
            typeNumber.setText(Html.fromHtml("已完成，可以提现啦"))
        }
        // Three of five done gives 60f. A zero total hides the bar and shows fixed text, so there
        // is no division by zero.
        if (bean.total_num != 0) {
            findViewById<CusProgressView>(R.id.xindailyPbx).setProgress(bean.done_num * 100f / bean.total_num, bean.done_num.toString(), bean.total_num.toString())
        } else {
            typeNumber.text = "新手福利专享"
            gone(findViewById<CusProgressView>(R.id.xindailyPbx))
        }

        // The tap goes to cashPost when the account is bound and isCan is true. When it is not
        // withdrawable, types 1 and 7 get dialog 11 while done_num is below total_num and 13
        // otherwise, and other types get 15. An unbound account gets 17.
        noDoubleClick(findViewById<BoundsTextView>(R.id.xintixianbtn2)) {
            ShareDetailInfo.getShareDataInfo { shareDataInfo ->
                if (shareDataInfo.is_bind() == 1) {
                    if (bean.isCan) {
                        cashPost(bean)
                    } else {
                        if (bean.type == 7 || bean.type == 1) {
                            if (bean.total_num > bean.done_num) {
                                cpmInterface?.dialog(11, bean.alert_desc, mActivity, bean)
                            } else {
                                cpmInterface?.dialog(13, bean.alert_desc, mActivity, bean)
                            }
                        } else {
                            cpmInterface?.dialog(15, bean.alert_desc, mActivity, bean)
                        }
                    }
                } else cpmInterface?.dialog(17, "请先绑定微信才能兑换!", mActivity, 1)
            }
        }
    }

    /**
     * The id fields are sent blank, and the remaining fields are filled inside the device-id
     * callback just before posting.
     */
    fun cashPost(resp: CashItemResp) {
        val map = HashMap<String, Any>()
        map["exchange_id"] = resp.id
        map["activation_id"] = ""
        map["imei"] = PhoneUtils.getIMEI()
        map["task_uuid"] = ""
        map["package_name"] = ""
        SmManager.getSmDevicesId { smId ->
            map["lat"] = SpManager.getString("lat", "")
            map["lng"] = SpManager.getString("lng", "")
            map["smId"] = smId ?: ""
            ApiHttp.api().withdrawV2Apply(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (json.success()) {
                    gone(findViewById<RelativeLayout>(R.id.xinshoulayout))
                    cpmInterface?.dialog(12, json.message, mActivity, json.data)
                } else {
                    // On failure the server's own code is passed straight through as the dialog
                    // code.
                    cpmInterface?.dialog(json.code, json.message, mActivity, json.data)
                }
            }, { it.printStackTrace(); showToast(it.message) })
        }
    }

    private fun initCoinRule(data: MRFLResp?) {
        // Null data leaves the list and the adapter untouched.
        if (data != null)
            // An exception while refilling is printed, and the list shows what datas then holds.
            try {
                datas.clear()
                datas.addAll(data.real_rule)
                findViewById<RecyclerView>(R.id.recyList).adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<RecyclerView>(R.id.recyList).adapter?.notifyDataSetChanged()
            }
    }

    private fun initDataList() {
        // The lambda runs on each row bind and updates that row's views from bean.
        findViewById<RecyclerView>(R.id.recyList).vertical().bindData(datas, R.layout.ad_upload_cash_item) { holder, bean, position ->
            val tag = holder.getView<TextView>(R.id.tag)
            val cavergb = holder.getView<View>(R.id.cavergb)
            val unlock = holder.getView<TextView>(R.id.unlock)
            val tixianbtn = holder.getView<TextView>(R.id.tixianbtn)
            val tixianquanNumber = holder.getView<TextView>(R.id.tixianquanNumber)

            tixianquanNumber.text = "：$position/${datas.size}"

            holder.getView<TextView>(R.id.money).text = Html.fromHtml("${bean.reward_num}元")
            tixianquanNumber.text = Html.fromHtml("：<span style='font-weight:bold;'><font color='#65b220'>${bean.done_num}</font></span>/${bean.need_num}")
            // currxt is looked up on the activity, not the row, so each bind overwrites it with
            // the bound row's done_num.
            findViewById<TextView>(R.id.currxt).text = bean.done_num.toString()

            // The interface's text has each "X" replaced by other_condition. When there is no
            // interface, or it returns null, a fixed text containing other_condition is used
            // instead.
            val str = cpmInterface?.tag(bean.is_unlock)?.replace("X", bean.other_condition.toString())
                ?: "通过第${bean.other_condition}关红包已解锁"
            tag.text = Html.fromHtml(str)

            // Seven of ten gives 70f for the row's progress bar.
            val percent = bean.done_num * 100f / bean.need_num
            holder.getView<CusProgressView>(R.id.dailyPb).setProgress(percent, bean.done_num.toString(), bean.need_num.toString())

            if (bean.is_unlock) {
                invisible(tag)
                gone(cavergb)
                visible(tixianbtn)
                gone(unlock)
                noDoubleClick(tixianbtn) {
                    // Only a row whose done_num has reached need_num goes on to smCheck. Any other
                    // row gets dialog 14.
                    if (bean.done_num >= bean.need_num)
                        smCheck(bean)
                    else cpmInterface?.dialog(14, "当前提现券不足哦~可以通过看视频完成任务获取提现券！", mActivity, 1)
                }
            } else {
                visible(tag)
                invisible(tixianbtn)
                visible(cavergb)
                visible(unlock)
            }
        }
    }

    fun smCheck(realRule: RealRule) {
        // The device id is requested only after binding is confirmed, and the map is built inside
        // that callback because the id arrives asynchronously.
        ShareDetailInfo.getShareDataInfo { shareDataInfo ->
            if (shareDataInfo.is_bind() == 1) {
                SmManager.getSmDevicesId { smId ->
                    val map = HashMap<String, Any>()
                    map["lat"] = SpManager.getString("lat", "")
                    map["lng"] = SpManager.getString("lng", "")
                    map["smId"] = smId ?: ""
                    map["level"] = realRule.level
                    map["goods_id"] = realRule.id
                    postTixianHttp(map)
                }
            } else cpmInterface?.dialog(17, "请先绑定微信才能兑换!", mActivity, 1)
        }
    }

    fun postTixianHttp(map: Map<String, Any>) {
        // The try only covers building and subscribing. Failures inside the stream go to the error
        // lambda instead.
        try {
            ApiHttp.api().applyCoin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (json.success()) {
                    // On success the coupon list is reloaded so the done_num counts refresh.
                    loadTixianquan()
                    cpmInterface?.dialog(14, json.message, mActivity, 1)
                } else {
                    cpmInterface?.dialog(15, json.message, mActivity, 1)
                }
            }, { it.printStackTrace() })
        } catch (e: Exception) {
            if (BaseApplication.getBaseApplication().isDebug()) showToast(this, e.localizedMessage)
            Report.reportError(e.localizedMessage)
        }
    }

    var isCanPost: AtomicBoolean = AtomicBoolean(true)

    fun duihuanPost(bean: AdvanceRule) {
        // When the flag is false the tap does nothing.
        if (!isCanPost.get()) return
        ShareDetailInfo.getShareDataInfo { shareDataInfo ->
            if (shareDataInfo.is_bind() == 1) {
                // The cached count is compared with need_num. When it is short, the gap is passed
                // on: need 50 with count 35 passes 15.
                if (bean.need_num <= getCurrNumber())
                    applyOrchard(bean)
                else
                    cpmInterface?.dialog(16, "", mActivity, bean.need_num - getCurrNumber())
            } else cpmInterface?.dialog(17, "请先绑定微信才能兑换!", mActivity, 1)
        }
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CpmCashActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * This is static, so it outlives each activity instance. It must be assigned before
         * startActivity, or the header and every dialog are skipped.
         */
        var cpmInterface: CpmCashInterface? = null
        val key = "ajoasjdoangaldsnda"
        /**
         * The count is stored under the fixed key, and getCurrNumber returns 0 when nothing has
         * been saved.
         */
        fun saveCurrNumber(number: Int) = SpManager.save(key, number)

        fun getCurrNumber() = SpManager.getInt(key, 0)
    }

    private fun applyOrchard(advanceRule: AdvanceRule) {

        SmManager.getSmDevicesId { smId ->
            val map = HashMap<String, Any>()
            map["lat"] = SpManager.getString("lat", "")
            map["lng"] = SpManager.getString("lng", "")
            map["smId"] = smId ?: ""
            // Only level identifies the rule here, unlike smCheck, which also sends goods_id.
            map["level"] = advanceRule.level

            ApiHttp.api().applyOrchard(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { json ->
                    if (json.success()) {
                        // On success the daily rule is reloaded, so the cached count and the
                        // progress are redrawn.
                        loadextraOrchardRule()
                        cpmInterface?.dialog(12, json.message, mActivity, 1)
                    } else {
                        cpmInterface?.dialog(15, json.message, mActivity, 1)
                    }
                }, { it.printStackTrace() }
            )
        }
    }

    override fun layoutId() = R.layout.ad_upload_cash
    fun bindWX() {
        WeChatManager.bind(this, object : WeChatBindBack {
            override fun back(z: Boolean) {
                // The loading indicator is hidden whatever the result, and
                // ShareDetailInfo.clearData is called only when binding succeeds.
                hideLoading()
                if (z) {
                    showToast(this@CpmCashActivity, "微信绑定成功！")
                    ShareDetailInfo.clearData()
                }
            }
        })
    }
}
