/*
 * Shows a developer screen that lists every drawable resource whose name starts with the logo
 * prefix, sorted by name. It reads the generated drawable class's fields by reflection and hands
 * them to the adapter, which turns each field into a resource id when it binds a row.
 */
package com.mivanix.trucker.dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivanix.trucker.R
import java.lang.reflect.Field

/**
 * Matches the prefix that Load.logoFilename puts before an account id.
 */
private const val LOGO_PREFIX = "lg_"

class DevLogoReviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_review_logos)

        val drawableFields = R.drawable::class.java.fields

        val logoDrawables = drawableFields
            .filter { it.name.startsWith(LOGO_PREFIX) }
            .sortedBy(Field::getName)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)

        recyclerView.adapter = DevLogoReviewAdapter(logoDrawables)
    }
}
