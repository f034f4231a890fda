// Stand-in for the app's backend: help and feedback (the FAQ list and its view marks, suggestions
// (their picture goes through MerchantApi's upload_img.do), their replies and the new-reply count). FAQ entries and replies come from a run
// or a test through addProblem and reply; the rest from the app's calls.
package backend;

import backend.BackendStandIn.Refused;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpApi {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static void register(BackendStandIn b) {
        Store store = b.store;
        b.web("/fastpay/mgmt/promble/query.do", c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hotProblem", problems(store));
            return AccountApi.data(data);
        });
        b.web("/fastpay/mgmt/promble/views.do", c -> {
            Map<String, Object> p = find(problems(store), "id", c.param("problemId"));
            p.put("views", ((Integer) p.getOrDefault("views", 0)) + 1);
            return AccountApi.ok();
        });
        b.web("/fastpay/app/upload_suggestion.do", c -> {
            Store.Merchant m = AccountApi.merchant(c);
            String content = c.param("suggestion_content");
            if (content == null || content.trim().isEmpty()) {
                throw new Refused(-1, "请输入反馈内容");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("merchant_id", m.id);
            f.put("FId", String.valueOf(NEXT_ID.getAndIncrement()));
            f.put("FCreateTime", now());
            f.put("FSuggestionContent", content);
            f.put("FContact", c.param("contact") == null ? "" : c.param("contact"));
            f.put("FImgUrl", c.param("img_url") == null ? "" : c.param("img_url"));
            f.put("source_type", c.param("source_type"));
            f.put("FReplyRefresh", 0);
            f.put("FFeedbackContent", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            store.feedback.add(f);
            Map<String, Object> r = AccountApi.ok();
            r.put("error_msg", "提交成功，感谢您的反馈");
            return r;
        });
        b.web("/fastpay/app/get_suggestion_list.do", c -> {
            Store.Merchant m = AccountApi.merchant(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : Store.of(store.feedback, m)) {
                if (c.param("source_type") == null || c.param("source_type").equals(f.get("source_type"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    for (String k : new String[]{"FId", "FCreateTime", "FSuggestionContent", "FReplyRefresh"}) {
                        item.put(k, f.get(k));
                    }
                    list.add(0, item);
                }
            }
            Map<String, Object> r = AccountApi.ok();
            r.put("list", list);
            return r;
        });
        b.web("/fastpay/app/has_new_reply.do", c -> {
            int count = 0;
            for (Map<String, Object> f : Store.of(store.feedback, AccountApi.merchant(c))) {
                count += Integer.valueOf(1).equals(f.get("FReplyRefresh")) ? 1 : 0;
            }
            Map<String, Object> r = AccountApi.ok();
            r.put("count", String.valueOf(count));
            return r;
        });
        b.web("/fastpay/app/get_suggestion_detail.do", c -> {
            Map<String, Object> data = new LinkedHashMap<>(find(Store.of(store.feedback, AccountApi.merchant(c)), "FId", c.param("id")));
            data.remove("merchant_id");
            data.remove("source_type");
            Map<String, Object> r = AccountApi.ok();
            r.put("data", data);
            return r;
        });
        b.web("/fastpay/app/read_feedback.do", c -> {
            find(Store.of(store.feedback, AccountApi.merchant(c)), "FId", c.param("id")).put("FReplyRefresh", 0);
            return AccountApi.ok();
        });
    }

    /** A FAQ entry (type 1 trade, 2 device, 3 account, 4 member); returns its id. */
    public static String addProblem(Store store, String type, String typename, boolean hot, String title, String content) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", String.valueOf(NEXT_ID.getAndIncrement()));
        p.put("type", type);
        p.put("typename", typename);
        p.put("hot", hot ? "1" : "0");
        p.put("title", title);
        p.put("content", content);
        problems(store).add(p);
        return (String) p.get("id");
    }

    /** Customer service answers a suggestion: the reply is listed first and the suggestion is marked as newly answered. */
    @SuppressWarnings("unchecked")
    public static void reply(Store store, String feedbackId, String text) throws Refused {
        Map<String, Object> f = find(store.feedback, "FId", feedbackId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("FFeedbackContent", text);
        item.put("FReplyTime", now());
        ((List<Map<String, Object>>) f.get("FFeedbackContent")).add(0, item);
        f.put("FReplyRefresh", 1);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> problems(Store store) {
        return (List<Map<String, Object>>) store.other.computeIfAbsent("problems", k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) throws Refused {
        synchronized (list) {
            for (Map<String, Object> item : list) {
                if (value != null && value.equals(item.get(key))) {
                    return item;
                }
            }
        }
        throw new Refused(-1, "记录不存在");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
