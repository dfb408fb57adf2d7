// Stand-in for the expense service the app talks to (its real server can't be had): one service
// (live or test) with its data in memory, seeded from data.json. Every answer is computed from the
// stored data and the request; the reply keys are the ones the app's parsers in
// src/main/java/app/expense/parse read.
package expenseserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static expenseserver.Formats.*;

final class ExpenseService {
    static final String[] MEALS = {"breakfast", "lunch", "dinner", "freefood"};
    static final Pattern DIM = Pattern.compile("([^=,{}\\s]+)\\s*=\\s*\\{([^}]*)}");

    static final class User {
        int id;
        String login = "", password = "", name = "", initials = "", email = "", lang = "en-US", dept = "", empNo = "",
                payMethod = "own", approver = "";
        boolean expenseUser = true, changeLanguage = true, timeUser;
        List<Integer> substitutes = new ArrayList<>();
        JsonObject dims = new JsonObject();
    }

    static final class Line {
        int id, userId, travelId, cardId, payTypeId = 1, markValue, att1, att2, masterId, status, invId;
        Integer daysAgo;
        String date = "", costType = "", description = "", notes = "", payMethod = "", currency = "", ledgerAcc = "";
        double qty = 1, amount, rate = 1, ownKm;
        Double total;
        boolean markInvoice, master, sub, transactional, euroCard;
        JsonObject dims = new JsonObject();
    }

    static final class Entry {
        Integer daysAgo;
        String time = "09:00", at = "", name = "", text = "";
    }

    static final class Invoice {
        int id, docNo, userId, status, oldStatus;
        Integer daysAgo;
        String date = "", approver = "", message = "", messageBy = "";
        List<Entry> log = new ArrayList<>(), notes = new ArrayList<>();
    }

    static final class Attachment {
        int id, userId, width = 60, height = 80;
        String fileName = "", color = "0xffffff", text = "";
        transient byte[] bytes;

        String ext() {
            int dot = fileName.lastIndexOf('.');
            return dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
    }

    /** The allowance form of a line; dates are ISO, counts are breakfasts, lunches, dinners, full-board days. */
    static final class Allowance {
        int id, lineId;
        Integer fromDaysAgo, toDaysAgo;
        String from = "", fromHr = "00", fromMin = "00", to = "", toHr = "00", toMin = "00", costType = "";
        Double dayRate, hrRate, lodging;
        double priv;
        double[] counts = new double[4];
    }

    /** One request's people: the logged-on user (me) and the user whose lines are shown (who). */
    static final class Ctx {
        User me, who;
        boolean da;
        JsonObject msg;
    }

    final JsonObject company, settings, texts;
    final JsonArray currencies, paymentMethods, cards, costTypes, dims, travels, markings;
    final List<User> users;
    final List<Line> lines;
    final List<Invoice> invoices;
    final List<Attachment> attachments;
    final Map<Integer, Allowance> allowances = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Set<String>> tokens = new HashMap<>();
    int nextLine, nextInvoice, nextDocNo, nextAttachment, nextAllowance = 1;

    ExpenseService(JsonObject catalog, JsonObject section) {
        JsonObject d = catalog.deepCopy();
        section.entrySet().forEach(e -> d.add(e.getKey(), e.getValue().deepCopy()));
        Gson gson = new Gson();
        company = d.getAsJsonObject("company");
        settings = d.getAsJsonObject("settings");
        texts = d.getAsJsonObject("texts");
        currencies = arr(d, "currencies");
        paymentMethods = arr(d, "paymentMethods");
        cards = arr(d, "companyCards");
        costTypes = arr(d, "costTypes");
        dims = arr(d, "dimensions");
        travels = arr(d, "travels");
        markings = arr(d, "lineMarkings");
        users = gson.fromJson(arr(d, "users"), new TypeToken<List<User>>() { }.getType());
        lines = gson.fromJson(arr(d, "lines"), new TypeToken<List<Line>>() { }.getType());
        invoices = gson.fromJson(arr(d, "invoices"), new TypeToken<List<Invoice>>() { }.getType());
        attachments = gson.fromJson(arr(d, "attachments"), new TypeToken<List<Attachment>>() { }.getType());
        List<Allowance> forms = gson.fromJson(arr(d, "allowances"), new TypeToken<List<Allowance>>() { }.getType());

        LocalDate today = LocalDate.now();
        for (Line l : lines) {
            if (l.daysAgo != null) l.date = today.minusDays(l.daysAgo).toString();
            if (l.currency.isEmpty()) l.currency = str(company, "currency");
            if (l.total == null) l.total = round2(l.amount * l.qty * l.rate);
        }
        for (Invoice inv : invoices) {
            if (inv.daysAgo != null) inv.date = today.minusDays(inv.daysAgo).toString();
            for (Entry e : inv.log) e.at = today.minusDays(e.daysAgo == null ? 0 : e.daysAgo) + "T" + e.time;
            for (Entry e : inv.notes) e.at = today.minusDays(e.daysAgo == null ? 0 : e.daysAgo) + "T" + e.time;
        }
        for (Attachment a : attachments) {
            a.bytes = a.ext().equals(".pdf") ? pdf(a.text) : image(a.ext(), a.color, a.width, a.height);
        }
        for (Allowance f : forms) {
            Line l = line(f.lineId);
            if (f.fromDaysAgo != null) f.from = today.minusDays(f.fromDaysAgo).toString();
            if (f.toDaysAgo != null) f.to = today.minusDays(f.toDaysAgo).toString();
            f.costType = l.costType;
            f.id = nextAllowance++;
            allowances.put(l.id, f);
            l.amount = allowanceTotal(f);
            l.total = round2(l.amount * l.qty);
        }
        nextLine = 1 + lines.stream().mapToInt(l -> l.id).max().orElse(1000);
        nextInvoice = 1 + invoices.stream().mapToInt(i -> i.id).max().orElse(5000);
        nextDocNo = 1 + invoices.stream().mapToInt(i -> i.docNo).max().orElse(24000);
        nextAttachment = 1 + attachments.stream().mapToInt(a -> a.id).max().orElse(9000);
    }

