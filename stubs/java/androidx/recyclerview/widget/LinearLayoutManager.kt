// Stand-in for androidx.recyclerview's LinearLayoutManager: the stand-in RecyclerView lays rows out
// vertically, which is what this manager asks for.
package androidx.recyclerview.widget

import android.content.Context

open class LinearLayoutManager(context: Context) : RecyclerView.LayoutManager()
