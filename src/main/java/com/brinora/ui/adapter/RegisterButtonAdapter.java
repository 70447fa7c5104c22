/*
 * Renders one Android button per "key,label" string and records the tapped choice in static
 * Constants fields for the registration pages. getView builds each button with its array index as
 * view id and the key as tag. A tap writes the key and label to the fields chosen by the hosting
 * Context's class, calls storeValues, and redraws the list. During each redraw, the button whose
 * tag matches the saved key is highlighted, so the stored key drives which button looks selected.
 * Within the third-page Context, the data set is identified by a marker entry in the array.
 */
package com.brinora.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.ui.fragments.Registration_FirstPage_Home_FragmentActivity;
import com.brinora.ui.fragments.Registration_SecondPage_Home_FragmentActivity;
import com.brinora.ui.fragments.Registration_ThirdPage_Home_FragmentActivity;

import java.util.Arrays;

public class RegisterButtonAdapter extends BaseAdapter {
    /**
     * Used both for instanceof checks that pick which Constants fields a tap writes and for color
     * lookups.
     */
    private Context mcontext;
    /**
     * Called after every tap, once the Constants fields have been updated.
     */
    private RegisterButtonAdapter.StoreListner storevalueListner;
    /**
     * Stays null when built with the three-argument constructor, yet a tap inside a first-page
     * Context calls it, so that page needs the four-argument constructor.
     */
    private RegisterButtonAdapter.SmartSignInterface smartSignInterface;
    private LayoutInflater inflator;
    /**
     * Each entry must hold a comma: split(",")[0] is the key, [1] the visible label, e.g.
     * "0,Normal" gives tag "0" and text "Normal"; an entry without a comma throws
     * ArrayIndexOutOfBoundsException when rendered.
     */
    private String[] dataArrays;

    public RegisterButtonAdapter(String[] dataArrays, Context mcontext, RegisterButtonAdapter.StoreListner storevalueListner) {
        this.dataArrays = dataArrays;
        this.mcontext = mcontext;
        this.inflator = LayoutInflater.from(mcontext);
        this.storevalueListner = storevalueListner;
    }

    public RegisterButtonAdapter(String[] dataArrays, Context mcontext, RegisterButtonAdapter.StoreListner storevalueListner, RegisterButtonAdapter.SmartSignInterface smartSignInterface) {
        this.dataArrays = dataArrays;
        this.mcontext = mcontext;
        this.inflator = LayoutInflater.from(mcontext);
        this.storevalueListner = storevalueListner;
        this.smartSignInterface = smartSignInterface;
    }

    public int getCount() {
        return this.dataArrays.length;
    }

