/*
 * Binds each reflected drawable field to one inflated list row, showing the drawable's image and
 * the field name as the title.
 */
package com.mivanix.trucker.dev

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivanix.trucker.R
import java.lang.reflect.Field

class DevLogoReviewAdapter(
    private val drawableFields: List<Field>
): RecyclerView.Adapter<DevLogoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevLogoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DevLogoViewHolder(inflater.inflate(R.layout.list_item_load, parent, false))
    }

    override fun getItemCount() = drawableFields.size

    override fun onBindViewHolder(holder: DevLogoViewHolder, position: Int) {
        val drawableField = drawableFields[position]

        // Resource fields are static on the generated class, so getInt(null) reads the id without
        // an instance.
        holder.image.setImageResource(drawableField.getInt(null))
        // Clips the image to the view's outline.
        holder.image.clipToOutline = true

        holder.name = drawableField.name
    }
}
