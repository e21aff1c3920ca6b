/*
 * Lists the user's withdrawal records. initUI binds the RecyclerView to records. initData fetches
 * the records with RxJava on an io thread. Back on the main thread, it either replaces the list
 * and refreshes the adapter or toasts the server's message.
 */
package com.raltelin.taskmoudle.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fennolio.adupload.ApiHttp
import com.fennolio.adupload.CashRecord
import com.jy.common.base.BaseActivity
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.rv.bindData
import com.jy.common.ext.rv.vertical
import com.jy.common.ext.showToast
import com.raltelin.taskmoudle.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The user's withdrawal records from the server. */
class CashRecordActivity : BaseActivity() {
    private val records = arrayListOf<CashRecord>()

    override fun layoutId() = R.layout.act_cash_record

    override fun initUI() {
        findViewById<ImageView>(R.id.close_v).noDoubleClick { finish() }
        findViewById<RecyclerView>(R.id.recyList).vertical().bindData(records, R.layout.item_cash_record) { holder, r, _ ->
            holder.setText(R.id.title_tv, r.title)
            // The amount gets 元 appended, e.g. "1.5" shows "1.5元".
            holder.setText(R.id.money, r.amount + "元")
            holder.setText(R.id.desc_tv, r.time + "  " + r.status)
        }
    }

    override fun initData() {
        ApiHttp.api().records().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
            if (json.success()) {
                records.clear()
                records.addAll(json.data)
                // The adapter holds this same list, so notifying after replacing its contents is
                // enough.
                findViewById<RecyclerView>(R.id.recyList).adapter?.notifyDataSetChanged()
            } else showToast(json.message)
        }, { it.printStackTrace() })
    }
}
