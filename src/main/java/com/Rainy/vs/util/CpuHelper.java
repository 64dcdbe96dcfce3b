/*
 * Builds CPU and board descriptions from /proc/cpuinfo, the per-core directories under
 * /sys/devices/system/cpu and /system/build.prop. The core count is the larger of the cpuinfo
 * processor-line count and the cpuN directory count, and both getCpuSpec and getCpuSummary use it.
 * getCpuSpec assembles a dotted signature from the ARM identification fields and keeps it in a
 * static cache. The frequency readers collect each core's maximum frequency into a list that a
 * callback reduces. The model, hardware and platform readers each pull single named fields from
 * cpuinfo or from build properties.
 */
package com.Rainy.vs.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.SystemPropUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ad.BiConverter;
import app.ad.CollectionUtils;
import app.ad.Logger;
import app.ad.ValueCallback;

public class CpuHelper {
    private static final String TAG = "CPUHelper";
    private static int cachedCount = 0;
    /**
     * Result of getCpuSpec; once it is non-empty, every later call returns it without rereading
     * any file.
     */
    private static String cachedSpec;
    private static String cpuInfoPath = "/proc/cpuinfo";
    static String curFreqPath = "/cpufreq/scaling_cur_freq";
    /**
     * Appended directly to a core directory path such as /sys/devices/system/cpu/cpu0, which is
     * why it starts with a slash.
     */
    static String maxFreqPath = "/cpufreq/cpuinfo_max_freq";
    static String minFreqPath = "/cpufreq/cpuinfo_min_freq";

    /**
     * Pattern.matches needs the whole name to match, so cpu0 and cpu12 pass while sibling entries
     * such as cpufreq or cpuidle are rejected.
     */
    static class CpuCoreFilter
            implements FileFilter
    {
        @Override
        public boolean accept(File file) {
            return Pattern.matches("cpu[0-9]+", file.getName());
        }
    }


