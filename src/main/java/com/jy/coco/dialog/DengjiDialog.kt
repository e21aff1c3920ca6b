/*
 * Shows four level reward rows, each with a level image, a reward count and a button whose look
 * and action depend on the entry's status. initUI binds the RecyclerView to adapterData, starts
 * loadData and fills four placeholder entries. A successful load replaces them with the server's
 * first four entries in reverse order, sets the progress background and refreshes the list.
 * Binding also copies each row's level into one of four header labels. A status-1 row opens
 * DengjiHoldDialog, whose callback reloads the data.
 */
package com.jy.coco.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jy.coco.App
import com.jy.coco.R
import com.jy.coco.resp.LevelRedPackResp
import com.jy.common.Tools
import com.jy.common.base.BaseDialog
import com.jy.common.ext.http
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.rv.ViewHolder
import com.jy.common.ext.rv.bindData
import com.jy.common.ext.rv.vertical

class DengjiDialog(
    baseActivity: Activity,
    val block: (DengjiDialog) -> Unit
) : BaseDialog(baseActivity) {

    override fun layoutId() = R.layout.dialog_dengjihongbao
    var adapterData = ArrayList<LevelRedPackResp>()
    var money = ""

    override fun initUI() {
        findViewById<RecyclerView>(R.id.recyclerView)
            .vertical()
            .bindData(adapterData, R.layout.item_dengji) { holder, bean, position ->
                dealItem(holder, bean, position)
                // Positions 0 to 3 map to the one to four labels, so after the reversed load,
                // label one shows the level of the server's fourth entry.
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.one).text = "${bean.level}级"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.two).text = "${bean.level}级"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.three).text = "${bean.level}级"
                    }

                    3 -> {
                        findViewById<TextView>(R.id.four).text = "${bean.level}级"
                    }
                }
            }
        findViewById<ImageView>(R.id.close).noDoubleClick {
            // block runs before dismiss and receives this dialog.
            block(this)
            dismiss()

        }
        loadData()
        // Placeholders are built from the loop index, so the third constructor argument runs 0, 1,
        // 2, 0; a successful load clears them.
        for (i in 0 until 4) {
            adapterData.add(LevelRedPackResp(i + 1, 30, i % 3, ""))
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    internal fun loadData() {
        http(
            this, { App.api.getLevelRedList() },
            {
                if (it.success()) {
                    adapterData.clear()
                    // Reads data indices 3, 2, 1, 0, so adapter position 0 holds data[3] and the
                    // list keeps exactly four entries.
                    for (i in 3 downTo 0) {
                        adapterData.add(it.data[i])
                    }
                    initLevelBg()
                    findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                }
            }, {}
        )
    }

    /* 以第一条状态为 1 或 2 的数据作为当前等级，决定进度背景；
    没有时背景透明 */
    private fun initLevelBg() {
        var currentLevel: LevelRedPackResp? = null
        for (reward in adapterData) {
            if (reward.status == 1 || reward.status == 2) {
                currentLevel = reward
                break
            }
        }
        // With statuses 0, 0, 1, 2 the first match is at index 2, so the background becomes
        // cicle_2_line.
        var res = if (currentLevel == null) R.color.transparent else 0
        currentLevel?.let {
            when (adapterData.indexOf(it)) {
                0 -> {
                    res =
                        if (it.status == 0) 0 else R.drawable.ccy_djhb_jdt_s_2
                }
                1 -> {
                    res = if (it.status == 0) 0 else R.drawable.cicle_3_line
                }
                2 -> {
                    res = if (it.status == 0) 0 else R.drawable.cicle_2_line
                }
                3 -> {
                    res = if (it.status == 0) 0 else R.drawable.cicle_1_line
                }
            }
        }
        findViewById<View>(R.id.level_bg).setBackgroundResource(res)
    }

    private fun dealItem(holder: ViewHolder, bean: LevelRedPackResp, position: Int) {
        val levelTv = holder.getView<TextView>(R.id.level_tv)
        val levelImg = holder.getView<ImageView>(R.id.levelimg)
        val modalNumTv = holder.getView<TextView>(R.id.modal_num_tv)
        val levelImgbtn = holder.getView<ImageView>(R.id.btn_level)
        levelImg.setImageResource(getres(bean))
        modalNumTv.text = "x" + bean.reward_amount
        levelTv.text = "达到" + bean.level + "级"
        // Only status 1 gets a working click; status 0 and 2 rows register an empty handler, which
        // also replaces any handler left on a recycled row view.
        if (bean.status == 1) {
            levelImgbtn.setImageResource(R.drawable.ccy_djhb_btn_2)
            levelImgbtn.noDoubleClick {
                Tools.showCommonDialog(mActivity, DengjiHoldDialog(mActivity, bean) {
                    loadData()
                })
            }
        } else if (bean.status == 0) {
            levelImgbtn.setImageResource(R.drawable.ccy_djhb_btn_1)
            levelImgbtn.noDoubleClick {
            }
        } else if (bean.status == 2) {
            levelImgbtn.setImageResource(R.drawable.ccy_djhb_btn_3)
            levelImgbtn.noDoubleClick {
            }
        }
    }

    fun getres(bean: LevelRedPackResp): Int {
        // 等级对应的图片
        val name = "lv" + bean.level
        // getIdentifier returns 0 when no drawable has that name; level 3, for example, looks up
        // lv3.
        return resources.getIdentifier(name, "drawable", mActivity.packageName)
    }

    companion object {
        var ind = 0
    }
}
