/*
 * Lets a spinner or list pick a CountryModel: TextRowAdapter shows the country text as a one-line
 * row, and getItem returns the chosen model.
 */
package Adapter;

import Model.CountryModel;

import android.content.Context;

import java.util.ArrayList;

/**
 * Country spinner: each row shows the country's name.
 */
public class CountriesListAdapter extends TextRowAdapter<CountryModel> {

    public CountriesListAdapter(Context context, ArrayList<CountryModel> planList) {
        super(context, planList);
    }

    @Override
    String text(CountryModel item) {
        return item.getCountry();
    }
}
