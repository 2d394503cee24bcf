package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.CreditListModel;

/**
 * ListView adapter over the credit a distributor has given: who got it, the amount, when it was
 * approved and whether it is paid back.
 */
public class CreditAdapter extends RowAdapter<CreditListModel> {

    public CreditAdapter(Context context, ArrayList<CreditListModel> planList) {
        super(context, planList, R.layout.row_credit);
    }

    @Override
    void bind(View view, CreditListModel model) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getFname());
        ((TextView) view.findViewById(R.id.tv_amount)).setText("SAR " + model.getAmount());
        ((TextView) view.findViewById(R.id.tv_date)).setText(model.getApDate());
        ((TextView) view.findViewById(R.id.tv_status)).setText("1".equals(model.getPStatus()) ? "Paid " + model.getP_date() : "Due");
    }
}
