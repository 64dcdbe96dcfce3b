/*
 * Static helpers for lists: a dedupe that rewrites element order in place, a null-tolerant
 * emptiness test, and a sort that works on an array snapshot and writes the result back into the
 * same list instance.
 */
package com.Rainy.vs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListUtils {
    /**
     * 将列表中的重复元素移动到列表末尾
     * 注意：此方法会修改原列表
     *
     * @param list 需要处理的列表（类型需与元素类型匹配）
     */
    public static void moveDuplicatesToEnd(List  list) {
        // 使用HashSet跟踪已出现的元素
        Set seen = new HashSet();
        // 临时存储不重复的元素（保持原始顺序）
        List uniqueItems = new ArrayList<>();
        // 遍历原列表，分类元素
        for (Object item : list) {
            if (seen.add(item)) {
                // 首次出现，加入唯一列表
                uniqueItems.add(item);
            } else {
                // 重复元素，先从唯一列表移除，再追加到末尾
                uniqueItems.remove(item);
                // Each distinct element is kept once, placed by its last occurrence: [a,b,a,c]
                // gives [b,a,c].
                uniqueItems.add(item);
            }
        }

        list.clear();
        list.addAll(uniqueItems);

    }
    public static boolean isListEmpty(List  list ) {
        // A null list counts as empty.
        if(list == null){
            return true;
        }
        return  list.size() == 0;
    }

    public static void sortCopyOnWriteList(CopyOnWriteArrayList copyOnWriteArrayList, Comparator comparator) {
        // The sort runs on a fixed-size view of a snapshot array, and the live list only changes
        // when the sorted order is copied back.
        List tempList  = Arrays.asList(copyOnWriteArrayList.toArray());
        Collections.sort(tempList ,comparator);
        copyOnWriteArrayList.clear();
        copyOnWriteArrayList.addAll(tempList);
    }
}
