/*
 * Stand-in server state and one handler per action (method name = the app's `method=`); part of the
 * stand-in for the app's backend (see StubServer). Every answer is computed from the state seeded
 * from stubs/seed.json and the request. WeChat payments get a prepay id and stay unpaid.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Api {
    static final String DES_KEY = "YOUR_DES_KEY", UPLOAD = "http://www.app-server.example/upload/";
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login", "codeLogin", "getSmsCode", "register",
            "getIntercityCargoList", "getCargoClock", "uploadPicture", "uploadImg", "uploadImg1", "distanceSort",
            "findRecruitment", "findPeriodFee", "getTruckBrand", "getTruckType", "getRankingList"));
    static final Map<String, String> IMG = new HashMap<>();
    static final String[] STATUS = {"", "待接单", "待接货", "待送达", "已送达", "已拒绝", "已取消"};

    static {
        String[] f = {"faceImg", "idcardImg", "driverImg", "travelImg", "transportImg", "truckImg", "bankCardImg", "idcardStateImg", "travelCopyImg"};
        for (int i = 0; i < f.length; i++) IMG.put(String.valueOf(i + 1), f[i]);
    }

    public final JSONObject st;
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    Api(JSONObject seed) {
        st = seed;
    }

    /** One request: the action's parameters, the uploaded file if any, and the user its uid names. */
    static class Q {
        JSONObject p, u;
        byte[] file;
        String uid;

        String s(String k) {
            String v = p.getString(k);
            return v == null ? "" : v;
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    JSONObject run(String action, JSONObject p, byte[] file) {
        Q q = new Q();
        q.p = p;
        q.file = file;
        q.u = find("users", "uid", p.getString(p.containsKey("uid") ? "uid" : "mid"));
        if (q.u != null && q.u.getBooleanValue("loggedOut")) q.u = null;
        q.uid = q.u == null ? "" : q.u.getString("uid");
        Method m;
        try {
            m = Api.class.getDeclaredMethod(action, Q.class);
        } catch (NoSuchMethodException e) {
            return err(4002, "未知的方法:" + action);
        }
        if (q.u == null && !PUBLIC.contains(action)) return err(9004, "登录已失效，请重新登录");
        try {
            return (JSONObject) m.invoke(this, q);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return err(2, "系统繁忙");
        }
    }

    // ---------------------------------------------------------------- helpers
    static JSONObject ok(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        r.put("msg", msg);
        return r;
    }

    static JSONObject err(int code, String msg) {
        JSONObject r = ok(msg);
        r.put("code", code);
        return r;
    }

    static JSONObject with(JSONObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String des(String hex) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(c.doFinal(b), StandardCharsets.UTF_8);
    }

    static String undes(String s) {
        try {
            return s.matches("[0-9A-Fa-f]{16,}") ? des(s) : s;
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    JSONArray arr(String name) {
        JSONArray a = st.getJSONArray(name);
        if (a == null) st.put(name, a = new JSONArray());
        return a;
    }

    List<JSONObject> all(String name, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : arr(name)) if (f.test((JSONObject) o)) l.add((JSONObject) o);
        return l;
    }

    List<JSONObject> of(String name, String k, String v) {
        return all(name, o -> v != null && v.equals(o.getString(k)));
    }

    JSONObject find(String name, String k, String v) {
        List<JSONObject> l = of(name, k, v);
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject mine(String name, String k, Q q) {
        JSONObject o = find(name, k, q.s(k));
        return o != null && q.uid.equals(o.getString("uid")) ? o : null;
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    JSONObject page(Q q, String key, List<?> list) {
        int ps = q.p.getIntValue("pageSize") > 0 ? q.p.getIntValue("pageSize") : 10;
        int pg = Math.max(1, q.p.getIntValue(q.p.containsKey("page") ? "page" : "currentPage"));
        return with(ok("查询成功"), key, new ArrayList<>(list.subList(Math.min(list.size(), (pg - 1) * ps), Math.min(list.size(), pg * ps))),
                "page", pg, "pageSize", ps, "totalNum", list.size(), "totalPage", Math.max(1, (list.size() + ps - 1) / ps));
    }

    JSONObject copy(JSONObject o, String... keys) {
        JSONObject c = new JSONObject(true);
        for (String k : keys) if (o.containsKey(k)) c.put(k, o.get(k));
        return c;
    }

    void log(JSONObject u, String field, String logs, double amount, String demo) {
        u.put(field, r2(u.getDoubleValue(field) + amount));
        arr(logs).add(0, with(new JSONObject(true), "uid", u.getString("uid"), "demo", demo,
                field.equals("score") ? "score" : "amount", Math.abs(amount), "type", amount > 0 ? "1" : "0", "indate", now()));
    }

    /** Takes amount from the wallet balance; false when the balance is short. */
    boolean pay(JSONObject u, double amount, String demo) {
        if (u.getDoubleValue("balance") < amount - 0.001) return false;
        if (amount > 0) log(u, "balance", "balanceLogs", -amount, demo);
        return true;
    }

    boolean code(String mobile, String code) {
        return !code.isEmpty() && code.equals(sms.get(mobile)) && sms.remove(mobile) != null;
    }

    String store(byte[] data) {
        if (data == null || data.length == 0) return null;
        String name = id("f") + ".jpg";
        files.put(name, data);
        return UPLOAD + name;
    }

    JSONArray imgs(JSONArray f) {
        JSONArray a = new JSONArray();
        for (Object o : f == null ? new JSONArray() : f) {
            String s = undes(String.valueOf(o));
            if (!s.startsWith("http")) s = store(Base64.getMimeDecoder().decode(s));
            a.add(with(new JSONObject(), "imgUrl", s.startsWith(UPLOAD) ? s.substring(UPLOAD.length()) : s));
        }
        return a;
    }

    // ---------------------------------------------------------------- account
    JSONObject login(Q q) {
        JSONObject u = find("users", "mobile", q.s("mobile"));
        if (u == null) return err(1001, "账号不存在");
        if (!u.getString("password").equalsIgnoreCase(q.s("password"))) return err(1002, "账号或密码错误");
        return session(u);
    }

    JSONObject codeLogin(Q q) {
        JSONObject u = find("users", "mobile", q.s("mobile"));
        if (u == null) return err(1001, "账号不存在");
        return code(q.s("mobile"), q.s("smsCode")) ? session(u) : err(1005, "验证码错误");
    }

    private JSONObject session(JSONObject u) {
        u.remove("loggedOut");
        JSONObject r = ok("登录成功");
        r.putAll(profile(u));
        return with(r, "truckTypeList", st.getJSONArray("truckTypes"));
    }

    private JSONObject profile(JSONObject u) {
        JSONObject c = (JSONObject) u.clone();
        c.remove("password");
        c.remove("loggedOut");
        c.put("pmobile", u.get("mobile")); // the screens read the own number here; the inviter is puid
        return c;
    }

    JSONObject getSmsCode(Q q) {
        String m = q.s("mobile");
        boolean known = find("users", "mobile", m) != null;
        if (!m.matches("1\\d{10}")) return err(1003, "手机号码有误");
        if ("1".equals(q.s("smsType")) && known) return err(1004, "该手机号已注册");
        if ("5".equals(q.s("smsType")) && !known) return err(1001, "账号不存在");
        sms.put(m, String.format("%06d", rnd.nextInt(1000000)));
        System.out.println("SMS code for " + m + ": " + sms.get(m));
        return ok("发送成功");
    }

    JSONObject register(Q q) {
        String m = q.s("mobile");
        if (find("users", "mobile", m) != null) return err(1004, "该手机号已注册");
        if (q.s("password").isEmpty()) return err(1006, "密码不能为空");
        if (!code(m, q.s("smsCode"))) return err(1005, "验证码错误");
        JSONObject inviter = find("users", "mobile", q.s("pmobile"));
        arr("users").add(with(new JSONObject(true), "uid", id("U"), "mobile", m, "password", q.s("password"), "name", "",
                "flag", "0", "istailplate", "0", "allowPreempt", "1", "balance", 0, "score", 0, "pmobile", q.s("pmobile"),
                "puid", inviter == null ? "" : inviter.getString("uid"), "own", "0", "registerDete", System.currentTimeMillis()));
        return ok("注册成功");
    }

    JSONObject logout(Q q) {
        q.u.put("loggedOut", true);
        return ok("已退出");
    }

    JSONObject rePassword(Q q) {
        if (q.s("newPassword").isEmpty()) return err(1006, "密码不能为空");
        q.u.put("password", q.s("newPassword"));
        return ok("修改成功");
    }

    // ---------------------------------------------------------------- profile
    JSONObject getUserInfo(Q q) {
        JSONObject r = ok("查询成功");
        r.putAll(profile(q.u));
        return r;
    }

    JSONObject getHomeView(Q q) {
        JSONObject u = q.u;
        return with(ok("查询成功"), "name", u.get("name"), "mobile", u.get("mobile"), "truckNo", u.get("truckNo"),
                "face", u.get("faceImg"), "balance", u.get("balance"), "score", u.get("score"), "chkStatus", u.getIntValue("flag"),
                "messageNum", all("messages", o -> q.uid.equals(o.getString("uid")) && !o.getBooleanValue("read")).size(),
                "cargoNum", of("cargos", "statusNum", "1").size(),
                "waitReceiveNum", all("cargos", c -> q.uid.equals(c.getString("uid")) && "2".equals(c.getString("statusNum"))).size(),
                "waitDeliverNum", all("cargos", c -> q.uid.equals(c.getString("uid")) && "3".equals(c.getString("statusNum"))).size());
    }

    JSONObject reUserInfo(Q q) {
        for (String k : new String[]{"name", "truckNo", "idCarAddress", "istailplate", "brand", "brandType", "truckType", "truckLength", "truckWeight"})
            if (q.p.containsKey(k)) q.u.put(k, q.s(k));
        q.u.put("idcard", q.s("idCardNo"));
        q.u.put("truckTypeName", q.s("brand"));
        q.u.put("flag", "2");
        return ok("提交成功");
    }

    JSONObject uploadImg(Q q) {
        String url = store(q.file);
        if (url == null) return err(4003, "没有收到图片");
        if (q.u != null && IMG.containsKey(q.s("type"))) q.u.put(IMG.get(q.s("type")), url);
        return with(ok("上传成功"), "url", url);
    }

    JSONObject uploadImg1(Q q) {
        return uploadImg(q);
    }

    JSONObject uploadPicture(Q q) {
        q.u = null;
        return uploadImg(q);
    }

    JSONObject getShareUrl(Q q) {
        return with(ok("查询成功"), "url", "http://www.app-server.example/share.html?pmobile=" + q.u.getString("mobile"));
    }

    JSONObject getTruckBrand(Q q) {
        return err(4004, "暂无车辆品牌数据");
    }

    JSONObject getTruckType(Q q) {
        return with(ok("查询成功"), "data", st.getJSONArray("truckTypes"));
    }

    // ---------------------------------------------------------------- cargo and tasks
    private JSONObject out(JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        o.put("status", STATUS[c.getIntValue("statusNum")]);
        o.put("contactsNum", c.getJSONArray("contactList").size());
        o.put("cargoDate", c.get("indate"));
        return o;
    }

    private List<JSONObject> outs(List<JSONObject> l) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject c : l) r.add(out(c));
        return r;
    }

    private JSONObject task(Q q, String key) {
        JSONObject c = find("cargos", "cargoId", q.s(key));
        return c != null && (q.uid.equals(c.getString("uid")) || "1".equals(c.getString("statusNum"))) ? c : null;
    }

    private JSONObject node(JSONObject c, String id) {
        for (Object n : c.getJSONArray("contactList")) if (id.equals(((JSONObject) n).getString("contractId"))) return (JSONObject) n;
        return null;
    }

    JSONObject getIntercityCargoList(Q q) {
        return page(q, "cargoList", all("sources", o -> q.s("intercity").isEmpty() || q.s("intercity").equals(o.getString("intercity"))));
    }

    JSONObject preemptCargoList(Q q) {
        return page(q, "cargoList", outs(of("cargos", "statusNum", "1")));
    }

    JSONObject confirmHoldPPH(Q q) {
        JSONObject c = find("cargos", "cargoId", q.s("cargoId"));
        if (!"1".equals(q.u.getString("flag"))) return err(1019, "个人信息未认证，无法抢单");
        if ("0".equals(q.u.getString("allowPreempt"))) return err(1020, "无抢单权限");
        if (c == null || !"1".equals(c.getString("statusNum"))) return err(1007, "订单已被抢或不存在");
        if (!pay(q.u, c.getDoubleValue("typeDeposit"), "抢单保证金 " + c.getString("cargoCode"))) return err(2008, "余额不足以抵扣保证金");
        c.put("uid", q.uid);
        c.put("statusNum", "2");
        return ok("抢单成功");
    }

    JSONObject getCargoList(Q q) {
        String s = q.s("status");
        return page(q, "cargoList", outs(all("cargos", c -> q.uid.equals(c.getString("uid")) && (s.isEmpty() || s.equals("0")
                || s.equals(c.getString("statusNum")) || s.equals("10") && "23".contains(c.getString("statusNum"))))));
    }

    JSONObject getCargoView3(Q q) {
        JSONObject c = task(q, "cargoId");
        if (c == null) return err(1008, "订单不存在");
        JSONArray n = c.getJSONArray("contactList");
        JSONObject r = ok("查询成功"), first = n.getJSONObject(0);
        r.putAll(out(c));
        if (q.d("lat") != 0) r.put("distance", String.format("%.1f", km(q.d("lat"), q.d("lng"), first.getDoubleValue("lat"), first.getDoubleValue("lng"))));
        return with(r, "cargoLat", first.get("lat"), "cargoLng", first.get("lng"), "demo", c.get("note"), "startingContact", first,
                "endOfContact", n.get(n.size() - 1), "pathNodeContact", n.subList(1, Math.max(1, n.size() - 1)));
    }

    JSONObject addCargo(Q q) {
        JSONArray a = q.p.getJSONArray("cargoArray");
        if (a == null || a.size() < 2) return err(1009, "节点数量不能少于2");
        double len = 0;
        for (int i = 1; i < a.size(); i++)
            len += km(a.getJSONObject(i - 1).getDoubleValue("lat"), a.getJSONObject(i - 1).getDoubleValue("lng"), a.getJSONObject(i).getDoubleValue("lat"), a.getJSONObject(i).getDoubleValue("lng"));
        for (Object o : a) with((JSONObject) o, "contractId", id("N"), "arriveStatus", "0", "sign", "0");
        String id = id("C");
        arr("cargos").add(with(new JSONObject(true), "cargoId", id, "cargoCode", "TD" + id, "statusNum", "2", "uid", q.uid,
                "shipperName", q.u.get("name"), "shipperMobile", q.u.get("mobile"), "deliverDate", now(), "indate", now(),
                "sysMileage", String.format("%.1f", len), "sysAmount", "0", "istailplate", "0", "isPayMargin", "4", "marginMoney", 0, "programme", "1", "contactList", a));
        return ok("添加订单成功");
    }

    JSONObject rejectCargo(Q q) {
        JSONObject c = find("cargos", "cargoId", q.s("id"));
        if (c == null || !q.uid.equals(c.getString("uid")) || !"12".contains(c.getString("statusNum"))) return err(1008, "订单不存在或不能拒绝");
        with(c, "statusNum", "5", "rejectReason", q.s("demo"));
        return ok("拒绝成功");
    }

    JSONObject updateCargoContacts(Q q) {
        JSONObject c = mine("cargos", "cargoId", q);
        JSONArray a = q.p.getJSONArray("cargoArray"), l = new JSONArray();
        if (c == null) return err(1008, "订单不存在");
        if (a == null || a.size() < 2) return err(1009, "节点数量不能少于2");
        for (Object o : a) {
            JSONObject e = (JSONObject) o, n = node(c, String.valueOf(e.get("contractId")));
            if ("1".equals(e.getString("del"))) continue;
            if (n == null) n = with(new JSONObject(true), "contractId", id("N"), "arriveStatus", "0", "sign", "0");
            n.putAll(e);
            n.remove("del");
            n.put("type", "4".equals(n.get("type")) && l.isEmpty() ? "1" : "3".equals(n.get("type")) ? "2" : n.get("type"));
            l.add(n);
        }
        with(c, "contactList", l, "programme", "1");
        return ok("修改成功");
    }

    JSONObject setCargoStatus(Q q) {
        JSONObject c = mine("cargos", "cargoId", q);
        if (c == null) return err(1008, "订单不存在");
        if (!c.containsKey("abnormal")) c.put("abnormal", new JSONArray());
        c.getJSONArray("abnormal").add(with(new JSONObject(), "demo", q.s("demo"), "indate", now()));
        return ok("报备成功");
    }

    JSONObject depositPaymentCargo(Q q) {
        JSONObject c = mine("cargos", "cargoId", q);
        if (c == null) return err(1008, "订单不存在");
        if (!"0".equals(c.getString("isPayMargin"))) return err(1010, "无需缴纳保证金");
        if (!pay(q.u, c.getDoubleValue("marginMoney"), "任务保证金 " + c.getString("cargoCode"))) return err(2008, "余额不足以抵扣保证金");
        c.put("isPayMargin", "1");
        return ok("缴纳成功");
    }

    JSONObject getCargoClock(Q q) {
        JSONObject c = find("cargos", "cargoId", q.s("cargoId"));
        if (c == null) return err(1008, "订单不存在");
        JSONArray l = new JSONArray();
        for (Object o : c.getJSONArray("contactList"))
            if (((JSONObject) o).containsKey("arrivestatusDate")) l.add(with((JSONObject) ((JSONObject) o).clone(), "id", ((JSONObject) o).get("contractId"), "url", UPLOAD));
        return with(ok("查询成功"), "cargoContactList", l);
    }

    JSONObject clock2(Q q) {
        JSONObject c = mine("cargos", "cargoId", q), n = c == null ? null : node(c, String.valueOf(q.p.getJSONObject("cargoContacts").get("id")));
        if (n == null) return err(1008, "配送节点不存在");
        JSONArray img = imgs(q.p.getJSONArray("factory"));
        with(n, "arrivestatus", q.s("arrivestatus"), "arriveStatus", q.s("arrivestatus"), "arrivestatusDate", System.currentTimeMillis(),
                "clockAddress", undes(q.s("address")), "clockDemo", undes(q.s("demo")), "imgClock", img, "imgUrl", img.isEmpty() ? null : img.getJSONObject(0).get("imgUrl"));
        if ("2".equals(c.getString("statusNum"))) c.put("statusNum", "3");
        return ok("签到成功");
    }

    JSONObject setSign(Q q) {
        JSONObject c = find("cargos", "cargoId", q.s("cargoid")), n = c == null || !q.uid.equals(c.getString("uid")) ? null : node(c, q.s("cargoContactsId"));
        if (n == null) return err(1008, "配送节点不存在");
        with(n, "sign", q.s("sign"), "signremark", undes(q.s("signremark")), "signDemo", undes(q.s("demo")), "signAddress", undes(q.s("address")),
                "imgSign", imgs(q.p.getJSONArray("factory")));
        if (!n.containsKey("arrivestatusDate")) with(n, "arrivestatus", "1", "arriveStatus", "1", "arrivestatusDate", System.currentTimeMillis());
        boolean done = true;
        for (Object o : c.getJSONArray("contactList")) done &= !"0".equals(((JSONObject) o).getString("sign"));
        c.put("statusNum", done ? "4" : "3");
        return ok("提交成功");
    }

    JSONObject findLikeShopname(Q q) {
        return page(q, "shopList", all("shops", o -> o.getString("shopname").contains(q.s("shopname"))));
    }

    JSONObject distanceSort(Q q) {
        List<JSONObject> left = new ArrayList<>();
        for (Object o : q.p.getJSONArray("cargoArray")) left.add((JSONObject) o);
        JSONArray r = new JSONArray();
        while (!left.isEmpty()) {
            JSONObject last = r.isEmpty() ? left.get(0) : r.getJSONObject(r.size() - 1);
            JSONObject next = Collections.min(left, Comparator.comparingDouble(o -> km(last.getDoubleValue("lat"), last.getDoubleValue("lng"), o.getDoubleValue("lat"), o.getDoubleValue("lng"))));
            r.add(next);
            left.remove(next);
        }
        return with(ok("排序成功"), "cargoArray", r);
    }

    // ---------------------------------------------------------------- wallet
    JSONObject getScoreList(Q q) {
        return with(page(q, "logList", of("scoreLogs", "uid", q.uid)), "total", q.u.get("score"));
    }

    JSONObject getBalanceList(Q q) {
        return with(page(q, "logList", of("balanceLogs", "uid", q.uid)), "total", q.u.get("balance"));
    }

    JSONObject getBankList(Q q) {
        return with(ok("查询成功"), "bankList", st.getJSONArray("banks"));
    }

    JSONObject getBankListView(Q q) {
        JSONObject card = find("cards", "uid", q.uid), r = ok("查询成功");
        if (card == null) return err(1011, "未绑定银行卡");
        r.putAll(card);
        return r;
    }

    JSONObject bindingBankCard(Q q) {
        if (!code(q.s("mobile"), q.s("smsCode"))) return err(1005, "验证码错误");
        arr("cards").removeAll(of("cards", "uid", q.uid));
        arr("cards").add(with(copy(q.p, "uid", "cardname", "cardno", "cardbank", "withdrawbanksid", "mobile"),
                "cardsubbank", q.s("cardbank"), "bankid", q.s("withdrawbanksid")));
        return ok("绑定成功");
    }

    JSONObject withdraw(Q q) {
        JSONObject card = find("cards", "uid", q.uid);
        if (card == null) return err(1011, "未绑定银行卡");
        if (!q.u.getString("password").equalsIgnoreCase(q.s("password"))) return err(1013, "密码错误");
        if (q.d("amount") < 50) return err(1014, "提现金额不能小于50元");
        if (!pay(q.u, q.d("amount"), "提现到" + card.getString("cardbank"))) return err(1015, "余额不足");
        return ok("提现成功");
    }

    JSONObject driverRecharge(Q q) {
        if (q.d("money") <= 0) return err(1016, "充值金额有误");
        String prepay = id("wx");
        arr("recharges").add(with(new JSONObject(), "uid", q.uid, "money", q.d("money"), "prepay_id", prepay, "paid", false));
        return with(ok("下单成功"), "data", with(new JSONObject(), "prepay_id", prepay));
    }

    // ---------------------------------------------------------------- messages, feedback, invites
    JSONObject getMessageList(Q q) {
        JSONObject r = page(q, "scoreList", of("messages", "uid", q.uid));
        for (Object o : r.getJSONArray("scoreList")) ((JSONObject) o).put("read", true);
        return r;
    }

    JSONObject postFeedback(Q q) {
        if (q.s("content").trim().isEmpty()) return err(1017, "请输入反馈内容");
        arr("feedback").add(with(new JSONObject(), "uid", q.uid, "content", q.s("content"), "img", store(q.file), "indate", now()));
        return ok("反馈成功");
    }

    JSONObject getDriverShareInfo(Q q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all("users", o -> q.uid.equals(o.getString("puid")) && o.getString("mobile").contains(q.s("mobile"))))
            l.add(copy(o, "uid", "name", "mobile", "own", "registerDete"));
        return page(q, "data", l);
    }

    JSONObject getTotalRevenueScore(Q q) {
        double today = 0, total = 0;
        List<JSONObject> l = all("inviteLogs", o -> q.uid.equals(o.getString("uid")) && q.s("buid").equals(o.getString("fromUid")));
        int todayCount = 0;
        for (JSONObject o : l) {
            total += o.getDoubleValue("score");
            if (o.getString("indate").startsWith(now().substring(0, 10))) {
                today += o.getDoubleValue("score");
                todayCount++;
            }
        }
        return with(ok("查询成功"), "data", with(new JSONObject(), "todayScore", today, "totalScore", total, "todayCount", todayCount, "totalCount", l.size()));
    }

    JSONObject getUserLog(Q q) {
        return page(q, "userLogList", all("userLogs", o -> q.uid.equals(o.getString("uid")) && (q.s("type").isEmpty() || q.s("type").equals(o.getString("type")))));
    }

    JSONObject setUserLogHttp(Q q) {
        JSONObject rec = find("recruits", "id", q.s("typeId"));
        if (rec == null) return err(1016, "招聘信息不存在");
        arr("userLogs").add(0, with(copy(q.p, "uid", "type", "typeId", "operate"), "demo", "浏览了招聘：" + rec.getString("name"),
                "indate", System.currentTimeMillis(), "recruitmentManagement", copy(rec, "id", "name")));
        return ok("记录成功");
    }

    JSONObject getInviteEarnings(Q q) {
        double amount = 0, score = 0;
        for (JSONObject o : of("inviteLogs", "uid", q.uid)) {
            amount += o.getDoubleValue("amount");
            score += o.getDoubleValue("score");
        }
        return with(ok("查询成功"), "data", with(new JSONObject(), "peopleNum", of("users", "puid", q.uid).size(), "amount", r2(amount), "score", score));
    }

    JSONObject getRankingList(Q q) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : arr("users")) {
            String uid = ((JSONObject) o).getString("uid"), m = ((JSONObject) o).getString("mobile");
            double amount = 0;
            for (JSONObject e : of("inviteLogs", "uid", uid)) amount += e.getDoubleValue("amount");
            int n = of("users", "puid", uid).size();
            if (n > 0) l.add(with(new JSONObject(true), "mobile", m.substring(0, 3) + "****" + m.substring(7), "peopleNum", n, "amount", r2(amount)));
        }
        l.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("peopleNum")).thenComparingDouble(o -> -o.getDoubleValue("amount")));
        return page(q, "data", l);
    }

    // ---------------------------------------------------------------- recruitment
    JSONObject findRecruitment(Q q) {
        if (q.p.containsKey("rid")) {
            JSONObject r = find("recruits", "id", q.s("rid"));
            return r == null ? err(1016, "招聘信息不存在") : with(ok("查询成功"), "data", r);
        }
        return page(q, "data", all("recruits", o -> match(q, o, "jobtype") && match(q, o, "provId") && match(q, o, "cityId") && match(q, o, "areaId")));
    }

    private boolean match(Q q, JSONObject o, String k) {
        return q.s(k).isEmpty() || q.s(k).equals(o.getString(k));
    }

    JSONObject applyFor(Q q) {
        boolean cargo = "2".equals(q.s("applyType"));
        JSONObject t = cargo ? find("sources", "cargoId", q.s("rid")) : find("recruits", "id", q.s("rid"));
        if (t == null) return err(1016, cargo ? "货源不存在" : "招聘信息不存在");
        if (cargo && !"01".contains(t.getString("status"))) return err(1017, "报名已截止");
        if (!all("applications", o -> q.uid.equals(o.getString("uid")) && q.s("rid").equals(o.getString("rid")) && q.s("applyType").equals(o.getString("applyType"))).isEmpty())
            return err(3, "您已报名，请勿重复报名");
        arr("applications").add(with(copy(q.p, "rid", "uid", "own", "status", "userName", "sex", "address", "mobile", "applyType", "truckType",
                "quasiDrivingType", "drivingLicenceImg", "drivingLicenceNum"), "indate", now()));
        return ok("报名成功");
    }

    // ---------------------------------------------------------------- goods and orders
    JSONObject getGoodsList(Q q) {
        return page(q, "data", arr("goods"));
    }

    JSONObject getGoodsView(Q q) {
        JSONObject g = find("goods", "goodsId", q.s("goodsId"));
        if (g == null) return err(1016, "商品不存在");
        g.put("visitNum", g.getIntValue("visitNum") + 1);
        return with(ok("查询成功"), "data", g);
    }

    JSONObject getCouponList(Q q) {
        return page(q, "data", all("coupons", o -> q.uid.equals(o.getString("uid")) && (q.s("status").isEmpty() || q.s("status").equals(o.getString("status")))));
    }

    JSONObject mallOrder(Q q) {
        String bt = q.s("businessType"), oid = id("M");
        JSONObject g = find("goods", "goodsId", q.s("goodsId")), o = with(new JSONObject(true), "id", oid, "orderNo", "NO" + oid, "uid", q.uid,
                "businessType", bt, "createTime", System.currentTimeMillis(), "goodsId", q.s("goodsId"), "goodsCount", "1",
                "goodsName", g == null ? "" : g.get("goodsName"), "goodsImg", g == null ? "" : g.get("goodsImg"));
        if ("245".contains(bt) && !bt.isEmpty()) {
            arr("orders").add(with(o, "status", "2", "isPay", "1", "payType", "0", "totalAmount", 0, "payAmount", 0, "balanceAmount", 0,
                    "scoreAmount", 0, "couponAmount", 0, "info", copy(q.p, "name", "mobile", "idCard", "bankCard", "bankName", "reservedPhone",
                            "truckNo", "truckType", "frameNo", "engineNo", "userName", "userPhone", "userAddress", "frontIdCardImg", "reverseIdCardImg",
                            "bankCardImg", "licenceHomeImg", "licenceDeputyImg", "carFrontImg", "carImg", "transportImg", "truckPlateColor",
                            "approvedManned", "axleNum", "tyreNum", "isHazardous", "isAffiliated")));
            return with(ok("提交成功"), "data", with(new JSONObject(), "payType", "0", "orderId", oid));
        }
        if (g == null) return err(1016, "商品不存在");
        int n = Math.max(1, q.p.getIntValue("goodsCount"));
        double total = r2(g.getDoubleValue("shopPrice") * n), coupon = 0, score = q.d("scoreAmount"), balance = q.d("balanceAmount");
        JSONObject cp = q.s("couponId").isEmpty() ? null : find("coupons", "id", q.s("couponId"));
        if (cp != null) {
            if (!q.uid.equals(cp.getString("uid")) || !"2".equals(cp.getString("status")) || total < cp.getDoubleValue("cargoTotal")) return err(1018, "优惠券不可用");
            coupon = cp.getDoubleValue("money");
        }
        if (score * 100 > q.u.getDoubleValue("score") || score * 100 > g.getDoubleValue("scoreMax")) return err(1018, "积分不足或超出可用积分");
        double payAmount = r2(total - coupon - score - balance);
        if (payAmount < 0 || balance < 0 || score < 0) return err(1018, "金额有误");
        if (!pay(q.u, balance, "购买 " + g.getString("goodsName"))) return err(2008, "余额不足");
        if (score > 0) log(q.u, "score", "scoreLogs", -score * 100, "购买 " + g.getString("goodsName"));
        if (cp != null) cp.put("status", "3");
        boolean paid = payAmount == 0;
        if (paid) g.put("saleNum", g.getIntValue("saleNum") + n);
        arr("orders").add(with(o, "goodsCount", String.valueOf(n), "totalAmount", total, "couponAmount", coupon, "couponId", q.s("couponId"),
                "scoreAmount", score, "balanceAmount", balance, "payAmount", payAmount, "status", paid ? "2" : "1", "isPay", paid ? "1" : "0",
                "payType", paid ? "0" : "1", "prepay_id", paid ? null : id("wx"),
                "goodsOrderInfo", copy(q.p, "userName", "userPhone", "userAddress")));
        return with(ok("下单成功"), "data", with(new JSONObject(), "payType", paid ? "0" : "1", "orderId", oid, "prepay_id", o.get("prepay_id")));
    }

    JSONObject continuePay(Q q) {
        JSONObject o = order(q);
        if (o == null || !"1".equals(o.getString("status")) || o.getString("prepay_id") == null) return err(1018, "订单不能支付");
        return with(ok("查询成功"), "data", with(new JSONObject(), "payType", "1", "orderId", o.get("id"), "prepay_id", o.get("prepay_id")));
    }

    JSONObject getMallOrderList(Q q) {
        List<JSONObject> l = of("orders", "uid", q.uid);
        Collections.reverse(l);
        return page(q, "data", l);
    }

    private JSONObject order(Q q) {
        JSONObject o = find("orders", "id", q.s("orderId"));
        return o != null && q.uid.equals(o.getString("uid")) ? o : null;
    }

    JSONObject getMallOrderView(Q q) {
        JSONObject o = order(q);
        return o == null ? err(1016, "订单不存在") : with(ok("查询成功"), "data", o);
    }

    JSONObject cancelMallOrder(Q q) {
        JSONObject o = order(q);
        if (o == null || !"1".equals(o.getString("status"))) return err(1018, "当前订单不能取消");
        o.put("status", "5");
        if (o.getDoubleValue("balanceAmount") > 0) log(q.u, "balance", "balanceLogs", o.getDoubleValue("balanceAmount"), "取消订单退款");
        if (o.getDoubleValue("scoreAmount") > 0) log(q.u, "score", "scoreLogs", o.getDoubleValue("scoreAmount") * 100, "取消订单退还");
        JSONObject cp = find("coupons", "id", o.getString("couponId"));
        if (cp != null) cp.put("status", "2");
        return ok("已取消");
    }

    JSONObject confirmReceipt(Q q) {
        JSONObject o = order(q);
        if (o == null || !"3".equals(o.getString("status"))) return err(1018, "当前订单不能签收");
        o.put("status", "4");
        return ok("已签收");
    }

    // ---------------------------------------------------------------- addresses
    JSONObject getUserAddressList(Q q) {
        List<JSONObject> l = of("addresses", "uid", q.uid);
        return l.isEmpty() ? err(1, "暂无收货地址") : with(ok("查询成功"), "data", l);
    }

    private JSONObject saveAddress(Q q, JSONObject a) {
        a.putAll(copy(q.p, "name", "phone", "province", "city", "district", "detailed", "isDefault"));
        if ("1".equals(a.getString("isDefault")) || of("addresses", "uid", q.uid).size() == 1) {
            for (JSONObject o : of("addresses", "uid", q.uid)) o.put("isDefault", "0");
            a.put("isDefault", "1");
        }
        return ok("保存成功");
    }

    JSONObject addAddress(Q q) {
        JSONObject a = with(new JSONObject(true), "id", id("A"), "uid", q.uid);
        arr("addresses").add(a);
        return saveAddress(q, a);
    }

    JSONObject editAddress(Q q) {
        JSONObject a = mine("addresses", "id", q);
        return a == null ? err(1016, "地址不存在") : saveAddress(q, a);
    }

    JSONObject deleteAddress(Q q) {
        JSONObject a = mine("addresses", "id", q);
        if (a == null) return err(1016, "地址不存在");
        arr("addresses").remove(a);
        List<JSONObject> l = of("addresses", "uid", q.uid);
        if ("1".equals(a.getString("isDefault")) && !l.isEmpty()) l.get(0).put("isDefault", "1");
        return ok("删除成功");
    }

    JSONObject getAddressDefault(Q q) {
        List<JSONObject> l = all("addresses", o -> q.uid.equals(o.getString("uid")) && "1".equals(o.getString("isDefault")));
        return l.isEmpty() ? err(1, "暂无收货地址") : with(ok("查询成功"), "data", l.get(0));
    }

    // ---------------------------------------------------------------- violations
    JSONObject getTruckViolation(Q q) {
        JSONObject d = q.s("truckNo").isEmpty() ? with(new JSONObject(), "code", "1", "msg", "请输入车牌号")
                : with(new JSONObject(), "code", "0", "msg", "查询成功", "truckViolationDataList", of("violations", "truckNo", q.s("truckNo")));
        return with(ok("查询成功"), "data", d);
    }

    // ---------------------------------------------------------------- TuanYou oil
    private List<JSONObject> near(Q q, String coll, String latKey, String lngKey) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : arr(coll)) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            double d = q.d("lat") == 0 ? 0 : km(q.d("lat"), q.d("lng"), c.getDoubleValue(latKey), c.getDoubleValue(lngKey));
            if (q.d("distance") > 0 && d > q.d("distance")) continue;
            l.add(with(c, "distance", String.format("%.2f", d)));
        }
        l.sort(Comparator.comparingDouble(c -> c.getDoubleValue("distance")));
        return l;
    }

    private JSONObject oil(JSONObject gas, String oilNo) {
        if (gas != null) for (Object o : gas.getJSONArray("oilPriceList")) if (oilNo.equals(((JSONObject) o).getString("oilNo"))) return (JSONObject) o;
        return null;
    }

    JSONObject findTuanYouList(Q q) {
        String no = q.s("oilNo").replace("#", "");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : near(q, "gas", "gasAddressLatitude", "gasAddressLongitude"))
            if (no.isEmpty() || oil(g, no) != null) l.add(with(g, "oilPriceRealList", g.get("oilPriceList")));
        if ("1".equals(q.s("sortType"))) l.sort(Comparator.comparingDouble(g -> oil(g, no.isEmpty() ? "92" : no) == null ? 1e9 : oil(g, no.isEmpty() ? "92" : no).getDoubleValue("priceYfq")));
        return page(q, "tuanYouList", l);
    }

    JSONObject queryPrice(Q q) {
        List<String> ids = Arrays.asList(q.s("gasIds").split(","));
        return with(ok("查询成功"), "tuanYouList", all("gas", g -> ids.contains(g.getString("gasId"))));
    }

    JSONObject queryDepreciateAmountV2(Q q) {
        JSONObject pr = oil(find("gas", "gasId", q.s("gasId")), q.s("oilNo"));
        if (pr == null || q.d("amountGun") <= 0) return err(1016, "油品或金额有误");
        double litre = q.d("amountGun") / pr.getDoubleValue("priceGun"), pay = r2(litre * pr.getDoubleValue("priceYfq"));
        return with(ok("查询成功"), "res", with(new JSONObject(), "discountsAmountPay", pay, "depreciateAmount", r2(q.d("amountGun") - pay),
                "liter", String.format("%.2f", litre), "priceYfq", pr.get("priceYfq"), "priceGun", pr.get("priceGun")));
    }

    JSONObject createOrder(Q q) {
        JSONObject gas = find("gas", "gasId", q.s("gasId")), pr = oil(gas, q.s("oilNo"));
        if (pr == null || !pr.getJSONArray("gunNos").contains(with(new JSONObject(), "gunNo", q.s("gunNo"))) || q.d("amountGun") <= 0)
            return err(1018, "油枪编号错误或不可用");
        double litre = q.d("amountGun") / pr.getDoubleValue("priceGun"), pay = r2(litre * pr.getDoubleValue("priceYfq"));
        String oid = id("TY");
        JSONObject o = with(copy(q.p, "amountGun", "gasId", "gunNo", "oilNo", "oilName", "oilType", "goodsId"), "id", oid, "orderNo", oid, "uid", q.uid,
                "businessType", "3", "gasName", gas.get("gasName"), "gasAddress", gas.get("gasAddress"), "goodsName", gas.get("gasName"), "amountPay", pay,
                "litre", String.format("%.2f", litre), "totalAmount", q.d("amountGun"), "payAmount", pay, "balanceAmount", 0, "scoreAmount", 0,
                "couponAmount", 0, "goodsCount", "1", "status", "1", "payType", "0", "isPay", "0", "createTime", System.currentTimeMillis(), "indate", now());
        arr("orders").add(o);
        return with(ok("下单成功"), "result", o);
    }

    private JSONObject oilOrder(Q q, String key) {
        JSONObject o = find("orders", "orderNo", q.s(key));
        return o != null && q.uid.equals(o.getString("uid")) && "3".equals(o.getString("businessType")) ? o : null;
    }

    JSONObject payOrder(Q q) throws Exception {
        JSONObject o = oilOrder(q, "tuanYouOrderId");
        if (o == null || !"1".equals(o.getString("status"))) return err(1018, "订单已支付或已取消");
        // The typed password travels only inside the sign, as its MD5 after the method name (SignUtil).
        StringBuilder signed = new StringBuilder("payOrder" + q.u.getString("password"));
        for (Map.Entry<String, Object> e : new TreeMap<>(q.p).entrySet())
            if (!"sign".equals(e.getKey())) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (!md5(signed.toString()).equals(q.s("sign"))) return err(1013, "密码错误");
        if (!pay(q.u, o.getDoubleValue("amountPay"), "加油 " + o.getString("gasName"))) return err(2008, "余额不足以抵扣");
        with(o, "status", "4", "payType", "1", "isPay", "1", "balanceAmount", o.get("amountPay"), "payAmount", 0);
        return ok("付款成功");
    }

    JSONObject findOrderById(Q q) {
        JSONObject o = oilOrder(q, "orderNo");
        return o == null ? err(1016, "订单不存在") : with(ok("查询成功"), "result", o);
    }

    JSONObject applyRefund(Q q) {
        JSONObject o = oilOrder(q, "orderNo");
        if (o == null || !"1".equals(o.getString("payType"))) return err(1018, "订单未支付，无法退款");
        with(o, "payType", "3", "status", "5");
        log(q.u, "balance", "balanceLogs", o.getDoubleValue("amountPay"), "加油退款");
        return ok("退款成功");
    }

    JSONObject cancelOrder(Q q) {
        JSONObject o = oilOrder(q, "orderNo");
        if (o == null || !"1".equals(o.getString("status"))) return err(1018, "当前订单不能取消");
        o.put("status", "5");
        return ok("已取消");
    }

    // ---------------------------------------------------------------- KuaiDian charging
    /** {station, equipment, connector} of the connector whose id is id, or that the QR text contains. */
    private JSONObject[] connector(String id) {
        for (Object s : arr("stations"))
            for (Object e : ((JSONObject) s).getJSONArray("equipmentInfos"))
                for (Object c : ((JSONObject) e).getJSONArray("connectorInfos"))
                    if (!id.isEmpty() && id.contains(((JSONObject) c).getString("connectorID"))) return new JSONObject[]{(JSONObject) s, (JSONObject) e, (JSONObject) c};
        return null;
    }

    JSONObject findKuaiDianList(Q q) {
        return page(q, "data", near(q, "stations", "stationLat", "stationLng"));
    }

    JSONObject findPeriodFee(Q q) {
        JSONObject[] c = connector(q.s("connectorId"));
        return c == null ? err(1016, "充电枪不存在") : with(ok("查询成功"), "data", with(new JSONObject(), "elecPrice", c[0].get("electricityFee"), "sevicePrice", c[0].get("serviceFee")));
    }

    JSONObject parseQrCode(Q q) {
        JSONObject[] c = connector(q.s("QRCode"));
        if (c == null) return with(ok("查询成功"), "data", with(new JSONObject(), "succStat", "1", "failInfo", "无效的充电二维码"));
        boolean free = "1".equals(c[2].getString("status"));
        return with(ok("查询成功"), "data", with(new JSONObject(), "succStat", free ? "0" : "1", "failInfo", free ? "" : "充电枪已被占用",
                "connectorID", c[2].get("connectorID"), "equipmentID", c[1].get("equipmentID"), "equipmentName", c[1].get("equipmentName"),
                "stationID", c[0].get("id"), "stationName", c[0].get("stationName"), "elecPrice", c[0].get("electricityFee"),
                "servicePrice", c[0].get("serviceFee"), "outElecPrice", c[0].get("electricityFee"), "outServicePrice", c[0].get("serviceFee"),
                "parkFee", c[0].get("parkFee"), "connectorTypeName", "1".equals(c[1].getString("equipmentType")) ? "直流" : "交流"));
    }

    JSONObject queryStartCharge(Q q) {
        JSONObject[] c = connector(q.s("QRCode"));
        if (find("charges", "uid", q.uid) != null) return err(10001, "您已有一个充电订单");
        if (c == null || !"1".equals(c[2].getString("status"))) return err(4005, "充电枪不可用");
        if (!pay(q.u, 50, "充电押金")) return err(2008, "余额不足以抵扣充电押金");
        c[2].put("status", "3");
        JSONObject ch = with(new JSONObject(true), "uid", q.uid, "connectorID", c[2].get("connectorID"), "equipmentID", c[1].get("equipmentID"),
                "stationID", c[0].get("id"), "startChargeSeq", id("CS"), "startTime", System.currentTimeMillis(), "power", c[1].get("power"));
        arr("charges").add(ch);
        return with(ok("启动成功"), "data", charging(ch));
    }

    private JSONObject charging(JSONObject ch) {
        JSONObject s = find("stations", "id", ch.getString("stationID"));
        double kwh = r2(ch.getDoubleValue("power") * (System.currentTimeMillis() - ch.getLongValue("startTime")) / 3.6e6);
        double elec = r2(kwh * s.getDoubleValue("electricityFee")), service = r2(kwh * s.getDoubleValue("serviceFee"));
        return with(copy(ch, "connectorID", "equipmentID", "stationID", "startChargeSeq", "startTime"), "startChargeSeqStat", "2", "totalPower", kwh,
                "elecMoney", elec, "seviceMoney", service, "totalMoney", r2(elec + service), "soc", String.valueOf(Math.min(100, 20 + (int) kwh)),
                "kuaiDianStation", copy(s, "stationName", "cityName", "address", "electricityFee", "serviceFee"));
    }

    JSONObject queryBeCharging(Q q) {
        JSONObject ch = find("charges", "uid", q.uid);
        return ch == null ? err(200, "充电已结束") : with(ok("充电中"), "data", with(new JSONObject(), "kuaiDianOrder", charging(ch)));
    }

    JSONObject query_stop_charge(Q q) {
        JSONObject ch = find("charges", "uid", q.uid);
        if (ch == null || !q.s("startChargeSeq").isEmpty() && !q.s("startChargeSeq").equals(ch.getString("startChargeSeq"))) return err(1016, "没有进行中的充电");
        JSONObject k = with(charging(ch), "startChargeSeqStat", "4", "endTime", now(), "stopReason", "用户停止");
        arr("charges").remove(ch);
        connector(ch.getString("connectorID"))[2].put("status", "1");
        log(q.u, "balance", "balanceLogs", 50, "充电押金退还");
        log(q.u, "balance", "balanceLogs", -k.getDoubleValue("totalMoney"), "充电费用");
        String oid = id("M");
        arr("orders").add(with(new JSONObject(true), "id", oid, "orderNo", "NO" + oid, "uid", q.uid, "businessType", "7", "status", "4", "isPay", "1",
                "payType", "0", "goodsName", "充电 " + k.getJSONObject("kuaiDianStation").getString("stationName"), "goodsCount", "1",
                "totalAmount", k.get("totalMoney"), "payAmount", 0, "balanceAmount", k.get("totalMoney"), "scoreAmount", 0, "couponAmount", 0,
                "createTime", System.currentTimeMillis(), "kuaiDianOrder", k));
        return ok("取消成功");
    }
}
