/*
 * Turns a JSON configuration string into an AppConfigModel by walking the top-level keys and
 * copying each recognised one into the model; keys it does not recognise are skipped. Most keys
 * are plain strings, one is read as a long, and three hold nested objects that become lists of
 * inner-class instances bound to the same model. Any JSON error ends the parse and null is
 * returned, so the caller gets either a fully parsed model or nothing.
 */
package com.evrorex.edzter.task;

import com.evrorex.edzter.common.models.AppConfigModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser {

    /**
     * Top-level keys are matched case-sensitively, while keys inside the nested objects are
     * matched ignoring case. Reading a value of the wrong kind, such as a non-numeric value for
     * the long key or a non-object value for a nested key, throws and makes the whole method
     * return null rather than a partly filled model.
     */
    private AppConfigModel parseConfig(String result) {
        AppConfigModel appConfigModel = null;
        try {
            JSONObject parentObj = new JSONObject(result);
            appConfigModel = new AppConfigModel();
            // The model is created before the loop, so a valid but empty JSON object yields a
            // model with no fields set rather than null.
            Iterator configItr = parentObj.keys();
            while (configItr.hasNext()) {
                Object configz = configItr.next();
                if (configz.toString().equals("issues")) {
                    appConfigModel.setIssues(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("mags")) {
                    appConfigModel.setMags(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("free_trial")) {
                    appConfigModel.setFree_trial(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("banners")) {
                    // Each key of the banners object names a store and maps to an array of which
                    // only the first element is used. For
                    // {"default":["a.png"],"IN":["b.png","c.png"]} the default banner becomes
                    // "a.png" and the list holds one entry with store id "IN" and thumb "b.png".
                    ArrayList<AppConfigModel.HomePageBanners> homePageBannersList = new ArrayList<AppConfigModel.HomePageBanners>();
                    JSONObject bannerObj = parentObj.getJSONObject(configz.toString());
                    if (bannerObj != null) {
                        Iterator bannerItr = bannerObj.keys();
                        while (bannerItr.hasNext()) {
                            // An entry is built for every key but only added to the list in the
                            // non-default branch, so the default banner never appears in the list.
                            AppConfigModel.HomePageBanners homePageBanners = appConfigModel.new HomePageBanners();
                            Object bannerStore = bannerItr.next();
                            if (bannerStore.toString().equalsIgnoreCase("default")) {
                                JSONArray bannerArray = bannerObj.getJSONArray(bannerStore.toString());
                                // An empty array leaves the default banner, or the entry's thumb,
                                // unset instead of failing.
                                if (bannerArray != null && bannerArray.length() > 0) {
                                    appConfigModel.setDefault_banner(bannerArray.getString(0));
                                }
                            } else {
                                homePageBanners.setStore_id(bannerStore.toString());
                                JSONArray bannerArray = bannerObj.getJSONArray(bannerStore.toString());
                                if (bannerArray != null && bannerArray.length() > 0) {
                                    homePageBanners.setThumb(bannerArray.getString(0));
                                }
                                homePageBannersList.add(homePageBanners);
                            }
                        }
                        // The list is set even when it is empty, for example when the only banner
                        // key is the default one.
                        appConfigModel.setBanners(homePageBannersList);
                    }
                } else if (configz.toString().equals("isTrialAvailable")) {
                    appConfigModel.setIsTrialAvailable(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("isOfferAvailable")) {
                    appConfigModel.setIsOfferAvailable(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("ver")) {
                    appConfigModel.setVer(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("ver_msg")) {
                    appConfigModel.setVer_msg(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("isGoldOfferAvailable")) {
                    appConfigModel.setIsGoldOfferAvailable(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("gldOffEd")) {
                    // Read as a long, unlike the other scalar keys, so a value that cannot be
                    // converted to a number aborts the parse.
                    appConfigModel.setGldOffEd(parentObj.getLong(configz.toString()));
                } else if (configz.toString().equals("enableReadButton")) {
                    appConfigModel.setEnableReadButton(parentObj.getString(configz.toString()));
                } else if (configz.toString().equals("home_screen")) {
                    JSONObject homescreenObj = parentObj.getJSONObject(configz.toString());
                    if (homescreenObj != null) {
                        ArrayList<AppConfigModel.HomeText> homeTextList = new ArrayList<AppConfigModel.HomeText>();
                        Iterator homeScreenTextsItr = homescreenObj.keys();
                        // A single HomeText is filled from the title and type keys, so the
                        // resulting list always holds exactly one element, with fields left unset
                        // for any missing key.
                        AppConfigModel.HomeText homeText = appConfigModel.new HomeText();
                        while (homeScreenTextsItr.hasNext()) {
                            Object textType = homeScreenTextsItr.next();
                            if (textType.toString().equalsIgnoreCase("title")) {
                                homeText.setTitle(homescreenObj.getString(textType.toString()));
                            } else if (textType.toString().equalsIgnoreCase("type")) {
                                homeText.setType(homescreenObj.getString(textType.toString()));
                            }
                        }
                        homeTextList.add(homeText);
                        appConfigModel.setHomeTexts(homeTextList);
                    }
                } else if (configz.toString().equals("issue_screen")) {
                    JSONObject issueScreenObj = parentObj.getJSONObject(configz.toString());
                    if (issueScreenObj != null) {
                        ArrayList<AppConfigModel.IssueText> issueTextList = new ArrayList<AppConfigModel.IssueText>();
                        Iterator issueScreenTextsItr = issueScreenObj.keys();
                        // Same single-element pattern as the home screen block: one IssueText
                        // collects title and type, and other keys are ignored.
                        AppConfigModel.IssueText issueText = appConfigModel.new IssueText();
                        while (issueScreenTextsItr.hasNext()) {
                            Object textType = issueScreenTextsItr.next();
                            if (textType.toString().equalsIgnoreCase("title")) {
                                issueText.setTitle(issueScreenObj.getString(textType.toString()));
                            } else if (textType.toString().equalsIgnoreCase("type")) {
                                issueText.setType(issueScreenObj.getString(textType.toString()));
                            }
                        }
                        issueTextList.add(issueText);
                        appConfigModel.setIssueTexts(issueTextList);
                    }
                }
            }
            return appConfigModel;
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public entry point; a null result means the input was not valid JSON or held a value of the
     * wrong kind.
     */
    public AppConfigModel parse(String result) {
        return parseConfig(result);
    }
}
