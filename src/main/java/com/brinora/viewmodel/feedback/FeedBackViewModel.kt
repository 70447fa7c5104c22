/*
 * Routes clicks from the feedback screen to a callback registered with setClickActionCallback. The
 * submit button also logs an analytics event and a screen view before calling it.
 */
package com.brinora.viewmodel.feedback

import android.app.Activity
import android.view.View
import com.brinora.R
import com.brinora.utils.GAAnalyticsOperations

class FeedBackViewModel(private val activity:Activity)
{
    private var clickActionInterface: ClickActionInterface?=null
    fun setClickActionCallback(clickActionInterface: ClickActionInterface)
    {
        this.clickActionInterface=clickActionInterface
    }

    /**
     * A callback must be set before either handled id is clicked, since !! throws otherwise; other
     * ids are ignored.
     */
    fun clickEvent(v:View){
        when(v.id){
            R.id.feedbacksubmit ->{
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, activity.resources.getString(R.string.category_Feedback),activity.resources.getString(R.string.action_click),activity.resources.getString(R.string.label_Feedback),1)
                GAAnalyticsOperations.getInstance().sendScreenData(activity.resources.getString(R.string.label_Feedback),activity)
                clickActionInterface!!.sendFeedBack()
            }
            // The connection-timeout view calls the same callback without logging analytics.
            R.id.connection_timeout_id ->{
                clickActionInterface!!.sendFeedBack()
            }
        }
    }

    interface ClickActionInterface
    {
        fun sendFeedBack()
    }

}
