/*
 * Holds one usage report entry and converts it among three forms. These are the two string maps
 * that an upload sends (fillMap), one JSON object per entry, and a JSON array text of many entries
 * for saving and loading (toJsonString, toList). Numeric fields are always written, while text
 * fields are written only when set. An unset text field therefore stays null across a save and
 * reload rather than turning into an empty string.
 */
package com.tencent.ttpic.util.report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One usage report entry: the operation (opl1, opl2), the module and material it concerns, its
 * result, and the context DataReport adds (time, device, channel, account, network). Entries are
 * saved as JSON and uploaded as one numeric and one text map each.
 */
public class ReportInfo {

    /**
     * Numeric fields default to 0 and text fields to null; null means "not set", and fillMap and
     * toJson leave such fields out.
     */
    private int opl1;
    private int opl2;
    private int modeid1;
    private int modeid2;
    private String dmid1;
    private String dmid2;
    private int ret;
    private String content;
    private String refer;
    private String resolution;
    private String qua;
    private String net;
    private String oplid;
    private String initialsize;
    private long uin;
    private long optime;

    /**
     * An entry for operation opl1 (the screen or feature) and opl2 (the action in it).
     */
    public static ReportInfo create(int opl1, int opl2) {
        ReportInfo info = new ReportInfo();
        info.opl1 = opl1;
        info.opl2 = opl2;
        return info;
    }

    public int getOpl1() {
        return opl1;
    }

    public void setModeid1(int modeid1) {
        this.modeid1 = modeid1;
    }

    public void setModeid2(int modeid2) {
        this.modeid2 = modeid2;
    }

    public void setDmid1(String dmid1) {
        this.dmid1 = dmid1;
    }

    public void setDmid2(String dmid2) {
        this.dmid2 = dmid2;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOplid(String oplid) {
        this.oplid = oplid;
    }

    public void setInitialsize(String initialsize) {
        this.initialsize = initialsize;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setOptime(long optime) {
        this.optime = optime;
    }

    /**
     * Puts the numeric fields into numData and the text fields that are set into strData, each
     * under its field name, values as text.
     */
    public void fillMap(Map<String, String> numData, Map<String, String> strData) {
        numData.put("opl1", String.valueOf(opl1));
        numData.put("opl2", String.valueOf(opl2));
        numData.put("modeid1", String.valueOf(modeid1));
        numData.put("modeid2", String.valueOf(modeid2));
        numData.put("ret", String.valueOf(ret));
        numData.put("uin", String.valueOf(uin));
        numData.put("optime", String.valueOf(optime));
        putText(strData, "dmid1", dmid1);
        putText(strData, "dmid2", dmid2);
        putText(strData, "content", content);
        putText(strData, "refer", refer);
        putText(strData, "resolution", resolution);
        putText(strData, "qua", qua);
        putText(strData, "net", net);
        putText(strData, "oplid", oplid);
        putText(strData, "initialsize", initialsize);
    }

    /**
     * Only null is skipped: an empty string is still put, so an absent key and an empty value stay
     * distinct in strData.
     */
    private static void putText(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // put writes every number, while putOpt skips a null value, so only the text fields that
        // are set become keys.
        json.put("opl1", opl1).put("opl2", opl2).put("modeid1", modeid1).put("modeid2", modeid2)
                .put("ret", ret).put("uin", uin).put("optime", optime)
                .putOpt("dmid1", dmid1).putOpt("dmid2", dmid2).putOpt("content", content)
                .putOpt("refer", refer).putOpt("resolution", resolution).putOpt("qua", qua)
                .putOpt("net", net).putOpt("oplid", oplid).putOpt("initialsize", initialsize);
        return json;
    }

    private static ReportInfo fromJson(JSONObject json) {
        // optInt and optLong give 0 for a missing key or one that is not a number, the same as an
        // unset field, so a number saved as 0 reads back unchanged.
        ReportInfo info = create(json.optInt("opl1"), json.optInt("opl2"));
        info.modeid1 = json.optInt("modeid1");
        info.modeid2 = json.optInt("modeid2");
        info.ret = json.optInt("ret");
        info.uin = json.optLong("uin");
        info.optime = json.optLong("optime");
        info.dmid1 = optText(json, "dmid1");
        info.dmid2 = optText(json, "dmid2");
        info.content = optText(json, "content");
        info.refer = optText(json, "refer");
        info.resolution = optText(json, "resolution");
        info.qua = optText(json, "qua");
        info.net = optText(json, "net");
        info.oplid = optText(json, "oplid");
        info.initialsize = optText(json, "initialsize");
        return info;
    }

    /**
     * has() is checked first because optString would return "" for a missing key; this restores
     * the null that toJson left out.
     */
    private static String optText(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    /**
     * The entries as a JSON array.
     */
    public static String toJsonString(List list) throws JSONException {
        JSONArray array = new JSONArray();
        // Iterates while holding the list's monitor, so a writer that also locks the list cannot
        // change it during the loop.
        synchronized (list) {
            for (Object item : list) {
                // Every element must be a ReportInfo; any other object throws ClassCastException.
                array.put(((ReportInfo) item).toJson());
            }
        }
        return array.toString();
    }

    /**
     * The entries of a JSON array written by toJsonString; anything else gives an empty list.
     */
    public static List toList(String json) throws JSONException {
        List<ReportInfo> list = new ArrayList<ReportInfo>();
        // Null, or text such as "{}" or "", gives an empty list without parsing. Leading spaces
        // are allowed, so " [ ]" is parsed and also gives an empty list. Text that starts with '['
        // but is not a valid array throws JSONException.
        if (json == null || !json.trim().startsWith("[")) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            // Items that are not JSON objects, such as a number or null in the array, are skipped.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(fromJson(item));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // The JSON form doubles as readable text; if building it throws, the default Object text
        // is returned instead.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