    /**
     * Items are never looked up by position here; getView reads dataArrays directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Inflates a fresh layout on every call without reusing convertView, so each redraw starts
     * from the unselected background and only the branch below re-applies the highlight.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = this.inflator.inflate(R.layout.lay_register_adapter_button, null);
        Button button = convertView.findViewById(R.id.Common_btn);
        // The position becomes the view id so the click handler can map v.getId() back to the
        // dataArrays entry.
        button.setId(position);
        button.setTag(this.dataArrays[position].split(",")[0]);
        button.setText(this.dataArrays[position].split(",")[1]);
        button.setBackgroundColor(ContextCompat.getColor(mcontext,R.color.white));
        // Replaces the background just set, leaving the rounded border as the unselected look.
        button.setBackgroundResource(R.drawable.rounded_border_edittext);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mcontext instanceof Registration_FirstPage_Home_FragmentActivity) {
                    Constants.regProfileCreatedByKey = v.getTag() + "";
                    Constants.regProfileCreatedBy = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];
                    smartSignInterface.callSmartSignup();
                } else if (mcontext instanceof Registration_SecondPage_Home_FragmentActivity) {
                    Constants.regMaritalStatusKey = v.getTag() + "";
                    Constants.regMaritalStatus = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];

                    Constants.regNoofChildrens = "";
                    Constants.regNoofChildrensKey = "";
                    Constants.regChildrenLivingStatus = "";
                    Constants.regChildrenLivingStatusKey = "";
                } else if (mcontext instanceof Registration_ThirdPage_Home_FragmentActivity) {
                    // The third page reuses this adapter for several questions; the first marker
                    // entry found decides the target, e.g. an array containing "1,Joint family"
                    // but neither "0,Normal" nor "1,Middle Class" sets the family type fields; an
                    // array with no marker stores nothing.
                    if (Arrays.asList(dataArrays).contains("0,Normal")) {
                        Constants.regPhysicalStatusKey = v.getTag() + "";
                        Constants.regPhysicalStatus = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];
                    } else if (Arrays.asList(dataArrays).contains("1,Middle Class")) {
                        Constants.regFamilyStatusKey = v.getTag() + "";
                        Constants.regFamilyStatus = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];
                    } else if (Arrays.asList(dataArrays).contains("1,Joint family")) {
                        Constants.regFamilyTypeKey = v.getTag() + "";
                        Constants.regFamilyType = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];
                    } else if (Arrays.asList(dataArrays).contains("1,Orthodox")) {
                        Constants.regFamilyValuesKey = v.getTag() + "";
                        Constants.regFamilyValues = RegisterButtonAdapter.this.dataArrays[v.getId()].split(",")[1];
                    }
                }

                storevalueListner.storeValues();
                // Highlights the tapped view at once; notifyDataSetChanged then rebuilds every
                // button, un-highlighting the old choice and re-highlighting the new one through
                // the saved key.
                v.setBackgroundResource(R.drawable.rounded_selected_button);
                notifyDataSetChanged();
            }
        });


        // Restores the selection on each render by comparing the tag to the saved key
        // case-insensitively, and refreshes the stored label from the current array in case the
        // key was set elsewhere.
        if (mcontext instanceof Registration_FirstPage_Home_FragmentActivity
                && button.getTag().toString().equalsIgnoreCase(Constants.regProfileCreatedByKey)) {
            Constants.regProfileCreatedBy = dataArrays[button.getId()].split(",")[1];
            button.setBackgroundResource(R.drawable.rounded_selected_button);
            button.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
        } else if (mcontext instanceof Registration_SecondPage_Home_FragmentActivity
                && button.getTag().toString().equalsIgnoreCase(Constants.regMaritalStatusKey)) {
            Constants.regMaritalStatus = dataArrays[button.getId()].split(",")[1];
            button.setBackgroundResource(R.drawable.rounded_selected_button);
            button.setTextColor(ContextCompat.getColor(mcontext,R.color.black));

        } else if (mcontext instanceof Registration_ThirdPage_Home_FragmentActivity) {
            // Uses the same marker order as the click handler, so a button is highlighted only
            // against the field its tap would have written.
            if (Arrays.asList(dataArrays).contains("0,Normal")
                    && button.getTag().toString().equalsIgnoreCase(Constants.regPhysicalStatusKey)) {
                Constants.regPhysicalStatus = dataArrays[button.getId()].split(",")[1];
                button.setBackgroundResource(R.drawable.rounded_selected_button);
                button.setTextColor(ContextCompat.getColor(mcontext,R.color.black));
            } else if (Arrays.asList(dataArrays).contains("1,Middle Class")
                    && button.getTag().toString().equalsIgnoreCase(Constants.regFamilyStatusKey)) {
                Constants.regFamilyStatus = dataArrays[button.getId()].split(",")[1];
                button.setBackgroundResource(R.drawable.rounded_selected_button);
                button.setTextColor(ContextCompat.getColor(mcontext,R.color.black));
            } else if (Arrays.asList(dataArrays).contains("1,Joint family")
                    && button.getTag().toString().equalsIgnoreCase(Constants.regFamilyTypeKey)) {
                Constants.regFamilyType = dataArrays[button.getId()].split(",")[1];
                button.setBackgroundResource(R.drawable.rounded_selected_button);
                button.setTextColor(ContextCompat.getColor(mcontext,R.color.black));
            } else if (Arrays.asList(dataArrays).contains("1,Orthodox")
                    && button.getTag().toString().equalsIgnoreCase(Constants.regFamilyValuesKey)) {
                Constants.regFamilyValues = dataArrays[button.getId()].split(",")[1];
                button.setBackgroundResource(R.drawable.rounded_selected_button);
                button.setTextColor(ContextCompat.getColor(mcontext,R.color.black));
            }
        }


        return convertView;
    }

    public interface StoreListner {
        public void storeValues();
    }

    public interface SmartSignInterface {
        void callSmartSignup();
    }


}
