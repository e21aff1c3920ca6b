/*
 * A TextView subclass that adds nothing; @JvmOverloads gives it the two-argument constructor used
 * in XML.
 */
package com.jy.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class BoundsTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
