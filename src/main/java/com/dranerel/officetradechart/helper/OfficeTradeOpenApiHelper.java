/*
 * Fetches one month of trade records for one region code from an XML web service and turns each
 * item element into an AptTradeVo. The request URL comes from the officetrade.api.url system
 * property, or the built-in default, plus URL-encoded query parameters. The whole response is read
 * into a string, non-English element names are rewritten to English ones, and the string is parsed
 * as a DOM. Any exception is printed and swallowed, so callers always get a list, which is empty
 * when the request or parsing fails.
 */
package com.dranerel.officetradechart.helper;

import com.dranerel.officetradechart.bean.AptTradeVo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OfficeTradeOpenApiHelper {
    /**
     * lawdCode and dealYmd go into LAWD_CD and DEAL_YMD changed only by URL encoding; a null value
     * makes URLEncoder.encode throw, which ends in an empty list.
     */
    public static ArrayList<AptTradeVo> getOfficeTradeList(String lawdCode, String dealYmd) {
        ArrayList<AptTradeVo> dShowList = new ArrayList<>();
        InputStream is;
        try {
            StringBuilder urlBuilder = new StringBuilder(System.getProperty("officetrade.api.url", "http://openapi.molit.go.kr/OpenAPI_ToolInstallPackage/service/rest/RTMSOBJSvc/getRTMSDataSvcOffiTrade")); /*URL*/
            urlBuilder.append("?" + URLEncoder.encode("ServiceKey", "UTF-8")).append("=YOUR_SERVICE_KEY"); /*Service Key*/
            urlBuilder.append("&" + URLEncoder.encode("_wadl&type", "UTF-8")).append("=" + URLEncoder.encode("xml", "UTF-8"));
            urlBuilder.append("&" + URLEncoder.encode("LAWD_CD", "UTF-8")).append("=" + URLEncoder.encode(lawdCode, "UTF-8")); /*지역코드*/
            urlBuilder.append("&" + URLEncoder.encode("DEAL_YMD", "UTF-8")).append("=" + URLEncoder.encode(dealYmd, "UTF-8")); /*계약월*/

            URL url = new URL(urlBuilder.toString());
            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            StringBuffer responseStrBuilder = new StringBuffer();

            int inStrChar;

            // Reads one char at a time until -1, decoding the body as UTF-8 whatever charset the
            // server declares.
            while ((inStrChar = isr.read()) != -1)
                responseStrBuilder.append((char) inStrChar);
            isr.close();
            is.close();

            String responseStr = responseStrBuilder.toString();

            // Each pattern ends in ">", so it renames both the opening and the closing tag of an
            // element and leaves text content alone; the English names produced are exactly the
            // ones the item loop matches. Order matters where one tag name ends in another's
            // pattern: the cancel-date pattern ends with the same character as the day pattern and
            // runs first, so its tags are renamed whole before the day pattern could rewrite their
            // tail. replaceAll treats each pattern as a regex, and none contains a metacharacter.
            responseStr = responseStr.replaceAll("\ud574\uc81c\uc0ac\uc720\ubc1c\uc0dd\uc77c>", "cancel_date>")
                    .replaceAll("\ud574\uc81c\uc5ec\ubd80>", "cancel_ox>")
                    .replaceAll("\uac70\ub798\uae08\uc561>", "amount>")
                    .replaceAll("\uac74\ucd95\ub144\ub3c4>", "build>")
                    .replaceAll("\ub144>", "year>")
                    .replaceAll("\ubc95\uc815\ub3d9>", "dong>")
                    .replaceAll("\ub2e8\uc9c0>", "name>")
                    .replaceAll("\uc6d4>", "month>")
                    .replaceAll("\uc77c>", "day>")
                    .replaceAll("\uc804\uc6a9\uba74\uc801>", "area>")
                    .replaceAll("\uc9c0\ubc88>", "jibun>")
                    .replaceAll("\uc9c0\uc5ed\ucf54\ub4dc>", "lcode>")
                    .replaceAll("\uce35>", "floor>")
                    .replaceAll("\uc2dc\uad70\uad6c>", "sigungu>")
                    .replaceAll("\uac70\ub798\uc720\ud615>", "trade_man>")
                    .replaceAll("\uc911\uac1c\uc0ac\uc18c\uc7ac\uc9c0>", "broker_address>");


            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // With this feature on, a response containing a DOCTYPE declaration fails to
                // parse; a parser that rejects the feature name parses without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            Document doc = factory.newDocumentBuilder().parse(
                    new InputSource(new StringReader(responseStr)));
            // Matches item elements at any depth, in document order.
            NodeList nodeList = doc.getElementsByTagName("item");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                String _amount = "";
                String _year = "";
                String _dong = "";
                String _name = "";
                String _month = "";
                // Unlike every other field, the day defaults to "02" when an item has no day
                // element; the rest stay empty strings.
                String _day = "02";
                String _area = "";
                String _lcode = "";
                String _jibun = "";
                String _floor = "";
                String _cancelDate = "";
                String _cancelOX = "";
                String _tradeMan = "";
                String _brokerAddress = "";
                String _build = "";
                String _sigungu = "";

                NodeList childNodes = node.getChildNodes();
                // Children include whitespace text nodes named "#text", which match no branch and
                // are skipped; if an element name appears twice, the later value wins.
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node detail = childNodes.item(j);

                    if ("amount".equals(detail.getNodeName())) {
                        _amount = detail.getTextContent();
                    } else if ("year".equals(detail.getNodeName())) {
                        _year = detail.getTextContent();
                    } else if ("dong".equals(detail.getNodeName())) {
                        _dong = detail.getTextContent();
                    } else if ("name".equals(detail.getNodeName())) {
                        _name = detail.getTextContent();
                    } else if ("month".equals(detail.getNodeName())) {
                        _month = detail.getTextContent();
                    } else if ("day".equals(detail.getNodeName())) {
                        _day = detail.getTextContent();
                    } else if ("area".equals(detail.getNodeName())) {
                        _area = detail.getTextContent();
                    } else if ("jibun".equals(detail.getNodeName())) {
                        _jibun = detail.getTextContent();
                    } else if ("lcode".equals(detail.getNodeName())) {
                        _lcode = detail.getTextContent();
                    } else if ("floor".equals(detail.getNodeName())) {
                        _floor = detail.getTextContent();
                    } else if ("build".equals(detail.getNodeName())) {
                        _build = detail.getTextContent();
                    } else if ("sigungu".equals(detail.getNodeName())) {
                        _sigungu = detail.getTextContent();
                    } else if ("cancel_date".equals(detail.getNodeName())) {
                        _cancelDate = detail.getTextContent();
                    } else if ("cancel_ox".equals(detail.getNodeName())) {
                        _cancelOX = detail.getTextContent();
                    } else if ("trade_man".equals(detail.getNodeName())) {
                        _tradeMan = detail.getTextContent();
                    } else if ("broker_address".equals(detail.getNodeName())) {
                        _brokerAddress = detail.getTextContent();
                    }
                }

                // The property-type argument is the same fixed string for every record; all other
                // values come from the item's elements.
                if (_amount != null)
                    dShowList.add(new AptTradeVo(_amount.trim(), _year.trim(), _dong.trim(), _name.trim(), _month.trim(), _day.trim(), _area.trim(), _jibun.trim(), _lcode.trim(), _floor.trim(), "\uc624\ud53c\uc2a4\ud154", _build, _sigungu
                            , _cancelDate.trim(), _cancelOX.trim(), _tradeMan.trim(), _brokerAddress.trim()));
            }
            return dShowList;
        } catch (Exception e) {
            // The exception is only printed; items added before it stay in the returned list.
            System.out.println(e);
        }
        return dShowList;
    }
}
