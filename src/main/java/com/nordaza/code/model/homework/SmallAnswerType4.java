/*
 * Matching-question (type 4) answer helpers that convert between the answer JSON, lists of
 * UserAnswer key/value pairs, and list indexes. In a typical flow, getGsonData parses the standard
 * answer and formatRightAnswer splits it; initUserAnswer then builds an empty user answer, the
 * save and remove methods update it as lines are drawn, isTrue or isTrueMoreSelect scores it, and
 * formatUserAnswerToJson writes it back. Keys z1 to z13 and letters A to M line up with the item
 * lists from formatParentData and formatSonData.
 */
package com.nordaza.code.model.homework;

import com.google.gson.Gson;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 题型 4（连线题）的答案 json：左边 z1..z13 各对应右边的字母，一对多时写成 "(A|C)"，
 * 例如 {"z1":"B","z2":"A","z3":"(A|C)"}。标准答案和用户答案都是这个格式。
 */
public class SmallAnswerType4 implements Serializable {

    /**
     * These fields are set only by JSON parsing; there are no setters, and keys that are not in
     * the JSON stay null.
     */
    private String z1;
    private String z2;
    private String z3;
    private String z4;
    private String z5;
    private String z6;
    private String z7;
    private String z8;
    private String z9;
    private String z10;
    private String z11;
    private String z12;
    private String z13;

    public static SmallAnswerType4 getGsonData(String data) {
        return ModelParser.parseModel(data, SmallAnswerType4.class);
    }

    /**
     * 左边的选项（z1..z13 中有的），按顺序
     */
    public static List<SmallQuestionType4.ParentBean.ZBean> formatParentData(SmallQuestionType4 question) {
        List<SmallQuestionType4.ParentBean.ZBean> list = new ArrayList<>();
        if (CheckUtil.isEmpty(question) || CheckUtil.isEmpty(question.getParent())) {
            return list;
        }
        SmallQuestionType4.ParentBean p = question.getParent();
        // Missing items are skipped rather than kept as null. With only z1 and z3 present, for
        // example, the list has two elements, and a list index then no longer equals the key
        // number minus one.
        for (SmallQuestionType4.ParentBean.ZBean z : Arrays.asList(p.getZ1(), p.getZ2(), p.getZ3(), p.getZ4(),
                p.getZ5(), p.getZ6(), p.getZ7(), p.getZ8(), p.getZ9(), p.getZ10(), p.getZ11(), p.getZ12(), p.getZ13())) {
            if (z != null) {
                list.add(z);
            }
        }
        return list;
    }

