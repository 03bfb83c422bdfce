/*
 * Turns the XML body returned when a multipart upload completes into an http URL for the stored
 * object. parseResponse copies the Location, Bucket, Key and ETag texts into a map, and buildUrl
 * joins the bucket, the configured endpoint and the key. A parse failure, a missing bucket or a
 * missing key each yield an empty string.
 */
package cn.teltaren.android.qtapplib.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import cn.teltaren.android.qtapplib.cloud.config.StorageConfig;

/**
 * 上传返回结果解析类
 */

public class UploadUrlParser {

    public static String buildUrl(byte[] body){
        Map<String, String> response = parseResponse(body);
        String path = "";
        if(response != null ){
            if(TextUtils.isEmpty(response.get("bucket"))){
                path = "";
            }else{
                path =  "http://" + response.get("bucket") +"." + StorageConfig.endpoint +File.separator;
                if(TextUtils.isEmpty(response.get("key"))){
                    path = ""  ;
                }else{
                    path += response.get("key");
                }
            }

        }
        return path;
    }

    /**
     * The map is created only at a CompleteMultipartUploadResult start tag, so a known child
     * element seen before it makes put throw; the catch then returns null, as it does for any
     * malformed XML.
     */
    private static Map<String, String> parseResponse(byte[] body) {
        ByteArrayInputStream bis = new ByteArrayInputStream(body);
        Map<String, String> response = null;
        // pull方式解析
        XmlPullParser xpp = Xml.newPullParser();
        try {
            xpp.setInput(bis, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("CompleteMultipartUploadResult".equals(nodeName)) {
                            response = new HashMap<>();
                        } else if ("Location".equals(nodeName)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() at the end of the loop moves past that element.
                            String location = xpp.nextText();
                            response.put("location", location);
                        } else if ("Bucket".equals(nodeName)) {
                            String bucket = xpp.nextText();
                            response.put("bucket", bucket);
                        } else if ("Key".equals(nodeName)) {
                            String key = xpp.nextText();
                            response.put("key", key);
                        } else if ("ETag".equals(nodeName)) {
                            String etag = xpp.nextText();
                            response.put("etag", etag);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // 下一个元素
                eventType = xpp.next();
            }

        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        if (response != null) {
            System.out.println(response.get("etag") + "                            ++++++++++++++++++++++");
        }
        return response;
    }

}
