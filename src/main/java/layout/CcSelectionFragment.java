/*
 * Shows a grid of operator buttons and opens either a data or a recharge screen for the operator
 * tapped. The mode comes from the "type" argument read in onCreate: "data" picks DataCCFragment
 * and also shows the ly_go row, and any other value picks RechargeCCFragment. Each click handler
 * builds a new fragment and passes it with an operator key to Proceed. Proceed checks
 * connectivity, puts the key into the new fragment's "type" argument and swaps it into the main
 * content area on the back stack.
 */
package layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.NavigationHome;
import com.briridex.R;
import com.briridex.ScrollTextView;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class CcSelectionFragment extends Fragment {
    /**
     * The factory stores its values under these keys, but onCreate reads "type" instead, so only
     * callers that set "type" configure this fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static int RESULT_LOAD_IMAGE = 1;
    ImageButton btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    TextView name_textView;
    public TextView Balance_display;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    static ProgressDialog progressDialog;
    public String password;
    public String name, name1;
    public String pic;
    String digits;
    TextView currency;
    ImageView plan_image;
    public String image_name1;
    public String billingplan_string;
    public String consumer_name;

    public String currency_string;
    String user_id;
    private Activity activity;

    TextView flash;

    String flash1, flash2, flash_news1, flash_news, picturePath;

    View view;
    LinearLayout bn1,ly_go;
    Fragment fragment,currentFragment;
    FragmentManager fm;

    ScrollTextView scrolltext;

    ImageView bmImage;
    List<Bitmap> myList = new ArrayList<Bitmap>();
    int currentImage = -1, countImage;
    private int mRndDuration = 25000;
    Context context;
    ConnectionDetector cd;
    ProgressBar prgs;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public CcSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CcSelectionFragment.
     */

    public static CcSelectionFragment newInstance(String param1, String param2) {
        CcSelectionFragment fragment = new CcSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mParam1 must be set before onCreateView, which calls matches on it for the layout
            // and every button.
            mParam1 = getArguments().getString("type");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view = inflater.inflate(R.layout.fragment_cc_selection, container, false);

        Log.e("type",""+mParam1);

        fm = getFragmentManager();
        // Looks up the fragment currently in the main content container at view creation.
        currentFragment = fm.findFragmentById(R.id.content_navigation_home);

        context = getActivity();
        activity = getActivity();
        btn1 = (ImageButton) view.findViewById(R.id.btn1);
        btn3 = (ImageButton) view.findViewById(R.id.btn3);
        btn4 = (ImageButton) view.findViewById(R.id.btn4);
        btn6 = (ImageButton) view.findViewById(R.id.btn6);
        btn7 = (ImageButton) view.findViewById(R.id.btn7);
        btn8 = (ImageButton) view.findViewById(R.id.btn8);
        btn9 = (ImageButton) view.findViewById(R.id.btn9);

        ly_go = (LinearLayout) view.findViewById(R.id.ly_go);

        // The ly_go row is shown only in data mode; in any other mode it is removed from layout.
        if (mParam1.matches("data")){
            ly_go.setVisibility(View.VISIBLE);
        }else{
            ly_go.setVisibility(View.GONE);
        }
        prgs = (ProgressBar)view.findViewById(R.id.prgs);


        cd = new ConnectionDetector(getContext());




        // Each button follows the same rule: in data mode it opens DataCCFragment, otherwise
        // RechargeCCFragment, with a fixed operator key such as "lebara".
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"lebara");
                }else{
                    Proceed(new RechargeCCFragment(),"lebara");
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"stc");
                }else{
                    Proceed(new RechargeCCFragment(),"stc");
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"virgin");
                }else{
                    Proceed(new RechargeCCFragment(),"virgin");
                }
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"zain");
                }else{
                    Proceed(new RechargeCCFragment(),"zain");
                }
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"mobily");
                }else{
                    Proceed(new RechargeCCFragment(),"mobily");
                }            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"friendi");
                }else{
                    Proceed(new RechargeCCFragment(),"friendi");
                }
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1.matches("data")){
                    Proceed(new DataCCFragment(),"go");
                }else{
                    Proceed(new RechargeCCFragment(),"go");
                }
            }
        });


        return view;
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens fr in the main content area with tp as its "type" argument, or shows a toast and stays
     * put when offline.
     */
    public void Proceed(Fragment fr,String tp) {

        if (cd.isConnectingToInternet()){

            Bundle bundle = new Bundle() ;
            // A new bundle is set, so fr's only argument is the operator key under "type".
            bundle.putString( "type" ,  tp ) ;
            fr.setArguments( bundle ) ;

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Added to the back stack under "home", so back returns to this selection screen.
            ft.replace(R.id.content_navigation_home, fr).addToBackStack("home");
            ((NavigationHome) getActivity()).setCount_back(0);
            ft.commit();
        }else {
            // No fragment is opened when there is no connection; the newly built fragment is
            // simply discarded.
            Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();

        }

    }
}
