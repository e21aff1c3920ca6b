// Stand-in for androidx.constraintlayout's ConstraintLayout (not served): a RelativeLayout, so
// layouts position children with RelativeLayout's attributes.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class ConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
