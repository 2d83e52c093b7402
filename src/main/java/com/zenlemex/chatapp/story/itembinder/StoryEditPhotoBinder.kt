/*
 * Reuses DynamicPhotoBinder's behaviour for photo items in the story editor, replacing only the
 * layout inflated for each view holder with item_story_edit.
 */
package com.zenlemex.chatapp.story.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chunlian.jiaoyou.R
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder

class StoryEditPhotoBinder(type: String, listener: DynamicPhotoBinder.Listener) : DynamicPhotoBinder(type, listener) {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicPhotoBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_story_edit, parent, false)
        return DynamicPhotoBinder.ViewHolder(view)
    }
}
