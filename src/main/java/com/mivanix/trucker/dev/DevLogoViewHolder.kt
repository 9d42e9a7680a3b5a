/*
 * Wraps one list row and exposes its icon and title as properties. Each access calls findViewById
 * again instead of keeping a reference to the view.
 */
package com.mivanix.trucker.dev

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivanix.trucker.R

class DevLogoViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView
        get() = itemView.findViewById(R.id.icon_image)

    var name: String
        get() = itemView.findViewById<TextView>(R.id.list_item_title).text.toString()
        set(value) {
            itemView.findViewById<TextView>(R.id.list_item_title).text = value
        }
}