    /**
     * Counts cpuN directories; if the listing throws, for example because listFiles returned null,
     * the initial 1 is returned.
     */
    public static int countCpuDirs() {
        int count = 1;
        try {
            count = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter()).length;
            return count;
        } catch (Exception ignored) {
        }
        return count;
    }





    /**
     * Returns 0 when cpuinfo is empty or unreadable, so callers take the max with the directory
     * count.
     */
    private static int countProcessorLines() {
        int count = 0;
        String cpuInfo = FileUtils.readText(cpuInfoPath);
        if (!TextUtils.isEmpty(cpuInfo)) {
            // MULTILINE makes ^ and $ match per line, so each line containing lowercase
            // "processor" and ending in a digit, like "processor : 3", counts once.
            Matcher matcher = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE).matcher(cpuInfo);
            while (matcher.find()) {
                count++;
            }
        }
        return count;
    }





    /**
     * Trims, lowercases and strips a leading 0x, so " 0x1F " becomes "1f"; null or empty input is
     * returned as is.
     */
    private static String normalizeHex(String value) {
        if (!TextUtils.isEmpty(value)) {
            String hex = value.trim().toLowerCase();
            return hex.startsWith("0x") ? hex.substring("0x".length()) : hex;
        }
        return value;
    }

    public static String getCpuSpec() {
        // 取缓存
        if (!TextUtils.isEmpty(cachedSpec)) {
            return cachedSpec;
        }
        // 核数.实现商.part.variant.revision.架构
        // CPU count, core
        int cnt = Math.max(countProcessorLines(), countCpuDirs());

        // x86 cpu
        if (DeviceUtil.isX86Cpu()) {
            // On x86 the spec is only the core count, e.g. "8", with no identification fields.
            cachedSpec = "" + cnt;
            return cachedSpec;
        }
        // arm cpu
        try {
            // The fixed order implementer, architecture, variant, part, revision is what the
            // get(0) to get(4) lookups below depend on.
            List<List<String>> allDetailList = Arrays.asList(
                    FileUtils.findLines(cpuInfoPath, "CPU implementer"),    // 实现商
                    FileUtils.findLines(cpuInfoPath, "CPU architecture"),   // 架构
                    FileUtils.findLines(cpuInfoPath, "CPU variant"),        // variant
                    FileUtils.findLines(cpuInfoPath, "CPU part"),           // part
                    FileUtils.findLines(cpuInfoPath, "CPU revision")        // revision
            );

            List<List<String>> allValueLists = new ArrayList<>();
            for (List<String> lines : allDetailList) {
                List<String> values = new ArrayList<>();
                for (String line : lines) {
                    if (!TextUtils.isEmpty(line)) {
                        // The value is the segment after the first colon. Blank or colon-less
                        // lines still add "", so each list keeps one entry per matched line and
                        // per-core indices stay aligned.
                        String[] split = line.split(":");
                        if (split.length > 1) {
                            values.add(normalizeHex(split[1]));
                        } else {
                            values.add("");
                        }
                    } else {
                        values.add("");
                    }
                }
                allValueLists.add(values);
            }
            // Stays true only when all five lists are the same length, one entry of each field per
            // core, which lets the per-core merge read every list with the same index.
            boolean needMergeDup = true;
            for (int i = 1; i < allValueLists.size(); i++) {
                if (allValueLists.get(i).size() != allValueLists.get(i - 1).size()) {
                    needMergeDup = false;
                    break;
                }
            }
            List<String> allImplementerList = allValueLists.get(0);
            List<String> allArchitectureList = allValueLists.get(1);
            List<String> allVariantList = allValueLists.get(2);
            List<String> allPartList = allValueLists.get(3);
            List<String> allRevisionList = allValueLists.get(4);
            // Uses the first entry of each field when the lengths differ or there is a single
            // block. If the implementer list is empty, get(0) throws and the catch leaves just the
            // count.
            if (!needMergeDup || allImplementerList.size() == 1) {
                String implementer = allImplementerList.get(0);
                String architecture = allArchitectureList.get(0);
                String part;
                String variant;
                String revision;
                // Handles a combined line. For example "CPU part : 0x12 & 0x34" is first
                // normalized to "12 & 0x34", then split into part1 "12" and part2 "34", the second
                // needing its own normalizeHex.
                if (allPartList.get(0).contains("&")) {
                    String[] parts = allPartList.get(0).split("&");
                    String part1 = parts[0].trim();
                    String part2 = normalizeHex(parts[1]);

                    String[] variants = allVariantList.get(0).split("&");
                    String variant1;
                    String variant2;
                    // A variant without "&" is reused for both halves so it still pairs with the
                    // two parts.
                    if (variants.length > 1) {
                        variant1 = variants[0].trim();
                        variant2 = normalizeHex(variants[1]);
                    } else {
                        variant1 = variants[0].trim();
                        variant2 = variant1;
                    }

                    String[] revisions = allRevisionList.get(0).split("&");
                    String revision1;
                    String revision2;
                    if (revisions.length > 1) {
                        revision1 = revisions[0].trim();
                        revision2 = normalizeHex(revisions[1]);
                    } else {
                        revision1 = revisions[0].trim();
                        revision2 = revision1;
                    }

                    // Puts the lexically larger part first, e.g. "12" and "34" give "34&12".
                    // Variant and revision swap the same way so each half stays paired with its
                    // part.
                    if (part1.compareTo(part2) > 0) {
                        part = part1 + "&" + part2;
                        variant = variant1 + "&" + variant2;
                        revision = revision1 + "&" + revision2;
                    } else {
                        part = part2 + "&" + part1;
                        variant = variant2 + "&" + variant1;
                        revision = revision2 + "&" + revision1;
                    }
                } else {
                    part = allPartList.get(0).trim();
                    variant = allVariantList.get(0).trim();
                    revision = allRevisionList.get(0).trim();
                }
                // E.g. 4 cores with implementer 12, part 34, variant 5, revision 6 and
                // architecture 8 give "4.12.34.5.6.8".
                cachedSpec = String.format("%d.%s.%s.%s.%s.%s", cnt, implementer, part, variant, revision, architecture);

            } else {
                // 每个核心一组属性，去重后合并
                class CpuSignature {
                    String implementer;
                    String architecture;
                    String variant;
                    String part;
                    String revision;

                    /**
                     * Compares all five fields. hashCode concatenates the same five, so equal
                     * signatures hash alike and the HashSet below folds cores with identical
                     * fields into one.
                     */
                    @Override
                    public boolean equals(Object o) {
                        CpuSignature that = (CpuSignature) o;
                        return TextUtils.equals(this.implementer, that.implementer)
                                && TextUtils.equals(this.architecture, that.architecture)
                                && TextUtils.equals(this.variant, that.variant)
                                && TextUtils.equals(this.part, that.part)
                                && TextUtils.equals(this.revision, that.revision);
                    }

                    @Override
                    public int hashCode() {
                        return (implementer + architecture + variant + part + revision).hashCode();
                    }
                }

                // Safe to index every list by i because this branch runs only when all five lists
                // have equal length.
                List<CpuSignature> signatures = new ArrayList<>();
                for (int i = 0; i < allPartList.size(); i++) {
                    CpuSignature signature = new CpuSignature();
                    signature.architecture = allArchitectureList.get(i);
                    signature.implementer = allImplementerList.get(i);
                    signature.part = allPartList.get(i);
                    signature.variant = allVariantList.get(i);
                    signature.revision = allRevisionList.get(i);
                    signatures.add(signature);
                }
                // Removes duplicate signatures; the set's iteration order is unspecified, hence
                // the sort that follows.
                HashSet<CpuSignature> dupSet = new HashSet<>(signatures);
                List<CpuSignature> tmpList = new ArrayList<>(dupSet);
                // Sorts descending by part string, matching the larger-first order of the
                // single-line branch, so parts "12" and "34" come out as "34", "12".
                Collections.sort(tmpList, new Comparator<CpuSignature>() {
                    @Override
                    public int compare(CpuSignature o1, CpuSignature o2) {
                        return compareByPart(o1, o2);
                    }

                    public int compareByPart(CpuSignature o1, CpuSignature o2) {
                        return o2.part.compareTo(o1.part);
                    }
                });
                String architecture = "";
                String implementer = "";
                String variant = "";
                String part = "";
                String revision = "";
                // Joins the fields with "&" in sorted order. Two distinct signatures with parts 34
                // and 12 give part "34&12", with variant and revision in the same order.
                for (int i = 0; i < tmpList.size(); i++) {
                    if (i == 0) {
                        variant = tmpList.get(i).variant;
                        part = tmpList.get(i).part;
                        revision = tmpList.get(i).revision;
                    } else {
                        variant = variant + "&" + tmpList.get(i).variant;
                        part = part + "&" + tmpList.get(i).part;
                        revision = revision + "&" + tmpList.get(i).revision;
                    }
                }
                // Architecture and implementer come only from the first, largest-part signature.
                // The list is empty only when cpuinfo had none of the five fields, and then the
                // spec is the count alone.
                if (tmpList.size() > 0) {
                    architecture = tmpList.get(0).architecture;
                    implementer = tmpList.get(0).implementer;
                    cachedSpec = String.format("%d.%s.%s.%s.%s.%s", cnt, implementer, part, variant, revision, architecture);
                } else {
                    cachedSpec = "" + cnt;
                }

            }
        } catch (Throwable e) {
            // Any failure while reading or indexing falls back to the count alone, and that value
            // is cached too.
            cachedSpec = "" + cnt;
            Logger.warn(TAG, e);
        }
        return cachedSpec;
    }

    /**
     * Folds every readable per-core maximum into one value starting from 0, so it returns 0 when
     * no core file could be read.
     */
    private static int getMaxCoreFreq() {
        return reduceCoreFreqs(new ValueCallback<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer apply(List<Pair<String, Integer>> freqList) {
                if (freqList == null) {
                    return 0;
                }
                return CollectionUtils.reduce(freqList, 0, new BiConverter<Pair<String, Integer>, Integer, Integer>() {
                    @Override
                    public Integer convert(Pair<String, Integer> pair, Integer currentMax)
                    {
                        return Math.max(pair.second, currentMax);
                    }
                });
            }
        });
    }

    /**
     * Produces e.g. "(8)ARMv7"; a core count of 0 is shown as 1.
     */
    public static String getCpuSummary() {
        // CPU count, core
        long cnt = Math.max(countProcessorLines(), countCpuDirs());

        // Model
        String model = extractArmModel(readModelName());

        return String.format("(%d)%s", cnt == 0 ? 1 : cnt, model);
    }

    public static String getCpuModel() {
        if (DeviceUtil.isX86Cpu()) {
            return "Intel x86";
        }
        return extractArmModel(readModelName());
    }

    /**
     * For models starting with SM-N910 it reads "model name" directly. Otherwise it prefers
     * "Processor", falling back to "model name" when that is empty or lacks the case-sensitive
     * text "ARM" or "aarch64".
     */
    private static String readModelName() {
        String model;
        if (Build.MODEL.startsWith("SM-N910")) {
            model = readCpuInfoField("model name");
        } else {
            model = readCpuInfoField("Processor");
            if (TextUtils.isEmpty(model) || (!model.contains("ARM") && !model.contains("aarch64"))) {
                model = readCpuInfoField("model name");
            }
        }
        return model;
    }

    /**
     * Case-insensitive; "ARMv7 Processor rev 3" yields "ARMv7". Text without a match is returned
     * whole, and null or empty becomes "".
     */
    private static String extractArmModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            Matcher matcher = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE).matcher(model);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return model;
        } else {
            return "";
        }
    }

    /**
     * Reads cpufreq/cpuinfo_max_freq under each cpuN directory and passes the pairs of core path
     * and value to the callback. The callback gets null when the cpu directory or its core entries
     * are missing.
     */
    private static <T> T reduceCoreFreqs(ValueCallback<List<Pair<String, Integer>>, T> callback) {
        File cpuDir = new File("/sys/devices/system/cpu");
        if (!cpuDir.exists()) {
            return callback.apply(null);
        }
        File[] coreDirs = cpuDir.listFiles(new CpuCoreFilter());
        if ((coreDirs == null) || (coreDirs.length < 1)) {
            return callback.apply(null);
        }
        final List<Pair<String, Integer>> freqList = new ArrayList<>();
        int i = 0;
        while (i < coreDirs.length) {
            File coreDir = coreDirs[i];
            String corePath = coreDir.getAbsolutePath();
            try {
                // A core whose file is missing or not an integer is skipped, so the list may be
                // shorter than the number of cores or empty.
                String freqText = FileUtils.readLine(corePath + maxFreqPath);
                int freq = Integer.parseInt(freqText);
                freqList.add(new Pair<>(corePath, freq));
            } catch (Throwable ignored) {
            }
            i += 1;
        }
        return callback.apply(freqList);

    }

    /**
     * The sysfs value is in kHz, so 2841600 becomes 2841 MHz. When no frequency is readable, the
     * BogoMIPS integer is returned instead.
     */
    public static long getCpuMaxFreqMhz() {
        final long cpuMaxFreq = getMaxCoreFreq();
        if (cpuMaxFreq == 0L) {
            return parseBogoMips();
        }
        return cpuMaxFreq / 1000L;
    }

    /**
     * Takes the text after the colon and truncates it, so "BogoMIPS : 38.40" gives 38; 0 when the
     * line or its colon is absent.
     */
    private static int parseBogoMips() {
        String text = FileUtils.findLine(cpuInfoPath, "BogoMIPS");
        if ((!TextUtils.isEmpty(text))) {
            int colonIndex = text.indexOf(':');
            if (colonIndex >= 0) {
                text = text.substring(colonIndex + 1).trim();
                return (int) Float.parseFloat(text);
            }
        }
        return 0;
    }

    /**
     * Returns the Hardware field, then the board platform, e.g. "hw(plat)", or just whichever one
     * is present. Either part is dropped when it contains Build.MODEL.
     */
    public static String getHardware() {
        if (DeviceUtil.isX86Cpu()) {
            return CpuInfo.getCpuName();
        }

        StringBuilder builder = new StringBuilder();
        String cpuHW = readCpuInfoField("Hardware");
        if (null != Build.MODEL) {
            // readCpuInfoField returns "" rather than null, so a missing field appends nothing and
            // leaves the builder empty for the check below.
            if (cpuHW.contains(Build.MODEL)) {
                cpuHW = null;
            }
        }
        if (null != cpuHW) {
            builder.append(cpuHW);
        }
        String boardPlat = getBoardPlatform();
        if (Build.MODEL != null) {
            if (boardPlat.contains(Build.MODEL)) {
                boardPlat = null;
            }
        }

        if (!TextUtils.isEmpty(boardPlat)) {
            if (TextUtils.isEmpty(builder)) {
                builder.append(boardPlat);
            } else {
                builder.append("(").append(boardPlat).append(")");
            }
        }
        return builder.toString();
    }

    /**
     * Splits on the first colon only, so a value containing colons stays whole; returns "" when
     * the field line is not found.
     */
    private static String readCpuInfoField(String fieldName) {
        String line = FileUtils.findLine(cpuInfoPath, fieldName);
        if (!TextUtils.isEmpty(line)) {
            return line.split(":", 2)[1].trim();
        }
        return "";
    }

    /**
     * Samsung devices whose cpuinfo lacks Hardware try ro.chipname before ro.board.platform in
     * build.prop. If neither yields a value, the ro.board.platform system property is used, with
     * "" as its default.
     */
    private static String getBoardPlatform() {
        String propLine;
        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(readCpuInfoField("Hardware"))) {
            propLine = FileUtils.findLine("/system/build.prop", "ro.chipname");
            if (TextUtils.isEmpty(propLine)) {
                propLine = FileUtils.findLine("/system/build.prop", "ro.board.platform");
            }
        } else {
            propLine = FileUtils.findLine("/system/build.prop", "ro.board.platform");
        }
        String platform = null;
        if (!TextUtils.isEmpty(propLine)) {
            // "ro.board.platform=abc" gives "abc"; a line with no "=" leaves platform null, which
            // triggers the fallback.
            String[] keyValue = propLine.split("=");
            if (keyValue.length > 1) {
                platform = keyValue[1].trim();
            }
        }
        if (TextUtils.isEmpty(platform)) {
            platform = SystemPropUtils.get("ro.board.platform", "");
        }
        return platform;
    }

}
