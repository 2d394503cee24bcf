package com.briridex;

/**
 * Confirms and pays an electricity bill: the account number ("number"), the 13-character consumer
 * number ("consumer") and the amount, at the electricity rate (preference "ksebprice").
 */
public class KsebConfirmActivity extends ConfirmationActivity {

    @Override
    String service() {
        return "electricity";
    }

    @Override
    String conversion() {
        return sharedPreferences.getString("ksebprice", null);
    }

    @Override
    String details() {
        return "Account No : " + extras.getString("number", "") + "\nConsumer No : " + extras.getString("consumer", "")
                + "\nAmount : Rs " + extras.getString("amount", "") + "\nYou pay : SAR " + sar();
    }
}
