// Stand-in for the app's backend data store (the real server's database). Seeded from
// standin/seed.json on the class path; everything else is kept in memory while the server runs.
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public int id, ismobile, zhibishu, fengongsiid, bumenid;
        public String nickname, mobile, unionid, gender, email, lastRewardDay;
        public String xingming, zhiwu, gangwei, ruzhinianyue, city, school, cengci, nianji, zhuanye;
        public String isquanxinxi = "0";
        public boolean activated, teacher;
        public int avatarVersion;
        public List<Elective> electives = new ArrayList<>();
    }

    public static class Elective {
        public int courseId, classroomId;
    }

    public static class Course {
        /** istitle 1: list rows show the title, teacher and position instead of the tags. */
        public int id, classroomId, categoryId, buy = 1, istitle;
        public String title, subtitle, name, signature;
        public List<Integer> tags = new ArrayList<>();
    }

    public static class Lesson {
        public int id, courseId, testId, isvr, pages, ppt;
        public String title, chapter, summary;
        /** "video", "audio" or "jpg". */
        public String leixing;
    }

    public static class Section {
        /** id: the type id the app lists it by (a category's own section has the category's id); categoryId: 0 on the home tab. */
        public int id, categoryId;
        public String name, biaoti;
        public List<Integer> courseIds = new ArrayList<>();
    }

    public static class Plan {
        public int id, testId;
        public String title, kaishishijian, jieshushijian;
        public List<Integer> courseIds = new ArrayList<>();
        public List<Integer> userIds = new ArrayList<>();
    }

    public static class Notice {
        public int id, userId, isRead, classroomId;
        public String neirong, createdTime;
    }

    public static class Article {
        public int id, chakanshu;
        public String biaoti;
    }

    public static class Comment {
        public int id, courseId, lessonId, userId;
        public String neirong, createdAt;
        public Set<Integer> likes = new LinkedHashSet<>();
        public List<Reply> replies = new ArrayList<>();
    }

    public static class Reply {
        public int id, userId, huifuyonghuid;
        public String neirong, createdAt;
    }

    public static class Question {
        public int id, courseId, lessonId, userId;
        public String content, createdAt, updatedAt;
        public List<Answer> answers = new ArrayList<>();
    }

    public static class Answer {
        public int userId;
        public String content, createdAt;
    }

    public static class Note {
        public int id, userId, courseId, lessonId, time;
        public String content, createdAt;
    }

    public static class Progress {
        public String status = "";
        public int learnSeconds, watchSeconds;
    }

    /** One jilulearntime report as received. */
    public static class LearnTime {
        public int userId, courseId, lessonId, learntime, watchtime;
        public long at;
    }

    public static class Feedback {
        /** ishuifu 1: the operator's reply to this user. */
        public int id, userId, ishuifu;
        public String neirong, createdAt;
    }

    public static class Test {
        public int courseId, iskaoshi, testId;
        public String msg;
    }

    public static class Home {
        public List<Map<String, Object>> tags, categories, renwu, banners;
        public String icon, appid, appname;
    }

    public static class Version {
        public String newversion, newcontent;
        public int qiangzhigengxin;
    }

    // ---- seeded ----
    public List<User> users = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Lesson> lessons = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();
    public List<Test> tests = new ArrayList<>();
    public Home home = new Home();
    public Version version = new Version();
    /** Company with branches and departments, in the app's Qiye shape. */
    public JsonElement qiye;
    /** Majors in the app's ZhuangYeRootBean shape. */
    public JsonElement benke, zhuanke;
    /** WeChat authorisation code to unionid. */
    public Map<String, String> wechat = new HashMap<>();

    // ---- kept while running ----
    public Map<String, Integer> sessions = new HashMap<>();
    public Map<Integer, Map<Integer, Progress>> progress = new HashMap<>();
    /** user to course to the lesson last opened. */
    public Map<Integer, Map<Integer, Integer>> lastLesson = new HashMap<>();
    public List<LearnTime> learnTimes = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<Map<String, String>> crashLogs = new ArrayList<>();
    public Map<String, Map<String, String>> devices = new HashMap<>();
    /** Issued SMS code to the phone it was asked for ("" when the request carried none). */
    public Map<String, String> smsCodes = new HashMap<>();
    public String lastSmsCode;
    public Map<Integer, byte[]> avatars = new HashMap<>();
    /** user to {new comment replies, new answers}. */
    public Map<Integer, int[]> unread = new HashMap<>();
    private int nextId = 100000;

    static Store load() {
        Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        Store s = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(r, Store.class);
        return s;
    }

    int newId() {
        return nextId++;
    }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    Course course(int id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    Lesson lesson(int id) {
        for (Lesson l : lessons) if (l.id == id) return l;
        return null;
    }

    List<Lesson> lessonsOf(int courseId) {
        List<Lesson> out = new ArrayList<>();
        for (Lesson l : lessons) if (l.courseId == courseId) out.add(l);
        return out;
    }

    Progress progress(int userId, int lessonId) {
        Map<Integer, Progress> m = progress.get(userId);
        if (m == null) progress.put(userId, m = new HashMap<>());
        Progress p = m.get(lessonId);
        if (p == null) m.put(lessonId, p = new Progress());
        return p;
    }

    int[] unread(int userId) {
        int[] u = unread.get(userId);
        if (u == null) unread.put(userId, u = new int[2]);
        return u;
    }

    // ---- reads for tests (copies taken under the server's lock) ----

    public synchronized User findUser(int id) {
        return user(id);
    }

    public synchronized List<Comment> commentsOn(int lessonId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.lessonId == lessonId) out.add(c);
        return out;
    }

    public synchronized List<Question> questionsOn(int lessonId) {
        List<Question> out = new ArrayList<>();
        for (Question q : questions) if (q.lessonId == lessonId) out.add(q);
        return out;
    }

    public synchronized List<Note> notesOf(int userId) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes) if (n.userId == userId) out.add(n);
        return out;
    }

    public synchronized List<LearnTime> learnTimesOf(int userId) {
        List<LearnTime> out = new ArrayList<>();
        for (LearnTime t : learnTimes) if (t.userId == userId) out.add(t);
        return out;
    }

    /** "learning", "finished" or "" when the user never opened the lesson. */
    public synchronized String learnStatus(int userId, int lessonId) {
        Map<Integer, Progress> m = progress.get(userId);
        Progress p = m == null ? null : m.get(lessonId);
        return p == null ? "" : p.status;
    }

    public synchronized List<Notice> noticesOf(int userId) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) if (n.userId == userId) out.add(n);
        return out;
    }

    public synchronized List<Feedback> feedbackOf(int userId) {
        List<Feedback> out = new ArrayList<>();
        for (Feedback f : feedback) if (f.userId == userId) out.add(f);
        return out;
    }

    /** The last SMS code issued (it is also written to the log), or null. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }
}
