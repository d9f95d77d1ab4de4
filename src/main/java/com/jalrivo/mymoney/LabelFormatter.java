/*
 * Turns numbers into display text: a zero-padded month number, a label for an income or expense
 * type code, and a localized month name from string resources. The methods share no state, so one
 * instance can serve any caller.
 */
package com.jalrivo.mymoney;

import android.content.res.Resources;

public class LabelFormatter {
    /**
     * Only values below 10 are padded: 7 gives "07" and 12 gives "12". A negative value such as -3
     * is also below 10 and gives "0-3".
     */
    public String padTwoDigits(int month){
        String formattedMonth;
        if (month < 10)
            formattedMonth = "0"+String.valueOf(month);
        else
            formattedMonth = String.valueOf(month);
        return formattedMonth;
    }
    /**
     * Type 0 maps to the income string, 1 to the expense string, and any other code to null, so
     * callers must handle null.
     */
    public String getTypeLabel(Resources resources, int type){
        String typeLabel;
        switch(type) {
            case 0:
                // String.format with no arguments still parses the resource text, so a "%" in it
                // is read as a format specifier and "%%" shows as a single %.
                typeLabel = String.format(resources.getString(R.string.inCome));
                break;
            case 1:
                typeLabel = String.format(resources.getString(R.string.outCome));
                break;
            default:
                typeLabel = null;
                break;
        }
        return typeLabel;
    }
    /**
     * Months 1 to 12 map to their resources. Anything else, such as 0 or 13, returns an empty
     * string rather than null, unlike getTypeLabel.
     */
    public String getMonthName(Resources resources, int month){
        String monthLabel;
        switch(month) {
            case 1:
                monthLabel = String.format(resources.getString(R.string.january));
                break;
            case 2:
                monthLabel = String.format(resources.getString(R.string.february));
                break;
            case 3:
                monthLabel = String.format(resources.getString(R.string.march));
                break;
            case 4:
                monthLabel = String.format(resources.getString(R.string.april));
                break;
            case 5:
                monthLabel = String.format(resources.getString(R.string.may));
                break;
            case 6:
                monthLabel = String.format(resources.getString(R.string.june));
                break;
            case 7:
                monthLabel = String.format(resources.getString(R.string.july));
                break;
            case 8:
                monthLabel = String.format(resources.getString(R.string.august));
                break;
            case 9:
                monthLabel = String.format(resources.getString(R.string.september));
                break;
            case 10:
                monthLabel = String.format(resources.getString(R.string.october));
                break;
            case 11:
                monthLabel = String.format(resources.getString(R.string.november));
                break;
            case 12:
                monthLabel = String.format(resources.getString(R.string.december));
                break;
            default:
                monthLabel = "";
                break;
        }
        return monthLabel;
    }
}
