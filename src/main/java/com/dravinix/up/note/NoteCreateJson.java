/*
 * Converts between the Note entity and JSON: one method turns a note into a JSON request body for
 * an HTTP call, and the other turns a JSON array from a response into notes with their author
 * details filled in.
 */
package com.dravinix.up.note;

import com.dravinix.up.greendao.entity.Note;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCreateJson {

    public static RequestBody getNoteRequestBody(Note note){
        JSONObject json = new JSONObject();
        try {
            json.put("title", note.getTitle());
            json.put("content", note.getContent());
            json.put("privacy", note.getPrivacy());
            json.put("snid", note.getSnid());
            // status is sent as 1 whatever the note holds.
            json.put("status", 1);
        } catch (JSONException e) {
            // If a put fails, the body is still built from the keys added before it, so the
            // request can go out with fields missing.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                , json.toString());
        return requestBody;
    }

    /**
     * An element lacking any key read below throws, and the whole list is lost with it; an empty
     * array yields an empty list.
     */
    public static List<Note> getInitNoteData(JSONArray data) throws JSONException {
        List<Note> list = new ArrayList<>();
        for(int i = 0 ;i < data.length();i++){
            Note dataBean = new Note();
            JSONObject Data = new JSONObject(data.get(i).toString());
            dataBean.setTitle(Data.get("title").toString());
            dataBean.setNote_id(Data.get("id").toString());
            dataBean.setContent(Data.get("content").toString());
            dataBean.setComment_count(Data.getInt("comment_amount"));
            dataBean.setLike_count(Data.getInt("like"));

            // The author name is read from createdBy itself, while avatar, uid and intro come from
            // its nested detail object.
            JSONObject user = new JSONObject(Data.get("createdBy").toString());
            dataBean.setUserName(user.get("username").toString());
            JSONObject detail = user.getJSONObject("detail");
            dataBean.setUserAvater(detail.getString("avatar"));
            dataBean.setUser_id(detail.getString("uid"));
            dataBean.setUser_signature(detail.getString("intro"));

            list.add(dataBean);
        }
        return list;
    }

}
