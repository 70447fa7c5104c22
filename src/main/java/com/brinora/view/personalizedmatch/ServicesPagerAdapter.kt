/*
 * Builds the services pages on demand. Position 0 inflates the personalised-match layout and sends
 * the clicks of three of its views to the view model. Every other position inflates the Tambulya
 * layout, whose button opens the lead form for that position.
 */
package com.brinora.view.personalizedmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.brinora.R
import com.brinora.viewmodel.personalizedmatch.PersonalizedMatchViewModel

/** The services' pages: personalised matches, whose clicks go to its view model, and Tambulya. */
class ServicesPagerAdapter(private val activity: ServiceActivity, private val viewModel: PersonalizedMatchViewModel) : PagerAdapter() {

    companion object {
        val TITLES = arrayOf("Personalised Matches", "Tambulya")
    }

    override fun getCount() = TITLES.size

    override fun getPageTitle(position: Int): CharSequence = TITLES[position]

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough
     * here, and destroyItem can remove the key as a view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(activity).inflate(
                if (position == 0) R.layout.services_personalized_match else R.layout.services_tambulya, container, false)
        if (position == 0) {
            for (id in intArrayOf(R.id.tvKnowMore, R.id.btnGetTouch, R.id.assisted_subscribe)) {
                page.findViewById<View>(id)!!.setOnClickListener { viewModel.ClickActions(it) }
            }
        } else {
            page.findViewById<View>(R.id.btnTambulyaEnquire)!!.setOnClickListener { activity.openLead(position) }
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
