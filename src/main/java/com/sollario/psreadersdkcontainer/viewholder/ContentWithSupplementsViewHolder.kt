package com.sollario.psreadersdkcontainer.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.adapter.SupplementsAdapter
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.util.PSLanguageTranslations

/**
 * ViewHolder for an edition card with supplements.
 *
 * This ViewHolder extends ContainerContentViewHolder and adds support for displaying
 * a horizontal supplements carousel alongside the main edition card.
 */
open class ContentWithSupplementsViewHolder : ContainerContentViewHolder {

    /** RecyclerView for horizontal supplements list */
    open var tSupplementsRecyclerView: RecyclerView? = null

    /** Title header for the supplements section, styled with theme colors */
    open var tSupplementsTitle: TextView? = null

    /** Container view holding supplements section, themeable background */
    open var tSupplementsContainer: View? = null

    /**
     * Constructor with click listener support.
     *
     * @param itemView The root view of the ViewHolder
     * @param onClickListener Click handler for the ViewHolder
     */
    constructor(itemView: View, onClickListener: View.OnClickListener?) : super(itemView, onClickListener)

    /**
     * Default constructor without click listener.
     *
     * @param view The root view of the ViewHolder
     */
    constructor(view: View) : super(view)

    /**
     * Initializes the ViewHolder by finding views and applying theme styling
     * via ReaderManagerInstance.stylingManager.
     *
     * @param v The root view of the ViewHolder
     */
    override fun init(v: View) {
        super.init(v)

        tSupplementsRecyclerView = v.findViewById(R.id.tSupplementsRecyclerView)

        tSupplementsTitle = v.findViewById(R.id.tSupplementsTitle)
        tSupplementsTitle?.let { titleView ->
            val stylingManager = ReaderManagerInstance.getInstance().stylingManager
            stylingManager?.applyTextColor(titleView, "reader_text_primary")

            // The translated title wins; the string resource is used when there is no translations
            // instance or it has no value for todaysSupplements.
            val supplementTitle = PSLanguageTranslations.getInstance()?.todaysSupplements
                ?: itemView.context.resources.getString(R.string.ps_supplements_title)
            titleView.text = supplementTitle

            // If the font cannot be loaded, the exception is dropped and the title keeps its
            // current typeface.
            try {
                val primaryFontBold = ResourcesCompat.getFont(titleView.context, R.font.primary)
                titleView.setTypeface(primaryFontBold, Typeface.BOLD)
            } catch (e: Exception) {
            }
        }

        // The views are looked up independently, so a missing title or container is skipped
        // without affecting the others.
        tSupplementsContainer = v.findViewById(R.id.tSupplementsContainer)
        tSupplementsContainer?.let { containerView ->
            val stylingManager = ReaderManagerInstance.getInstance().stylingManager
            stylingManager?.applyBackgroundColor(containerView, "reader_secondary")
        }
    }

    /**
     * Sets up the supplements RecyclerView with supplement items, or hides the
     * supplements section when there is nothing to show.
     *
     * @param position The position of this ViewHolder in the adapter
     * @param supplements List of ReaderEdition objects to display
     * @param clickListener Click listener for supplement items
     * @param blockedClickListener Click listener for blocked/disabled items
     * @param getSupplementByIndex Function to retrieve supplements by index
     * @param hasSupplements Whether supplements should be shown
     */
    override fun setupTSupplements(
        position: Int,
        supplements: List<ReaderEdition>?,
        clickListener: View.OnClickListener?,
        blockedClickListener: View.OnClickListener?,
        getSupplementByIndex: ((Int) -> ReaderEdition?)?,
        hasSupplements: Boolean
    ) {
        // Only the item at position 0 shows supplements, and only when the flag is set and the
        // list has at least one entry.
        if (position == 0 && hasSupplements && !supplements.isNullOrEmpty()) {
            tSupplementsContainer?.visibility = View.VISIBLE
            tSupplementsRecyclerView?.visibility = View.VISIBLE
            setupRecyclerView(supplements, clickListener, blockedClickListener, getSupplementByIndex)
        } else {
            // This branch hides the whole container rather than just the list.
            tSupplementsContainer?.visibility = View.GONE
        }
    }

    /**
     * Configures the RecyclerView with horizontal layout and SupplementsAdapter.
     *
     * @param supplements List of supplements to display
     * @param supplementClickListener Click listener for items
     * @param supplementBlockedClickListener Click listener for blocked items
     * @param getSupplementByIndex Function to retrieve supplements by index
     */
    private fun setupRecyclerView(
        supplements: List<ReaderEdition>,
        supplementClickListener: View.OnClickListener?,
        supplementBlockedClickListener: View.OnClickListener?,
        getSupplementByIndex: ((Int) -> ReaderEdition?)?
    ) {
        // Does nothing when the layout has no supplements RecyclerView.
        tSupplementsRecyclerView?.let { recyclerView ->
            val adapter = SupplementsAdapter(
                clickListener = supplementClickListener!!,
                blockedClickListener = supplementBlockedClickListener!!,
                getSupplementByIndex = { index -> getSupplementByIndex?.invoke(index) }
            )

            // A new adapter is built on every call, so rebinding this holder replaces the previous
            // items entirely.
            adapter.setItems(supplements)
            recyclerView.adapter = adapter
            // Keeps an existing layout manager so a recycled holder does not get a second one on
            // rebind.
            if (recyclerView.layoutManager == null) {
                val layoutManager = LinearLayoutManager(
                    recyclerView.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                recyclerView.layoutManager = layoutManager
            }
        }
    }
}
