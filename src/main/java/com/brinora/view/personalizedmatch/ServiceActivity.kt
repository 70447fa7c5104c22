package com.brinora.view.personalizedmatch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brinora.R
import com.brinora.ui.activities.TambulyaLead
import com.brinora.viewmodel.personalizedmatch.PersonalizedMatchViewModel

/**
 * The services: one page each, whose button opens the lead form for that page. A plain Activity:
 * the Kotlin compiler can't read the AppCompat classes as the build unpacks them (their nested
 * interfaces lack the InnerClasses attribute).
 */
class ServiceActivity : Activity(), PersonalizedMatchViewModel.ClickCallBack {

    companion object {
        /** The pager of the screen last opened; TambulyaLead returns it to the page it came from. */
        lateinit var pager: ViewPager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.services_screen)
        setActionBar(findViewById<Toolbar>(R.id.toolbar))
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(R.string.title_services)
        val viewModel = PersonalizedMatchViewModel(this)
        viewModel.setPersonalizedMatchcallback(this)
        pager = findViewById(R.id.servicesPager)!!
        pager.adapter = ServicesPagerAdapter(this, viewModel)
    }

    /** Opens the lead form for the page. */
    fun openLead(page: Int) {
        startActivity(Intent(this, TambulyaLead::class.java).putExtra("Page", page))
    }

    override fun KnowMoreAction() {
        val details = findViewById<View>(R.id.tvPersonalizedDetails)!!
        details.visibility = if (details.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun SubscribeAction() {
        openLead(pager.currentItem)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
