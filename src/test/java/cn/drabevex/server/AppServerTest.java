package cn.drabevex.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AppServerTest {
    private AppServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        url = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty(AppServer.DEVICE_HEADER, "test-device");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private int vipType() throws Exception {
        return post("/api/user/tokenLogin").getAsJsonObject("data").get("vipType").getAsInt();
    }

    @Test
    public void vipComesOnlyFromAPaidOrderAndAShortBalanceIsRefused() throws Exception {
        post("/api/user/userLogin", "act", "13800000001", "pwd", "demo12345");
        String yearOrder = post("/api/user/vipUserOrderAdd", "goodsId", "2", "goodsQty", "1").getAsJsonObject("data").get("orderId").getAsString();
        assertEquals(43000, post("/api/assets/moneyPay", "orderPrefix", "VIP", "orderId", yearOrder).get("code").getAsInt());
        assertEquals(10000, post("/api/pay/payStateCheck", "orderPrefix", "VIP", "orderId", yearOrder).get("code").getAsInt());
        String aliOrder = post("/api/user/vipUserOrderAdd", "goodsId", "1", "goodsQty", "1").getAsJsonObject("data").get("orderId").getAsString();
        assertEquals(0, post("/api/pay/aliPayAppUnifiedOrder", "orderPrefix", "VIP", "orderId", aliOrder).get("code").getAsInt());
        assertEquals(10000, post("/api/pay/payStateCheck", "orderPrefix", "VIP", "orderId", aliOrder).get("code").getAsInt());
        assertEquals(0, vipType());

        JsonObject paid = post("/api/assets/moneyPay", "orderPrefix", "VIP", "orderId", aliOrder);
        assertEquals(0, paid.get("code").getAsInt());
        assertEquals("18.00", paid.getAsJsonObject("data").get("redMoney").getAsString());
        assertEquals(10, vipType());
        assertEquals(40000, post("/api/assets/beanPay", "orderPrefix", "VIP", "orderId", aliOrder).get("code").getAsInt());
    }

    @Test
    public void aBeanPaymentDebitsTheBeansAtTheOrdersOwnPrice() throws Exception {
        post("/api/user/userLogin", "act", "10001", "pwd", "demo12345");
        post("/api/adplus/reward", "rewardType", "no_ad", "rewardAmount", "700.0");
        String order = post("/api/user/vipUserOrderAdd", "goodsId", "1", "goodsQty", "1").getAsJsonObject("data").get("orderId").getAsString();
        JsonObject paid = post("/api/assets/beanPay", "orderPrefix", "VIP", "orderId", order, "payPrice", "0.01");
        assertEquals(0, paid.get("code").getAsInt());
        assertEquals(0, paid.getAsJsonObject("data").get("redBean").getAsInt());
    }
}
