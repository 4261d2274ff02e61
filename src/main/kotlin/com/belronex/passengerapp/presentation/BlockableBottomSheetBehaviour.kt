/*
 * A BottomSheetBehavior whose touch handling can be switched off. While isBlocked is true, both
 * touch hooks return false without calling the superclass, so drags leave the sheet where it is,
 * while states set in code still apply.
 */
package com.belronex.passengerapp.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockableBottomSheetBehaviour<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    var isBlocked = false

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent) =
        !isBlocked && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent) =
        !isBlocked && super.onTouchEvent(parent, child, event)
}
