// Stand-in for the app's backend API actions (GET /api/<action>?k=v…, two multipart POSTs): each
// answer is computed from the Store and the request, in the field names of the app's Gson beans.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Actions {

    /** One request: query parameters (a blank key is ""), the host it came to, and multipart parts. */
    static final class Req {
        final Map<String, String> q;
        final String base;
        final Map<String, byte[]> parts;

        Req(Map<String, String> q, String base, Map<String, byte[]> parts) {
            this.q = q;
            this.base = base;
            this.parts = parts;
        }

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Ends a handler early with this answer. */
    static final class Stop extends RuntimeException {
        final Map<String, Object> body;

        Stop(Map<String, Object> body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    private final Store st;
    private final Media media;
    private final Random random = new Random();

    Actions(Store st, Media media) {
        this.st = st;
        this.media = media;
    }

    Map<String, Object> handle(String action, Req r) {
        try {
            switch (action) {
                case "": return blank(r);
                case "getshouyetag": return getshouyetag(r);
                case "getcarousel": return getcarousel(r);
                case "getjihuaxuanxiu": return getjihuaxuanxiu(r);
                case "getcoursejilusousuo": return getcoursejilusousuo(r);
                case "getnewversion": return getnewversion(r);
                case "getlesson": return getlesson(r);
                case "updatelearnstatus": return updatelearnstatus(r);
                case "jilulearntime": return jilulearntime(r);
                case "getlessonppt": return getlessonppt(r);
                case "getlessonpinglun": return getlessonpinglun(r);
                case "tianjiapinglun": return tianjiapinglun(r);
                case "pinglunzan": return pinglunzan(r);
                case "getmypinglun": return getmypinglun(r);
                case "getlessonwenda": return getlessonwenda(r);
                case "tianjiawenda": return tianjiawenda(r);
                case "getmythread": return getmythread(r);
                case "tianjiawendahuifu": return tianjiawendahuifu(r);
                case "newnote": return newnote(r);
                case "getmynote": return getmynote(r);
                case "deletemynote": return deletemynote(r);
                case "shanchuxuanxiu": return removeCourses(r);
                case "getmycourse": return getmycourse(r);
                case "tianjiafankui": return tianjiafankui(r);
                case "getfankui": return getfankui(r);
                case "gettongzhi": return gettongzhi(r);
                case "updatetongzhi": return updatetongzhi(r);
                case "getwenzhangliebiao": return getwenzhangliebiao(r);
                case "getwode": return getwode(r);
                case "gengxindengluzhibi": return gengxindengluzhibi(r);
                case "weixinyanzhengdenglu": return weixinyanzhengdenglu(r);
                case "savegerenxinxi": return savegerenxinxi(r);
                case "baocungerenxinxi": return baocungerenxinxi(r);
                case "tianjiazhongduan": return tianjiazhongduan(r);
                case "baocuntouxiang": return baocuntouxiang(r);
                case "shangchuanappchucuorizhi": return shangchuanappchucuorizhi(r);
                default: return fail(0, "未知操作");
            }
        } catch (Stop s) {
            return s.body;
        }
    }

    // ---- the blank action: told apart by its parameters ----

    private Map<String, Object> blank(Req r) {
        if (r.q.containsKey("yanzhengma")) return checkCode(r);
        if (r.q.containsKey("courseid")) return removeCourses(r);
        if (!r.q.containsKey("shouquanma")) return sendCode(r);
        Set<String> known = new HashSet<>(Arrays.asList("shouquanma", "device", "xiaoyan", ""));
        if (!known.containsAll(r.q.keySet())) return fail(0, "无法识别的请求");
        if (!r.s("").isEmpty()) return activate(r);
        return myPlans(r);
    }

    /** Activation: shouquanma, device and the code under the blank key. Every code is refused. */
    private Map<String, Object> activate(Req r) {
        need(r);
        return fail(0, "激活码无效");
    }

    private Map<String, Object> sendCode(Req r) {
        String phone = r.s("");
        String code;
        do code = String.valueOf(1000 + random.nextInt(9000)); while (st.smsCodes.containsKey(code));
        st.smsCodes.put(code, phone);
        st.lastSmsCode = code;
        BackendServer.log("SMS code " + code + " for " + (phone.isEmpty() ? "(no number in the request)" : phone));
        return ok("短信发送成功请确认查收");
    }

    private Map<String, Object> checkCode(Req r) {
        String code = r.s("yanzhengma"), phone = r.s("");
        String bound = st.smsCodes.get(code);
        if (bound == null || (!bound.isEmpty() && !bound.equals(phone))) return fail(0, "验证码错误");
        if (phone.isEmpty()) return fail(0, "手机号不能为空");
        if ("YanZheng".equals(r.s("leixing"))) {
            Store.User u = need(r);
            st.smsCodes.remove(code);
            u.mobile = phone;
            u.ismobile = 1;
            return ok("验证成功", "data", loginData(u, r.s("shouquanma"), r));
        }
        st.smsCodes.remove(code);
        Store.User u = null;
        for (Store.User x : st.users) if (phone.equals(x.mobile)) u = x;
        if (u == null) {
            u = new Store.User();
            u.id = st.newId();
            u.mobile = phone;
            u.ismobile = 1;
            u.nickname = "学员" + phone.substring(Math.max(0, phone.length() - 4));
            st.users.add(u);
        }
        String union = r.s("unionid");
        if (!union.isEmpty()) {
            for (Store.User x : st.users) if (union.equals(x.unionid)) x.unionid = null;
            u.unionid = union;
        }
        String sq = session(u);
        return ok("登录成功", "isjihuo", u.activated ? 1 : 0, "ismobile", 1, "mobile", u.mobile, "unionid", u.unionid,
                "data", loginData(u, sq, r));
    }

    private Map<String, Object> weixinyanzhengdenglu(Req r) {
        String union = st.wechat.get(r.s("code"));
        if (union == null) return fail(0, "微信授权失败");
        Store.User u = null;
        for (Store.User x : st.users) if (union.equals(x.unionid)) u = x;
        if (u == null || u.mobile == null || u.mobile.isEmpty()) {
            return ok("请绑定手机号", "ismobile", 0, "isjihuo", 0, "unionid", union);
        }
        String sq = session(u);
        return ok("登录成功", "ismobile", 1, "isjihuo", u.activated ? 1 : 0, "unionid", union, "mobile", u.mobile,
                "weixintouxiang", avatar(u, r), "data", loginData(u, sq, r));
    }

    String session(Store.User u) {
        String sq;
        do sq = Long.toHexString(random.nextLong() & Long.MAX_VALUE); while (st.sessions.containsKey(sq));
        st.sessions.put(sq, u.id);
        return sq;
    }

    private Map<String, Object> loginData(Store.User u, String sq, Req r) {
        String plan = "";
        for (Store.Plan p : st.plans) if (p.userIds.contains(u.id)) plan = p.title;
        return o("id", u.id, "shouquanma", sq, "jihua", plan, "nickname", u.nickname, "isjihuo", u.activated ? 1 : 0,
                "mobile", u.mobile, "isquanxinxi", u.isquanxinxi, "avatar", avatar(u, r), "icon", st.home.icon,
                "yaoqinglianjie", r.base + "/web/yaoqing?userid=" + u.id);
    }

    // ---- home and catalogue ----

    private Map<String, Object> getshouyetag(Req r) {
        active(r);
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : st.home.categories) {
            cats.add(o("id", c.get("id"), "name", c.get("name"), "pictures", file(r, String.valueOf(c.get("picture")))));
        }
        return ok("", "tag", st.home.tags, "category", cats, "renwu", st.home.renwu);
    }

    private Map<String, Object> getcarousel(Req r) {
        Store.User u = active(r);
        List<Object> max = new ArrayList<>();
        for (Map<String, Object> b : st.home.banners) {
            String url = b.get("url") == null ? "" : String.valueOf(b.get("url"));
            max.add(o("andriImage", file(r, String.valueOf(b.get("image"))), "type", b.get("type"),
                    "course", b.get("course") == null ? 0 : b.get("course"), "url", url.isEmpty() ? "" : r.base + "/web/" + url));
        }
        int unreadNotices = 0;
        for (Store.Notice n : st.notices) if (n.userId == u.id && n.isRead == 0) unreadNotices++;
        int[] un = st.unread(u.id);
        return ok("", "appid", st.home.appid, "appname", st.home.appname, "icon", st.home.icon,
                "kaijitu", file(r, "kaijitu.png"), "tongzhi", unreadNotices, "newpinglun", un[0] > 0 ? 1 : 0, "newwenda", un[1] > 0 ? 1 : 0,
                "maxdata", max, "mindata", new ArrayList<>());
    }

    private Map<String, Object> getjihuaxuanxiu(Req r) {
        Store.User u = active(r);
        int typeId = r.i("id", 0), tagId = r.i("tagid", 0);
        List<Object> data = new ArrayList<>();
        if (tagId != 0) { // a tag's list: every course carrying the tag
            List<Integer> tagged = new ArrayList<>();
            for (Store.Course c : st.courses) if (c.tags.contains(tagId)) tagged.add(c.id);
            data.add(section(tagId, "", tagged, u, r));
            return ok("", "id", typeId, "data", data);
        }
        // The home tab (0) lists its sections; a section's "全部" sends the section's id, a category cell the category's.
        if (typeId == 0 || typeId == 9001) {
            Set<Integer> planned = new LinkedHashSet<>();
            for (Store.Plan p : st.plans) if (p.userIds.contains(u.id)) planned.addAll(p.courseIds);
            if (!planned.isEmpty()) data.add(section(9001, "我的计划", planned, u, r));
        }
        if (typeId == 0 || typeId == 9002) {
            Set<Integer> electives = new LinkedHashSet<>();
            for (Store.Elective e : u.electives) electives.add(e.courseId);
            if (!electives.isEmpty()) data.add(section(9002, "我的选修", electives, u, r));
        }
        for (Store.Section s : st.sections) {
            if (s.categoryId == typeId || s.id == typeId) data.add(section(s.id, s.name, s.courseIds, u, r));
        }
        return ok("", "id", typeId, "data", data);
    }

    private Map<String, Object> section(int id, String name, Iterable<Integer> courseIds, Store.User u, Req r) {
        List<Object> courses = new ArrayList<>();
        for (Integer c : courseIds) if (st.course(c) != null) courses.add(course(st.course(c), u, r));
        return o("id", id, "name", name, "biaoti", name, "courses", courses);
    }

    private Map<String, Object> getcoursejilusousuo(Req r) {
        Store.User u = active(r);
        String key = r.s("guanjianzi");
        List<Store.Course> found = new ArrayList<>();
        for (Store.Course c : st.courses) {
            if (key.isEmpty() || c.title.contains(key) || c.subtitle.contains(key) || c.name.contains(key)) found.add(c);
        }
        List<Object> data = new ArrayList<>();
        for (Store.Course c : page(found, r)) data.add(course(c, u, r));
        return paged(ok(""), found.size(), r).put2("data", data);
    }

    private Map<String, Object> getnewversion(Req r) {
        int cmp = compareVersions(st.version.newversion, r.s("version"));
        return ok("", "data", o("Ret", 1, "success", cmp > 0 ? 1 : 0, "newversion", st.version.newversion,
                "newcontent", st.version.newcontent, "newandroidurl", r.base + "/files/app.apk",
                "qiangzhigengxin", st.version.qiangzhigengxin));
    }

    /** Positive when a is newer than b; 0 when b is empty or not a version. */
    static int compareVersions(String a, String b) {
        if (b == null || !b.matches("\\d+(\\.\\d+)*")) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p - q;
        }
        return 0;
    }

    // ---- lessons and learning ----

    private Map<String, Object> getlesson(Req r) {
        Store.User u = active(r);
        Store.Course c = st.course(r.i("courseid", -1));
        if (c == null) return fail(0, "课程不存在");
        List<Store.Lesson> ls = st.lessonsOf(c.id);
        Map<Integer, Integer> last = lastLessons(u.id);
        Store.Lesson asked = st.lesson(r.i("lessonid", -1));
        if (asked != null && asked.courseId == c.id) last.put(c.id, asked.id);
        List<Object> learns = new ArrayList<>();
        Integer lastId = last.get(c.id);
        if (lastId != null) learns.add(o("LessonId", lastId)); // Learns reads the capitalised field
        List<Object> data = new ArrayList<>();
        int seconds = 0;
        for (int i = 0; i < ls.size(); i++) {
            data.add(lesson(ls.get(i), i + 1, u, r));
            seconds += lessonSeconds(ls.get(i));
        }
        Store.Test t = null;
        for (Store.Test x : st.tests) if (x.courseId == c.id) t = x;
        Object test = t == null ? o("iskaoshi", 0, "msg", "本课程暂无考试", "testId", 0)
                : o("iskaoshi", t.iskaoshi, "msg", t.msg, "testId", t.testId);
        return ok("", "zongshichang", clock(seconds), "learns", learns, "data", data, "test", test);
    }

    private Map<String, Object> updatelearnstatus(Req r) {
        Store.User u = active(r);
        Store.Lesson l = st.lesson(r.i("lessonid", -1));
        String status = r.s("status");
        if (l == null) return fail(0, "课时不存在");
        if (!"learning".equals(status) && !"finished".equals(status)) return fail(0, "状态无效");
        Store.Progress p = st.progress(u.id, l.id);
        if (!"finished".equals(p.status)) p.status = status;
        lastLessons(u.id).put(l.courseId, l.id);
        return ok("更新成功");
    }

    private Map<String, Object> jilulearntime(Req r) {
        Store.User u = active(r);
        if (r.q.containsKey("lesson_time")) {
            for (String item : r.s("lesson_time").split(",")) {
                String[] f = item.trim().split("_");
                if (f.length < 3) continue;
                try {
                    record(u, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]) / 1000);
                } catch (NumberFormatException ignored) {
                }
            }
            return ok("记录成功");
        }
        if (st.lesson(r.i("lessonid", -1)) == null) return fail(0, "课时不存在");
        record(u, r.i("lessonid", -1), r.i("learntime", 0), r.i("watchtime", 0));
        return ok("记录成功");
    }

    private void record(Store.User u, int lessonId, int learn, int watch) {
        Store.Lesson l = st.lesson(lessonId);
        if (l == null || learn < 0) return;
        Store.LearnTime t = new Store.LearnTime();
        t.userId = u.id;
        t.courseId = l.courseId;
        t.lessonId = l.id;
        t.learntime = learn;
        t.watchtime = watch;
        t.at = System.currentTimeMillis();
        st.learnTimes.add(t);
        Store.Progress p = st.progress(u.id, l.id);
        p.learnSeconds += learn;
        p.watchSeconds = watch;
    }

    private Map<String, Object> getlessonppt(Req r) {
        active(r);
        Store.Lesson l = st.lesson(r.i("lessonid", -1));
        if (l == null) return fail(0, "课时不存在");
        List<Object> data = new ArrayList<>();
        for (int n = 1; n <= l.ppt; n++) data.add(o("id", n, "content", file(r, "ppt_" + l.id + "_" + n + ".png")));
        return ok("", "data", data);
    }

    // ---- comments ----

    private Map<String, Object> getlessonpinglun(Req r) {
        Store.User u = active(r);
        return comments(st.commentsOn(r.i("lessonid", -1)), u, r);
    }

    private Map<String, Object> comments(List<Store.Comment> list, Store.User u, Req r) {
        Collections.reverse(list);
        List<Object> data = new ArrayList<>();
        for (Store.Comment c : page(list, r)) data.add(comment(c, u, r));
        return ok("", "total", list.size(), "data", data);
    }

    private Map<String, Object> tianjiapinglun(Req r) {
        Store.User u = active(r);
        String text = r.s("neirong");
        if (text.isEmpty()) return fail(0, "评论内容不能为空");
        int to = r.i("pinglunid", 0);
        if (to == 0) {
            Store.Lesson l = st.lesson(r.i("lessonid", -1));
            if (l == null) return fail(0, "课时不存在");
            Store.Comment c = new Store.Comment();
            c.id = st.newId();
            c.courseId = l.courseId;
            c.lessonId = l.id;
            c.userId = u.id;
            c.neirong = text;
            c.createdAt = now();
            st.comments.add(c);
            return ok("评论成功");
        }
        Store.Comment c = comment(to);
        if (c == null) return fail(0, "评论不存在");
        int hf = r.i("huifuid", 0), answered = hf != 0 && st.user(hf) != null ? hf : c.userId; // huifuid: the answered user
        Store.Reply rep = new Store.Reply();
        rep.id = st.newId();
        rep.userId = u.id;
        rep.huifuyonghuid = answered;
        rep.neirong = text;
        rep.createdAt = now();
        c.replies.add(rep);
        if (answered != u.id) st.unread(answered)[0]++;
        return ok("评论成功");
    }

    private Map<String, Object> pinglunzan(Req r) {
        Store.User u = active(r);
        Store.Comment c = comment(r.i("pinglunid", -1));
        if (c == null) return fail(0, "评论不存在");
        if (r.i("zhuangtai", 0) == 1) {
            c.likes.add(u.id);
            return ok("点赞成功");
        }
        c.likes.remove(u.id);
        return ok("已取消点赞");
    }

    private Map<String, Object> getmypinglun(Req r) {
        Store.User u = active(r);
        int op = r.i("op", 0);
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : st.comments) {
            boolean mine = false;
            if (op == 0) mine = c.userId == u.id;
            for (Store.Reply x : c.replies) {
                if (op == 1 && x.huifuyonghuid == u.id && x.userId != u.id) mine = true;
                if (op == 2 && x.userId == u.id) mine = true;
            }
            if (mine) list.add(c);
        }
        if (op == 1) st.unread(u.id)[0] = 0;
        return comments(list, u, r);
    }

    private Store.Comment comment(int id) {
        for (Store.Comment c : st.comments) if (c.id == id) return c;
        return null;
    }

    // ---- questions and answers ----

    private Map<String, Object> getlessonwenda(Req r) {
        Store.User u = active(r);
        return questions(st.questionsOn(r.i("lessonId", -1)), r);
    }

    private Map<String, Object> questions(List<Store.Question> list, Req r) {
        Collections.reverse(list);
        List<Object> data = new ArrayList<>();
        for (Store.Question q : page(list, r)) data.add(question(q, r));
        return ok("", "total", list.size(), "data", data);
    }

    private Map<String, Object> tianjiawenda(Req r) {
        Store.User u = active(r);
        String text = r.s("question");
        if (text.isEmpty()) return fail(0, "问题不能为空");
        Store.Lesson l = st.lesson(r.i("lessonId", -1));
        if (l == null) return fail(0, "课时不存在");
        Store.Question q = new Store.Question();
        q.id = st.newId();
        q.courseId = l.courseId;
        q.lessonId = l.id;
        q.userId = u.id;
        q.content = text;
        q.createdAt = q.updatedAt = now();
        st.questions.add(q);
        return ok("提问成功");
    }

    private Map<String, Object> getmythread(Req r) {
        Store.User u = active(r);
        int op = r.i("op", 0);
        List<Store.Question> list = new ArrayList<>();
        for (Store.Question q : st.questions) {
            boolean mine = op == 0 && q.userId == u.id;
            for (Store.Answer a : q.answers) {
                if (op == 1 && q.userId == u.id && a.userId != u.id) mine = true;
                if (op == 2 && a.userId == u.id) mine = true;
            }
            if (mine) list.add(q);
        }
        if (op == 1) st.unread(u.id)[1] = 0;
        return questions(list, r);
    }

    private Map<String, Object> tianjiawendahuifu(Req r) {
        Store.User u = active(r);
        String text = r.s("content");
        if (text.isEmpty()) return fail(0, "回复内容不能为空");
        Store.Question q = null;
        for (Store.Question x : st.questions) if (x.id == r.i("threadId", -1)) q = x;
        if (q == null) return fail(0, "问题不存在");
        Store.Answer a = new Store.Answer();
        a.userId = u.id;
        a.content = text;
        a.createdAt = q.updatedAt = now();
        q.answers.add(a);
        if (q.userId != u.id) st.unread(q.userId)[1]++;
        return ok("回复成功");
    }

    // ---- notes, feedback, owned courses ----

    private Map<String, Object> newnote(Req r) {
        Store.User u = active(r);
        Store.Lesson l = st.lesson(r.i("lessonId", -1));
        if (l == null) return fail(0, "课时不存在");
        if (r.s("content").isEmpty()) return fail(0, "笔记内容不能为空");
        Store.Note n = new Store.Note();
        n.id = st.newId();
        n.userId = u.id;
        n.courseId = l.courseId;
        n.lessonId = l.id;
        n.time = Math.max(0, r.i("time", 0));
        n.content = r.s("content");
        n.createdAt = now();
        st.notes.add(n);
        return ok("笔记保存成功");
    }

    /**
     * My notes, newest first, grouped by lesson (the BiJiLess shape) and paged by lesson; with
     * lessonid (a lesson's study-material tab) only that lesson's.
     */
    private Map<String, Object> getmynote(Req r) {
        Store.User u = active(r);
        int lessonId = r.i("lessonid", -1);
        List<Store.Note> mine = new ArrayList<>();
        for (Store.Note n : st.notes) if (n.userId == u.id && (lessonId < 0 || n.lessonId == lessonId)) mine.add(n);
        Collections.reverse(mine);
        return notesByLesson(mine, r);
    }

    private Map<String, Object> notesByLesson(List<Store.Note> mine, Req r) {
        Map<Integer, List<Object>> byLesson = new LinkedHashMap<>();
        Map<Integer, Integer> courseOf = new java.util.HashMap<>();
        for (Store.Note n : mine) {
            if (!byLesson.containsKey(n.lessonId)) byLesson.put(n.lessonId, new ArrayList<>());
            byLesson.get(n.lessonId).add(o("id", n.id, "content", n.content, "createdAt", n.createdAt, "length", n.time));
            courseOf.put(n.lessonId, n.courseId);
        }
        List<Integer> lessonIds = new ArrayList<>(byLesson.keySet());
        List<Object> data = new ArrayList<>();
        for (Integer lid : page(lessonIds, r)) {
            int cid = courseOf.get(lid);
            Store.Course c = st.course(cid);
            Store.Lesson l = st.lesson(lid);
            data.add(o("courseId", cid, "lessonId", lid, "title", c == null ? "" : c.title,
                    "subtitle", c == null ? "" : c.subtitle, "kstitle", l == null ? "" : l.title,
                    "androidpicture", file(r, "course_" + cid + ".png"),
                    "fenxianglianjie", r.base + "/web/kecheng?id=" + cid, "note", byLesson.get(lid)));
        }
        return ok("", "total", lessonIds.size(), "data", data);
    }

    private Map<String, Object> deletemynote(Req r) {
        Store.User u = active(r);
        Set<Integer> ids = idSet(r.s("ids"));
        int removed = 0;
        for (int i = st.notes.size() - 1; i >= 0; i--) {
            Store.Note n = st.notes.get(i);
            if (n.userId == u.id && ids.contains(n.id)) {
                st.notes.remove(i);
                removed++;
            }
        }
        return removed == 0 ? fail(0, "删除失败") : ok("删除成功");
    }

    private Map<String, Object> removeCourses(Req r) {
        Store.User u = active(r);
        Set<Integer> ids = idSet(r.s("courseid"));
        int removed = 0;
        for (int i = u.electives.size() - 1; i >= 0; i--) {
            if (ids.contains(u.electives.get(i).courseId)) {
                u.electives.remove(i);
                removed++;
            }
        }
        return removed == 0 ? fail(0, "删除失败") : ok("删除成功");
    }

    /** My elective courses in the KeChengData shape (the my-courses screen removes them through the blank action). */
    private Map<String, Object> getmycourse(Req r) {
        Store.User u = active(r);
        List<Store.Course> mine = new ArrayList<>();
        for (Store.Elective e : u.electives) if (st.course(e.courseId) != null) mine.add(st.course(e.courseId));
        List<Object> data = new ArrayList<>();
        for (Store.Course c : page(mine, r)) data.add(course(c, u, r));
        return paged(ok(""), mine.size(), r).put2("data", data);
    }

    private Map<String, Object> tianjiafankui(Req r) {
        Store.User u = need(r);
        if (r.s("neirong").isEmpty()) return fail(0, "反馈内容不能为空");
        Store.Feedback f = new Store.Feedback();
        f.id = st.newId();
        f.userId = u.id;
        f.neirong = r.s("neirong");
        f.createdAt = now();
        st.feedback.add(f);
        return ok("感谢您的反馈");
    }

    /** My feedback and the replies to it (ishuifu 1), oldest first, as the feedback chat shows them. */
    private Map<String, Object> getfankui(Req r) {
        Store.User u = need(r);
        List<Object> data = new ArrayList<>();
        for (Store.Feedback f : st.feedbackOf(u.id)) {
            boolean reply = f.ishuifu == 1;
            data.add(o("ID", f.id, "userId", f.userId, "neirong", f.neirong, "createdAt", f.createdAt,
                    "avatar", reply ? file(r, "icon.png") : avatar(u, r), "nickname", reply ? st.home.appname : u.nickname,
                    "ishuifu", f.ishuifu));
        }
        return ok("", "data", data);
    }

    // ---- notices and articles ----

    private Map<String, Object> gettongzhi(Req r) {
        Store.User u = active(r);
        List<Store.Notice> mine = new ArrayList<>();
        int unread = 0;
        for (Store.Notice n : st.notices) {
            if (n.userId != u.id) continue;
            mine.add(n);
            if (n.isRead == 0) unread++;
        }
        Collections.reverse(mine);
        List<Object> data = new ArrayList<>();
        for (Store.Notice n : page(mine, r)) {
            data.add(o("id", String.valueOf(n.id), "neirong", n.neirong, "createdTime", n.createdTime, "isRead", n.isRead,
                    "classroomId", String.valueOf(n.classroomId)));
        }
        return paged(ok("", "IsRead", String.valueOf(unread)), mine.size(), r).put2("data", data);
    }

    private Map<String, Object> updatetongzhi(Req r) {
        Store.User u = active(r);
        for (Store.Notice n : st.notices) if (n.userId == u.id) n.isRead = 1;
        return ok("已全部标为已读");
    }

    private Map<String, Object> getwenzhangliebiao(Req r) {
        active(r);
        List<Store.Article> all = new ArrayList<>(st.articles);
        Collections.reverse(all);
        List<Object> data = new ArrayList<>();
        for (Store.Article a : page(all, r)) {
            data.add(o("id", a.id, "biaoti", a.biaoti, "tupian", file(r, "article_" + a.id + ".png"),
                    "chakanshu", a.chakanshu, "url", r.base + "/web/wenzhang?id=" + a.id));
        }
        return ok("", "total", all.size(), "data", data);
    }

    // ---- account ----

    private Map<String, Object> getwode(Req r) {
        Store.User u = need(r);
        O out = ok("", "zhibishu", u.zhibishu, "data", myInfo(u, r));
        if ("1".equals(r.s("qiye")) && st.qiye != null) out.put("qiye", st.qiye);
        return out;
    }

    private Map<String, Object> gengxindengluzhibi(Req r) {
        Store.User u = need(r);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String msg = "今日已领取";
        if (!today.equals(u.lastRewardDay)) {
            u.lastRewardDay = today;
            u.zhibishu += 5;
            msg = "登录奖励5积分";
        }
        return ok(msg, "zhibishu", u.zhibishu, "data", myInfo(u, r));
    }

    private Map<String, Object> myInfo(Store.User u, Req r) {
        String qiyeming = st.qiye == null ? "" : st.qiye.getAsJsonObject().get("qiyeming").getAsString();
        return o("id", u.id, "avatar", avatar(u, r), "nickname", u.nickname, "name", u.xingming, "mobile", u.mobile,
                "ismobile", u.ismobile, "email", u.email, "gender", u.gender, "city", u.city, "cengci", u.cengci,
                "nianji", u.nianji, "school", u.school, "zhuanye", u.zhuanye, "qiyeming", qiyeming, "zhiwu", u.zhiwu,
                "gangwei", u.gangwei, "ruzhinianyue", u.ruzhinianyue, "bumenid", u.bumenid, "fengongsiid", u.fengongsiid);
    }

    private Map<String, Object> savegerenxinxi(Req r) {
        Store.User u = need(r);
        if (r.s("xingming").isEmpty()) return fail(0, "请填写姓名");
        u.xingming = r.s("xingming");
        u.fengongsiid = r.i("fengongsiid", 0);
        u.bumenid = r.i("bumenid", 0);
        u.zhiwu = r.s("zhiwu");
        u.gangwei = r.s("gangwei");
        u.ruzhinianyue = r.s("ruzhinianyue");
        u.isquanxinxi = "1";
        return ok("保存成功");
    }

    private Map<String, Object> baocungerenxinxi(Req r) {
        Store.User u = need(r);
        if (r.s("xingming").isEmpty()) return fail(0, "请填写姓名");
        u.xingming = r.s("xingming");
        u.city = r.s("chengshi");
        u.school = r.s("xuexiao");
        u.cengci = r.s("cengci");
        u.nianji = r.s("nianji");
        u.zhuanye = r.s("zhuanye");
        return ok("保存成功");
    }

    private Map<String, Object> tianjiazhongduan(Req r) {
        if (r.s("shebeibiaoshi").isEmpty()) return fail(0, "缺少设备标识");
        Map<String, String> d = new LinkedHashMap<>();
        for (String k : new String[]{"zhongduanleixing", "chang", "kuan", "shebeixinxi"}) d.put(k, r.s(k));
        st.devices.put(r.s("shebeibiaoshi"), d);
        return ok("设备已登记");
    }

    private Map<String, Object> baocuntouxiang(Req r) {
        Store.User u = need(r);
        byte[] img = r.parts.get("avatar");
        if (img == null || img.length == 0) return fail(0, "没有收到头像文件");
        st.avatars.put(u.id, img);
        u.avatarVersion++;
        return ok("头像已保存", "avatar", avatar(u, r));
    }

    private Map<String, Object> shangchuanappchucuorizhi(Req r) {
        // Sent also by users who cannot sign in, so no session is required.
        byte[] log = r.parts.get("rizhi");
        if (log == null) return fail(0, "没有收到日志文件");
        Integer uid = st.sessions.get(r.s("shouquanma"));
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("userId", uid == null ? "" : String.valueOf(uid));
        entry.put("dengji", r.s("dengji"));
        entry.put("rizhi", new String(log, java.nio.charset.StandardCharsets.UTF_8));
        st.crashLogs.add(entry);
        return ok("日志已上传");
    }

    // ---- the study plan (the blank action's default) ----

    private Map<String, Object> myPlans(Req r) {
        Store.User u = active(r);
        List<Object> data = new ArrayList<>();
        for (Store.Plan p : st.plans) {
            if (!p.userIds.contains(u.id)) continue;
            List<Object> courses = new ArrayList<>();
            List<Integer> lessonIds = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for (Integer cid : p.courseIds) {
                Store.Course c = st.course(cid);
                if (c == null) continue;
                ids.append(ids.length() == 0 ? "" : ",").append(cid);
                List<Object> lessons = new ArrayList<>();
                int learned = 0;
                for (Store.Lesson l : st.lessonsOf(cid)) {
                    String status = st.learnStatus(u.id, l.id);
                    if ("finished".equals(status)) learned++;
                    lessonIds.add(l.id);
                    lessons.add(o("id", l.id, "title", l.title, "chapter", l.chapter, "status", status));
                }
                courses.add(o("id", c.id, "title", c.title, "name", c.name, "signature", c.signature,
                        "avatar", file(r, "teacher_" + c.id + ".png"), "androidpicture", file(r, "course_" + c.id + ".png"),
                        "fenxianglianjie", r.base + "/web/kecheng?id=" + c.id, "lessonNum", lessons.size(),
                        "learnedNum", learned, "classroomId", c.classroomId, "categoryId", c.categoryId, "lessons", lessons));
            }
            data.add(o("id", p.id, "title", p.title, "kaishishijian", p.kaishishijian, "jieshushijian", p.jieshushijian,
                    "testId", p.testId, "courseIds", ids.toString(), "courses", courses, "learn", learn(p, u, lessonIds)));
        }
        // The majors call sends the same parameters; its lists ride along unread by the plan screens.
        return ok("", "data", data, "benke", st.benke, "zhuanke", st.zhuanke);
    }

    private Map<String, Object> learn(Store.Plan p, Store.User u, List<Integer> lessonIds) {
        int total = planSeconds(u.id, lessonIds), week = 0, finished = 0;
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (Store.LearnTime t : st.learnTimes) {
            if (t.userId == u.id && t.at >= since && lessonIds.contains(t.lessonId)) week += t.learntime;
        }
        for (Integer l : lessonIds) if ("finished".equals(st.learnStatus(u.id, l))) finished++;
        int rank = 1;
        for (Integer other : p.userIds) if (other != u.id && planSeconds(other, lessonIds) > total) rank++;
        return o("learnTime", o("hour", String.valueOf(total / 3600), "min", String.valueOf(total % 3600 / 60)),
                "weekTime", o("hour", String.valueOf(week / 3600), "min", String.valueOf(week % 3600 / 60)),
                "finishNum", finished, "lessonNum", lessonIds.size(), "rank", String.valueOf(rank));
    }

    private int planSeconds(int userId, List<Integer> lessonIds) {
        Map<Integer, Store.Progress> m = st.progress.get(userId);
        int s = 0;
        if (m != null) for (Integer l : lessonIds) if (m.get(l) != null) s += m.get(l).learnSeconds;
        return s;
    }

    // ---- shapes ----

    private Map<String, Object> course(Store.Course c, Store.User u, Req r) {
        int learned = 0, n = 0;
        for (Store.Lesson l : st.lessonsOf(c.id)) {
            n++;
            if ("finished".equals(st.learnStatus(u.id, l.id))) learned++;
        }
        Integer last = lastLessons(u.id).get(c.id);
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> t : st.home.tags) {
            if (c.tags.contains(((Number) t.get("id")).intValue())) tags.add(t);
        }
        return o("id", c.id, "title", c.title, "subtitle", c.subtitle, "name", c.name, "signature", c.signature,
                "avatar", file(r, "teacher_" + c.id + ".png"), "androidpicture", file(r, "course_" + c.id + ".png"),
                "iospicture", file(r, "course_" + c.id + ".png"), "audiopicture", file(r, "audio_" + c.id + ".png"),
                "lessonNum", String.valueOf(n), "lessonid", last == null ? "" : String.valueOf(last),
                "classroomId", c.classroomId, "categoryId", String.valueOf(c.categoryId), "buy", c.buy, "price", "0",
                "istitle", c.istitle, "tags", tags, "fenxianglianjie", r.base + "/web/kecheng?id=" + c.id,
                "courseMember", o("isLearned", learned > 0 ? 1 : 0, "learnedNum", learned));
    }

    private Map<String, Object> lesson(Store.Lesson l, int playseq, Store.User u, Req r) {
        O m = o("id", l.id, "courseId", l.courseId, "title", l.title, "chapter", l.chapter, "playseq", playseq,
                "leixing", l.leixing, "summary", l.summary, "status", st.learnStatus(u.id, l.id), "testId", l.testId,
                "isvr", l.isvr, "isteacher", 0, "androidpicture", file(r, "course_" + l.courseId + ".png"),
                "audiopicture", file(r, "audio_" + l.courseId + ".png"));
        if ("jpg".equals(l.leixing)) {
            m.put("videourl", r.base + "/media/" + l.id + "/");
            m.put("length", String.valueOf(l.pages));
            m.put("yinpinwenjian", "");
        } else {
            int m3u8 = media.m3u8Size(l.id), mp3 = media.mp3(l.id).length;
            m.put("videourl", r.base + "/media/" + l.id + "/" + l.id + ".m3u8");
            m.put("yinpinwenjian", r.base + "/media/" + l.id + "/" + l.id + ".mp3");
            m.put("length", "video".equals(l.leixing) ? clock(lessonSeconds(l)) : String.valueOf(lessonSeconds(l)));
            m.put("m3u8size", m3u8);
            m.put("mp3size", mp3);
            m.put("size", m3u8);
        }
        return m;
    }

    private static int lessonSeconds(Store.Lesson l) {
        if ("jpg".equals(l.leixing)) return 0;
        return "video".equals(l.leixing) ? Media.SEGMENTS * Media.SEGMENT_SECONDS : Media.MP3_SECONDS;
    }

    private Map<String, Object> comment(Store.Comment c, Store.User me, Req r) {
        Store.User a = st.user(c.userId);
        List<Object> replies = new ArrayList<>();
        for (Store.Reply x : c.replies) {
            Store.User w = st.user(x.userId), to = st.user(x.huifuyonghuid);
            replies.add(o("pinglunid", String.valueOf(c.id), "neirong", x.neirong, "userId", x.userId,
                    "nickname", w == null ? "" : w.nickname, "huifuyonghuid", String.valueOf(x.huifuyonghuid),
                    "huifunickname", to == null ? "" : to.nickname));
        }
        return o("id", c.id, "avatar", avatar(a, r), "nickname", a == null ? "" : a.nickname, "createdAt", c.createdAt,
                "neirong", c.neirong, "dianzanshu", c.likes.size(), "huifushu", c.replies.size(),
                "isdianzan", c.likes.contains(me.id) ? 1 : 0, "course", courseMini(c.courseId, r),
                "course_lesson", lessonMini(c.lessonId), "shuju", replies);
    }

    private Map<String, Object> question(Store.Question q, Req r) {
        Store.User a = st.user(q.userId);
        List<Object> answers = new ArrayList<>();
        for (Store.Answer x : q.answers) {
            Store.User w = st.user(x.userId);
            answers.add(o("nickname", w == null ? "" : w.nickname, "content", x.content, "isteacher", w != null && w.teacher ? 1 : 0));
        }
        return o("id", q.id, "lessonId", q.lessonId, "userId", q.userId, "targetId", q.courseId, "content", q.content,
                "createdAt", q.createdAt, "updatedAt", q.updatedAt, "nickname", a == null ? "" : a.nickname,
                "avatar", avatar(a, r), "course", courseMini(q.courseId, r), "course_lesson", lessonMini(q.lessonId), "wdhf", answers);
    }

    private Map<String, Object> courseMini(int id, Req r) {
        Store.Course c = st.course(id);
        return o("id", id, "title", c == null ? "" : c.title, "subtitle", c == null ? "" : c.subtitle,
                "androidpicture", file(r, "course_" + id + ".png"), "iospicture", file(r, "course_" + id + ".png"),
                "fenxianglianjie", r.base + "/web/kecheng?id=" + id);
    }

    private Map<String, Object> lessonMini(int id) {
        Store.Lesson l = st.lesson(id);
        return o("id", id, "title", l == null ? "" : l.title);
    }

    private String avatar(Store.User u, Req r) {
        if (u == null) return "";
        if (st.avatars.containsKey(u.id)) return file(r, "avatars/" + u.id + ".png?v=" + u.avatarVersion);
        return file(r, "avatar_" + u.id + ".png");
    }

    // ---- helpers ----

    /** The signed-in user, or the -106 answer. */
    Store.User need(Req r) {
        Integer id = st.sessions.get(r.s("shouquanma"));
        Store.User u = id == null ? null : st.user(id);
        if (u == null) throw new Stop(fail(-106, "授权码无效，请重新登录"));
        return u;
    }

    /** The signed-in user if activated; the study content stays behind activation. */
    private Store.User active(Req r) {
        Store.User u = need(r);
        if (!u.activated) throw new Stop(fail(0, "账号未激活"));
        return u;
    }

    private Map<Integer, Integer> lastLessons(int userId) {
        Map<Integer, Integer> m = st.lastLesson.get(userId);
        if (m == null) st.lastLesson.put(userId, m = new java.util.HashMap<>());
        return m;
    }

    private static String file(Req r, String name) {
        return r.base + "/files/" + name;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pagesize", 0), no = Math.max(0, r.i("pageno", 0));
        if (size <= 0) size = 10;
        int from = Math.min(all.size(), no * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static O paged(O m, int total, Req r) {
        int size = r.i("pagesize", 0);
        if (size <= 0) size = 10;
        m.put("total", String.valueOf(total));
        m.put("current_page", String.valueOf(Math.max(0, r.i("pageno", 0))));
        m.put("totalpages", String.valueOf((total + size - 1) / size));
        return m;
    }

    private static Set<Integer> idSet(String csv) {
        Set<Integer> ids = new HashSet<>();
        for (String s : csv.split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An ordered JSON object. */
    static final class O extends LinkedHashMap<String, Object> {
        O put2(String k, Object v) {
            put(k, v);
            return this;
        }
    }

    static O o(Object... kv) {
        O m = new O();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static O ok(String msg, Object... kv) {
        O m = o("status", 1, "ret", 1, "msg", msg);
        m.putAll(o(kv));
        return m;
    }

    static O fail(int status, String msg) {
        return o("status", status, "ret", status, "msg", msg);
    }
}
