// Stand-in for androidx.recyclerview's RecyclerView (Google's repository isn't served): a vertical
// scrolling list that creates and binds one row view per adapter item.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val holders = ArrayList<ViewHolder>()

    init {
        addView(rows, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var layoutManager: LayoutManager? = null

    var adapter: Adapter<*>? = null
        set(value) {
            field?.recyclerView = null
            field = value
            value?.recyclerView = this
            holders.clear()
            rows.removeAllViews()
            refresh()
        }

    /** Binds every row again, making or dropping row views so there is one per item. */
    internal fun refresh() {
        @Suppress("UNCHECKED_CAST")
        val a = adapter as Adapter<ViewHolder>? ?: return
        val count = a.getItemCount()
        while (holders.size > count) {
            holders.removeAt(holders.size - 1)
            rows.removeViewAt(rows.childCount - 1)
        }
        for (i in 0 until count) {
            if (i == holders.size) {
                holders.add(a.onCreateViewHolder(rows, 0))
                rows.addView(holders[i].itemView)
            }
            a.onBindViewHolder(holders[i], i)
        }
    }

    /** The rows, not the scroll view's one child, take the layout animation. */
    override fun scheduleLayoutAnimation() {
        rows.layoutAnimation = layoutAnimation
        rows.scheduleLayoutAnimation()
    }

    fun scrollToPosition(position: Int) {
        rows.getChildAt(position)?.let { scrollTo(0, it.top) }
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int
        fun notifyDataSetChanged() {
            recyclerView?.refresh()
        }
    }

    abstract class ViewHolder(@JvmField val itemView: View)

    abstract class LayoutManager
}
