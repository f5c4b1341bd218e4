/*
 * Assigns the views of PremiumActivityOld from its root view through ButterKnife's required
 * lookups: the close image, three pay plans (a name text, a per-day text and a button for the
 * month, week and second month plans) and the pay-for-number button. Any missing id or view of
 * another type throws during construction, naming the field in the error.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivan.online.takip.tracker.R;

public class PremiumActivityOld_ViewBinding implements Unbinder {

    /**
     * Fields are set in declaration order, so a failing lookup leaves those after it unset.
     */
    public PremiumActivityOld_ViewBinding(PremiumActivityOld premiumActivityOld, View view) {
        premiumActivityOld.imageClose = Utils.findRequiredViewAsType(view, R.id.image_close, "field 'imageClose'", ImageView.class);
        premiumActivityOld.textPayMonthName = Utils.findRequiredViewAsType(view, R.id.textPayMonthName, "field 'textPayMonthName'", TextView.class);
        premiumActivityOld.textPayMonthPerDay = Utils.findRequiredViewAsType(view, R.id.textPayMonthPerDay, "field 'textPayMonthPerDay'", TextView.class);
        premiumActivityOld.buttonPayMonth = Utils.findRequiredViewAsType(view, R.id.buttonPayMonth, "field 'buttonPayMonth'", Button.class);
        premiumActivityOld.textPayWeekName = Utils.findRequiredViewAsType(view, R.id.textPayWeekName, "field 'textPayWeekName'", TextView.class);
        premiumActivityOld.textPayWeekPerDay = Utils.findRequiredViewAsType(view, R.id.textPayWeekPerDay, "field 'textPayWeekPerDay'", TextView.class);
        premiumActivityOld.buttonPayWeek = Utils.findRequiredViewAsType(view, R.id.buttonPayWeek, "field 'buttonPayWeek'", Button.class);
        premiumActivityOld.textPayMonthName1 = Utils.findRequiredViewAsType(view, R.id.textPayMonthName1, "field 'textPayMonthName1'", TextView.class);
        premiumActivityOld.textPayMonthPerDay1 = Utils.findRequiredViewAsType(view, R.id.textPayMonthPerDay1, "field 'textPayMonthPerDay1'", TextView.class);
        premiumActivityOld.buttonPayMonth1 = Utils.findRequiredViewAsType(view, R.id.buttonPayMonth1, "field 'buttonPayMonth1'", Button.class);
        premiumActivityOld.buttonPayForNumber = Utils.findRequiredViewAsType(view, R.id.buttonPayForNumber, "field 'buttonPayForNumber'", Button.class);
    }

    /**
     * Does nothing, so the activity's fields keep their view references after unbind.
     */
    @Override
    public void unbind() {
    }

}
