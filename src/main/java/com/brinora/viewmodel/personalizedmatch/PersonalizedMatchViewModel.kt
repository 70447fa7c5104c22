/*
 * Dispatches clicks on the personalized-match screen. Two ids are forwarded to a callback set
 * through setPersonalizedMatchcallback, while the assisted-subscribe id logs analytics and opens
 * PaymentOffersActivity directly.
 */
package com.brinora.viewmodel.personalizedmatch

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brinora.R
import com.brinora.ui.activities.PaymentOffersActivity
import com.brinora.utils.GAAnalyticsOperations

class PersonalizedMatchViewModel(private val activity:Activity)
{
    private var clickCallBack: ClickCallBack? = null

    interface ClickCallBack{
        fun KnowMoreAction()
        fun SubscribeAction()
    }

    fun setPersonalizedMatchcallback(clickCallBack: ClickCallBack) {
        this.clickCallBack=clickCallBack
    }

    /**
     * The callback must be registered before tvKnowMore or btnGetTouch is clicked;
     * assisted_subscribe does not use it.
     */
    fun ClickActions(view: View) {
        when (view.id) {
            R.id.tvKnowMore->{
                clickCallBack!!.KnowMoreAction()
            }
            R.id.btnGetTouch->{
                clickCallBack!!.SubscribeAction()
            }
            R.id.assisted_subscribe->{
                // The event's category is the assisted-service label, and its label is the upgrade
                // text, which is also sent as the screen name next.
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, activity.resources.getString(R.string.label_Assisted_Service),activity.resources.getString(R.string.action_click),activity.resources.getString(R.string.label_Upgrade_to_premium_membersh),1)
                GAAnalyticsOperations.getInstance().sendScreenData(activity.resources.getString(R.string.label_Upgrade_to_premium_membersh),activity)
                activity.startActivity(Intent(activity,PaymentOffersActivity::class.java).putExtra("activity","RmAssistedPopup"))
            }

        }
    }
}
