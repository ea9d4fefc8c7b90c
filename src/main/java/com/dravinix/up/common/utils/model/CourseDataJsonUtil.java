/*
 * Turns a course card response into Card rows and caches each card's front and back HTML on
 * storage. parseCourseCardResponse hands the "courseCards" array to parseCourseCard with an empty
 * section id, then each array under "sectionCards" with its key as the section id. All calls fill
 * one shared list, which is stored by a single CardUpdateUtil.insertAllCard call at the end, and
 * isInsideDir gates every HTML write to the HTML directory.
 */
package com.dravinix.up.common.utils.model;

import android.util.Log;

import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDataJsonUtil {

    public static void parseCourseCardResponse(String responseString, String puuid, String courseId) {
        try {
            // A JSONException here, such as a missing "data" object, is only printed, so nothing
            // from this response is stored.
            JSONObject jsonObjectResp = new JSONObject(responseString);

            JSONObject cardsObject;
            JSONObject sectionCardsObject;

            cardsObject = jsonObjectResp.getJSONObject("data");
            List<Card> cardList = new ArrayList<>();

            JSONArray courseCardsArray = cardsObject.optJSONArray("courseCards");
            parseCourseCard(courseCardsArray, cardList, puuid, "");

            sectionCardsObject = cardsObject.optJSONObject("sectionCards");
            // Without "sectionCards" the iterator is empty and only course-level cards are
            // collected.
            Iterator<String> iterator = sectionCardsObject != null ? sectionCardsObject.keys() : new ArrayList<String>().iterator();
            while (iterator.hasNext()) {
                String snid = iterator.next();
                JSONArray sectionCardArray = sectionCardsObject.optJSONArray(snid);
                parseCourseCard(sectionCardArray, cardList, puuid, snid);
            }
            CardUpdateUtil.insertAllCard(cardList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Emits one Card per relate entry whose "snid" equals snid, so a card related to several
     * sections is stored once for each. optString gives "" for an absent "snid", so the
     * course-level pass with "" takes the relates that have no section id. An exception in one
     * array element is logged and skips only that element.
     */
    private static void parseCourseCard(JSONArray cardArray, List<Card> cardList, String puuid, String snid) throws JSONException {
        try {
            if (cardArray == null || cardArray.length() <= 0) {
                return;
            }

            for (int i = 0; i < cardArray.length(); i++) {
                try {
                JSONObject courseCardObject = cardArray.getJSONObject(i);
                JSONArray cardRelatesList = courseCardObject.getJSONArray("cardRelates");
                for (int j = 0; j < cardRelatesList.length(); j++) {
                    JSONObject cardRelates = cardRelatesList.getJSONObject(j);
                    if (cardRelates.optString("snid").equals(snid)) {
                        JSONObject section = null;
                        // optString returns "" for an absent key and "null" for a JSON null, so
                        // both are ruled out before the section object is read.
                        if (!cardRelates.optString("section").equals("") && !cardRelates.optString("section").equals("null")) {
                            section = cardRelates.getJSONObject("section");
                        }
                            String cuuid = courseCardObject.getString("cuuid");
                            Card card = new Card();
                            card.setPuuid(puuid);
                            card.setCid(cardRelates.optString("cid"));
                            card.setCuuid(cuuid);
                            card.setSnid(cardRelates.optString("snid"));
                            card.setSectionName(section != null ? section.optString("title") : "");
                            card.setAuto_learn(cardRelates.optInt("auto_learn"));
                            JSONObject courseCardDataObject = courseCardObject.optJSONObject("data");
                            card.setRank(cardRelates.optInt("rank"));
                            card.setTitle(courseCardDataObject.optString("title_pure"));
                            card.setContent(courseCardDataObject.optString("content_pure"));
                            card.setImage(courseCardDataObject.optString("image"));
                            card.setBack_image(courseCardDataObject.optString("back_image"));
                            card.setRefer_url(courseCardDataObject.optString("refer_url"));
                            // ReadHtmlUtil reads these names back from storage, so they must match
                            // the file names written below.
                            card.setFront_html(cuuid + "_front");
                            card.setBack_html(cuuid + "_back");
                        String htmlDir = SDCardUtil.getFilePath(SDCardUtil.HTML);
                        // The directory path ends with a separator, so this is the full target
                        // path. A cuuid that resolves outside the directory, such as one
                        // containing "../", skips the write but the card is still kept.
                        if (isInsideDir(htmlDir, htmlDir + cuuid + "_front")) {
                            FileUtil.saveStringToSD(SDCardUtil.HTML,cuuid + "_front",courseCardDataObject.optString("front_html"));
                        }
                        if (isInsideDir(htmlDir, htmlDir + cuuid + "_back")) {
                            FileUtil.saveStringToSD(SDCardUtil.HTML,cuuid + "_back",courseCardDataObject.optString("back_html"));
                        }
                        // No "latestMemory" means the card was never studied. Otherwise is_finish
                        // 1 marks it finished and any other value marks it learning.
                        JSONObject courseCardMemoryObject = courseCardObject.optJSONObject("latestMemory");
                        if (courseCardMemoryObject!= null) {
                            if (courseCardMemoryObject.optInt("is_finish") == 1) {
                                card.setStatus(GreenDaoConstant.CARD_FINISH);
                            } else {
                                card.setStatus(GreenDaoConstant.CARD_LEARNING);
                            }
                            card.setFinish_period(courseCardMemoryObject.optInt("finished_period"));
                            card.setFinish_at(courseCardMemoryObject.optInt("finished_at"));
                        } else {
                            card.setStatus(GreenDaoConstant.CARD_NO_LEARN);
                        }
                            cardList.add(card);
                        }
                    }
                } catch (Exception e) {
                    Log.i("", "" + e.getMessage());
                }
                }
        } catch (Exception e) {
            Log.i("", "" + e.getMessage().toString());
        }

    }

    /**
     * Canonical paths resolve "..", so "/r/html/../x" becomes "/r/x" and fails the prefix test.
     * The added separator stops "/r/html2" from matching "/r/html", and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
