/*
 * CoordinatorLayout pairs the child with each Snackbar layout through layoutDependsOn, then calls
 * onDependentViewChanged whenever that layout moves and onDependentViewRemoved when it leaves.
 */
package com.mivanix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import kotlin.math.min

/**
 * Moves the view upward while a Snackbar is shown and back down once it is removed.
 */
class MoveUpwardBehavior(context: Context, attributeSet: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attributeSet) {

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Lifts the child by the snackbar's visible height: a 100px snackbar slid down 40px gives
        // -60; min keeps the child from ever moving below its resting place.
        child.translationY = min(0f, dependency.translationY - dependency.height)
        return true
    }

    override fun onDependentViewRemoved(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ) {
        ViewCompat.animate(child).translationY(0f).start()
    }

}
