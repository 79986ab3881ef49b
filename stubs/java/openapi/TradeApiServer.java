/*
 * Stand-in for the government's open trade API (officetel sale trades), for runs and tests on this
 * machine. It answers GET ?LAWD_CD=<district>&DEAL_YMD=<yyyyMM> in the API's XML, with one item for
 * each trade of stubs/trades.csv in that district and month; the other parameters are ignored.
 * Start it on its own (README): java -cp target/classes openapi.TradeApiServer [port] [trades.csv]
 */
package openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeApiServer {

    /** Reads the trades and listens on 127.0.0.1 at port (0 for a free one). */
    public static HttpServer start(int port, Path trades) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(trades, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] row : rows) {
            YearMonth month = YearMonth.now().minusMonths(Integer.parseInt(row[1]));
            if (row[0].equals(query.get("LAWD_CD")) && month.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(query.get("DEAL_YMD"))) {
                items.append(item(row, month));
                count++;
            }
        }
        // The header always reports resultCode 00 and pageNo 1, with numOfRows and totalCount both
        // set to the match count. Every match therefore comes back in one page, whatever paging
        // the request asks for, whereas the public API splits its items into pages by pageNo and
        // numOfRows.
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><response><header><resultCode>00</resultCode>"
                + "<resultMsg>NORMAL SERVICE.</resultMsg></header><body><items>" + items + "</items><numOfRows>" + count
                + "</numOfRows><pageNo>1</pageNo><totalCount>" + count + "</totalCount></body></response>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // row: LAWD_CD, months_ago, day, sigungu, dong, name, jibun, area, floor, amount, build, cancel_day, trade_type, broker
    private static String item(String[] row, YearMonth month) {
        boolean cancelled = !row[11].isEmpty();
        String cancelDate = cancelled ? month.atDay(Integer.parseInt(row[11])).format(DateTimeFormatter.ofPattern("yy.MM.dd")) : "";
        return "<item>" + element("거래금액", String.format("%,10d", Integer.parseInt(row[9]))) + element("거래유형", row[12])
                + element("건축년도", row[10]) + element("년", String.valueOf(month.getYear())) + element("단지", row[5])
                + element("법정동", " " + row[4]) + element("시군구", row[3]) + element("월", String.valueOf(month.getMonthValue()))
                + element("일", row[2]) + element("전용면적", row[7]) + element("중개사소재지", row[13]) + element("지번", row[6])
                + element("지역코드", row[0]) + element("층", row[8]) + element("해제사유발생일", cancelDate)
                + element("해제여부", cancelled ? "O" : "") + "</item>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text + "</" + name + ">";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Paths.get(args.length > 1 ? args[1] : "stubs/trades.csv"));
        System.out.println("Open-API stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
