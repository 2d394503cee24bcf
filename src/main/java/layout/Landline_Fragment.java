package layout;

import Global.GlobalDeclarations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briridex.R;

/**
 * Landline bill: the operator, the account (landline number with STD code) and the amount, with the
 * SAR preview, confirmed and paid through ConfirmationActivity. The form is Dth_Fragment's, without
 * plans; a bill adds the surcharge like a postpaid bill.
 */
public class Landline_Fragment extends Dth_Fragment {

    @Override
    String service() {
        return "landline";
    }

    @Override
    String operators() {
        return "{\"data\":[{\"key\":61,\"value\":\"BSNL Landline\"},{\"key\":62,\"value\":\"MTNL Landline\"},{\"key\":63,\"value\":\"Airtel Landline\"}]}";
    }

    /** The surcharge preference, 5 more above Rs 1000, as Recharge_Fragment adds to a postpaid bill. */
    @Override
    double surcharge(double amount) {
        return Double.parseDouble(getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE)
                .getString("surcharge", "0")) + (amount > 1000 ? 5 : 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.text_browse_plan).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.edit_mobile_number)).setHint("Account number");
        return view;
    }
}