    // ---- dispatch ----

    synchronized JsonObject handle(String path, JsonObject req) {
        if (path.equalsIgnoreCase("Login")) return login(req);
        if (path.equals("9/102")) return forgotPassword(req);
        Ctx c = context(req);
        if (c == null) return obj("Status", false, "Msg", msg(null, "session"));
        switch (path.toLowerCase(Locale.ROOT)) {
            case "4": return list(c, req, false);
            case "15": return list(c, req, true);
            case "6": return profile(c);
            case "7": return config(c, req);
            case "8": return attachment(c, req);
            case "11": return unlinked(c);
            case "14": return allowanceForm(c, req);
            case "107": case "108": case "109": case "110": return lookup(req);
            case "invoicedetail": return invoiceDetail(c, integer(req, "InvId"));
            case "docframe": return docFrame(c, integer(req, "InvId"));
            case "9/101": return submit(c, req);
            case "9/104": return deleteLine(c, req, false);
            case "9/105": return saveLines(c, req);
            case "9/106": return deleteAttachment(c, req);
            case "9/111": return upload(c, req);
            case "9/112": return unlink(c, req);
            case "9/113": return link(c, req);
            case "9/114": return saveAllowance(c, req);
            case "9/115": return deviceToken(c, req);
            case "9/117": return deleteLine(c, req, true);
            default:
                return path.startsWith("9/") || path.equals("9") ? fail(c, "unknown", path) : null;
        }
    }

    Ctx context(JsonObject req) {
        Integer id = sessions.get(str(req, "Guid"));
        if (id == null) return null;
        Ctx c = new Ctx();
        c.me = user(id);
        int shown = integer(req, "UserId");
        c.who = shown != c.me.id && c.me.substitutes.contains(shown) && user(shown) != null ? user(shown) : c.me;
        // Amounts, dates and messages follow the language the app is showing, else the user's own.
        String lang = req.has("Lang") ? str(req, "Lang") : c.me.lang;
        c.da = danish(lang);
        c.msg = texts(lang).getAsJsonObject("msg");
        return c;
    }

    JsonObject texts(String lang) {
        return texts.getAsJsonObject(danish(lang) ? "da-Dk" : "en-US");
    }

    String msg(Ctx c, String key, Object... args) {
        JsonObject m = c == null ? texts("en-US").getAsJsonObject("msg") : c.msg;
        return String.format(str(m, key), args);
    }

    JsonObject ok(Ctx c, int id, String key, Object... args) {
        return obj("Status", true, "Msg", msg(c, key, args), "Id", id);
    }

    JsonObject fail(Ctx c, String key, Object... args) {
        return obj("Status", false, "Msg", msg(c, key, args), "Id", 0);
    }

    // ---- look-ups ----

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    Line line(int id) {
        return lines.stream().filter(l -> l.id == id).findFirst().orElse(null);
    }

    /** A line of the shown user. */
    Line line(Ctx c, int id) {
        Line l = line(id);
        return l != null && l.userId == c.who.id ? l : null;
    }

    List<Line> subs(Line master) {
        return lines.stream().filter(l -> l.sub && l.masterId == master.id).toList();
    }

