// Stand-in for afinal's AjaxParams: form fields in insertion order, sent by FinalHttp as a UTF-8 form body.
package net.tsz.afinal.http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Only string values are taken here; afinal's AjaxParams also takes files and sends them as
     * multipart.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    public HttpEntity getEntity() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
    }
}
