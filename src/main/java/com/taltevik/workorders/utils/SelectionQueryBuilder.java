package com.taltevik.workorders.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Builds a selection and its arguments for ContentResolver queries. Every value goes into the
 * arguments behind a "?" placeholder; only column names, operators and rawExpr text go into the
 * SQL. The builder is changed in place and each method returns it for chaining.
 * <p>
 * and() and or() set the operator that joins the next expression to the ones before it; two
 * expressions with none between them are joined with AND. An operator with no expression before
 * or after it is dropped, so a leading or trailing and()/or() is harmless. An empty builder means
 * no condition: getSelection() and getArgsArray() return null. For example
 * {@code build().expr("a", " = ", "x").and().expr(build().expr("b", " > ", 1).or().expr("c", " = ", true))}
 * gives "a = ? AND (b > ? OR c = ?)" with the args ["x", "1", "1"].
 */
public class SelectionQueryBuilder {
    private static final String AND = " AND ";
    private static final String OR = " OR ";

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mNextOperator;

    public static SelectionQueryBuilder build() {
        return new SelectionQueryBuilder();
    }

    public SelectionQueryBuilder and() {
        mNextOperator = AND;
        return this;
    }

    public SelectionQueryBuilder or() {
        mNextOperator = OR;
        return this;
    }

    /**
     * @param operator the comparison with its spaces, e.g. " = ", " != ", " >= "
     */
    public SelectionQueryBuilder expr(String column, String operator, String value) {
        return append(column + operator + "?", value);
    }

    public SelectionQueryBuilder expr(String column, String operator, long value) {
        return expr(column, operator, String.valueOf(value));
    }

    /**
     * The value is bound as 1 or 0, the way booleans are stored.
     */
    public SelectionQueryBuilder expr(String column, String operator, boolean value) {
        return expr(column, operator, value ? "1" : "0");
    }

    /**
     * Adds the selection of another builder as one group in parentheses, with its arguments. An
     * empty builder stands for no condition and is added as the always-true "1".
     */
    public SelectionQueryBuilder expr(SelectionQueryBuilder group) {
        if (group.mSelection.length() == 0) {
            return append("1");
        }
        return append("(" + group.mSelection + ")", group.mArgs.toArray(new String[0]));
    }

    /**
     * Adds SQL text as it is, the parts joined without separator, with no arguments. Empty text
     * adds nothing.
     */
    public SelectionQueryBuilder rawExpr(String... parts) {
        String text = TextUtils.join("", parts);
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        return append(text);
    }

    /**
     * @param operator " IN " or " NOT IN "
     */
    public SelectionQueryBuilder inExpr(String column, String operator, Collection<String> values) {
        String[] placeholders = new String[values.size()];
        Arrays.fill(placeholders, "?");
        return append(column + operator + "(" + TextUtils.join(",", placeholders) + ")",
                values.toArray(new String[0]));
    }

    private SelectionQueryBuilder append(String expression, String... args) {
        if (mSelection.length() > 0) {
            mSelection.append(mNextOperator != null ? mNextOperator : AND);
        }
        mSelection.append(expression);
        mArgs.addAll(Arrays.asList(args));
        mNextOperator = null;
        return this;
    }

    public String getSelection() {
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] getArgsArray() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
    }
}
