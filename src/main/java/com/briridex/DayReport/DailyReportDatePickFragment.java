/*
 * Lets the user pick a from date and a to date for the day report, and hands them on through
 * shared preferences. Both dates start at today and are shown as separate day, month and year text
 * views. Tapping any of a date's three views sets cal to "1" (from) or "2" (to) and opens one
 * shared DatePickerDialog. Its onDateSet callback writes the chosen date into the matching views
 * and string. The report button saves from_dt and to_dt under from_date_report and to_date_report,
 * then replaces the content area with DayReportFragmentHome.
 */
package com.briridex.DayReport;

import Global.GlobalDeclarations;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.briridex.NavigationHome;
import com.briridex.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DailyReportDatePickFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    TextView from_mm, from_dd, from_yy, to_mm, to_dd, to_yy;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    String selected1;

    Fragment fragment;
    /**
     * Selects which date onDateSet updates: "1" for the from date, anything else for the to date.
     * Every click listener sets it before showing the dialog, so it always reflects the view last
     * tapped.
     */
    String cal = "1";
    Calendar c = Calendar.getInstance();
    int startYear = c.get(Calendar.YEAR);
    /**
     * Calendar months are zero-based, so January is 0 here. The views add 1 for display, while the
     * dialog takes the value unchanged.
     */
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);


    int startYear2 = c.get(Calendar.YEAR);
    int starthMonth2 = c.get(Calendar.MONTH) + 1;
    int startDay2 = c.get(Calendar.DAY_OF_MONTH);

    String from_date, to_date;
    String str_date, message, flag, from_dt, to_dt, date;
    Button bt_getRpot;

    public static DailyReportDatePickFragment newInstance(String param1, String param2) {

        DailyReportDatePickFragment fragment = new DailyReportDatePickFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_daily_report_date_pick, container, false);
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        from_dd = (TextView) rootView.findViewById(R.id.f_d);
        from_mm = (TextView) rootView.findViewById(R.id.f_m);
        from_yy = (TextView) rootView.findViewById(R.id.f_y);

        to_dd = (TextView) rootView.findViewById(R.id.t_d);
        to_mm = (TextView) rootView.findViewById(R.id.t_m);
        to_yy = (TextView) rootView.findViewById(R.id.t_y);

        bt_getRpot = (Button) rootView.findViewById(R.id.getreport);

        from_dd.setText(String.valueOf(startDay));
        // Adding 1 turns the zero-based month into calendar form; May is stored as 4 and shown as
        // 5.
        from_mm.setText(String.valueOf(starthMonth + 1));
        from_yy.setText(String.valueOf(startYear));

        to_dd.setText(String.valueOf(startDay));
        to_mm.setText(String.valueOf(starthMonth + 1));
        to_yy.setText(String.valueOf(startYear));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both dates default to today in yyyy-MM-dd form, so pressing the button without picking
        // anything requests a single-day range for today.
        str_date = sdf.format(new Date());

        from_dt = str_date;
        to_dt = str_date;


        // One dialog serves both dates. It opens on today's date and reports back through this
        // fragment's onDateSet, which reads cal to decide where the result goes.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, startYear, starthMonth, startDay);
        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";

                datePickerDialog.show();
            }
        });


        from_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";

                datePickerDialog.show();
            }
        });


        from_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";

                datePickerDialog.show();
            }
        });


        to_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cal = "2";
                datePickerDialog.show();
            }
        });


        to_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cal = "2";
                datePickerDialog.show();
            }
        });

        to_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cal = "2";
                datePickerDialog.show();
            }
        });

        bt_getRpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new DayReportFragmentHome();
                Bundle args = new Bundle();


                // These are the keys DayReportDistributorFragment reads for its request's
                // from_date and to_date. commit writes synchronously, so the values are stored
                // before the transaction below runs.
                editor.putString("from_date_report", from_dt);
                editor.putString("to_date_report", to_dt);
                editor.commit();


                fragment.setArguments(args);
                FragmentManager frag = getFragmentManager();
                FragmentTransaction fragTransaction = frag.beginTransaction();
                // The host activity must be a NavigationHome for the cast that follows, and
                // addToBackStack lets Back return to this picker.
                fragTransaction.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                ((NavigationHome) getActivity()).setCount_back(0);
                fragTransaction.commit();
            }
        });


        return rootView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // DatePicker also reports a zero-based month. Shifting it first keeps both the string and
        // the views in calendar form.
        month = month + 1;

        // No zero padding is added. Picking 7 May 2021 arrives as 2021, 4, 7; month becomes 5 and
        // date becomes "2021-5-7".
        date = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);

        // matches treats "1" as a regular expression, which here matches only the exact string
        // "1"; any other value falls through to the to-date branch.
        if (cal.matches("1")) {


            from_dt = date;


            from_dd.setText(String.valueOf(day));
            from_mm.setText(String.valueOf(month));
            from_yy.setText(String.valueOf(year));

        } else {
            to_dt = date;


            to_dd.setText(String.valueOf(day));
            to_mm.setText(String.valueOf(month));
            to_yy.setText(String.valueOf(year));
        }


    }
}