    /**
     * 右边的选项（A..M 中有的），按顺序
     */
    public static List<SmallQuestionType4.SonBean.Bean> formatSonData(SmallQuestionType4 question) {
        List<SmallQuestionType4.SonBean.Bean> list = new ArrayList<>();
        if (CheckUtil.isEmpty(question) || CheckUtil.isEmpty(question.getSon())) {
            return list;
        }
        SmallQuestionType4.SonBean s = question.getSon();
        // As on the left side, absent letters are dropped, so a list index matches formatABC only
        // when the letters run unbroken from A.
        for (SmallQuestionType4.SonBean.Bean b : Arrays.asList(s.getA(), s.getB(), s.getC(), s.getD(), s.getE(),
                s.getF(), s.getG(), s.getH(), s.getI(), s.getJ(), s.getK(), s.getL(), s.getM())) {
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * 答案拆成 key/value 列表（z1..z13 中有值的）
     */
    public static List<UserAnswer> formatRightAnswer(SmallAnswerType4 answer) {
        List<UserAnswer> list = new ArrayList<>();
        if (CheckUtil.isEmpty(answer)) {
            return list;
        }
        // Array order fixes the key: index i becomes z(i+1) through formatKey. Empty fields are
        // skipped, but later keys keep their own names; with z1 and z3 set, the keys are z1 and
        // z3.
        String[] values = {answer.z1, answer.z2, answer.z3, answer.z4, answer.z5, answer.z6, answer.z7,
                answer.z8, answer.z9, answer.z10, answer.z11, answer.z12, answer.z13};
        for (int i = 0; i < values.length; i++) {
            if (!CheckUtil.isEmpty(values[i])) {
                UserAnswer ua = new UserAnswer();
                ua.setKey(formatKey(i));
                ua.setValue(values[i]);
                list.add(ua);
            }
        }
        return list;
    }

    /**
     * 用户答案的初始值：与标准答案相同的 key，值为空
     */
    public static List<UserAnswer> initUserAnswer(List<UserAnswer> rightAnswer) {
        List<UserAnswer> list = new ArrayList<>();
        if (CheckUtil.isEmpty(rightAnswer)) {
            return list;
        }
        for (UserAnswer right : rightAnswer) {
            UserAnswer ua = new UserAnswer();
            ua.setKey(right.getKey());
            // Values start empty, not null, so getValue and isDo treat them as not yet answered.
            ua.setValue("");
            list.add(ua);
        }
        return list;
    }

    /**
     * "z3" -> 2；不是 z 加数字时 -1
     */
    public static int formatZ(String key) {
        if (CheckUtil.isEmpty(key) || !key.startsWith("z")) {
            return -1;
        }
        try {
            // Parses the digits after z and subtracts 1, so "z1" gives 0 and "z13" gives 12.
            // Nothing caps the upper end, so "z20" gives 19, while "z0" gives -1, the same as an
            // invalid key.
            return Integer.parseInt(key.substring(1)) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * "C" -> 2；不是一个大写字母时 -1
     */
    public static int formatABC(String value) {
        if (CheckUtil.isEmpty(value) || value.length() != 1 || value.charAt(0) < 'A' || value.charAt(0) > 'Z') {
            return -1;
        }
        // Any single letter from A to Z passes, so "N" gives 13 even though the fields stop at M.
        return value.charAt(0) - 'A';
    }

    /**
     * 2 -> "z3"
     */
    public static String formatKey(int index) {
        return "z" + (index + 1);
    }

    /**
     * 2 -> "C"
     */
    public static String formatValue(int index) {
        // There is no range check: 0 gives "A", 12 gives "M", and larger values run on past Z into
        // other characters.
        return String.valueOf((char) ('A' + index));
    }

    /**
     * 一对一：key 的答案设为 value（value 为空即清除）
     */
    public static List<UserAnswer> saveUserAnswer(String key, String value, List<UserAnswer> list) {
        // A null list is replaced by a new one, so callers must use the returned list. key must
        // not be null, because it is the receiver of equals.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The first entry with this key is updated in place; a new entry is appended only when
        // none matches.
        for (UserAnswer ua : list) {
            if (key.equals(ua.getKey())) {
                ua.setValue(value);
                return list;
            }
        }
        UserAnswer ua = new UserAnswer();
        ua.setKey(key);
        ua.setValue(value);
        list.add(ua);
        return list;
    }

    /**
     * 一对多：左边多时每个 key 只连一个；右边多时 value 加入 key 的答案，如 "A" 再连 "C" 为 "(A|C)"
     */
    public static List<UserAnswer> saveUserAnswerMoreSelect(boolean isMaxSizeLeft, String key, String value, List<UserAnswer> list) {
        // When the left side has more items, each key holds a single letter, so a new line
        // replaces the old one instead of adding to it.
        if (isMaxSizeLeft) {
            return saveUserAnswer(key, value, list);
        }
        // Example: z1 holds "A" and value is "C". splitValue gives [A], C is added, and joinValue
        // stores "(A|C)"; adding A again changes nothing, because duplicates are skipped.
        List<String> values = splitValue(getValue(key, list));
        if (!values.contains(value)) {
            values.add(value);
        }
        return saveUserAnswer(key, joinValue(values), list);
    }

    /**
     * 去掉一条连线：左边多时清除 key 的答案；右边多时从 key 的答案中去掉 value
     */
    public static List<UserAnswer> removeUserAnswerMoreSelect(boolean isMaxSizeLeft, String key, String value, List<UserAnswer> list) {
        if (isMaxSizeLeft) {
            return saveUserAnswer(key, "", list);
        }
        List<String> values = splitValue(getValue(key, list));
        // Removes the first equal letter. Removing A from "(A|C)" leaves [C], which is stored as
        // plain "C", and removing the last letter stores "".
        values.remove(value);
        return saveUserAnswer(key, joinValue(values), list);
    }

    /**
     * 用户答案转成 json（只含有值的 key），格式同标准答案
     */
    public static String formatUserAnswerToJson(List<UserAnswer> list) {
        // LinkedHashMap keeps the list order in the JSON. Entries with empty values are left out,
        // and if a key repeats, the later entry wins.
        Map<String, String> map = new LinkedHashMap<>();
        if (!CheckUtil.isEmpty(list)) {
            for (UserAnswer ua : list) {
                if (!CheckUtil.isEmpty(ua.getValue())) {
                    map.put(ua.getKey(), ua.getValue());
                }
            }
        }
        return new Gson().toJson(map);
    }

    /**
     * 有一条连线即为做过：1，否则 0
     */
    public static int isDo(List<UserAnswer> list) {
        if (!CheckUtil.isEmpty(list)) {
            for (UserAnswer ua : list) {
                if (!CheckUtil.isEmpty(ua.getValue())) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 一对一：每个标准答案都与用户答案相同为 "1"，否则 "0"
     */
    public static String isTrue(List<UserAnswer> userAnswer, List<UserAnswer> rightAnswer) {
        if (!CheckUtil.isEmpty(rightAnswer)) {
            for (UserAnswer right : rightAnswer) {
                // Compares whole strings, so "(A|C)" and "(C|A)" differ here. A missing user entry
                // reads as "" and fails against any non-empty standard value. User keys that are
                // not in the standard answer are not checked, and an empty standard answer scores
                // "1".
                if (!right.getValue().equals(getValue(right.getKey(), userAnswer))) {
                    return "0";
                }
            }
        }
        return "1";
    }

    /**
     * 一对多：每个 key 连的字母与标准答案相同（不论顺序）为 "1"，否则 "0"
     */
    public static String isTrueMoreSelect(List<UserAnswer> userAnswer, List<UserAnswer> rightAnswer) {
        if (!CheckUtil.isEmpty(rightAnswer)) {
            for (UserAnswer right : rightAnswer) {
                // Sets ignore order and duplicates, so "(C|A)" matches "(A|C)", while "A" does not
                // match "(A|C)".
                Set<String> rightSet = new HashSet<>(splitValue(right.getValue()));
                Set<String> userSet = new HashSet<>(splitValue(getValue(right.getKey(), userAnswer)));
                if (!rightSet.equals(userSet)) {
                    return "0";
                }
            }
        }
        return "1";
    }

    /**
     * Returns the first matching entry's value, mapping null to "". It returns "" when the key is
     * absent or the list is null or empty.
     */
    private static String getValue(String key, List<UserAnswer> list) {
        if (!CheckUtil.isEmpty(list)) {
            for (UserAnswer ua : list) {
                if (key.equals(ua.getKey())) {
                    return ua.getValue() == null ? "" : ua.getValue();
                }
            }
        }
        return "";
    }

    /** "(A|C)" -> [A, C]，"B" -> [B]，"" -> [] */
    private static List<String> splitValue(String value) {
        List<String> values = new ArrayList<>();
        // Every parenthesis in the string is removed before splitting on "|", and empty pieces are
        // dropped, so "(A||C)" also gives [A, C].
        String str = value == null ? "" : value.replaceAll("\\(", "").replaceAll("\\)", "");
        for (String v : str.split("\\|")) {
            if (!v.isEmpty()) {
                values.add(v);
            }
        }
        return values;
    }

    /** [A, C] -> "(A|C)"，[B] -> "B"，[] -> "" */
    private static String joinValue(List<String> values) {
        // A single letter is stored bare, without parentheses, so a one-to-many answer looks like
        // a one-to-one answer until a second letter is added.
        if (values.size() <= 1) {
            return values.isEmpty() ? "" : values.get(0);
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(values.get(i));
        }
        return sb.append(")").toString();
    }

    /**
     * 一个左边选项（key，如 "z1"）连到的右边选项（value，如 "B" 或 "(A|C)"）
     */
    public static class UserAnswer implements Serializable {
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
