/*
 * Shows a list of Country items, each row with an HTML-rendered name and a flag image, and
 * forwards a row tap to one registered listener. The adapter keeps the caller's list reference, so
 * the row count and the bound data follow whatever that list holds when the list is laid out.
 * Items are cast to Country only when bound.
 */
package com.evrorex.edzter.loginauth;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;

import java.util.List;

import model.Country;

public class CountryListAdapter extends RecyclerView.Adapter {

    private List countries;
    private OnCountrySelectedListener listener;

    /**
     * Keeps the given list reference and does not store the context; getItemCount calls size() on
     * the list, so it must not be null.
     */
    public CountryListAdapter(List countries, Context context) {
        this.countries = countries;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_country, parent, false);

        // Return a new holder instance
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from onCreateViewHolder, so this cast to CountryViewHolder holds.
        bindCountry((CountryViewHolder) holder, position);
    }

    public void bindCountry(CountryViewHolder holder, int position) {
        final Country country = (Country) this.countries.get(position);
        // Html.fromHtml renders markup and entities in the name; for example "&amp;" shows as "&".
        holder.nameView.setText(Html.fromHtml(country.getName()));
        holder.flagView.setImageResource(country.getFlagResId());

        // A new click listener is attached on every bind, so a reused row reports the Country now
        // at its position. Taps made before setListener is called are ignored.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountrySelected(country);
                }
            }
        });
    }

    public void setListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }

    /**
     * Looks up the three row views once when a row is inflated, so binding does no view searches.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView flagView;
        private LinearLayout parentLayout;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_country_name);
            flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

}
