/*
 * Builds a user-profile object from JSON, either from text or from a parsed JSONObject. Both
 * parsers read name, avatar and the optional sex, area and nick keys, and store them through the
 * setters. parseJson accepts a status/data envelope or a bare profile object. It also reads id,
 * which isValid() checks. parseUserInfo never reads id, so its results report isValid() false.
 */
package cn.welleno.sdk.multisdk._360.login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {

    private String area;
    private String avatar;
    private String id;
    private String name;
    private String nick;
    private String sex;

    /**
     * Returns null for null or empty text, malformed JSON, a status other than "ok", or a missing
     * id, name or avatar. In that last case getString throws before info is assigned, and the
     * catch returns the still-null value.
     */
    public static QihooUserInfo parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        QihooUserInfo info = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The null fallback makes a missing status come out as null rather than an empty
            // string, so the next check treats it as absent.
            String status = jsonObject.optString("status", null);
            JSONObject data = jsonObject.optJSONObject("data");

            // If status or data is missing, the whole object is read as the profile with status
            // forced to "ok". For example, {"id":"7","name":"a","avatar":"u"} parses directly,
            // while {"status":"fail","data":{...}} keeps its status and returns null.
            if (TextUtils.isEmpty(status) || data == null) {
                status = "ok";
                data = jsonObject;
            }

            if (status != null && status.equals("ok")) {
                String id = data.getString("id");
                String name = data.getString("name");
                String avatar = data.getString("avatar");

                info = new QihooUserInfo();
                info.setId(id);
                info.setName(name);
                info.setAvatar(avatar);

                // Optional keys are set only when present; otherwise those fields stay null.
                if (data.has("sex"))
                    info.setSex(data.getString("sex"));

                if (data.has("area"))
                    info.setArea(data.getString("area"));

                if (data.has("nick"))
                    info.setNick(data.getString("nick"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns null for a null object, and also when name or avatar is missing, because the
     * exception is caught before info is assigned. The catch takes any Exception, not only
     * JSONException.
     */
    public static QihooUserInfo parseUserInfo(JSONObject data){
        QihooUserInfo info = null;

        if(data != null){
            try {
                String name = data.getString("name");
                String avatar = data.getString("avatar");


                info = new QihooUserInfo();
                info.setName(name);
                info.setAvatar(avatar);

                if (data.has("sex"))
                    info.setSex(data.getString("sex"));

                if (data.has("area"))
                    info.setArea(data.getString("area"));

                if (data.has("nick"))
                    info.setNick(data.getString("nick"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    /**
     * True only when id is non-null and non-empty, which only parseJson or setId can make so.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
