package com.brileTra.together.nativeinterface.voice.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Text of a speech recognizer result, {"ws":[{"cw":[{"w":"...","sc":...}]}]}: for each word slot
 * the candidate with the best score.
 */
public class JsonParser {

    public static String parseGrammarResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(new JSONTokener(json)).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject best = items.getJSONObject(0);
                for (int j = 1; j < items.length(); j++) {
                    if (items.getJSONObject(j).optDouble("sc", 0) > best.optDouble("sc", 0)) {
                        best = items.getJSONObject(j);
                    }
                }
                ret.append(best.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /** A local grammar result without a match ("nomatch" as its word) gives no text. */
    public static String parseLocalGrammarResult(String json) {
        String text = parseGrammarResult(json);
        return text.contains("nomatch") ? "" : text;
    }
}
