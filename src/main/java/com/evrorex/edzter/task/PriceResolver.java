package com.evrorex.edzter.task;

import android.content.Context;

import com.evrorex.edzter.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * PriceResolver — picks the price-tier identifier for a given price string.
 *
 * The price list is searched for an exact string match first; if there is
 * none, the tier whose range contains the price is used, and otherwise the
 * last identifier.
 *
 * {@link #resolvePriceIdentifier(Context, String)} loads the price and
 * identifier tables from resources; {@link #resolvePriceTier(String, ArrayList, ArrayList)}
 * takes them as arguments. Both use {@code matchPriceTier}.
 */
public class PriceResolver {

    /** Loads the price/identifier tables from resources and resolves. */
    public String resolvePriceIdentifier(Context context, String priceStr) {
        // Each resource entry may hold several comma-separated values; they are flattened in order
        // so index i of both lists belongs to the same tier.
        ArrayList<String> priceList = new ArrayList<>();
        ArrayList<String> identifierList = new ArrayList<>();

        String[] tmpPriceList = context.getResources().getStringArray(R.array.price);
        for (String tmp : tmpPriceList) {
            Collections.addAll(priceList, tmp.split(","));
        }
        String[] tmpIdentifierList = context.getResources().getStringArray(R.array.identifier);
        for (String tmp : tmpIdentifierList) {
            Collections.addAll(identifierList, tmp.split(","));
        }

        return matchPriceTier(priceStr, priceList, identifierList);
    }

    /** Variant for callers that already have the lists. */
    public String resolvePriceTier(String priceValue, ArrayList<String> priceTierList, ArrayList<String> priceTierIdentifierList) {
        return matchPriceTier(priceValue, priceTierList, priceTierIdentifierList);
    }

    private String matchPriceTier(String priceValue, ArrayList<String> priceList, ArrayList<String> identifierList) {
        String priceTier = "";
        boolean priceFound = false;
        for (int i = 0; i < priceList.size(); i++) {
            // Exact string match first, so a price written as "1.0" does not match "1".
            if (priceValue.equalsIgnoreCase(priceList.get(i))) {
                priceFound = true;
                priceTier = identifierList.get(i);
                break;
            }
        }
        // The range pass assumes the price list is sorted ascending and the price is numeric;
        // otherwise parseFloat throws NumberFormatException.
        if (!priceFound) {  //if the identifier was initially not found, then try to get it by range.
            for (int i = 0; i < priceList.size() - 1; i++) {
                float currentPrice = Float.parseFloat(priceValue);
                float minPrice = Float.parseFloat(priceList.get(i));
                float maxPrice = Float.parseFloat(priceList.get(i + 1));
                // Both bounds are inclusive, so a price equal to a boundary takes the lower tier.
                if (currentPrice <= maxPrice && currentPrice >= minPrice) {
                    priceFound = true;
                    priceTier = identifierList.get(i);
                    break;
                }
            }
            if (!priceFound) {  //if the identifier was initially not found and range also is not touching.
                // Fallback to the last identifier; an empty identifier list throws here.
                priceTier = identifierList.get(identifierList.size() - 1);
            }
        }
        return priceTier;
    }


}