    Invoice invoice(int id) {
        return invoices.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    Attachment attachment(int id) {
        return attachments.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    boolean linked(Attachment a) {
        return lines.stream().anyMatch(l -> l.att1 == a.id || l.att2 == a.id);
    }

    List<Attachment> unlinkedOf(User u) {
        return attachments.stream().filter(a -> a.userId == u.id && !linked(a)).toList();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    JsonObject header(String code) {
        JsonObject h = find(dims, "Headercode", code);
        return h != null ? h : find(dims, "Code", code);
    }

    static boolean editable(Line l) {
        return l.status == 0 || l.status == 12;
    }

    /** Whether a line has everything its cost type asks for (a master: also splits that add up to it). */
    boolean ready(Line l) {
        if (!editable(l)) return true;
        JsonObject type = find(costTypes, "code", l.costType);
        if (type == null || l.date.isEmpty() || l.payMethod.isEmpty() || l.total == 0) return false;
        if (bool(type, "NotesReq") && l.notes.isBlank()) return false;
        if (!l.sub && bool(type, "ReceiptReq") && l.att1 == 0 && l.att2 == 0) return false;
        if (bool(type, "IsAllowance") && !allowances.containsKey(l.id)) return false;
        for (JsonElement h : dims) {
            if (bool(h.getAsJsonObject(), "IsMandatory") && str(l.dims, str(h.getAsJsonObject(), "Headercode")).isEmpty()) return false;
        }
        if (l.master) {
            List<Line> parts = subs(l);
            double sum = parts.stream().mapToDouble(s -> s.total).sum();
            return Math.abs(sum - l.total) < 0.005 && parts.stream().allMatch(this::ready);
        }
        return true;
    }

    // ---- replies built from the data ----

    JsonObject lineJson(Line l, Ctx c, boolean withDims) {
        JsonObject type = find(costTypes, "code", l.costType);
        JsonObject pay = find(paymentMethods, "Key", l.payMethod);
        JsonObject card = find(cards, "Id", String.valueOf(l.cardId));
        Invoice inv = invoice(l.invId);
        User owner = user(l.userId);
        Allowance form = allowances.get(l.id);
        JsonObject o = obj("AttachmendId", l.att1, "AttachmendId2", l.att2, "Costtype", l.costType,
                "CosttypeStr", type == null ? "" : str(type, "text"), "ExchangeRate", rate(l.rate, c.da), "ExpID", l.id,
                "InvId", l.invId, "ExpPayMethodId", l.cardId, "ExpPayMethodStr", card == null ? "" : str(card, "CardTitle"),
                "ExpPayTypeId", l.payTypeId, "ISEuroCardLine", l.euroCard, "ISReadytoSubmit", ready(l),
                "ISTransational", l.transactional, "InvLineAllowanceId", form == null ? 0 : form.id, "LedgerAcc", l.ledgerAcc,
                "LineNots", l.notes, "AttNotes", inv == null ? new JsonArray() : notes(inv, c), "MarkInvoice", l.markInvoice,
                "MarkInvoiceValue", l.markValue, "OwnKm", amount(l.ownKm, c.da), "PaymentMethod", l.payMethod,
                "PaymentMethodstr", pay == null ? "" : str(pay, "Val"), "PartialStatus", l.status, "Qty", amount(l.qty, c.da),
                "TravelId", l.travelId, "amount", amount(l.amount, c.da), "currency", l.currency, "date", date(l.date, c.da),
                "description", l.description, "total", amount(l.total, c.da), "totalvalue", round2(l.total),
                "user", owner == null ? "" : owner.name, "NAvidOCDoCNo", inv == null ? 0 : inv.docNo, "MasterID", l.masterId,
                "IsMaster", l.master, "IsSubLine", l.sub);
        if (withDims) {
            JsonArray list = new JsonArray();
            for (JsonElement e : dims) {
                JsonObject h = e.getAsJsonObject();
                JsonObject v = find(arr(h, "values"), "value", str(l.dims, str(h, "Headercode")));
                if (v != null) {
                    list.add(obj("Headercode", str(h, "Headercode"), "DefDimIdVal", integer(v, "id"), "DefDimVal", str(v, "value"),
                            "DefDimText", str(v, "text")));
                }
            }
            o.add("DimList", list);
        }
        return o;
    }

    JsonArray notes(Invoice inv, Ctx c) {
        JsonArray a = new JsonArray();
        for (Entry e : inv.notes) a.add(obj("Name", e.name, "Date", dateTime(e.at, c.da), "Text", e.text));
        return a;
    }

    static String dateTime(String at, boolean da) {
        return at.isEmpty() ? "" : date(at.substring(0, 10), da) + " " + at.substring(11);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
    }

    void log(Invoice inv, String text) {
        Entry e = new Entry();
        e.at = now();
        e.text = text;
        inv.log.add(e);
    }

    /** Lines in list order: newest first, each master followed by its split lines. */
    List<Line> ordered(List<Line> list) {
        Comparator<Line> order = Comparator.comparing((Line l) -> groupOf(l).date).thenComparingInt(l -> groupOf(l).id).reversed()
                .thenComparing(l -> l.sub).thenComparingInt(l -> l.id);
        return list.stream().sorted(order).toList();
    }

    Line groupOf(Line l) {
        Line m = l.sub ? line(l.masterId) : null;
        return m != null ? m : l;
    }

    // ---- requests ----

    User byName(String name) {
        return users.stream().filter(x -> x.login.equalsIgnoreCase(name.trim()) || x.email.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    JsonObject login(JsonObject req) {
        User u = byName(str(req, "Uname"));
        if (u == null || !u.password.equals(str(req, "Password"))) {
            return obj("Status", false, "Msg", str(texts(u == null ? "" : u.lang).getAsJsonObject("msg"), "login_failed"));
        }
        JsonObject m = texts(u.lang).getAsJsonObject("msg");
        String guid = "";
        if (u.expenseUser) {
            guid = UUID.randomUUID().toString();
            sessions.put(guid, u.id);
        }
        return obj("Status", true, "Msg", String.format(str(m, u.expenseUser ? "login_ok" : "not_expense_user"), u.name),
                "ExpenseMilUser", u.expenseUser, "UserId", u.id, "ExpenseMilCompId", integer(company, "id"),
                "AllowChangeLanguage", u.changeLanguage, "Guid", guid, "UserLang", u.lang, "UserName", u.name,
                "Userinit", u.initials, "DefCompId", integer(company, "id"), "TimeCompId", integer(company, "id"), "TimeUser", u.timeUser);
    }

    JsonObject forgotPassword(JsonObject req) {
        User u = byName(str(req, "Uname"));
        if (u == null) return fail(null, "unknown_user", str(req, "Uname").trim());
        String mail = u.email.replaceAll("(?<=.).(?=[^@]*@)", "*");
        return obj("Status", true, "Msg", String.format(str(texts(u.lang).getAsJsonObject("msg"), "password_sent"), mail), "Id", u.id);
    }

    JsonObject profile(Ctx c) {
        User u = c.me;
        List<Map.Entry<String, JsonElement>> defaults = new ArrayList<>(u.dims.entrySet());
        String[] header = new String[2], value = new String[2];
        for (int i = 0; i < 2; i++) {
            JsonObject h = i < defaults.size() ? header(defaults.get(i).getKey()) : null;
            JsonObject v = h == null ? null : find(arr(h, "values"), "value", defaults.get(i).getValue().getAsString());
            header[i] = h == null ? "" : str(h, "Text");
            value[i] = v == null ? "" : str(v, "value") + " - " + str(v, "text");
        }
        JsonArray subsList = new JsonArray();
        for (int id : u.substitutes) {
            User s = user(id);
            if (s != null) subsList.add(obj("HCode", integer(company, "id"), "ID", s.id, "Text", s.name, "Value", s.login));
        }
        JsonArray currencyList = new JsonArray();
        for (JsonElement e : currencies) {
            JsonObject cur = e.getAsJsonObject();
            currencyList.add(obj("Key", str(cur, "Key"), "Val", str(cur, "Val"), "DataVal", rate(num(cur, "Rate"), c.da)));
        }
        JsonObject payMethod = find(paymentMethods, "Key", u.payMethod);
        return obj("DefCompId", integer(company, "id"), "LogOnUserId", u.id, "LogOnUserName", u.name,
                "DefPayType", payMethod == null ? u.payMethod : str(payMethod, "Val"),
                "ExpCompId", integer(company, "id"), "ExpCompName", str(company, "name"), "Company_Currency", str(company, "currency"),
                "DefDimHeader", header[0], "DefDimHeader2", header[1], "DefDimstr", value[0], "DefDimstr2", value[1],
                "Dept", u.dept, "EmpNo", u.empNo, "Initials", u.initials, "ShowDefDimField", !header[0].isEmpty(),
                "ShowDefDimField2", !header[1].isEmpty(), "SubstituteUsers", subsList, "PaymentMethods", paymentMethods.deepCopy(),
                "CurrencyList", currencyList);
    }

    /** 4: the shown user's open and rejected lines; 15: all the user's lines in a date range, paged. */
    JsonObject list(Ctx c, JsonObject req, boolean search) {
        String text = str(req, "searchText").trim().toLowerCase(Locale.ROOT);
        String from = search ? parseDate(str(req, "SrchFromDate")) : "", to = search ? parseDate(str(req, "SrchEndDate")) : "";
        List<Line> found = ordered(lines.stream().filter(l -> l.userId == c.who.id && (search || editable(l)))
                .filter(l -> (from.isEmpty() || l.date.compareTo(from) >= 0) && (to.isEmpty() || (!l.date.isEmpty() && l.date.compareTo(to) <= 0)))
                .filter(l -> text.isEmpty() || matches(l, text)).toList());
        int perPage = search && integer(req, "ItemsPerPage") > 0 ? integer(req, "ItemsPerPage") : Math.max(found.size(), 1);
        int pages = Math.max(1, (found.size() + perPage - 1) / perPage);
        int page = Math.min(Math.max(1, search ? integer(req, "PageNo") : 1), pages);
        JsonArray out = new JsonArray();
        for (Line l : found.subList(Math.min((page - 1) * perPage, found.size()), Math.min(page * perPage, found.size()))) {
            out.add(lineJson(l, c, false));
        }
        return obj("ExpAttNotLinked_Count", unlinkedOf(c.who).size(), "ItemsPerPage", perPage, "CurrentPage", page,
                "TotalPages", pages, "ExpLines", out);
    }

    boolean matches(Line l, String text) {
        JsonObject type = find(costTypes, "code", l.costType);
        Invoice inv = invoice(l.invId);
        String all = String.join("\n", l.description, l.notes, l.costType, type == null ? "" : str(type, "text"), l.currency,
                inv == null ? "" : "#" + inv.docNo, amount(l.total, true), amount(l.total, false), String.format(Locale.ROOT, "%.2f", l.total),
                amount(l.amount, true), amount(l.amount, false), String.format(Locale.ROOT, "%.2f", l.amount));
        return all.toLowerCase(Locale.ROOT).contains(text);
    }

    /** 7: the editor's settings and lines: the line with its split lines, a new line, or (SplitLine) a new split line. */
    JsonObject config(Ctx c, JsonObject req) {
        int id = integer(req, "InvLineId");
        Line l = id > 0 ? line(c, id) : null;
        if (id > 0 && l == null) return fail(c, "not_found", id);
        JsonArray out = new JsonArray();
        if (bool(req, "SplitLine")) {
            Line m = l == null ? null : groupOf(l);
            Line s = newLine(c, m);
            out.add(lineJson(s, c, true));
        } else if (l == null) {
            out.add(lineJson(newLine(c, null), c, true));
        } else {
            Line m = groupOf(l);
            out.add(lineJson(m, c, true));
            for (Line s : subs(m)) out.add(lineJson(s, c, true));
        }
        JsonArray headers = new JsonArray();
        for (JsonElement e : dims) {
            JsonObject h = e.getAsJsonObject();
            JsonObject v = find(arr(h, "values"), "value", str(c.who.dims, str(h, "Headercode")));
            headers.add(obj("Headercode", str(h, "Headercode"), "Text", str(h, "Text"), "Code", str(h, "Code"),
                    "ParentHeadercode", str(h, "ParentHeadercode"), "IsMandatory", bool(h, "IsMandatory"),
                    "DefDimId", v == null ? 0 : integer(v, "id"), "DefDimVal", v == null ? "" : str(v, "value"), "DefDimText", v == null ? "" : str(v, "text")));
        }
        JsonArray types = new JsonArray();
        for (JsonElement e : costTypes) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.remove("allowance");
            types.add(t);
        }
        JsonObject r = obj("CompanyCards", cards.deepCopy(), "DimModel", headers, "PaymentMethods", paymentMethods.deepCopy(),
                "ExpLines", out, "ExpListHeader", texts(c.me.lang).getAsJsonObject("ExpListHeader").deepCopy(), "ExpenseTypes", types,
                "LineMarkingList", markings.deepCopy(), "TrvlList", travels.deepCopy());
        settings.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
        return r;
    }

    /** An unsaved line (id 0): a split of master, or a new line with the user's defaults. */
    Line newLine(Ctx c, Line master) {
        Line n = new Line();
        n.userId = c.who.id;
        n.date = master == null ? LocalDate.now().toString() : master.date;
        n.currency = master == null ? str(company, "currency") : master.currency;
        n.payMethod = master == null ? c.who.payMethod : master.payMethod;
        n.dims = (master == null ? c.who.dims : master.dims).deepCopy();
        n.total = 0.0;
        if (master != null) {
            n.sub = true;
            n.masterId = master.id;
            n.costType = master.costType;
            n.description = master.description;
            n.ledgerAcc = master.ledgerAcc;
            n.rate = master.rate;
            n.cardId = master.cardId;
            n.payTypeId = master.payTypeId;
            n.travelId = master.travelId;
        }
        return n;
    }

    /** 8: one attachment's content. */
    JsonObject attachment(Ctx c, JsonObject req) {
        Attachment a = attachment(integer(req, "ExpAttId"));
        if (a == null || a.userId != c.who.id) return fail(c, "att_not_found", integer(req, "ExpAttId"));
        JsonArray images = new JsonArray();
        images.add(bytes(a.bytes));
        return obj("AttachmendId", a.id, "FileName", a.fileName, "FileExt", a.ext(), "HasOriginalPdf", a.ext().equals(".pdf"),
                "jpeg_ImageList", images);
    }

    /** 11: the shown user's attachments that no line holds. */
    JsonObject unlinked(Ctx c) {
        JsonArray list = new JsonArray();
        for (Attachment a : unlinkedOf(c.who)) {
            list.add(obj("AttachmendId", a.id, "FileName", a.fileName, "FileExt", a.ext(), "ImageFile", bytes(a.bytes)));
        }
        return obj("UnLinkExpList", list);
    }

    /** 107-110: dimension values of a header, under a parent value, matching a search text. */
    JsonObject lookup(JsonObject req) {
        String code = first(req, "HCode", "Headercode", "HeaderCode", "Code");
        JsonObject wanted = header(code);
        if (!code.isEmpty() && wanted == null) return obj("DimList", new JsonArray(), "EnableDisableList", new JsonArray());
        String parent = first(req, "ParentValue", "ParentVal", "ParentDimVal", "Parent");
        String text = first(req, "searchText", "SearchText", "Text", "Value").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        Set<String> values = new HashSet<>();
        for (JsonElement e : dims) {
            JsonObject h = e.getAsJsonObject();
            if (wanted != null && h != wanted) continue;
            for (JsonElement ve : arr(h, "values")) {
                JsonObject v = ve.getAsJsonObject();
                if (!parent.isEmpty() && !str(h, "ParentHeadercode").isEmpty() && !parent.equalsIgnoreCase(str(v, "parent"))) continue;
                if (!text.isEmpty() && !(str(v, "value") + " " + str(v, "text")).toLowerCase(Locale.ROOT).contains(text)) continue;
                values.add(str(v, "value"));
                list.add(obj("Data", str(v, "value") + " - " + str(v, "text"), "HCode", str(h, "Headercode"), "ID", integer(v, "id"),
                        "SuggestedLedgerAcc", str(v, "ledger"), "SuggestedOnly", false, "SuggestedType", "", "Text", str(v, "text"),
                        "Value", str(v, "value")));
            }
        }
        JsonArray states = new JsonArray();
        for (JsonElement e : dims) {
            JsonObject child = e.getAsJsonObject();
            if (wanted == null || !str(child, "ParentHeadercode").equals(str(wanted, "Headercode"))) continue;
            boolean none = arr(child, "values").asList().stream().noneMatch(v -> values.contains(str(v.getAsJsonObject(), "parent")));
            states.add(obj("Headercode", str(child, "Headercode"), "SetDisable", none, "ValueAllow", !none));
        }
        return obj("DimList", list, "EnableDisableList", states);
    }

    /** 14: the line's stored allowance form, or a fresh one with the cost type's rates. */
    JsonObject allowanceForm(Ctx c, JsonObject req) {
        int id = integer(req, "InvLineId");
        String type = first(req, "CostType", "Costtype");
        Line l = id > 0 ? line(c, id) : null;
        Allowance f = l == null ? null : allowances.get(l.id);
        if (f == null || (!type.isEmpty() && !type.equalsIgnoreCase(f.costType))) {
            f = new Allowance();
            f.lineId = id;
            f.costType = type.isEmpty() && l != null ? l.costType : type;
        }
        double[] rates = rates(f);
        double[] calc = new double[4];
        double deducted = 0;
        for (int i = 0; i < 4; i++) deducted += calc[i] = round2(f.counts[i] * rates[3 + i]);
        long minutes = minutes(f);
        long days = minutes / 1440;
        double hours = (minutes - days * 1440) / 60.0;
        JsonObject r = obj("Id", f.id, "ExpLineId", f.lineId, "ExpInvId", l == null ? 0 : l.invId,
                "FromDate", date(f.from, c.da), "FromHr", f.fromHr, "FromMin", f.fromMin, "ToDate", date(f.to, c.da), "ToHr", f.toHr,
                "ToMin", f.toMin, "DayRate", amount(rates[0], c.da), "HrRate", amount(rates[1], c.da), "Lodging", amount(rates[2], c.da),
                "priv", amount(f.priv, c.da), "calcDayRate", amount(days * rates[0], c.da), "calcHrRate", amount(round2(hours * rates[1]), c.da),
                "CalcTot", amount(allowanceTotal(f), c.da));
        for (int i = 0; i < 4; i++) {
            r.addProperty("deduct_" + MEALS[i], amount(rates[3 + i], c.da));
            r.addProperty("Nodeduct_" + MEALS[i], amount(f.counts[i], c.da));
            r.addProperty("Calcdeduct_" + MEALS[i], amount(calc[i], c.da));
        }
        texts(c.me.lang).getAsJsonObject("Allowance").entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    /** Day, hour and lodging rates (the form's own, else the cost type's), then the four meal deductions. */
    double[] rates(Allowance f) {
        JsonObject type = find(costTypes, "code", f.costType);
        JsonObject a = type == null || get(type, "allowance") == null ? new JsonObject() : type.getAsJsonObject("allowance");
        JsonArray deduct = arr(a, "deduct");
        double[] r = new double[7];
        r[0] = f.dayRate != null ? f.dayRate : num(a, "DayRate");
        r[1] = f.hrRate != null ? f.hrRate : num(a, "HrRate");
        r[2] = f.lodging != null ? f.lodging : num(a, "Lodging");
        for (int i = 0; i < 4; i++) r[3 + i] = i < deduct.size() ? deduct.get(i).getAsDouble() : 0;
        return r;
    }

    static long minutes(Allowance f) {
        if (f.from.isEmpty() || f.to.isEmpty()) return 0;
        LocalDateTime from = LocalDate.parse(f.from).atTime(Integer.parseInt(f.fromHr), Integer.parseInt(f.fromMin));
        LocalDateTime to = LocalDate.parse(f.to).atTime(Integer.parseInt(f.toHr), Integer.parseInt(f.toMin));
        return Math.max(0, Duration.between(from, to).toMinutes());
    }

    /** As the app counts it: whole days times the day rate, the hours left times the hour rate, private nights times the lodging rate, less the meals. */
    double allowanceTotal(Allowance f) {
        double[] r = rates(f);
        long minutes = minutes(f);
        long days = minutes / 1440;
        double total = days * r[0] + round2((minutes - days * 1440) / 60.0 * r[1]) + f.priv * r[2];
        for (int i = 0; i < 4; i++) total -= round2(f.counts[i] * r[3 + i]);
        return round2(total);
    }

    JsonObject invoiceDetail(Ctx c, int id) {
        Invoice inv = invoice(id);
        if (inv == null || inv.userId != c.who.id) return fail(c, "inv_not_found", id);
        List<Line> own = lines.stream().filter(l -> l.invId == inv.id).toList();
        double total = own.stream().filter(l -> !l.sub).mapToDouble(l -> l.total).sum();
        double tax = round2(total * 0.2);
        User owner = user(inv.userId);
        StringBuilder distribution = new StringBuilder();
        String travel = "", subject = own.isEmpty() ? "" : own.get(0).description;
        for (Line l : own) {
            if (l.sub) continue;
            JsonObject type = find(costTypes, "code", l.costType);
            distribution.append(distribution.length() == 0 ? "" : "\n").append(l.ledgerAcc).append(" ")
                    .append(type == null ? l.costType : str(type, "text")).append(": ").append(amount(l.total, c.da));
            JsonObject t = find(travels, "Key", String.valueOf(l.travelId));
            if (travel.isEmpty() && l.travelId > 0 && t != null) travel = str(t, "DataVal");
        }
        JsonArray log = new JsonArray();
        for (Entry e : inv.log) log.add(obj("LogDate", dateTime(e.at, c.da), "LogDesc", e.text));
        String status = msg(c, "status_" + inv.status);
        String firstNote = inv.notes.isEmpty() ? "" : dateTime(inv.notes.get(0).at, c.da);
        return obj("Approver", inv.approver, "Apr2", "", "AuditTrack", "", "Auditmodel", obj("LoggerList", log), "AttNotes", notes(inv, c),
                "CanLinkCrNote", false, "CntrctRemOff", false, "Comments", inv.message, "CompID", integer(company, "id"),
                "CompName", str(company, "name"), "CustomAttLink", "", "PostingDate", date(inv.date, c.da),
                "DueDate", inv.date.isEmpty() ? "" : date(LocalDate.parse(inv.date).plusDays(30).toString(), c.da), "DecimalCount", 2,
                "Distribution", distribution.toString(), "ExternalMsgId", "", "FileType", documents(inv).isEmpty() ? 0 : 1,
                "HasOriginalPdf", documents(inv).stream().anyMatch(a -> a.ext().equals(".pdf")), "InvMessage", inv.message,
                "InvMessageUserName", inv.messageBy, "InvMessageDateTime", firstNote, "InvPayInfoMatched", true,
                "InvTotal", amount(total, c.da), "ReducitonAmt", amount(0, c.da), "IsSimple", true, "Status", inv.status,
                "InvStatusStr", status, "StrStatus", status, "ShowPost", false, "ShowPostLabel", "", "MessageThreadList", "",
                "ModelType", "Expense", "No", inv.docNo, "OldInvStatus", inv.oldStatus, "Owner", owner.name, "OwnerId", owner.id,
                "PaymentStatus", "", "PkID", inv.id, "PostBy", owner.name, "ReceivingDate", date(inv.date, c.da),
                "Releaser", inv.approver, "Releaser2", "", "Releaser3", "", "SavedAsPO", false, "SavedPosting", inv.status == 5,
                "Show2ndApr", false, "ShowInvPayInfo", false, "ShowPostPO", false, "ShowPostingInfo", false, "Subject", subject,
                "Tax", amount(tax, c.da), "TrvlNo", travel, "Uts", "", "VendText", "", "VendorID", 0,
                "invoiceCustomer", own.stream().anyMatch(l -> l.markInvoice), "invoiceCustomerVal", "", "invoiceLineCustomer", false,
                "showCntrctRemOff", false, "showCustomAtt", false, "showVendText", false, "subTotal", amount(total - tax, c.da),
                "TypeStr", msg(c, "type"), "SubTypeStr", msg(c, "subtype"), "Creditor", owner.name, "CreditorAccNo", owner.empNo,
                "InvNo", String.valueOf(inv.docNo));
    }

    /** The invoice's documents: its lines' attachments of the first one's kind (PDF or picture). */
    List<Attachment> documents(Invoice inv) {
        List<Attachment> all = new ArrayList<>();
        for (Line l : lines) {
            if (l.invId != inv.id) continue;
            for (int id : new int[] {l.att1, l.att2}) if (attachment(id) != null) all.add(attachment(id));
        }
        boolean pdf = !all.isEmpty() && all.get(0).ext().equals(".pdf");
        return all.stream().filter(a -> a.ext().equals(".pdf") == pdf).toList();
    }

    /** The invoice's documents as pictures or PDFs, or an HTML page of its lines when there are none. */
    JsonObject docFrame(Ctx c, int id) {
        Invoice inv = invoice(id);
        if (inv == null || inv.userId != c.who.id) return fail(c, "inv_not_found", id);
        List<Attachment> docs = documents(inv);
        if (!docs.isEmpty()) {
            JsonArray images = new JsonArray();
            docs.forEach(a -> images.add(bytes(a.bytes)));
            return obj("FileName", docs.get(0).fileName, "FileExt", docs.get(0).ext(), "HasOriginalPdf", docs.get(0).ext().equals(".pdf"),
                    "jpeg_ImageList", images);
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(msg(c, "doc_title", inv.docNo)).append("</h3><p>")
                .append(user(inv.userId).name).append(", ").append(date(inv.date, c.da)).append("</p><table>");
        double total = 0;
        for (Line l : lines) {
            if (l.invId != inv.id || l.sub) continue;
            total += l.total;
            html.append("<tr><td>").append(date(l.date, c.da)).append("</td><td>").append(l.description).append("</td><td>")
                    .append(amount(l.total, c.da)).append("</td></tr>");
        }
        html.append("<tr><td></td><td><b>Total</b></td><td><b>").append(amount(total, c.da)).append(" ").append(str(company, "currency"))
                .append("</b></td></tr></table></body></html>");
        return obj("Html", html.toString(), "FileName", "document_" + inv.docNo + ".html", "FileExt", ".html", "HasOriginalPdf", false);
    }

    /** 101: the chosen lines (with their split lines) go to approval as one new document. */
    JsonObject submit(Ctx c, JsonObject req) {
        Set<Line> chosen = new LinkedHashSet<>();
        for (JsonElement e : arr(req, "PostingLines")) {
            int id = e.isJsonObject() ? integer(e.getAsJsonObject(), "id") : e.getAsInt();
            Line l = line(c, id);
            if (l == null) return fail(c, "not_found", id);
            Line m = groupOf(l);
            chosen.add(m);
            chosen.addAll(subs(m));
        }
        if (chosen.isEmpty()) return fail(c, "nothing");
        for (Line l : chosen) {
            if (l.status != 0) return fail(c, "locked", l.id);
            if (!ready(l)) return fail(c, "not_ready", l.id);
        }
        Invoice inv = new Invoice();
        inv.id = nextInvoice++;
        inv.docNo = nextDocNo++;
        inv.userId = c.who.id;
        inv.status = 3;
        inv.date = LocalDate.now().toString();
        inv.approver = c.who.approver;
        log(inv, msg(c, "log_submitted", c.me == c.who ? c.me.name : c.me.name + " / " + c.who.name));
        invoices.add(inv);
        for (Line l : chosen) {
            l.status = 3;
            l.invId = inv.id;
        }
        return ok(c, inv.id, "submitted", chosen.size(), inv.docNo);
    }

    /**
     * 104: deletes an open or rejected line (a master with its split lines; its attachments go with it).
     * 117 (withReason): deletes a rejected line, with the reason in its document's log and notes.
     */
    JsonObject deleteLine(Ctx c, JsonObject req, boolean withReason) {
        int id = integer(req, "InvLineId");
        String reason = first(req, "Reason", "Comments");
        Line l = line(c, id);
        if (l == null) return fail(c, "not_found", id);
        if (!editable(l)) return fail(c, "locked", id);
        if (withReason && l.status != 12) return fail(c, "not_rejected", id);
        if (withReason && reason.isBlank()) return fail(c, "reason_required");
        Invoice inv = invoice(l.invId);
        if (withReason && inv != null) {
            log(inv, msg(c, "log_deleted", id, c.me.name, reason));
            Entry note = new Entry();
            note.at = now();
            note.name = c.me.name;
            note.text = reason;
            inv.notes.add(note);
        }
        List<Line> gone = new ArrayList<>(subs(l));
        gone.add(l);
        for (Line g : gone) {
            lines.remove(g);
            allowances.remove(g.id);
            attachments.removeIf(a -> a.id == g.att1 || a.id == g.att2);
        }
        Line m = l.sub ? line(l.masterId) : null;
        if (m != null && subs(m).isEmpty()) m.master = false;
        return ok(c, id, withReason ? "rejected_deleted" : "deleted");
    }

    /** 105: creates (id 0) or updates lines; a saved rejected line is taken back to open. Id: the first new line, else the first line. */
    JsonObject saveLines(Ctx c, JsonObject req) {
        JsonArray posted = arr(req, "PostingLines");
        if (posted.isEmpty()) return fail(c, "nothing");
        for (JsonElement e : posted) {
            int id = integer(e.getAsJsonObject(), "id");
            if (id > 0 && line(c, id) == null) return fail(c, "not_found", id);
            if (id > 0 && !editable(line(id))) return fail(c, "locked", id);
        }
        List<Line> saved = new ArrayList<>();
        int firstNew = 0;
        for (JsonElement e : posted) {
            JsonObject p = e.getAsJsonObject();
            int id = integer(p, "id");
            Line l = id > 0 ? line(id) : newLine(c, null);
            if (id <= 0) {
                l.id = nextLine++;
                lines.add(l);
                if (firstNew == 0) firstNew = l.id;
            }
            if (l.status == 12) {
                Invoice inv = invoice(l.invId);
                if (inv != null) log(inv, msg(c, "log_reopened", l.id, c.me.name));
                l.status = 0;
                l.invId = 0;
            }
            l.date = parseDate(str(p, "LineDate"));
            l.travelId = integer(p, "TravelId");
            l.costType = str(p, "Costtype");
            l.description = str(p, "description");
            l.notes = str(p, "LineNotes");
            l.payMethod = str(p, "PaymentMethod");
            l.currency = str(p, "currency").isEmpty() ? str(company, "currency") : str(p, "currency");
            l.qty = parse(str(p, "Qty"), c.da, 1);
            l.amount = parse(str(p, "amount"), c.da, 0);
            l.rate = parse(str(p, "ExchangeRate"), c.da, 1);
            l.ownKm = parse(str(p, "OwnKm"), c.da, 0);
            l.cardId = integer(p, "ExpPayMethodId");
            l.payTypeId = integer(p, "ExpPayTypeId");
            l.markInvoice = bool(p, "MarkInvoice");
            l.markValue = integer(p, "LineMarkingValue");
            l.master = bool(p, "IsMaster");
            l.sub = bool(p, "IsSubLine");
            l.masterId = integer(p, "MasterID");
            l.transactional = bool(req, "ISTransational") || l.euroCard;
            JsonObject type = find(costTypes, "code", l.costType);
            l.ledgerAcc = !str(p, "LedgerAcc").isEmpty() || type == null ? str(p, "LedgerAcc") : str(type, "LedgerAccCode");
            Matcher m = DIM.matcher(str(p, "DimStr"));
            while (m.find()) {
                JsonObject h = header(m.group(1).trim());
                String key = h == null ? m.group(1).trim() : str(h, "Headercode");
                if (m.group(2).isBlank()) l.dims.remove(key); else l.dims.addProperty(key, m.group(2).trim());
            }
            l.total = round2(parse(str(p, "LineTotal"), c.da, l.amount * l.qty * l.rate));
            saved.add(l);
        }
        Line master = saved.stream().filter(l -> l.master).findFirst().orElse(saved.stream().filter(l -> !l.sub).findFirst().orElse(null));
        for (Line l : saved) {
            Line m = l.sub ? line(c, l.masterId) : null;
            if (l.sub && (m == null || m.sub)) m = master;
            l.sub = m != null;
            l.masterId = m == null ? 0 : m.id;
            if (m != null) m.master = true;
        }
        return ok(c, firstNew > 0 ? firstNew : saved.get(0).id, "saved", saved.size());
    }

    /** 106: deletes an attachment that no line holds. */
    JsonObject deleteAttachment(Ctx c, JsonObject req) {
        Attachment a = attachment(integer(req, "ExpAttId"));
        if (a == null || a.userId != c.who.id) return fail(c, "att_not_found", integer(req, "ExpAttId"));
        if (linked(a)) return fail(c, "att_linked", a.id);
        attachments.remove(a);
        return ok(c, a.id, "att_deleted");
    }

    /** 111: stores the uploaded bytes; with a line, in its slot 1 or 2 (a file there before goes back to the unlinked ones). */
    JsonObject upload(Ctx c, JsonObject req) {
        int id = integer(req, "InvLineId");
        Line l = id > 0 ? line(c, id) : null;
        if (id > 0 && l == null) return fail(c, "not_found", id);
        if (l != null && !editable(l)) return fail(c, "locked", id);
        JsonObject file = get(req, "FileBuff") != null && req.get("FileBuff").isJsonObject() ? req.getAsJsonObject("FileBuff") : new JsonObject();
        byte[] content = bytes(arr(file, "Buffer"));
        if (content.length == 0) return fail(c, "no_file");
        Attachment a = new Attachment();
        a.id = nextAttachment++;
        a.userId = c.who.id;
        a.fileName = str(file, "fileName").isEmpty() ? "image" + a.id + ".jpg" : str(file, "fileName");
        a.bytes = content;
        attachments.add(a);
        if (l != null) setSlot(l, integer(req, "AttachmentSequence"), a.id);
        return ok(c, a.id, "uploaded", a.fileName);
    }

    void setSlot(Line l, int seq, int attachmentId) {
        if (seq != 1 && seq != 2) seq = l.att1 == 0 || l.att2 != 0 ? 1 : 2;
        if (seq == 1) l.att1 = attachmentId; else l.att2 = attachmentId;
    }

    /** 112: takes an attachment off its line; it joins the unlinked ones. */
    JsonObject unlink(Ctx c, JsonObject req) {
        Line l = line(c, integer(req, "InvLineId"));
        int id = integer(req, "ExpAttId");
        if (l == null) return fail(c, "not_found", integer(req, "InvLineId"));
        if (!editable(l)) return fail(c, "locked", l.id);
        if (l.att1 != id && l.att2 != id) return fail(c, "att_not_found", id);
        if (l.att1 == id) l.att1 = 0; else l.att2 = 0;
        return ok(c, id, "unlinked");
    }

    /** 113: links an unlinked attachment (or one the line already holds) to slot 1 or 2 of the line. */
    JsonObject link(Ctx c, JsonObject req) {
        Line l = line(c, integer(req, "InvLineId"));
        Attachment a = attachment(integer(req, "ExpAttId"));
        if (l == null) return fail(c, "not_found", integer(req, "InvLineId"));
        if (!editable(l)) return fail(c, "locked", l.id);
        if (a == null || a.userId != c.who.id) return fail(c, "att_not_found", integer(req, "ExpAttId"));
        if (l.att1 == a.id) l.att1 = 0;
        if (l.att2 == a.id) l.att2 = 0;
        if (linked(a)) return fail(c, "att_linked", a.id);
        setSlot(l, integer(req, "AttachmentSequence"), a.id);
        return ok(c, a.id, "linked");
    }

    /** 114: stores the allowance form; the line's amount becomes the allowance and its notes the comments. */
    JsonObject saveAllowance(Ctx c, JsonObject req) {
        Line l = line(c, integer(req, "InvLineId"));
        if (l == null) return fail(c, "not_found", integer(req, "InvLineId"));
        if (!editable(l)) return fail(c, "locked", l.id);
        JsonObject type = find(costTypes, "code", l.costType);
        if (type == null || !bool(type, "IsAllowance")) return fail(c, "not_allowance", l.id);
        JsonObject p = get(req, "ExpAllowance") != null && req.get("ExpAllowance").isJsonObject() ? req.getAsJsonObject("ExpAllowance") : new JsonObject();
        Allowance f = allowances.getOrDefault(l.id, new Allowance());
        if (f.id == 0) f.id = nextAllowance++;
        f.lineId = l.id;
        f.costType = l.costType;
        f.from = parseDate(str(p, "FromDate"));
        f.to = parseDate(str(p, "ToDate"));
        f.fromHr = clock(str(p, "FromHr"));
        f.fromMin = clock(str(p, "FromMin"));
        f.toHr = clock(str(p, "ToHr"));
        f.toMin = clock(str(p, "ToMin"));
        Allowance defaults = new Allowance();
        defaults.costType = l.costType;
        double[] standard = rates(defaults);
        f.dayRate = parse(str(p, "DayRate"), c.da, standard[0]);
        f.hrRate = parse(str(p, "HrRate"), c.da, standard[1]);
        f.lodging = parse(str(p, "Lodging"), c.da, standard[2]);
        f.priv = parse(str(p, "priv"), c.da, 0);
        for (int i = 0; i < 4; i++) f.counts[i] = parse(str(p, "Nodeduct_" + MEALS[i]), c.da, 0);
        allowances.put(l.id, f);
        if (get(req, "Comments") != null) l.notes = str(req, "Comments");
        l.amount = allowanceTotal(f);
        l.total = round2(l.amount * l.qty);
        return ok(c, f.id, "allowance_saved");
    }

    static String clock(String s) {
        try {
            return String.format("%02d", Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return "00";
        }
    }

    /** 115: registers (Remove false) or removes the device's push token for the logged-on user. */
    JsonObject deviceToken(Ctx c, JsonObject req) {
        Set<String> own = tokens.computeIfAbsent(c.me.id, k -> new LinkedHashSet<>());
        String token = str(req, "Token");
        if (bool(req, "Remove")) {
            own.remove(token);
            return ok(c, c.me.id, "token_removed");
        }
        if (!token.isEmpty()) own.add(token);
        return ok(c, c.me.id, "token_saved");
    }
}
