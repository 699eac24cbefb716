/*
 * Shows a RecyclerView list that asks for more items when scrolled to the bottom. The scroll
 * listener, added on attach, sets the loading flag and requests the current item count as offset;
 * setItems clears the flag and merges the whole fetched list into the held items, stopping further
 * requests once a fetch brings nothing longer.
 */
package com.taltevik.workorders.pagination

import androidx.recyclerview.widget.RecyclerView

abstract class PagingAdapter<T, VH : RecyclerView.ViewHolder>(val callback:PaginatedCallback) : RecyclerView.Adapter<VH>() {
    protected val items: MutableList<T> = mutableListOf()
    private var isLoading = false
    /**
     * Only setItems writes this, and only to false, so paging stops for good once it does.
     */
    private var shouldWeRequestMore = true

    private fun setLoading(value:Boolean) {
        callback.toggleLoading(value)
        isLoading = value
    }

    override fun getItemCount(): Int = items.size

    fun setItems(freshItems:List<T>){
        setLoading(false)
        // Expects the full list from the start: 20 held and 20 fetched means no new items.
        if(freshItems.count() <= this.items.count()){
            shouldWeRequestMore = false
            return
        }

        if(this.items.isEmpty()){
            this.items.addAll(freshItems)
            notifyDataSetChanged()
            return
        }

        // Uses T's equals; held [a,b,c] and fetched [a,b,c,d,e] give 2, so d and e are appended.
        val indexOfLastLocal = freshItems.indexOf(this.items.last())
        if(indexOfLastLocal>=freshItems.lastIndex || indexOfLastLocal<0){
            // The last local item is not followed by fresh ones, so replace the whole list
            this.items.clear()
            this.items.addAll(freshItems)
            notifyDataSetChanged()
        }else{
            // There are new items at the bottom
            freshItems.subList(indexOfLastLocal + 1,freshItems.size).forEach {
                this.items.add(it)
                notifyItemInserted(this.items.lastIndex)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(onScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(onScrollListener)
    }

    private val onScrollListener = object :RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if(!recyclerView.canScrollVertically(1)){
                whenBottomIsReached()
            }
        }
    }

    private fun whenBottomIsReached(){
        // Skips while a request is pending so repeated bottom hits cannot send the same offset
        // twice.
        if(!isLoading && shouldWeRequestMore){
            setLoading(true)
            callback.requestMoreItems(items.count())
        }
    }

    interface PaginatedCallback {
        fun requestMoreItems(offset:Int)
        fun toggleLoading(isLoading: Boolean)
    }
}
