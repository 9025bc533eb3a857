package com.valronix.util.names;

import com.valronix.util.functional.Predicate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generate a name neither equal to nor generated from a given name with an appended number. For
 * example, given "Records", "Records (1)", "Records (2)", "Records (3)"
 */
public class UniqueNameGenerator {

        private static final String L_SEPARATOR = " (";
        private static final String R_SEPARATOR = ")";
        /**
         * This matches only a final " (n)" made of digits, as in "Records (2)". "Records (x)" and
         * "Records (2) extra" do not match.
         */
        private static final Pattern SUFFIX_REGEX =
            Pattern.compile(
                Pattern.quote(L_SEPARATOR) + "(\\d+)" + Pattern.quote(R_SEPARATOR) + "$");

        /** Determine whether a given name is unused */
        private final Predicate<String> nameIsAvailable;

        public UniqueNameGenerator(Predicate<String> nameIsAvailable) {
            this.nameIsAvailable = nameIsAvailable;
        }

        /**
         * Get a name with any appended number suffix removed.
         *
         * @param name the name to strip
         * @return pretty name
         */
        public static String getPrettyName(String name) {
            // Because the pattern is anchored at the end, only the last suffix is removed: "A (1)
            // (2)" becomes "A (1)".
            return SUFFIX_REGEX.matcher(name).replaceAll("");
        }

        /**
         * Get the suffix number n for a name with given suffix "name (n)". Get 0 for a name without a
         * suffix.
         *
         * @param name the name to inspect
         * @return suffix number
         */
        public static int getSuffix(String name) {
            Matcher matcher = SUFFIX_REGEX.matcher(name);
            String result = null;
            while (matcher.find()) {
                result = matcher.group(1);
            }
            // Anchoring allows at most one match. Digits past the int range make parseInt throw
            // NumberFormatException.
            return result == null ? 0 : Integer.parseInt(result);
        }

        /**
         * Get a name with the same prettyName root by appending an incrementing integer. If
         * prettyName is available, return it. Otherwise, append the next available integer.
         */
        public String getNextFullName(String prettyName) {
            // Suffix 0 stands for the bare name. The loop ends only when the counter overflows to
            // a negative value, which leads to the exception below.
            for (int nextSuffix = 0; nextSuffix >= 0; nextSuffix++) {
                // For example, "Records" is tried first, then "Records (1)", "Records (2)" and so
                // on.
                String fullName = prettyName + (nextSuffix == 0 ? "" : L_SEPARATOR + nextSuffix + R_SEPARATOR);
                if (nameIsAvailable.apply(fullName)) {
                    return fullName;
                }
            }
            throw new IllegalStateException("Couldn't find a unique version of " + prettyName);
        }

}
