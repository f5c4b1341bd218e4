package com.garvivan.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

import viewbinder.Utils;

public class PremiumActivityOld_ViewBinding implements Unbinder {

    public PremiumActivityOld_ViewBinding(PremiumActivityOld premiumActivityOld, View view) {
        premiumActivityOld.imageClose = Utils.c(view, R.id.image_close, "field 'imageClose'", ImageView.class);
        premiumActivityOld.textPayMonthName = Utils.c(view, R.id.textPayMonthName, "field 'textPayMonthName'", TextView.class);
        premiumActivityOld.textPayMonthPerDay = Utils.c(view, R.id.textPayMonthPerDay, "field 'textPayMonthPerDay'", TextView.class);
        premiumActivityOld.buttonPayMonth = Utils.c(view, R.id.buttonPayMonth, "field 'buttonPayMonth'", Button.class);
        premiumActivityOld.textPayWeekName = Utils.c(view, R.id.textPayWeekName, "field 'textPayWeekName'", TextView.class);
        premiumActivityOld.textPayWeekPerDay = Utils.c(view, R.id.textPayWeekPerDay, "field 'textPayWeekPerDay'", TextView.class);
        premiumActivityOld.buttonPayWeek = Utils.c(view, R.id.buttonPayWeek, "field 'buttonPayWeek'", Button.class);
        premiumActivityOld.textPayMonthName1 = Utils.c(view, R.id.textPayMonthName1, "field 'textPayMonthName1'", TextView.class);
        premiumActivityOld.textPayMonthPerDay1 = Utils.c(view, R.id.textPayMonthPerDay1, "field 'textPayMonthPerDay1'", TextView.class);
        premiumActivityOld.buttonPayMonth1 = Utils.c(view, R.id.buttonPayMonth1, "field 'buttonPayMonth1'", Button.class);
        premiumActivityOld.buttonPayForNumber = Utils.c(view, R.id.buttonPayForNumber, "field 'buttonPayForNumber'", Button.class);
    }

    @Override
    public void unbind() {
    }

}
