package Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import Model.NotificationModel;

/**
 * ListView adapter of wallet-request rows: who asked, the message, the amount, the status and the
 * date of the request.
 */
public class NotificationAdapter extends RowAdapter<NotificationModel> {

    public NotificationAdapter(Context context, ArrayList<NotificationModel> planList) {
        super(context, planList, R.layout.list_item_notification);
    }

    @Override
    void bind(View view, NotificationModel model) {
        ((TextView) view.findViewById(R.id.n_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.n_message)).setText(model.getMessage());
        ((TextView) view.findViewById(R.id.n_amount)).setText(model.getAmount() + " SAR");
        ((TextView) view.findViewById(R.id.n_status)).setText(model.getStatus());
        ((TextView) view.findViewById(R.id.n_date)).setText(model.getdate());
    }
}
