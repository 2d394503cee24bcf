package layout;

import com.briridex.DataCCReviewActivity;
import com.briridex.R;

/**
 * Lists the data cards of one operator (argument "type") from the datacards endpoint; a tap buys
 * them through DataCCReviewActivity.
 */
public class DataCCFragment extends RechargeCCFragment {

    public DataCCFragment() {
        url = "https://api.example/Hipay_api/datacards";
        name = "data";
        review = DataCCReviewActivity.class;
        layout = R.layout.fragment_data_cc;
    }
}
