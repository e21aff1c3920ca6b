/*
 * Shows a web page in a WebView whose address comes from the "url" extra that jump puts on the
 * Intent. initUI binds the views, makes both the back and close views simply finish the activity,
 * enables JavaScript and loads the page. The lifecycle callbacks forward pause, resume and destroy
 * to the WebView, while isStop and lastTime track whether the screen is in the foreground and when
 * it last resumed.
 */
package com.jy.coco.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jy.coco.R
import com.jy.common.base.BaseActivity
import com.jy.utils.utils.StatusBars
import io.reactivex.disposables.Disposable

class H6Activity : BaseActivity() {
    override fun layoutId() = R.layout.activity_web

    companion object {
        /**
         * Puts the address under the "url" key, which initUI reads when it loads the page.
         */
        fun jump(context: Context, url: String) {
            val intent=Intent(context,H6Activity::class.java)
            intent.putExtra("url",url)
            context.startActivity(intent)
        }
    }

    private lateinit var webview: WebView
    private lateinit var backView: View
    private lateinit var closeView: View
    private lateinit var titleTv: TextView

    private var clickDownNumber = 0

    private var clickNumber = 0

    private var isShowClose = false

    private var taskId: Long = 0

    private var curDownTime = 0

    private var countDownTime = 60

    private var suijiShijian = 10

    private var isTaskComplate = false

    private var timerTask: Disposable? = null

    private var isZhike = false

    private var lastClcikTime: Long = 0

    private var exitDialogshow=false

    var lastTime = 0L

    override fun initData() {

    }

    override fun initUI() {
        webview = findViewById<WebView>(R.id.webview)
        backView = findViewById<View>(R.id.backView)
        closeView = findViewById<View>(R.id.closeView)
        titleTv = findViewById<TextView>(R.id.titleTv)
        closeView.visibility=View.GONE
        closeView.setOnClickListener {
            finish()
        }
        backView.setOnClickListener {
            finish()
        }
        try {
            webview.settings.javaScriptEnabled = true
        }catch (e:Exception){

        }
        // Loads whatever string was passed under "url", with no check or rewriting.
        webview.loadUrl(intent.getStringExtra("url"))

        StatusBars.setStatusBarTextColor(this, false)
    }

    fun isShowCloseBtn(): Boolean {
        // Defaults to true, and jump never sets this extra, so it stays true for pages opened
        // through jump.
        return intent.getBooleanExtra("is_close_button", true)
    }

    fun isBehavior(): Boolean {
        return intent.getBooleanExtra("is_behavior", false)
    }

    override fun onStop() {
        super.onStop()
        // Both onPause and onStop set this flag and only onResume clears it, so it stays true
        // whenever the activity is not in the foreground.
        isStop=true
    }

    private var isStop=false

    override fun onPause() {
        try {
            // The webview is lateinit, so if initUI has not assigned it, the access throws and the
            // catch swallows the error.
            webview.onPause()
        }catch (e:Exception){

        }

        isStop=true
        super.onPause()


    }


    override fun onResume() {
        try {
            webview.onResume()
        }catch (e:Exception){

        }
        super.onResume()

        // Records the wall-clock time in milliseconds of the latest resume.
        lastTime=System.currentTimeMillis()
        isStop=false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and the try/catch covers an
            // uninitialized lateinit field.
            webview.destroy()
        }catch (e:Exception){

        }
        super.onDestroy()
    }
}
