package com.evrorex.edzter.utils;

/**
 * Product IDs for Gold subscriptions.
 */
public abstract class GoldProductIds {
    public static String goldYearSku = "com.evrorex.gold.1year.99.99";
    public static String goldLiteYearSku = "com.evrorex.goldlite.1year";
    public static String goldMonthSku = "com.evrorex.gold.1month.9.99";
    public static String goldLiteMonthSku = "com.evrorex.goldlite.1month";
    public static String goldYearOfferSku = "com.evrorex.gold.1year.offer";
    public static String dciGoldYearSku = "com.dci.evrorex.gold1year";
    public static String dciGoldYearOfferSku = "com.dci.evrorex.gold1year.offer";
    public static String goldMonthSpecialSku = "com.evrorex.gold.1month.specialpurchase.9.99";
    public static String dciOneYearFamilyShareSku = "com.dci.evrorex.oneyearfamilyshare";
    public static String dciOneYearFamilyShareAltSku = "com.dci.evrorex.oneyear.familyshare";
    /**
     * Plain price text, not a SKU, and not used by isGoldProduct.
     */
    public static String goldPrice = "9.99";
    public static String familyUpgradeShareSku = "com.evrorex.andr.family.upgrade.share";

    /**
     * Checks if the given SKU is one of the checked Gold product SKUs.
     *
     * @param sku The SKU to check
     * @return true if the SKU matches one of them, ignoring case
     */
    public static boolean isGoldProduct(String sku) {
        // A null sku throws here. The two "dci" year SKUs and the family-share variant with the
        // dotted suffix are not matched; the family-share SKU without it is.
        return sku.equalsIgnoreCase(goldYearSku) || sku.equalsIgnoreCase(goldLiteYearSku) ||
                sku.equalsIgnoreCase(goldMonthSku) || sku.equalsIgnoreCase(goldLiteMonthSku) ||
                sku.equalsIgnoreCase(goldYearOfferSku) || sku.equalsIgnoreCase(goldMonthSpecialSku) ||
                sku.equalsIgnoreCase(dciOneYearFamilyShareSku);
    }
}
