package Adapter;

import android.content.Context;

import java.util.ArrayList;

import Model.KsebModel;

/**
 * Electricity payment rows: consumer and section number, date and transaction id, INR amount and
 * status.
 */
public class KsebAdapter extends ReportRowAdapter<KsebModel> {

    public KsebAdapter(Context context, ArrayList<KsebModel> list) {
        super(context, list);
    }

    @Override
    String[] row(KsebModel item) {
        return new String[]{"Consumer No : " + item.getFromId() + "  Section : " + item.getToId(),
                item.getTrnDate() + "  Trn Id : " + item.getTrnId(), "INR " + item.getAmount(), item.getTrnStatus()};
    }
}
