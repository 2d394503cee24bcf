package layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briridex.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Subpage01 extends Fragment {

    public Subpage01() {
        // Required empty public constructor
    }


    /**
     * Inflates fragment_subpage01 and nothing more. No arguments, listeners or saved state are
     * used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subpage01, container, false);
    }
}
