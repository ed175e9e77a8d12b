// Backend stand-in area (see StubServer.java): the points shop of the older screens (/home/mallv1/*,
// /home/cart*, /home/pay, envelope {"code":200,"msg","data"}), its goods page and lottery page, the
// daily tasks (/home/task/actice_info). Its topic entry opens a topic of Old.java (/home/topic/detail).
// Goods, carts, orders, addresses and vouchers live in db "shop", per user (the "uid" parameter).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Shop extends StubServer {

    static Object route(String key, Map<String, JsonElement> p, String auth) {
        switch (key) {
            case "/home/mallv1": return code200(home());
            case "/home/mallv1/detail": return detailPage(p);
            case "/home/mallv1/guige": return specs(p);
            case "/home/mallv1/diff": return diff(p);
            case "/act/cj": return lotteryPage(p);
            default: break;
        }
        if (!key.startsWith("/home/mallv1/") && !key.startsWith("/home/cart") && !key.equals("/home/pay")
                && !key.equals("/home/task/actice_info")) {
            return null;
        }
        String uid = String.valueOf(num(p, "uid", 0));
        if (userById(num(p, "uid", 0)) == null) return fail(401, "请先登录");
        switch (key) {
            case "/home/cart": return code200(cartRows(uid));
            case "/home/cart/addto": return addToCart(uid, p);
            case "/home/cart/del": return removeOne(mine("carts", uid), "cart_id", str(p, "cart_id"), "购物车中没有该商品");
            case "/home/mallv1/ad_list": return code200(mine("addresses", uid));
            case "/home/mallv1/add_address": return saveAddress(uid, p, false);
            case "/home/mallv1/update_ad": return saveAddress(uid, p, true);
            case "/home/mallv1/ad_del": return deleteAddress(uid, str(p, "id"));
            case "/home/mallv1/exchange": return code200(voucher(uid, dbl(str(p, "pay_amount"))));
            case "/home/mallv1/create_order": return createOrder(uid, p);
            case "/home/pay": return charge(uid, p);
            case "/home/mallv1/order_list": return code200(orders(uid, str(p, "pay_status")));
            case "/home/mallv1/cencal": return cancel(uid, str(p, "or_id"));
            case "/home/mallv1/confirm": return confirm(uid, str(p, "oid"));
            case "/home/task/actice_info": return code200(tasks(uid));
            default: return null;
        }
    }

    static JsonObject shop() {
        return db.getAsJsonObject("shop");
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = obj("code", new JsonPrimitive(code));
        o.addProperty("msg", msg);
        return o;
    }

    /** The user's list kept under name (carts, addresses, orders), made on first use. */
    static JsonArray mine(String name, String uid) {
        JsonObject all = shop().getAsJsonObject(name);
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject removeOne(JsonArray list, String field, String value, String missing) {
        JsonObject row = find(list, field, value);
        if (row == null) return fail(404, missing);
        list.remove(row);
        return code200(new JsonObject());
    }

    static String nextId() {
        long id = shop().get("next_id").getAsLong();
        shop().addProperty("next_id", id + 1);
        return String.valueOf(id);
    }

    static double dbl(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---- goods

    static JsonObject goods(String id) {
        return find(shop().getAsJsonArray("goods"), "id", String.valueOf(id));
    }

    /** Price of the goods with the chosen spec values (one per spec, in order), or -1 when one is not offered. */
    static double price(JsonObject goods, List<String> values) {
        double price = dbl(s(goods, "price"));
        JsonArray specs = goods.getAsJsonArray("guige");
        if (values.size() != specs.size()) return -1;
        for (int i = 0; i < specs.size(); i++) {
            JsonObject spec = specs.get(i).getAsJsonObject();
            int at = indexOf(spec.getAsJsonArray("value"), values.get(i));
            if (at < 0) return -1;
            price += spec.getAsJsonArray("diff").get(at).getAsDouble();
        }
        return price;
    }

    static int indexOf(JsonArray values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getAsString().equals(value)) return i;
        }
        return -1;
    }

    static List<String> model(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null && !joined.isEmpty()) for (String v : joined.split(",")) out.add(v.trim());
        return out;
    }

    static JsonElement parse(String text) {
        try {
            return text == null ? new JsonArray() : new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static JsonObject home() {
        JsonObject o = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonElement id : shop().getAsJsonArray("banner_goods")) banner.add(s(goods(id.getAsString()), "logo"));
        o.add("banner", banner);
        JsonArray list = new JsonArray();
        for (JsonElement g : shop().getAsJsonArray("goods")) list.add(pick(g.getAsJsonObject(), "id", "name", "logo", "price"));
        o.add("goods", list);
        return o;
    }

    static Object detailPage(Map<String, JsonElement> p) {
        JsonObject g = goods(str(p, "gid"));
        String html = g == null ? "<html><body><p>商品不存在</p></body></html>"
                : "<html><body><h3>" + s(g, "name") + "</h3><p>" + s(g, "price") + " 积分</p><p>" + s(g, "desc") + "</p></body></html>";
        return new Raw(g == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject specs(Map<String, JsonElement> p) {
        JsonObject g = goods(str(p, "gid"));
        if (g == null) return fail(404, "商品不存在");
        JsonObject o = pick(g, "id", "name", "logo", "price", "stock");
        JsonArray guige = new JsonArray();
        for (JsonElement spec : g.getAsJsonArray("guige")) guige.add(pick(spec.getAsJsonObject(), "name", "value"));
        o.add("guige", guige);
        return code200(o);
    }

    /** goods_model: the chosen values as a JSON array. */
    static JsonObject diff(Map<String, JsonElement> p) {
        JsonObject g = goods(str(p, "gid"));
        if (g == null) return fail(404, "商品不存在");
        List<String> values = new ArrayList<>();
        JsonElement chosen = parse(str(p, "goods_model"));
        if (chosen.isJsonArray()) for (JsonElement v : chosen.getAsJsonArray()) values.add(v.getAsString());
        double price = price(g, values);
        if (price < 0) return fail(400, "该规格不存在");
        JsonObject o = obj("price", new JsonPrimitive(money(price)));
        o.add("stock", g.get("stock"));
        return code200(o);
    }

    // ---- cart

    /** A cart or order row as the app reads it: the goods' name, picture and stock, the variant's price. */
    static JsonObject row(JsonObject stored) {
        JsonObject g = goods(s(stored, "goods_id"));
        JsonObject o = pick(stored, "cart_id", "user_id", "goods_id", "goods_num", "goods_model", "add_time");
        o.add("name", g.get("name"));
        o.add("logo", g.get("logo"));
        o.add("stock", g.get("stock"));
        o.addProperty("price", money(price(g, model(s(stored, "goods_model")))));
        return o;
    }

    static JsonArray cartRows(String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine("carts", uid)) out.add(row(e.getAsJsonObject()));
        return out;
    }

    /** goods_attrs: [[spec name, value], ..]; the same goods and values already in the cart add up. */
    static JsonObject addToCart(String uid, Map<String, JsonElement> p) {
        JsonObject g = goods(str(p, "goods_id"));
        if (g == null) return fail(404, "商品不存在");
        List<String> values = new ArrayList<>();
        JsonElement attrs = parse(str(p, "goods_attrs"));
        if (attrs.isJsonArray()) for (JsonElement a : attrs.getAsJsonArray()) values.add(a.getAsJsonArray().get(1).getAsString());
        if (price(g, values) < 0) return fail(400, "该规格不存在");
        long count = num(p, "goods_num", 0);
        String modelText = String.join(",", values);
        JsonObject row = null;
        for (JsonElement e : mine("carts", uid)) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "goods_id").equals(s(g, "id")) && s(r, "goods_model").equals(modelText)) row = r;
        }
        long total = count + (row == null ? 0 : row.get("goods_num").getAsLong());
        if (count < 1 || total > g.get("stock").getAsLong()) return fail(400, "库存不足");
        if (row == null) {
            row = obj("cart_id", new JsonPrimitive(nextId()));
            row.addProperty("user_id", uid);
            row.add("goods_id", g.get("id"));
            row.addProperty("goods_model", modelText);
            row.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            mine("carts", uid).add(row);
        }
        row.addProperty("goods_num", total);
        return code200(obj("cart_id", row.get("cart_id")));
    }

    // ---- addresses

    /** A new address or changes to the one of "id"; an empty field is refused; the default is one only. */
    static JsonObject saveAddress(String uid, Map<String, JsonElement> p, boolean update) {
        JsonArray list = mine("addresses", uid);
        JsonObject existing = update ? find(list, "id", String.valueOf(str(p, "id"))) : null;
        if (update && existing == null) return fail(404, "地址不存在");
        String[][] fields = {{"shr", "收货人不能为空"}, {"tel", "联系电话不能为空"}, {"area", "请选择所在地区"}, {"detail_area", "请填写详细地址"}};
        for (String[] f : fields) {
            if (str(p, f[0]) == null || str(p, f[0]).isEmpty()) return fail(400, f[1]);
        }
        JsonObject a = existing != null ? existing : obj("id", new JsonPrimitive(nextId()));
        for (String[] f : fields) a.addProperty(f[0], str(p, f[0]));
        boolean makeDefault = "1".equals(str(p, "is_default")) || list.size() == 0 || list.size() == 1 && existing != null;
        if (makeDefault) for (JsonElement e : list) e.getAsJsonObject().addProperty("is_default", "0");
        a.addProperty("is_default", makeDefault ? "1" : "0");
        if (existing == null) list.add(a);
        return code200(obj("id", a.get("id")));
    }

    static JsonObject deleteAddress(String uid, String id) {
        JsonArray list = mine("addresses", uid);
        JsonObject reply = removeOne(list, "id", id, "地址不存在");
        if (list.size() > 0 && find(list, "is_default", "1") == null) list.get(0).getAsJsonObject().addProperty("is_default", "1");
        return reply;
    }

    // ---- orders

    /** The user's voucher balance usable on amount: discount and the note shown by the voucher box. */
    static JsonObject voucher(String uid, double amount) {
        JsonObject vouchers = shop().getAsJsonObject("vouchers");
        double balance = vouchers.has(uid) ? vouchers.get(uid).getAsDouble() : 0;
        double discount = Math.max(0, Math.min(balance, amount));
        JsonObject o = obj("discount", new JsonPrimitive(money(discount)));
        o.addProperty("note", discount > 0 ? "使用抵用券抵扣" + money(discount) + "元" : "暂无可用抵用券");
        return o;
    }

    /** goods: [{id, cart_id, goods_num, goods_model}]; the cart rows ordered leave the cart, stock and voucher go down. */
    static JsonObject createOrder(String uid, Map<String, JsonElement> p) {
        JsonObject address = find(mine("addresses", uid), "id", String.valueOf(str(p, "address_id")));
        if (address == null) return fail(400, "请选择收货地址");
        JsonElement items = parse(str(p, "goods"));
        if (!items.isJsonArray() || items.getAsJsonArray().size() == 0) return fail(400, "请选择商品");
        JsonArray rows = new JsonArray();
        double sum = 0;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = goods(s(item, "id"));
            if (g == null) return fail(404, "商品不存在");
            long n = item.get("goods_num").getAsLong();
            double price = price(g, model(s(item, "goods_model")));
            if (price < 0) return fail(400, "该规格不存在");
            if (n < 1 || n > g.get("stock").getAsLong()) return fail(400, s(g, "name") + " 库存不足");
            JsonObject row = obj("goods_id", g.get("id"));
            row.addProperty("goods_num", n);
            row.addProperty("goods_model", s(item, "goods_model"));
            row.addProperty("cart_id", s(item, "cart_id"));
            rows.add(row);
            sum += price * n;
        }
        double discount = "1".equals(str(p, "is_use")) ? voucher(uid, sum).get("discount").getAsDouble() : 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject g = goods(s(row, "goods_id"));
            g.addProperty("stock", g.get("stock").getAsLong() - row.get("goods_num").getAsLong());
            JsonObject inCart = find(mine("carts", uid), "cart_id", s(row, "cart_id"));
            if (inCart != null) mine("carts", uid).remove(inCart);
        }
        JsonObject vouchers = shop().getAsJsonObject("vouchers");
        if (discount > 0) vouchers.addProperty(uid, vouchers.get(uid).getAsDouble() - discount);
        String id = nextId();
        JsonObject order = obj("id", new JsonPrimitive(id));
        order.addProperty("ord_num", "SO" + (20240000L + Long.parseLong(id)));
        order.addProperty("trans_id", "T" + id);
        order.addProperty("price", money(sum));
        order.addProperty("discount", discount);
        order.addProperty("total", money(sum - discount));
        order.addProperty("pay_status", "0");
        order.add("address_id", address.get("id"));
        order.addProperty("ord_message", String.valueOf(str(p, "ord_message")));
        order.add("goods", rows);
        mine("orders", uid).add(order);
        JsonObject o = pick(order, "trans_id");
        o.addProperty("ord_id", id);
        o.addProperty("pay_amount", money(sum - discount));
        return code200(o);
    }

    /** pay_status 0 unpaid, 1 awaiting receipt; any other asks for all orders, newest first. */
    static JsonArray orders(String uid, String status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine("orders", uid)) {
            JsonObject order = e.getAsJsonObject();
            if (("0".equals(status) || "1".equals(status)) && !status.equals(s(order, "pay_status"))) continue;
            JsonObject o = pick(order, "id", "ord_num", "price", "total", "pay_status", "trans_id");
            JsonArray goods = new JsonArray();
            for (JsonElement g : order.getAsJsonArray("goods")) goods.add(row(g.getAsJsonObject()));
            o.add("goods", goods);
            out.add(o);
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newest.add(out.get(i));
        return newest;
    }

    /** A Ping++ charge for an unpaid order of the caller, for the order's own amount. */
    static JsonObject charge(String uid, Map<String, JsonElement> p) {
        JsonObject order = find(mine("orders", uid), "id", String.valueOf(str(p, "ord_id")));
        if (order == null || !s(order, "trans_id").equals(str(p, "trans_id"))) return fail(404, "订单不存在");
        if (!"0".equals(s(order, "pay_status"))) return fail(400, "订单已支付");
        String channel = String.valueOf(str(p, "channel"));
        if (!channel.equals("alipay") && !channel.equals("wx")) return fail(400, "不支持的支付方式");
        if (Math.abs(dbl(str(p, "amount")) - dbl(s(order, "total"))) > 0.005) return fail(400, "支付金额与订单不符");
        JsonObject c = obj("id", new JsonPrimitive("ch_" + s(order, "trans_id") + "_" + nextId()));
        c.addProperty("object", "charge");
        c.addProperty("order_no", s(order, "ord_num"));
        c.addProperty("amount", Math.round(dbl(s(order, "total")) * 100));
        c.addProperty("channel", channel);
        c.addProperty("currency", "cny");
        c.addProperty("paid", false);
        c.add("credential", new JsonObject());
        return code200(c);
    }

    /** An unpaid order is cancelled: it leaves the list, its stock and voucher come back. */
    static JsonObject cancel(String uid, String id) {
        JsonObject order = find(mine("orders", uid), "id", String.valueOf(id));
        if (order == null || !"0".equals(s(order, "pay_status"))) return fail(400, "该订单不能取消");
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = goods(s(e.getAsJsonObject(), "goods_id"));
            g.addProperty("stock", g.get("stock").getAsLong() + e.getAsJsonObject().get("goods_num").getAsLong());
        }
        double discount = order.get("discount").getAsDouble();
        JsonObject vouchers = shop().getAsJsonObject("vouchers");
        if (discount > 0) vouchers.addProperty(uid, vouchers.get(uid).getAsDouble() + discount);
        mine("orders", uid).remove(order);
        return code200(new JsonObject());
    }

    /** An order awaiting receipt becomes finished (2). */
    static JsonObject confirm(String uid, String id) {
        JsonObject order = find(mine("orders", uid), "id", String.valueOf(id));
        if (order == null || !"1".equals(s(order, "pay_status"))) return fail(400, "该订单不能确认收货");
        order.addProperty("pay_status", "2");
        return code200(new JsonObject());
    }

    // ---- lottery, daily tasks

    static Object lotteryPage(Map<String, JsonElement> p) {
        String uid = String.valueOf(num(p, "uid", 0));
        JsonObject chances = shop().getAsJsonObject("lottery");
        String body = userById(num(p, "uid", 0)) == null ? "请先登录后参与抽奖"
                : "今日剩余抽奖次数：" + (chances.has(uid) ? chances.get(uid).getAsInt() : 0);
        String html = "<html><body><h3>幸运抽奖</h3><p>" + body + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The day's tasks, done or not for the user, and the coins the done ones earned. */
    static JsonObject tasks(String uid) {
        JsonObject doneByUser = shop().getAsJsonObject("tasks_done");
        JsonArray done = doneByUser.has(uid) ? doneByUser.getAsJsonArray(uid) : new JsonArray();
        JsonArray tasks = new JsonArray();
        long coins = 0;
        for (JsonElement e : shop().getAsJsonArray("day_tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean isDone = done.contains(t.get("name"));
            JsonObject o = pick(t, "name");
            o.addProperty("status", isDone ? 1 : 0);
            tasks.add(o);
            if (isDone) coins += t.get("coins").getAsLong();
        }
        JsonObject o = obj("title", new JsonPrimitive("今日任务 " + done.size() + "/" + tasks.size()));
        o.addProperty("count", String.valueOf(coins));
        o.add("tasks", tasks);
        return o;
    }
}
