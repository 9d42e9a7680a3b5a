/*
 * Pairs a sort option with a sort order as one value-compared setting.
 */
package com.mivanix.common.models

import com.mivanix.common.data.enums.SortOption
import com.mivanix.common.data.enums.SortOrder

data class SortBy(val option: SortOption, val order: SortOrder)
