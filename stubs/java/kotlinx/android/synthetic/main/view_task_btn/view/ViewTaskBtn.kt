// Stand-in for Kotlin Android Extensions' synthetic view properties (a Gradle-only compiler plugin,
// gone from Kotlin 2): the one view of layout view_task_btn that code reads, found by id.
package kotlinx.android.synthetic.main.view_task_btn.view

import android.view.View
import android.widget.TextView
import com.jy.coco.R

val View.status_tv: TextView get() = findViewById(R.id.status_tv)
