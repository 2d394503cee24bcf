package layout;

/**
 * Lists the calling cards from the callingcards endpoint; a tap buys them through
 * RechargeCCReviewActivity as calling cards.
 */
public class CuttingFragment extends RechargeCCFragment {

    public CuttingFragment() {
        url = "https://api.example/Hipay_api/callingcards";
        name = "calling";
    }
}
