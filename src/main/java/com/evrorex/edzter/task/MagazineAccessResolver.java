/*
 * Decides which access code a magazine gets for a user, using the local database. The codes are
 * "0" none, "1" gold or subscription, "2" the magazine is in the user's plan-2 selection, "3" the
 * selection still has room, and "4" canAccess allows it. The nested checks apply only to gold
 * magazines for a signed-in user. Two final checks then override any earlier result.
 */
package com.evrorex.edzter.task;

import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineData;

import java.util.ArrayList;

import app.database.MagazineDatabase;

public class MagazineAccessResolver {

    public String resolveMagazineAccess(MagazineDatabase database , String magazineId,String userId){
        String type = "0";
        if (userId != null && !userId.isEmpty()) {
            ArrayList<GetMagazineData> magazineDatas = database.getMagazineWithEditions(magazineId);
            if (magazineDatas != null && magazineDatas.size() > 0) {
                boolean available = false;
                // Only the first edition row is consulted for the gold marker.
                if (magazineDatas.get(0).getMag_gold().equalsIgnoreCase("1")) {
                    if (database.isGoldActive(userId,"1")) {
                        type = "1";
                    } else {
                        if (database.isGoldActive(userId,"2")) {
                            ArrayList<GetMagGold> magGolds = database.getMagGold(userId,"2");
                            if (magGolds.size() > 0) {
                                GetMagGold gold = magGolds.get(0);
                                String[] mids = gold.getMids().split(",");
                                // Lists longer than five ids are not searched, and then they do
                                // not qualify for "3" either, so the code stays "0" unless
                                // overridden.
                                if (mids.length <= 5) {
                                    for (int i=0;i<mids.length;i++) {
                                        if (mids[i].equals(""+magazineId)) {
                                            type="2";
                                            available = true;
                                            break;
                                        }
                                    }
                                }

                                // For example, mids "12,34" with magazineId "56" is not found and
                                // has 2 entries, so the result is "3". With magazineId "34" the
                                // result is "2".
                                if (!available && mids.length < 5) {
                                    type = "3";
                                }
                            }
                        } else {
                            if (database.canAccess(magazineId)) {
                                type = "4";
                            }
                        }
                    }
                }
            }
        } else {
            if (database.canAccess(magazineId)) {
                type = "4";
            }

            if (database.isGoldActive(userId,"1")) {
                type = "1";
            }
        }

        // This runs for every user, so canAccess replaces any code computed above, including "1",
        // with "4".
        if (database.canAccess(magazineId)) {
            type = "4";
        }

        // An active subscription wins over everything and forces "1".
        if (database.isSubscriptionActive()) {
            type = "1";
        }
        return type;
    }
}
