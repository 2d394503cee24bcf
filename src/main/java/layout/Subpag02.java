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
public class Subpag02 extends Fragment {

    /**
     * Shows only the fragment_subpage02 layout. It keeps no state and reads no arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subpage02, container, false);
    }
}
